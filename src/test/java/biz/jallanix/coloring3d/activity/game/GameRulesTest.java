/*
 * Checks the rule each game mode applies when a figure is tapped. Easy fills every figure of the
 * chosen colour and hard clears all figures after a wrong colour. Free binds a figure's own colour
 * to whichever colour was chosen, one source per chosen colour.
 */
package biz.jallanix.coloring3d.activity.game;

import android.view.View;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.model.Constants.GameMode;
import biz.jallanix.coloring3d.model.Polygon;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class GameRulesTest extends GameTest {

    @Test
    public void easyFillsTheWholeColourGroup() {
        play(1, GameMode.EASY);
        start();
        List<Polygon> figures = figures();
        Polygon first = figures.get(0);
        fill(first);
        int filled = 0;
        for (Polygon figure : figures) {
            assertEquals(figure.color == first.color, figure.fill);
            filled += figure.fill ? 1 : 0;
        }
        // Stage 1 has exactly two figures of the first figure's colour, so one tap fills two.
        assertEquals(2, filled);
    }

    @Test
    public void hardClearsEveryFigureOnAWrongColour() {
        play(0, GameMode.HARD);
        start();
        List<Polygon> figures = figures();
        fill(figures.get(0));
        select(figures.get(0).color);
        // Tapping figure 1 with figure 0's colour is wrong, and in hard mode it also clears figure
        // 0, which was filled before.
        tap(figures.get(1));
        for (Polygon figure : figures) {
            assertFalse(figure.fill);
        }
    }

    @Test
    public void freeBindsASourceColourToTheChosenOneOnce() {
        play(0, GameMode.FREE);
        start();
        assertEquals(View.GONE, game.findViewById(R.id.hintsPanelButton).getVisibility());
        List<Polygon> figures = figures();
        int chosen = figures.get(1).color;
        select(chosen);
        tap(figures.get(0));
        waitUntil(() -> figures.get(0).fill);
        // colorMap keys each figure's own colour to the colour the player picked for it.
        Map<Integer, Integer> colours = field(game, "colorMap");
        assertEquals(Integer.valueOf(chosen), colours.get(figures.get(0).color));

        // the chosen colour is bound already, so another source colour cannot take it
        tap(figures.get(2));
        idleFor(700);
        assertFalse(figures.get(2).fill);
        assertEquals(1, colours.size());

        select(figures.get(2).color);
        tap(figures.get(2));
        waitUntil(() -> figures.get(2).fill);
        assertTrue(colours.containsKey(figures.get(2).color));
    }
}
