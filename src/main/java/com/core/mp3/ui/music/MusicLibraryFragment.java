/*
 * Library page holding a ViewPager2 of three child fragments, with tab titles taken from TITLES.
 * The presenter is injected and attached when the view is created and detached with it, and does
 * no other work here. TabLayoutMediator links tabs and pages, so a tab tap moves the pager and a
 * swipe moves the selected tab.
 */
package com.core.mp3.ui.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.ui.base.BaseFragment;
import com.core.mp3.ui.music.album.AlbumFragment;
import com.core.mp3.ui.music.allsong.AllSongFragment;
import com.core.mp3.ui.music.playlist.PlaylistFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import javax.inject.Inject;

/**
 * The library page: tabs for all songs (0), albums (1) and playlists (2).
 */
public class MusicLibraryFragment extends BaseFragment {
    /**
     * Its length sets the page count and index i holds tab i's title, so the order must match the
     * positions in createFragment.
     */
    private static final int[] TITLES = {R.string.tab_all_songs, R.string.tab_albums, R.string.tab_playlists};
    @Inject
    IMusicLibraryPresenter<Object> mPresenter;

    public static MusicLibraryFragment newInstance() {
        return new MusicLibraryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_library, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        ViewPager2 pager = view.findViewById(R.id.library_pager);
        // Uses the child fragment manager and the view's lifecycle, so the pages belong to this
        // fragment's view and go with it.
        pager.setAdapter(new FragmentStateAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle()) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Any position other than 1 or 2 gives all songs, which covers 0.
                return position == 1 ? AlbumFragment.newInstance()
                        : position == 2 ? PlaylistFragment.newInstance() : AllSongFragment.newInstance();
            }

            @Override
            public int getItemCount() {
                return TITLES.length;
            }
        });
        TabLayout tabs = view.findViewById(R.id.library_tabs);
        // attach() is what builds the tabs and keeps them synced; without it the TabLayout stays
        // empty.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(TITLES[position])).attach();
    }

    @Override
    public void onDestroyView() {
        mPresenter.onDetach();
        super.onDestroyView();
    }
}
