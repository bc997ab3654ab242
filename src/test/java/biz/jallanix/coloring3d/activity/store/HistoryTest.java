/*
 * Checks the history lists built from saved StoreEvent and AchiveEvent rows. Events are saved with
 * fixed timestamps before the screen opens. Rows are then read by position once the list, which
 * fills after the screen starts, reaches the expected count. Purchases list newest first; on the
 * achievements screen, page 0 lists the user's titles newest first and page 1 lists friends'
 * titles oldest first.
 */
package biz.jallanix.coloring3d.activity.store;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.Screens;
import biz.jallanix.coloring3d.activity.MainMenuActivity;
import biz.jallanix.coloring3d.activity.levels.LevelSelectActivity;
import biz.jallanix.coloring3d.model.AchiveEvent;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.model.StoreEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class HistoryTest extends Screens {

    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void everyStoreEventNewestFirstWithTextDateAndImage() {
        launch();
        StoreEvent crystals = new StoreEvent();
        crystals.setEventType(StoreEvent.StoreEventType.CRISTALS_BUY);
        crystals.setValue(100);
        // 1000000000000 ms against 1100000000000 ms puts the levels purchase 100000000000 ms
        // later, so it must be row 0.
        crystals.setDate(new Date(1000000000000L));
        crystals.save();
        StoreEvent levels = new StoreEvent();
        levels.setEventType(StoreEvent.StoreEventType.LEVELS_BUY);
        levels.setValue(2);
        levels.setValue2(2);
        levels.setDate(new Date(1100000000000L));
        levels.save();

        HistoryActivity history = open(new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class));
        RecyclerView list = (RecyclerView) history.findViewById(R.id.recycler_view);
        // A RecyclerView has no children until its adapter is filled and laid out, so the test
        // waits for both rows. getChildAt counts rows on screen, which match adapter positions
        // here only because both rows fit.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Bought 2 levels", row(list, 0, R.id.info_text));
        assertEquals("Bought 100 crystals", row(list, 1, R.id.info_text));
        // Formats with the default locale and time zone, exactly as expected of the row, instead
        // of hard-coding a clock time that would shift between machines.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(levels.getDate()),
                row(list, 0, R.id.date_text));
        waitUntil(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.imageView)).getDrawable() != null);
    }

    /**
     * Saves one title grant, with the title name as value and its index as value2.
     */
    private static void title(String name, int index, long date) {
        AchiveEvent event = new AchiveEvent();
        event.setEventType(AchiveEvent.AchiveEventType.GRANT_NEW_MIND_TITLE);
        event.setValue(name);
        event.setValue2(index);
        event.setDate(new Date(date));
        event.save();
    }

    @Test
    public void achievementsListMyTitlesNewestFirstAndFriendsOldestFirst() {
        MainMenuActivity menu = launch();
        title("Beginner", 1, 1000000000000L);
        title("Apprentice", 2, 1100000000000L);
        // Picks Free mode directly through the menu's dialog callback to reach level select
        // without opening the dialog.
        menu.onDialogSelect(Constants.GameMode.FREE);
        LevelSelectActivity levels = follow(menu);
        levels.findViewById(R.id.achivePanelButton).performClick();
        AchivesActivity achives = follow(levels);
        idle();
        RecyclerView[] pages = new RecyclerView[2];
        // Pages are placed by their num argument and not by list order, because the order
        // getFragments returns need not match the pager.
        for (android.support.v4.app.Fragment fragment : achives.getSupportFragmentManager().getFragments()) {
            pages[fragment.getArguments().getInt("num")] = (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
        }
        waitUntil(() -> pages[0].getChildCount() == 2 && pages[1].getChildCount() == 2);
        assertEquals("You got the title Apprentice", row(pages[0], 0, R.id.info_text));
        assertEquals("You got the title Beginner", row(pages[0], 1, R.id.info_text));
        // The same two grants appear oldest first on the friends page, the reverse of page 0.
        assertEquals("Friend got the title Beginner", row(pages[1], 0, R.id.info_text));
        waitUntil(() -> ((ImageView) pages[0].getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);

        achives.findViewById(R.id.friendsButton).performClick();
        // The friends button must move the pager to page 1.
        assertEquals(1, ((android.support.v4.view.ViewPager) achives.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
