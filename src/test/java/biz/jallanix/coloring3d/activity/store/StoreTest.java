/*
 * Walks from the main menu through level select into the store and checks the crystal and
 * level-pack pages. It then taps a crystal pack while billing answers unpaid. Pages are found by
 * their num argument. After the tap, no crystals are credited, but a CRISTALS_BUY event of 200 is
 * recorded. Finally the last view on the screen opens the purchase history.
 */
package biz.jallanix.coloring3d.activity.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.Screens;
import biz.jallanix.coloring3d.activity.MainMenuActivity;
import biz.jallanix.coloring3d.activity.levels.LevelSelectActivity;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.model.StoreEvent;
import biz.jallanix.coloring3d.model.UserInfo;

import com.activeandroid.query.Select;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StoreTest extends Screens {

    /**
     * Fails with an AssertionError naming the page number when no store fragment carries that num,
     * instead of a later NullPointerException.
     */
    private static ListView page(StoreActivity store, int num) {
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof StoreActivity.StoreFragmentFragment
                    && fragment.getArguments().getInt("num") == num) {
                return ((ListFragment) fragment).getListView();
            }
        }
        throw new AssertionError("no page " + num);
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void crystalsAndLevelsPagesHandTheSkuToBillingWhichAnswersUnpaid() {
        MainMenuActivity menu = launch();
        menu.onDialogSelect(Constants.GameMode.EASY);
        LevelSelectActivity levels = follow(menu);
        levels.findViewById(R.id.shopPanelButton).performClick();
        StoreActivity store = follow(levels);
        idle();

        ListView crystals = page(store, 0);
        assertEquals(4, crystals.getAdapter().getCount());
        assertEquals("Crystals 100", row(crystals, 0, R.id.itemName));
        assertEquals("1 usd", row(crystals, 0, R.id.itemPrice));
        ListView levelPacks = page(store, 1);
        assertEquals(3, levelPacks.getAdapter().getCount());
        assertEquals("2 Levels", row(levelPacks, 1, R.id.itemName));
        waitUntil(() -> ((ImageView) crystals.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null
                && ((ImageView) levelPacks.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);

        // Taps 5 pixels into the card of row 1; the recorded value of 200 ties that row to the
        // 200-crystal pack.
        tap(crystals.getChildAt(1).findViewById(R.id.cardView), 5, 5);
        idle();
        assertEquals(0, UserInfo.getInstance().getCristalsCount());
        // Takes the first StoreEvent row; the tap is expected to have written exactly this one
        // CRISTALS_BUY event even though the crystal count stays 0.
        StoreEvent event = new Select().from(StoreEvent.class).executeSingle();
        assertEquals(StoreEvent.StoreEventType.CRISTALS_BUY, event.getEventType());
        assertEquals(200, event.getValue());

        store.findViewById(R.id.levelsButton).performClick();
        assertEquals(1, ((ViewPager) store.findViewById(R.id.viewPager)).getCurrentItem());
        // The history button is found by position as the last child of the screen root, so adding
        // a view after it breaks this step.
        ViewGroup screen = (ViewGroup) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertEquals(HistoryActivity.class, follow(store).getClass());
    }
}
