/*
 * Checks the card shown when a stage ends and what it awards: points, a crystal and its store
 * event on a level's tenth stage, and a new title with its own card. It also checks that free mode
 * and replays award nothing, and that sharing and the social buttons work. Most tests skip the
 * colouring and put EndGameFragment straight into the preview slot through endCard, which waits
 * out the card's fade-in. Score, crystals and title are read back from UserInfo, and events from
 * the database.
 */
package biz.jallanix.coloring3d.activity.game;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.model.AchiveEvent;
import biz.jallanix.coloring3d.model.Constants.GameMode;
import biz.jallanix.coloring3d.model.MindTitle;
import biz.jallanix.coloring3d.model.Polygon;
import biz.jallanix.coloring3d.model.Stage;
import biz.jallanix.coloring3d.model.StoreEvent;
import biz.jallanix.coloring3d.model.UserInfo;

import com.activeandroid.query.Select;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EndCardTest extends GameTest {

    /**
     * The fragment held by the preview slot, where the game places the end card and, after it, the
     * title card.
     */
    private Fragment card() {
        return game.getSupportFragmentManager().findFragmentById(R.id.previewLayout);
    }

    /** The end card of a stage, as the game shows it once the last figure is filled. */
    private EndGameFragment endCard(int orderIndex, GameMode mode) {
        play(orderIndex, mode);
        start();
        Stage stage = field(game, "stage");
        // commitNow builds the card before returning, and the card makes its award as it is shown,
        // so callers can assert on UserInfo at once.
        game.getSupportFragmentManager().beginTransaction()
                .replace(R.id.previewLayout, EndGameFragment.newInstance(mode, stage.getId())).commitNow();
        // the card's buttons take taps once they have faded in
        idleFor(4000);
        return (EndGameFragment) card();
    }

    @Test
    public void fillingTheLastFigureShowsTheEndCardWithItsAwardAndNextClosesTheGame() {
        play(0, GameMode.NORMAL);
        start();
        for (Polygon figure : figures()) {
            fill(figure);
        }
        // Filling the last of the three figures ends the stage, and the game swaps in the end card
        // by itself; the wait covers the fill animation and that swap.
        waitUntil(() -> card() instanceof EndGameFragment);
        // Stage 0 in normal mode is worth 100 points, moves the player to stage index 1 and saves
        // the stage as finished with that score and mode.
        assertEquals(100, UserInfo.getInstance().getScoreCount());
        assertEquals(1, UserInfo.getInstance().getCurrentStageIndex());
        Stage stage = new Select().from(Stage.class).where("orderIndex = ?", 0).executeSingle();
        assertTrue(stage.isFinish());
        assertEquals(100, stage.getScore());
        assertEquals(GameMode.NORMAL, stage.getFinishedMode());
        View view = card().getView();
        assertEquals("+100", text(view, R.id.pointsCountText));
        assertEquals(View.GONE, view.findViewById(R.id.cristalsCountText).getVisibility());

        // Next takes taps only after the fade-in, and pressing it closes the game.
        idleFor(4000);
        view.findViewById(R.id.nextButton).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void aLevelsTenthStageGrantsACrystalAndItsStoreEvent() {
        // Stage orderIndex 9 is the tenth of the first level. In hard mode it shows +200, grants
        // one crystal, moves the player to level index 1 and writes one grant event of value 1.
        View view = endCard(9, GameMode.HARD).getView();
        assertEquals("+200", text(view, R.id.pointsCountText));
        assertEquals(View.VISIBLE, view.findViewById(R.id.cristalsCountText).getVisibility());
        assertEquals(200, UserInfo.getInstance().getScoreCount());
        assertEquals(1, UserInfo.getInstance().getCristalsCount());
        assertEquals(1, UserInfo.getInstance().getCurrentLevelIndex());
        List<StoreEvent> events = new Select().from(StoreEvent.class).execute();
        assertEquals(1, events.size());
        assertEquals(StoreEvent.StoreEventType.CRISTALS_GRANT_BY_LEVEL, events.get(0).getEventType());
        assertEquals(1, events.get(0).getValue());
    }

    @Test
    public void freeModeAndReplaysAwardNothing() {
        // Free mode hides the points line and leaves the score, the crystals and the stage's
        // finished flag untouched.
        View free = endCard(9, GameMode.FREE).getView();
        assertEquals(View.GONE, free.findViewById(R.id.pointsCountText).getVisibility());
        assertEquals(0, UserInfo.getInstance().getScoreCount());
        assertEquals(0, UserInfo.getInstance().getCristalsCount());
        assertEquals(false, ((Stage) field(game, "stage")).isFinish());

        Stage stage = field(game, "stage");
        // A finished stage shown again on a fresh easy-mode card stands for a replay: there is
        // still no points line, no score and no store event.
        stage.setFinish(true);
        stage.save();
        game.getSupportFragmentManager().beginTransaction()
                .replace(R.id.previewLayout, EndGameFragment.newInstance(GameMode.EASY, stage.getId())).commitNow();
        assertEquals(View.GONE, card().getView().findViewById(R.id.pointsCountText).getVisibility());
        assertEquals(0, UserInfo.getInstance().getScoreCount());
        assertEquals(0, new Select().from(StoreEvent.class).execute().size());
    }

    @Test
    public void aNewTitleIsGrantedOnceAndShownOnTheTitleCard() throws InterruptedException {
        // launch comes first so the score can be set on a seeded UserInfo; play then sees launched
        // set and skips its own launch, so the 950 points carry into the stage.
        launch();
        UserInfo.getInstance().setScoreCount(950);
        EndGameFragment card = endCard(0, GameMode.NORMAL);
        // the title is looked up on an io thread and handed to the card on the main thread
        waitUntil(() -> field(card, "granded") != null);
        View view = card.getView();
        // 950 + 100 = 1050 reaches the first title: one achievement event with value "Beginner"
        // and value2 1, and the title index becomes 1.
        AchiveEvent event = new Select().from(AchiveEvent.class).executeSingle();
        assertEquals("Beginner", event.getValue());
        assertEquals(1, event.getValue2());
        assertEquals(1, UserInfo.getInstance().getMindTitleIndex());

        // Next replaces the end card with the title card for the new title; that card's own Next,
        // once its buttons have appeared, closes the game.
        view.findViewById(R.id.nextButton).performClick();
        idleFor(300);
        assertTrue(card() instanceof TitleNewFragment);
        assertEquals("Beginner", text(card().getView(), R.id.levelName));
        idleFor(3600);
        card().getView().findViewById(R.id.nextButton).performClick();
        assertTrue(game.isFinishing());

        // 1050 + 100 stays within the same title
        Stage next = new Select().from(Stage.class).where("orderIndex = ?", 1).executeSingle();
        game.getSupportFragmentManager().beginTransaction()
                .replace(R.id.previewLayout, EndGameFragment.newInstance(GameMode.NORMAL, next.getId())).commitNow();
        assertEquals(1150, UserInfo.getInstance().getScoreCount());
        // The sleep lets the io thread finish its title lookup and idle runs what it posted, so a
        // second grant would show up here as a second event.
        Thread.sleep(300);
        idle();
        assertEquals(1, new Select().from(AchiveEvent.class).execute().size());
    }

    @Test
    public void leavingTheTitleCardBeforeItsButtonsAppearIsSafe() {
        play(0, GameMode.NORMAL);
        start();
        // With frames held, the title card's buttons have not appeared after 300 ms of frames when
        // the card is removed. The long idle then runs the removed card's delayed work, which must
        // not throw, and the slot must end up empty.
        pauseFrames();
        game.getSupportFragmentManager().beginTransaction()
                .replace(R.id.previewLayout, TitleNewFragment.newInstance(MindTitle.findMindTitle(1000))).commitNow();
        frames(300);
        game.getSupportFragmentManager().beginTransaction().remove(card()).commitNow();
        idleFor(3600);
        assertNull(card());
    }

    @Test
    public void shareSavesThePngOfTheCardAndOpensTheChooserAndSocialSharesShowTheRefusal() throws IOException {
        View view = endCard(0, GameMode.NORMAL).getView();
        // Share writes the card to a file and starts a chooser around a send intent whose stream
        // points at that file.
        view.findViewById(R.id.share_button).performClick();
        idleFor(300);
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(png)) {
            assertEquals(4, in.read(magic));
        }
        // The PNG signature is one non-ASCII byte followed by the letters PNG, hence the offset of
        // 1.
        assertEquals("PNG", new String(magic, 1, 3, "US-ASCII"));

        int[] buttons = {R.id.vk_button, R.id.fb_button, R.id.tw_button};
        String[] refusals = {"VK sign-in is not available", "Facebook sign-in is not available",
                "Twitter sign-in is not available"};
        // Each social button answers with an alert carrying its sign-in refusal; dismissing it
        // lets the next alert be matched.
        for (int i = 0; i < buttons.length; i++) {
            String refusal = refusals[i];
            idleFor(1500);
            view.findViewById(buttons[i]).performClick();
            waitUntil(() -> alert() != null && alert().isShowing() && refusal.equals(alertMessage().toString()));
            alert().dismiss();
        }
    }
}
