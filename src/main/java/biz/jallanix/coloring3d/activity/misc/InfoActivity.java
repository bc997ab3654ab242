/*
 * Shows an info screen whose logo turns half a turn, easing in and out, half a second after each
 * resume. Its toolbar's Up button plays a click and closes the screen with finish, so the user
 * returns to whatever activity opened it.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.audio.SoundsManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class InfoActivity extends BaseActivity {

    @InjectView(R.id.tb_toolbar)
    Toolbar toolbar;

    @InjectView(R.id.iv_main_logo)
    ImageView mainLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // postDelayed on the logo runs the Runnable on the UI thread 500 ms after every resume.
        mainLogo.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLogoRotationAnimation();
            }
        }, 500);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                SoundsManager.getInstance().play(SoundsManager.CLICK);
                // finish() closes this screen instead of navigating up, so the back stack decides
                // where the user lands.
                finish();
                break;

            default:
                result = super.onOptionsItemSelected(item);

        }
        return result;
    }

    final void startLogoRotationAnimation() {
        // rotation(180) sets an absolute angle, so the first run turns the logo from 0 to 180
        // degrees over 2500 ms; later resumes on the same view find it already at 180 and do not
        // move it.
        mainLogo.animate().rotation(180).setDuration(2500).setInterpolator
                (new AccelerateDecelerateInterpolator()).start();
    }
}
