/*
 * Shows the animated splash screen while a background thread does one of two things: on first
 * launch it seeds the database from a bundled JSON asset, and otherwise it reads the player's
 * saved progress into the shared user info. It then plays an exit animation and opens the main
 * menu. Five boolean flags, all written on the main thread, record which steps are done.
 * checkForExit alone compares them and is called from the intro timeline, the data callbacks and
 * the looping logo turn. Seeding progress reaches the percentage label through EventBus events.
 */
package biz.jallanix.coloring3d.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.SettingsPref;
import biz.jallanix.coloring3d.model.Level;
import biz.jallanix.coloring3d.model.MindTitle;
import biz.jallanix.coloring3d.model.ModelAggregations;
import biz.jallanix.coloring3d.model.Stage;
import biz.jallanix.coloring3d.model.UserInfo;
import biz.jallanix.coloring3d.utils.FileUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {


    /**
     * Durations and delays are in milliseconds. The rotation rate divides the intro length, so one
     * extra logo turn takes 1250 / 0.4 = 3125 ms.
     */
    private static final int ANIMATION_STAGE_1 = 1250;
    private static final int ANIMATION_STAGE_2 = 500;
    private static final float ANIMATION_ROTATION_RATE = 0.4f;
    /**
     * The first delay holds back the intro after layout. The second staggers the bottom logos and
     * the top container's exit. The third holds back the second background's fade on exit.
     */
    private static final int ANIMATION_DELLAY_1 = 125;
    private static final int ANIMATION_DELLAY_2 = 125;
    private static final int ANIMATION_DELLAY_3 = 500;

    @InjectView(R.id.iv_main_logo)
    ImageView mainLogoImageView;

    @InjectView(R.id.tv_logo_3d)
    TextView logo3dLabel;

    @InjectView(R.id.rl_top_logo_container)
    RelativeLayout topLogoContainer;

    @InjectView(R.id.ll_bottom_logos_container)
    LinearLayout bottomLogosContainer;

    @InjectView(R.id.tv_main_logo)
    TextView mainLogoLabel;

    @InjectView(R.id.iv_bg_1)
    ImageView bg1;

    @InjectView(R.id.iv_bg_2)
    ImageView bg2;

    @InjectView(R.id.iv_bg_0)
    ImageView bg0;

    @InjectView(R.id.splash_percent)
    TextView percentTextView;

    @InjectView(R.id.splash_percent_title)
    TextView firstLaunchTitle;

    private Subscription initDataSubscription;
    private Subscription loadDataSubscription;

    public static class ProgressEvent {
        public float progress;

        public ProgressEvent(float progress) {
            this.progress = progress;
        }
    }

    private boolean animationCompleted;
    private boolean dataLoaded;
    private boolean dataIntialised;
    private boolean introScheduled;
    private boolean exitScheduled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        // Injection must follow setContentView, since it looks the views up in that layout.
        // Registering on the bus before the data steps start means this activity can receive every
        // progress event.
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);
        // Starting at zero alpha lets the intro fade the logos in, and the layout listener below
        // only schedules the intro while the main logo is still at zero.
        mainLogoImageView.setAlpha(0f);
        logo3dLabel.setAlpha(0);
        mainLogoLabel.setAlpha(0);
        bottomLogosContainer.setAlpha(0);
        // Waiting for a layout pass means view heights are known, which the bottom container's
        // starting offset needs.
        topLogoContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The listener can fire on every layout pass, also in the 125 ms before the logo
            // begins fading in, so the flag stops further passes from scheduling the intro again.
            if (mainLogoImageView.getAlpha() == 0 && !introScheduled) {
                introScheduled = true;
            mainLogoImageView.postDelayed(() -> {
                // The bottom logos start half their height lower so they can slide up into place.
                bottomLogosContainer.setTranslationY(bottomLogosContainer.getHeight() / 2);
                mainLogoImageView.animate()
                        .alpha(1)
                        .rotation(90)
                        .setDuration(ANIMATION_STAGE_1)
                        .setInterpolator(new LinearInterpolator())
                        .start();

                mainLogoLabel.animate()
                        .alpha(1)
                        .setDuration(ANIMATION_STAGE_1)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                logo3dLabel.animate()
                        .alpha(1)
                        .setDuration(ANIMATION_STAGE_1)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
                // Timeline from the first layout pass: the intro starts at 125 ms and runs 1250
                // ms. At 1375 ms the bottom logos wait 125 ms more and slide in over 500 ms,
                // ending at 2000 ms. At 2375 ms the animation is marked complete.
                topLogoContainer.postDelayed(() -> {
                    bottomLogosContainer.animate()
                            .alpha(1)
                            .translationY(0)
                            .setDuration(ANIMATION_STAGE_2)
                            .setInterpolator(new DecelerateInterpolator())
                            .setStartDelay(ANIMATION_DELLAY_2)
                            .start();
                    topLogoContainer.postDelayed(() -> {
                        animationCompleted = true;
                        checkForExit();
                    }, 1000);
                }, ANIMATION_STAGE_1);
            }, ANIMATION_DELLAY_1);
            }
        });

        // On later launches seeding is skipped, so the percentage UI is hidden and only the
        // progress read runs.
        if (SettingsPref.getInstance(this).isDataInitialized()) {
            dataIntialised = true;
            percentTextView.setVisibility(View.INVISIBLE);
            firstLaunchTitle.setVisibility(View.INVISIBLE);
            loadData();
        } else {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        if (initDataSubscription != null) {
            initDataSubscription.unsubscribe();
        }
        if (loadDataSubscription != null) {
            loadDataSubscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Named by EventBus convention so it is called on the main thread; a progress of 12.5 shows as
     * "12.50%".
     */
    public void onEventMainThread(ProgressEvent event) {
        percentTextView.setText(String.format("%.2f%%", event.progress));
    }

    private void loadData() {
        // The map runs on the I/O thread because of subscribeOn. It packs the five counts into an
        // array in a fixed order that the subscriber reads back by index.
        loadDataSubscription = Observable.just("getScores")
                .map(s -> {
                    int scores = ModelAggregations.getScoreCount();
                    int stage = ModelAggregations.getCurrentStageIndex();
                    int level = ModelAggregations.getCurrentLevelIndex();
                    int mindTitle = MindTitle.findMindTitle(scores).getOrderIndex();
                    int buyedLevels = ModelAggregations.getBuyedLevelsCount();
                    return new int[]{
                            scores,
                            stage,
                            level,
                            mindTitle,
                            buyedLevels
                    };
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(scores -> {
                    UserInfo.getInstance().setScoreCount(scores[0]);
                    UserInfo.getInstance().setCurrentStageIndex(scores[1]);
                    UserInfo.getInstance().setCurrentLevelIndex(scores[2]);
                    UserInfo.getInstance().setMindTitleIndex(scores[3]);
                    UserInfo.getInstance().setBuyedLevelCount(scores[4]);
                    dataLoaded = true;
                    checkForExit();
                });
    }

    /**
     * All three flags must be set before leaving, and the exit runs once: the load and a running
     * logo turn may both call this once everything is ready. If the animation is done but neither
     * data step is, the logo keeps spinning. Any other mix waits for the next callback to call
     * this again.
     */
    private void checkForExit() {
        if (animationCompleted && dataIntialised && dataLoaded && !exitScheduled) {
            exitScheduled = true;
            exit();
        } else if (animationCompleted && !dataIntialised && !dataLoaded) {
            startLogoRotationAnimation();
        }

    }

    private void exit() {
        // Sliding by minus the current Y moves the container up until its top sits at the parent's
        // top. With zero translation, a container at Y 300 moves 300 px up to Y 0.
        topLogoContainer.animate()
                .translationY(-topLogoContainer.getY())
                .setDuration(1000)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(ANIMATION_DELLAY_2)
                .start();
        bg1.animate()
                .alpha(0)
                .setDuration(350)
                .setInterpolator(new LinearInterpolator())
                .setStartDelay(0)
                .start();

        bg2.animate()
                .alpha(0)
                .setDuration(ANIMATION_STAGE_2)
                .setInterpolator(new LinearInterpolator())
                .setStartDelay(ANIMATION_DELLAY_3)
                .start();
        bottomLogosContainer.animate()
                .alpha(0)
                .translationY(bottomLogosContainer.getHeight())
                .setDuration(1000)
                .setInterpolator(new AccelerateInterpolator())
                .start();
        // The menu opens 1000 ms after the exit starts, as the bottom logos' 1000 ms slide ends,
        // and finish removes the splash from the back stack.
        topLogoContainer.postDelayed(() -> {
            Intent intent = new Intent(this, MainMenuActivity.class);
            startActivity(intent);
            finish();
        }, 1000);
    }

    private void startLogoRotationAnimation() {
        // rotationBy adds a full turn to the current angle, which is 90 degrees after the intro,
        // so the logo comes to rest at the same orientation after each turn.
        mainLogoImageView.animate()
                .rotationBy(360)
                .setDuration((long) (ANIMATION_STAGE_1 / ANIMATION_ROTATION_RATE))
                .setInterpolator(new LinearInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The logo loops turn after turn while seeding runs. Once either data flag
                        // is set, checkForExit decides: it exits if the load has finished, and
                        // otherwise the load's own callback exits later.
                        if (!dataLoaded && !dataIntialised) {
                            startLogoRotationAnimation();
                        } else {
                            checkForExit();
                        }


                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .start();


    }

    private void initData() {
        // setupData runs on the I/O thread, and onErrorReturn turns any exception into a false
        // result so the subscriber always receives one value.
        initDataSubscription = Observable.just("init")
                .map(o -> {
                    setupData();
                    // Persisting the flag here, with the seeded data, makes the next launch take
                    // the loadData path instead of seeding again, even if the splash has gone.
                    SettingsPref.getInstance(this).setDataInitialized(true);
                    return true;
                })
                .onErrorReturn(throwable -> {
                    Log.i("", "Error: " + throwable);
                    return false;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // On success the stored progress is read at once. The checkForExit here cannot
                    // exit yet because dataLoaded is still false. On failure both data flags stay
                    // false, so after the intro the logo keeps turning.
                    if (aBoolean) {
                        dataIntialised = true;
                        loadData();
                        checkForExit();
                        Log.i("", "Complete");
                    } else {
                        Log.i("", "Complete with error");
                    }
                });
    }

    private void setupData() {
        int idx = 0;
        // If the asset does not parse, an empty object is used, so every stage lookup below finds
        // no key and gets a null array.
        final String jsonString = FileUtils.loadStringFromAsset(this, "union.json");

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        //init levels
        // All levels are committed together with their stages as one transaction, so a seeding
        // that fails or is cut short leaves none of them behind.
        ActiveAndroid.beginTransaction();
        // Eight levels of ten stages each give 80 stages, and idx numbers them 0 to 79 across all
        // levels.
        for (int i = 0; i < 8; i++) {
            Level level = new Level();
            level.setName("Level " + (i + 1));
            level.setOrderIndex(i);
            level.save();


            //init stages
            for (int j = 1; j < 11; j++) {
                Stage stage = new Stage();
                // Post-increment stores the old value as the order index, so afterwards idx counts
                // stages saved. The first stage gets index 0 and reports 100 × 1 / 80 = 1.25%; the
                // last reports 100%.
                stage.setOrderIndex(idx++);
                // The third level's last stage is named "3.10" and reads its polygons from the key
                // "3-10".
                stage.setName((i + 1) + "." + j);
                stage.setLevel(level);
                stage.save();

                final String jsonKey = "" + (i + 1) + "-" + (j);
                JSONArray polygonsArray = jsonObject.optJSONArray(jsonKey);
                stage.parsePolygonsJSON(polygonsArray);
                EventBus.getDefault().post(new ProgressEvent(100f * idx / (8f * 10f)));
            }
        }
        // Marking the transaction successful before ending it is what commits the 8 levels and 80
        // stages.
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();


    }
}
