// Stand-in for the OMID SDK (ad measurement; not served by Maven Central): a plain stand-in that
// measures and reports nothing; only the members this app calls, under the names it calls them by.
package com.iab.omid.library.startapp.b;

/**
 * Single shared instance obtained through a(). It keeps no listeners and tells nobody of foreground
 * changes in this stand-in.
 */
public class b {

    private static b instance;

    private b() {
    }

    public static b a() {
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }

    public void a(a_2 listener) {
    }

    public void b() {
    }

    public void c() {
    }

    /**
     * Told whether the app is in the foreground.
     */
    public interface a_2 {

        void a(boolean foreground);
    }
}
