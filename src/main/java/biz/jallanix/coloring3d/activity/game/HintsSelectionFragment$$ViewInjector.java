/*
 * Binds the seven widget fields of HintsSelectionFragment to views in an inflated layout and later
 * clears them. inject looks up each view by resource id and casts it to the field's widget type;
 * reset nulls the same fields so they stop holding views of a destroyed layout.
 */
package biz.jallanix.coloring3d.activity.game;

import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class HintsSelectionFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with an exception naming the field when
   * the id is absent from source, so a layout missing any of these ids cannot be injected; a view
   * of another type fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.game.HintsSelectionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.figureButton, "field 'mFigureButton'");
    target.mFigureButton = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.colorButton, "field 'mColorButton'");
    target.mColorButton = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.cancelButton, "field 'mCancelButton'");
    target.mCancelButton = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.selectButton, "field 'mSelectButton'");
    target.mSelectButton = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.figureButtonIcon, "field 'mFigureButtonIcon'");
    target.mFigureButtonIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.colorButtonIcon, "field 'mColorButtonIcon'");
    target.mColorButtonIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.cristalsCountText, "field 'mCristalsCountText'");
    target.mCristalsCountText = (android.widget.TextView) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.game.HintsSelectionFragment target) {
    target.mFigureButton = null;
    target.mColorButton = null;
    target.mCancelButton = null;
    target.mSelectButton = null;
    target.mFigureButtonIcon = null;
    target.mColorButtonIcon = null;
    target.mCristalsCountText = null;
  }
}
