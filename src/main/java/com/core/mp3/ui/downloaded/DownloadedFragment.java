/*
 * onViewCreated builds the list and FinishedAdapter, injects and attaches the presenter, and
 * listens for the ACTION_GRANTED broadcast, which reloads the downloads. onDestroyView removes the
 * receiver and detaches the presenter. The presenter changes rows through addDownload,
 * removeDownload and renameDownload. Row actions arrive from the adapter and go to the player
 * service, the playlist sheet, share and open intents, or the presenter for rename and delete.
 */
package com.core.mp3.ui.downloaded;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.download.Downloads;
import com.core.mp3.listener.IDownloadedListener;
import com.core.mp3.ui.adapter.FinishedAdapter;
import com.core.mp3.ui.base.BaseFragment;
import com.core.mp3.ui.music.playlist.AddToPlaylist;
import com.core.mp3.utils.CommonUtils;
import com.core.mp3.utils.FileUtils;
import com.core.mp3.utils.PlayerUtils;
import com.core.mp3.utils.Utils;
import com.tonyodev.fetch2.Download;

import javax.inject.Inject;

/**
 * The completed downloads, newest first, with the row actions: play, queue, playlist, share,
 * location, repost, rename, open with and delete.
 */
public class DownloadedFragment extends BaseFragment implements IDownloadedView, IDownloadedListener {
    @Inject
    IDownloadedPresenter<IDownloadedView> mPresenter;
    private FinishedAdapter mAdapter;
    /**
     * When the storage permission broadcast arrives, the list is loaded again. The receiver is
     * registered only while the view exists.
     */
    private final BroadcastReceiver mGrantedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mPresenter.loadDownloads();
        }
    };

    public static DownloadedFragment newInstance() {
        return new DownloadedFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists before the presenter is attached, so any row callback from the
        // presenter finds it.
        mAdapter = new FinishedAdapter(this, requireContext());
        RecyclerView list = view.findViewById(R.id.rv_downloaded);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        // mPresenter is null until this injection, so nothing may reach the presenter before this
        // line.
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        requireContext().registerReceiver(mGrantedReceiver, new IntentFilter(Downloads.ACTION_GRANTED));
    }

    @Override
    public void onDestroyView() {
        // Unregistering first means no late broadcast can reach the presenter after its view is
        // detached.
        requireContext().unregisterReceiver(mGrantedReceiver);
        mPresenter.onDetach();
        super.onDestroyView();
    }

    @Override
    public void addDownload(Download download) {
        mAdapter.addDownload(download);
    }

    @Override
    public void removeDownload(Download download) {
        mAdapter.update(download, 0, 0);
    }

    @Override
    public void renameDownload(Download oldDownload, Download newDownload) {
        mAdapter.rename(oldDownload, newDownload);
    }

    @Override
    public void onPlay(Download download) {
        // Turns the download into a song and sends it to the player. Play, queue and play next
        // differ only in the action string.
        PlayerUtils.sendSong(requireContext(), "action.ACTION_PLAY", CommonUtils.prepareSongFromDownload(download));
    }

    @Override
    public void onAddToQueue(Download download) {
        PlayerUtils.sendSong(requireContext(), "action.ACTION_ADD_SONG", CommonUtils.prepareSongFromDownload(download));
    }

    @Override
    public void onAddToNext(Download download) {
        PlayerUtils.sendSong(requireContext(), "action.ACTION_PLAY_NEXT", CommonUtils.prepareSongFromDownload(download));
    }

    @Override
    public void onAddToPlaylist(Download download) {
        // Opens the add-to-playlist sheet with the same song built from the download.
        AddToPlaylist.show(getBaseActivity(), CommonUtils.prepareSongFromDownload(download));
    }

    @Override
    public void onShare(Download download) {
        // A MediaStore row is first resolved to its file path, which is then turned into a URI
        // another app can open. The read-grant flag lets the chosen app read it.
        Uri uri = CommonUtils.getFileUri(requireContext(), Downloads.getFilePath(requireContext(), download));
        Intent intent = new Intent(Intent.ACTION_SEND).setType(Utils.getMimeType(requireContext(), uri))
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.label_share)));
    }

    @Override
    public void onOpenWith(Download download) {
        Uri uri = CommonUtils.getFileUri(requireContext(), Downloads.getFilePath(requireContext(), download));
        // Uses the same file resolution and read grant as share, but the URI goes in as the data,
        // with its MIME type, for a view intent.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, Utils.getMimeType(requireContext(), uri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.label_open_with)));
    }

    /** Shows the folder: the MediaStore row's relative path, or the file's path. */
    @Override
    public void onLocation(Download download) {
        // Parses the stored file string directly instead of resolving it through
        // Downloads.getFilePath.
        String path = FileUtils.getRelativePathUri(requireContext(), Uri.parse(download.getFile()));
        Toast.makeText(requireContext(), getString(R.string.download_location, path), Toast.LENGTH_LONG).show();
    }

    /** Reposting happens in the app the media came from: open it, or offer to install it. */
    @Override
    public void onRepost(Download download) {
        // The download itself isn't used; every repost opens the same app.
        CommonUtils.openInstagram(getBaseActivity());
    }

    @Override
    public void onChangeName(Download download) {
        EditText input = new EditText(requireContext());
        // Starts from the current display name, or from empty text when the request has none.
        input.setText(download.getRequest().getExtras().getString("name", ""));
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.label_rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) ->
                        mPresenter.rename(download, input.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onDelete(Download download) {
        // Deletes at once, with no confirmation dialog.
        mPresenter.delete(download);
    }
}
