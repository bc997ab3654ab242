/*
 * Looks up each view that AchivesActivity needs by its resource id in the given source and stores
 * it, cast to its widget type, in the matching activity field; reset clears those same fields
 * again.
 */
package biz.jallanix.coloring3d.activity.store;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class AchivesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.store.AchivesActivity target, Object source) {
    View view;
    // findRequiredView fails, rather than returning null, when the id is missing, and the quoted
    // field name goes into that failure's message; each cast below must match the widget type in
    // the layout or a ClassCastException follows.
    view = finder.findRequiredView(source, R.id.tb_toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.myButton, "field 'mMyButton'");
    target.mMyButton = (Button) view;
    view = finder.findRequiredView(source, R.id.friendsButton, "field 'mFriendsButton'");
    target.mFriendsButton = (Button) view;
    view = finder.findRequiredView(source, R.id.topPanel, "field 'mTopPanel'");
    target.mTopPanel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.markerView, "field 'mMarkerView'");
    target.mMarkerView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.store.AchivesActivity target) {
    target.toolbar = null;
    target.mMyButton = null;
    target.mFriendsButton = null;
    target.mTopPanel = null;
    target.mMarkerView = null;
    target.mViewPager = null;
  }
}
