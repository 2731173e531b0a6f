package com.core.mp3.ui.music.album;

import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class AlbumPresenter<V extends IAlbumView> extends BasePresenter<V> implements IAlbumPresenter<V> {
    public AlbumPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }
}
