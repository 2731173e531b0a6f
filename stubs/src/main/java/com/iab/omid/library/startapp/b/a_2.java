// Stand-in for the OMID SDK (ad measurement; not served by Maven Central): a plain stand-in that
// measures and reports nothing; only the members this app calls, under the names it calls them by.
package com.iab.omid.library.startapp.b;

import com.iab.omid.library.startapp.adsession.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Single shared instance obtained through a(). It holds the ad sessions, of which this stand-in
 * has none.
 */
public class a_2 {

    private static a_2 instance;

    private final Collection<c> sessions = new ArrayList<>();

    private a_2() {
    }

    public static a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    public Collection<c> c() {
        return Collections.unmodifiableCollection(sessions);
    }
}
