package com.core.mp3.ui.music.allsong;

import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class AllSongPresenter<V extends IAllSongView> extends BasePresenter<V> implements IAllSongPresenter<V> {
    public AllSongPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }
}
