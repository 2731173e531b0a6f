// Stand-in for the OMID SDK (ad measurement; not served by Maven Central): a plain stand-in that
// measures and reports nothing; only the members this app calls, under the names it calls them by.
package com.iab.omid.library.startapp.walking;

/**
 * Single shared instance obtained through a(). b() starts it, d() pauses it and c() stops it; this
 * stand-in walks nothing.
 */
public class a_2 {

    private static a_2 instance;

    private a_2() {
    }

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public static void b() {
    }

    public static void d() {
    }

    public void c() {
    }
}
