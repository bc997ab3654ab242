/*
 * Checks the stage grid of level 0: ten cells labelled with one-based level and stage numbers, and
 * locks on the cells past the current stage. A tap on an open cell starts the game with its stage
 * id, and a finished stage asks for confirmation first. Without a level, the screen closes.
 */
package biz.jallanix.coloring3d.activity.levels;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.Screens;
import biz.jallanix.coloring3d.activity.game.GameActivity;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.model.Level;
import biz.jallanix.coloring3d.model.Stage;
import biz.jallanix.coloring3d.model.UserInfo;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StageSelectTest extends Screens {

    /** The ten cells in stage order: three rows of three, then the wide one. */
    private static List<View> cells(StageSelectActivity activity) {
        LinearLayout grid = (LinearLayout) activity.findViewById(R.id.gridLayout);
        // The rows are added after the activity opens, so the helper waits for all four grid
        // children before walking them.
        waitUntil(() -> grid.getChildCount() == 4);
        List<View> cells = new ArrayList<>();
        for (int row = 0; row < 3; row++) {
            ViewGroup line = (ViewGroup) grid.getChildAt(row);
            for (int i = 0; i < line.getChildCount(); i++) {
                cells.add(line.getChildAt(i));
            }
        }
        cells.add(grid.getChildAt(3));
        return cells;
    }

    private StageSelectActivity openStages() {
        launch();
        Level level = new Select().from(Level.class).where("orderIndex = ?", 0).executeSingle();
        // The level goes by id under "level", together with the game mode.
        return open(new Intent(RuntimeEnvironment.getApplication(), StageSelectActivity.class)
                .putExtra("level", level.getId()).putExtra("Game_mode", Constants.GameMode.NORMAL));
    }

    @Test
    public void tenCellsWithOutlinesLockPastTheCurrentStageAndATapOpensTheGame() {
        StageSelectActivity activity = openStages();
        List<View> cells = cells(activity);
        assertEquals(10, cells.size());
        // Stage orderIndex 0 of level 0 reads "1.1" and orderIndex 9 reads "1.10".
        assertEquals("1.1", ((TextView) cells.get(0).findViewById(R.id.textView)).getText().toString());
        assertEquals("1.10", ((TextView) cells.get(9).findViewById(R.id.textView)).getText().toString());
        assertNotNull(((ImageView) cells.get(0).findViewById(R.id.imageView)).getDrawable());
        assertEquals(View.GONE, cells.get(0).findViewById(R.id.lockStageView).getVisibility());
        // With the current stage at index 0, only the first cell is open, and tapping the second
        // cell's lock starts nothing.
        assertEquals(View.VISIBLE, cells.get(1).findViewById(R.id.lockStageView).getVisibility());

        cells.get(1).findViewById(R.id.lockStageView).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The open cell takes its tap on frameLayout and starts the game with that stage's id.
        cells.get(0).findViewById(R.id.frameLayout).performClick();
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        Stage first = new Select().from(Stage.class).where("orderIndex = ?", 0).executeSingle();
        assertEquals(first.getId(), game.getSerializableExtra("Game_stage_id"));
    }

    @Test
    public void withoutALevelTheScreenCloses() {
        launch();
        // With no "level" extra, the activity finishes as it opens.
        StageSelectActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), StageSelectActivity.class)
                .putExtra("Game_mode", Constants.GameMode.NORMAL));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFinishedStageAsksBeforeItOpens() {
        StageSelectActivity activity = openStages();
        List<View> cells = cells(activity);
        Stage first = new Select().from(Stage.class).where("orderIndex = ?", 0).executeSingle();
        first.setFinish(true);
        first.save();
        // Stage 0 is saved as finished and the current stage moves past it, so stage 0 stays open
        // but counts as a replay.
        UserInfo.getInstance().setCurrentStageIndex(1);

        cells.get(0).findViewById(R.id.frameLayout).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(string(R.string.alert_start_finished_stage), alertMessage());
        // The game starts only on the alert's positive answer.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(GameActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
