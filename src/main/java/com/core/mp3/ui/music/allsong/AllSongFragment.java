/*
 * mSongs is the one list the OfflineSongAdapter reads, and showSongs refills it in place. The
 * presenter is attached in onViewCreated and asked for songs on each onResume, so the list
 * refreshes when the tab comes back. Row actions go to a SongActions bound to the hosting
 * activity.
 */
package com.core.mp3.ui.music.allsong;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.ui.adapter.OfflineSongAdapter;
import com.core.mp3.ui.base.BaseFragment;
import com.core.mp3.ui.music.SongActions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Every downloaded song: a tap plays it; the row menu plays next, queues or adds to a playlist.
 */
public class AllSongFragment extends BaseFragment implements IAllSongView {
    @Inject
    IAllSongPresenter<IAllSongView> mPresenter;
    /**
     * Shared with the adapter by reference, so it is never reassigned, only cleared and refilled.
     */
    private final List<ItemSong> mSongs = new ArrayList<>();
    private OfflineSongAdapter mAdapter;

    public static AllSongFragment newInstance() {
        return new AllSongFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_song, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        // The adapter is built in onViewCreated, before onResume calls loadSongs, so showSongs
        // finds it set.
        mAdapter = new OfflineSongAdapter(mSongs, getContext(), new SongActions(getBaseActivity()), false);
        ((RecyclerView) view.findViewById(R.id.all_song_list)).setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.loadSongs();
    }

    @Override
    public void showSongs(List<ItemSong> songs) {
        mSongs.clear();
        mSongs.addAll(songs);
        // A whole-list notify, since the entire list has just been replaced.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // Detached before the base teardown, matching the attach in onViewCreated.
        mPresenter.onDetach();
        super.onDestroyView();
    }
}
