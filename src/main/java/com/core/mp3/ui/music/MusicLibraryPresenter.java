/*
 * Library page presenter with no logic of its own; it passes the data manager and disposables up
 * to BasePresenter.
 */
package com.core.mp3.ui.music;

import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class MusicLibraryPresenter<V> extends BasePresenter<V> implements IMusicLibraryPresenter<V> {
    public MusicLibraryPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }
}
