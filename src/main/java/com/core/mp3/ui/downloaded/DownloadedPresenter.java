/*
 * Keeps the downloaded view's list in step with the Fetch download manager. onAttach registers one
 * listener and loads the completed downloads; after that, completions and deletions reach the view
 * through the listener until onDetach removes it. Delete and rename go through Fetch, and the view
 * learns the result from the listener or from the rename callback. Each view call checks
 * getMvpView() for null, so a Fetch callback that arrives with no view attached is dropped.
 */
package com.core.mp3.ui.downloaded;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.DataManager;
import com.core.mp3.download.Downloads;
import com.core.mp3.ui.base.BasePresenter;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Extras;

import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Completed downloads for the view, newest first, kept current while the view is attached.
 */
public class DownloadedPresenter<V extends IDownloadedView> extends BasePresenter<V> implements IDownloadedPresenter<V> {
    private Fetch mFetch;
    /**
     * A single listener instance, so the object that onAttach adds is the same one onDetach
     * removes.
     */
    private final FetchListener mListener = new AbstractFetchListener() {
        @Override
        public void onCompleted(Download download) {
            if (getMvpView() != null) getMvpView().addDownload(download);
        }

        @Override
        public void onDeleted(Download download) {
            if (getMvpView() != null) getMvpView().removeDownload(download);
        }
    };

    public DownloadedPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }

    @Override
    public void onAttach(V mvpView) {
        super.onAttach(mvpView);
        // mFetch is set only here, so delete, rename and onDetach need onAttach to have run first;
        // addListener hands back the Fetch, which lets the call be chained.
        mFetch = Downloads.getFetch(mvpView.getContext()).addListener(mListener);
        loadDownloads();
    }

    @Override
    public void onDetach() {
        // The listener is removed before the base detach, so no further Fetch event reaches the
        // view after it detaches.
        mFetch.removeListener(mListener);
        super.onDetach();
    }

    /** Fetch lists them oldest first and the view puts each on top. */
    @Override
    public void loadDownloads() {
        // Only completed downloads are read here; ones that finish later arrive through
        // onCompleted.
        mFetch.getDownloadsWithStatus(Status.COMPLETED, downloads -> {
            for (Download download : downloads) {
                if (getMvpView() != null) getMvpView().addDownload(download);
            }
        });
    }

    @Override
    public void delete(Download download) {
        // No view call here: the row leaves when Fetch reports the deletion to onDeleted.
        mFetch.delete(download.getId());
    }

    /** Renames the file, then the "name" extra the row shows. An empty name is ignored. */
    @Override
    public void rename(Download download, String name) {
        if (name.isEmpty()) return;
        // The file is renamed first, and only on success are the extras rewritten and the view
        // told to swap the old download for the new one; a rename failure shows rename_failed, and
        // the extras step gets no error callback of its own.
        mFetch.renameCompletedDownloadFile(download.getId(), name, renamed -> {
            // Starts from the renamed download's current extras so the rebuilt Extras keeps them
            // all, with only "name" overwritten.
            Map<String, String> extras = renamed.getRequest().getExtras().getMap();
            extras.put("name", name);
            mFetch.replaceExtras(renamed.getId(), new Extras(extras), newDownload -> {
                // Passes the download the view already holds alongside the new one, so the view
                // can find the row to swap.
                if (getMvpView() != null) getMvpView().renameDownload(download, newDownload);
            }, null);
        }, error -> {
            if (getMvpView() != null) getMvpView().onError(R.string.rename_failed);
        });
    }
}
