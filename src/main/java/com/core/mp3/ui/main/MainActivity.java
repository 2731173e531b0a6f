/*
 * The pager and the bottom navigation are kept in step both ways through PAGE_ITEMS, whose index
 * is the page position. onCreate injects and attaches the presenter, then wires the pager,
 * navigation, search button and player panel, and registers on the bus; onDestroy undoes these.
 * Resume, pause and destroy are forwarded to PlayerView.
 */
package com.core.mp3.ui.main;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.playservice.EventExtra;
import com.core.mp3.ui.adapter.MainAppAdapter;
import com.core.mp3.ui.base.BaseActivity;
import com.core.mp3.ui.base.BaseFragment;
import com.core.mp3.ui.home.HomeFragment;
import com.core.mp3.ui.player.PlayerView;
import com.core.mp3.ui.search.SearchActivity;
import com.core.mp3.utils.GlobalBus;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

import javax.inject.Inject;

/**
 * The four pages under a bottom navigation, with the player as a panel that slides up over them.
 * The player's events reach the panel through the bus while this screen exists.
 */
public class MainActivity extends BaseActivity implements IMainView {
    /**
     * Index i is the menu item of page i, both for the pager callback and for the navigation
     * lookup, so the order must follow the page order.
     */
    private static final int[] PAGE_ITEMS = {R.id.nav_home, R.id.nav_in_progress, R.id.nav_downloaded, R.id.nav_library};
    @Inject
    IMainPresenter<IMainView> mPresenter;
    private ViewPager2 mViewPager;
    private BottomNavigationView mBottomNavigation;
    private PlayerView mPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);

        mViewPager = findViewById(R.id.view_pager);
        mBottomNavigation = findViewById(R.id.bottom_navigation);
        mViewPager.setAdapter(new MainAppAdapter(getSupportFragmentManager(), getLifecycle()));
        // With 4 pages the limit is 4 - 1 = 3, so all the other pages stay alive off screen and
        // switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(PAGE_ITEMS.length - 1);
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // position indexes PAGE_ITEMS directly, so the pager must not have more pages than
                // there are items.
                mBottomNavigation.getMenu().findItem(PAGE_ITEMS[position]).setChecked(true);
            }
        });
        mBottomNavigation.setOnNavigationItemSelectedListener(item -> {
            for (int i = 0; i < PAGE_ITEMS.length; i++) {
                // Jumps without smooth scrolling; the pager's own callback then checks the same
                // menu item again.
                if (PAGE_ITEMS[i] == item.getItemId()) mViewPager.setCurrentItem(i, false);
            }
            // Returning true lets the navigation view mark the tapped item as selected.
            return true;
        });
        findViewById(R.id.btn_search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));

        SlidingUpPanelLayout slidingUpPanel = findViewById(R.id.sliding_layout);
        mPlayerView = findViewById(R.id.player_view);
        // PlayerView both listens to the panel's slides and holds the panel, so it can drive the
        // panel itself.
        slidingUpPanel.addPanelSlideListener(mPlayerView);
        mPlayerView.setSlideUpPanel(slidingUpPanel);
        // Registered last, after mPlayerView is set, because a sticky event is delivered at
        // register time and onPlayerEvent uses mPlayerView.
        GlobalBus.getBus().register(this);
    }

    /**
     * A search result picked on the search screen opens on the home page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null item means the intent carries no result, and the screen is left as it is.
        StreamInfoItem item = SearchActivity.streamFrom(intent);
        if (item == null) return;
        mViewPager.setCurrentItem(0, false);
        // The map may lack page 0 or hold another fragment type; the instanceof check rejects both
        // cases, null included.
        BaseFragment home = ((MainAppAdapter) mViewPager.getAdapter()).mFragmentMap.get(0);
        if (home instanceof HomeFragment) ((HomeFragment) home).loadStream(item);
    }

    public ViewPager2 getViewPager() {
        return mViewPager;
    }

    /**
     * Sticky, so a new main screen also gets the last event posted before it subscribed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(EventExtra eventExtra) {
        mPlayerView.onPlayerEventChange(eventExtra);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerView.onActivityResume();
    }

    @Override
    protected void onPause() {
        // The player is paused before the base call, the reverse order of onResume.
        mPlayerView.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no bus event reaches the player view while it is being torn down.
        GlobalBus.getBus().unregister(this);
        mPlayerView.onActivityDestroy();
        mPresenter.onDetach();
        super.onDestroy();
    }
}
