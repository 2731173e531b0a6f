/*
 * Presenter for the in-progress page with no behaviour of its own: it only passes the data manager
 * and disposables up to BasePresenter.
 */
package com.core.mp3.ui.inprogress;

import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class DIProgressPresenter<V> extends BasePresenter<V> implements IDIProgressPresenter<V> {
    public DIProgressPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }
}
