/*
 * Runs an Android background service that turns incoming intents into commands on a shared player
 * wrapper, and reports that wrapper's state to the main screen. onCreate builds the wrapper in a
 * static field and registers for activity and process lifecycle callbacks. onStartCommand maps
 * each action string to a private handler, which reads the intent's extras, converts songs into
 * media items through PlayerUtils and calls the wrapper. Every handler and getter checks the
 * static field first, so once onDestroy clears it they do nothing or return 0, false or null. When
 * a MainActivity is created while the service runs, the current song, playback state, repeat mode
 * and shuffle mode are re-posted as delayed sticky events on GlobalBus.
 */
package com.core.mp3.playservice;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.core.mp3.data.model.ItemSong;
import com.core.mp3.data.model.PlayListExtra;
import com.core.mp3.ui.main.MainActivity;
import com.core.mp3.utils.GlobalBus;
import com.core.mp3.utils.LogUtils;
import com.core.mp3.utils.PlayerUtils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class PlayerService extends IntentService
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Static, so it is shared by every PlayerService object, including one built by getInstance.
     * It is set in onCreate and cleared in onDestroy.
     */
    private static ExoPlayer exoPlayer;
    volatile static PlayerService INSTANCE;
    /**
     * Set true in onCreate and false in onDestroy. onActivityCreated reads it to decide whether to
     * replay the player state to a new activity.
     */
    public static boolean sIsServiceRunning = false;

    public PlayerService() {
        super(null);
    }

    /**
     * Lazy creation with a double check. INSTANCE is volatile so another thread never sees a
     * half-built object. An object made here has not gone through onCreate, but its getters still
     * reach the player through the static field.
     */
    public static PlayerService getInstance() {
        if (null == INSTANCE) {
            synchronized (PlayerService.class) {
                if (null == INSTANCE) {
                    INSTANCE = new PlayerService();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void onCreate() {
        // Built before sIsServiceRunning is set, so a lifecycle callback that sees the flag also
        // finds a player.
        exoPlayer = new ExoPlayer(this);
        sIsServiceRunning = true;
        super.onCreate();
        // From here on, onActivityCreated fires for each activity the application creates while
        // the service is alive. onDestroy removes it again.
        getApplication().registerActivityLifecycleCallbacks(this);
        // Registers the @OnLifecycleEvent method onStart to run when the process moves to the
        // foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Overrides IntentService's version without calling super, so intents are handled here on the
     * main thread and never queued to onHandleIntent. A null intent, as after a sticky restart,
     * does nothing. An unknown action falls through the switch, and PLAY_SONG_IN_LIST and
     * UPDATE_PLAY_LIST are accepted but ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                String action = intent.getAction();
                if (action != null) {
                    switch (action) {
                        case "action.ACTION_PLAY":
                            onPlay(intent);
                            break;
                        case "action.ACTION_PLAY_NEXT":
                            onPlayNext(intent);
                            break;
                        case "action.ACTION_PLAY_NEXT_LIST":
                            onPlayNextList(intent);
                            break;
                        case "action.ACTION_TOGGLE":
                            onToggle();
                            break;
                        case "action.ACTION_SEEKTO":
                            onSeekToPercentage(intent);
                            break;
                        case "action.ACTION_STOP":
                            onStopPlay(intent);
                            break;
                        case "action.ACTION_PREVIOUS":
                            onActionPrevious();
                            break;
                        case "action.ACTION_NEXT":
                            onActionNext();
                            break;
                        case "action.ACTION_REPLAY":
                            onRepeat(intent);
                            break;
                        case "action.ACTION_SHUFFLE_MODE_ENABLE":
                            onShuffle(intent);
                            break;
                        case "action.ACTION_ADD_SONG":
                            onAddSongToQueue(intent);
                            break;
                        case "action.ACTION_ADD_LIST_SONG":
                            onAddListSongToQueue(intent);
                            break;
                        case "action.ACTION_MOVE_SONG":
                            onMoveSong(intent);
                            break;
                        case "action.ACTION_PLAY_PLAYLIST":
                            onPlayPlaylist(intent);
                            break;
                        case "action.ACTION_PLAY_SONG_IN_LIST":
                            break;
                        case "action.ACTION_UPDATE_PLAY_LIST":
                            break;
                    }
                }
            } catch (Exception e) {
                // Any exception from a handler, such as a ClassCastException from an extra of the
                // wrong type, is printed and swallowed, so one bad intent does not stop the
                // service.
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // this method again with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cleared first so that an activity created during teardown does not get a state replay.
        sIsServiceRunning = false;
        getApplication().unregisterActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        // Stops playback while the wrapper still exists. Clearing the field afterwards turns every
        // later handler and getter into a no-op.
        onStopService();
        exoPlayer = null;
        super.onDestroy();
    }

    private void onShuffle(Intent intent) {
        if (exoPlayer != null) {
            // A missing DATA extra means shuffle off.
            boolean isShuffle = intent.getBooleanExtra("DATA", false);
            exoPlayer.onActionShuffleModeChange(isShuffle);
        }
    }

    private void onRepeat(Intent intent) {
        if (exoPlayer != null) {
            // A missing DATA extra gives mode 0. The value is passed on without a range check.
            int mode = intent.getIntExtra("DATA", 0);
            exoPlayer.onActionReplayChange(mode);
        }
    }

    private void onPlay(Intent intent) {
        if (exoPlayer != null) {
            // Absent extras give null and are skipped. An extra of another Serializable type
            // throws here and is caught in onStartCommand.
            ItemSong itemSong = (ItemSong) intent.getSerializableExtra("SONG");
            if (itemSong != null) {
                exoPlayer.onActionPlaySingle(PlayerUtils.buildMediaItem(itemSong));
            }
        }
    }

    private void onPlayNext(Intent intent) {
        //Add new song to front of queue list
        if (exoPlayer != null) {
            ItemSong itemSong = (ItemSong) intent.getSerializableExtra("SONG");
            if (itemSong != null) {
                exoPlayer.onActionPlayNext(PlayerUtils.buildMediaItem(itemSong));
            }
        }
    }

    private void onPlayNextList(Intent intent) {
        //Add list song to front of queue list
        if (exoPlayer != null) {
            PlayListExtra playListExtra = (PlayListExtra) intent.getSerializableExtra("PLAYLIST");
            if (playListExtra != null) {
                List<ItemSong> songList = playListExtra.songList;
                // A null or empty list is ignored, so the wrapper is never given an empty batch.
                // The same check guards the other two list handlers.
                if (songList != null && songList.size() > 0) {
                    List<MediaItem> mediaItemList = PlayerUtils.buildMediaItem(playListExtra.songList);
                    exoPlayer.onActionPlayListNext(mediaItemList);
                }
            }
        }
    }

    private void onAddSongToQueue(Intent intent) {
        //We will add new song to queue list
        if (exoPlayer != null) {
            ItemSong itemSong = (ItemSong) intent.getSerializableExtra("SONG");
            if (itemSong != null) {
                exoPlayer.onActionAddSongToQueue(PlayerUtils.buildMediaItem(itemSong));
            }
        }
    }

    private void onAddListSongToQueue(Intent intent) {
        //Add list song to queue list
        if (exoPlayer != null) {
            PlayListExtra playListExtra = (PlayListExtra) intent.getSerializableExtra("PLAYLIST");
            if (playListExtra != null) {
                List<ItemSong> songList = playListExtra.songList;
                if (songList != null && songList.size() > 0) {
                    List<MediaItem> mediaItemList = PlayerUtils.buildMediaItem(playListExtra.songList);
                    exoPlayer.onActionAddListToQueue(mediaItemList);
                }
            }
        }
    }

    private void onMoveSong(Intent intent) {
        //Move song to another position in list
        if (exoPlayer != null) {
            // -1 marks a missing extra. For example, FROM_POS=2 with no TO_POS gives toPos -1, so
            // nothing moves. Other negative or out-of-range values pass through unchecked.
            int fromPos = intent.getIntExtra("FROM_POS", -1);
            int toPos = intent.getIntExtra("TO_POS", -1);
            if (fromPos != -1 && toPos != -1) {
                exoPlayer.onActionMoveSong(fromPos, toPos);
            }
        }
    }

    private void onPlayPlaylist(Intent intent) {
        //Play a playlist
        if (exoPlayer != null) {
            PlayListExtra playListExtra = (PlayListExtra) intent.getSerializableExtra("PLAYLIST");
            if (playListExtra != null) {
                List<ItemSong> songList = playListExtra.songList;
                if (songList != null && songList.size() > 0) {
                    List<MediaItem> mediaItemList = PlayerUtils.buildMediaItem(playListExtra.songList);
                    exoPlayer.onPlayPlayList(mediaItemList);
                }
            }
        }
    }

    private void onStopPlay(Intent intent) {
        if (exoPlayer != null) {
            // The caller's intent is forwarded as is. onStopService passes a fresh explicit intent
            // for this class instead.
            exoPlayer.onActionStopPlayer(intent);
        }
    }

    void onToggle() {
        if (exoPlayer != null) {
            exoPlayer.onActionPlayOrPause();
        }
    }

    private void onSeekToPercentage(Intent intent) {
        if (exoPlayer != null) {
            // A missing extra gives 0, so the seek goes to the start.
            int percentage = intent.getIntExtra("SEEK_TO_PERCENTAGE", 0);
            exoPlayer.onActionSeekTo(percentage);
        }
    }

    /**
     * Package-private and takes an absolute position. No action in onStartCommand reaches it.
     */
    void onSeekTo(long position) {
        if (exoPlayer != null) {
            exoPlayer.onActionSeekTo(position);
        }
    }

    void onActionPrevious() {
        if (exoPlayer != null) {
            exoPlayer.onActionPreviousSong();
        }
    }

    void onActionNext() {
        if (exoPlayer != null) {
            exoPlayer.onActionNextSong();
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    public long getCurrentPosition() {
        // Returns 0 when the player is gone, and so do getDuration and getBufferPercentage.
        if (exoPlayer != null) {
            return exoPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        if (exoPlayer != null) {
            return exoPlayer.getDuration();
        }
        return 0;
    }

    public int getBufferPercentage() {
        if (exoPlayer != null) {
            return exoPlayer.getBufferPercentage();
        }
        return 0;
    }

    public boolean hasNextSong() {
        if (exoPlayer != null) {
            return exoPlayer.hasNextSong();
        }
        return false;
    }


    /**
     * Returns null both when the player is gone and when the wrapper has nothing stored.
     * broadCastWhenInit treats null as nothing to replay.
     */
    public EventExtra getLatestEventExtra() {
        if (exoPlayer != null) {
            return exoPlayer.getLatestEventExtra();
        }
        return null;
    }


    public ItemSong getLastSong() {
        if (exoPlayer != null) {
            return exoPlayer.getLastSong();
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when the player is gone, so callers must check for it.
     */
    public List<ItemSong> getPlayList() {
        if (exoPlayer != null) {
            return exoPlayer.getPlayList();
        }
        return null;
    }

    @Override
    public void onActivityCreated(@NotNull Activity activity, @Nullable Bundle savedInstanceState) {
        LogUtils.LOG_STR("On Activity on create");
        // Only while the service runs. This covers an activity created again while playback
        // continues in the background: it gets the current state and a fresh notification.
        if (sIsServiceRunning) {
            broadCastWhenInit(activity);
            if(exoPlayer != null) {
                exoPlayer.createAgainNotification();
            }
        }
    }

    @Override
    public void onActivityStarted(@NotNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NotNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NotNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NotNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NotNull Activity activity) {

    }


    /**
     * Each call makes its own Handler, and every delay is measured from its own call. Events
     * posted one after another by broadCastWhenInit are therefore delivered in the order they were
     * posted.
     */
    private void broadCastEvent(final EventExtra eventExtra) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The activity lifecycle callbacks that reach it run on the main thread.
        // Posted 2000 ms later, so the events arrive after onActivityCreated has returned.
        new Handler().postDelayed(() -> GlobalBus.getBus().postSticky(eventExtra), 2000);
    }

    private void broadCastWhenInit(Activity activity) {
        // Other activities get no replay.
        if (activity instanceof MainActivity) {
            LogUtils.LOG_STR("Pass information for Main Activity");
            EventExtra eventExtra = getLatestEventExtra();
            // When there is no stored latest event, the whole replay is skipped, including
            // playback state, repeat mode and shuffle mode.
            if (eventExtra != null) {
                LogUtils.LOG_OBJ(eventExtra);
                if (exoPlayer != null) {
                    ItemSong song = exoPlayer.getLastSong();
                    // MEDIA_CHANGE is sent only when the wrapper has a last song.
                    if (song != null) {
                        EventExtra.Builder builder = new EventExtra.Builder();
                        builder.setEvent("MEDIA_CHANGE");
                        builder.setItemSong(song);
                        broadCastEvent(builder.build());
                    }
                }
                if (exoPlayer != null) {
                    int state = exoPlayer.getPlaybackState();
                    // STATE_READY is split by isPlaying. For example, a player that is ready but
                    // paused posts "PAUSE". A state outside these four posts nothing.
                    switch (state) {
                        case Player.STATE_IDLE:
                            broadCastEvent(new EventExtra("IDLE"));
                            break;
                        case Player.STATE_BUFFERING:
                            broadCastEvent(new EventExtra("BUFFERING"));
                            break;
                        case Player.STATE_ENDED:
                            broadCastEvent(new EventExtra("ENDED"));
                            break;
                        case Player.STATE_READY:
                            if (exoPlayer.isPlaying()) {
                                broadCastEvent(new EventExtra("PLAYING"));
                            } else {
                                broadCastEvent(new EventExtra("PAUSE"));
                            }
                            break;
                    }
                    // The repeat and shuffle modes are sent whatever the playback state.
                    EventExtra.Builder repeatBuilder = new EventExtra.Builder();
                    repeatBuilder.setEvent("REPEAT_CHANGE");
                    repeatBuilder.setRepeatMode(exoPlayer.getRepeatMode());
                    broadCastEvent(repeatBuilder.build());

                    EventExtra.Builder shuffleBuilder = new EventExtra.Builder();
                    shuffleBuilder.setEvent("SHUFFLE_CHANGE");
                    shuffleBuilder.setHasValue(exoPlayer.isShuffle());
                    broadCastEvent(shuffleBuilder.build());
                    // Posted last, so the stored latest event arrives after all the rebuilt
                    // events.
                    broadCastEvent(eventExtra);

                }
            }
        }
    }

    /**
     * Public, and also called by onDestroy. It stops playback with a new explicit intent for this
     * service, because no caller intent exists here.
     */
    public void onStopService() {
        if(exoPlayer != null) {
            exoPlayer.onActionStopPlayer(new Intent(this, PlayerService.class));
        }
    }
}
