/*
 * The playlist screen's view, which redraws from a full list of playlists.
 */
package com.core.mp3.ui.music.playlist;

import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.ui.base.IView;

import java.util.List;

public interface IPlaylistView extends IView {
    void showLists(List<ItemMyPlayList> playlists);
}
