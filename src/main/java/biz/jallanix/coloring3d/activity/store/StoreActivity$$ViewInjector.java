/*
 * Binds the store screen's views to the fields of a StoreActivity. inject looks up each view id in
 * the given source through the finder and casts it to the field's type. reset sets all six of
 * those fields back to null. The text passed with each id names the field, so a missing view can
 * be reported by field name.
 */
package biz.jallanix.coloring3d.activity.store;

import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class StoreActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.store.StoreActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tb_toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.ctristalsButton, "field 'mCtristalsButton'");
    target.mCtristalsButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.levelsButton, "field 'mLevelsButton'");
    target.mLevelsButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.topPanel, "field 'mTopPanel'");
    target.mTopPanel = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.markerView, "field 'mMarkerView'");
    // The marker stays a plain View, so unlike the other fields it needs no cast.
    target.mMarkerView = view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (android.support.v4.view.ViewPager) view;
  }

  /**
   * Undoes inject field by field, leaving the activity with no references to the bound views.
   */
  public static void reset(biz.jallanix.coloring3d.activity.store.StoreActivity target) {
    target.toolbar = null;
    target.mCtristalsButton = null;
    target.mLevelsButton = null;
    target.mTopPanel = null;
    target.mMarkerView = null;
    target.mViewPager = null;
  }
}
