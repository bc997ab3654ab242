/*
 * Checks the level pager reached from the main menu in normal mode. The first level is open, shows
 * its score, crystal and title gifts, and a tap opens its stages. A locked level and an unbought
 * one shake and open nothing. Pages are found among the fragments by their level's order index.
 */
package biz.jallanix.coloring3d.activity.levels;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.Screens;
import biz.jallanix.coloring3d.activity.MainMenuActivity;
import biz.jallanix.coloring3d.model.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LevelSelectTest extends Screens {

    /**
     * Choosing normal mode on the main menu starts the level screen, and follow returns that
     * started activity.
     */
    private LevelSelectActivity openLevels() {
        MainMenuActivity menu = launch();
        menu.onDialogSelect(Constants.GameMode.NORMAL);
        return follow(menu);
    }

    /**
     * The pager can hold several page fragments at once, so the page is matched by its level
     * rather than taken alone; the jump is unanimated and idle lets the pager build it.
     */
    private static LevelSelectActivity.LevelFragment page(LevelSelectActivity activity, int orderIndex) {
        ((ViewPager) activity.findViewById(R.id.vp_pager)).setCurrentItem(orderIndex, false);
        idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LevelSelectActivity.LevelFragment
                    && ((LevelSelectActivity.LevelFragment) fragment).level.getOrderIndex() == orderIndex) {
                return (LevelSelectActivity.LevelFragment) fragment;
            }
        }
        throw new AssertionError("no page " + orderIndex);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void anUnlockedBoughtLevelShowsItsGiftsAndOpensStageSelect() {
        LevelSelectActivity activity = openLevels();
        assertEquals(8, ((ViewPager) activity.findViewById(R.id.vp_pager)).getAdapter().getCount());
        View first = page(activity, 0).getView();
        assertEquals("Level 1", text(first, R.id.tv_name));
        assertEquals(" + 1000", text(first, R.id.scoreGiftText));
        assertEquals(" + 1", text(first, R.id.cristalsGiftText));
        assertEquals("Beginner", text(first, R.id.titleGiftText));
        assertEquals(View.GONE, first.findViewById(R.id.lockLevelView).getVisibility());

        first.findViewById(R.id.content).performClick();
        Intent stages = shadowOf(activity).getNextStartedActivity();
        assertEquals(StageSelectActivity.class.getName(), stages.getComponent().getClassName());
        // The stage screen gets the level's id under "level" and the mode under "Game_mode".
        assertEquals(page(activity, 0).level.getId(), stages.getSerializableExtra("level"));
        assertEquals(Constants.GameMode.NORMAL, stages.getSerializableExtra("Game_mode"));
    }

    @Test
    public void lockedAndUnboughtLevelsShakeAndDoNotOpen() {
        LevelSelectActivity activity = openLevels();
        View locked = page(activity, 1).getView();
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lockLevelView).getVisibility());
        locked.findViewById(R.id.content).performClick();
        assertNotNull(locked.getAnimation());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Level orderIndex 3 is not locked but not bought: the buy view shows instead of the lock,
        // and a tap shakes it the same way.
        View unbought = page(activity, 3).getView();
        assertEquals(View.VISIBLE, unbought.findViewById(R.id.buyLevelView).getVisibility());
        assertEquals(View.GONE, unbought.findViewById(R.id.lockLevelView).getVisibility());
        unbought.findViewById(R.id.content).performClick();
        assertNotNull(unbought.getAnimation());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
