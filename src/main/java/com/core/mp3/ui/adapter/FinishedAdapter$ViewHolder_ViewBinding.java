/*
 * Binds and releases the views of a FinishedAdapter.ViewHolder. The constructor looks up each
 * required view in the inflated row by its id, casts it to the expected type and stores it in the
 * matching holder field. Butter Knife's Utils.findRequiredViewAsType throws if an id is missing or
 * the view has another type, so a layout mismatch fails when the holder is built rather than on
 * first use. unbind later sets every one of those fields back to null.
 */
package com.core.mp3.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apfolife.star.socialvideodownloader.R;
import com.santalu.aspectratioimageview.AspectRatioImageView;

public class FinishedAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this binding fills; unbind nulls this reference, and that null is how a
   * repeated unbind is detected.
   */
  private FinishedAdapter.ViewHolder target;

  @UiThread
  public FinishedAdapter$ViewHolder_ViewBinding(FinishedAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field description is used only in the exception message when the view is absent.
    // The lookups are independent of each other, so their order does not matter.
    target.btnMore = Utils.findRequiredViewAsType(source, R.id.btnMore, "field 'btnMore'", ImageButton.class);
    target.thumbnailView = Utils.findRequiredViewAsType(source, R.id.thumbnail_view, "field 'thumbnailView'", AspectRatioImageView.class);
    target.thumbLayout = Utils.findRequiredViewAsType(source, R.id.thumbLayout, "field 'thumbLayout'", CardView.class);
    target.fileNameView = Utils.findRequiredViewAsType(source, R.id.fileNameView, "field 'fileNameView'", TextView.class);
    target.tvDownloadDate = Utils.findRequiredViewAsType(source, R.id.tvDownloadDate, "field 'tvDownloadDate'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tvFileSize, "field 'tvFileSize'", TextView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'playButton'", ImageButton.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FinishedAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so unbind must run exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so even a failure below leaves the
    // binding marked as cleared.
    this.target = null;

    target.btnMore = null;
    target.thumbnailView = null;
    target.thumbLayout = null;
    target.fileNameView = null;
    target.tvDownloadDate = null;
    target.tvFileSize = null;
    target.playButton = null;
    target.rootView = null;
  }
}
