/*
 * Runs paged searches off the main thread and delivers the results on it. mNextPage holds the
 * token for the next page of the current query. mLoading blocks a second request while one is in
 * flight. search resets both, and loadMore continues from mNextPage until it becomes null.
 */
package com.core.mp3.ui.search;

import android.text.TextUtils;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;

import org.schabi.newpipe.extractor.Page;

import java.util.Collections;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class SearchPresenter<V extends ISearchView> extends BasePresenter<V> implements ISearchPresenter<V> {
    private Page mNextPage;
    private boolean mLoading;

    public SearchPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }

    @Override
    public void search(String query) {
        if (query == null || TextUtils.isEmpty(query.trim())) return;
        // A new query drops the pages still loading for the old one.
        getCompositeDisposable().clear();
        mNextPage = null;
        // Set before subscribing, so loadMore returns at once until the first page or an error
        // arrives.
        mLoading = true;
        getMvpView().showLoading();
        getCompositeDisposable().add(getDataManager()
                .search(query.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    mLoading = false;
                    // A null next page ends paging, and from then on loadMore returns immediately.
                    mNextPage = info.getNextPage();
                    getMvpView().hideLoading();
                    getMvpView().showResults(info.getRelatedItems());
                }, throwable -> {
                    mLoading = false;
                    getMvpView().hideLoading();
                    getMvpView().onError(R.string.error_search);
                }));
    }

    @Override
    public void loadMore() {
        // Both guards matter, because the scroll listener calls this on every scroll event at the
        // bottom; without mLoading the same page could be requested twice.
        if (mLoading || mNextPage == null) return;
        mLoading = true;
        getMvpView().showLoadingMore();
        getCompositeDisposable().add(getDataManager()
                .searchMore(mNextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> {
                    mLoading = false;
                    mNextPage = page.getNextPage();
                    getMvpView().showMore(page.getItems());
                }, throwable -> {
                    mLoading = false;
                    // On failure an empty list still goes to showMore, which takes the loading row
                    // down. mNextPage is left as it was, so a later scroll retries the same page.
                    getMvpView().showMore(Collections.emptyList());
                    getMvpView().onError(R.string.error_search);
                }));
    }
}
