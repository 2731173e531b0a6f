// Stand-in for the StartApp SDK (not served by Maven Central): a plain stand-in for an ad service.
// It only holds what it is given and loads or reports nothing; only the members this app calls.
package com.startapp.sdk.ads.nativead;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The content of one native ad.
 */
public class NativeAdDetails {

    private final String title;
    private final String description;
    private final String callToAction;
    private final float rating;
    private final Bitmap imageBitmap;
    private final Bitmap secondaryImageBitmap;

    public NativeAdDetails(String title, String description, String callToAction, float rating,
                           Bitmap imageBitmap, Bitmap secondaryImageBitmap) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
        this.rating = rating;
        this.imageBitmap = imageBitmap;
        this.secondaryImageBitmap = secondaryImageBitmap;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public float getRating() {
        return rating;
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public Bitmap getSecondaryImageBitmap() {
        return secondaryImageBitmap;
    }

    /**
     * Reports nothing in this stand-in.
     */
    public void registerViewForInteraction(View view) {
    }
}
