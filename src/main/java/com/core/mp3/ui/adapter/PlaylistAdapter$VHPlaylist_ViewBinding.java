/*
 * Binds the four views of a playlist row into a VHPlaylist holder, and later releases them. The
 * constructor looks up each view by id in the source view and checks it against the widget type
 * the field expects. unbind() nulls those fields and drops the stored holder, so it can run only
 * once per binding: a second call finds the target already null and throws IllegalStateException.
 */
package com.core.mp3.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apfolife.star.socialvideodownloader.R;

public class PlaylistAdapter$VHPlaylist_ViewBinding implements Unbinder {
  private PlaylistAdapter.VHPlaylist target;

  @UiThread
  public PlaylistAdapter$VHPlaylist_ViewBinding(PlaylistAdapter.VHPlaylist target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is not found under source or the view is not an
    // ImageView, and the quoted field name appears in that error.
    target.albumThumbView = Utils.findRequiredViewAsType(source, R.id.album_thumb_view, "field 'albumThumbView'", ImageView.class);
    target.albumNameView = Utils.findRequiredViewAsType(source, R.id.album_name_view, "field 'albumNameView'", TextView.class);
    target.actionMoreView = Utils.findRequiredViewAsType(source, R.id.action_more_view, "field 'actionMoreView'", ImageButton.class);
    target.itemRoot = Utils.findRequiredViewAsType(source, R.id.item_root, "field 'itemRoot'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistAdapter.VHPlaylist target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.albumThumbView = null;
    target.albumNameView = null;
    target.actionMoreView = null;
    target.itemRoot = null;
  }
}
