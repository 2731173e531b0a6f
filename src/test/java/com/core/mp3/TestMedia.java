package com.core.mp3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.core.mp3.data.DataManager;

import com.google.firebase.provider.FirebaseInitProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.server.MediaServer;

/**
 * Test media and the stand-in server: PCM WAV tones (Robolectric has no MP3 decoder), a server on
 * an ephemeral port of this machine, and the app's server setting pointed at it.
 */
public final class TestMedia {
    private static final String ICON = "android.resource://com.apfolife.star.socialvideodownloader/drawable/";
    private TestMedia() {
    }

    public static File newFolder() throws IOException {
        return Files.createTempDirectory("media").toFile();
    }

    /** Writes name.wav: 8 kHz mono 16-bit, a tone of the given length. */
    public static File wav(File folder, String name, int seconds) throws IOException {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        buffer.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        buffer.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        File file = new File(folder, name + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(buffer.array());
        }
        return file;
    }

    /** Starts the stand-in server on the folder and points the app's setting at it. */
    public static MediaServer serve(File folder) throws IOException {
        MediaServer server = MediaServer.start(folder, 0);
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(DataManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(DataManager.KEY_SERVER_URL, server.baseUrl()).commit();
        return server;
    }

    /**
     * Starts Firebase as its init provider does on a device, with two promotions as the remote
     * config client's defaults, which stand in for the unreachable server.
     */
    public static void startFirebase() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(
                "com_apfolife_star_socialvideodownloader_promotion_apps",
                "[{\"id\":\"com.example.ringtones\",\"name\":\"Ringtones\",\"icon\":\"" + ICON + "cd\"},"
                        + "{\"id\":\"com.example.equalizer\",\"name\":\"Equalizer\",\"icon\":\"" + ICON + "placeholder_song\"}]"));
        idleUntil(() -> !FirebaseRemoteConfig.getInstance()
                .getString("com_apfolife_star_socialvideodownloader_promotion_apps").isEmpty());
    }

    /** Runs the main looper, advancing its clock, until the condition holds or 20 s pass. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }
}
