/*
 * Wires the thumbnail, title, duration and root views of a related-song row into a
 * VHRelatedSongHolder, looking up each id in the source view and checking its widget type.
 * unbind() nulls the four fields and the stored holder. The search-row binding uses the same ids
 * but expects a ConstraintLayout root where this one expects a FrameLayout, so each binding's
 * types must match its own layout.
 */
package com.core.mp3.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apfolife.star.socialvideodownloader.R;

public class RelatedSongAdapter$VHRelatedSongHolder_ViewBinding implements Unbinder {
  private RelatedSongAdapter.VHRelatedSongHolder target;

  @UiThread
  public RelatedSongAdapter$VHRelatedSongHolder_ViewBinding(RelatedSongAdapter.VHRelatedSongHolder target,
      View source) {
    this.target = target;

    target.itemThumbnailView = Utils.findRequiredViewAsType(source, R.id.itemThumbnailView, "field 'itemThumbnailView'", ImageView.class);
    target.itemVideoTitleView = Utils.findRequiredViewAsType(source, R.id.itemVideoTitleView, "field 'itemVideoTitleView'", TextView.class);
    target.itemDurationView = Utils.findRequiredViewAsType(source, R.id.itemDurationView, "field 'itemDurationView'", TextView.class);
    target.itemRoot = Utils.findRequiredViewAsType(source, R.id.itemRoot, "field 'itemRoot'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RelatedSongAdapter.VHRelatedSongHolder target = this.target;
    // Bindings are single-use: after one unbind the target is null and any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemThumbnailView = null;
    target.itemVideoTitleView = null;
    target.itemDurationView = null;
    target.itemRoot = null;
  }
}
