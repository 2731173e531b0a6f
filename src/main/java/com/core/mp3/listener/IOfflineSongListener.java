/*
 * Row actions for one offline song: play now, play next, queue, or add to or remove from a
 * playlist.
 */
package com.core.mp3.listener;

import com.core.mp3.data.model.ItemSong;

public interface IOfflineSongListener {
    void onPlayNow(ItemSong itemSong);

    void onAddPlayNext(ItemSong itemSong);

    void onAddToQueue(ItemSong itemSong);

    void onAddToPlayList(ItemSong itemSong);

    void onRemovePlaylist(ItemSong itemSong);
}
