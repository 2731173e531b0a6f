/*
 * Playlist operations a playlist view calls: creating and deleting change the list of playlists,
 * while the song methods act on one playlist's songs.
 */
package com.core.mp3.ui.music.playlist;

import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.ui.base.IPresenter;

import java.util.List;

public interface IPlaylistPresenter<V extends IPlaylistView> extends IPresenter<V> {
    void loadPlaylists();

    void createPlaylist(String name);

    void deletePlaylist(ItemMyPlayList playList);

    List<ItemSong> getSongs(ItemMyPlayList playList);

    void removeSong(ItemMyPlayList playList, ItemSong itemSong);
}
