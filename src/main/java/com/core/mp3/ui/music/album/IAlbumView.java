/*
 * What the album presenter needs from its view: a context for Fetch and a target for the album
 * list.
 */
package com.core.mp3.ui.music.album;

import android.content.Context;

import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.ui.base.IView;

import java.util.List;

public interface IAlbumView extends IView {
    Context getContext();

    void showLists(List<ItemMyPlayList> albums);
}
