/*
 * Reads display values through a held Context, with heights in pixels from the display metrics.
 */
package com.core.mp3.utils;

import android.content.Context;

public class Methods {
    private final Context mContext;

    public Methods(Context context) {
        mContext = context;
    }

    public int getScreenHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }
}
