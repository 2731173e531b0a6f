package com.core.mp3.ui.music.allsong;

import com.core.mp3.ui.base.IPresenter;

public interface IAllSongPresenter<V extends IAllSongView> extends IPresenter<V> {
    /** Shows the songs of the completed downloads, now and whenever a download completes. */
    void loadSongs();
}
