/*
 * Search screen: the search field sends each submitted query to the presenter, and the results
 * list asks for the next page whenever it is scrolled to the bottom. The presenter fills the list
 * through showResults, showLoadingMore and showMore. Tapping a stream result packs its fields into
 * extras on an intent for MainActivity and closes this screen. streamFrom rebuilds the item from
 * those extras, so the keys written in openOnHome and the keys read in streamFrom must match.
 */
package com.core.mp3.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.ui.adapter.SearchAdapter;
import com.core.mp3.ui.base.BaseActivity;
import com.core.mp3.ui.main.MainActivity;
import com.core.mp3.ui.widget.SearchView;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Finds songs on the media service. A tapped result goes to the main screen's home page.
 */
public class SearchActivity extends BaseActivity implements ISearchView {
    /**
     * Only the URL key has a constant, because streamFrom tests it to tell whether an intent
     * carries a stream at all.
     */
    private static final String EXTRA_URL = "STREAM_URL";
    @Inject
    ISearchPresenter<ISearchView> mPresenter;
    private SearchView mSearchView;
    private SearchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);

        mSearchView = findViewById(R.id.search_view);
        // The value listener is what keeps the clear button in step with the text.
        mSearchView.setListener(value -> {
        }, hasFocus -> {
            if (hasFocus) keyboard().showSoftInput(findViewById(R.id.searchInputView), 0);
        }, query -> {
            // The keyboard is closed before the search starts, so it does not cover the loading
            // indicator and the results.
            keyboard().hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            mPresenter.search(query);
        });
        mSearchView.requestFocusInput();

        RecyclerView list = findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SearchAdapter(this, new ArrayList<>(), this::openOnHome);
        list.setAdapter(mAdapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, so every
                // scroll event at the bottom calls loadMore. The presenter ignores these calls
                // while a page is loading or when there is no next page.
                if (!recyclerView.canScrollVertically(1)) mPresenter.loadMore();
            }
        });
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void showResults(List<InfoItem> items) {
        mAdapter.replace(items);
    }

    @Override
    public void showLoadingMore() {
        mAdapter.addLoadingView();
    }

    @Override
    public void showMore(List<InfoItem> items) {
        // The presenter calls this with new items on success and with an empty list on failure, so
        // the loading row is removed in either case.
        mAdapter.removeLoadingView();
        mAdapter.addNew(items);
    }

    private void openOnHome(StreamInfoItem item) {
        Intent intent = new Intent(this, MainActivity.class)
                .putExtra(EXTRA_URL, item.getUrl())
                .putExtra("STREAM_NAME", item.getName())
                .putExtra("STREAM_SERVICE", item.getServiceId())
                .putExtra("STREAM_TYPE", item.getStreamType().name())
                .putExtra("STREAM_THUMBNAIL", item.getThumbnailUrl())
                .putExtra("STREAM_UPLOADER", item.getUploaderName())
                .putExtra("STREAM_DURATION", item.getDuration())
                .putExtra("STREAM_VIEWS", item.getViewCount());
        startActivity(intent);
        // finish takes the search screen off the back stack, so going back from the main screen
        // does not return here.
        finish();
    }

    /**
     * The stream that openOnHome put in intent, or null when it holds none.
     */
    public static StreamInfoItem streamFrom(Intent intent) {
        // Without the URL extra the intent did not come from openOnHome, and returning null here
        // keeps StreamType.valueOf from being given a missing name.
        if (intent.getStringExtra(EXTRA_URL) == null) return null;
        StreamInfoItem item = new StreamInfoItem(intent.getIntExtra("STREAM_SERVICE", 0), intent.getStringExtra(EXTRA_URL),
                intent.getStringExtra("STREAM_NAME"), StreamType.valueOf(intent.getStringExtra("STREAM_TYPE")));
        item.setThumbnailUrl(intent.getStringExtra("STREAM_THUMBNAIL"));
        item.setUploaderName(intent.getStringExtra("STREAM_UPLOADER"));
        // -1 is what comes back for a duration or view count that the intent lacks.
        item.setDuration(intent.getLongExtra("STREAM_DURATION", -1));
        item.setViewCount(intent.getLongExtra("STREAM_VIEWS", -1));
        return item;
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDetach();
        super.onDestroy();
    }
}
