/*
 * Runs the music library screens end to end under Robolectric. Two WAV files are served over HTTP,
 * downloaded through Fetch into the app's files directory, and then checked in the all-songs,
 * albums and playlist tabs. Each test builds MainActivity with open, which moves to the library
 * page and one of its tabs. The test then clicks rows and their popup menus and reads back the
 * service intents the app started. Order matters: open clears the started-service record, so
 * started only sees intents from taps made after it.
 */
package com.core.mp3.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.App;
import com.core.mp3.TestMedia;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.data.model.PlayListExtra;
import com.core.mp3.ui.main.MainActivity;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Extras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryTest {
    /**
     * Robolectric's application; it is cast to App to reach the database helper that holds
     * playlists.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started fresh for each test in serve and stopped in stop, so no files or downloads carry
     * over between tests.
     */
    private MediaServer server;
    private Fetch fetch;
    /**
     * Set by open; row and the MainActivity branch of count read it, so neither works before open
     * has run.
     */
    private MainActivity main;

    @Before
    public void serve() throws Exception {
        File folder = TestMedia.newFolder();
        // Two short tones; their names become the titles and album names that the tests assert.
        TestMedia.wav(folder, "one", 1);
        TestMedia.wav(folder, "two", 1);
        server = TestMedia.serve(folder);
        // Built before any activity so download can enqueue whether or not the screen is open yet.
        fetch = Fetch.Impl.getInstance(new FetchConfiguration.Builder(app).build());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Two completed downloads, from two links (groups 1 and 2). */
    private void download() {
        // Group 1 fetches one.wav and group 2 fetches two.wav; the group id is what the albums tab
        // shows as an album.
        for (int group = 1; group <= 2; group++) {
            String name = group == 1 ? "one" : "two";
            // The target is a path under the files directory, which is the URL a played ItemSong
            // later carries, not the server URL.
            Request request = new Request(server.baseUrl() + "media/" + name + ".wav",
                    new File(app.getFilesDir(), name + ".wav").getPath());
            Map<String, String> extras = new HashMap<>();
            extras.put("name", name);
            // The cover extra is set but left empty.
            extras.put("cover", "");
            request.setExtras(new Extras(extras));
            request.setGroupId(group);
            fetch.enqueue(java.util.Collections.singletonList(request));
        }
    }

    /**
     * Blocks until Fetch reports both downloads COMPLETED, so a screen opened afterwards starts
     * with both songs already finished.
     */
    private void completed() {
        List<Download> done = new ArrayList<>();
        // The status query answers through a callback, so done is cleared and refilled on each
        // poll; assertTrue fails if idleUntil reports the count never reached two.
        assertTrue(TestMedia.idleUntil(() -> {
            fetch.getDownloadsWithStatus(Status.COMPLETED, list -> {
                done.clear();
                done.addAll(list);
            });
            return done.size() == 2;
        }));
    }

    /**
     * Page 3 of the main pager hosts the library, and the inner library_pager only exists once
     * that page has been built, so the code idles for it before choosing the tab. The controller
     * is returned so a test can destroy this activity and open another.
     */
    private ActivityController<MainActivity> open(int tab, int listId) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.getViewPager().setCurrentItem(3, false);
        TestMedia.idleUntil(() -> main.findViewById(R.id.library_pager) != null);
        ((ViewPager2) main.findViewById(R.id.library_pager)).setCurrentItem(tab, false);
        assertTrue(TestMedia.idleUntil(() -> main.findViewById(listId) != null));
        // Drops the intents started while the activity was set up, so started only sees what later
        // taps send.
        shadowOf(app).clearStartedServices();
        return controller;
    }

    private View row(int listId, int position) {
        RecyclerView list = main.findViewById(listId);
        // A holder exists only after the RecyclerView has bound and laid out that position, which
        // can take several looper passes once the data changes.
        assertTrue(TestMedia.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(int listId, Object from) {
        // Accepts a Dialog, such as a bottom sheet, or MainActivity; any other object fails the
        // cast.
        View view = from instanceof Dialog ? ((Dialog) from).findViewById(listId) : ((MainActivity) from).findViewById(listId);
        return ((RecyclerView) view).getAdapter().getItemCount();
    }

    /**
     * Opens the row's overflow popup and clicks each entry whose MenuItem id matches. If no entry
     * matches, nothing is clicked.
     */
    private void menu(View row, int itemId) {
        row.findViewById(R.id.action_more_view).performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) list.performItemClick(null, i, 0);
        }
        // The condition is true at once, so this only runs the looper tasks the click queued.
        TestMedia.idleUntil(() -> true);
    }

    private Intent started(String action) {
        // Pops started services in the order they were started; if none is left the intent is null
        // and the next line throws.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(action, intent.getAction());
        return intent;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.song_title_view)).getText().toString();
    }

    @Test
    public void allSongsListCompletedDownloadsAndPlayOnTap() {
        open(0, R.id.all_song_list);
        download();
        assertTrue(TestMedia.idleUntil(() -> count(R.id.all_song_list, main) == 2));
        assertEquals("two", title(row(R.id.all_song_list, 1)));
        row(R.id.all_song_list, 0).performClick();
        ItemSong song = (ItemSong) started("action.ACTION_PLAY").getSerializableExtra("SONG");
        assertEquals(new File(app.getFilesDir(), "one.wav").getPath(), song.getUrl());
    }

    @Test
    public void albumsAreDownloadGroupsAndOpenToTheirSongs() {
        download();
        completed();
        open(1, R.id.album_list);
        assertTrue(TestMedia.idleUntil(() -> count(R.id.album_list, main) == 2));
        View album = row(R.id.album_list, 1);
        assertEquals("two", ((TextView) album.findViewById(R.id.album_name_view)).getText().toString());
        album.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(1, count(R.id.videoList, sheet));
    }

    @Test
    public void playlistHoldsAddedSongAcrossRestartPlaysLosesRemovedSongAndDeletes() {
        download();
        completed();
        ActivityController<MainActivity> first = open(0, R.id.all_song_list);
        menu(row(R.id.all_song_list, 1), R.id.add_to_playlist);
        ShadowDialog.getLatestDialog().findViewById(R.id.new_playlist).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.fileNameEdt)).setText("Mix");
        naming.findViewById(R.id.btnChange).performClick();
        first.pause().stop().destroy();
        ((App) app).getComponent().getDataManager().getDbHelper().close();

        open(2, R.id.playlist_list);
        assertTrue(TestMedia.idleUntil(() -> count(R.id.playlist_list, main) == 1));
        View playlist = row(R.id.playlist_list, 0);
        assertEquals("Mix", ((TextView) playlist.findViewById(R.id.album_name_view)).getText().toString());
        // Shuffle-all sends two intents in turn: shuffle enabled with DATA true, then the playlist
        // to play, whose first song is two.
        menu(playlist, R.id.shuffle_all);
        assertTrue(started("action.ACTION_SHUFFLE_MODE_ENABLE").getBooleanExtra("DATA", false));
        PlayListExtra extra = (PlayListExtra) started("action.ACTION_PLAY_PLAYLIST").getSerializableExtra("PLAYLIST");
        assertEquals("two", extra.songList.get(0).getTitle());

        playlist.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView songs = sheet.findViewById(R.id.videoList);
        assertTrue(TestMedia.idleUntil(() -> songs.findViewHolderForAdapterPosition(0) != null));
        menu(songs.findViewHolderForAdapterPosition(0).itemView, R.id.remove_from_playlist);
        assertEquals(0, count(R.id.videoList, sheet));
        // Dismissing and reopening the sheet shows that the removal was stored and not only
        // dropped from the adapter.
        sheet.dismiss();
        playlist.performClick();
        assertEquals(0, count(R.id.videoList, ShadowDialog.getLatestDialog()));

        menu(playlist, R.id.delete_playlist);
        assertEquals(0, count(R.id.playlist_list, main));
        // The database itself holds no playlists after the delete, not just the on-screen list.
        assertFalse(((App) app).getComponent().getDataManager().getDbHelper().getPlaylists().iterator().hasNext());
    }
}
