/*
 * Maps each song-row callback to a player service action sent through PlayerUtils, or to the
 * add-to-playlist dialog, using the activity passed in.
 */
package com.core.mp3.ui.music;

import com.core.mp3.data.model.ItemSong;
import com.core.mp3.listener.IOfflineSongListener;
import com.core.mp3.ui.base.BaseActivity;
import com.core.mp3.ui.music.playlist.AddToPlaylist;
import com.core.mp3.utils.PlayerUtils;

/**
 * What a song row of the library does. Remove from playlist does nothing here: only a playlist's
 * own sheet shows it.
 */
public class SongActions implements IOfflineSongListener {
    /**
     * Serves as the context for player intents and as the host of the playlist dialog.
     */
    private final BaseActivity mActivity;

    public SongActions(BaseActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onPlayNow(ItemSong itemSong) {
        // Play now, play next and add to queue differ only in the action string.
        PlayerUtils.sendSong(mActivity, "action.ACTION_PLAY", itemSong);
    }

    @Override
    public void onAddPlayNext(ItemSong itemSong) {
        PlayerUtils.sendSong(mActivity, "action.ACTION_PLAY_NEXT", itemSong);
    }

    @Override
    public void onAddToQueue(ItemSong itemSong) {
        PlayerUtils.sendSong(mActivity, "action.ACTION_ADD_SONG", itemSong);
    }

    @Override
    public void onAddToPlayList(ItemSong itemSong) {
        AddToPlaylist.show(mActivity, itemSong);
    }

    /**
     * Subclasses override this where removal is allowed, as SongListFragment's sheet listener
     * does.
     */
    @Override
    public void onRemovePlaylist(ItemSong itemSong) {
    }
}
