/*
 * Binds the views of an ItemVideoFinded layout into its fields and sends clicks on two of them to
 * one handler. The constructor looks up each required view by id, casts it to the field's type and
 * keeps the two clickable views so that unbind can detach their listeners. unbind then clears the
 * target's fields, and it may run only once.
 */
package com.core.mp3.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.apfolife.star.socialvideodownloader.R;

public class ItemVideoFinded_ViewBinding implements Unbinder {
  private ItemVideoFinded target;

  /**
   * Kept only so that unbind can remove the thumbnail's click listener.
   */
  private View view7f0a032e;

  private View view7f0a017b;

  public ItemVideoFinded_ViewBinding(final ItemVideoFinded target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.thumbnail_view, "field 'thumbnailView' and method 'onViewClicked'");
    target.thumbnailView = Utils.castView(view, R.id.thumbnail_view, "field 'thumbnailView'", ImageView.class);
    view7f0a032e = view;
    // The debouncing listener drops clicks that arrive in quick succession. Both the thumbnail and
    // the root call the same onViewClicked, so the target has to tell them apart by the clicked
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mediaType = Utils.findRequiredViewAsType(source, R.id.mediaType, "field 'mediaType'", TextView.class);
    target.mediaSize = Utils.findRequiredViewAsType(source, R.id.mediaSize, "field 'mediaSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_root, "field 'itemRoot' and method 'onViewClicked'");
    target.itemRoot = Utils.castView(view, R.id.item_root, "field 'itemRoot'", LinearLayout.class);
    view7f0a017b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ItemVideoFinded target = this.target;
    // A second unbind finds the target already null and throws instead of touching views that are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailView = null;
    target.mediaType = null;
    target.mediaSize = null;
    target.itemRoot = null;

    // Listeners are removed so the views no longer hold a reference to the target through the
    // anonymous click listeners.
    view7f0a032e.setOnClickListener(null);
    view7f0a032e = null;
    view7f0a017b.setOnClickListener(null);
    view7f0a017b = null;
  }
}
