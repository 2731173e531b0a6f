/*
 * Stand-in for the NewPipe Extractor library (not served by Maven Central): only the members this
 * app calls. It reads the JSON of the local media service (stubs.server.MediaServer).
 */
package org.schabi.newpipe.extractor.stream;

/**
 * The text a stream's page gives about it.
 */
public class Description {
    private final String content;

    public Description(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
