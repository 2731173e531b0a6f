/*
 * Formatting helpers for download progress. ETA and speed values become localized resource
 * strings, and getMimeType reads a content type with a wildcard fallback.
 */
package com.core.mp3.utils;

import android.content.Context;
import android.net.Uri;

import com.apfolife.star.socialvideodownloader.R;

import java.text.DecimalFormat;

final public class Utils {

    public static String getMimeType(final Context context, final Uri uri) {
        String mime = context.getContentResolver().getType(uri);
        return mime == null ? "*/*" : mime;
    }
    /**
     * A negative ETA yields an empty string. For example, 3,725,000 ms is 3725 s: 1 hour leaves
     * 125 s, which is 2 minutes and 5 seconds, so the hours string gets 1, 2, 5. The minute string
     * is used when hours are zero, and the seconds-only string when both are zero.
     */
    public static String getETAString(final Context context, long etaInMilliSeconds) {
        if (etaInMilliSeconds < 0) {
            return "";
        }

        int seconds = (int) (etaInMilliSeconds / 1000);
        long hours = seconds / 3600;
        seconds -= hours * 3600;
        long minutes = seconds / 60;
        seconds -= minutes * 60;

        if (hours > 0) {
            return context.getString(R.string.download_eta_hrs, hours, minutes, seconds);
        } else if (minutes > 0) {
            return context.getString(R.string.download_eta_min, minutes, seconds);
        } else {
            return context.getString(R.string.download_eta_sec, seconds);
        }

    }

    /**
     * Uses decimal units, dividing by 1000 rather than 1024. For example, 2,500,000 B/s gives mb
     * 2.5, formatted as '2.5' with at most two decimals, and 1,500 gives '1.5' in the kilobyte
     * string. Below 1000 the raw byte count is passed, and a negative speed yields empty text.
     */
    public static String getDownloadSpeedString(final Context context, long downloadSpeedInBytes) {
        if (downloadSpeedInBytes < 0) {
            return "";
        }

        double kb = downloadSpeedInBytes / 1000d;
        double mb = kb / 1000d;

        final DecimalFormat decimalFormat = new DecimalFormat(".##");

        if (mb >= 1) {
            return context.getString(R.string.download_speed_mb, decimalFormat.format(mb));
        } else if (kb >= 1) {
            return context.getString(R.string.download_speed_kb, decimalFormat.format(kb));
        } else {
            return context.getString(R.string.download_speed_bytes, downloadSpeedInBytes);
        }
    }
}
