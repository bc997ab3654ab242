/*
 * Binds the stage selection screen's views to its fields. inject looks up each view by its id
 * within source and casts it to the widget type of the matching field. reset sets the same seven
 * fields back to null. findRequiredView is given text naming each field, which ButterKnife reports
 * if that id is not found.
 */
package biz.jallanix.coloring3d.activity.levels;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class StageSelectActivity$$ViewInjector {
  /**
   * Each cast assumes the layout holds a view of the expected class under that id; a different
   * widget type there throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.levels.StageSelectActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tb_toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.gridLayout, "field 'gridLayout'");
    target.gridLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.hintsPanelButton, "field 'mHintsPanelButton'");
    target.mHintsPanelButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.shopPanelButton, "field 'mShopPanelButton'");
    target.mShopPanelButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.achivePanelButton, "field 'mAchivePanelButton'");
    target.mAchivePanelButton = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bottomPanel, "field 'mBottomPanel'");
    target.mBottomPanel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.rootLayout, "field 'mRootLayout'");
    target.mRootLayout = (RelativeLayout) view;
  }

  /**
   * Only the fields are cleared; the views are left as they are.
   */
  public static void reset(biz.jallanix.coloring3d.activity.levels.StageSelectActivity target) {
    target.toolbar = null;
    target.gridLayout = null;
    target.mHintsPanelButton = null;
    target.mShopPanelButton = null;
    target.mAchivePanelButton = null;
    target.mBottomPanel = null;
    target.mRootLayout = null;
  }
}
