/*
 * Watches system settings and passes the music stream volume, as computed by b_2.a from the
 * current and maximum levels, to a listener. a() takes a first reading, reports it, then registers
 * this observer on Settings.System.CONTENT_URI with descendants; b() unregisters it.
 */
package com.iab.omid.library.startapp.a;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import com.iab.omid.library.startapp.b_2;

public final class b extends ContentObserver {

    private final AudioManager b;
    private final Context a;
    private final a_2 d;

    private float e;

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        float currentVolume = c();
        // Any system setting change triggers onChange, even one unrelated to volume, so only a
        // changed value is reported.
        if (currentVolume != e) {
            e = currentVolume;
            d();
        }
    }

    public b(Handler handler, Context context, b_2 volumeCalculator, a_2 listener) {
        super(handler);

        this.a = context;
        this.b = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.d = listener;
    }

    private float c() {
        int currentVolume = b.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = b.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return b_2.a(currentVolume, maxVolume);
    }

    private void d() {
        d.a(e);
    }

    public final void a() {
        e = c();
        d();
        a.getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
    }

    public final void b() {
        a.getContentResolver().unregisterContentObserver(this);
    }
}
