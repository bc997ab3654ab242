/*
 * Fills the eleven view fields of GameActivity from its layout and later sets them back to null.
 * inject looks up each field's view by id in the given source and casts it to the field's type;
 * reset drops the same references.
 */
package biz.jallanix.coloring3d.activity.game;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

import com.slidinglayer.SlidingLayer;

public class GameActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field name in its message when an id is missing from
   * the source. A view of a different type fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final GameActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backgroundImage, "field 'mBackgroundImage'");
    target.mBackgroundImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.toolbarLayout, "field 'mToolbarLayout'");
    target.mToolbarLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.bottomPanel, "field 'mBottomPanel'");
    target.mBottomPanel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.menu_state_icon, "field 'mMenuStateIcon'");
    target.mMenuStateIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.points_count_text, "field 'mPointsCountText'");
    target.mPointsCountText = (TextView) view;
    view = finder.findRequiredView(source, R.id.cristals_count_text, "field 'mCristalsCountText'");
    target.mCristalsCountText = (TextView) view;
    view = finder.findRequiredView(source, R.id.slidingLayer1, "field 'mSlidingLayer'");
    target.mSlidingLayer = (SlidingLayer) view;
    view = finder.findRequiredView(source, R.id.imageView3, "field 'mImageView'");
    target.mImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.imageView4, "field 'mImageView4'");
    target.mImageView4 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.hintText, "field 'mHintText'");
    target.mHintText = (TextView) view;
    view = finder.findRequiredView(source, R.id.hintLayout, "field 'mHintLayout'");
    target.mHintLayout = (RelativeLayout) view;
  }

  /**
   * Clears exactly the fields that inject sets, in the same order, so the activity no longer holds
   * its views.
   */
  public static void reset(GameActivity target) {
    target.mBackgroundImage = null;
    target.mToolbarLayout = null;
    target.mBottomPanel = null;
    target.mMenuStateIcon = null;
    target.mPointsCountText = null;
    target.mCristalsCountText = null;
    target.mSlidingLayer = null;
    target.mImageView = null;
    target.mImageView4 = null;
    target.mHintText = null;
    target.mHintLayout = null;
  }
}
