// Stand-in for the OMID SDK (ad measurement; not served by Maven Central): a plain stand-in that
// measures and reports nothing; only the members this app calls, under the names it calls them by.
package com.iab.omid.library.startapp.walking;

/**
 * Single shared instance obtained through a(). It holds whether it runs: b() starts it, d()
 * pauses it and c() stops it.
 */
public class a_2 {

    private static a_2 instance;

    private boolean running;

    private a_2() {
    }

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public static void b() {
        a().running = true;
    }

    public static void d() {
        a().running = false;
    }

    public void c() {
        running = false;
    }
}
