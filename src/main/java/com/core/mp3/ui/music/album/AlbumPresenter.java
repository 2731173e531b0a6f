/*
 * loadAlbums reads the completed downloads from Fetch, turns them into songs, groups them by group
 * id into mAlbums, and builds one ItemMyPlayList per group for the view. getSongs answers from
 * mAlbums, so it reflects the last load.
 */
package com.core.mp3.ui.music.album;

import com.core.mp3.data.DataManager;
import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.download.Downloads;
import com.core.mp3.ui.base.BasePresenter;
import com.core.mp3.utils.CommonUtils;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * An album is one download group: the files downloaded together from one link
 * (FileUtils.getFetchRequests gives them one group id). It is named after its first song.
 */
public class AlbumPresenter<V extends IAlbumView> extends BasePresenter<V> implements IAlbumPresenter<V> {
    /**
     * LinkedHashMap keeps groups in the order their first download appears, so album order follows
     * the download list.
     */
    private final Map<Long, List<ItemSong>> mAlbums = new LinkedHashMap<>();

    public AlbumPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }

    @Override
    public void loadAlbums() {
        // getMvpView() is used here without a null check, so loadAlbums needs an attached view.
        Fetch fetch = Downloads.getFetch(getMvpView().getContext());
        fetch.getDownloadsWithStatus(Status.COMPLETED, downloads -> {
            List<ItemSong> songs = CommonUtils.prepareSongFromDownload(downloads);
            mAlbums.clear();
            // Pairs songs and downloads by index, so prepareSongFromDownload must give one song
            // per download in the same order. For example, downloads with group ids 7, 7, 9 give
            // album 7 with two songs and album 9 with one.
            for (int i = 0; i < songs.size(); i++) {
                mAlbums.computeIfAbsent((long) downloads.get(i).getRequest().getGroupId(), group -> new ArrayList<>()).add(songs.get(i));
            }
            List<ItemMyPlayList> albums = new ArrayList<>();
            for (Map.Entry<Long, List<ItemSong>> album : mAlbums.entrySet()) {
                // An album's id is its group id, which getSongs looks up; its name is the title of
                // its first song.
                albums.add(new ItemMyPlayList(album.getKey(), album.getValue().get(0).getTitle()));
            }
            if (getMvpView() != null) {
                getMvpView().showLists(albums);
            }
        });
    }

    @Override
    public List<ItemSong> getSongs(ItemMyPlayList album) {
        List<ItemSong> songs = mAlbums.get(album.getId());
        // Returns a copy, so callers can change it without touching the cache; an unknown id gives
        // an empty list.
        return songs != null ? new ArrayList<>(songs) : new ArrayList<>();
    }
}
