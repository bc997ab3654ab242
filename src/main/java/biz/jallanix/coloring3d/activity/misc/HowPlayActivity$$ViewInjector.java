/*
 * Copies the tb_toolbar view found in a source into a HowPlayActivity's toolbar field, and reset
 * clears that field again.
 */
package biz.jallanix.coloring3d.activity.misc;

import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class HowPlayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.misc.HowPlayActivity target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails when no view has this id, and the description string
    // names the field in the message.
    view = finder.findRequiredView(source, R.id.tb_toolbar, "field 'toolbar'");
    target.toolbar = (android.support.v7.widget.Toolbar) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.misc.HowPlayActivity target) {
    target.toolbar = null;
  }
}
