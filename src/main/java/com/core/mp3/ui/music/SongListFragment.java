/*
 * Shared base for the album and playlist pages. A subclass supplies getSongs, calls setUpList once
 * with its RecyclerView and pushes data through showLists; it may override isEditable and
 * onSongRemoved. The adapter works on mLists, which showLists refills in place. The list-level
 * actions fetch a list's songs through getSongs and send them to the player service under a list
 * action.
 */
package com.core.mp3.ui.music;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.listener.IPlaylistListener;
import com.core.mp3.playservice.PlayerService;
import com.core.mp3.ui.adapter.OfflineSongAdapter;
import com.core.mp3.ui.adapter.PlaylistAdapter;
import com.core.mp3.ui.base.BaseFragment;
import com.core.mp3.utils.PlayerUtils;
import com.core.mp3.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A library page of song lists (albums or playlists) in PlaylistAdapter rows: a tap opens the
 * list's songs in the song list sheet; the row menu plays, queues or shuffle-plays them.
 */
public abstract class SongListFragment extends BaseFragment implements IPlaylistListener {
    /**
     * The one list the adapter holds, so it is cleared and refilled rather than replaced.
     */
    private final List<ItemMyPlayList> mLists = new ArrayList<>();
    private PlaylistAdapter mAdapter;

    protected abstract List<ItemSong> getSongs(ItemMyPlayList list);

    /** Remove from playlist, chosen in the sheet of an editable list. */
    protected void onSongRemoved(ItemMyPlayList list, ItemSong itemSong) {
    }

    protected boolean isEditable() {
        return false;
    }

    /**
     * Must run before showLists, which notifies mAdapter.
     */
    protected void setUpList(RecyclerView recyclerView) {
        mAdapter = new PlaylistAdapter(mLists, getContext(), this);
        recyclerView.setAdapter(mAdapter);
    }

    public void showLists(List<ItemMyPlayList> lists) {
        mLists.clear();
        mLists.addAll(lists);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaylistDetail(ItemMyPlayList list) {
        // A one-element array, so the anonymous listener can reach the sheet's adapter, which
        // exists only after the call returns.
        OfflineSongAdapter[] sheet = new OfflineSongAdapter[1];
        // Passing isEditable() lets a subclass turn on removal in the sheet.
        sheet[0] = ViewUtils.showBottomSheetSongList(getSongs(list), getContext(), getLayoutInflater(),
                new SongActions(getBaseActivity()) {
                    @Override
                    public void onRemovePlaylist(ItemSong itemSong) {
                        // The subclass removes the song first, and then its row leaves the open
                        // sheet.
                        onSongRemoved(list, itemSong);
                        sheet[0].removeItem(itemSong);
                    }
                }, list.getName(), isEditable());
    }

    @Override
    public void onPlayNext(ItemMyPlayList list) {
        PlayerUtils.sendSongs(getContext(), "action.ACTION_PLAY_NEXT_LIST", getSongs(list));
    }

    @Override
    public void onAddToQueue(ItemMyPlayList list) {
        PlayerUtils.sendSongs(getContext(), "action.ACTION_ADD_LIST_SONG", getSongs(list));
    }

    @Override
    public void onShufflePlay(ItemMyPlayList list) {
        // Shuffle is switched on in the service before the list is sent, so it is already in
        // effect when the list plays.
        getContext().startService(new Intent(getContext(), PlayerService.class)
                .setAction("action.ACTION_SHUFFLE_MODE_ENABLE").putExtra("DATA", true));
        PlayerUtils.sendSongs(getContext(), "action.ACTION_PLAY_PLAYLIST", getSongs(list));
    }

    /** Only playlists are deleted (PlaylistFragment); an album stays. */
    @Override
    public void onRemovePlaylist(ItemMyPlayList list) {
    }
}
