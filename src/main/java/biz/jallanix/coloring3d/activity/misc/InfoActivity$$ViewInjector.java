/*
 * Copies the toolbar and the main logo image found in a source into an InfoActivity's fields, and
 * reset sets both fields back to null.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class InfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.misc.InfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tb_toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    // Like the toolbar lookup, this fails with a message naming mainLogo if the layout has no
    // iv_main_logo view.
    view = finder.findRequiredView(source, R.id.iv_main_logo, "field 'mainLogo'");
    target.mainLogo = (android.widget.ImageView) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.misc.InfoActivity target) {
    target.toolbar = null;
    target.mainLogo = null;
  }
}
