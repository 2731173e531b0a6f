/*
 * Serves playlist data from the database helper reached through the data manager. Creating or
 * deleting a playlist reloads the whole list into the view. Removing a song only changes the
 * database and leaves any redraw to the caller.
 */
package com.core.mp3.ui.music.playlist;

import com.core.mp3.data.DataManager;
import com.core.mp3.data.db.AppDbHelper;
import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.ui.base.BasePresenter;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class PlaylistPresenter<V extends IPlaylistView> extends BasePresenter<V> implements IPlaylistPresenter<V> {
    public PlaylistPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }

    private AppDbHelper db() {
        return getDataManager().getDbHelper();
    }

    @Override
    public void loadPlaylists() {
        // Without an attached view the load is skipped, while create and delete still write to the
        // database first.
        if (getMvpView() != null) {
            getMvpView().showLists(db().getPlaylists());
        }
    }

    @Override
    public void createPlaylist(String name) {
        db().createPlaylist(name);
        // A full reload after the write lets the new playlist show without the view tracking
        // changes itself.
        loadPlaylists();
    }

    @Override
    public void deletePlaylist(ItemMyPlayList playList) {
        db().deletePlaylist(playList);
        loadPlaylists();
    }

    @Override
    public List<ItemSong> getSongs(ItemMyPlayList playList) {
        return db().getSongs(playList);
    }

    @Override
    public void removeSong(ItemMyPlayList playList, ItemSong itemSong) {
        db().removeSong(playList, itemSong);
    }
}
