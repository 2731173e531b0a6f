// Stand-in for the Fetch2 download library (not served by Maven Central): the settings of a Fetch.
package com.tonyodev.fetch2;

import android.content.Context;

public class FetchConfiguration {
    private final Context appContext;
    private final int downloadConcurrentLimit;

    private FetchConfiguration(Context appContext, int downloadConcurrentLimit) {
        this.appContext = appContext;
        this.downloadConcurrentLimit = downloadConcurrentLimit;
    }

    public Context getAppContext() {
        return appContext;
    }

    public int getDownloadConcurrentLimit() {
        return downloadConcurrentLimit;
    }

    public static class Builder {
        private final Context appContext;
        private int downloadConcurrentLimit = 2;

        public Builder(Context context) {
            Context app = context.getApplicationContext();
            this.appContext = app != null ? app : context;
        }

        /** How many downloads run at once; at least 1. The default is 2. */
        public Builder setDownloadConcurrentLimit(int limit) {
            this.downloadConcurrentLimit = Math.max(1, limit);
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(appContext, downloadConcurrentLimit);
        }
    }
}
