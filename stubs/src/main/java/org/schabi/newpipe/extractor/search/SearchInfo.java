/*
 * Stand-in for the NewPipe Extractor library (not served by Maven Central): only the members this
 * app calls. It reads the JSON of the local media service (stubs.server.MediaServer).
 */
package org.schabi.newpipe.extractor.search;

import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.JsonHttp;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.Page;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

/**
 * The first page of a search on the media service, and the way to the pages after it.
 */
public class SearchInfo {
    private final List<InfoItem> relatedItems;
    private final Page nextPage;

    public SearchInfo(List<InfoItem> relatedItems, Page nextPage) {
        this.relatedItems = relatedItems;
        this.nextPage = nextPage;
    }

    /**
     * GETs searchUrl?q=query&page=0.
     */
    public static SearchInfo getInfo(String searchUrl, String query) throws IOException {
        String url = searchUrl + "?q=" + URLEncoder.encode(query, "UTF-8") + "&page=0";
        ListExtractor.InfoItemsPage<InfoItem> page = readPage(url);
        return new SearchInfo(page.getItems(), page.getNextPage());
    }

    /**
     * GETs a page named by an earlier answer's nextPage.
     */
    public static ListExtractor.InfoItemsPage<InfoItem> getMoreItems(Page page) throws IOException {
        return readPage(page.getUrl());
    }

    private static ListExtractor.InfoItemsPage<InfoItem> readPage(String url) throws IOException {
        JSONObject json = JsonHttp.get(url);
        try {
            Page next = json.isNull("nextPage") ? null : new Page(json.getString("nextPage"));
            return new ListExtractor.InfoItemsPage<>(JsonHttp.readItems(json.getJSONArray("items")), next);
        } catch (JSONException e) {
            throw new IOException("Unreadable search page from " + url, e);
        }
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    public Page getNextPage() {
        return nextPage;
    }
}
