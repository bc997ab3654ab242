/*
 * Binds the four views of one stage cell to a ViewHolder's fields. It looks each one up by id
 * inside the cell, and reset sets those fields back to null.
 */
package biz.jallanix.coloring3d.activity.levels;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class StageSelectActivity$ViewHolder$$ViewInjector {
  /**
   * source is the inflated cell passed in by the holder's constructor, so every id is looked up
   * within that one cell.
   */
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.levels.StageSelectActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textView, "field 'mTextView'");
    target.mTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.frameLayout, "field 'mFrameLayout'");
    target.mFrameLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.lockStageView, "field 'mLockStageView'");
    target.mLockStageView = (FrameLayout) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.levels.StageSelectActivity.ViewHolder target) {
    target.mImageView = null;
    target.mTextView = null;
    target.mFrameLayout = null;
    target.mLockStageView = null;
  }
}
