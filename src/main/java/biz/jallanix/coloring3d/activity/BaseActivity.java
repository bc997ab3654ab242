package biz.jallanix.coloring3d.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.model.Constants;

/**
 * Subclasses may replace the four animation ids before calling super.onCreate, which is where they
 * are first read.
 */
public class BaseActivity extends ActionBarActivity implements Constants {
    int onStartCount = 0;

    protected int enterThisAnimation = R.anim.anim_slide_in_left;
    protected int exitThisAnimation = R.anim.anim_slide_out_right;

    protected int enterLastAnimation = R.anim.anim_slide_in_right;
    protected int exitLastAnimation = R.anim.anim_slide_out_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. Set the animation
        // If this is our first start, animate this screen's entry.
        onStartCount = 1;
        // A null bundle means a fresh launch rather than a recreation.
        if (savedInstanceState == null) { // our first initial start
            overridePendingTransition(enterThisAnimation, exitLastAnimation);
        } else { // We've already started at least once, so remember that:
            onStartCount = 2;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 2. Implement the animation.
        // If we've already entered our activity once, animate the exit of the last activity
        if (onStartCount > 1) {
            overridePendingTransition(enterLastAnimation, exitThisAnimation);
        } else if (onStartCount == 1) { // This just prevents the onStartCount from being incremented
                                        // a second time the very first time the activity is created.
            onStartCount++; // onStartCount = 2;
        }
    }
}
