/*
 * Lists the user's playlists and routes each edit to the presenter. The presenter is injected and
 * attached when the view is created and detached when the view is destroyed. The list is reloaded
 * on every resume, so changes made elsewhere show up. A playlist's songs are read through the
 * presenter, and song removal and playlist deletion are passed straight to it.
 */
package com.core.mp3.ui.music.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.model.ItemMyPlayList;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.ui.music.SongListFragment;
import com.core.mp3.utils.ViewUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * The user's playlists: new playlist on top; a playlist's sheet can remove songs; delete removes it.
 */
public class PlaylistFragment extends SongListFragment implements IPlaylistView {
    @Inject
    IPlaylistPresenter<IPlaylistView> mPresenter;

    public static PlaylistFragment newInstance() {
        return new PlaylistFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to come before onAttach, since mPresenter is null until then.
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        setUpList(view.findViewById(R.id.playlist_list));
        view.findViewById(R.id.new_playlist_view).setOnClickListener(v -> ViewUtils.showBottomSheetNewPlaylist(
                getContext(), getLayoutInflater(), name -> mPresenter.createPlaylist(name)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onViewCreated also refreshes the list after returning from
        // another screen.
        mPresenter.loadPlaylists();
    }

    @Override
    protected List<ItemSong> getSongs(ItemMyPlayList list) {
        return mPresenter.getSongs(list);
    }

    @Override
    protected boolean isEditable() {
        return true;
    }

    @Override
    protected void onSongRemoved(ItemMyPlayList list, ItemSong itemSong) {
        mPresenter.removeSong(list, itemSong);
    }

    @Override
    public void onRemovePlaylist(ItemMyPlayList list) {
        mPresenter.deletePlaylist(list);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the attach in onViewCreated, so each view creation attaches the presenter
        // once and each view destruction detaches it once.
        mPresenter.onDetach();
        super.onDestroyView();
    }
}
