/*
 * Checks the hints panel on stage 0 in normal mode. A figure hint fills the next tapped figure for
 * 3 crystals, and a colour hint fills a figure of the next chosen colour for 5. Cancelling, or
 * choosing a colour with nothing left, costs nothing, and too few crystals lead to the store. The
 * balance is set on UserInfo before each hint and read back along with the store events it leaves.
 */
package biz.jallanix.coloring3d.activity.game;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.store.StoreActivity;
import biz.jallanix.coloring3d.model.Constants.GameMode;
import biz.jallanix.coloring3d.model.Polygon;
import biz.jallanix.coloring3d.model.StoreEvent;
import biz.jallanix.coloring3d.model.UserInfo;

import com.activeandroid.query.Select;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HintsTest extends GameTest {

    /**
     * Presses Start, sets the crystal balance, opens the hints panel and returns the view of the
     * HintsSelectionFragment found among the game's fragments.
     */
    private View hints(int crystals) {
        play(0, GameMode.NORMAL);
        start();
        UserInfo.getInstance().setCristalsCount(crystals);
        game.findViewById(R.id.hintsPanelButton).performClick();
        idle();
        for (Fragment fragment : game.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HintsSelectionFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no hints dialog");
    }

    @Test
    public void aFigureHintFillsTheTappedFigureAndChargesItsCrystals() {
        View dialog = hints(10);
        assertEquals("You have 10 crystals", text(dialog, R.id.cristalsCountText));
        dialog.findViewById(R.id.selectButton).performClick();
        idle();
        assertEquals(string(R.string.figure_hint_text), text(game.getWindow().getDecorView(), R.id.hintText));

        Polygon figure = figures().get(2);
        tap(figure);
        idle();
        assertTrue(figure.fill);
        // 10 - 3 = 7, and the store event records the spend as -3.
        assertEquals(7, UserInfo.getInstance().getCristalsCount());
        StoreEvent event = new Select().from(StoreEvent.class).executeSingle();
        assertEquals(StoreEvent.StoreEventType.CRISTALS_SPEND_TO_FIGURE_HINT, event.getEventType());
        assertEquals(-3, event.getValue());
    }

    @Test
    public void aColourHintChargesOnlyOnceAppliedAndCancelChargesNothing() {
        View dialog = hints(10);
        dialog.findViewById(R.id.colorButton).performClick();
        dialog.findViewById(R.id.selectButton).performClick();
        idle();
        List<Polygon> figures = figures();
        // Choosing the colour hint charges nothing yet; picking a colour then fills figure 1 alone
        // and takes 5 crystals, from 10 down to 5.
        assertEquals(10, UserInfo.getInstance().getCristalsCount());
        select(figures.get(1).color);
        waitUntil(() -> UserInfo.getInstance().getCristalsCount() == 5);
        assertTrue(figures.get(1).fill);
        assertFalse(figures.get(0).fill);
        assertEquals(StoreEvent.StoreEventType.CRISTALS_SPEND_TO_COLOR_HINT,
                ((StoreEvent) new Select().from(StoreEvent.class).executeSingle()).getEventType());

        game.findViewById(R.id.hintsPanelButton).performClick();
        idle();
        // onDialogSelect is called directly, as the panel's select button would, to arm a figure
        // hint that cancel then drops with no charge and no second event.
        game.onDialogSelect(HintsSelectionFragment.Hints.FIGURE);
        idle();
        game.findViewById(R.id.hintCancelButton).performClick();
        idle();
        assertNull(field(game, "hint"));
        assertEquals(5, UserInfo.getInstance().getCristalsCount());
        assertEquals(1, new Select().from(StoreEvent.class).execute().size());
    }

    @Test
    public void aColourHintOnAColourWithNothingLeftWaitsForAnother() {
        play(0, GameMode.NORMAL);
        start();
        Polygon filled = figures().get(0);
        fill(filled);
        UserInfo.getInstance().setCristalsCount(10);
        game.onDialogSelect(HintsSelectionFragment.Hints.COLOR);
        idle();
        // Figure 0 is already filled, so its colour has nothing left: after a second the hint is
        // still armed and the crystals are untouched.
        select(filled.color);
        idleFor(1000);
        assertEquals(HintsSelectionFragment.Hints.COLOR, field(game, "hint"));
        assertEquals(10, UserInfo.getInstance().getCristalsCount());
    }

    @Test
    public void tooFewCrystalsAskToOpenTheStore() {
        // 4 crystals are below the 5 a colour hint costs, so selecting it raises the
        // absent-crystals alert; its positive answer opens the store with the game mode and leaves
        // no hint armed.
        View dialog = hints(4);
        dialog.findViewById(R.id.colorButton).performClick();
        dialog.findViewById(R.id.selectButton).performClick();
        assertEquals(string(R.string.alert_absent_crystals), alertMessage());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(GameMode.NORMAL, store.getSerializableExtra("Game_mode"));
        assertNull(field(game, "hint"));
        assertEquals(4, UserInfo.getInstance().getCristalsCount());
    }
}
