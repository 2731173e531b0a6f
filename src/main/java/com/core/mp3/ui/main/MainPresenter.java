/*
 * Main screen presenter with no logic of its own; it passes the data manager and the disposable
 * set up to BasePresenter.
 */
package com.core.mp3.ui.main;

import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class MainPresenter<V extends IMainView> extends BasePresenter<V> implements IMainPresenter<V> {
    public MainPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }
}
