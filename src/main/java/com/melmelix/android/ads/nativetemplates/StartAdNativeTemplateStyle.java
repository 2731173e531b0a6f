/*
 * Holds optional styling for a native ad template; it is filled only through the nested Builder
 * and read through getters. Each builder method writes one field into a single shared instance and
 * returns the builder, so calls chain. build hands back that same instance, so a with method
 * called after build still changes the style already returned.
 */
package com.melmelix.android.ads.nativetemplates;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

/**
 * The look that StartAdNativeView applies to its template. A value left unset (null or 0) keeps
 * the template's own.
 */
public class StartAdNativeTemplateStyle {
    /**
     * Five ColorDrawable backgrounds, one for each region named in the field, where null means
     * unset.
     */
    private ColorDrawable mainBackgroundColor;
    private ColorDrawable callToActionBackgroundColor;
    private ColorDrawable primaryTextBackgroundColor;
    private ColorDrawable secondaryTextBackgroundColor;
    private ColorDrawable tertiaryTextBackgroundColor;
    /**
     * Typefaces for the text regions, where null means unset.
     */
    private Typeface primaryTextTypeface;
    private Typeface secondaryTextTypeface;
    private Typeface tertiaryTextTypeface;
    private Typeface callToActionTextTypeface;
    /**
     * For these packed ARGB ints, 0 reads as unset, which is the same int as fully transparent in
     * Android's colour packing.
     */
    private int primaryTextTypefaceColor;
    private int secondaryTextTypefaceColor;
    private int tertiaryTextTypefaceColor;
    private int callToActionTypefaceColor;
    /**
     * Sizes are plain floats with no unit recorded here, and 0 reads as unset.
     */
    private float callToActionTextSize;
    private float primaryTextSize;
    private float secondaryTextSize;
    private float tertiaryTextSize;

    /**
     * Getters return the stored object itself, so changing a returned drawable changes this style
     * as well.
     */
    public ColorDrawable getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public ColorDrawable getCallToActionBackgroundColor() {
        return callToActionBackgroundColor;
    }

    public ColorDrawable getPrimaryTextBackgroundColor() {
        return primaryTextBackgroundColor;
    }

    public ColorDrawable getSecondaryTextBackgroundColor() {
        return secondaryTextBackgroundColor;
    }

    public ColorDrawable getTertiaryTextBackgroundColor() {
        return tertiaryTextBackgroundColor;
    }

    public Typeface getPrimaryTextTypeface() {
        return primaryTextTypeface;
    }

    public Typeface getSecondaryTextTypeface() {
        return secondaryTextTypeface;
    }

    public Typeface getTertiaryTextTypeface() {
        return tertiaryTextTypeface;
    }

    public Typeface getCallToActionTextTypeface() {
        return callToActionTextTypeface;
    }

    /**
     * Returns 0 when the value was never set.
     */
    public int getPrimaryTextTypefaceColor() {
        return primaryTextTypefaceColor;
    }

    public int getSecondaryTextTypefaceColor() {
        return secondaryTextTypefaceColor;
    }

    public int getTertiaryTextTypefaceColor() {
        return tertiaryTextTypefaceColor;
    }

    public int getCallToActionTypefaceColor() {
        return callToActionTypefaceColor;
    }

    /**
     * Returns 0f when the size was never set.
     */
    public float getCallToActionTextSize() {
        return callToActionTextSize;
    }

    public float getPrimaryTextSize() {
        return primaryTextSize;
    }

    public float getSecondaryTextSize() {
        return secondaryTextSize;
    }

    public float getTertiaryTextSize() {
        return tertiaryTextSize;
    }

    /**
     * One builder fills one style, and every with method returns this builder so calls can be
     * chained.
     */
    public static class Builder {
        /**
         * Created along with the builder and filled in place; build returns this instance and not
         * a copy, so later with calls still change it.
         */
        private final StartAdNativeTemplateStyle styles = new StartAdNativeTemplateStyle();

        /**
         * Null is accepted and simply leaves the field unset.
         */
        public Builder withMainBackgroundColor(ColorDrawable mainBackgroundColor) {
            styles.mainBackgroundColor = mainBackgroundColor;
            return this;
        }

        public Builder withCallToActionBackgroundColor(ColorDrawable callToActionBackgroundColor) {
            styles.callToActionBackgroundColor = callToActionBackgroundColor;
            return this;
        }

        public Builder withPrimaryTextBackgroundColor(ColorDrawable primaryTextBackgroundColor) {
            styles.primaryTextBackgroundColor = primaryTextBackgroundColor;
            return this;
        }

        public Builder withSecondaryTextBackgroundColor(ColorDrawable secondaryTextBackgroundColor) {
            styles.secondaryTextBackgroundColor = secondaryTextBackgroundColor;
            return this;
        }

        public Builder withTertiaryTextBackgroundColor(ColorDrawable tertiaryTextBackgroundColor) {
            styles.tertiaryTextBackgroundColor = tertiaryTextBackgroundColor;
            return this;
        }

        public Builder withPrimaryTextTypeface(Typeface primaryTextTypeface) {
            styles.primaryTextTypeface = primaryTextTypeface;
            return this;
        }

        public Builder withSecondaryTextTypeface(Typeface secondaryTextTypeface) {
            styles.secondaryTextTypeface = secondaryTextTypeface;
            return this;
        }

        public Builder withTertiaryTextTypeface(Typeface tertiaryTextTypeface) {
            styles.tertiaryTextTypeface = tertiaryTextTypeface;
            return this;
        }

        public Builder withCallToActionTextTypeface(Typeface callToActionTextTypeface) {
            styles.callToActionTextTypeface = callToActionTextTypeface;
            return this;
        }

        /**
         * The int is stored as given, with no check on its value.
         */
        public Builder withPrimaryTextTypefaceColor(int primaryTextTypefaceColor) {
            styles.primaryTextTypefaceColor = primaryTextTypefaceColor;
            return this;
        }

        public Builder withSecondaryTextTypefaceColor(int secondaryTextTypefaceColor) {
            styles.secondaryTextTypefaceColor = secondaryTextTypefaceColor;
            return this;
        }

        public Builder withTertiaryTextTypefaceColor(int tertiaryTextTypefaceColor) {
            styles.tertiaryTextTypefaceColor = tertiaryTextTypefaceColor;
            return this;
        }

        public Builder withCallToActionTypefaceColor(int callToActionTypefaceColor) {
            styles.callToActionTypefaceColor = callToActionTypefaceColor;
            return this;
        }

        /**
         * Stored without a range check, so a zero or negative size is kept as it is.
         */
        public Builder withCallToActionTextSize(float callToActionTextSize) {
            styles.callToActionTextSize = callToActionTextSize;
            return this;
        }

        public Builder withPrimaryTextSize(float primaryTextSize) {
            styles.primaryTextSize = primaryTextSize;
            return this;
        }

        public Builder withSecondaryTextSize(float secondaryTextSize) {
            styles.secondaryTextSize = secondaryTextSize;
            return this;
        }

        public Builder withTertiaryTextSize(float tertiaryTextSize) {
            styles.tertiaryTextSize = tertiaryTextSize;
            return this;
        }

        /**
         * May be called more than once, and each call returns the same object.
         */
        public StartAdNativeTemplateStyle build() {
            return styles;
        }
    }
}
