/*
 * Supplies a Context for the download manager and shows the songs the presenter lists.
 */
package com.core.mp3.ui.music.allsong;

import android.content.Context;

import com.core.mp3.data.model.ItemSong;
import com.core.mp3.ui.base.IView;

import java.util.List;

public interface IAllSongView extends IView {
    Context getContext();

    void showSongs(List<ItemSong> songs);
}
