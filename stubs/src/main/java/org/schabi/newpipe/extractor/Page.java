/*
 * Stand-in for the NewPipe Extractor library (not served by Maven Central): only the members this
 * app calls. It reads the JSON of the local media service (stubs.server.MediaServer).
 */
package org.schabi.newpipe.extractor;

/**
 * Where the next page of a list is fetched from.
 */
public class Page {
    private final String url;

    public Page(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
