/*
 * Launches the app once and saves what it draws, without asserting anything. A media folder is
 * served over a local server, SplashActivity is opened as the launcher would open it, and the
 * activity it starts is built as MainActivity. A drawing of that screen is saved. Native graphics
 * and a fixed 411×891 dp screen make the saved image real pixels at a phone's size.
 */
package com.core.mp3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.core.mp3.ui.main.MainActivity;
import com.core.mp3.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.server.MediaServer;

/**
 * Starts the app as its host does: the stand-in server on a media folder (-Dmedia=DIR, or two
 * generated tones), then SplashActivity as the launcher opens it, on to MainActivity. The screen
 * is written to target/screen.png. Run with: mvn -B -ntp test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        String media = System.getProperty("media");
        // An absent or empty media property means a new folder, which is then filled with two
        // tones of length 3 and 4.
        File folder = media != null && !media.isEmpty() ? new File(media) : TestMedia.newFolder();
        if (media == null || media.isEmpty()) {
            TestMedia.wav(folder, "Morning_Tone", 3);
            TestMedia.wav(folder, "Evening_Tone", 4);
        }
        MediaServer server = TestMedia.serve(folder);
        System.out.println("Stand-in server: " + server.baseUrl() + " serving " + folder);

        // Started before the splash screen is built.
        TestMedia.startFirebase();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Two seconds of looper time let the splash screen start its next activity; that recorded
        // intent is then used to build MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View root = main.getWindow().getDecorView();
        // The decor view's size comes from the screen qualifiers once setup has laid it out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the directory the run starts in.
        File png = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + main.getClass().getSimpleName() + ": " + png);
        server.stop();
    }
}
