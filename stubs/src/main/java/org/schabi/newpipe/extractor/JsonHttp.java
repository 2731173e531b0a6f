/*
 * Stand-in for the NewPipe Extractor library (not served by Maven Central): only the members this
 * app calls. It reads the JSON of the local media service (stubs.server.MediaServer).
 */
package org.schabi.newpipe.extractor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * GETs the media service's JSON answers and reads the item lists in them.
 */
public final class JsonHttp {
    /** Every item of the media service belongs to this one service (audio-first, as the app reads it). */
    public static final int SERVICE_ID = 1;

    private JsonHttp() {
    }

    /**
     * GETs url with "Accept: application/json" and parses the body; any status but 200 or a body
     * that is not a JSON object is an IOException.
     */
    public static JSONObject get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Accept", "application/json");
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Not a JSON object: " + url, e);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads a JSON array of items {url, name, uploader, duration, thumbnail, views, streamType}.
     */
    public static List<InfoItem> readItems(JSONArray array) throws JSONException {
        List<InfoItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            StreamInfoItem item = new StreamInfoItem(SERVICE_ID, json.getString("url"),
                    json.optString("name"), readStreamType(json));
            item.setUploaderName(json.optString("uploader"));
            item.setDuration(json.optLong("duration", -1));
            item.setThumbnailUrl(json.optString("thumbnail"));
            item.setViewCount(json.optLong("views", -1));
            items.add(item);
        }
        return items;
    }

    public static StreamType readStreamType(JSONObject json) throws JSONException {
        try {
            return StreamType.valueOf(json.optString("streamType", "NONE"));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown stream type: " + json.optString("streamType"));
        }
    }
}
