/*
 * Each presenter binding takes the concrete presenter, which Dagger builds itself, and returns it
 * unchanged, so the binding only widens it to the interface type. Dagger matches these generic
 * types exactly, so a field is filled only when it names the same interface and type argument.
 * Presenters get the app-wide DataManager from the application component and a CompositeDisposable
 * from this module.
 */
package com.core.mp3.di.module;

import com.core.mp3.ui.downloaded.DownloadedPresenter;
import com.core.mp3.ui.downloaded.IDownloadedPresenter;
import com.core.mp3.ui.downloaded.IDownloadedView;
import com.core.mp3.ui.home.HomePresenter;
import com.core.mp3.ui.home.IHomePresenter;
import com.core.mp3.ui.home.IHomeView;
import com.core.mp3.ui.inprogress.DIProgressPresenter;
import com.core.mp3.ui.inprogress.IDIProgressPresenter;
import com.core.mp3.ui.main.IMainPresenter;
import com.core.mp3.ui.main.IMainView;
import com.core.mp3.ui.main.MainPresenter;
import com.core.mp3.ui.music.IMusicLibraryPresenter;
import com.core.mp3.ui.music.MusicLibraryPresenter;
import com.core.mp3.ui.music.album.AlbumPresenter;
import com.core.mp3.ui.music.album.IAlbumPresenter;
import com.core.mp3.ui.music.album.IAlbumView;
import com.core.mp3.ui.music.allsong.AllSongPresenter;
import com.core.mp3.ui.music.allsong.IAllSongPresenter;
import com.core.mp3.ui.music.allsong.IAllSongView;
import com.core.mp3.ui.music.playlist.IPlaylistPresenter;
import com.core.mp3.ui.music.playlist.IPlaylistView;
import com.core.mp3.ui.music.playlist.PlaylistPresenter;
import com.core.mp3.ui.search.ISearchPresenter;
import com.core.mp3.ui.search.ISearchView;
import com.core.mp3.ui.search.SearchPresenter;
import com.core.mp3.ui.splash.ISplashPresenter;
import com.core.mp3.ui.splash.ISplashView;
import com.core.mp3.ui.splash.SplashPresenter;

import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Hands each screen its presenter as the interface type that the screen's field declares. Dagger
 * generates the factories that DaggerActivityComponent calls from these methods.
 */
@Module
public class ActivityModule {
    /**
     * Unscoped, so each injection gets a fresh instance. BasePresenter.onDetach clears its own,
     * and one shared instance would cancel other screens' subscriptions too.
     */
    @Provides
    CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }

    @Provides
    IMainPresenter<IMainView> provideMainPrenter(MainPresenter<IMainView> presenter) {
        return presenter;
    }

    @Provides
    ISplashPresenter<ISplashView> provideSplashPresenter(SplashPresenter<ISplashView> presenter) {
        return presenter;
    }

    @Provides
    IHomePresenter<IHomeView> provideHomePresenter(HomePresenter<IHomeView> presenter) {
        return presenter;
    }

    @Provides
    IDownloadedPresenter<IDownloadedView> provideDownloadedPresenter(DownloadedPresenter<IDownloadedView> presenter) {
        return presenter;
    }

    /**
     * Bound with Object as the view type, so the field must be declared
     * IDIProgressPresenter<Object>. Any other type argument leaves the binding unmatched, and the
     * graph fails to build.
     */
    @Provides
    IDIProgressPresenter<Object> provideDIProgressPresenter(DIProgressPresenter<Object> presenter) {
        return presenter;
    }

    @Provides
    ISearchPresenter<ISearchView> provideSearchPresenter(SearchPresenter<ISearchView> presenter) {
        return presenter;
    }

    /**
     * Uses the same Object view type as the download-progress binding, so the field must declare
     * IMusicLibraryPresenter<Object>.
     */
    @Provides
    IMusicLibraryPresenter<Object> provideMusicLibPresenter(MusicLibraryPresenter<Object> presenter) {
        return presenter;
    }

    @Provides
    IAllSongPresenter<IAllSongView> provideAllSongPresenter(AllSongPresenter<IAllSongView> presenter) {
        return presenter;
    }

    @Provides
    IAlbumPresenter<IAlbumView> provideAlbumPresenter(AlbumPresenter<IAlbumView> presenter) {
        return presenter;
    }

    @Provides
    IPlaylistPresenter<IPlaylistView> providePlaylistPresenter(PlaylistPresenter<IPlaylistView> presenter) {
        return presenter;
    }
}
