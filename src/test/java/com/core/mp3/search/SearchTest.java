/*
 * Runs search against a local media server. The search button in MainActivity starts
 * SearchActivity, queries are submitted through the editor action, and results are read from a
 * paged RecyclerView and, after a tap, from MainActivity's home page. A second test covers blank
 * input and a search that fails because the server has already been stopped.
 */
package com.core.mp3.search;

import static com.core.mp3.TestMedia.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.TestMedia;
import com.core.mp3.ui.adapter.MainAppAdapter;
import com.core.mp3.ui.main.MainActivity;
import com.core.mp3.ui.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import stubs.server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void searchPagesResultsAndOpensTappedSongOnHomePage() throws Exception {
        File folder = TestMedia.newFolder();
        // Twelve matches named Rain_Song_01 to Rain_Song_12 (%02d pads 1 to 01) and one name that
        // "rain" does not match.
        for (int i = 1; i <= 12; i++) TestMedia.wav(folder, String.format("Rain_Song_%02d", i), 1);
        TestMedia.wav(folder, "Other_Tune", 1);
        MediaServer server = TestMedia.serve(folder);
        // Fetching Rain_Song_01 once is what its row later reports as "1 view"; Rain_Song_11 is
        // never fetched and shows "No views".
        try (InputStream in = new URL(server.baseUrl() + "media/Rain_Song_01.wav").openStream()) {
            in.readAllBytes();
        }
        try {
            ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity main = mainController.get();
            ViewPager2 pager = main.findViewById(R.id.view_pager);
            pager.setCurrentItem(2, false);
            main.findViewById(R.id.btn_search).performClick();
            // Robolectric records the started activity without running it, so SearchActivity is
            // built from the intent MainActivity started.
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();

            EditText input = search.findViewById(R.id.searchInputView);
            input.setText("rain");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            RecyclerView list = search.findViewById(R.id.search_list);
            RecyclerView.Adapter<?> adapter = list.getAdapter();
            // The first page holds 10 of the 12 matches. Underscores appear as spaces, the
            // uploader is Unknown and the duration is 0:01.
            assertTrue(idleUntil(() -> adapter.getItemCount() == 10 && list.findViewHolderForAdapterPosition(0) != null));
            TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemVideoTitleView);
            TextView uploader = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemUploaderView);
            TextView duration = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemDurationView);
            TextView views = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemAdditionalDetails);
            assertEquals("Rain Song 01|Unknown|0:01|1 view", title.getText() + "|" + uploader.getText() + "|"
                    + duration.getText() + "|" + views.getText());

            // The observer sets the flag if any inserted range starts with view type 1, which
            // shows that a loading row appeared while the next page was fetched.
            boolean[] footer = new boolean[1];
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    footer[0] |= adapter.getItemViewType(positionStart) == 1;
                }
            });
            list.scrollToPosition(9);
            // 10 + 2 = 12 items, and type 0 at position 11 means the last row is a result, so the
            // loading row is gone again.
            assertTrue(idleUntil(() -> adapter.getItemCount() == 12 && adapter.getItemViewType(11) == 0));
            assertTrue(footer[0]);

            list.scrollToPosition(10);
            assertTrue(idleUntil(() -> list.findViewHolderForAdapterPosition(10) != null));
            // Position 10 holds Rain Song 11, the first result of the second page.
            TextView tappedViews = list.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.itemAdditionalDetails);
            assertEquals("No views", tappedViews.getText().toString());
            list.findViewHolderForAdapterPosition(10).itemView.performClick();
            Intent back = shadowOf(search).getNextStartedActivity();
            assertTrue(search.isFinishing());
            // The intent SearchActivity started as it finished is delivered to the existing
            // MainActivity, which moves its pager to page 0, home.
            mainController.newIntent(back);
            assertEquals(0, pager.getCurrentItem());

            // The home fragment is read from the adapter's mFragmentMap to reach its preview of
            // the tapped song.
            View home = ((MainAppAdapter) pager.getAdapter()).mFragmentMap.get(0).getView();
            TextView previewTitle = home.findViewById(R.id.stream_preview).findViewById(R.id.itemVideoTitleView);
            assertEquals("Rain Song 11", previewTitle.getText().toString());
            TextView previewViews = home.findViewById(R.id.stream_preview).findViewById(R.id.itemAdditionalDetails);
            assertEquals("No views", previewViews.getText().toString());
            assertTrue(idleUntil(() -> home.findViewById(R.id.layout_controls).getVisibility() == View.VISIBLE));
        } finally {
            server.stop();
        }
    }

    @Test
    public void blankQuerySearchesNothingAndFailedSearchTellsUser() throws Exception {
        // The server is started and stopped at once, so the later search has nothing to connect
        // to.
        TestMedia.serve(TestMedia.newFolder()).stop();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = search.findViewById(R.id.searchInputView);
        input.setText("  ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A whitespace-only query shows no dialog at all, so no search was started.
        assertNull(ShadowDialog.getLatestDialog());

        input.setText("rain");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A dialog shows while the search runs; after the failure the error_search toast appears
        // and the dialog is hidden.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(idleUntil(() -> search.getString(R.string.error_search).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
