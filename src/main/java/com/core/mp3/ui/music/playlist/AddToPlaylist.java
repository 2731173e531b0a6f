package com.core.mp3.ui.music.playlist;

import android.view.LayoutInflater;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.App;
import com.core.mp3.data.db.AppDbHelper;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.ui.base.BaseActivity;
import com.core.mp3.utils.ViewUtils;

/**
 * The add-to-playlist flow of every page: the playlist sheet, or the new-playlist sheet from it,
 * and the song lands in the playlist chosen or made.
 */
public final class AddToPlaylist {
    public static void show(BaseActivity activity, ItemSong itemSong) {
        AppDbHelper db = ((App) activity.getApplication()).getComponent().getDataManager().getDbHelper();
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewUtils.showBottomSheetPlaylist(activity, inflater, playList -> {
            db.addSong(playList, itemSong);
            activity.onSuccess(R.string.added_to_playlist);
        }, v -> ViewUtils.showBottomSheetNewPlaylist(activity, inflater, name -> {
            db.addSong(db.createPlaylist(name), itemSong);
            activity.onSuccess(R.string.added_to_playlist);
        }), db.getPlaylists());
    }
}
