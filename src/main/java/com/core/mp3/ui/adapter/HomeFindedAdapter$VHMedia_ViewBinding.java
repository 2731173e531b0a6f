/*
 * Attaches the views of a HomeFindedAdapter.VHMedia row. The constructor finds each required view
 * by id and casts it into the matching holder field, throwing if a view is absent or of another
 * type. unbind nulls those fields again.
 */
package com.core.mp3.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apfolife.star.socialvideodownloader.R;

public class HomeFindedAdapter$VHMedia_ViewBinding implements Unbinder {
  private HomeFindedAdapter.VHMedia target;

  @UiThread
  public HomeFindedAdapter$VHMedia_ViewBinding(HomeFindedAdapter.VHMedia target, View source) {
    this.target = target;

    target.thumbnailView = Utils.findRequiredViewAsType(source, R.id.thumbnail_view, "field 'thumbnailView'", ImageView.class);
    target.playButton = Utils.findRequiredViewAsType(source, R.id.playButton, "field 'playButton'", ImageButton.class);
    target.mediaType = Utils.findRequiredViewAsType(source, R.id.mediaType, "field 'mediaType'", TextView.class);
    // mediaSize is bound as a CheckBox, so the layout must use a CheckBox under this id, or the
    // cast check fails.
    target.mediaSize = Utils.findRequiredViewAsType(source, R.id.mediaSize, "field 'mediaSize'", CheckBox.class);
    target.itemRoot = Utils.findRequiredViewAsType(source, R.id.item_root, "field 'itemRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFindedAdapter.VHMedia target = this.target;
    // Throws on a second call because target is already cleared, so unbind must run exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailView = null;
    target.playButton = null;
    target.mediaType = null;
    target.mediaSize = null;
    target.itemRoot = null;
  }
}
