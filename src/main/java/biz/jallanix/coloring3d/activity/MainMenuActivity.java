/*
 * Runs the main menu: after each resume, four buttons fade and slide into place, then menu music
 * and a logo spin start, and the buttons lead to the difficulty dialog or other screens. The
 * transition fields inherited from BaseActivity are blanked before the first start and restored in
 * onStart. As a result, the menu's first appearance has no transition, while later returns to it
 * slide. The started flag, set in onStart and cleared in onStop, lets the delayed music start skip
 * itself once the menu is no longer visible. A Google helper is started and stopped with the
 * activity and is passed activity results.
 */
package biz.jallanix.coloring3d.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.levels.DifficultSelectionFragment;
import biz.jallanix.coloring3d.activity.levels.LevelSelectActivity;
import biz.jallanix.coloring3d.activity.misc.InfoActivity;
import biz.jallanix.coloring3d.activity.misc.ProfileActivity;
import biz.jallanix.coloring3d.activity.misc.SettingsActivity;
import biz.jallanix.coloring3d.audio.MusicService;
import biz.jallanix.coloring3d.audio.SoundsManager;
import biz.jallanix.coloring3d.model.Constants;
import biz.jallanix.coloring3d.social.Google;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class MainMenuActivity extends BaseActivity implements DifficultSelectionFragment.OnFragmentInteractionListener {

    @InjectView(R.id.rl_top_logo_container)
    RelativeLayout topLogoContainer;

    @InjectView(R.id.bt_play)
    RelativeLayout playButton;

    @InjectView(R.id.bt_profile)
    RelativeLayout profileButton;

    @InjectView(R.id.bt_settings)
    RelativeLayout settingsButton;

    @InjectView(R.id.bt_info)
    RelativeLayout infoButton;

    @InjectView(R.id.iv_main_logo)
    ImageView mainLogo;

    // True between onStart and onStop.
    private boolean started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because BaseActivity.onCreate passes these fields to
        // overridePendingTransition on a first start.
        enterThisAnimation = R.anim.anim_nothing;
        exitThisAnimation = R.anim.anim_nothing;

        enterLastAnimation = R.anim.anim_nothing;
        exitLastAnimation = R.anim.anim_nothing;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_menu);
        // Fields are filled only now, from the layout just set; touching them earlier would hit
        // null.
        ButterKnife.inject(this);

        // Zero alpha both hides the buttons and marks them as not yet shown for the layout
        // listener below.
        playButton.setAlpha(0);
        profileButton.setAlpha(0);
        settingsButton.setAlpha(0);
        infoButton.setAlpha(0);

        // Offset the still hidden buttons so they can slide into place later
        topLogoContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // The listener runs on every layout pass; once the fade-in lifts alpha, offsets are no
            // longer applied, so the slide is not undone. A 300 by 150 play button moves by -100
            // and -50, up-left; profile goes up-right, settings down-left, info down-right.
            if (playButton.getAlpha() == 0) {
                playButton.setTranslationY(-(playButton.getHeight()/3));
                playButton.setTranslationX(-(playButton.getWidth()/3));

                profileButton.setTranslationY(-(profileButton.getHeight()/3));
                profileButton.setTranslationX((profileButton.getWidth()/3));

                settingsButton.setTranslationY((settingsButton.getHeight()/3));
                settingsButton.setTranslationX(-(settingsButton.getWidth()/3));

                infoButton.setTranslationY((infoButton.getHeight()/3));
                infoButton.setTranslationX((infoButton.getWidth()/3));
            }
        });

        // Every tap plays the click and restarts the spin.
        topLogoContainer.setOnClickListener(view -> {
            SoundsManager.getInstance().play(SoundsManager.CLICK);

            startLogoRotationAnimation();
        });

        Google.initialize(this);
    }

    /**
     * Resetting rotation to 0 means a tap mid-spin jumps the logo back and spins it again, ending
     * at 180 after 2.5 s.
     */
    private void startLogoRotationAnimation() {
        mainLogo.setRotation(0f);
        mainLogo.animate()
                .rotation(180)
                .setDuration(2500)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    @Override
    protected void onDestroy() {
        // Asks MusicService to stop music before the activity is torn down.
        Intent musicIntent = new Intent(MainMenuActivity.this, MusicService.class);
        musicIntent.setAction("biz.jallanix.coloring3D.ACTION_STOP_MUSIC");
        startService(musicIntent);

        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // super.onStart runs first: on the first start BaseActivity only advances its counter, so
        // these slides apply from the next start onward, when the menu is returned to.
        enterThisAnimation = R.anim.anim_slide_in_left;
        exitThisAnimation = R.anim.anim_slide_out_right;

        enterLastAnimation = R.anim.anim_slide_in_right;
        exitLastAnimation = R.anim.anim_slide_out_left;

        Google.getInstance().start();
        // Read by the 1100 ms runnable posted in onPostResume.
        started = true;
    }

    @Override
    protected void onStop() {
        // Cleared before the helper stops, so a pending runnable firing afterwards skips the music
        // and the spin.
        started = false;
        Google.getInstance().stop();
        super.onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Posted on every resume; each button ends its move at 500 + start delay + 500 ms, so play
        // finishes at 1100 ms and the others at 1150 ms.
        topLogoContainer.postDelayed(() -> {
            playButton.animate()
                    .translationX(0).translationY(0).alpha(1)
                    .setDuration(500).setInterpolator(new DecelerateInterpolator()).setStartDelay(100)
                    .start();

            profileButton.animate()
                    .translationX(0).translationY(0).alpha(1).
                    setDuration(500).setInterpolator(new DecelerateInterpolator()).setStartDelay(150)
                    .start();

            settingsButton.animate()
                    .translationX(0).translationY(0).alpha(1).
                    setDuration(500).setInterpolator(new DecelerateInterpolator()).setStartDelay(150)
                    .start();

            infoButton.animate()
                    .translationX(0).translationY(0).alpha(1).
                    setDuration(500).setInterpolator(new DecelerateInterpolator()).setStartDelay(150)
                    .start();
        }, 500);

        // At 1100 ms the buttons are nearly in place when the music and the logo spin begin,
        // unless the menu has been left by then; the next resume posts them again.
        topLogoContainer.postDelayed(() -> {
            if (!started) return;
            Intent musicIntent = new Intent(MainMenuActivity.this, MusicService.class);
            musicIntent.setAction("biz.jallanix.coloring3D.ACTION_PLAY_MENU_MUSIC");
            startService(musicIntent);

            startLogoRotationAnimation();
        }, 1100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request and result codes reach the helper.
        Google.getInstance().onActivityResult(requestCode, resultCode);
    }

    /**
     * Opens the difficulty dialog; this activity implements the dialog fragment's listener
     * interface, whose two callbacks follow.
     */
    public void onClickPlay(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        DifficultSelectionFragment fragment = DifficultSelectionFragment.newInstance();
        fragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onDialogCanceled() {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
    }

    @Override
    public void onDialogSelect(Constants.GameMode mode) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        Intent intent = new Intent(MainMenuActivity.this, LevelSelectActivity.class);
        // GameMode, an enum, goes in as a Serializable extra under Game_mode; the receiving
        // activity must read the same key.
        intent.putExtra("Game_mode", mode);
        startActivity(intent);
    }

    /**
     * The profile, settings and info buttons each play the click before starting their screen.
     */
    public void onClickProfile(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        Intent intent = new Intent(MainMenuActivity.this, ProfileActivity.class);
        startActivity(intent);
    }

    public void onClickSettings(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        Intent intent = new Intent(MainMenuActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    public void onClickInfo(View view) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);

        Intent intent = new Intent(MainMenuActivity.this, InfoActivity.class);
        startActivity(intent);
    }
}
