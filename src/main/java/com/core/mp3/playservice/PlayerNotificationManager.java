/*
 * Builds the foreground media notification for PlayerService and keeps it current as playback
 * events arrive. showNotification is the entry point: after a 200 ms delay it either creates the
 * notification on a media change, playlist change or READY event, or, once the builder exists,
 * passes later events to updateNotification, which switches the play/pause control or swaps the
 * song title and art. The builder, remote views and media session live in fields and are reused,
 * and every update rebuilds from the same builder and reposts under id 101. On API 23+ it uses
 * MediaStyle with a MediaSessionCompat; below that it uses custom RemoteViews layouts. Album art
 * arrives asynchronously through Glide and triggers a further repost.
 */
package com.core.mp3.playservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;
import androidx.media.session.MediaButtonReceiver;

import com.apfolife.star.socialvideodownloader.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.ui.splash.SplashActivity;

public class PlayerNotificationManager {
    /**
     * Inflated on every API level, but only attached to the notification below API 23, where they
     * carry the title, art and click targets.
     */
    private RemoteViews smallViews;
    private RemoteViews bigViews;
    /**
     * Serves both as the Context for intents and resources and as the target of media session
     * callbacks.
     */
    private PlayerService mContext;
    /**
     * Stays null until createNotification runs; showNotification treats null as "not created yet",
     * and every update path dereferences it.
     */
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Only assigned on API 23+, so it stays null on older devices, which is why each use is
     * null-checked.
     */
    private MediaSessionCompat mMediaSession;


    /**
     * Only stores the service and the system NotificationManager; nothing is shown until
     * showNotification receives a creating event.
     */
    public PlayerNotificationManager(PlayerService service, ExoPlayer player) {
        this.mContext = service;
        mNotificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * Must run before any update, since the update paths use the builder and views it sets up; it
     * ends by starting the service in the foreground and fetching art.
     */
    private void createNotification(ItemSong itemSong) {
        bigViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_notification);
        smallViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_noti_small);


        Intent launchIntent =
                new Intent(mContext, SplashActivity.class);
        launchIntent.setAction(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.putExtra("isnoti", true);

        // Tapping the notification opens SplashActivity as a launcher intent, with the "isnoti"
        // extra marking where it came from.
        PendingIntent contentIntent =
                PendingIntent.getActivity(mContext, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The service intents all use request code 0 but differ by action, so each yields its own
        // PendingIntent.
        Intent previousIntent = new Intent(mContext, PlayerService.class);
        previousIntent.setAction("action.ACTION_PREVIOUS");
        PendingIntent previousPendingIntent = PendingIntent.getService(mContext, 0, previousIntent, PendingIntent.FLAG_IMMUTABLE);


//play
        Intent toggleIntent = new Intent(mContext, PlayerService.class);
        toggleIntent.setAction("action.ACTION_TOGGLE");
        PendingIntent togglePendingIntent = PendingIntent.getService(mContext, 0, toggleIntent, PendingIntent.FLAG_IMMUTABLE);


//next
        Intent nextIntent = new Intent(mContext, PlayerService.class);
        nextIntent.setAction("action.ACTION_NEXT");
        PendingIntent nextPendingIntent = PendingIntent.getService(mContext, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);

// stop btn
        Intent stopIntent = new Intent(mContext, PlayerService.class);
        stopIntent.setAction("action.ACTION_STOP");
        // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent and creates a new one.
        PendingIntent stopPendingIntent = PendingIntent.getService(mContext, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Channels are required from API 26; creating one with an existing id again does not fail,
        // so this can run on each createNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = mContext.getString(R.string.app_name);
            String description = mContext.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("nt_music_channel", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }


        notificationBuilder = new NotificationCompat.Builder(mContext, "nt_music_channel");
        // Placeholder art shown until loadAlbumArt replaces it.
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder_song));
        notificationBuilder.setOngoing(true);

        // On API 23+ this is overwritten with the song title further down; below that, the custom
        // views show the title instead.
        notificationBuilder.setContentTitle(mContext.getString(R.string.app_name_short));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification);
        notificationBuilder.setTicker(itemSong.getTitle());
        // Later notify calls under id 101 update the notification without alerting again.
        notificationBuilder.setOnlyAlertOnce(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mMediaSession = new MediaSessionCompat(mContext.getApplicationContext(), PlayerService.class.getName());
            mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);

