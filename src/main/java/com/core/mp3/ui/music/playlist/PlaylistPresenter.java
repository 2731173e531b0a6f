package com.core.mp3.ui.music.playlist;

import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class PlaylistPresenter<V extends IPlaylistView> extends BasePresenter<V> implements IPlaylistPresenter<V> {
    public PlaylistPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }
}
