// Stand-in for the Fetch2 download library (not served by Maven Central): a snapshot of one
// download's state.
package com.tonyodev.fetch2;

import android.net.Uri;

/**
 * The state of one download. Fetch keeps its own copy and hands out snapshots, so a Download a
 * listener receives does not change afterwards.
 */
public class Download {
    Request request;
    Status status;
    long downloaded;
    long total = -1;
    long created;
    long etaInMilliSeconds = -1;
    long downloadedBytesPerSecond;
    /** Identifies the worker allowed to write; a new run or a stop replaces it. */
    Object runToken;

    Download(Request request) {
        this.request = request;
    }

    public int getId() {
        return request.getId();
    }

    public Request getRequest() {
        return request;
    }

    /** The target path, or the content Uri string for a Uri target. */
    public String getFile() {
        return request.getFile();
    }

    public Uri getFileUri() {
        return request.getFileUri();
    }

    public Status getStatus() {
        return status;
    }

    /** The size in bytes, or -1 while unknown. */
    public long getTotal() {
        return total;
    }

    /** 0 to 100, or -1 while the total is unknown. */
    public int getProgress() {
        if (total < 1) {
            return status == Status.COMPLETED ? 100 : -1;
        }
        return (int) Math.min(100, downloaded * 100 / total);
    }

    /** When the download was enqueued, in epoch milliseconds. */
    public long getCreated() {
        return created;
    }

    /** Remaining time estimated from the last speed window, or -1 when unknown. */
    public long getEtaInMilliSeconds() {
        return etaInMilliSeconds;
    }

    public long getDownloadedBytesPerSecond() {
        return downloadedBytesPerSecond;
    }

    Download copy() {
        Download copy = new Download(request);
        copy.status = status;
        copy.downloaded = downloaded;
        copy.total = total;
        copy.created = created;
        copy.etaInMilliSeconds = etaInMilliSeconds;
        copy.downloadedBytesPerSecond = downloadedBytesPerSecond;
        return copy;
    }

    @Override
    public String toString() {
        return "Download(id=" + getId() + ", url=" + request.getUrl() + ", file=" + getFile() + ", status=" + status
                + ", downloaded=" + downloaded + ", total=" + total + ", created=" + created + ", extras="
                + request.getExtras() + ")";
    }
}
