/*
 * Turns the app's remote lookups into RxJava Observables built with fromCallable, so each request
 * runs only when subscribed, on the subscriber's scheduler, and failures arrive through onError.
 * parser calls the link-parsing API over HttpURLConnection and decodes its JSON with Gson, while
 * search, searchMore and getStreamInfo hand off to the NewPipe extractor. The server URL is read
 * from shared preferences on every call, so a changed setting applies to the next request; the
 * playlist database helper is created once, with the instance.
 */
package com.core.mp3.data;

import android.content.Context;
import android.net.Uri;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.db.AppDbHelper;
import com.core.mp3.data.model.ParseResponse;
import com.google.gson.Gson;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Observable;

/**
 * The app's one data source: the link-parsing API and the media service behind the extractor.
 * Both live at the server URL of the "server_url" setting, whose default is R.string.server_url.
 */
@Singleton
public class DataManager {
    public static final String PREFS = "settings";
    public static final String KEY_SERVER_URL = "server_url";
    private final Context mContext;
    private final Gson mGson = new Gson();
    private final AppDbHelper mDbHelper;

    @Inject
    public DataManager(Context context) {
        mContext = context;
        mDbHelper = new AppDbHelper(context);
    }

    /**
     * The user's playlists and their songs.
     */
    public AppDbHelper getDbHelper() {
        return mDbHelper;
    }

    public String getServerUrl() {
        // Read fresh from the private prefs file on each call, never cached.
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_SERVER_URL, mContext.getString(R.string.server_url));
    }

    /**
     * Asks the link-parsing API for the media that the page at url names.
     */
    public Observable<ParseResponse> parser(String url) {
        return Observable.fromCallable(() -> {
            // A server URL ending in /api becomes .../api/parse?url=<url>, with the page url
            // encoded as a query value.
            String api = Uri.parse(getServerUrl()).buildUpon().appendPath("parse")
                    .appendQueryParameter("url", url).build().toString();
            HttpURLConnection connection = (HttpURLConnection) new URL(api).openConnection();
            // 15 s to connect, 30 s between reads; a timeout throws and reaches the subscriber as
            // onError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            try {
                // Any status other than 200, including other 2xx codes, fails with an IOException
                // carrying the code.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    return mGson.fromJson(reader, ParseResponse.class);
                }
            } finally {
                // In finally, so the connection is released on success, HTTP error or JSON failure
                // alike.
                connection.disconnect();
            }
        });
    }

    public Observable<StreamInfo> getStreamInfo(int serviceId, String url) {
        return Observable.fromCallable(() -> StreamInfo.getInfo(url));
    }

    /**
     * The first page of the media service's search for query.
     */
    public Observable<SearchInfo> search(String query) {
        // The string given to SearchInfo.getInfo is the server URL plus /search; searchMore
        // continues from the Page of an earlier result.
        return Observable.fromCallable(() -> SearchInfo.getInfo(
                Uri.parse(getServerUrl()).buildUpon().appendPath("search").build().toString(), query));
    }

    public Observable<ListExtractor.InfoItemsPage<InfoItem>> searchMore(Page page) {
        return Observable.fromCallable(() -> SearchInfo.getMoreItems(page));
    }
}
