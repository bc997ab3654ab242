/*
 * Binds the one RecyclerView that StoreFragmentFragment uses from the fragment's inflated root,
 * and reset nulls it so the fragment stops holding the view.
 */
package biz.jallanix.coloring3d.activity.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class AchivesActivity$StoreFragmentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.store.AchivesActivity.StoreFragmentFragment target, Object source) {
    View view;
    // A layout without this id fails here rather than later in onCreateView.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.store.AchivesActivity.StoreFragmentFragment target) {
    target.mRecyclerView = null;
  }
}
