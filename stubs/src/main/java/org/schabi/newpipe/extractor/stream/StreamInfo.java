/*
 * Stand-in for the NewPipe Extractor library (not served by Maven Central): only the members this
 * app calls. It reads the JSON of the local media service (stubs.server.MediaServer).
 */
package org.schabi.newpipe.extractor.stream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.JsonHttp;
import org.schabi.newpipe.extractor.MediaFormat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Everything known about one stream: its files and the streams related to it. Lists are never
 * null; duration is in seconds.
 */
public class StreamInfo {
    private final int serviceId;
    private final String url;
    private final StreamType streamType;
    private final String id;
    private final String name;
    private String thumbnailUrl = "";
    private String uploaderName = "";
    private long duration;
    private Description description;
    private List<AudioStream> audioStreams = new ArrayList<>();
    private List<VideoStream> videoStreams = new ArrayList<>();
    private List<InfoItem> relatedItems = new ArrayList<>();

    /**
     * Unlike the real StreamInfo, which keeps originalUrl and ageLimit for getOriginalUrl and
     * getAgeLimit, this stub drops both arguments.
     */
    public StreamInfo(int serviceId, String url, String originalUrl, StreamType streamType,
                      String id, String name, int ageLimit) {
        this.serviceId = serviceId;
        this.url = url;
        this.streamType = streamType;
        this.id = id;
        this.name = name;
    }

    /**
     * Asks the media service's watch page at url for its JSON form and reads it.
     */
    public static StreamInfo getInfo(String url) throws IOException {
        // The real library gets a stream's info by running the matching service's extractor over
        // its pages. This stub instead reads one JSON object from the media service and turns any
        // JSONException into an IOException.
        JSONObject json = JsonHttp.get(url);
        try {
            StreamInfo info = new StreamInfo(JsonHttp.SERVICE_ID, json.optString("url", url), url,
                    JsonHttp.readStreamType(json), json.getString("id"), json.optString("name"), 0);
            info.setUploaderName(json.optString("uploader"));
            info.setDuration(json.optLong("duration"));
            info.setThumbnailUrl(json.optString("thumbnail"));
            info.setDescription(new Description(json.optString("description")));
            JSONArray audio = json.optJSONArray("audioStreams");
            for (int i = 0; audio != null && i < audio.length(); i++) {
                JSONObject stream = audio.getJSONObject(i);
                info.audioStreams.add(new AudioStream(stream.getString("url"),
                        readFormat(stream), stream.optInt("bitrate")));
            }
            JSONArray video = json.optJSONArray("videoStreams");
            for (int i = 0; video != null && i < video.length(); i++) {
                JSONObject stream = video.getJSONObject(i);
                info.videoStreams.add(new VideoStream(stream.getString("url")));
            }
            info.setRelatedItems(JsonHttp.readItems(json.optJSONArray("related")));
            return info;
        } catch (JSONException e) {
            throw new IOException("Unreadable stream info from " + url, e);
        }
    }

    private static MediaFormat readFormat(JSONObject stream) throws JSONException {
        try {
            return MediaFormat.valueOf(stream.getString("format"));
        } catch (IllegalArgumentException e) {
            throw new JSONException("Unknown format: " + stream.getString("format"));
        }
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getUrl() {
        return url;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * This stand-in keeps no age limit.
     */
    public void setAgeLimit(int ageLimit) {
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUploaderName() {
        return uploaderName;
    }

    public void setUploaderName(String uploaderName) {
        this.uploaderName = uploaderName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public List<AudioStream> getAudioStreams() {
        return audioStreams;
    }

    public void setAudioStreams(List<AudioStream> audioStreams) {
        this.audioStreams = audioStreams != null ? audioStreams : new ArrayList<>();
    }

    public List<VideoStream> getVideoStreams() {
        return videoStreams;
    }

    public List<InfoItem> getRelatedItems() {
        return relatedItems;
    }

    public void setRelatedItems(List<InfoItem> relatedItems) {
        this.relatedItems = relatedItems != null ? relatedItems : new ArrayList<>();
    }
}
