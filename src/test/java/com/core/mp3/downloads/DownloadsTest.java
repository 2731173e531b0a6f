/*
 * Exercises the download path end to end. A broadcast carrying media links reaches the main
 * screen, the downloads fetch the links from a local server backed by a temporary folder, the
 * in-progress page shows rows while they run, and finished files appear on the downloaded page and
 * in the media store. Each test gets two WAV tones, a fresh media store provider, and a main
 * activity built after TestMedia.serve has written the server address into the app's preferences.
 * Rows are read by laying out the list at a fixed size and collecting its non-editable text views
 * in order.
 */
package com.core.mp3.downloads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.TestMedia;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.data.model.VideoInfo;
import com.core.mp3.data.model.VideoInfoList;
import com.core.mp3.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.media.MediaStoreProvider;
import stubs.server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * This is the audio collection of the primary external volume. The test queries its rows, and
     * the play intent's song URL must start with it.
     */
    private static final Uri AUDIO = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    private File folder;
    private MediaServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The provider is registered under the media store authority, so the app's inserts and
        // this test's queries reach the same provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        folder = TestMedia.newFolder();
        TestMedia.wav(folder, "Morning_Tone", 3);
        TestMedia.wav(folder, "Evening_Tone", 4);
        server = TestMedia.serve(folder);
        // The activity is built only after the server address is stored, so it is created with the
        // address already set.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Stopping the server releases its port before the next test starts another one.
        server.stop();
    }

    @Test
    public void enqueuedDownloadsShowProgressThenListNewestFirstWithTheServedBytes() throws Exception {
        RecyclerView inProgress = main.findViewById(R.id.rv_in_progress);
        addDownloads("Morning_Tone", "Evening_Tone");
        // Step task by task: both rows show before either download's end is handled.
        for (int i = 0; i < 100 && inProgress.getAdapter().getItemCount() < 2; i++) {
            // The 100-task cap ends the loop if the rows never appear. A full idle could run past
            // the moment when both rows show.
            shadowOf(getMainLooper()).runOneTask();
        }
        // These are the first row's texts in view order: the name with spaces for underscores,
        // zero percent, an empty field, and a zero speed.
        assertEquals("[Morning Tone, 0%, , 0 B/s]", texts(row(inProgress, 0)).toString());
        assertEquals("Evening Tone", texts(row(inProgress, 1)).get(0));

        RecyclerView downloaded = main.findViewById(R.id.rv_downloaded);
        assertTrue(TestMedia.idleUntil(() -> downloaded.getAdapter().getItemCount() == 2));
        assertEquals(0, inProgress.getAdapter().getItemCount());
        try (Cursor cursor = main.getContentResolver().query(AUDIO, null, null, null, null)) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
                // Maps the stored display name back to the served file, for example "Morning
                // Tone.mp3" to "Morning_Tone.wav". The saved bytes must equal the WAV bytes even
                // though the saved name ends in .mp3.
                File served = new File(folder, name.replace(' ', '_').replace(".mp3", ".wav"));
                File saved = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(saved.toPath()));
            }
            // The count is checked after the loop, so an empty store fails here rather than
            // passing because the loop never ran.
            assertEquals(2, cursor.getCount());
        }

        // A new main screen lists them from Fetch: the last enqueued on top.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.rv_downloaded);
        // The new activity's list fills asynchronously, so the test polls instead of reading it at
        // once.
        assertTrue(TestMedia.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        List<String> top = texts(row(list, 0));
        assertEquals("Evening Tone", top.get(0));
        // Only the shape is checked, a two-digit time followed by a date of two, two and four
        // digits, because the value depends on when the download ran.
        assertTrue(top.get(1).matches("\\d\\d:\\d\\d \\d\\d/\\d\\d/\\d{4}"));
        // The Evening tone is 4 s long: 44 + 8000 * 4 * 2 = 64044 bytes, and 64044 / 1024 = 62.54.
        // Sizes are therefore shown in units of 1024 with two decimals.
        assertEquals("62.54KB", top.get(2));
        assertEquals("Morning Tone", texts(row(list, 1)).get(0));
    }

    @Test
    public void rowActionsPlayShareOpenRenameAndDelete() throws Exception {
        addDownloads("Morning_Tone", "Evening_Tone");
        RecyclerView list = main.findViewById(R.id.rv_downloaded);
        assertTrue(TestMedia.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        // The row is looked up by title because the list is ordered newest first, not in broadcast
        // order.
        View row = rowNamed(list, "Morning Tone");

        row.findViewById(R.id.playButton).performClick();
        Intent play = shadowOf(main).getNextStartedService();
        assertEquals("action.ACTION_PLAY", play.getAction());
        ItemSong song = (ItemSong) play.getSerializableExtra("SONG");
        assertEquals("Morning Tone", song.getTitle());
        // The song points into the media store's audio collection, not at the server.
        assertTrue(song.getUrl().startsWith(AUDIO.toString()));

        Intent share = chosen(row, R.id.menu_share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI goes through the app's file provider, with the spaces in the folder and
        // file names percent-encoded as %20.
        assertEquals("content://com.apfolife.star.socialvideodownloader.provider/external_files/"
                + "Music/StarMaker%20Download/Morning%20Tone.mp3", uri.toString());
        assertEquals("audio/mpeg", share.getType());
        Intent open = chosen(row, R.id.menu_open_with);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(uri, open.getData());
        // Without this read grant flag, the receiving app could not open the content URI.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        menu(row, R.id.menu_location);
        assertEquals("Saved in Music/StarMaker Download", ShadowToast.getTextOfLatestToast());

        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Music/StarMaker Download");
        menu(row, R.id.menu_edit_name);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        find(rename.getWindow().getDecorView(), EditText.class).get(0).setText("Sunrise");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The rename completes asynchronously. The test waits for the new file, then idles so the
        // list can refresh before the row is looked up again.
        assertTrue(TestMedia.idleUntil(() -> new File(dir, "Sunrise.mp3").exists()));
        shadowOf(getMainLooper()).idle();
        // The old file must be gone: the rename moves the file rather than copying it.
        assertFalse(new File(dir, "Morning Tone.mp3").exists());
        row = rowNamed(list, "Sunrise");

        menu(row, R.id.menu_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must remove both the row and the file on disk, leaving only the
        // other tone.
        assertTrue(TestMedia.idleUntil(() -> list.getAdapter().getItemCount() == 1));
        assertFalse(new File(dir, "Sunrise.mp3").exists());
        assertEquals("Evening Tone", texts(row(list, 0)).get(0));
    }

    @Test
    public void aFailedDownloadLeavesTheProgressPageAndIsNotListed() {
        RecyclerView inProgress = main.findViewById(R.id.rv_in_progress);
        // The server has no file of this name, so the download is expected to fail.
        addDownloads("Missing_Tone");
        assertTrue(TestMedia.idleUntil(() -> "The download failed".equals(ShadowToast.getTextOfLatestToast())));
        // A failed download must leave no row behind on either page.
        assertEquals(0, inProgress.getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_downloaded)).getAdapter().getItemCount());
    }

    /** ADD_DOWNLOAD as the home page sends it. */
    private void addDownloads(String... names) {
        List<VideoInfo> infos = new ArrayList<>();
        for (String name : names) {
            // Each link is the server's base URL plus media/<name>.wav, the path under which
            // HomeTest also expects the tones to be served.
            VideoInfo info = new VideoInfo(server.baseUrl() + "media/" + name + ".wav", false);
            // Names carry spaces, which is why rows and saved files read "Morning Tone" rather
            // than "Morning_Tone".
            info.setName(name.replace('_', ' '));
            infos.add(info);
        }
        VideoInfoList list = new VideoInfoList();
        list.setVideoInfos(infos);
        Bundle data = new Bundle();
        data.putSerializable("NEW_DOWNLOAD", list);
        // The broadcast goes through the activity's own helper, carrying the list under the
        // NEW_DOWNLOAD key.
        main.sendBroadCast("ADD_DOWNLOAD", data);
    }

    private static View row(RecyclerView list, int position) {
        // Measuring and laying out at 480 by 1600 px makes the RecyclerView bind its rows; without
        // it, findViewHolderForAdapterPosition returns null. The layout is redone on each call, so
        // rows reflect any adapter change since the last call.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View rowNamed(RecyclerView list, String name) {
        // There is no upper bound. If no row has the name, row() eventually gets a null holder and
        // throws NullPointerException, which fails the test.
        for (int i = 0; ; i++) {
            if (texts(row(list, i)).get(0).equals(name)) return row(list, i);
        }
    }

    /** Picks an item of the row's action menu. */
    private static void menu(View row, int itemId) {
        row.findViewById(R.id.btnMore).performClick();
        // The more button opens a popup whose content is a ListView of menu items, reached through
        // the latest popup that Robolectric recorded.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by menu item id rather than position, so the lookup does not
            // depend on menu order.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) items.performItemClick(null, i, i);
        }
        // Idling lets the click's effects, such as a chooser or a dialog, take place before the
        // caller checks for them.
        shadowOf(getMainLooper()).idle();
    }

    /** The intent the chooser that the menu item started offers. */
    private Intent chosen(View row, int itemId) {
        menu(row, itemId);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share or view intent under EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(view, TextView.class)) {
            // Edit texts are skipped so that editable fields do not shift the positions that
            // callers index.
            if (!(text instanceof EditText)) texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Collects the matching views depth-first, each parent before its children, which gives the
     * on-screen order that texts() relies on.
     */
    private static <T> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
