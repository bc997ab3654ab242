/*
 * Checks the sliding menu on the game screen. A tap near its bottom edge opens it and a tap on the
 * overlay closes it. Its first button and the back key both ask before leaving the game, and its
 * second button opens settings with the start-new-game button hidden.
 */
package biz.jallanix.coloring3d.activity.game;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.misc.SettingsActivity;
import biz.jallanix.coloring3d.model.Constants.GameMode;

import com.slidinglayer.SlidingLayer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameMenuTest extends GameTest {

    @Test
    public void theLayerOpensAndClosesMenuAndBackAskBeforeLeavingAndSettingsHidesStartAgain() {
        play(0, GameMode.NORMAL);
        start();
        SlidingLayer layer = (SlidingLayer) game.findViewById(R.id.slidingLayer1);
        assertFalse(layer.isOpened());
        // The tap lands midway across and 5 px above the layer's bottom; once open, the layer sits
        // with no vertical translation.
        tap(layer, layer.getWidth() / 2, layer.getHeight() - 5);
        idleFor(500);
        assertTrue(layer.isOpened());
        assertEquals(0f, layer.getTranslationY(), 0f);
        tap(game.findViewById(R.id.slidingLayer_overlay), 10, 400);
        idleFor(500);
        assertFalse(layer.isOpened());

        ViewGroup buttons = (ViewGroup) layer.getChildAt(0);
        buttons.getChildAt(0).performClick();
        assertEquals(string(R.string.alert_exit_from_game), alertMessage());
        // The negative answer only closes the dialog and the game stays open; the positive answer
        // further down finishes it.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(game.isFinishing());

        buttons.getChildAt(1).performClick();
        SettingsActivity settings = follow(game);
        assertEquals(View.GONE, settings.findViewById(R.id.startNewGameButton).getVisibility());

        game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(string(R.string.alert_exit_from_game), alertMessage());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(game.isFinishing());
    }
}
