/*
 * Keeps the sound, music and data-initialized flags in memory, read once from a private
 * preferences file when the single shared instance is first made. Each getter returns the cached
 * field. Each setter updates the field, then commits the new value synchronously, so cache and
 * file agree as long as writes go through this class.
 */
package biz.jallanix.coloring3d;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPref {
    private static SettingsPref ourInstance;
    private Context context;
    private SharedPreferences preferences;

    public static final String SETTINGS_PREFERENCES = "settings_preferences";

    public static final String SOUND_DISABLE = "sound_disable";
    public static final String MUSIC_DISABLE = "music_disable";

    public static final String DATA_INITALIZED = "data_initialized";

    private boolean soundDisable;
    private boolean musicDisable;

    private boolean dataInitialized;

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static SettingsPref getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new SettingsPref(context);
        }

        return ourInstance;
    }

    private SettingsPref(Context context) {
        this.context = context;

        preferences = context.getSharedPreferences(SETTINGS_PREFERENCES, Context.MODE_PRIVATE);
        // Absent keys read as false, so on a fresh install sound and music are on and data counts
        // as not initialized.
        soundDisable = preferences.getBoolean(SOUND_DISABLE, false);
        musicDisable = preferences.getBoolean(MUSIC_DISABLE, false);

        dataInitialized = preferences.getBoolean(DATA_INITALIZED, false);
    }

    public boolean isSoundDisable() {
        return soundDisable;
    }

    public void setSoundDisable(boolean soundDisable) {
        this.soundDisable = soundDisable;

        preferences.edit().putBoolean(SOUND_DISABLE, soundDisable).commit();
    }

    public boolean isMusicDisable() {
        return musicDisable;
    }

    public void setMusicDisable(boolean musicDisable) {
        this.musicDisable = musicDisable;

        preferences.edit().putBoolean(MUSIC_DISABLE, musicDisable).commit();
    }

    public boolean isDataInitialized() {
        return dataInitialized;
    }

    public void setDataInitialized(boolean dataInitialized) {
        this.dataInitialized = dataInitialized;

        preferences.edit().putBoolean(DATA_INITALIZED, dataInitialized).commit();
    }
}
