package com.core.mp3.ui.music.playlist;

import com.core.mp3.ui.base.IPresenter;

public interface IPlaylistPresenter<V extends IPlaylistView> extends IPresenter<V> {
}
