/*
 * Binds each playlist's name into the platform's one-line list item. The tap handler set at bind
 * time captures the playlist at that position, calls the optional listener and then dismisses the
 * sheet.
 */
package com.core.mp3.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.listener.IItemPressListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * The playlists to pick from in the add-to-playlist sheet. A tap hands the playlist on and closes
 * the sheet.
 */
public class BottomPlaylistAdapter extends RecyclerView.Adapter<BottomPlaylistAdapter.VHPlaylist> {
    private final List<ItemMyPlayList> mPlaylists;
    private final IItemPressListener<ItemMyPlayList> mListener;
    private final BottomSheetDialog mDialog;

    public BottomPlaylistAdapter(List<ItemMyPlayList> playlists, IItemPressListener<ItemMyPlayList> listener, BottomSheetDialog dialog) {
        mPlaylists = playlists;
        mListener = listener;
        mDialog = dialog;
    }

    @NonNull
    @Override
    public VHPlaylist onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new VHPlaylist(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VHPlaylist holder, int position) {
        ItemMyPlayList playList = mPlaylists.get(position);
        holder.nameView.setText(playList.getName());
        // Set again on every bind, so a recycled holder always reports the playlist it now shows.
        holder.itemView.setOnClickListener(v -> {
            // With no listener, a tap still closes the sheet.
            if (mListener != null) mListener.onPress(playList);
            mDialog.dismiss();
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty: no rows, and get is never called.
        return mPlaylists == null ? 0 : mPlaylists.size();
    }

    static class VHPlaylist extends RecyclerView.ViewHolder {
        final TextView nameView;

        VHPlaylist(View itemView) {
            super(itemView);
            // text1 is the TextView inside android.R.layout.simple_list_item_1.
            nameView = itemView.findViewById(android.R.id.text1);
        }
    }
}
