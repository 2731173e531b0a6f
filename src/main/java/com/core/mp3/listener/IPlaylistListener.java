/*
 * Row actions for a saved playlist: open its detail, play it next, queue it, shuffle it or remove
 * it.
 */
package com.core.mp3.listener;

import com.core.mp3.data.model.ItemMyPlayList;

public interface IPlaylistListener {
    void onPlaylistDetail(ItemMyPlayList playList);

    void onPlayNext(ItemMyPlayList playList);

    void onAddToQueue(ItemMyPlayList playList);

    void onShufflePlay(ItemMyPlayList playList);

    void onRemovePlaylist(ItemMyPlayList playList);
}
