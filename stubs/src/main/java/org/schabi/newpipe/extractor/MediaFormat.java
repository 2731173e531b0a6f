/*
 * Stand-in for the NewPipe Extractor library (not served by Maven Central): only the members this
 * app calls. It reads the JSON of the local media service (stubs.server.MediaServer).
 */
package org.schabi.newpipe.extractor;

/**
 * Container formats of a stream. The media service names them by these constant names.
 */
public enum MediaFormat {
    MP3, WAV, M4A, MPEG_4
}
