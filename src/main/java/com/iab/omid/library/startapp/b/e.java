/*
 * Keeps one shared instance that receives volume and foreground updates. a(Context) builds the
 * volume observer with this instance as its listener; b() registers with b.a() and starts the
 * observer and the walking a_2 calls; c() undoes those steps. Each new volume is stored for d()
 * and passed to every session returned by f.c().
 */
package com.iab.omid.library.startapp.b;

import android.content.Context;
import android.os.Handler;

import com.iab.omid.library.startapp.b_2;

public final class e implements com.iab.omid.library.startapp.a.a_2, b.a_2 {

    private static e a = null;
    private a_2 f;
    private float b_3 = 0;
    private com.iab.omid.library.startapp.a.b      e;


    /**
     * Must run before b() or c(), which both call the observer stored in e.
     */
    public final void a(Context context) {
        b_2 volumeCalculator = new b_2();
        Handler handler = new Handler();
        e = new com.iab.omid.library.startapp.a.b(handler, context, volumeCalculator, this);
    }

    @Override
    public final void a(float newVolume) {
        b_3 = newVolume;

        // f is fetched from a_2.a() on the first volume update and reused after that.
        if (f == null) {
            f = a_2.a();
        }

        for (com.iab.omid.library.startapp.adsession.c session : f.c()) {
            session.e().a(newVolume);
        }
    }

    private e(com.iab.omid.library.startapp.d.c sessionFactory,
            com.iab.omid.library.startapp.d.a_2 sessionHolderFactory) {

    }

    /**
     * The instance is created on the first call, and later calls return that same instance.
     */
    public static e a() {
        if (a == null) {
            com.iab.omid.library.startapp.d.a_2 sessionHolderFactory = new com.iab.omid.library.startapp.d.a_2();
            com.iab.omid.library.startapp.d.c omsdkAdSessionFactory = new com.iab.omid.library.startapp.d.c();
            a = new e(omsdkAdSessionFactory, sessionHolderFactory);
        }
        return a;
    }

    @Override
    public final void a(boolean foreground) {
        com.iab.omid.library.startapp.walking.a_2.a();
        if (foreground) {
            com.iab.omid.library.startapp.walking.a_2.b();
        } else {
            com.iab.omid.library.startapp.walking.a_2.d();
        }
    }

    public final void b() {
        b.a().a(this);
        b.a().b();
        com.iab.omid.library.startapp.walking.a_2.a();
        com.iab.omid.library.startapp.walking.a_2.b();
        e.a();
    }

    public final void c() {
        com.iab.omid.library.startapp.walking.a_2.a().c();
        b.a().c();
        e.b();
    }


    public final float d() {
        return b_3;
    }

}
