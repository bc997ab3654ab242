/*
 * Drives stage 0 through the game screen with the helpers of GameTest. It covers the preview
 * countdown, colouring with right and wrong colours, zoom and reset, and pausing during the
 * preview. It also covers a reload of the colour toolbar and a first layout that comes before the
 * stage is read. Each test starts from play, which waits until the figures, the colour buttons and
 * the game's thread exist.
 */
package biz.jallanix.coloring3d.activity.game;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.model.Constants.GameMode;
import biz.jallanix.coloring3d.model.Polygon;
import biz.jallanix.coloring3d.model.Stage;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ColourStageTest extends GameTest {

    @Test
    public void previewThenFillFiguresWithTheirColoursZoomAndReset() {
        play(0, GameMode.NORMAL);
        assertNotNull(((ImageView) game.findViewById(R.id.imageView)).getDrawable());
        // Readings 600 ms and 1600 ms after opening fall on consecutive seconds of the countdown,
        // so the second one must be exactly one less.
        idleFor(600);
        int countdown = Integer.parseInt(text(game.getWindow().getDecorView(), R.id.countdownTextView));
        idleFor(1000);
        assertEquals(countdown - 1, Integer.parseInt(text(game.getWindow().getDecorView(), R.id.countdownTextView)));
        start();
        assertNull(game.findViewById(R.id.startGameButton));

        List<Polygon> figures = figures();
        assertEquals(3, figures.size());
        assertEquals(3, colourButtons().size());
        fill(figures.get(0));

        // Figure 0's colour stays selected, and figure 1 needs a different one, so this tap is
        // wrong: the image view animates and figure 1 stays unfilled.
        select(figures.get(0).color);
        tap(figures.get(1));
        assertNotNull(game.findViewById(R.id.imageView3).getAnimation());
        idleFor(600);
        assertFalse(figures.get(1).fill);

        game.findViewById(R.id.zoomInButton).performClick();
        assertEquals(1.6f, (float) field(game, "ZOOM_SCALE"), 0.001f);
        game.findViewById(R.id.zoomOutButton).performClick();
        game.findViewById(R.id.zoomOutButton).performClick();
        assertEquals(1.4f, (float) field(game, "ZOOM_SCALE"), 0.001f);
        // Reset undoes earlier fills and puts every figure back on the notFilledpolygons list.
        game.findViewById(R.id.resetButton).performClick();
        assertFalse(figures.get(0).fill);
        assertTrue(((List<?>) field(game, "notFilledpolygons")).containsAll(figures));
    }

    @Test
    public void thePreviewCountdownStopsWhileTheGameIsPaused() {
        play(0, GameMode.NORMAL);
        // Paused for 11 s the preview never ends, yet it ends within 11 s of resuming, so the
        // remaining countdown is kept across the pause.
        gameController.pause();
        idleFor(11000);
        assertFalse(field(game, "started"));
        gameController.resume();
        idleFor(11000);
        assertTrue(field(game, "started"));
    }

    @Test
    public void aSecondLoadOfTheColoursKeepsOneButtonEach() {
        play(0, GameMode.NORMAL);
        Fragment toolbar = game.getSupportFragmentManager().findFragmentById(R.id.toolbarLayout);
        Object buttons = field(toolbar, "buttons");
        // Waiting for the toolbar's buttons object to be replaced shows the second load was
        // applied; three buttons remain, so a reload replaces the colour buttons instead of adding
        // to them.
        game.getSupportLoaderManager().getLoader(0).forceLoad();
        waitUntil(() -> field(toolbar, "buttons") != buttons);
        assertEquals(3, colourButtons().size());
    }

    @Test
    public void theScreenIsBuiltWhenItsFirstLayoutComesBeforeTheStageIsRead() {
        launch();
        Stage stage = new Select().from(Stage.class).where("orderIndex = ?", 0).executeSingle();
        ActivityController<GameActivity> controller = controller(GameActivity.class.getName(),
                new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                        .putExtra("Game_mode", GameMode.NORMAL).putExtra("Game_stage_id", stage.getId()));
        // the open transaction keeps the io thread from reading the stage until after the layout
        ActiveAndroid.beginTransaction();
        try {
            // setup creates, starts, resumes and shows the activity in one call, so its first
            // layout runs inside the transaction.
            game = controller.setup().get();
            idleFor(100);
        } finally {
            ActiveAndroid.endTransaction();
        }
        // After the transaction ends, the stage can be read; once the thread field is set, all
        // three figures must have been built.
        waitUntil(() -> field(game, "thread") != null);
        assertEquals(3, figures().size());
    }
}
