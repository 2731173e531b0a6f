/*
 * Drives the music stream's volume through Robolectric's AudioManager and checks the figure that
 * e.a().d() reports after each change. Between b() and c() it must follow each change as the
 * volume divided by the stream's maximum. After c() it must keep its last figure. Each change is
 * followed by a settings notification and an idle main looper, so that observers are told of it.
 */
package com.core.mp3.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.iab.omid.library.startapp.b.e;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VolumeObserverTest {

    /** Sets the music volume and tells observers of system settings, as the system does. */
    private static void setVolume(Context context, AudioManager audio, int volume) {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        context.getContentResolver().notifyChange(Settings.System.getUriFor("volume_music"), null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void musicVolumeChangesReachListenerUntilStopped() {
        Context context = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        setVolume(context, audio, max);

        e.a().a(context);
        e.a().b();
        assertEquals(1f, e.a().d(), 0.001f);
        setVolume(context, audio, max / 2);
        // The integer division happens first: if the maximum were 15, the volume would be set to 7
        // and the expected figure would be 7/15, about 0.467.
        assertEquals((max / 2) / (float) max, e.a().d(), 0.001f);

        e.a().c();
        setVolume(context, audio, 0);
        assertEquals((max / 2) / (float) max, e.a().d(), 0.001f);
    }
}
