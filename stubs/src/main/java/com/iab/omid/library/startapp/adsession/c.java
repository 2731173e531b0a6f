// Stand-in for the OMID SDK (ad measurement; not served by Maven Central): a plain stand-in that
// measures and reports nothing; only the members this app calls, under the names it calls them by.
package com.iab.omid.library.startapp.adsession;

import com.iab.omid.library.startapp.a.a_2;

/**
 * An ad session. e() returns what is told the volume.
 */
public interface c {

    a_2 e();
}
