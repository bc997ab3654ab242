/*
 * Binds each view field of EndGameFragment to the layout view with the matching id, and clears
 * those fields again. inject looks up every id through the finder and casts the view to the
 * field's type. reset nulls the same sixteen fields, so the two methods must list the same fields.
 * The fragment uses them as a pair: ButterKnife.inject in onCreateView and ButterKnife.reset in
 * onDestroyView.
 */
package biz.jallanix.coloring3d.activity.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class EndGameFragment$$ViewInjector {
  /**
   * source is the inflated root view handed to ButterKnife.inject. The third argument of
   * findRequiredView names the field in the error raised when an id is absent from the layout. The
   * cast then fails if the view's class does not match the field's type.
   */
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.game.EndGameFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nextButton, "field 'mNextButton'");
    target.mNextButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.headerContentPart, "field 'mHeaderContentPart'");
    // No cast is needed here, because mHeaderContentPart is declared as a plain View.
    target.mHeaderContentPart = view;
    view = finder.findRequiredView(source, R.id.titleText, "field 'mTitleText'");
    target.mTitleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.pointsCountText, "field 'mPointsCountText'");
    target.mPointsCountText = (TextView) view;
    view = finder.findRequiredView(source, R.id.cristalsCountText, "field 'mCristalsCountText'");
    target.mCristalsCountText = (TextView) view;
    view = finder.findRequiredView(source, R.id.headerTitleText, "field 'mHeaderTitleText'");
    target.mHeaderTitleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.flagLeftPartImage, "field 'mFlagLeftPartImage'");
    target.mFlagLeftPartImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.flagRightPartImage, "field 'mFlagRightPartImage'");
    target.mFlagRightPartImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.vk_button, "field 'mVkButton'");
    target.mVkButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fb_button, "field 'mFbButton'");
    target.mFbButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.share_button, "field 'mShareButton'");
    target.mShareButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.buttons, "field 'mButtons'");
    target.mButtons = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tw_button, "field 'mTwButton'");
    target.mTwButton = (ImageView) view;
  }

  /**
   * Leaves the fragment holding no reference to the destroyed view tree. Any code that reads these
   * fields afterwards sees null.
   */
  public static void reset(biz.jallanix.coloring3d.activity.game.EndGameFragment target) {
    target.mNextButton = null;
    target.mContent = null;
    target.mHeader = null;
    target.mHeaderContentPart = null;
    target.mTitleText = null;
    target.mPointsCountText = null;
    target.mCristalsCountText = null;
    target.mHeaderTitleText = null;
    target.mFlagLeftPartImage = null;
    target.mFlagRightPartImage = null;
    target.mContainer = null;
    target.mVkButton = null;
    target.mFbButton = null;
    target.mShareButton = null;
    target.mButtons = null;
    target.mTwButton = null;
  }
}
