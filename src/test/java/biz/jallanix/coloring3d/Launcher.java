/*
 * Each pass of the loop sleeps briefly so background threads can work, then moves the main
 * looper's clock on 50 ms. It prints the current activity's visible texts when they change and
 * opens whatever activity was started next. Once the menu is reached, or the passes run out, two
 * more seconds run and the final screen and any showing dialog are printed.
 */
package biz.jallanix.coloring3d;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host here: the application and the launcher activity
 * that the manifest names, on a fresh database, followed until the main menu shows. Each screen
 * reached is printed with its texts. Run by the README's start command, not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity in this package that answers ACTION_MAIN with the launcher
        // category; get(0) throws if the manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());

        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        String shown = "";
        // At most 600 passes of 50 ms of looper time, which is 30 s; the loop ends early as soon
        // as MainMenuActivity is current.
        for (int step = 0; step < 600 && !activity.getClass().getSimpleName().equals("MainMenuActivity"); step++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            String texts = activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView());
            // Printing only on change keeps a screen that stays the same across passes from being
            // repeated.
            if (!texts.equals(shown)) {
                System.out.println(texts);
                shown = texts;
            }
            // getNextStartedActivity removes the intent it returns, so each start is followed only
            // once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println(activity.getClass().getSimpleName() + ": " + texts(activity.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Collects only visible TextViews with text, buttons included since they are TextViews.
        // Children are walked depth first, so the texts come out in layout order.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
