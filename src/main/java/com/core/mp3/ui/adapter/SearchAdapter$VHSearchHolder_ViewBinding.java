/*
 * Connects the six views of a search-result row to a VHSearchHolder. The constructor looks up each
 * id in the source view and casts it to the declared widget type, and unbind() clears the stored
 * holder and all six fields. Unbind works once; a second call finds the target null and throws
 * IllegalStateException.
 */
package com.core.mp3.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apfolife.star.socialvideodownloader.R;

public class SearchAdapter$VHSearchHolder_ViewBinding implements Unbinder {
  private SearchAdapter.VHSearchHolder target;

  @UiThread
  public SearchAdapter$VHSearchHolder_ViewBinding(SearchAdapter.VHSearchHolder target, View source) {
    this.target = target;

    // The root must be a ConstraintLayout here, while the related-song binding looks up the same
    // id as a FrameLayout, so each row layout has to declare the root type its own binding
    // expects.
    target.itemRoot = Utils.findRequiredViewAsType(source, R.id.itemRoot, "field 'itemRoot'", ConstraintLayout.class);
    target.itemThumbnailView = Utils.findRequiredViewAsType(source, R.id.itemThumbnailView, "field 'itemThumbnailView'", ImageView.class);
    target.itemDurationView = Utils.findRequiredViewAsType(source, R.id.itemDurationView, "field 'itemDurationView'", TextView.class);
    target.itemVideoTitleView = Utils.findRequiredViewAsType(source, R.id.itemVideoTitleView, "field 'itemVideoTitleView'", TextView.class);
    target.itemUploaderView = Utils.findRequiredViewAsType(source, R.id.itemUploaderView, "field 'itemUploaderView'", TextView.class);
    target.itemAdditionalDetails = Utils.findRequiredViewAsType(source, R.id.itemAdditionalDetails, "field 'itemAdditionalDetails'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.VHSearchHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRoot = null;
    target.itemThumbnailView = null;
    target.itemDurationView = null;
    target.itemVideoTitleView = null;
    target.itemUploaderView = null;
    target.itemAdditionalDetails = null;
  }
}
