/*
 * Declares the screens that can receive a presenter through this component; each overload takes
 * one concrete activity or fragment and fills its injected members in place.
 */
package com.core.mp3.di.component;

import com.core.mp3.ui.downloaded.DownloadedFragment;
import com.core.mp3.ui.home.HomeFragment;
import com.core.mp3.ui.inprogress.DIProgressFragment;
import com.core.mp3.ui.main.MainActivity;
import com.core.mp3.ui.music.MusicLibraryFragment;
import com.core.mp3.ui.music.album.AlbumFragment;
import com.core.mp3.ui.music.allsong.AllSongFragment;
import com.core.mp3.ui.music.playlist.PlaylistFragment;
import com.core.mp3.ui.search.SearchActivity;
import com.core.mp3.ui.splash.SplashActivity;

/**
 * Overloads are resolved by the static type of the argument, so a subclass passed as one of these
 * types gets only that type's members filled.
 */
public interface ActivityComponent {
    void inject(MainActivity activity);

    void inject(SplashActivity activity);

    void inject(HomeFragment fragment);

    void inject(DownloadedFragment fragment);

    void inject(DIProgressFragment fragment);

    void inject(SearchActivity activity);

    void inject(MusicLibraryFragment fragment);

    void inject(AllSongFragment fragment);

    void inject(AlbumFragment fragment);

    void inject(PlaylistFragment fragment);
}
