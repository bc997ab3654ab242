/*
 * Binds the settings screen's views to the fields of SettingsActivity and later releases them.
 * inject looks up each view id in source through the finder and casts the result to the declared
 * type of the matching field. reset clears the same nine fields. Call inject after the layout has
 * been set, so that every id can be found.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class SettingsActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.misc.SettingsActivity target, Object source)
  {
    // findRequiredView fails when the id is absent from source, and the quoted field description
    // names the missing binding in that failure. A view of the wrong type fails at the cast
    // instead.
    View view = finder.findRequiredView(source, R.id.tb_toolbar, "field 'toolbar'");
    target.toolbar = ((Toolbar)view);
    view = finder.findRequiredView(source, R.id.tv_button_start_again, "field 'mTvButtonStartAgain'");
    target.mTvButtonStartAgain = ((TextView)view);
    view = finder.findRequiredView(source, R.id.iv_button_disable_sound, "field 'mIvButtonDisableSound'");
    target.mIvButtonDisableSound = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.tv_button_disable_sound, "field 'mTvButtonDisableSound'");
    target.mTvButtonDisableSound = ((TextView)view);
    view = finder.findRequiredView(source, R.id.iv_button_disable_music, "field 'mIvButtonDisableMusic'");
    target.mIvButtonDisableMusic = ((ImageView)view);
    view = finder.findRequiredView(source, R.id.tv_button_disable_music, "field 'mTvButtonDisableMusic'");
    target.mTvButtonDisableMusic = ((TextView)view);
    view = finder.findRequiredView(source, R.id.tv_button_how_play, "field 'mTvButtonHowPlay'");
    target.mTvButtonHowPlay = ((TextView)view);
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = ((ScrollView)view);
    view = finder.findRequiredView(source, R.id.startNewGameButton, "field 'mStartNewGameButton'");
    target.mStartNewGameButton = ((LinearLayout)view);
  }

  /**
   * Nulls each field that inject assigns, so the activity keeps no references to its views after
   * teardown.
   */
  public static void reset(biz.jallanix.coloring3d.activity.misc.SettingsActivity target)
  {
    target.toolbar = null;
    target.mTvButtonStartAgain = null;
    target.mIvButtonDisableSound = null;
    target.mTvButtonDisableSound = null;
    target.mIvButtonDisableMusic = null;
    target.mTvButtonDisableMusic = null;
    target.mTvButtonHowPlay = null;
    target.mScrollView = null;
    target.mStartNewGameButton = null;
  }
}
