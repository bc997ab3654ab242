/*
 * Plays one looping background track, menu or game music, in a started service driven by intent
 * actions. Each play action releases any current MediaPlayer, creates one for the chosen track,
 * applies the mute setting, and starts it only once audio focus is granted; pause and resume act
 * on whatever player exists. The music_disable preference is read on creation and then followed by
 * a subscription that changes volume on the live player. Focus callbacks pause, resume or duck
 * that same player, and onDestroy releases the player and the subscription and abandons focus.
 */
package biz.jallanix.coloring3d.audio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;

import biz.jallanix.coloring3d.R;

import rx.Subscription;
import rx.android.content.ContentObservable;

public class MusicService extends Service implements MediaPlayer.OnErrorListener,
        AudioManager.OnAudioFocusChangeListener {
    public static final String ACTION_PAUSE_MUSIC = "biz.jallanix.coloring3D.ACTION_PAUSE_MUSIC";
    public static final String ACTION_RESUME_MUSIC = "biz.jallanix.coloring3D.ACTION_RESUME_MUSIC";
    public static final String ACTION_STOP_MUSIC = "biz.jallanix.coloring3D.ACTION_STOP_MUSIC";
    public static final String ACTION_PLAY_GAME_MUSIC = "biz.jallanix.coloring3D.ACTION_PLAY_GAME_MUSIC";
    public static final String ACTION_PLAY_MENU_MUSIC = "biz.jallanix.coloring3D.ACTION_PLAY_MENU_MUSIC";

    /**
     * Null until a play action creates a player, and set back to null whenever it is released, so
     * every use outside the play path checks for null first.
     */
    MediaPlayer mMediaPlayer = null;
    boolean musicDisable = false;
    /**
     * True only while the loaded track is the menu one, so a repeated menu request can keep that
     * track playing from its current position.
     */
    boolean menuMusic = false;
    Subscription prefSubscription;
    
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences pxPreferences = getSharedPreferences("settings_preferences",
                Context.MODE_PRIVATE);
        musicDisable = pxPreferences.getBoolean("music_disable", false);

        // Only changes to music_disable pass the filter; the value is re-read from the preferences
        // and mutes the player with zero volume rather than pausing it, so the track keeps running
        // and is audible again where it has got to.
        prefSubscription = ContentObservable.fromSharedPreferencesChanges(pxPreferences)
                .filter(s -> s.equalsIgnoreCase("music_disable"))
                .map(s -> pxPreferences.getBoolean("music_disable", false))
                .subscribe(b -> {
                    musicDisable = b;
                    if (mMediaPlayer != null) {
                        if (musicDisable) {
                            mMediaPlayer.setVolume(0,0);
                        } else {
                            mMediaPlayer.setVolume(1.0f, 1.0f);
                        }
                    }
                });
    }

    private void playerPause() {
        mMediaPlayer.pause();
    }

    private void playerStart() {
        mMediaPlayer.start();
    }

    private void playerStop() {
        mMediaPlayer.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent.getAction().equals(ACTION_PAUSE_MUSIC)) {
            if (mMediaPlayer != null) {
                playerPause();
            }
        }
        else if (intent.getAction().equals(ACTION_RESUME_MUSIC)) {
            if (mMediaPlayer != null) {
                if (!mMediaPlayer.isPlaying()) {
                    playerStart();
                }
            }
        }
        else {

            if (mMediaPlayer != null) {
                // Example: with the menu track playing, a second ACTION_PLAY_MENU_MUSIC returns
                // here and the music does not restart; a game request falls through and replaces
                // it.
                if ((intent.getAction().equals(ACTION_PLAY_MENU_MUSIC)) && menuMusic) return Service.START_NOT_STICKY;

                // The old player is released before a new one is created, so this service holds at
                // most one player at a time.
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            if (intent.getAction().equals(ACTION_PLAY_MENU_MUSIC)) {
                mMediaPlayer = MediaPlayer.create(this, R.raw.mus_menu);
                menuMusic = true;
            }
            else if (intent.getAction().equals(ACTION_PLAY_GAME_MUSIC)) {
                mMediaPlayer = MediaPlayer.create(this, R.raw.mus_game);
                menuMusic = false;
            } else if (intent.getAction().equals(ACTION_STOP_MUSIC)) {
                // Stop leaves the player released and null, then ends the service, so onDestroy
                // finds no player to release.
                menuMusic = false;
                stopSelf();
                return Service.START_NOT_STICKY;
            }

            // A new player starts muted when music is disabled, matching what the subscription
            // does for a running one.
            if (musicDisable) {
                mMediaPlayer.setVolume(0,0);
            } else {
                mMediaPlayer.setVolume(1.0f, 1.0f);
            }

            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setWakeMode(getApplicationContext(),
                    PowerManager.PARTIAL_WAKE_LOCK);

            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);

            // If focus is refused the player is prepared but not started; a later resume action
            // can still start it.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                playerStart();
            }
        }
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Service is being killed, so make sure we release our resources
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (prefSubscription != null) {
            prefSubscription.unsubscribe();
        }
        ((AudioManager) getSystemService(AUDIO_SERVICE)).abandonAudioFocus(this);

        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // The MediaPlayer has moved to the Error state, and is released before it is dropped
        mp.release();
        // Clearing the field makes later pause, resume and focus callbacks skip the released
        // player until a play action creates another.
        mMediaPlayer = null;

        return false;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (mMediaPlayer != null) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    if (!mMediaPlayer.isPlaying()) {
                        playerStart();
                    }

                    // Volume is set again on gain because a duck may have left it at the lowered
                    // level.
                    if (musicDisable) {
                        mMediaPlayer.setVolume(0,0);
                    } else {
                        mMediaPlayer.setVolume(1.0f, 1.0f);
                    }
                    break;

                // A permanent loss pauses too; the next resume of the app starts the track again.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mMediaPlayer.isPlaying()) playerPause();
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mMediaPlayer.isPlaying()) {
                        if (musicDisable) {
                            mMediaPlayer.setVolume(0,0);
                        } else {
                            // Ducking lowers both channels to a tenth of full volume; a muted
                            // player stays at zero.
                            mMediaPlayer.setVolume(.1f, .1f);
                        }
                    }
                    break;
            }
        }
    }
}
