/*
 * Implements ActivityComponent by building, for each supported screen, a presenter from the
 * application-wide data manager and a composite disposable supplied by ActivityModule, then
 * writing it into the screen's mPresenter field. Control runs from a public inject overload to a
 * private helper, which asks an interface-typed getter for the presenter; that getter constructs
 * the concrete presenter and hands it to the module's matching provide method. Nothing is cached,
 * so every inject call constructs a new presenter. An instance is obtained only through Builder,
 * which must receive both the module and the application component before build.
 */
package com.core.mp3.di.component;

import com.core.mp3.di.module.ActivityModule;
import com.core.mp3.di.module.ActivityModule_ProvideAlbumPresenterFactory;
import com.core.mp3.di.module.ActivityModule_ProvideAllSongPresenterFactory;
import com.core.mp3.di.module.ActivityModule_ProvideCompositeDisposableFactory;
import com.core.mp3.di.module.ActivityModule_ProvideDIProgressPresenterFactory;
import com.core.mp3.di.module.ActivityModule_ProvideDownloadedPresenterFactory;
import com.core.mp3.di.module.ActivityModule_ProvideHomePresenterFactory;
import com.core.mp3.di.module.ActivityModule_ProvideMainPrenterFactory;
import com.core.mp3.di.module.ActivityModule_ProvideMusicLibPresenterFactory;
import com.core.mp3.di.module.ActivityModule_ProvidePlaylistPresenterFactory;
import com.core.mp3.di.module.ActivityModule_ProvideSearchPresenterFactory;
import com.core.mp3.di.module.ActivityModule_ProvideSplashPresenterFactory;
import com.core.mp3.ui.downloaded.DownloadedFragment;
import com.core.mp3.ui.downloaded.DownloadedFragment_MembersInjector;
import com.core.mp3.ui.downloaded.DownloadedPresenter;
import com.core.mp3.ui.downloaded.IDownloadedPresenter;
import com.core.mp3.ui.downloaded.IDownloadedView;
import com.core.mp3.ui.home.HomeFragment;
import com.core.mp3.ui.home.HomeFragment_MembersInjector;
import com.core.mp3.ui.home.HomePresenter;
import com.core.mp3.ui.home.IHomePresenter;
import com.core.mp3.ui.home.IHomeView;
import com.core.mp3.ui.inprogress.DIProgressFragment;
import com.core.mp3.ui.inprogress.DIProgressFragment_MembersInjector;
import com.core.mp3.ui.inprogress.DIProgressPresenter;
import com.core.mp3.ui.inprogress.IDIProgressPresenter;
import com.core.mp3.ui.main.IMainPresenter;
import com.core.mp3.ui.main.IMainView;
import com.core.mp3.ui.main.MainActivity;
import com.core.mp3.ui.main.MainActivity_MembersInjector;
import com.core.mp3.ui.main.MainPresenter;
import com.core.mp3.ui.music.IMusicLibraryPresenter;
import com.core.mp3.ui.music.MusicLibraryFragment;
import com.core.mp3.ui.music.MusicLibraryFragment_MembersInjector;
import com.core.mp3.ui.music.MusicLibraryPresenter;
import com.core.mp3.ui.music.album.AlbumFragment;
import com.core.mp3.ui.music.album.AlbumFragment_MembersInjector;
import com.core.mp3.ui.music.album.AlbumPresenter;
import com.core.mp3.ui.music.album.IAlbumPresenter;
import com.core.mp3.ui.music.album.IAlbumView;
import com.core.mp3.ui.music.allsong.AllSongFragment;
import com.core.mp3.ui.music.allsong.AllSongFragment_MembersInjector;
import com.core.mp3.ui.music.allsong.AllSongPresenter;
import com.core.mp3.ui.music.allsong.IAllSongPresenter;
import com.core.mp3.ui.music.allsong.IAllSongView;
import com.core.mp3.ui.music.playlist.IPlaylistPresenter;
import com.core.mp3.ui.music.playlist.IPlaylistView;
import com.core.mp3.ui.music.playlist.PlaylistFragment;
import com.core.mp3.ui.music.playlist.PlaylistFragment_MembersInjector;
import com.core.mp3.ui.music.playlist.PlaylistPresenter;
import com.core.mp3.ui.search.ISearchPresenter;
import com.core.mp3.ui.search.ISearchView;
import com.core.mp3.ui.search.SearchActivity;
import com.core.mp3.ui.search.SearchActivity_MembersInjector;
import com.core.mp3.ui.search.SearchPresenter;
import com.core.mp3.ui.splash.ISplashPresenter;
import com.core.mp3.ui.splash.ISplashView;
import com.core.mp3.ui.splash.SplashActivity;
import com.core.mp3.ui.splash.SplashActivity_MembersInjector;
import com.core.mp3.ui.splash.SplashPresenter;

