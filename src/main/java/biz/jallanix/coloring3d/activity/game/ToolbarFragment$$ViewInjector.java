/*
 * Generated view binding for ToolbarFragment: inject looks up the color grid and five toolbar
 * image buttons in the inflated layout and stores them in the fragment's fields, and reset sets
 * them back to null.
 */
package biz.jallanix.coloring3d.activity.game;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageButton;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class ToolbarFragment$$ViewInjector {
  /**
   * Each lookup is required, so an id absent from the source fails with an error naming the field.
   * Each view is cast to its field's type without a check, so the layout must declare matching
   * widget types.
   */
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.game.ToolbarFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.colorGrid, "field 'mColorGrid'");
    target.mColorGrid = (GridLayout) view;
    view = finder.findRequiredView(source, R.id.zoomOutButton, "field 'mZoomOutButton'");
    target.mZoomOutButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.zoomInButton, "field 'mZoomInButton'");
    target.mZoomInButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.prevButton, "field 'mPrevButton'");
    target.mPrevButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.nextButton, "field 'mNextButton'");
    target.mNextButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.resetButton, "field 'mResetButton'");
    target.mResetButton = (ImageButton) view;
  }

  /**
   * Clears every field that inject set, so the fragment stops pointing at views of a discarded
   * layout.
   */
  public static void reset(biz.jallanix.coloring3d.activity.game.ToolbarFragment target) {
    target.mColorGrid = null;
    target.mZoomOutButton = null;
    target.mZoomInButton = null;
    target.mPrevButton = null;
    target.mNextButton = null;
    target.mResetButton = null;
  }
}
