/*
 * Stand-in for the NewPipe Extractor library (not served by Maven Central): only the members this
 * app calls. It reads the JSON of the local media service (stubs.server.MediaServer).
 */
package org.schabi.newpipe.extractor.stream;

import org.schabi.newpipe.extractor.MediaFormat;

/**
 * A downloadable or playable audio file of a stream.
 */
public class AudioStream {
    public final String url;
    private final int averageBitrate;

    /**
     * @param averageBitrate in kbit/s
     */
    public AudioStream(String url, MediaFormat format, int averageBitrate) {
        this.url = url;
        this.averageBitrate = averageBitrate;
    }

    public String getUrl() {
        return url;
    }

    public int getAverageBitrate() {
        return averageBitrate;
    }
}
