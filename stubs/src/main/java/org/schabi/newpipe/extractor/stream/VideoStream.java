/*
 * Stand-in for the NewPipe Extractor library (not served by Maven Central): only the members this
 * app calls. It reads the JSON of the local media service (stubs.server.MediaServer).
 */
package org.schabi.newpipe.extractor.stream;

/**
 * A playable video file of a stream.
 */
public class VideoStream {
    public final String url;

    public VideoStream(String url) {
        this.url = url;
    }
}
