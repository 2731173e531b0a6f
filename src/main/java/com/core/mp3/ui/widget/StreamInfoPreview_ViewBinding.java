/*
 * Fills the six annotated view fields of StreamInfoPreview from the inflated layout, checking each
 * view's type. unbind clears them again. There are no click listeners, so unbinding only nulls
 * fields, and like any ButterKnife binder it may run only once.
 */
package com.core.mp3.ui.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apfolife.star.socialvideodownloader.R;
import com.santalu.aspectratioimageview.AspectRatioImageView;

public class StreamInfoPreview_ViewBinding implements Unbinder {
  private StreamInfoPreview target;

  public StreamInfoPreview_ViewBinding(StreamInfoPreview target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout, so a layout change that drops one
    // of these views fails at bind time.
    target.progressBarView = Utils.findRequiredViewAsType(source, R.id.progressBarView, "field 'progressBarView'", ProgressBar.class);
    target.itemThumbnailView = Utils.findRequiredViewAsType(source, R.id.itemThumbnailView, "field 'itemThumbnailView'", AspectRatioImageView.class);
    target.itemDurationView = Utils.findRequiredViewAsType(source, R.id.itemDurationView, "field 'itemDurationView'", TextView.class);
    target.itemVideoTitleView = Utils.findRequiredViewAsType(source, R.id.itemVideoTitleView, "field 'itemVideoTitleView'", TextView.class);
    target.itemUploaderView = Utils.findRequiredViewAsType(source, R.id.itemUploaderView, "field 'itemUploaderView'", TextView.class);
    target.itemAdditionalDetails = Utils.findRequiredViewAsType(source, R.id.itemAdditionalDetails, "field 'itemAdditionalDetails'", TextView.class);
  }

  @Override
  public void unbind() {
    StreamInfoPreview target = this.target;
    // Guards against a second unbind after the target was released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBarView = null;
    target.itemThumbnailView = null;
    target.itemDurationView = null;
    target.itemVideoTitleView = null;
    target.itemUploaderView = null;
    target.itemAdditionalDetails = null;
  }
}
