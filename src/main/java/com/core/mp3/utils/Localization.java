/*
 * Formats numbers, durations, counts and playback percentages for display in the app's configured
 * locale. The view, watching and listening helpers each abbreviate their count through shortCount,
 * then pass it to getQuantity. getQuantity picks a dedicated string for zero, or else a plural
 * string keyed by the count.
 */
package com.core.mp3.utils;

import android.content.Context;
import android.icu.text.CompactDecimalFormat;
import android.os.Build;

import com.apfolife.star.socialvideodownloader.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Locale;

public class Localization {

    /**
     * Plural selection takes an int, so the long count is clamped to the int range. The formatted
     * text, not the clamped number, is what appears in the string. Zero uses zeroId, and negative
     * counts go to the plural branch.
     */
    private static String getQuantity(Context ctx,
                                      int pluralId,
                                      int zeroId,
                                      long count,
                                      String formattedCount) {
        if (count==0) {
            return ctx.getString(zeroId);
        } else {
            int safeCount;
            if(count > Integer.MAX_VALUE) {
                safeCount = Integer.MAX_VALUE;
            } else if(count < Integer.MIN_VALUE) {
                safeCount = Integer.MIN_VALUE;
            } else {
                safeCount = (int) count;
            }
            return ctx.getResources().getQuantityString(pluralId, safeCount, formattedCount);
        }
    }

    /**
     * Example: 90061 s gives days 1, remainder 3661, hours 1, minutes 1 and seconds 1, so the
     * result is '1:01:01:01'. An input of 75 s gives '1:15'. The leading unit is never
     * zero-padded.
     */
    public static String getDurationString(long seconds) {
        long days = seconds / 86400;
        long remainder = seconds % 86400;
        long hours = remainder / 3600;
        long minutes = (remainder % 3600) / 60;
        long secs = seconds % 60;

        // Any negative input shows as '0:00', whatever the fields above computed.
        if (seconds < 0) {
            return "0:00";
        } else if (days > 0) {
            return String.format(Locale.US, "%d:%02d:%02d:%02d", days, hours, minutes, secs);
        } else if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        } else {
            return String.format(Locale.US, "%d:%02d", minutes, secs);
        }
    }

    public static String listeningCount(Context ctx, long viewCount) {
        return getQuantity(ctx,
                R.plurals.listening,
                R.string.no_one_listening,
                viewCount,
                shortCount(ctx, viewCount));
    }

    public static String shortWatchingCount(Context ctx, long viewCount) {
        return getQuantity(ctx,
                R.plurals.watching,
                R.string.no_one_watching,
                viewCount,
                shortCount(ctx, viewCount));
    }

    /**
     * From Android N the ICU formatter for the default locale produces the result, so the branches
     * below run only on older releases.
     */
    public static String shortCount(Context ctx, long count) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return CompactDecimalFormat.getInstance().format(count);
        }
        double value;
        // The count is divided down to the largest unit it reaches, rounded to one decimal and
        // given a suffix. For example, 1,250,000 becomes 1.25, rounds half-up to 1.3, and prints
        // as '1.3' plus the million suffix. Counts under 1000 are printed whole.
        if (count >= 1000000000) {
            value = round(count / 1000000000.0, 1);
            return localizeNumber(ctx, value) + ctx.getString(R.string.short_billion);
        } else if (count >= 1000000) {
            value = round(count / 1000000.0, 1);
            return localizeNumber(ctx, value) + ctx.getString(R.string.short_million);
        } else if (count >= 1000) {
            value = round(count / 1000.0, 1);
            return localizeNumber(ctx, value) + ctx.getString(R.string.short_thousand);
        } else {
            return localizeNumber(ctx, count);
        }
    }

    /**
     * Separators and digits follow the locale from the resource configuration, via getAppLocale.
     */
    public static String localizeNumber(Context ctx, double value) {
        return NumberFormat.getInstance(getAppLocale(ctx)).format(value);
    }

    public static Locale getAppLocale(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ctx.getResources().getConfiguration().getLocales().get(0);
        } else {
            return ctx.getResources().getConfiguration().locale;
        }
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, and half-up applies to that value. 1.25
     * is exact in binary, so it rounds to 1.3.
     */
    private static double round(double value, int scale) {
        BigDecimal bigDecimal = new BigDecimal(value);
        bigDecimal = bigDecimal.setScale(scale, RoundingMode.HALF_UP);
        return bigDecimal.doubleValue();
    }

    public static String shortViewCount(Context ctx, long viewCount) {
        return getQuantity(ctx,
                R.plurals.views,
                R.string.no_views,
                viewCount,
                shortCount(ctx, viewCount));
    }

    /**
     * Both values are truncated to whole seconds before dividing. For example, 45,500 ms of 90,000
     * ms gives 45 / 90 * 100 = 50, and any fraction is dropped.
     */
    public static int calPercentage(long time, long duration) {
        int durationSeconds = (int) (duration / 1000);
        int timeSeconds = (int) (time / 1000);
        return (int) ((double) timeSeconds / durationSeconds * 100.0);

    }
}
