/*
 * Fills the history screen's toolbar and RecyclerView fields from the activity's view hierarchy by
 * id, failing with an error that names the field if either view is missing.
 */
package biz.jallanix.coloring3d.activity.store;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class HistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.store.HistoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tb_toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
  }

  /**
   * Nulls both fields so those views are no longer referenced.
   */
  public static void reset(biz.jallanix.coloring3d.activity.store.HistoryActivity target) {
    target.toolbar = null;
    target.mRecyclerView = null;
  }
}