import dagger.internal.Preconditions;

public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Source of the data manager handed to every presenter built here; its getDataManager result is
   * null-checked again on each presenter construction.
   */
  private final ApplicationComponent applicationComponent;

  /**
   * Passed to every provide factory call, both for the composite disposable and for the final
   * interface-typed presenter, so the module decides what each screen actually receives.
   */
  private final ActivityModule activityModule;

  /**
   * Private so that construction goes through Builder.build, which has already rejected a missing
   * module or application component.
   */
  private DaggerActivityComponent(ActivityModule activityModule, ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
    this.activityModule = activityModule;
  }

  /**
   * Entry point for callers; the returned Builder starts with neither dependency set.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * The data manager is passed through checkNotNull, which throws NullPointerException with the
   * given message if the application component returns null, and the disposable comes from the
   * module's provideCompositeDisposable. The other concrete presenter getters below follow the
   * same two-argument pattern.
   */
  private MainPresenter<IMainView> getMainPresenterOfIMainView() {
    return new MainPresenter<IMainView>(Preconditions.checkNotNull(applicationComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"), ActivityModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(activityModule));
  }

  /**
   * Wraps the freshly built presenter in the module's provideMainPrenter call, so the value
   * injected is whatever the module returns for the interface type.
   */
  private IMainPresenter<IMainView> getIMainPresenterOfIMainView() {
    return ActivityModule_ProvideMainPrenterFactory.provideMainPrenter(activityModule, getMainPresenterOfIMainView());
  }

  /**
   * Same construction as the main presenter with the splash presenter type; each call creates a
   * fresh instance.
   */
  private SplashPresenter<ISplashView> getSplashPresenterOfISplashView() {
    return new SplashPresenter<ISplashView>(Preconditions.checkNotNull(applicationComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"), ActivityModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(activityModule));
  }

  private ISplashPresenter<ISplashView> getISplashPresenterOfISplashView() {
    return ActivityModule_ProvideSplashPresenterFactory.provideSplashPresenter(activityModule, getSplashPresenterOfISplashView());
  }

  private HomePresenter<IHomeView> getHomePresenterOfIHomeView() {
    return new HomePresenter<IHomeView>(Preconditions.checkNotNull(applicationComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"), ActivityModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(activityModule));
  }

  /**
   * Each screen has its own module provide method, so changing what one screen receives leaves the
   * others untouched.
   */
  private IHomePresenter<IHomeView> getIHomePresenterOfIHomeView() {
    return ActivityModule_ProvideHomePresenterFactory.provideHomePresenter(activityModule, getHomePresenterOfIHomeView());
  }

  private DownloadedPresenter<IDownloadedView> getDownloadedPresenterOfIDownloadedView() {
    return new DownloadedPresenter<IDownloadedView>(Preconditions.checkNotNull(applicationComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"), ActivityModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(activityModule));
  }

  private IDownloadedPresenter<IDownloadedView> getIDownloadedPresenterOfIDownloadedView() {
    return ActivityModule_ProvideDownloadedPresenterFactory.provideDownloadedPresenter(activityModule, getDownloadedPresenterOfIDownloadedView());
  }

  /**
   * Unlike most presenters here, this one and the music library presenter use Object as the view
   * type parameter, so the progress fragment is handed an IDIProgressPresenter<Object>.
   */
  private DIProgressPresenter<Object> getDIProgressPresenterOfObject() {
    return new DIProgressPresenter<Object>(Preconditions.checkNotNull(applicationComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"), ActivityModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(activityModule));
  }

  private IDIProgressPresenter<Object> getIDIProgressPresenterOfObject() {
    return ActivityModule_ProvideDIProgressPresenterFactory.provideDIProgressPresenter(activityModule, getDIProgressPresenterOfObject());
  }

  private SearchPresenter<ISearchView> getSearchPresenterOfISearchView() {
    return new SearchPresenter<ISearchView>(Preconditions.checkNotNull(applicationComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"), ActivityModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(activityModule));
  }

  private ISearchPresenter<ISearchView> getISearchPresenterOfISearchView() {
    return ActivityModule_ProvideSearchPresenterFactory.provideSearchPresenter(activityModule, getSearchPresenterOfISearchView());
  }

  /**
   * Parameterised with Object like the progress presenter; built from the same data manager and
   * module disposable.
   */
  private MusicLibraryPresenter<Object> getMusicLibraryPresenterOfObject() {
    return new MusicLibraryPresenter<Object>(Preconditions.checkNotNull(applicationComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"), ActivityModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(activityModule));
  }

  private IMusicLibraryPresenter<Object> getIMusicLibraryPresenterOfObject() {
    return ActivityModule_ProvideMusicLibPresenterFactory.provideMusicLibPresenter(activityModule, getMusicLibraryPresenterOfObject());
  }

  private AllSongPresenter<IAllSongView> getAllSongPresenterOfIAllSongView() {
    return new AllSongPresenter<IAllSongView>(Preconditions.checkNotNull(applicationComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"), ActivityModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(activityModule));
  }

  private IAllSongPresenter<IAllSongView> getIAllSongPresenterOfIAllSongView() {
    return ActivityModule_ProvideAllSongPresenterFactory.provideAllSongPresenter(activityModule, getAllSongPresenterOfIAllSongView());
  }

  private AlbumPresenter<IAlbumView> getAlbumPresenterOfIAlbumView() {
    return new AlbumPresenter<IAlbumView>(Preconditions.checkNotNull(applicationComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"), ActivityModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(activityModule));
  }

  private IAlbumPresenter<IAlbumView> getIAlbumPresenterOfIAlbumView() {
    return ActivityModule_ProvideAlbumPresenterFactory.provideAlbumPresenter(activityModule, getAlbumPresenterOfIAlbumView());
  }

  private PlaylistPresenter<IPlaylistView> getPlaylistPresenterOfIPlaylistView() {
    return new PlaylistPresenter<IPlaylistView>(Preconditions.checkNotNull(applicationComponent.getDataManager(), "Cannot return null from a non-@Nullable component method"), ActivityModule_ProvideCompositeDisposableFactory.provideCompositeDisposable(activityModule));
  }

  /**
   * Last of the interface-typed getters; like the others it is called only from its inject helper,
   * once per injection.
   */
  private IPlaylistPresenter<IPlaylistView> getIPlaylistPresenterOfIPlaylistView() {
    return ActivityModule_ProvidePlaylistPresenterFactory.providePlaylistPresenter(activityModule, getPlaylistPresenterOfIPlaylistView());
  }

  /**
   * The public overloads only delegate to private helpers that return the instance; the return
   * value is dropped here because the interface methods are void.
   */
  @Override
  public void inject(MainActivity activity) {
    injectMainActivity(activity);
  }

  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  @Override
  public void inject(HomeFragment fragment) {
    injectHomeFragment(fragment);
  }

  @Override
  public void inject(DownloadedFragment fragment) {
    injectDownloadedFragment(fragment);
  }

  @Override
  public void inject(DIProgressFragment fragment) {
    injectDIProgressFragment(fragment);
  }

  @Override
  public void inject(SearchActivity activity) {
    injectSearchActivity(activity);
  }

  @Override
  public void inject(MusicLibraryFragment fragment) {
    injectMusicLibraryFragment(fragment);
  }

  @Override
  public void inject(AllSongFragment fragment) {
    injectAllSongFragment(fragment);
  }

  @Override
  public void inject(AlbumFragment fragment) {
    injectAlbumFragment(fragment);
  }

  @Override
  public void inject(PlaylistFragment fragment) {
    injectPlaylistFragment(fragment);
  }

  /**
   * Assigns the activity's mPresenter through its members injector; a second inject call on the
   * same activity replaces the presenter with a newly built one.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    MainActivity_MembersInjector.injectMPresenter(instance, getIMainPresenterOfIMainView());
    return instance;
  }

  private SplashActivity injectSplashActivity(SplashActivity instance) {
    SplashActivity_MembersInjector.injectMPresenter(instance, getISplashPresenterOfISplashView());
    return instance;
  }

  private HomeFragment injectHomeFragment(HomeFragment instance) {
    HomeFragment_MembersInjector.injectMPresenter(instance, getIHomePresenterOfIHomeView());
    return instance;
  }

  private DownloadedFragment injectDownloadedFragment(DownloadedFragment instance) {
    // The fragment helpers follow the activity pattern: build the interface presenter, assign it
    // to mPresenter, return the fragment.
    DownloadedFragment_MembersInjector.injectMPresenter(
        instance, getIDownloadedPresenterOfIDownloadedView());
    return instance;
  }

  private DIProgressFragment injectDIProgressFragment(DIProgressFragment instance) {
    DIProgressFragment_MembersInjector.injectMPresenter(
        instance, getIDIProgressPresenterOfObject());
    return instance;
  }

  private SearchActivity injectSearchActivity(SearchActivity instance) {
    // The search activity gets a new SearchPresenter on every injection, never one shared with
    // another screen.
    SearchActivity_MembersInjector.injectMPresenter(instance, getISearchPresenterOfISearchView());
    return instance;
  }

  private MusicLibraryFragment injectMusicLibraryFragment(MusicLibraryFragment instance) {
    MusicLibraryFragment_MembersInjector.injectMPresenter(
        instance, getIMusicLibraryPresenterOfObject());
    return instance;
  }

  private AllSongFragment injectAllSongFragment(AllSongFragment instance) {
    AllSongFragment_MembersInjector.injectMPresenter(
        instance, getIAllSongPresenterOfIAllSongView());
    return instance;
  }

  private AlbumFragment injectAlbumFragment(AlbumFragment instance) {
    AlbumFragment_MembersInjector.injectMPresenter(instance, getIAlbumPresenterOfIAlbumView());
    return instance;
  }

  private PlaylistFragment injectPlaylistFragment(PlaylistFragment instance) {
    PlaylistFragment_MembersInjector.injectMPresenter(
        instance, getIPlaylistPresenterOfIPlaylistView());
    return instance;
  }

  /**
   * Collects the two required dependencies; setters may be called in either order and repeated,
   * with the last value kept.
   */
  public static final class Builder {
    private ActivityModule activityModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    public Builder activityModule(ActivityModule activityModule) {
      // checkNotNull throws NullPointerException at once, so a null module is rejected at the
      // setter rather than at build.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Same immediate null rejection for the application component.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * Each call returns a new component sharing the same module and application component
     * instances.
     */
    public ActivityComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the missing class when its
      // setter was never called; the module is checked first, so with both missing the error names
      // ActivityModule.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(applicationComponent, ApplicationComponent.class);
      return new DaggerActivityComponent(activityModule, applicationComponent);
    }
  }
}
