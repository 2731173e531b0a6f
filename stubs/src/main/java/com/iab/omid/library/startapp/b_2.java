// Stand-in for the OMID SDK (ad measurement; not served by Maven Central): a plain stand-in that
// measures and reports nothing; only the members this app calls, under the names it calls them by.
package com.iab.omid.library.startapp;

/**
 * Volume calculator.
 */
public class b_2 {

    public b_2() {
    }

    /**
     * The volume as a fraction of the maximum: current / max clamped to [0, 1], or 0 when max <= 0.
     */
    public static float a(int current, int max) {
        if (max <= 0) {
            return 0f;
        }
        float volume = current / (float) max;
        return Math.max(0f, Math.min(1f, volume));
    }
}
