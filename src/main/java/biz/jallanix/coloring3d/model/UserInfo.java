/*
 * Holds the player's progress counters (stage, level, bought levels, score, crystals and mind
 * title) in memory, loading them once from a private SharedPreferences file and writing each
 * setter's value back to it. initialize builds the shared instance that getInstance returns, and
 * Level and Stage read that instance for their lock and finished checks.
 */
package biz.jallanix.coloring3d.model;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfo {

    private static final String USER_INFO_PREFERENCES = "USER_INFO_PREFERENCES";
    private static final String CURRENT_STAGE_INDEX_KEY = "CURRENT_STAGE_INDEX_KEY";
    private static final String CURRENT_LEVEL_INDEX_KEY = "CURRENT_LEVEL_INDEX_KEY";
    private static final String BUYED_LEVEL_COUNT_KEY = "BUYED_LEVEL_COUNT_KEY";
    private static final String SCORE_COUNT_KEY = "SCORE_COUNT_KEY";
    private static final String CRISTALS_COUNT_KEY = "CRISTALS_COUNT_KEY";
    private static final String MIND_INDEX_KEY = "MIND_INDEX_KEY";

    /**
     * Null until initialize runs, and getInstance returns it as it is.
     */
    private static UserInfo mInstance;

    /**
     * initialize passes the application context, so the instance holds no Activity.
     */
    private Context applicationContext;

    private int currentStageIndex;
    private int currentLevelIndex;
    private int buyedLevelCount;
    private int scoreCount;
    private int cristalsCount;
    private int mindTitleIndex;

    /**
     * Missing keys default to 0, so a fresh install starts at stage 0 and level 0 with no
     * purchases, score or crystals. An instance built directly reads the same file but does not
     * see setter calls made later on another instance.
     */
    public UserInfo(Context context) {
        applicationContext = context;
        SharedPreferences sp = context.getSharedPreferences(USER_INFO_PREFERENCES, Context.MODE_PRIVATE);
        currentStageIndex = sp.getInt(CURRENT_STAGE_INDEX_KEY, 0);
        currentLevelIndex = sp.getInt(CURRENT_LEVEL_INDEX_KEY, 0);
        buyedLevelCount = sp.getInt(BUYED_LEVEL_COUNT_KEY, 0);
        scoreCount = sp.getInt(SCORE_COUNT_KEY, 0);
        cristalsCount = sp.getInt(CRISTALS_COUNT_KEY, 0);
        mindTitleIndex = sp.getInt(MIND_INDEX_KEY, 0);
    }

    public int getCurrentStageIndex() {
        return currentStageIndex;
    }

    public void setCurrentStageIndex(int currentStageIndex) {
        // Each setter writes to preferences and then to the field; the getter reads only the
        // field.
        saveInt(CURRENT_STAGE_INDEX_KEY, currentStageIndex);
        this.currentStageIndex = currentStageIndex;
    }

    public int getCurrentLevelIndex() {
        return currentLevelIndex;
    }

    public void setCurrentLevelIndex(int currentLevelIndex) {
        saveInt(CURRENT_LEVEL_INDEX_KEY, currentLevelIndex);
        this.currentLevelIndex = currentLevelIndex;
    }

    public int getBuyedLevelCount() {
        return buyedLevelCount;
    }

    public void setBuyedLevelCount(int buyedLevelCount) {
        saveInt(BUYED_LEVEL_COUNT_KEY, buyedLevelCount);
        this.buyedLevelCount = buyedLevelCount;
    }

    public int getScoreCount() {
        return scoreCount;
    }

    public void setScoreCount(int scoreCount) {
        saveInt(SCORE_COUNT_KEY, scoreCount);
        this.scoreCount = scoreCount;
    }

    public int getCristalsCount() {
        return cristalsCount;
    }

    public void setCristalsCount(int cristalsCount) {
        saveInt(CRISTALS_COUNT_KEY, cristalsCount);
        this.cristalsCount = cristalsCount;
    }

    public int getMindTitleIndex() {
        return mindTitleIndex;
    }

    public void setMindTitleIndex(int mindTitleIndex) {
        saveInt(MIND_INDEX_KEY, mindTitleIndex);
        this.mindTitleIndex = mindTitleIndex;
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * setters do not block.
     */
    private void saveInt(String key, int value) {
        SharedPreferences sp = applicationContext.getSharedPreferences(USER_INFO_PREFERENCES, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    public static void initialize(Context context) {
        // Calling this again replaces the instance with one freshly loaded from preferences.
        mInstance = new UserInfo(context.getApplicationContext());
    }

    public static UserInfo getInstance() {
        return mInstance;
    }
}
