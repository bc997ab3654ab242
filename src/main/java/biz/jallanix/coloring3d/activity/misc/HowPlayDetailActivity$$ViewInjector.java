/*
 * Binds the toolbar, title and info text of the how-to-play detail layout to the activity's
 * fields, and reset nulls the same three fields. Each lookup throws if its id is absent, naming
 * the field in the message.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class HowPlayDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.misc.HowPlayDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tb_toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
    view = finder.findRequiredView(source, R.id.titleText, "field 'mTitleText'");
    target.mTitleText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.info_text, "field 'mInfoText'");
    target.mInfoText = (android.widget.TextView) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.misc.HowPlayDetailActivity target) {
    target.toolbar = null;
    target.mTitleText = null;
    target.mInfoText = null;
  }
}
