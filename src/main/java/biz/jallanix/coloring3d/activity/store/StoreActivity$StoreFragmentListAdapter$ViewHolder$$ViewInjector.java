/*
 * Binds one store list cell's image, name, price and card views from the source view into a
 * ViewHolder, and reset clears those four fields again. The lookups use findRequiredView, so a
 * cell layout without one of these ids fails during injection instead of leaving a null field for
 * setup to hit later.
 */
package biz.jallanix.coloring3d.activity.store;

import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class StoreActivity$StoreFragmentListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.store.StoreActivity.StoreFragmentListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.itemName, "field 'mItemName'");
    target.mItemName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.itemPrice, "field 'mItemPrice'");
    target.mItemPrice = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cardView, "field 'cardView'");
    target.cardView = (android.support.v7.widget.CardView) view;
  }

  /**
   * Clears exactly the fields that inject assigned.
   */
  public static void reset(biz.jallanix.coloring3d.activity.store.StoreActivity.StoreFragmentListAdapter.ViewHolder target) {
    target.mImageView = null;
    target.mItemName = null;
    target.mItemPrice = null;
    target.cardView = null;
  }
}
