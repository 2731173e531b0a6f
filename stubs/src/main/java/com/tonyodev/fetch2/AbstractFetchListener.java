// Stand-in for the Fetch2 download library (not served by Maven Central): a listener with empty
// bodies to override selectively.
package com.tonyodev.fetch2;

public abstract class AbstractFetchListener implements FetchListener {
    @Override
    public void onQueued(Download download) {
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
    }

    @Override
    public void onCompleted(Download download) {
    }

    @Override
    public void onError(Download download) {
    }

    @Override
    public void onDeleted(Download download) {
    }
}
