/*
 * Plain serializable holder for one media item: its link, whether it is video, display text and
 * artwork, and stream details such as type, bit rate and resolution. Values go in and out only
 * through the accessors, and selected is a flag a list can flip to mark the item for a batch.
 * Every field is a String or a primitive, so the whole object, and a VideoInfoList of them, can
 * travel as an intent's serializable extra.
 */
package com.core.mp3.data.model;

import java.io.Serializable;

/**
 * A media file that can be previewed, queued or downloaded.
 */
public class VideoInfo implements Serializable {
    private String url;
    /**
     * Has no setter, so only the two-argument constructor sets it; an item made with the empty
     * constructor always reports false.
     */
    private boolean isVideo;
    private String sourcePageTitle;
    private long duration;
    private String name;
    private String coverUrl;
    private String cover;
    private String descriptions;
    private int streamType;
    private int avgBitRate;
    private String resolution;
    private String mime;
    private int serviceId;
    private String label;
    private boolean selected;

    /**
     * Leaves every field at its default: null strings, zero numbers and false flags.
     */
    public VideoInfo() {
    }

    public VideoInfo(String url, boolean isVideo) {
        this.url = url;
        this.isVideo = isVideo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setSourcePageTitle(String sourcePageTitle) {
        this.sourcePageTitle = sourcePageTitle;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getAvgBitRate() {
        return avgBitRate;
    }

    public void setAvgBitRate(int avgBitRate) {
        this.avgBitRate = avgBitRate;
    }

    public String getResolution() {
        return resolution;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