            // onPlay and onPause both call onToggle, so the service, not the session, decides
            // which way playback goes.
            mMediaSession.setCallback(new MediaSessionCompat.Callback() {
                @Override
                public void onPlay() {
                    mContext.onToggle();
                }

                @Override
                public void onSeekTo(long pos) {
                    mContext.onSeekTo(pos);
                }

                @Override
                public void onPause() {
                    mContext.onToggle();
                }

                @Override
                public void onSkipToNext() {
                    mContext.onActionNext();
                }

                @Override
                public void onSkipToPrevious() {
                    mContext.onActionPrevious();
                }

                @Override
                public void onStop() {
                    mContext.onStopService();
                }
            });

            mMediaSession.setActive(true);
            MediaStyle style = new MediaStyle();
            // These indices refer to the actions added below, in the order they are added (0
            // previous, 1 toggle, 2 next). The compact view holds at most three, so close (3) is
            // left to the expanded view and the cancel button.
            style.setShowActionsInCompactView(0, 1, 2);
            style.setMediaSession(mMediaSession.getSessionToken());
            style.setShowCancelButton(true);
            // The cancel button sends an ACTION_STOP media button through MediaButtonReceiver
            // rather than the ACTION_STOP service intent used by the Close action.
            style.setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(mContext, PlaybackStateCompat.ACTION_STOP));

            notificationBuilder.setStyle(style);
            mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, itemSong.getTitle())
                    .build());
            mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                    .setActions(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_PLAY_PAUSE
                            | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY
                            | PlaybackStateCompat.ACTION_SKIP_TO_NEXT)
                    .build());

            // Add order fixes the indices: 0 previous, 1 toggle, 2 next, 3 close. onPlayOrPause
            // replaces the entry at index 1, so this order must be kept.
            notificationBuilder.addAction(new NotificationCompat.Action(R.mipmap.ic_noti_previous, "Previous", previousPendingIntent));
            notificationBuilder.addAction(new NotificationCompat.Action(R.mipmap.ic_noti_pause, "Pause", togglePendingIntent));
            notificationBuilder.addAction(new NotificationCompat.Action(R.mipmap.ic_noti_next, "Next", nextPendingIntent));
            notificationBuilder.addAction(new NotificationCompat.Action(R.mipmap.ic_noti_close, "Close", stopPendingIntent));
            notificationBuilder.setContentTitle(itemSong.getTitle());

        } else {
            // Below API 23 the controls are clicks on views inside the custom layouts; the small
            // view only gets a stop target.
            bigViews.setOnClickPendingIntent(R.id.imageView_noti_play, togglePendingIntent);
            bigViews.setOnClickPendingIntent(R.id.imageView_noti_next, nextPendingIntent);
            bigViews.setOnClickPendingIntent(R.id.imageView_noti_prev, previousPendingIntent);
            bigViews.setOnClickPendingIntent(R.id.imageView_noti_close, stopPendingIntent);
            smallViews.setOnClickPendingIntent(R.id.status_bar_collapse, stopPendingIntent);
            bigViews.setImageViewResource(R.id.imageView_noti_play, android.R.drawable.ic_media_pause);
            bigViews.setTextViewText(R.id.textView_noti_name, itemSong.getTitle());
            smallViews.setTextViewText(R.id.status_bar_track_name, itemSong.getTitle());
            notificationBuilder.setCustomContentView(smallViews);
            notificationBuilder.setCustomBigContentView(bigViews);
        }
        Notification notification = notificationBuilder.build();

        // Plain assignment replaces whatever flags build() set with just the ongoing flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Id 101 is shared with every later notify call, so those calls replace this same
        // notification.
        mContext.startForeground(101, notification);
        // Called after startForeground so the notification appears at once with the placeholder
        // and is reposted when the art loads.
        loadAlbumArt(itemSong);
    }


    /**
     * Loads the song's small image as a bitmap. On success or failure it puts the bitmap (or the
     * placeholder) into the custom views below API 23 or the large icon above, refreshes session
     * metadata with title and art, then reposts id 101.
     */
    private void loadAlbumArt(ItemSong itemSong) {
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(mContext)
                .asBitmap();
        bitmapRequest.load(itemSong.getImageSmall());
        bitmapRequest.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    bigViews.setImageViewBitmap(R.id.imageView_noti, resource);
                    smallViews.setImageViewBitmap(R.id.status_bar_album_art, resource);
                } else {
                    notificationBuilder.setLargeIcon(resource);
                }
                // The session exists only on API 23+, so older devices skip the metadata update.
                if (mMediaSession != null) {
                    mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, itemSong.getTitle())
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, resource)
                            .build());
                }
                mNotificationManager.notify(101, notificationBuilder.build());
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // On failure the placeholder is decoded and applied, so a song change never keeps
                // the previous song's art.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    bigViews.setImageViewBitmap(R.id.imageView_noti, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder_song));
                    smallViews.setImageViewBitmap(R.id.status_bar_album_art, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder_song));
                } else {
                    notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder_song));
                }
                if (mMediaSession != null) {
                    mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, itemSong.getTitle())
                            .putBitmap(MediaMetadataCompat.METADATA_KEY_ART, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder_song))
                            .build());
                }
                mNotificationManager.notify(101, notificationBuilder.build());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * PLAYING shows the pause control; PAUSE, BUFFERING and ENDED show play; MEDIA_CHANGE and
     * PLAY_LIST_CHANGE swap the song; any other event string is ignored.
     */
    private void updateNotification(EventExtra eventExtra) {
        String event = eventExtra.event;
        switch (event) {
            case "PLAYING":
                onPlayOrPause(true);
                break;
            case "PAUSE":
            case "BUFFERING":
            case "ENDED":
                onPlayOrPause(false);
                break;
            case "MEDIA_CHANGE":
            case "PLAY_LIST_CHANGE":
                onMediaChange(eventExtra.itemSong);
                break;

        }
    }

    private NotificationManager mNotificationManager;


    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called from a
     * thread that has one. Example: "PLAYING" arriving before any creating event finds a null
     * builder and is dropped; "READY" then creates the notification; after that, "STOP" and "IDLE"
     * are ignored here.
     */
    void showNotification(EventExtra eventExtra) {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (notificationBuilder != null) {
                if (!eventExtra.event.equals("STOP") && !eventExtra.event.equals("IDLE")) {
                    updateNotification(eventExtra);
                }
            } else {
                if (eventExtra.event.equals("MEDIA_CHANGE") || eventExtra.event.equals("PLAY_LIST_CHANGE")
                        || eventExtra.event.equals("READY")) {
                    createNotification(eventExtra.itemSong);
                }
            }
        }, 200);
    }


    /**
     * A null song leaves the notification untouched. Otherwise the new title is posted at once
     * with the old art, and loadAlbumArt reposts when the new art is ready.
     */
    private void onMediaChange(ItemSong itemSong) {
        if (itemSong != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                bigViews.setTextViewText(R.id.textView_noti_name, itemSong.getTitle());
                smallViews.setTextViewText(R.id.status_bar_track_name, itemSong.getTitle());
            } else {
                notificationBuilder.setContentTitle(itemSong.getTitle());
                if (mMediaSession != null) {
                    mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, itemSong.getTitle())
                            .build());

                }
            }
            loadAlbumArt(itemSong);
            mNotificationManager.notify(101, notificationBuilder.build());
        }
    }


    /**
     * Below API 23 only the play button's drawable changes. On API 23+ the toggle action at index
     * 1 of the builder's action list is replaced. Example: [Previous, Pause, Next, Close] becomes
     * [Previous, Next, Close] after the removal, then [Previous, Play, Next, Close] after the
     * insert, so compact view indices 0, 1 and 2 still point at the same controls.
     */
    private void onPlayOrPause(boolean isPlaying) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (isPlaying) {
                    bigViews.setImageViewResource(R.id.imageView_noti_play, android.R.drawable.ic_media_pause);
                } else {
                    bigViews.setImageViewResource(R.id.imageView_noti_play, android.R.drawable.ic_media_play);
                }
            } else {
                notificationBuilder.mActions.remove(1);
                Intent toggleIntent = new Intent(mContext, PlayerService.class);
                toggleIntent.setAction("action.ACTION_TOGGLE");
                // The same request code and action as the toggle intent in createNotification, so
                // this matches that PendingIntent and FLAG_UPDATE_CURRENT updates it in place.
                PendingIntent togglePendingIntent = PendingIntent.getService(mContext, 0, toggleIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                if (isPlaying) {
                    notificationBuilder.mActions.add(1, new NotificationCompat.Action(R.mipmap.ic_noti_pause, "Pause", togglePendingIntent));
                } else {
                    notificationBuilder.mActions.add(1, new NotificationCompat.Action(R.mipmap.ic_noti_play, "Play", togglePendingIntent));
                }
            }
            mNotificationManager.notify(101, notificationBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Releases only the media session; the builder and the posted notification are left as they
     * are. The null check covers devices below API 23, where no session was created.
     */
    public void releaseResource() {
        if (mMediaSession != null) {
            mMediaSession.release();
        }
    }
}
