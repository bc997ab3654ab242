package biz.jallanix.coloring3d.activity.game;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.Screens;
import biz.jallanix.coloring3d.model.Constants.GameMode;
import biz.jallanix.coloring3d.model.Polygon;
import biz.jallanix.coloring3d.model.Stage;

import com.activeandroid.query.Select;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the game screen on a seeded stage, presses Start, and taps figures with colours chosen in
 * the toolbar.
 */
public abstract class GameTest extends Screens {

    @Override
    protected biz.jallanix.coloring3d.activity.MainMenuActivity launch() {
        launched = true;
        return super.launch();
    }

    protected GameActivity game;
    protected ActivityController<GameActivity> gameController;
    private boolean launched;

    protected GameActivity play(int orderIndex, GameMode mode) {
        if (!launched) {
            launch();
            launched = true;
        }
        Stage stage = new Select().from(Stage.class).where("orderIndex = ?", orderIndex).executeSingle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("Game_mode", mode).putExtra("Game_stage_id", stage.getId());
        ActivityController<GameActivity> controller = controller(GameActivity.class.getName(), intent);
        gameController = controller;
        game = controller.create().get();
        // On a device the first layout comes a frame after the io thread has read the stage; the
        // main looper stays still meanwhile, as it does between onCreate and onStart.
        for (int i = 0; i < 500 && (figures().isEmpty() || field(game, "stage") == null); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        controller.start().postCreate(null).resume().visible();
        waitUntil(() -> colourButtons().size() > 0 && field(game, "thread") != null);
        return game;
    }

    protected void start() {
        game.findViewById(R.id.startGameButton).performClick();
        idle();
    }

    protected List<Polygon> figures() {
        return field(game, "polygons");
    }

    protected List<View> colourButtons() {
        List<View> buttons = new ArrayList<>();
        ViewGroup grid = (ViewGroup) game.findViewById(R.id.colorGrid);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            buttons.add(grid.getChildAt(i));
        }
        return buttons;
    }

    protected void select(int colour) {
        for (View button : colourButtons()) {
            if ((int) button.getTag() == colour) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no colour button " + Integer.toHexString(colour));
    }

    /** Taps the middle of the figure, where the game screen draws it. */
    protected void tap(Polygon figure) {
        double x = 0;
        double y = 0;
        for (Polygon.PolygonPoint point : figure.getPoints()) {
            x += point.x / figure.getPoints().size();
            y += point.y / figure.getPoints().size();
        }
        int size = field(game, "stageSize");
        int left = field(game, "touchHorOffset");
        int top = field(game, "touchVerOffset");
        tap(game.findViewById(R.id.imageView3), (float) (x * size + left), (float) (y * size + top));
    }

    /** Selects the figure's colour, taps it and waits for its fill animation to end. */
    protected void fill(Polygon figure) {
        select(figure.color);
        tap(figure);
        waitUntil(() -> figure.fill);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
