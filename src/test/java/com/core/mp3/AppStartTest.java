/*
 * Launches the app from its splash screen under Robolectric, follows it to the main screen, and
 * checks the hand-off and the main screen's structure. The main activity is built from the intent
 * that the splash activity started, so it receives whatever that intent carries. The main screen's
 * pager must hold exactly four pages in a fixed order. The sliding panel must hold the player view
 * as its second child.
 */
package com.core.mp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.ui.adapter.MainAppAdapter;
import com.core.mp3.ui.downloaded.DownloadedFragment;
import com.core.mp3.ui.home.HomeFragment;
import com.core.mp3.ui.inprogress.DIProgressFragment;
import com.core.mp3.ui.main.MainActivity;
import com.core.mp3.ui.music.MusicLibraryFragment;
import com.core.mp3.ui.player.PlayerView;
import com.core.mp3.ui.splash.SplashActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherReachesMainScreenWithFourPagesAndPlayer() {
        TestMedia.startFirebase();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen starts the next screen from a delayed main-looper task. The test
        // relies on two seconds of simulated time being enough for it to run; otherwise
        // getNextStartedActivity returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs the tasks posted while the activity was set up, so its views are in place before
        // they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        MainAppAdapter pages = (MainAppAdapter) pager.getAdapter();
        assertEquals(4, pages.getItemCount());
        assertTrue(pages.mFragmentMap.get(0) instanceof HomeFragment);
        assertTrue(pages.mFragmentMap.get(1) instanceof DIProgressFragment);
        assertTrue(pages.mFragmentMap.get(2) instanceof DownloadedFragment);
        assertTrue(pages.mFragmentMap.get(3) instanceof MusicLibraryFragment);
        SlidingUpPanelLayout panel = main.findViewById(R.id.sliding_layout);
        assertTrue(panel.getChildAt(1) instanceof PlayerView);
        assertNotNull(main.findViewById(R.id.rl_min_header));
    }
}
