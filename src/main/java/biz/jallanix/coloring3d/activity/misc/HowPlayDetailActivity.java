/*
 * Shows one mode's title and explanation under a toolbar with an up arrow. onCreate picks both
 * strings from two parallel arrays by the "page" extra. The up arrow plays a click sound and
 * closes the screen.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;
import biz.jallanix.coloring3d.activity.BaseActivity;
import biz.jallanix.coloring3d.audio.SoundsManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

/**
 * How to play one mode. The "page" extra from HowPlayActivity picks it: 0 Easy, 1 Normal, 2 Hard
 * and 3 Free.
 */
public class HowPlayDetailActivity extends BaseActivity {

    /**
     * TITLES and TEXTS are read with the same index, so both must keep the same length and the
     * same mode order.
     */
    private static final int[] TITLES = {R.string.game_easy, R.string.game_normal, R.string.game_hard, R.string.game_free};
    private static final int[] TEXTS = {R.string.how_play_easy, R.string.how_play_normal, R.string.how_play_hard, R.string.how_play_free};

    @InjectView(R.id.tb_toolbar)
    Toolbar toolbar;

    @InjectView(R.id.titleText)
    TextView mTitleText;

    @InjectView(R.id.info_text)
    TextView mInfoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_play_detail);
        ButterKnife.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra gives page 0, the Easy texts; a page outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException on the next line.
        int page = getIntent().getIntExtra("page", 0);
        mTitleText.setText(TITLES[page]);
        mInfoText.setText(TEXTS[page]);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                SoundsManager.getInstance().play(SoundsManager.CLICK);
                finish();
                break;

            default:
                // Every other item goes to the base class and its answer is returned; the home
                // item always reports itself handled.
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
