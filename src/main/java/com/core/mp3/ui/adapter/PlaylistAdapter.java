/*
 * Shows saved playlists in a RecyclerView, one row per ItemMyPlayList, with the playlist's name as
 * the row text. Tapping a row asks the listener for that playlist's detail. Each row's more button
 * opens a popup menu with four entries, and each entry passes the playlist to the matching
 * listener call: play next, add to queue, shuffle or remove. The adapter keeps a reference to the
 * caller's list rather than a copy, so the caller's later changes to that list are what the rows
 * show.
 */
package com.core.mp3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.listener.IPlaylistListener;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.VHPlaylist> {
	private List<ItemMyPlayList> myPlayLists;
	private Context context;
	/**
	 * Receives every row tap and menu action. When it is null, taps and menu picks do nothing,
	 * though a known menu entry still counts as handled.
	 */
	private IPlaylistListener listener;

	public PlaylistAdapter(List<ItemMyPlayList> myPlayLists, Context context, IPlaylistListener listener) {
		this.myPlayLists = myPlayLists;
		this.context = context;
		this.listener = listener;
	}

	@NonNull
	@Override
	public VHPlaylist onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist, parent, false);
		return new VHPlaylist(itemView);
	}

	@Override
	public void onBindViewHolder(@NonNull VHPlaylist holder, int position) {
		// A position outside the list returns early, so the holder keeps whatever it showed
		// before.
		if (position < 0 || position >= myPlayLists.size()) return;

		ItemMyPlayList item = myPlayLists.get(position);
		holder.albumNameView.setText(item.getName());

		// Click handlers are set again on every bind because holders are recycled. Each lambda
		// captures this position's item, so a reused row never reports the playlist it showed
		// before.
		holder.itemRoot.setOnClickListener(v -> {
			if (listener != null) {
				listener.onPlaylistDetail(item);
			}
		});

		holder.actionMoreView.setOnClickListener(v -> {
			// A new menu is built on each tap and anchored to the tapped button, so it always acts
			// on the item captured for this bind.
			PopupMenu popupMenu = new PopupMenu(context, v);
			popupMenu.inflate(R.menu.item_playlist_menu);
			popupMenu.setOnMenuItemClickListener(menuItem -> {
				switch (menuItem.getItemId()) {
					case R.id.play_next:
						if (listener != null) {
							listener.onPlayNext(item);
						}
						return true;

					case R.id.add_queue:
						if (listener != null) {
							listener.onAddToQueue(item);
						}
						return true;

					case R.id.shuffle_all:
						if (listener != null) {
							listener.onShufflePlay(item);
						}
						return true;

					case R.id.delete_playlist:
						if (listener != null) {
							listener.onRemovePlaylist(item);
						}
						return true;
				}

				// An id not in the switch is reported as not handled.
				return false;
			});
			popupMenu.show();
		});
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so no rows are shown.
		return myPlayLists != null ? myPlayLists.size() : 0;
	}

	static class VHPlaylist extends RecyclerView.ViewHolder {

		@BindView(R.id.album_thumb_view) ImageView albumThumbView;
		@BindView(R.id.album_name_view) TextView albumNameView;
		@BindView(R.id.action_more_view) ImageButton actionMoreView;
		@BindView(R.id.item_root) LinearLayout itemRoot;

		public VHPlaylist(@NonNull View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}
