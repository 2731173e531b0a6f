// Stand-in for the Fetch2 download library (not served by Maven Central): the state of a download.
package com.tonyodev.fetch2;

public enum Status {
    QUEUED, DOWNLOADING, COMPLETED, FAILED, REMOVED, DELETED
}
