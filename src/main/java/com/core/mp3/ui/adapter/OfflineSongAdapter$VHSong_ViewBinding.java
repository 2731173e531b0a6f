/*
 * Connects the views of an OfflineSongAdapter.VHSong row. The constructor finds each required view
 * by id and casts it into the holder's field, failing with an exception that names the field if
 * the layout lacks it. unbind sets those fields back to null.
 */
package com.core.mp3.ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.apfolife.star.socialvideodownloader.R;

public class OfflineSongAdapter$VHSong_ViewBinding implements Unbinder {
  private OfflineSongAdapter.VHSong target;

  @UiThread
  public OfflineSongAdapter$VHSong_ViewBinding(OfflineSongAdapter.VHSong target, View source) {
    this.target = target;

    target.songTitleView = Utils.findRequiredViewAsType(source, R.id.song_title_view, "field 'songTitleView'", TextView.class);
    target.songDuration = Utils.findRequiredViewAsType(source, R.id.song_duration, "field 'songDuration'", TextView.class);
    target.actionMoreView = Utils.findRequiredViewAsType(source, R.id.action_more_view, "field 'actionMoreView'", ImageButton.class);
    // The song_root id is stored in the song_root_view field; this is the one mapping whose id and
    // field names differ.
    target.song_root_view = Utils.findRequiredViewAsType(source, R.id.song_root, "field 'song_root_view'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineSongAdapter.VHSong target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.songTitleView = null;
    target.songDuration = null;
    target.actionMoreView = null;
    target.song_root_view = null;
  }
}
