/*
 * Drives the main menu's play button, its mode dialog and the delayed menu music. play clicks the
 * button, idles the looper so the fragment is shown, and picks the DifficultSelectionFragment out
 * of the menu's fragments. menuMusicStarted drains every service start recorded on the application
 * and reports whether any of them asked for menu music, so each call sees only the starts made
 * since the last.
 */
package biz.jallanix.coloring3d.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.Screens;
import biz.jallanix.coloring3d.activity.levels.DifficultSelectionFragment;
import biz.jallanix.coloring3d.activity.levels.LevelSelectActivity;
import biz.jallanix.coloring3d.audio.MusicService;
import biz.jallanix.coloring3d.model.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends Screens {

    private DifficultSelectionFragment play(MainMenuActivity menu) {
        menu.findViewById(R.id.bt_play).performClick();
        idle();
        for (Fragment fragment : menu.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DifficultSelectionFragment) {
                return (DifficultSelectionFragment) fragment;
            }
        }
        throw new AssertionError("no mode dialog");
    }

    private static boolean menuMusicStarted() {
        boolean started = false;
        Intent sent;
        // getNextStartedService removes each intent it returns, and |= keeps the loop going to the
        // end, so the list is empty afterwards.
        while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            started |= MusicService.ACTION_PLAY_MENU_MUSIC.equals(sent.getAction());
        }
        return started;
    }

    @Test
    public void menuMusicWaitsUntilTheMenuIsInFrontAgain() {
        ActivityController<MainMenuActivity> menu = controller(MainMenuActivity.class.getName(),
                new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class));
        menu.setup();
        // the user leaves before the music is due, 1100 ms after the resume
        menu.pause().stop();
        // 1200 ms passes the 1100 ms delay, so a music start would show up here if the delay had
        // survived the pause.
        idleFor(1200);
        assertFalse(menuMusicStarted());

        // Resuming again has to schedule the music anew, and another 1200 ms lets it play.
        menu.start().resume();
        idleFor(1200);
        assertTrue(menuMusicStarted());
    }

    @Test
    public void playOffersTheModesAndOpensLevelSelectInTheChosenOne() {
        MainMenuActivity menu = launch();
        DifficultSelectionFragment dialog = play(menu);
        assertEquals("Easy", ((TextView) dialog.getView().findViewById(R.id.easyButton)).getText().toString());
        assertEquals("Normal", ((TextView) dialog.getView().findViewById(R.id.normalButton)).getText().toString());
        assertEquals("Free", ((TextView) dialog.getView().findViewById(R.id.freeButton)).getText().toString());

        dialog.getView().findViewById(R.id.hardButton).performClick();
        idle();
        // The dialog dismisses itself on the click, before the level select is started.
        assertEquals(false, dialog.isAdded());
        LevelSelectActivity levels = follow(menu);
        assertEquals(Constants.GameMode.HARD, levels.getIntent().getSerializableExtra("Game_mode"));
        // The level screen's toolbar takes the chosen mode's colour.
        assertEquals(Constants.GameMode.HARD.color(levels),
                ((ColorDrawable) levels.findViewById(R.id.tb_toolbar).getBackground()).getColor());

        dialog = play(menu);
        dialog.getView().findViewById(R.id.cancelButton).performClick();
        idle();
        assertEquals(false, dialog.isAdded());
        // follow already took the level select's intent, so any intent found here would have been
        // started by the cancel.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }
}
