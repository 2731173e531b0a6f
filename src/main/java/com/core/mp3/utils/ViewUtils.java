/*
 * Builds and shows three bottom-sheet dialogs for the music screens: a song list, a new-playlist
 * name prompt and a playlist picker. Each one inflates its layout without a parent, wires its
 * close button to dismiss, and shows the dialog before returning. Where the caller needs access
 * later, the method returns the adapter or the dialog.
 */
package com.core.mp3.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.listener.IItemPressListener;
import com.core.mp3.listener.IOfflineSongListener;
import com.core.mp3.ui.adapter.BottomPlaylistAdapter;
import com.core.mp3.ui.adapter.OfflineSongAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

public final class ViewUtils {

    /**
     * Returns the adapter so the caller can change the shown list after the sheet is open. isEdit
     * is handed to the adapter along with the listener.
     */
    @SuppressLint("SetTextI18n")
    public static OfflineSongAdapter showBottomSheetSongList(List<ItemSong> videoList
            , Context context, LayoutInflater layoutInflater, IOfflineSongListener listener, String title, boolean isEdit) {
        // Inflated with a null parent, because the dialog supplies the container through
        // setContentView.
        @SuppressLint("InflateParams") View bottomSheetLayout = layoutInflater.inflate(R.layout.bottom_sheet_song_list, null);
        ImageView close = bottomSheetLayout.findViewById(R.id.closeBtn);
        TextView bottomSheetTitle = bottomSheetLayout.findViewById(R.id.bottomSheetTitle);
        RecyclerView recyclerView = bottomSheetLayout.findViewById(R.id.videoList);
        OfflineSongAdapter songAdapter = new OfflineSongAdapter(videoList, context, listener, isEdit);
        recyclerView.setAdapter(songAdapter);
        bottomSheetTitle.setText(title);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        bottomSheetDialog.setContentView(bottomSheetLayout);
        close.setOnClickListener(v -> bottomSheetDialog.dismiss());

        bottomSheetDialog.show();
        return songAdapter;
    }

    /**
     * The confirm button follows the text field: after each edit it is enabled only when the field
     * is non-empty. Confirming hands the raw text to the listener, then dismisses the sheet. Close
     * and cancel only dismiss.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void showBottomSheetNewPlaylist(Context context, LayoutInflater layoutInflater, IItemPressListener<String> listener) {
        @SuppressLint("InflateParams") View bottomSheetLayout = layoutInflater.inflate(R.layout.bottom_sheet_new_playlist, null);
        ImageView close = bottomSheetLayout.findViewById(R.id.closeBtn);
        Button change = bottomSheetLayout.findViewById(R.id.btnChange);
        Button cancel = bottomSheetLayout.findViewById(R.id.btnCancel);
        EditText edt = bottomSheetLayout.findViewById(R.id.fileNameEdt);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                    change.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });
        bottomSheetDialog.setContentView(bottomSheetLayout);
        close.setOnClickListener(v -> bottomSheetDialog.dismiss());
        cancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
        change.setOnClickListener(view -> {
            final String title = edt.getText().toString();
            // A null listener is allowed, and the sheet still closes.
            if (listener != null) {
                listener.onPress(title);
            }
            bottomSheetDialog.dismiss();

        });
        bottomSheetDialog.show();
    }

    /**
     * Returns the dialog so the caller can dismiss it later, and the adapter is given the same
     * dialog. setCancelable(true) keeps the sheet dismissible with the back key.
     */
    public static BottomSheetDialog showBottomSheetPlaylist(Context context, LayoutInflater layoutInflater, IItemPressListener<ItemMyPlayList> listener,
                                                View.OnClickListener onNewPlaylistClickListener, List<ItemMyPlayList> playlist) {
        @SuppressLint("InflateParams") View bottomSheetLayout = layoutInflater.inflate(R.layout.bottom_sheet_playlist, null);
        ImageView close = bottomSheetLayout.findViewById(R.id.closeBtn);
        LinearLayout newPlaylist = bottomSheetLayout.findViewById(R.id.new_playlist);
        RecyclerView recyclerView = bottomSheetLayout.findViewById(R.id.playlistRecycleView);
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context, R.style.BottomSheetDialogTheme);
        BottomPlaylistAdapter adapter = new BottomPlaylistAdapter(playlist, listener, bottomSheetDialog);
        recyclerView.setAdapter(adapter);
        bottomSheetDialog.setContentView(bottomSheetLayout);
        close.setOnClickListener(v -> bottomSheetDialog.dismiss());
        newPlaylist.setOnClickListener(v -> {
            // The caller's action runs first, and this sheet is dismissed after it returns.
            onNewPlaylistClickListener.onClick(v);
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.show();
        return bottomSheetDialog;
    }
}
