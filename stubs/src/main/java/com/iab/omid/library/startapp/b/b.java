// Stand-in for the OMID SDK (ad measurement; not served by Maven Central): a plain stand-in that
// measures and reports nothing; only the members this app calls, under the names it calls them by.
package com.iab.omid.library.startapp.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared instance obtained through a(). It holds listeners of foreground changes and
 * whether it has been started.
 */
public class b {

    private static b instance;

    private final List<a_2> listeners = new ArrayList<>();
    private boolean started;

    private b() {
    }

    public static b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    /** Adds a listener once. */
    public void a(a_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void b() {
        started = true;
    }

    public void c() {
        started = false;
    }

    /**
     * Told whether the app is in the foreground.
     */
    public interface a_2 {

        void a(boolean foreground);
    }
}
