// Stand-in for the Fetch2 download library (not served by Maven Central): why a download failed.
package com.tonyodev.fetch2;

public enum Error {
    /** An input/output failure, including a target that cannot be renamed. */
    UNKNOWN_IO_ERROR,
    /** The download does not exist or is not in a state that allows the call. */
    DOWNLOAD_NOT_FOUND
}
