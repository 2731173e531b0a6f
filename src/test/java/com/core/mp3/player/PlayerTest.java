/*
 * Drives the music player as a user meets it under Robolectric. PlayerService is built directly,
 * and deliver hands it every service intent the app starts, because Robolectric records
 * startService calls instead of running them. Assertions read MainActivity's mini panel and
 * expanded player, the service's play list, notification 101 and the AudioManager shadow. frames
 * and drag draw the window and feed touch events so the sliding panel, the reorderable queue and
 * the volume bar really move. Sticky bus events are cleared around each test so player state from
 * one test cannot reach the next.
 */
package com.core.mp3.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.TestMedia;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.playservice.PlayerService;
import com.core.mp3.ui.main.MainActivity;
import com.core.mp3.ui.player.PlayerView;
import com.core.mp3.utils.GlobalBus;
import com.core.mp3.utils.PlayerUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The player as the user meets it: songs handed to PlayerService, the panel in MainActivity, the
 * media notification. Robolectric plays WAV files much faster than real time, so songs that must
 * stay current are put on repeat-one first.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadowed by Robolectric; tests read posted notifications by id from it.
     */
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Its shadow records focus requests and stream volumes, which the focus and volume checks
     * read.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    /**
     * A new folder for each test holds that test's WAV files and cover art.
     */
    private File folder;
    /**
     * Created but never started by the system; onStartCommand is called only through deliver or
     * directly by a test.
     */
    private PlayerService service;
    /**
     * Reassigned in newMainScreenGetsThePlayerState, so tearDown always destroys the newest
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        // Runs before the activity is built so it does not receive state an earlier test posted to
        // the bus.
        GlobalBus.getBus().removeAllStickyEvents();
        folder = TestMedia.newFolder();
        service = Robolectric.buildService(PlayerService.class).create().get();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void tearDown() {
        // Stops the player before the activity goes, so no service events arrive at a destroyed
        // screen.
        service.onStopService();
        controller.pause().stop().destroy();
        GlobalBus.getBus().removeAllStickyEvents();
    }

    private ItemSong song(String name) throws IOException {
        File file = TestMedia.wav(folder, name, 10);
        // The panel shows the title "Title " + name, which is what shows matches against.
        return new ItemSong(name, "Artist", file.getPath(), "", "Title " + name, "10", "");
    }

    /** Hands each intent the app started to the service, as the system would. */
    private void deliver() {
        Intent intent;
        // Re-reads the queue on every pass, so intents started while earlier ones are handled are
        // delivered too, until none is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        deliver();
    }

    /**
     * A finger put on the centre of view and moved dy pixels in ten steps, through the view's
     * window, with frames run between the events and until the gesture ends.
     */
    private void drag(View view, float dy) {
        // The finger starts at the view's centre in window coordinates. Step 0 is ACTION_DOWN,
        // steps 1 to 10 move by dy/10 each, and step 11 lifts at the full offset, since
        // Math.min(i, 10) caps it. For dy = -300 the moves go to y-30, y-60 and on to y-300, and
        // the finger lifts at y-300.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        // Every event shares this down time, so the view sees one gesture and not twelve separate
        // touches.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + dy * Math.min(i, 10) / 10, 0);
            // Dispatching from the root lets parents such as the sliding panel intercept the
            // gesture the way a real touch would.
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            frames(16);
        }
        // The extra second lets flings and settle animations finish before the caller checks
        // state.
        frames(1000);
    }

    /**
     * Idles the looper for ms, drawing the main window each 16 ms as the screen would (Robolectric
     * draws nothing itself, and the panel settles as it is drawn).
     */
    private void frames(int ms) {
        View window = main.getWindow().getDecorView();
        // The bitmap matches the decor view's current size, so frames needs a laid-out window.
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Runs one frame per started 16 ms: frames(100) idles and draws seven times (t = 0, 16, …,
        // 96), and frames(16) once.
        for (int t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(screen);
        }
    }

    /** Plays the song on repeat-one and waits until the panel shows it playing. */
    private void playOnRepeat(String name) throws IOException {
        PlayerUtils.sendSong(main, "action.ACTION_PLAY", song(name));
        deliver();
        // Repeat is turned on through the panel button, which tap also delivers to the service.
        tap(R.id.iv_music_repeat);
        assertTrue(TestMedia.idleUntil(() -> shows(main, "Title " + name) && playingShown()));
    }

    /**
     * Delivers first so any pending reorder intents reach the service. It then joins the titles,
     * each followed by '|', so a, c, b reads "Title a|Title c|Title b|".
     */
    private String queue() {
        deliver();
        StringBuilder titles = new StringBuilder();
        for (ItemSong song : PlayerService.getInstance().getPlayList()) titles.append(song.getTitle()).append('|');
        return titles.toString();
    }

    private boolean shows(MainActivity activity, String title) {
        return title.equals(((TextView) activity.findViewById(R.id.tv_min_title)).getText().toString());
    }

    /** The panel's last state event was PLAYING: pause button shown, no loading spinner. */
    private boolean playingShown() {
        return drawableId(R.id.iv_min_play) == R.mipmap.ic_pause_grey
                && main.findViewById(R.id.rl_music_loading).getVisibility() == View.INVISIBLE;
    }

    private int drawableId(int id) {
        // Robolectric's shadow reports the resource the drawable was loaded from, which lets icon
        // state be compared by id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void songPlaysInPanelAndControlsFollowServiceEvents() throws IOException {
        playOnRepeat("a");
        assertEquals(R.mipmap.ic_repeat_hover, drawableId(R.id.iv_music_repeat));
        ImageView next = main.findViewById(R.id.iv_min_next);
        assertFalse(next.isEnabled());

        PlayerUtils.sendSong(main, "action.ACTION_ADD_SONG", song("b"));
        PlayerUtils.sendSong(main, "action.ACTION_ADD_SONG", song("c"));
        deliver();
        assertTrue(TestMedia.idleUntil(next::isEnabled));
        tap(R.id.iv_min_next);
        assertTrue(TestMedia.idleUntil(() -> shows(main, "Title b")));

        tap(R.id.iv_music_shuffle);
        int primary = ContextCompat.getColor(main, R.color.colorPrimary);
        assertTrue(TestMedia.idleUntil(() -> ((ImageView) main.findViewById(R.id.iv_music_shuffle)).getColorFilter()
                .equals(new PorterDuffColorFilter(primary, PorterDuff.Mode.SRC_ATOP))));

        // Waits for PLAYING without asserting it, so the next tap always pauses from a known
        // state.
        TestMedia.idleUntil(this::playingShown);
        tap(R.id.iv_min_play);
        assertTrue(TestMedia.idleUntil(() -> drawableId(R.id.iv_min_play) == R.mipmap.ic_play_grey));

        SlidingUpPanelLayout sliding = main.findViewById(R.id.sliding_layout);
        drag(main.findViewById(R.id.rl_min_header), -300);
        assertTrue(TestMedia.idleUntil(() -> sliding.getPanelState() == PanelState.EXPANDED));
        RecyclerView list = ((PlayerView) main.findViewById(R.id.player_view)).getPlayingList();
        assertTrue(TestMedia.idleUntil(() -> list.getChildCount() == 3));
        // Rows are dragged past the middle row, not past the list's edge, where it would scroll.
        int row = list.getChildAt(0).getHeight();
        // Row c, the last, is moved up just past row b, giving a, c, b.
        drag(list.getChildAt(2).findViewById(R.id.drag_icon), -1.1f * row);
        assertTrue(TestMedia.idleUntil(() -> "Title a|Title c|Title b|".equals(queue())));
        assertTrue(TestMedia.idleUntil(() -> list.getChildCount() == 3));
        // The equalizer marks the current song, b, which the reorder moved to the third row.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.equalizer_view).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.equalizer_view).getVisibility());
        // Row a is moved down just past c, giving c, a, b, and the panel must stay expanded, so
        // the list's drag is not taken as a panel drag.
        drag(list.getChildAt(0).findViewById(R.id.drag_icon), 1.1f * row);
        assertTrue(TestMedia.idleUntil(() -> "Title c|Title a|Title b|".equals(queue())));
        assertEquals(PanelState.EXPANDED, sliding.getPanelState());

        tap(R.id.iv_music_volume);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View bar = popup.getContentView().findViewById(R.id.seekbar_volume);
        frames(100); // the popup is laid out on its first frame
        // 500 pixels is more than the bar's travel, so the volume clamps to the stream maximum;
        // the drag back down clamps to 0.
        drag((View) bar.getParent(), -500);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag((View) bar.getParent(), 500);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void notificationHasFourActionsArtAndCloseReleasesPlayer() throws IOException {
        ItemSong a = song("a");
        File art = new File(folder, "a.png");
        try (FileOutputStream out = new FileOutputStream(art)) {
            Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        a.setImageSmall(art.getPath());
        PlayerUtils.sendSong(main, "action.ACTION_PLAY", a);
        deliver();
        assertTrue(TestMedia.idleUntil(() -> largeIconWidth() == 7));
        Notification n = shadowOf(nm).getNotification(101);
        assertEquals("Title a", n.extras.getString(Notification.EXTRA_TITLE));
        // The expected actions are in notification order: previous, toggle, next, stop.
        String[] actions = {"action.ACTION_PREVIOUS", "action.ACTION_TOGGLE", "action.ACTION_NEXT", "action.ACTION_STOP"};
        assertEquals(4, n.actions.length);
        for (int i = 0; i < 4; i++) {
            Intent intent = shadowOf(n.actions[i].actionIntent).getSavedIntent();
            assertEquals(actions[i], intent.getAction());
            assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
            assertTrue(shadowOf(n.actions[i].actionIntent).isImmutable()); // as Android 12 requires
        }

        // Action 3 is stop. Handing its saved intent to the service is what tapping it would do.
        service.onStartCommand(shadowOf(n.actions[3].actionIntent).getSavedIntent(), 0, 1);
        assertTrue(TestMedia.idleUntil(() -> shows(main, "")));
        // A duration of 0 shows the player was released, not just paused.
        assertEquals(0, service.getDuration());
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(nm).getNotification(101));
    }

    private int largeIconWidth() {
        Notification n = shadowOf(nm).getNotification(101);
        // Returns 0 while no notification is posted, so idleUntil can poll before the service has
        // posted one.
        return n == null ? 0 : ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap().getWidth();
    }

    /** The media session's onStop calls onStopService (Robolectric's MediaController does not reach sessions). */
    @Test
    public void sessionStopStopsTheService() throws IOException {
        PlayerUtils.sendSong(main, "action.ACTION_PLAY", song("a"));
        deliver();
        assertTrue(TestMedia.idleUntil(() -> shadowOf(nm).getNotification(101) != null));
        service.onStopService();
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The service also left the foreground, not only stopped.
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** Another app takes audio focus for a moment and gives it back: the song plays on. */
    @Test
    public void briefFocusLossPausesAndItsReturnResumes() throws IOException {
        // Repeat keeps the song current, so the resume can be observed.
        playOnRepeat("a");
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf(audio).getLastAudioFocusRequest().audioFocusRequest.getOnAudioFocusChangeListener();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(TestMedia.idleUntil(() -> drawableId(R.id.iv_min_play) == R.mipmap.ic_play_grey));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(TestMedia.idleUntil(this::playingShown));
    }

    @Test
    public void destroyedServiceReleasesItsPlayer() throws IOException {
        PlayerUtils.sendSong(main, "action.ACTION_PLAY", song("a"));
        deliver();
        assertTrue(TestMedia.idleUntil(() -> shows(main, "Title a")));
        service.onDestroy();
        assertNull(PlayerService.getInstance().getPlayList());
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void newMainScreenGetsThePlayerState() throws IOException {
        playOnRepeat("a");
        tap(R.id.iv_min_play);
        assertTrue(TestMedia.idleUntil(() -> drawableId(R.id.iv_min_play) == R.mipmap.ic_play_grey));
        controller.pause().stop().destroy();

        controller = Robolectric.buildActivity(MainActivity.class).create();
        main = controller.get();
        assertFalse(shows(main, "Title a"));
        assertEquals(R.mipmap.ic_repeat, drawableId(R.id.iv_music_repeat));
        controller.start().resume().visible();
        assertTrue(TestMedia.idleUntil(() -> shows(main, "Title a")));
        assertEquals(R.mipmap.ic_repeat_hover, drawableId(R.id.iv_music_repeat));
        // The play icon, not pause, shows that the paused state came across as well.
        assertEquals(R.mipmap.ic_play_grey, drawableId(R.id.iv_min_play));
    }
}
