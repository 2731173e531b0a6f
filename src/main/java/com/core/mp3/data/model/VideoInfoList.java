/*
 * Wraps a VideoInfo list in one serializable object, read back from the NEW_DOWNLOAD extra when
 * downloads are enqueued.
 */
package com.core.mp3.data.model;

import java.io.Serializable;
import java.util.List;

public class VideoInfoList implements Serializable {
    public List<VideoInfo> videoInfos;

    public VideoInfoList() {
    }

    public List<VideoInfo> getVideoInfos() {
        return videoInfos;
    }

    public void setVideoInfos(List<VideoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }
}
