/*
 * Looks up the toolbar and the label views of the Google, Facebook, VK and Twitter buttons in a
 * source and stores them in a ProfileActivity's fields. reset sets all five fields back to null.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class ProfileActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.misc.ProfileActivity target, Object source) {
    View view;
    // Each findRequiredView call fails when its id is absent and names the field in its message,
    // so a layout without any one of these five views stops injection at that view.
    view = finder.findRequiredView(source, R.id.tb_toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.google_button_text, "field 'mGoogleButtonText'");
    target.mGoogleButtonText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.facebook_button_text, "field 'mFacebookButtonText'");
    target.mFacebookButtonText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.vk_button_text, "field 'mVkButtonText'");
    target.mVkButtonText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.twitter_button_text, "field 'mTwitterButtonText'");
    target.mTwitterButtonText = (android.widget.TextView) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.misc.ProfileActivity target) {
    target.toolbar = null;
    target.mGoogleButtonText = null;
    target.mFacebookButtonText = null;
    target.mVkButtonText = null;
    target.mTwitterButtonText = null;
  }
}
