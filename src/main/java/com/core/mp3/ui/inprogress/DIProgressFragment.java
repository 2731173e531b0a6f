/*
 * Shows the downloads that are queued or downloading, kept current by a Fetch listener.
 * onViewCreated attaches the presenter, builds the adapter, registers the listener and then seeds
 * the list from Fetch's current downloads; onDestroyView removes the listener. Each event passes
 * the download to the adapter with its ETA and speed, or removes its row.
 */
package com.core.mp3.ui.inprogress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.download.Downloads;
import com.core.mp3.ui.adapter.InProgressAdapter;
import com.core.mp3.ui.base.BaseFragment;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.Status;

import javax.inject.Inject;

/**
 * The running and queued downloads, updated as they go; a row leaves when its download ends.
 */
public class DIProgressFragment extends BaseFragment {
    @Inject
    IDIProgressPresenter<Object> mPresenter;
    private InProgressAdapter mAdapter;
    private Fetch mFetch;
    /**
     * Kept in a field so onDestroyView removes the same instance that was added.
     */
    private final FetchListener mListener = new AbstractFetchListener() {
        @Override
        public void onQueued(Download download) {
            // A download that is only queued has no timing yet, so it is sent with ETA -1 and
            // speed 0.
            mAdapter.update(download, -1, 0);
        }

        @Override
        public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
            mAdapter.update(download, etaInMilliSeconds, downloadedBytesPerSecond);
        }

        @Override
        public void onCompleted(Download download) {
            mAdapter.remove(download);
        }

        @Override
        public void onError(Download download) {
            mAdapter.remove(download);
            // Qualified with the outer class because a bare onError would resolve to this
            // listener's own onError(Download), and that does not take a resource id.
            DIProgressFragment.this.onError(R.string.download_failed);
        }
    };

    public static DIProgressFragment newInstance() {
        return new DIProgressFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_in_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        // The adapter exists before the listener is added, since every event calls into it.
        mAdapter = new InProgressAdapter();
        RecyclerView list = view.findViewById(R.id.rv_in_progress);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        // The listener goes in before the snapshot is read, so a download that changes between the
        // two steps is still seen.
        mFetch = Downloads.getFetch(requireContext()).addListener(mListener);
        mFetch.getDownloads(downloads -> {
            for (Download download : downloads) {
                // Only queued or downloading items join the list; any other status, such as paused
                // or completed, is left out.
                if (download.getStatus() == Status.QUEUED || download.getStatus() == Status.DOWNLOADING) {
                    mAdapter.update(download, download.getEtaInMilliSeconds(), download.getDownloadedBytesPerSecond());
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Removed first so no event touches the adapter after the view is gone.
        mFetch.removeListener(mListener);
        mPresenter.onDetach();
        super.onDestroyView();
    }
}
