/*
 * Exercises MusicService, SoundsManager and the app's foreground tracking under Robolectric. The
 * music service is driven by startCommand intents with rising start ids. The test reads the
 * service's mMediaPlayer to see which player is current. Sounds are checked through the shadow
 * SoundPool and vibrator. The lifecycle test drains the intents the app sent to MusicService and
 * checks the last action after each step of a screen's life.
 */
package biz.jallanix.coloring3d.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import biz.jallanix.coloring3d.ColoringApp;
import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.Screens;
import biz.jallanix.coloring3d.SettingsPref;
import biz.jallanix.coloring3d.activity.misc.InfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudioTest extends Screens {

    private static Intent action(String action) {
        return new Intent(RuntimeEnvironment.getApplication(), MusicService.class).setAction(action);
    }

    @Test
    public void musicServicePlaysPausesResumesMutesAndStops() {
        // Every media source reports a 2000 ms duration and no preparation delay, so a player is
        // ready and playing as soon as the command returns.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();

        controller.withIntent(action(MusicService.ACTION_PLAY_MENU_MUSIC)).startCommand(0, 1);
        MediaPlayer menu = service.mMediaPlayer;
        assertTrue(menu.isPlaying());
        assertTrue(menu.isLooping());
        controller.withIntent(action(MusicService.ACTION_PLAY_MENU_MUSIC)).startCommand(0, 2);
        // A second play-menu command must keep the very same player object, compared by identity,
        // instead of restarting the track.
        assertTrue(menu == service.mMediaPlayer);

        controller.withIntent(action(MusicService.ACTION_PAUSE_MUSIC)).startCommand(0, 3);
        assertFalse(menu.isPlaying());
        controller.withIntent(action(MusicService.ACTION_RESUME_MUSIC)).startCommand(0, 4);
        assertTrue(menu.isPlaying());

        // Switching to game music replaces the player with a new one, which starts at full volume
        // (left volume 1).
        controller.withIntent(action(MusicService.ACTION_PLAY_GAME_MUSIC)).startCommand(0, 5);
        MediaPlayer game = service.mMediaPlayer;
        assertTrue(game != menu && game.isPlaying());
        assertEquals(1f, shadowOf(game).getLeftVolume(), 0f);
        // The music setting is changed through preferences. After the looper runs, the playing
        // game player's left volume must drop from 1 to 0.
        SettingsPref.getInstance(RuntimeEnvironment.getApplication()).setMusicDisable(true);
        idle();
        assertEquals(0f, shadowOf(game).getLeftVolume(), 0f);

        // another app takes the audio focus for good
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(game.isPlaying());

        controller.withIntent(action(MusicService.ACTION_STOP_MUSIC)).startCommand(0, 6);
        // Stop must release the current player, leaving the field null, and stop the service
        // itself.
        assertNull(service.mMediaPlayer);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void soundsPlayAndVibrateUnlessSoundIsOff() {
        Context app = RuntimeEnvironment.getApplication();
        SoundsManager.initialize(app);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // SoundsManager must be initialized before getInstance; its private sndPool is read by
        // reflection to reach the shadow pool.
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) field(SoundsManager.getInstance(), "sndPool"));

        SoundsManager.getInstance().play(SoundsManager.FILL);
        assertTrue(pool.wasResourcePlayed(R.raw.snd_fill_polygon));
        // A fill sound also vibrates for 15 ms.
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        SoundsManager.getInstance().play(SoundsManager.ERROR);
        assertFalse(pool.wasResourcePlayed(R.raw.snd_error));

        // Clearing the played record and the vibration first means the checks below see only what
        // happens after sound is turned off.
        pool.clearPlayed();
        vibrator.cancel();
        SettingsPref.getInstance(app).setSoundDisable(true);
        idle();
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        assertFalse(pool.wasResourcePlayed(R.raw.snd_click));
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void theAppPausesResumesAndStopsTheMusicWithItsBackgroundState() {
        // Only creating the info screen must set up SoundsManager and send start intents to
        // MusicService. Every queued intent is drained so that only the last action is checked.
        ActivityController<InfoActivity> info = Robolectric.buildActivity(InfoActivity.class);
        info.create();
        assertTrue(SoundsManager.getInstance() != null);
        List<String> actions = new ArrayList<>();
        Intent sent;
        while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            actions.add(sent.getAction());
        }
        assertEquals(MusicService.ACTION_RESUME_MUSIC, actions.get(actions.size() - 1));
        assertFalse(ColoringApp.inBackground);

        // a paused screen still counts as in front; a stopped one does not
        info.start().resume().pause();
        assertFalse(ColoringApp.inBackground);
        // lastAction returns the last action sent since the previous drain, so RESUME here means
        // resume sent one and pause sent none.
        assertEquals(MusicService.ACTION_RESUME_MUSIC, lastAction());
        info.stop();
        assertTrue(ColoringApp.inBackground);
        assertEquals(MusicService.ACTION_PAUSE_MUSIC, lastAction());
        // Destroying the last screen must send stop and drop the SoundsManager instance.
        info.destroy();
        assertEquals(MusicService.ACTION_STOP_MUSIC, lastAction());
        assertNull(SoundsManager.getInstance());
    }

    /**
     * Empties the queue of started-service intents and returns the final action, or null if
     * nothing was sent since the last drain.
     */
    private static String lastAction() {
        String action = null;
        Intent sent;
        while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            action = sent.getAction();
        }
        return action;
    }
}
