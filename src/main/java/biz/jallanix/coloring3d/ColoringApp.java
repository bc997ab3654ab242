/*
 * Sets up the app's libraries, fonts, database and push messaging once at process start, then
 * follows every activity's lifecycle to drive background music. Each lifecycle callback records
 * the activity's latest state in the shared static map and then calls isInBackground. That method
 * reads the map, sets the static inBackground flag and sends MusicService a stop, pause or resume
 * command. Sound effects are set up when an activity is created while the map is empty, and torn
 * down once the map empties.
 */
package biz.jallanix.coloring3d;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import biz.jallanix.coloring3d.audio.MusicService;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.UserInfo;
import biz.jallanix.coloring3d.social.Facebook;
import biz.jallanix.coloring3d.utils.FontsOverride;

import com.activeandroid.ActiveAndroid;
import com.crashlytics.android.Crashlytics;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.vk.sdk.util.VKUtil;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;
import java.util.HashMap;

public class ColoringApp extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    private static String TAG = ColoringApp.class.getName();
    /**
     * Recomputed after each tracked lifecycle event; true when no tracked activity is in a Create,
     * Start, Resume or Pause state, including when none are tracked.
     */
    public static boolean inBackground = false;
    /**
     * Maps an activity's simple class name to its last lifecycle word, so two live instances of
     * one class share a single entry.
     */
    public static HashMap<String, String> activitiesStatuses = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Crashlytics(), new Twitter(authConfig));

        // The package's signing-certificate fingerprints are only read and written to the log at
        // warning level.
        String fingerprints[] = VKUtil.getCertificateFingerprint(this, this.getPackageName());
        Log.w("fingerprints", "fingerprints: " + Arrays.toString(fingerprints));

        // Registered in Application.onCreate, which runs before any activity is created, so the
        // first activity's callbacks are recorded too.
        registerActivityLifecycleCallbacks(this);
        Facebook.initialize(this);
        FontsOverride.setDefaultFont(this, "DEFAULT", "avanti.ttf");
        FontsOverride.setDefaultFont(this, "MONOSPACE", "BrtoUy7p.ttf");
        UserInfo.initialize(this);
        ActiveAndroid.initialize(this);

        // Create an AirshipConfigOptions instance and populate it with your app's configuration info
        AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);

        options.gcmSender = "YOUR_GCM_SENDER_ID";
        options.developmentAppKey = "YOUR_DEVELOPMENT_APP_KEY";
        options.developmentAppSecret = "YOUR_DEVELOPMENT_APP_SECRET";
        options.productionAppKey = "Your production app key";
        // With inProduction false, the library uses the development key and secret rather than the
        // production key.
        options.inProduction = false;

        // Call takeOff when your application starts and pass it the options instance
        UAirship.takeOff(this, options);

        // UAirship.shared() is used only after takeOff has configured the shared instance with
        // these options.
        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);

        String channelID = UAirship.shared().getPushManager().getChannelId();
        Logger.info("My Application Channel ID: " + channelID);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        String stateOfLifeCycle = "Create";

        // An empty map means no activity is tracked, so sounds load for the first activity after
        // launch or after every tracked one was destroyed, mirroring SoundsManager.destroy in
        // isInBackground.
        if (activitiesStatuses.size() == 0) {
            SoundsManager.initialize(this);
        }

        activitiesStatuses.put(activity.getClass().getSimpleName(), stateOfLifeCycle);
        // Every callback ends here, so each lifecycle step also sends a music command.
        inBackground = isInBackground();

        Log.d(TAG, "activitiesStatuses: " + activitiesStatuses.toString());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        String stateOfLifeCycle = "Start";

        activitiesStatuses.put(activity.getClass().getSimpleName(), stateOfLifeCycle);
        inBackground = isInBackground();

        Log.d(TAG, "activitiesStatuses: " + activitiesStatuses.toString());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        String stateOfLifeCycle = "Resume";

        activitiesStatuses.put(activity.getClass().getSimpleName(), stateOfLifeCycle);
        inBackground = isInBackground();

        Log.d(TAG, "activitiesStatuses: " + activitiesStatuses.toString());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        String stateOfLifeCycle = "Pause";

        activitiesStatuses.put(activity.getClass().getSimpleName(), stateOfLifeCycle);
        inBackground = isInBackground();

        Log.d(TAG, "activitiesStatuses: " + activitiesStatuses.toString());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        String stateOfLifeCycle = "Stop";

        activitiesStatuses.put(activity.getClass().getSimpleName(), stateOfLifeCycle);
        inBackground = isInBackground();

        Log.d(TAG, "activitiesStatuses: " + activitiesStatuses.toString());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The entry is removed rather than marked, so the map can empty; when the last one goes,
        // isInBackground frees sounds and stops the music.
        activitiesStatuses.remove(activity.getClass().getSimpleName());
        inBackground = isInBackground();

        Log.d(TAG, "activitiesStatuses: " + activitiesStatuses.toString());
    }

    /**
     * The three music methods differ only in the action string they send MusicService through
     * startService.
     */
    public void pauseMusic() {
        Intent musicIntent = new Intent(ColoringApp.this, MusicService.class);
        musicIntent.setAction("biz.jallanix.coloring3D.ACTION_PAUSE_MUSIC");
        startService(musicIntent);
    }

    public void resumeMusic() {
        Intent musicIntent = new Intent(ColoringApp.this, MusicService.class);
        musicIntent.setAction("biz.jallanix.coloring3D.ACTION_RESUME_MUSIC");
        startService(musicIntent);
    }

    public void stopMusic() {
        Intent musicIntent = new Intent(ColoringApp.this, MusicService.class);
        musicIntent.setAction("biz.jallanix.coloring3D.ACTION_STOP_MUSIC");
        startService(musicIntent);
    }

    /**
     * Example: {MainMenuActivity: Stop, SettingsActivity: Pause} gives false and resumes music;
     * once SettingsActivity stops too, both read Stop, result stays true and music is paused.
     */
    public boolean isInBackground() {
        boolean result = true;

        if (activitiesStatuses.size() == 0) {
            SoundsManager.destroy();
            stopMusic();
            result = true;
        } else {
            for (String activity : activitiesStatuses.keySet()) {
                String activityStatus = activitiesStatuses.get(activity);

                // Only Stop counts as background; Pause counts as visible, so moving between
                // activities, where the old one pauses before the new one starts, does not pause
                // the music.
                if (activityStatus.equalsIgnoreCase("Resume") ||
                        activityStatus.equalsIgnoreCase("Pause") ||
                        activityStatus.equalsIgnoreCase("Start") ||
                        activityStatus.equalsIgnoreCase("Create")
                        ) {

                    result = false;
                }
            }

            if (result) {
                pauseMusic();
            } else {
                resumeMusic();
            }
        }

        return result;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }
}
