package com.core.mp3.ui.downloaded;

import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class DownloadedPresenter<V extends IDownloadedView> extends BasePresenter<V> implements IDownloadedPresenter<V> {
    public DownloadedPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }
}
