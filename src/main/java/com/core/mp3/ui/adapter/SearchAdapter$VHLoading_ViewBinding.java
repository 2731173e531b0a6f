/*
 * Binds the progress bar of the load-more footer into a VHLoading holder, looking it up by id and
 * checking it is a ProgressBar. unbind() nulls that field and the holder reference, and it throws
 * IllegalStateException if called a second time.
 */
package com.core.mp3.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apfolife.star.socialvideodownloader.R;

public class SearchAdapter$VHLoading_ViewBinding implements Unbinder {
  private SearchAdapter.VHLoading target;

  @UiThread
  public SearchAdapter$VHLoading_ViewBinding(SearchAdapter.VHLoading target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.VHLoading target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}
