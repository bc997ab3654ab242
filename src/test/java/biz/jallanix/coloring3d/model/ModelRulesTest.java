/*
 * Checks model rules against the database and UserInfo. These cover aggregations over stages and
 * purchase events, score ranges of mind titles, polygon parsing and containment, event-type
 * serializers with their fallbacks, UserInfo persistence, and level and stage locking. The helpers
 * save rows directly, so each test builds only the data its rules read.
 */
package biz.jallanix.coloring3d.model;

import android.content.res.Resources;

import biz.jallanix.coloring3d.Screens;
import biz.jallanix.coloring3d.model.serializers.AchiveEventTypeSerializer;
import biz.jallanix.coloring3d.model.serializers.StoreEventTypeSerializer;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ModelRulesTest extends Screens {

    private static Stage stage(int orderIndex, boolean finish, int score) {
        Stage stage = new Stage();
        stage.setOrderIndex(orderIndex);
        stage.setFinish(finish);
        stage.setScore(score);
        stage.save();
        return stage;
    }

    private static StoreEvent event(StoreEvent.StoreEventType type, int value) {
        StoreEvent event = new StoreEvent();
        event.setEventType(type);
        event.setValue(value);
        event.setDate(new Date());
        event.save();
        return event;
    }

    @Test
    public void aggregationsOfProgressAndPurchases() {
        // With no rows, every aggregation must give 0 instead of failing.
        assertEquals(0, ModelAggregations.getCurrentStageIndex());
        assertEquals(0, ModelAggregations.getCurrentLevelIndex());
        assertEquals(0, ModelAggregations.getScoreCount());
        assertEquals(0, ModelAggregations.getBuyedLevelsCount());

        stage(0, true, 100);
        stage(12, true, 200);
        stage(13, false, 0);
        event(StoreEvent.StoreEventType.LEVELS_BUY, 2);
        event(StoreEvent.StoreEventType.LEVELS_BUY, 1);
        event(StoreEvent.StoreEventType.CRISTALS_BUY, 100);
        // Scores add to 100 + 200 = 300. Bought levels add to 2 + 1 = 3, and the crystal purchase
        // does not count toward bought levels.
        assertEquals(13, ModelAggregations.getCurrentStageIndex());
        assertEquals(1, ModelAggregations.getCurrentLevelIndex());
        assertEquals(300, ModelAggregations.getScoreCount());
        assertEquals(3, ModelAggregations.getBuyedLevelsCount());
    }

    @Test
    public void mindTitlesCoverAThousandPointsEach() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Each title spans 1000 points: 0 and 999 both give index 0, 1000 gives index 1, and 16500
        // falls in 16000 to 16999.
        assertEquals(0, MindTitle.findMindTitle(0).getOrderIndex());
        assertEquals(0, MindTitle.findMindTitle(999).getOrderIndex());
        assertEquals(1, MindTitle.findMindTitle(1000).getOrderIndex());
        // 80 stages at 200 points reach the last title
        assertEquals("Legend", MindTitle.findMindTitle(80 * 200).getName(resources));
        assertEquals(16000, MindTitle.findMindTitle(16500).getFromRange());
        assertEquals(16999, MindTitle.findMindTitle(16500).getToRange());
    }

    @Test
    public void polygonParsesItsPointsAndContainsOnlyItsInside() {
        Polygon square = new Polygon();
        // Points are fractions of the side, and contain scales them by the size of 100, so the
        // square spans 25 to 75. Points on its edges (x 75, y 25) count as outside, like (10,50)
        // and (90,90).
        square.strPoints = "0.25,0.25;0.75,0.25;0.75,0.75;0.25,0.75";
        assertEquals(4, square.getPoints().size());
        assertEquals(0.75, square.getPoints().get(2).x, 0);
        assertEquals(0.75, square.getPoints().get(3).y, 0);
        assertTrue(square.contain(50, 50, 100));
        assertFalse(square.contain(10, 50, 100));
        assertFalse(square.contain(90, 90, 100));
        assertFalse(square.contain(50, 25, 100));
        assertFalse(square.contain(75, 50, 100));
    }

    @Test
    public void everyEventTypeSurvivesTheDatabaseAndUnknownValuesFallBack() {
        for (StoreEvent.StoreEventType type : StoreEvent.StoreEventType.values()) {
            // Each StoreEventType is saved and loaded back by id through its serializer.
            long id = event(type, 1).getId();
            assertEquals(type, StoreEvent.load(StoreEvent.class, id).getEventType());
        }
        AchiveEvent title = new AchiveEvent();
        title.setEventType(AchiveEvent.AchiveEventType.GRANT_NEW_MIND_TITLE);
        title.setDate(new Date());
        title.save();
        // The title grant must be stored as 0 in the eventType column.
        assertEquals(1, new Select().from(AchiveEvent.class).where("eventType = ?", 0).execute().size());

        // Unknown codes fall back: 99 gives CRISTALS_BUY, 7 gives GRANT_NEW_MIND_TITLE and 9 gives
        // EASY. A null type serializes to null.
        assertEquals(StoreEvent.StoreEventType.CRISTALS_BUY, new StoreEventTypeSerializer().deserialize(99));
        assertEquals(AchiveEvent.AchiveEventType.GRANT_NEW_MIND_TITLE, new AchiveEventTypeSerializer().deserialize(7));
        assertEquals(Constants.GameMode.EASY, Constants.GameMode.fromValue(9));
        assertEquals(null, new StoreEventTypeSerializer().serialize(null));
    }

    @Test
    public void theUsersProgressSurvivesARestart() {
        UserInfo.getInstance().setScoreCount(2100);
        UserInfo.getInstance().setCristalsCount(4);
        UserInfo.getInstance().setMindTitleIndex(2);
        // Initializing again reads UserInfo back from storage, so the setters above must already
        // have stored their values.
        UserInfo.initialize(RuntimeEnvironment.getApplication());
        assertEquals(2100, UserInfo.getInstance().getScoreCount());
        assertEquals(4, UserInfo.getInstance().getCristalsCount());
        assertEquals(2, UserInfo.getInstance().getMindTitleIndex());
    }

    @Test
    public void levelsAndStagesLockBuyAndFinishAgainstTheUsersProgress() {
        UserInfo.getInstance().setCurrentLevelIndex(1);
        UserInfo.getInstance().setCurrentStageIndex(12);
        UserInfo.getInstance().setBuyedLevelCount(1);
        // These levels are never saved and only orderIndex is set, so every answer below comes
        // from the three UserInfo values set above.
        Level[] levels = new Level[5];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new Level();
            levels[i].setOrderIndex(i);
        }
        assertTrue(levels[0].isFinished());
        assertFalse(levels[0].isLock());
        assertFalse(levels[1].isFinished());
        assertFalse(levels[1].isLock());
        assertTrue(levels[2].isLock());
        assertTrue(levels[3].isBuyed());
        assertFalse(levels[4].isBuyed());

        // With the current stage at 12, stage 12 stays open and stage 13 is locked.
        assertFalse(stage(12, false, 0).isLock());
        assertTrue(stage(13, false, 0).isLock());
    }
}
