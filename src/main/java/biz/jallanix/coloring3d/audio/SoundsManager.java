/*
 * Wraps a 16-stream SoundPool with vibration feedback for short game effects, reached through a
 * static singleton that initialize creates and destroy tears down. Construction builds the pool,
 * loads every effect, and stores the returned pool IDs in the public static fields that callers
 * pass to play. A preference subscription keeps the enable flag in step with sound_disable, and
 * play checks that flag before vibrating and playing. The volume, balance and speed setters keep
 * the channel volumes and rate that play uses.
 */
package biz.jallanix.coloring3d.audio;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Vibrator;

import biz.jallanix.coloring3d.R;

import rx.Subscription;
import rx.android.content.ContentObservable;

public class SoundsManager {
    /**
     * These hold pool sound IDs, not resource IDs, and are overwritten each time a new instance is
     * built.
     */
    public static int CLICK;
    public static int ERROR;
    public static int FILL;
    public static int HINT_COLOR;
    public static int HINT_FIGURE;
    public static int GRANT_POINTS;
    public static int GRANT_CRYSTALS;
    public static int GRANT_TITTLE;
    public static int LEVEL;
    public static int STAGE;
    public static int LEVEL_OPEN;

    private static SoundsManager instance;

    private SoundPool sndPool;

    private Context pContext;

    private float rate = 1f; //playback rate = 0.01 <= rate <= 2.0

    private float masterVolume = 1f;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    /**
     * 1 is centre; below 1 lowers the right channel and above 1 lowers the left, as setVolume
     * computes.
     */
    private float balance = 1f;

    private boolean enable;
    private Vibrator vibe;
    private Subscription subscription;
    
    public SoundsManager(Context appContext) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .build();

            sndPool = new SoundPool.Builder()
                    .setMaxStreams(16)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            sndPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        }


        // The application context is kept so the long-lived singleton holds no activity.
        this.pContext = appContext.getApplicationContext();

        SharedPreferences pxPreferences = pContext.getSharedPreferences("settings_preferences", Context.MODE_PRIVATE);
        enable = !pxPreferences.getBoolean("sound_disable", false);

        // Each change to sound_disable flips the enable flag at once, without rebuilding the pool.
        subscription = ContentObservable.fromSharedPreferencesChanges(pxPreferences)
                .filter(s -> s.equalsIgnoreCase("sound_disable"))
                .map(s -> pxPreferences.getBoolean(s, false))
                .subscribe(b -> enable = !b);

        vibe = (Vibrator) pContext.getSystemService(Context.VIBRATOR_SERVICE);

        loadSounds();
    }

    private void loadSounds() {
        CLICK = load(R.raw.snd_click);
        ERROR = load(R.raw.snd_error);
        FILL = load(R.raw.snd_fill_polygon);
        HINT_COLOR = load(R.raw.snd_hint_color);
        HINT_FIGURE = load(R.raw.snd_hint_figure);
        GRANT_POINTS = load(R.raw.snd_grant_points);
        GRANT_CRYSTALS = load(R.raw.snd_grant_crystals);
        // GRANT_TITTLE and LEVEL load the same file, as do CLICK and LEVEL_OPEN, yet each load
        // returns its own pool ID.
        GRANT_TITTLE = load(R.raw.snd_level);
        LEVEL = load(R.raw.snd_level);
        STAGE = load(R.raw.snd_stage);
        LEVEL_OPEN = load(R.raw.snd_click);
    }

    public static SoundsManager getInstance() { return instance; }

    public static void initialize(Context appContext) {
        // A second initialize frees the pool and the subscription of the first.
        if (instance != null) {
            destroy();
        }
        instance = new SoundsManager(appContext);
    }

    public static void destroy() {
        instance.sndPool.release();
        instance.subscription.unsubscribe();
        instance = null;
    }

    public int load(int sound_id) {
        return sndPool.load(pContext, sound_id, 1);
    }

    /**
     * Disabled sound also suppresses vibration. ERROR only runs the four-step vibration pattern
     * once and returns without sound; every other ID gives a 15 ms buzz and then plays once (loop
     * 0) at priority 1 with the current channel volumes and rate.
     */
    public void play(int sound_id) {

        if (enable) {
            if (CLICK == sound_id) {
                vibe.vibrate(15);
            } else if (ERROR == sound_id) {
                vibe.vibrate(new long[]{75, 75, 75, 75}, -1);
                return;
            } else {
                vibe.vibrate(15);
            }

            sndPool.play(sound_id, leftVolume, rightVolume, 1, 0, rate);
        }
    }

    /**
     * Example: volume 0.8 with balance 0.5 gives left 0.8 and right 0.4; with balance 1.5, right
     * 0.8 and left 0.4; with balance 1, 0.8 on both.
     */
    public void setVolume(float vol) {
        masterVolume = vol;

        if (balance < 1f) {
            leftVolume = masterVolume;
            rightVolume = masterVolume * balance;
        }
        else {
            rightVolume = masterVolume;
            leftVolume = masterVolume * (2.0f - balance);
        }
    }

    public void setSpeed(float speed) {
        rate = speed;

        // Example: a speed of 3 is stored as 2.0 and a speed of 0 as 0.01.
        if (rate < 0.01f) rate = 0.01f;
        if (rate > 2.0f) rate = 2.0f;
    }

    public void setBalance(float balVal) {
        balance = balVal;
        // Channel volumes are recomputed from the stored master volume, so the new balance applies
        // from the next play.
        setVolume(masterVolume);
    }
}
