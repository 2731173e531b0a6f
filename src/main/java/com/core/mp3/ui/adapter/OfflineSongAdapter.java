/*
 * Shows offline songs with their title and duration. Tapping a row asks the IOfflineSongListener
 * to play the song, and a per-row popup menu sends queue and playlist actions to the same
 * listener. A flag set at construction marks the list as a playlist, which changes which menu
 * entries are visible. removeItem drops a song by id from the same list the adapter displays, then
 * refreshes the view.
 */
package com.core.mp3.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.listener.IOfflineSongListener;

import java.util.List;

public class OfflineSongAdapter extends RecyclerView.Adapter<OfflineSongAdapter.VHSong> {
    private List<ItemSong> songList;
    private Context context;
    private IOfflineSongListener listener;
    private boolean isFromPlaylist;
    public OfflineSongAdapter(List<ItemSong> songList, Context context, IOfflineSongListener listener, boolean isFromPlaylist) {
        this.songList = songList;
        this.context = context;
        this.listener = listener;
        this.isFromPlaylist = isFromPlaylist;
    }

    @NonNull
    @Override
    public VHSong onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.item_offline_song, parent, false);
        return new VHSong(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VHSong holder, int position) {
        // Skips any position outside the list, which also covers RecyclerView.NO_POSITION (-1).
        if(position < 0 || position >= getItemCount()) return;
        final ItemSong itemSong = songList.get(position);
        holder.songDuration.setText(itemSong.getDuration());
        holder.songTitleView.setText(itemSong.getTitle());

        // The lambdas capture this bind's song, so each rebind points a recycled row at its
        // current item.
        holder.song_root_view.setOnClickListener(v -> {
            if(listener != null){
                listener.onPlayNow(itemSong);
            }
        });

        holder.actionMoreView.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(context, v);
            popup.inflate(R.menu.item_song_menu);
            // In playlist mode, the menu entry at index 2 is hidden and the one at index 3 is
            // shown; this depends on the order of entries in item_song_menu.
            if(isFromPlaylist) {
                popup.getMenu().getItem(2).setVisible(false);
                popup.getMenu().getItem(3).setVisible(true);
            }
            popup.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.play_next:
                        if(listener != null) listener.onAddPlayNext(itemSong);
                        return true;
                    case R.id.add_queue:
                        if(listener != null) listener.onAddToQueue(itemSong);
                        return true;
                    case R.id.add_to_playlist:
                        if(listener != null) listener.onAddToPlayList(itemSong);
                        return true;
                    case R.id.remove_from_playlist:
                        listener.onRemovePlaylist(itemSong);
                        return true;
                    default:
                        return false;
                }
            });
            popup.show();
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return songList != null? songList.size() : 0;
    }

    /**
     * Compares ids with equals called on itemSong.getId(), so that id must not be null. Only the
     * first match is removed.
     */
    public void removeItem(ItemSong itemSong) {
        int index = -1;
        for(int i = 0; i< songList.size();i++){
            if(itemSong.getId().equals(songList.get(i).getId())){
                index = i;
                break;
            }
        }
        // A song not found leaves the list unchanged and triggers no refresh. A match triggers a
        // full refresh rather than a single-row removal.
        if(index >= 0){
            songList.remove(index);
            notifyDataSetChanged();
        }

    }

    static class VHSong extends RecyclerView.ViewHolder {
        @BindView(R.id.song_title_view)
        TextView songTitleView;

        @BindView(R.id.song_duration)
        TextView songDuration;

        @BindView(R.id.action_more_view)
        ImageButton actionMoreView;

        @BindView(R.id.song_root)
        LinearLayout song_root_view;

        public VHSong(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
