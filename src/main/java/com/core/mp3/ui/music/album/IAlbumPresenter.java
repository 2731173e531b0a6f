package com.core.mp3.ui.music.album;

import com.core.mp3.ui.base.IPresenter;

public interface IAlbumPresenter<V extends IAlbumView> extends IPresenter<V> {
}
