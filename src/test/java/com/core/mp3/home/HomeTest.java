/*
 * Drives the main screen's home page against the local media server. The app is started as from
 * the launcher, the first pager fragment is taken as the home page, and streams are loaded either
 * from a pasted link or as a tapped search result. Three one-second tones are served, and for each
 * loaded stream the tests expect the other two as related items. The checks cover link validation,
 * related-item navigation, error toasts, the preview, queue and play-next controls that send songs
 * to the player service, downloading after the storage permission is granted, and promotions taken
 * from the remote config defaults.
 */
package com.core.mp3.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.TestMedia;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.data.model.VideoInfoList;
import com.core.mp3.playservice.PlayerService;
import com.core.mp3.ui.home.HomeFragment;
import com.core.mp3.ui.main.MainActivity;
import com.core.mp3.ui.splash.SplashActivity;
import com.core.mp3.ui.widget.InputValueView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

import java.io.File;
import java.time.Duration;
import java.util.List;

import stubs.server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MediaServer server;
    private MainActivity main;
    private HomeFragment fragment;
    private View home;

    @Before
    public void setUp() throws Exception {
        File folder = TestMedia.newFolder();
        TestMedia.wav(folder, "Evening_Tone", 1);
        TestMedia.wav(folder, "Morning_Tone", 1);
        TestMedia.wav(folder, "Night_Tone", 1);
        server = TestMedia.serve(folder);
        // The app's start as from the launcher, with Firebase's init provider as on a device.
        TestMedia.startFirebase();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of simulated time let the splash screen's delayed start of the main screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The main activity is built from the intent that the splash screen started, as the
        // launcher path would build it.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // "f0" is the tag that FragmentStateAdapter gives the fragment with item id 0, the home
        // page.
        fragment = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
        home = fragment.getView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pastedLinkGetsTheSong() {
        InputValueView input = home.findViewById(R.id.input_url);
        View getSong = home.findViewById(R.id.btn_get_song);
        // The button is disabled while the input is empty and is enabled by any text, link or not;
        // the link is only validated on click.
        assertFalse(getSong.isEnabled());
        input.setText("not a link");
        assertTrue(getSong.isEnabled());
        getSong.performClick();
        assertEquals(main.getString(R.string.error_url), input.getError().toString());

        // A watch?v= link on the local server, whose id names a tone. Playback is expected to use
        // the media/<id>.wav URL.
        input.setText(server.baseUrl() + "watch?v=Morning_Tone");
        getSong.performClick();
        assertTrue(TestMedia.idleUntil(() -> home.findViewById(R.id.layout_controls).isShown()));
        assertTrue(home.findViewById(R.id.stream_preview).isShown());
        assertEquals(server.baseUrl() + "media/Morning_Tone.wav", send(R.id.btn_preview, "action.ACTION_PLAY").getUrl());
    }

    @Test
    public void relatedItemTapLoadsThatStreamAndItsRelated() {
        load("Morning_Tone");
        // The other two tones are expected, Evening before Night.
        assertEquals(List.of("Evening Tone", "Night Tone"), relatedTitles());
        ((RecyclerView) home.findViewById(R.id.related_list)).getChildAt(0).performClick();
        // The preview title changes as soon as the item is tapped, while the related list refills
        // only after a load, so the next line waits.
        TextView title = home.findViewById(R.id.stream_preview).findViewById(R.id.itemVideoTitleView);
        assertEquals("Evening Tone", title.getText().toString());
        assertTrue(TestMedia.idleUntil(() -> relatedTitles().equals(List.of("Morning Tone", "Night Tone"))));
    }

    @Test
    public void failuresSaySo() {
        // The server has no "Missing" stream. A search-result load and a pasted link each fail
        // with their own toast.
        fragment.loadStream(item("Missing"));
        assertTrue(TestMedia.idleUntil(() -> main.getString(R.string.cannot_get_info).equals(ShadowToast.getTextOfLatestToast())));
        InputValueView input = home.findViewById(R.id.input_url);
        input.setText(server.baseUrl() + "watch?v=Missing");
        home.findViewById(R.id.btn_get_song).performClick();
        assertTrue(TestMedia.idleUntil(() -> main.getString(R.string.error_get_link).equals(ShadowToast.getTextOfLatestToast())));
        // After a failed load, the controls must stay hidden.
        assertFalse(home.findViewById(R.id.layout_controls).isShown());
    }

    @Test
    public void previewPlaysTheStream() {
        load("Night_Tone");
        ItemSong song = send(R.id.btn_preview, "action.ACTION_PLAY");
        assertEquals(server.baseUrl() + "media/Night_Tone.wav", song.getUrl());
        assertEquals("Night Tone", song.getTitle());
    }

    @Test
    public void addToQueueAndPlayNextSendTheSong() {
        load("Night_Tone");
        assertEquals(server.baseUrl() + "media/Night_Tone.wav", send(R.id.btn_add_queue, "action.ACTION_ADD_SONG").getUrl());
        assertEquals("Night Tone", send(R.id.btn_play_next, "action.ACTION_PLAY_NEXT").getTitle());
    }

    @Test
    public void downloadEnqueuesTheTickedMediaOncePermitted() {
        load("Evening_Tone");
        home.findViewById(R.id.btn_download).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.finded_list);
        // The dialog's list of found media fills asynchronously, and a single-tone stream should
        // yield one row.
        assertTrue(TestMedia.idleUntil(() -> list.getChildCount() == 1));
        // Tapping the row's size view is what ticks that media for download.
        list.getChildAt(0).findViewById(R.id.mediaSize).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The storage permission must be requested first, and no ADD_DOWNLOAD broadcast may go out
        // before it is granted.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream().noneMatch(i -> "ADD_DOWNLOAD".equals(i.getAction())));
        // Grants the permission through the activity's result callback with request code 4444,
        // after which the ADD_DOWNLOAD broadcast must appear.
        main.onRequestPermissionsResult(4444, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent sent = shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "ADD_DOWNLOAD".equals(i.getAction())).findFirst().get();
        VideoInfoList download = (VideoInfoList) sent.getSerializableExtra("NEW_DOWNLOAD");
        assertEquals(1, download.getVideoInfos().size());
        // Only the ticked media is enqueued, with its server URL.
        assertEquals(server.baseUrl() + "media/Evening_Tone.wav", download.getVideoInfos().get(0).getUrl());
    }

    @Test
    public void promotionsShowAndOpenTheirStorePage() {
        RecyclerView promotions = home.findViewById(R.id.promotion_list);
        // The two promotions come from the remote config defaults that TestMedia.startFirebase
        // sets. The second one is the equalizer entry.
        assertTrue(TestMedia.idleUntil(() -> promotions.getChildCount() == 2));
        promotions.getChildAt(1).findViewById(R.id.promotionImageView).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.equalizer", store.getDataString());
    }

    private StreamInfoItem item(String id) {
        // Builds a search result with service id 1, the server's watch URL for the id, the id with
        // spaces as its title, and the audio stream type.
        return new StreamInfoItem(1, server.baseUrl() + "watch?v=" + id, id.replace('_', ' '), StreamType.AUDIO_STREAM);
    }

    /** Loads the stream as a search result's tap does, until its controls show. */
    private void load(String id) {
        fragment.loadStream(item(id));
        assertTrue(TestMedia.idleUntil(() -> home.findViewById(R.id.layout_controls).isShown()));
    }

    private List<String> relatedTitles() {
        RecyclerView related = home.findViewById(R.id.related_list);
        List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < related.getChildCount(); i++) {
            titles.add(((TextView) related.getChildAt(i).findViewById(R.id.itemVideoTitleView)).getText().toString());
        }
        return titles;
    }

    /** Taps the control and returns the song it sent to PlayerService under the action. */
    private ItemSong send(int button, String action) {
        // Clearing first makes getNextStartedService return the service started by this tap, not
        // one from earlier in the test.
        shadowOf(main.getApplication()).clearStartedServices();
        home.findViewById(button).performClick();
        Intent intent = shadowOf(main.getApplication()).getNextStartedService();
        // Each control must target PlayerService by class and carry its own action, with the song
        // under the SONG extra.
        assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getAction());
        return (ItemSong) intent.getSerializableExtra("SONG");
    }
}
