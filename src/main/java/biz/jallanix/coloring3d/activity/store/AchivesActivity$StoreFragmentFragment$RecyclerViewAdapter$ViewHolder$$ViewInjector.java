/*
 * Fills the four view fields of one history row holder from the row's inflated view, each by
 * resource id and cast to its widget type; reset clears all four.
 */
package biz.jallanix.coloring3d.activity.store;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class AchivesActivity$StoreFragmentFragment$RecyclerViewAdapter$ViewHolder$$ViewInjector {
  /**
   * Called from the ViewHolder constructor with the row view as source, so every holder gets its
   * own views; a row layout lacking any of these ids fails when the holder is created.
   */
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.store.AchivesActivity.StoreFragmentFragment.RecyclerViewAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.info_text, "field 'mInfoText'");
    target.mInfoText = (TextView) view;
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = (CardView) view;
    view = finder.findRequiredView(source, R.id.date_text, "field 'mDateText'");
    target.mDateText = (TextView) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.store.AchivesActivity.StoreFragmentFragment.RecyclerViewAdapter.ViewHolder target) {
    target.mImageView = null;
    target.mInfoText = null;
    target.cardView = null;
    target.mDateText = null;
  }
}
