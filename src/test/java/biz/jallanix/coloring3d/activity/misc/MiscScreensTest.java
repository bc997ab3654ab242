/*
 * Drives the profile, settings, how-to-play and info screens through Robolectric, starting each
 * test from the main menu. Each test launches the menu with the shared Screens helpers, clicks a
 * button and takes the screen that click opened. It then checks that screen's texts, dialogs,
 * stored preferences and database rows. Settings and profile rows are pressed through the parent
 * of their label, because the row carries the click handler. In this environment every social
 * sign-in is expected to fail with a refusal dialog.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.NavUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.Screens;
import biz.jallanix.coloring3d.activity.MainMenuActivity;
import biz.jallanix.coloring3d.model.Stage;
import biz.jallanix.coloring3d.model.UserInfo;
import biz.jallanix.coloring3d.social.Google;

import com.activeandroid.query.Select;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MiscScreensTest extends Screens {

    /**
     * Casts the found view to TextView, so an id that names another kind of view fails with
     * ClassCastException, and an id absent from the layout fails with NullPointerException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row around a label, whose android:onClick handles it. */
    private static void press(android.app.Activity activity, int labelId) {
        ((View) activity.findViewById(labelId).getParent()).performClick();
    }

    @Test
    public void profileOffersTheFourServicesAndEachShowsItsRefusal() {
        MainMenuActivity menu = launch();
        menu.findViewById(R.id.bt_profile).performClick();
        ProfileActivity profile = follow(menu);
        assertEquals("Google Play Games", text(profile, R.id.google_button_text));
        assertEquals("Facebook", text(profile, R.id.facebook_button_text));
        assertEquals("VK", text(profile, R.id.vk_button_text));
        assertEquals("Twitter", text(profile, R.id.twitter_button_text));

        press(profile, R.id.google_button_text);
        idle();
        assertEquals("Google Play services are not available (error 1).", alertMessage().toString());
        assertFalse(Google.getInstance().isConnected());

        int[] labels = {R.id.facebook_button_text, R.id.vk_button_text, R.id.twitter_button_text};
        String[] refusals = {"Facebook sign-in is not available", "VK sign-in is not available",
                "Twitter sign-in is not available"};
        // labels[i] pairs with refusals[i] by position, so both arrays must keep the same length
        // and order. waitUntil polls because the refusal dialog may appear after the press
        // returns. Each dialog is dismissed so that it is not still showing when the next service
        // is pressed.
        for (int i = 0; i < labels.length; i++) {
            // Copied into a local because the lambda below cannot capture the changing loop index
            // i.
            String refusal = refusals[i];
            press(profile, labels[i]);
            waitUntil(() -> alert().isShowing() && refusal.equals(alertMessage().toString()));
            alert().dismiss();
        }
        // After all three refusals the Facebook label still reads the service name, so a failed
        // sign-in must not turn it into the logout label.
        assertEquals("Facebook", text(profile, R.id.facebook_button_text));
    }

    @Test
    public void signingOutOfTwitterLastsBeyondTheScreen() {
        MainMenuActivity menu = launch();
        // Seeds a saved Twitter session before the profile opens, so the screen starts signed in
        // and shows the logout label. commit writes synchronously, so the values are in place
        // before the click.
        RuntimeEnvironment.getApplication().getSharedPreferences("TWITTER", Context.MODE_PRIVATE).edit()
                .putString("token", "token").putString("secret", "secret")
                .putLong("userid", 7).putString("username", "player").commit();
        menu.findViewById(R.id.bt_profile).performClick();
        ProfileActivity profile = follow(menu);
        assertEquals(string(R.string.logout), text(profile, R.id.twitter_button_text));
        press(profile, R.id.twitter_button_text);
        assertEquals("Twitter", text(profile, R.id.twitter_button_text));

        // The profile is opened again from the menu as a new screen, so reading "Twitter" there
        // shows that the sign-out was stored and not only redrawn on the old screen.
        menu.findViewById(R.id.bt_profile).performClick();
        assertEquals("Twitter", text(follow(menu), R.id.twitter_button_text));
    }

    @Test
    public void settingsStartAgainClearsProgressAndTheSwitchesPersist() {
        MainMenuActivity menu = launch();
        // Relies on a stage with orderIndex 0 already existing after launch; if there is none,
        // executeSingle gives null and the next line throws.
        Stage stage = new Select().from(Stage.class).where("orderIndex = ?", 0).executeSingle();
        stage.setFinish(true);
        stage.setScore(100);
        stage.save();
        UserInfo.getInstance().setScoreCount(100);
        UserInfo.getInstance().setCurrentStageIndex(1);
        menu.findViewById(R.id.bt_settings).performClick();
        SettingsActivity settings = follow(menu);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.startNewGameButton).getVisibility());

        settings.findViewById(R.id.startNewGameButton).performClick();
        assertEquals(string(R.string.alert_start_new_game), alertMessage());
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reads the private progressDialog field by reflection; the start-again work counts as
        // done once that field is back to null.
        waitUntil(() -> field(settings, "progressDialog") == null);
        assertEquals(0, UserInfo.getInstance().getScoreCount());
        assertEquals(0, UserInfo.getInstance().getCurrentStageIndex());
        assertEquals(0, new Select().from(Stage.class).where("finish = ?", true).execute().size());
        // stage is the object loaded before the reset, so its zero score shows the reset reached
        // that same instance and not only the database row.
        assertEquals(0, stage.getScore());

        assertEquals("Turn sound off", text(settings, R.id.tv_button_disable_sound));
        press(settings, R.id.tv_button_disable_sound);
        assertEquals("Turn sound on", text(settings, R.id.tv_button_disable_sound));
        assertEquals(R.drawable.ic_sound_enabled,
                shadowOf(((ImageView) settings.findViewById(R.id.iv_button_disable_sound)).getDrawable()).getCreatedFromResId());
        press(settings, R.id.tv_button_disable_music);
        assertEquals("Turn music on", text(settings, R.id.tv_button_disable_music));
        // Both switches are read back from settings_preferences with a default of false, so a key
        // that was never written fails the assertion.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                .getBoolean("music_disable", false));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("settings_preferences", Context.MODE_PRIVATE)
                .getBoolean("sound_disable", false));

        press(settings, R.id.tv_button_how_play);
        assertEquals(HowPlayActivity.class, follow(settings).getClass());
    }

    @Test
    public void howToPlayOpensEachModesPageAndUpReturnsToSettings() {
        launch();
        HowPlayActivity howPlay = open(new android.content.Intent(RuntimeEnvironment.getApplication(), HowPlayActivity.class));
        // The first child of the content view is the layout root. Its child 0 is skipped by page +
        // 1, so the four mode buttons must sit at indexes 1 to 4 in Easy, Normal, Hard, Free
        // order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) howPlay.findViewById(android.R.id.content)).getChildAt(0);
        String[] modes = {"Easy", "Normal", "Hard", "Free"};
        int[] texts = {R.string.how_play_easy, R.string.how_play_normal, R.string.how_play_hard, R.string.how_play_free};
        for (int page = 0; page < 4; page++) {
            buttons.getChildAt(page + 1).performClick();
            HowPlayDetailActivity detail = follow(howPlay);
            assertEquals(modes[page], text(detail, R.id.titleText));
            assertEquals(string(texts[page]), text(detail, R.id.info_text));
        }
        // NavUtils reads the parent from the activity's manifest meta-data, so this checks the
        // manifest and not code.
        assertEquals(SettingsActivity.class.getName(), NavUtils.getParentActivityName(howPlay));
        // NavUtils throws here when the manifest names no parent
        shadowOf(howPlay).clickMenuItem(android.R.id.home);
    }

    @Test
    public void infoShowsTheLogoAndUpClosesIt() {
        MainMenuActivity menu = launch();
        menu.findViewById(R.id.bt_info).performClick();
        InfoActivity info = follow(menu);
        assertNotNull(((ImageView) info.findViewById(R.id.iv_main_logo)).getDrawable());
        // Up on the info screen finishes it instead of starting another screen.
        shadowOf(info).clickMenuItem(android.R.id.home);
        assertTrue(info.isFinishing());
    }
}
