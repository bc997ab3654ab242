/*
 * Copies the splash screen's views into the activity's fields. inject looks up each of the ten ids
 * in the given source through the finder and casts the result to the field's type. reset sets the
 * same ten fields back to null. Both methods write the target's fields directly, so these field
 * names must match the ones declared on the activity.
 */
package biz.jallanix.coloring3d.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class SplashActivity$$ViewInjector {
  /**
   * Each lookup is a required one. The quoted text names the field in the error ButterKnife raises
   * when the id is absent, and a view of another class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.SplashActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_main_logo, "field 'mainLogoImageView'");
    target.mainLogoImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_logo_3d, "field 'logo3dLabel'");
    target.logo3dLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_top_logo_container, "field 'topLogoContainer'");
    target.topLogoContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_bottom_logos_container, "field 'bottomLogosContainer'");
    target.bottomLogosContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_main_logo, "field 'mainLogoLabel'");
    target.mainLogoLabel = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_bg_1, "field 'bg1'");
    target.bg1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_bg_2, "field 'bg2'");
    target.bg2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_bg_0, "field 'bg0'");
    target.bg0 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.splash_percent, "field 'percentTextView'");
    target.percentTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.splash_percent_title, "field 'firstLaunchTitle'");
    target.firstLaunchTitle = (TextView) view;
  }

  /**
   * Only the references are cleared; the views themselves are left as they are.
   */
  public static void reset(biz.jallanix.coloring3d.activity.SplashActivity target) {
    target.mainLogoImageView = null;
    target.logo3dLabel = null;
    target.topLogoContainer = null;
    target.bottomLogosContainer = null;
    target.mainLogoLabel = null;
    target.bg1 = null;
    target.bg2 = null;
    target.bg0 = null;
    target.percentTextView = null;
    target.firstLaunchTitle = null;
  }
}
