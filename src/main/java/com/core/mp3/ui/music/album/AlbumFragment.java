/*
 * Albums tab: the presenter groups completed downloads into albums and passes them to showLists
 * from SongListFragment, and a list's songs come back from the presenter's cached map. Albums
 * reload on each onResume, so new downloads appear when the tab is shown again.
 */
package com.core.mp3.ui.music.album;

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

import java.util.List;

import javax.inject.Inject;

public class AlbumFragment extends SongListFragment implements IAlbumView {
    @Inject
    IAlbumPresenter<IAlbumView> mPresenter;

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        // The adapter is set up here, before onResume runs loadAlbums, whose result goes to
        // showLists and needs the adapter.
        setUpList(view.findViewById(R.id.album_list));
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.loadAlbums();
    }

    @Override
    protected List<ItemSong> getSongs(ItemMyPlayList list) {
        // Answers from the albums that the last loadAlbums built.
        return mPresenter.getSongs(list);
    }

    @Override
    public void onDestroyView() {
        mPresenter.onDetach();
        super.onDestroyView();
    }
}
