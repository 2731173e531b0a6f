/*
 * Albums tab presenter: loadAlbums pushes the album list to the view, and getSongs returns one
 * album's songs.
 */
package com.core.mp3.ui.music.album;

import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.ui.base.IPresenter;

import java.util.List;

public interface IAlbumPresenter<V extends IAlbumView> extends IPresenter<V> {
    void loadAlbums();

    List<ItemSong> getSongs(ItemMyPlayList album);
}
