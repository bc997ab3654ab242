/*
 * Fills the four view fields of one history row holder from its row view, and clears them in
 * reset; the ViewHolder constructor calls inject through ButterKnife.inject, so the fields are set
 * before setup runs.
 */
package biz.jallanix.coloring3d.activity.store;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class HistoryActivity$RecyclerViewAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.store.HistoryActivity.RecyclerViewAdapter.ViewHolder target, Object source) {
    View view;
    // Each lookup is by id within the row view given as source; a missing view throws, and each
    // cast must match the view type in the row_history layout.
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.info_text, "field 'mInfoText'");
    target.mInfoText = (TextView) view;
    view = finder.findRequiredView(source, R.id.date_text, "field 'mDateText'");
    target.mDateText = (TextView) view;
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = (CardView) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.store.HistoryActivity.RecyclerViewAdapter.ViewHolder target) {
    target.mImageView = null;
    target.mInfoText = null;
    target.mDateText = null;
    target.cardView = null;
  }
}
