/*
 * Binds the six MainMenuActivity view fields to views found by resource id in the given source,
 * and clears them again. findRequiredView fails when an id is absent, with a message naming the
 * field. Each cast expects the view to have the field's type.
 */
package biz.jallanix.coloring3d.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class MainMenuActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.MainMenuActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_top_logo_container, "field 'topLogoContainer'");
    target.topLogoContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bt_play, "field 'playButton'");
    target.playButton = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bt_profile, "field 'profileButton'");
    target.profileButton = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bt_settings, "field 'settingsButton'");
    target.settingsButton = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bt_info, "field 'infoButton'");
    target.infoButton = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_main_logo, "field 'mainLogo'");
    target.mainLogo = (ImageView) view;
  }

  /**
   * Nulls each field so the activity stops holding the views after unbinding.
   */
  public static void reset(biz.jallanix.coloring3d.activity.MainMenuActivity target) {
    target.topLogoContainer = null;
    target.playButton = null;
    target.profileButton = null;
    target.settingsButton = null;
    target.infoButton = null;
    target.mainLogo = null;
  }
}
