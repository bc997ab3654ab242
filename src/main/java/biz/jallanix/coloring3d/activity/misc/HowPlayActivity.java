/*
 * Shows a how-to-play screen with a toolbar whose Up button leads back to the parent activity, and
 * four handlers that each play a click sound and open HowPlayDetailActivity at one page. The page
 * is passed as an int extra under the key "page": 0 for easy, 1 for normal, 2 for hard and 3 for
 * free. onCreate must set the content view before ButterKnife.inject, because injection looks up
 * tb_toolbar in that layout, and the toolbar must be installed before getSupportActionBar is used.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.audio.SoundsManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class HowPlayActivity extends BaseActivity {

    @InjectView(R.id.tb_toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_play);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so this enables its
        // Up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; only unmatched items fall through to the
        // superclass.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The click sound is started before navigating up, so it begins while this screen
                // is still showing.
                SoundsManager.getInstance().play(SoundsManager.CLICK);
                // This ID represents the Home or Up button.
                NavUtils.navigateUpFromSameTask(this);
                break;

            default:
                // Any item other than home is left to BaseActivity and its parents, and their
                // result is returned.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    public void onClickEasy(View v) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        Intent intent = new Intent(this, HowPlayDetailActivity.class);
        // Page 0 is the first detail page; the Normal, Hard and Free handlers below differ only in
        // passing 1, 2 and 3.
        intent.putExtra("page", 0);
        startActivity(intent);
    }

    public void onClickNormal(View v) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        Intent intent = new Intent(this, HowPlayDetailActivity.class);
        intent.putExtra("page", 1);
        startActivity(intent);
    }

    public void onClickHard(View v) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        Intent intent = new Intent(this, HowPlayDetailActivity.class);
        intent.putExtra("page", 2);
        startActivity(intent);
    }

    public void onClickFree(View v) {
        SoundsManager.getInstance().play(SoundsManager.CLICK);
        Intent intent = new Intent(this, HowPlayDetailActivity.class);
        intent.putExtra("page", 3);
        startActivity(intent);
    }
}
