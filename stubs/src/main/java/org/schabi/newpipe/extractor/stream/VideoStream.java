/*
 * Stand-in for the NewPipe Extractor library (not served by Maven Central): only the members this
 * app calls. It reads the JSON of the local media service (stubs.server.MediaServer).
 */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

/**
 * A playable video file of a stream.
 */
public class VideoStream {
    public final String url;
    private final MediaFormat format;
    private final String resolution;

    public VideoStream(String url, MediaFormat format, String resolution) {
        this.url = url;
        this.format = format;
        this.resolution = resolution;
    }

    public String getUrl() {
        return url;
    }

    public MediaFormat getFormat() {
        return format;
    }

    public String getResolution() {
        return resolution;
    }
}
