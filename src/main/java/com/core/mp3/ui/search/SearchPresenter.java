package com.core.mp3.ui.search;

import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class SearchPresenter<V extends ISearchView> extends BasePresenter<V> implements ISearchPresenter<V> {
    public SearchPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }
}
