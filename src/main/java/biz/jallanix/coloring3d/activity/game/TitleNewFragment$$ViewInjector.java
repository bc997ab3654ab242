/*
 * Binds each of the fifteen annotated view fields of a TitleNewFragment to the view with the
 * matching id in the inflated layout, and clears them all again. The fragment reaches inject
 * through ButterKnife.inject in onCreateView and reset through ButterKnife.reset in onDestroyView,
 * so the fields are non-null only between those two calls.
 */
package biz.jallanix.coloring3d.activity.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class TitleNewFragment$$ViewInjector {
  /**
   * findRequiredView throws when the id is absent from the source view, using the quoted text to
   * name the field, so a layout missing any of these ids stops injection entirely. Each cast must
   * match the widget type declared in the layout, or it throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final TitleNewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nextButton, "field 'mNextButton'");
    target.mNextButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.header, "field 'mHeader'");
    target.mHeader = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.headerContentPart, "field 'mHeaderContentPart'");
    // headerContentPart and upperContentPart are kept as plain View with no cast, so any widget
    // type in the layout is accepted for them.
    target.mHeaderContentPart = view;
    view = finder.findRequiredView(source, R.id.titleText, "field 'mTitleText'");
    target.mTitleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.upperContentPart, "field 'mUpperContentPart'");
    target.mUpperContentPart = view;
    view = finder.findRequiredView(source, R.id.levelImage, "field 'mLevelImage'");
    target.mLevelImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.levelName, "field 'mLevelName'");
    target.mLevelName = (TextView) view;
    view = finder.findRequiredView(source, R.id.upperContent, "field 'mUpperContent'");
    target.mUpperContent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.vk_button, "field 'mVkButton'");
    target.mVkButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fb_button, "field 'mFbButton'");
    target.mFbButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.share_button, "field 'mShareButton'");
    target.mShareButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.buttons, "field 'mButtons'");
    target.mButtons = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tw_button, "field 'mTwButton'");
    target.mTwButton = (ImageView) view;
  }

  /**
   * Nulls every field that inject set. The fragment's delayed listener setup and takeScreenshot
   * test fields for null to tell whether the view still exists.
   */
  public static void reset(TitleNewFragment target) {
    target.mNextButton = null;
    target.mContent = null;
    target.mHeader = null;
    target.mHeaderContentPart = null;
    target.mTitleText = null;
    target.mUpperContentPart = null;
    target.mLevelImage = null;
    target.mLevelName = null;
    target.mUpperContent = null;
    target.mVkButton = null;
    target.mFbButton = null;
    target.mShareButton = null;
    target.mButtons = null;
    target.mContainer = null;
    target.mTwButton = null;
  }
}
