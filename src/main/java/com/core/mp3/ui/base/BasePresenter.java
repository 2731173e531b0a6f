package com.core.mp3.ui.base;

import com.core.mp3.data.DataManager;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view, the data source and the subscriptions of one screen. Detaching clears
 * the view and disposes every subscription still running.
 */
public class BasePresenter<V> implements IPresenter<V> {
    private final DataManager mDataManager;
    private final CompositeDisposable mCompositeDisposable;
    private V mMvpView;

    public BasePresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        this.mDataManager = dataManager;
        this.mCompositeDisposable = compositeDisposable;
    }

    @Override
    public void onAttach(V mvpView) {
        mMvpView = mvpView;
    }

    @Override
    public void onDetach() {
        mCompositeDisposable.clear();
        mMvpView = null;
    }

    public V getMvpView() {
        return mMvpView;
    }

    public DataManager getDataManager() {
        return mDataManager;
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }
}
