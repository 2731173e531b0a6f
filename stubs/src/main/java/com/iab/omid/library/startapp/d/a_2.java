// Stand-in for the OMID SDK (ad measurement; not served by Maven Central): a plain stand-in that
// measures and reports nothing; only the members this app calls, under the names it calls them by.
package com.iab.omid.library.startapp.d;

/**
 * Session holder factory; holds nothing in this stand-in.
 */
public class a_2 {

    public a_2() {
    }
}
