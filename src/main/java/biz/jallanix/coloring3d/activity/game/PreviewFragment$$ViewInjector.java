/*
 * Binds PreviewFragment's start button, title and countdown text and preview image to views found
 * by id in an inflated layout, casting each to its widget type; reset nulls the four fields again.
 */
package biz.jallanix.coloring3d.activity.game;

import android.view.View;

import biz.jallanix.coloring3d.R;

import butterknife.ButterKnife;

public class PreviewFragment$$ViewInjector {
  /**
   * findRequiredView fails with an exception naming the field when an id is absent from source, so
   * every one of these ids must exist in the layout.
   */
  public static void inject(ButterKnife.Finder finder, final biz.jallanix.coloring3d.activity.game.PreviewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.startGameButton, "field 'mStartGameButton'");
    target.mStartGameButton = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.titleTextView, "field 'mTitleTextView'");
    target.mTitleTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.countdownTextView, "field 'mCountdownTextView'");
    target.mCountdownTextView = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = (android.widget.ImageView) view;
  }

  public static void reset(biz.jallanix.coloring3d.activity.game.PreviewFragment target) {
    target.mStartGameButton = null;
    target.mTitleTextView = null;
    target.mCountdownTextView = null;
    target.mImageView = null;
  }
}
