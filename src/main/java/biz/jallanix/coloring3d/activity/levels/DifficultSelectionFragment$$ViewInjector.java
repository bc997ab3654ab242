/*
 * Binds the five buttons of the mode dialog's layout to the fragment's fields and clears them
 * again. inject looks up each id in source through the finder and casts the view to TextView.
 * reset nulls the same five fields, so the fragment keeps no views once its own view is gone.
 */
package biz.jallanix.coloring3d.activity.levels;

import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class DifficultSelectionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.levels.DifficultSelectionFragment target, Object source) {
    View view;
    // findRequiredView throws when the id is not in source, naming the field in its message, so a
    // layout that lacks any of these buttons cannot be bound.
    view = finder.findRequiredView(source, R.id.easyButton, "field 'mEasyButton'");
    target.mEasyButton = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.normalButton, "field 'mNormalButton'");
    target.mNormalButton = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.hardButton, "field 'mHardButton'");
    target.mHardButton = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.freeButton, "field 'mFreeButton'");
    target.mFreeButton = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cancelButton, "field 'mCancelButton'");
    target.mCancelButton = (android.widget.TextView) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.levels.DifficultSelectionFragment target) {
    target.mEasyButton = null;
    target.mNormalButton = null;
    target.mHardButton = null;
    target.mFreeButton = null;
    target.mCancelButton = null;
  }
}
