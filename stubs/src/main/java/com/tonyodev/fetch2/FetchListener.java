// Stand-in for the Fetch2 download library (not served by Maven Central): download events.
package com.tonyodev.fetch2;

/** Download events, all delivered on the main thread with a snapshot of the download. */
public interface FetchListener {
    void onQueued(Download download);

    /** Sent when the transfer starts and then about every 500 ms while bytes arrive. */
    void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onCompleted(Download download);

    /** The download failed. */
    void onError(Download download);

    void onDeleted(Download download);
}
