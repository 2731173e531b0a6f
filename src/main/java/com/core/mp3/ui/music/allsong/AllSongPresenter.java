/*
 * Keeps the view's song list equal to the downloads that have completed. Attaching a view
 * registers a listener on the shared download manager, and each completed download re-runs
 * loadSongs. loadSongs asks the manager for downloads with COMPLETED status and hands them, turned
 * into songs, to the view. onDetach removes the listener, so attach and detach have to come in
 * pairs.
 */
package com.core.mp3.ui.music.allsong;

import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;
import com.core.mp3.utils.CommonUtils;
import com.core.mp3.download.Downloads;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;

import io.reactivex.disposables.CompositeDisposable;

public class AllSongPresenter<V extends IAllSongView> extends BasePresenter<V> implements IAllSongPresenter<V> {
    private Fetch mFetch;
    /**
     * Reloads the whole list on each completion instead of appending the one download that
     * finished.
     */
    private final FetchListener mListener = new AbstractFetchListener() {
        @Override
        public void onCompleted(Download download) {
            loadSongs();
        }
    };

    public AllSongPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        mFetch = Downloads.getFetch(mvpView.getContext());
        mFetch.addListener(mListener);
    }

    @Override
    public void onDetach() {
        // Removing the listener stops later completions from querying the manager again once this
        // view is gone.
        mFetch.removeListener(mListener);
        super.onDetach();
    }

    @Override
    public void loadSongs() {
        mFetch.getDownloadsWithStatus(Status.COMPLETED, downloads -> {
            // The result arrives in a callback, and the view may have detached by then; in that
            // case the result is dropped.
            if (getMvpView() != null) {
                getMvpView().showSongs(CommonUtils.prepareSongFromDownload(downloads));
            }
        });
    }
}
