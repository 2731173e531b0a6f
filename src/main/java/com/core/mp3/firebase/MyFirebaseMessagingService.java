/*
 * Turns incoming data messages into a system notification whose tap opens a market details page
 * for the package id sent in the "link" field. onMessageReceived reads four data fields, handleNow
 * drops messages without a link, and sendNotification builds the tap intent and then starts an
 * image load off the main thread. The notification is posted only when that load finishes, so it
 * appears after the image task completes.
 */
package com.core.mp3.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.utils.ImageLoadTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only data payloads are handled here, and a message with no data fields is ignored. A
        // missing key gives null, which reaches the builder as an absent title, text or image
        // address.
        if (remoteMessage.getData().size() > 0) {
            String link = remoteMessage.getData().get("link");
            String content = remoteMessage.getData().get("content");
            String image = remoteMessage.getData().get("image");
            String title = remoteMessage.getData().get("title");
            handleNow(link, content, image, title);
        }

    }

    private void handleNow(String link, String content, String image, String title) {
        // A null or empty link leaves nothing to open, so no notification is shown.
        if (link != null && !link.isEmpty()) {

            // An exception thrown while building the intent or starting the task is printed and
            // swallowed, so the service call still returns normally.
            try {
                sendNotification(content, link, image, title);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sendNotification(String content, String link, String image, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link));
        intent.putExtra("EXTRA_NEW_APP_LINK", link);
        // FLAG_ONE_SHOT lets this intent fire only once, which fits the auto-cancelled
        // notification it opens from. From Android 12 on, a mutability flag is required.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        new ImageLoadTask(image) {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return super.doInBackground(voids);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The large icon is whatever bitmap the image task returned, including null.
                super.onPostExecute(bitmap);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The builder and the channel created below share the id "123456". On Android 8
                // and later, a notification posted to a channel id that was never created is not
                // shown.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "123456")
                        .setSmallIcon(R.mipmap.ic_launcher_new)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setChannelId("123456")
                        .setLargeIcon(bitmap)
                        .setSound(defaultSoundUri)

                        .setContentIntent(pendingIntent);

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel whose id already exists does not add a second channel, so
                    // this can run for every message.
                    NotificationChannel channel = new NotificationChannel("123456",
                            "InsGram Private",
                            NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
                }
                // Notification id 0 is reused for every message, so each new notification replaces
                // the previous one instead of stacking.
                notificationManager.notify(0, notificationBuilder.build());
            }
        }.execute();

    }

}
