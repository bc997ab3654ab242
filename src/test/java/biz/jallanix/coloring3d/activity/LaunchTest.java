/*
 * Checks the splash screen's seeding on a first launch and its loading on later ones against the
 * database. The test instance subscribes to EventBus and records each ProgressEvent value. Tests
 * that need the values register before launching and unregister in finally. Others hold the
 * seeding back with an open transaction, or pause the choreographer to control the splash's
 * timing.
 */
package biz.jallanix.coloring3d.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.Screens;
import biz.jallanix.coloring3d.SettingsPref;
import biz.jallanix.coloring3d.model.Level;
import biz.jallanix.coloring3d.model.Stage;
import biz.jallanix.coloring3d.model.StoreEvent;
import biz.jallanix.coloring3d.model.UserInfo;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends Screens {

    /**
     * Written by onEvent and read by the test thread, so both sides lock it.
     */
    private final List<Float> progress = new ArrayList<>();

    public void onEvent(SplashActivity.ProgressEvent event) {
        synchronized (progress) {
            progress.add(event.progress);
        }
    }

    @Test
    public void firstLaunchSeedsLevelsStagesAndPolygonsThenOpensTheMainMenu() {
        EventBus.getDefault().register(this);
        try {
            assertEquals(MainMenuActivity.class, launch().getClass());
        } finally {
            EventBus.getDefault().unregister(this);
        }

        // 8 levels of 10 stages each give the 80 stages, named from "1.1" to "8.10".
        assertEquals(8, new Select().from(Level.class).execute().size());
        List<Stage> stages = new Select().from(Stage.class).orderBy("orderIndex").execute();
        assertEquals(80, stages.size());
        assertEquals("1.1", stages.get(0).getName());
        assertEquals("8.10", stages.get(79).getName());
        assertEquals("Level 8", stages.get(79).getLevel().getName());
        // union.json holds 3 figures for "1-1" and 12 for "8-4"
        assertEquals(3, stages.get(0).getPolygons().size());
        // Index 73 is the fourth stage of level 8, whose stages start at index 70.
        assertEquals(12, stages.get(73).getPolygons().size());
        // One event per stage: 80 events rising by 100 / 80 = 1.25 percent each, ending at 100.
        assertEquals(80, progress.size());
        assertEquals(1.25f, progress.get(0), 0f);
        assertEquals(100f, progress.get(79), 0f);
    }

    @Test
    public void theMainMenuOpensOnceWhenTheDataArrivesDuringALogoTurn() throws InterruptedException {
        // the logo turns only as the clock moves on, so the data can arrive in the middle of a turn
        pauseFrames();
        SplashActivity splash;
        // the open transaction holds the seeding back until the intro is over and the logo turns
        ActiveAndroid.beginTransaction();
        try {
            splash = open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            // Three seconds of frames in 10 ms steps play the intro and start the logo turning
            // while the seeding waits on the transaction.
            frames(3000);
        } finally {
            ActiveAndroid.endTransaction();
        }
        // the clock all but stands still while the data is seeded and loaded
        while (!(boolean) field(splash, "dataLoaded")) {
            Thread.sleep(10);
            idleFor(1);
        }
        // Four seconds of frames let the turn in progress finish and the menu open.
        frames(4000);
        assertEquals(MainMenuActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The first read removed the menu's intent, so a second start of the menu would show up
        // here.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void seedingThatOutlivesTheSplashIsNotRepeated() {
        // the logo would otherwise keep turning, with no data to stop it
        pauseFrames();
        EventBus.getDefault().register(this);
        try {
            ActivityController<SplashActivity> splash = controller(SplashActivity.class.getName(),
                    new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
            splash.setup();
            waitUntil(() -> {
                synchronized (progress) {
                    return !progress.isEmpty();
                }
            });
            // The splash is destroyed after the first progress event, while the seeding is still
            // going; the wait below lets it finish without the screen.
            splash.pause().stop().destroy();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        waitUntil(() -> SettingsPref.getInstance(RuntimeEnvironment.getApplication()).isDataInitialized());

        // A second launch must see the data as initialised, so the counts stay at 8 and 80.
        launch();
        assertEquals(8, new Select().from(Level.class).execute().size());
        assertEquals(80, new Select().from(Stage.class).execute().size());
    }

    @Test
    public void laterLaunchLoadsTheProgressWithoutSeedingAgain() {
        launch();
        // Stages 0 and 11 are finished with 600 each, giving a score count of 1200; one LEVELS_BUY
        // event with value 2 gives a bought level count of 2.
        Stage first = new Select().from(Stage.class).where("orderIndex = ?", 0).executeSingle();
        first.setFinish(true);
        first.setScore(600);
        first.save();
        Stage second = new Select().from(Stage.class).where("orderIndex = ?", 11).executeSingle();
        second.setFinish(true);
        second.setScore(600);
        second.save();
        StoreEvent bought = new StoreEvent();
        bought.setEventType(StoreEvent.StoreEventType.LEVELS_BUY);
        bought.setValue(2);
        bought.setDate(new Date());
        bought.save();

        SplashActivity splash = open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        // On a later launch the percentage stays invisible, since there is no seeding to report.
        assertEquals(View.INVISIBLE, ((TextView) splash.findViewById(R.id.splash_percent)).getVisibility());
        waitUntil(() -> shadowOf(splash).getNextStartedActivity() != null);

        assertEquals(8, new Select().from(Level.class).execute().size());
        assertEquals(80, new Select().from(Stage.class).execute().size());
        assertEquals(1200, UserInfo.getInstance().getScoreCount());
        // The current stage is 12, the one after the last finished stage 11; it lies in level
        // index 1, which holds stages 10 to 19.
        assertEquals(12, UserInfo.getInstance().getCurrentStageIndex());
        assertEquals(1, UserInfo.getInstance().getCurrentLevelIndex());
        assertEquals(1, UserInfo.getInstance().getMindTitleIndex());
        assertEquals(2, UserInfo.getInstance().getBuyedLevelCount());
    }
}
