/*
 * Feeds Firebase messages straight to the app's messaging service and checks the notifications it
 * posts. The local server serves a 12 by 12 PNG, so a notification's large icon can be traced back
 * to the message's image link by its width. A message with a link must produce one notification
 * that opens the store page for that package. A message without a link must produce none.
 */
package com.core.mp3.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.core.mp3.TestMedia;
import com.core.mp3.utils.ImageLoadTask;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.server.MediaServer;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private MediaServer server;
    private MyFirebaseMessagingService service;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        File folder = TestMedia.newFolder();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "icon.png"))) {
            // The 12 px width lets the large icon be identified later; PNG is lossless, so the
            // quality argument has no effect.
            Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server = TestMedia.serve(folder);
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The shadow of the service's notification manager records every notification the service
        // posts.
        notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The link key is added only when a link is given, so null models a message that has none.
     */
    private RemoteMessage message(String link) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("x@gcm.googleapis.com")
                .addData("title", "New app").addData("content", "Try it")
                .addData("image", server.baseUrl() + "thumb/icon.png");
        return (link == null ? builder : builder.addData("link", link)).build();
    }

    @Test
    public void messageWithLinkPostsNotificationOpeningStorePage() throws Exception {
        service.onMessageReceived(message("com.example.tool"));
        // The test polls until exactly one notification exists instead of assuming that it is
        // posted before onMessageReceived returns.
        assertTrue(TestMedia.idleUntil(() -> notifications.size() == 1));

        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("New app", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try it", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(12, ((BitmapDrawable) n.getLargeIcon().loadDrawable(service)).getBitmap().getWidth());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        // The link value is a bare package id, which must turn into a market details URI.
        assertEquals("market://details?id=com.example.tool", tap.getDataString());
        // Android 12 refuses a pending intent that names no mutability.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
    }

    @Test
    public void messageWithoutLinkPostsNothing() {
        service.onMessageReceived(message(null));
        // AsyncTasks run one after another: once this failing load is done, any earlier one is too.
        AtomicBoolean done = new AtomicBoolean();
        // The result starts as a non-null bitmap, so the null check below shows that onPostExecute
        // really ran and received null.
        Bitmap[] result = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        // A file the server lacks, so this load fails. The override captures the result and
        // signals completion.
        new ImageLoadTask(server.baseUrl() + "thumb/missing.png") {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                result[0] = bitmap;
                done.set(true);
            }
        }.execute();
        assertTrue(TestMedia.idleUntil(done::get));
        assertNull(result[0]);
        // With earlier tasks finished, the message without a link must have posted nothing.
        assertEquals(0, notifications.size());
    }
}
