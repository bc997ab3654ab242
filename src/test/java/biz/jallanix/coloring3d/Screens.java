package biz.jallanix.coloring3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import biz.jallanix.coloring3d.activity.MainMenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: the app's static state reset for each test (each test has a new
 * application and database), screens opened from the intents the program builds, and the main
 * looper driven while io threads work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void resetStatics() throws Exception {
        Field settings = SettingsPref.class.getDeclaredField("ourInstance");
        settings.setAccessible(true);
        settings.set(null, null);
        ColoringApp.activitiesStatuses.clear();
    }

    @After
    public void destroyScreens() {
        // The game screen's drawing thread runs until its activity is destroyed.
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    /** Runs the launcher from a fresh database until it opens the main menu, and returns the menu. */
    protected MainMenuActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo.name;
        Activity splash = open(launcher, main);
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return open(next[0]);
    }

    protected <T extends Activity> T open(Intent intent) {
        return open(intent.getComponent().getClassName(), intent);
    }

    private <T extends Activity> T open(String className, Intent intent) {
        return this.<T>controller(className, intent).setup().get();
    }

    /** A screen built from the intent, destroyed after the test. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> ActivityController<T> controller(String className, Intent intent) {
        try {
            ActivityController<T> controller = Robolectric.buildActivity(
                    (Class<T>) Class.forName(className), intent);
            opened.add(controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that the given one started last, opened as the program would. */
    protected <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        return open(next);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Keeps the choreographer from drawing a frame whenever one is asked for, which moves the clock
     * on; animations then move only as far as the test moves the clock.
     */
    protected static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
    }

    /** With frames paused, moves the clock on in steps, with the frames due at each. */
    protected static void frames(long millis) {
        for (long time = 0; time < millis; time += 10) {
            idleFor(10);
        }
    }

    /** Lets io threads run and the main looper go on, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idleFor(50);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition never held");
    }

    protected static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    protected static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static CharSequence alertMessage() {
        return shadowOf(alert()).getMessage();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
