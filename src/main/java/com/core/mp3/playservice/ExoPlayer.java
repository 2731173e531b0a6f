/*
 * Wraps an ExoPlayer instance for PlayerService and keeps the rest of the app informed about it.
 * The constructor builds the player, requests audio focus and registers receivers for phone-state
 * and becoming-noisy broadcasts, so calls, unplugged headphones and focus loss pause playback.
 * Player.Listener callbacks turn player changes into EventExtra objects, and broadCastEvent posts
 * each one sticky on GlobalBus, records it as the latest event and passes it to
 * PlayerNotificationManager. The service drives playback through the onAction methods, which edit
 * the media queue and restart an idle or ended player. onActionStopPlayer releases everything and
 * nulls the player; the action methods do not check for null, so it must be the last call.
 */
package com.core.mp3.playservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.core.mp3.data.model.ItemSong;
import com.core.mp3.utils.GlobalBus;
import com.core.mp3.utils.LogUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer implements Player.Listener {

    /**
     * Owning service, used as the Context for system services and receivers and stopped by
     * onActionStopPlayer.
     */
    private PlayerService context;
    /**
     * Set to null by onActionStopPlayer; the public getters check for that and return fallback
     * values.
     */
    private SimpleExoPlayer exoPlayer;
    /**
     * Not reference counted, so a single release frees it no matter how many acquires came before.
     */
    private PowerManager.WakeLock mWakeLock;
    private PlayerNotificationManager playerNotificationManager;
    /**
     * Copied from onIsPlayingChanged only, so isPlaying() still answers after the player has been
     * released.
     */
    private boolean isPlaying;
    /**
     * The event most recently passed to broadCastEvent, returned by getLatestEventExtra.
     */
    private EventExtra mLastEventExtra;

    private BroadcastReceiver onCallIncome;
    private BroadcastReceiver onHeadPhoneDetect;

    private AudioManager mAudioManager;
    private AudioFocusRequest mAudioFocusRequest;
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener;
    /**
     * True only when a focus loss paused playback, so a later focus gain resumes that pause but
     * not one chosen by the user, a call or headphones.
     */
    private boolean mPausedForFocusLoss;

    public ExoPlayer(PlayerService context) {
        this.context = context;
        // Created before the player because it is handed this object and is used by every
        // broadcast.
        this.playerNotificationManager = new PlayerNotificationManager(context, this);
        exoPlayer = new SimpleExoPlayer.Builder(context).build();
        // With playWhenReady already true, preparing the player with media starts playback without
        // a separate play call.
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF);
        exoPlayer.setShuffleModeEnabled(false);
        exoPlayer.addListener(this);
        PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ExoPlayer.class.getName());
        mWakeLock.setReferenceCounted(false);
        initAudioManager();
        registerIncomingEvent();
    }

    /**
     * Builds the focus listener and requests focus right away, at construction rather than when
     * playback starts; the focus request is kept in fields so releaseAudioManager can abandon the
     * same request.
     */
    private void initAudioManager(){
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        onAudioFocusChangeListener = focusChange -> {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                    // The flag is cleared before play so a repeated gain does not resume twice.
                    if(exoPlayer != null && mPausedForFocusLoss){
                        mPausedForFocusLoss = false;
                        exoPlayer.play();
                        broadCastEvent(new EventExtra("PLAYING"));
                        playerNotificationManager.showNotification(new EventExtra("PLAYING"));
                    }
                    break;
                // Ducking is handled like a full loss, pausing instead of lowering volume; only a
                // player that wants to play is paused and marked, so a player already paused stays
                // paused on regain.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    try {
                        if(exoPlayer != null && exoPlayer.getPlayWhenReady()){
                            exoPlayer.pause();
                            mPausedForFocusLoss = true;
                            broadCastEvent(new EventExtra("PAUSE"));
                            playerNotificationManager.showNotification(new EventExtra("PAUSE"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        };
        // On O and later, abandoning focus needs the same AudioFocusRequest object, hence it is
        // stored in mAudioFocusRequest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(onAudioFocusChangeListener).build();
            mAudioManager.requestAudioFocus(mAudioFocusRequest);
        } else {
            mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Must take the same API branch as initAudioManager so the request or listener being abandoned
     * is the one that was registered.
     */
    private void releaseAudioManager(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
        } else {
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    private void releaseMediaSession(){
        if(playerNotificationManager != null)
            playerNotificationManager.releaseResource();
    }

    /**
     * Both receivers only pause and never resume; they leave mPausedForFocusLoss unset, so a later
     * focus gain does not restart playback either.
     */
    private void registerIncomingEvent(){
        onHeadPhoneDetect = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // Both checks are required so that a player that is buffering or already
                    // paused gets no PAUSE event.
                    if (exoPlayer.getPlayWhenReady() && exoPlayer.isPlaying()) {
                        exoPlayer.pause();
                        broadCastEvent(new EventExtra("PAUSE"));
                        playerNotificationManager.showNotification(new EventExtra("PAUSE"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        onCallIncome = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String state = intent
                        .getStringExtra(TelephonyManager.EXTRA_STATE);
                try {
                    // The state extra may be absent, hence the null check; EXTRA_STATE_IDLE is
                    // ignored, so the end of a call does not resume playback.
                    if (exoPlayer.getPlayWhenReady() && state != null && (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
                            || state.equals(TelephonyManager.EXTRA_STATE_RINGING))) {
                        if (exoPlayer.isPlaying()) {
                            exoPlayer.pause();
                            broadCastEvent(new EventExtra("PAUSE"));
                            playerNotificationManager.showNotification(new EventExtra("PAUSE"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // A failed registration is only printed, and the player keeps working without that pause
        // behavior.
        try {
            context.registerReceiver(onCallIncome, new IntentFilter("android.intent.action.PHONE_STATE"));
            context.registerReceiver(onHeadPhoneDetect, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered;
     * onActionStopPlayer wraps this call in a try block.
     */
    private void unRegisterIncomingEvent(){
        context.unregisterReceiver(onCallIncome);
        context.unregisterReceiver(onHeadPhoneDetect);
    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    /**
     * IDLE, BUFFERING and ENDED are posted directly, while READY only refreshes the notification
     * through onHandlePlayerReady.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        switch (state){
            case Player.STATE_IDLE:
                broadCastEvent(new EventExtra("IDLE"));
                break;
            case Player.STATE_BUFFERING:
                broadCastEvent(new EventExtra("BUFFERING"));
                break;
            case Player.STATE_READY:
                onHandlePlayerReady();
                break;
            case Player.STATE_ENDED:
                broadCastEvent(new EventExtra("ENDED"));
                break;
            default:break;
        }
    }

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

    }

    /**
     * Runs only when playback is wanted; the READY event goes to the notification alone, is not
     * posted on GlobalBus and does not replace mLastEventExtra. The tag cast expects every queued
     * MediaItem to carry an ItemSong.
     */
    private void onHandlePlayerReady(){
        if(exoPlayer.getPlayWhenReady()){
            // fire ready
            MediaItem mediaItem = exoPlayer.getCurrentMediaItem();
            if (mediaItem != null) {
                if (mediaItem.playbackProperties != null) {
                    ItemSong itemSong = (ItemSong) mediaItem.playbackProperties.tag;
                    if (playerNotificationManager != null) {
                        EventExtra.Builder builder = new EventExtra.Builder();
                        builder.setItemSong(itemSong);
                        builder.setEvent("READY");
                        EventExtra event = builder.build();
                        playerNotificationManager.showNotification(event);
                    }

                }
            }
        }
    }

    @Override
    public void onEvents(Player player, Player.Events events) {

    }

    /**
     * The wake lock is taken with a 60000 ms timeout, so it lapses one minute after playback is
     * requested; isHeld is false after that, and the next request acquires it again.
     */
    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        if (playWhenReady) {
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire(60000);
            }
        } else {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
    }

    /**
     * Only playlist edits are reported; broadCastEvent fills in the current song for this event
     * type.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        if(reason == Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED)
            broadCastEvent(new EventExtra("PLAY_LIST_CHANGE"));
    }

    /**
     * The duration is read at transition time and is C.TIME_UNSET while the new item's length is
     * not yet known.
     */
    @Override
    public void onMediaItemTransition(MediaItem mediaItem, int reason) {
        LogUtils.LOG_STR("onMediaItemTransition "+ reason);
        if(mediaItem != null){
            if (mediaItem.playbackProperties != null) {
                ItemSong itemSong = (ItemSong) mediaItem.playbackProperties.tag;
                EventExtra.Builder builder = new EventExtra.Builder();
                builder.setEvent("MEDIA_CHANGE");
                builder.setDuration(exoPlayer.getDuration());
                builder.setItemSong(itemSong);
                broadCastEvent(builder.build());
            }
        }
    }

    /**
     * Only the change to playing is posted; PAUSE events come from the explicit pause paths
     * instead.
     */
    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if(isPlaying) {
            broadCastEvent(new EventExtra("PLAYING"));
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        broadCastEvent(new EventExtra("ERROR"));
    }

    /**
     * Posted sticky so a subscriber registering later still receives the last event. For
     * PLAY_LIST_CHANGE the song is set after the post, on the same object, before it reaches the
     * notification.
     */
    private void broadCastEvent(EventExtra event){
        GlobalBus.getBus().postSticky(event);
        this.mLastEventExtra = event;
        if(playerNotificationManager != null) {
            if (event.event.equals("PLAY_LIST_CHANGE"))
                event.itemSong = getLastSong();
            playerNotificationManager.showNotification(event);
        }

    }

    /**
     * Only the pause branch posts an event; play branches rely on onIsPlayingChanged to post
     * PLAYING. After STATE_ENDED, seekTo(0) restarts the current item, so a finished three-song
     * queue replays its third song.
     */
    public void onActionPlayOrPause(){
        if(exoPlayer.isPlaying()){
            exoPlayer.pause();
            broadCastEvent(new EventExtra("PAUSE"));
        }else if(exoPlayer.getPlaybackState() == Player.STATE_ENDED){
            exoPlayer.seekTo(0);
            exoPlayer.play();
        } else {
            exoPlayer.play();
        }
    }

    /**
     * Replaces the whole queue with one item.
     */
    void onActionPlaySingle(MediaItem mediaItem){
        exoPlayer.setMediaItem(mediaItem);
        exoPlayer.prepare();
        exoPlayer.play();
    }

    /**
     * Inserts right after the current item: with index 2 playing, the new item lands at index 3.
     * An idle or ended player is prepared and moved onto the next window, then played.
     */
    void onActionPlayNext(MediaItem item){
        if(exoPlayer.getMediaItemCount() > 0){
            // has media in playlist
            int currentIndex = exoPlayer.getCurrentWindowIndex();
            exoPlayer.addMediaItem(currentIndex + 1, item);
            if(exoPlayer.getPlaybackState() == Player.STATE_IDLE || exoPlayer.getPlaybackState() == Player.STATE_ENDED){
                exoPlayer.prepare();
                exoPlayer.seekToNextWindow();
                exoPlayer.play();
            }
        } else {
            exoPlayer.setMediaItem(item);
            exoPlayer.prepare();
            exoPlayer.play();
        }
        // ADD_SONG is posted only when the item carries playback properties holding its ItemSong
        // tag.
        if(item.playbackProperties != null){
            ItemSong songToAdd = (ItemSong) item.playbackProperties.tag;
            EventExtra.Builder builder = new EventExtra.Builder();
            builder.setItemSong(songToAdd);
            builder.setEvent("ADD_SONG");
            broadCastEvent(builder.build());
        }
    }

    /**
     * Same insertion rule as onActionPlayNext but for a list, and no ADD_SONG event is posted.
     */
    void onActionPlayListNext(List<MediaItem> mediaItems){
        if(exoPlayer.getMediaItemCount() > 0){
            int currentIndex = exoPlayer.getCurrentWindowIndex();
            exoPlayer.addMediaItems(currentIndex + 1, mediaItems);
            if(exoPlayer.getPlaybackState() == Player.STATE_IDLE || exoPlayer.getPlaybackState() == Player.STATE_ENDED){
                exoPlayer.prepare();
                exoPlayer.seekToNextWindow();
                exoPlayer.play();
            }
        } else {
            exoPlayer.setMediaItems(mediaItems);
            exoPlayer.prepare();
            exoPlayer.play();
        }
    }

    /**
     * Appends at the end of the queue. When the player has ended on the last item, the next window
     * is the first appended item, so playback continues with it.
     */
    void onActionAddSongToQueue(MediaItem mediaItem){
        if(exoPlayer.getMediaItemCount() > 0){
            exoPlayer.addMediaItem(mediaItem);
            if(exoPlayer.getPlaybackState() == Player.STATE_IDLE || exoPlayer.getPlaybackState() == Player.STATE_ENDED){
                exoPlayer.prepare();
                exoPlayer.seekToNextWindow();
                exoPlayer.play();
            }
        } else {
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();
            exoPlayer.play();
        }
        if(mediaItem.playbackProperties != null){
            ItemSong songToAdd = (ItemSong) mediaItem.playbackProperties.tag;
            EventExtra.Builder builder = new EventExtra.Builder();
            builder.setItemSong(songToAdd);
            builder.setEvent("ADD_SONG");
            broadCastEvent(builder.build());
        }
    }

    /**
     * List form of onActionAddSongToQueue, without an ADD_SONG event.
     */
    void onActionAddListToQueue(List<MediaItem> mediaItems){
        if(exoPlayer.getMediaItemCount() > 0){
            exoPlayer.addMediaItems(mediaItems);
            if(exoPlayer.getPlaybackState() == Player.STATE_IDLE || exoPlayer.getPlaybackState() == Player.STATE_ENDED){
                exoPlayer.prepare();
                exoPlayer.seekToNextWindow();
                exoPlayer.play();
            }
        } else {
            exoPlayer.setMediaItems(mediaItems);
            exoPlayer.prepare();
            exoPlayer.play();
        }
    }

    void onActionMoveSong(int from, int to){
        exoPlayer.moveMediaItem(from, to);
    }

    /**
     * hasNextWindow takes repeat and shuffle mode into account, so the last item jumps forward
     * only under a repeat mode.
     */
    void onActionNextSong(){
        if(exoPlayer.hasNextWindow())
            exoPlayer.seekToNextWindow();
    }

    /**
     * On the first item there is no previous window, so the current item restarts from zero.
     */
    void onActionPreviousSong(){
        if(exoPlayer.hasPreviousWindow())
            exoPlayer.seekToPreviousWindow();
        else
            exoPlayer.seekTo(0);
    }

    /**
     * The player is released and nulled first; the service and resource cleanup share one try, so
     * an exception in one step skips the steps after it.
     */
    void onActionStopPlayer(Intent intent){
        if(exoPlayer != null){
            exoPlayer.pause();
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
            try {
                context.stopService(intent);
                context.stopForeground(true);
                releaseAudioManager();
                releaseMediaSession();
                unRegisterIncomingEvent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeks only while actually playing and with a known duration; a paused player ignores the
     * request.
     */
    void onActionSeekTo(int percent){
        if(exoPlayer.isPlaying()){
            if(exoPlayer.getDuration() != C.TIME_UNSET){
                long seekPos = getSeekToFromPercentage(percent);
                exoPlayer.seekTo(seekPos);
            }
        }
    }

    /**
     * pos is in milliseconds and goes to the player unchanged, under the same playing and duration
     * checks.
     */
    void onActionSeekTo(long pos){
        if(exoPlayer.isPlaying()){
            if(exoPlayer.getDuration() != C.TIME_UNSET){
                exoPlayer.seekTo(pos);
            }
        }
    }

    /**
     * The mode is read back from the player so the REPEAT_CHANGE event reports the state the
     * player actually holds.
     */
    void onActionReplayChange(int replayMode){
        exoPlayer.setRepeatMode(replayMode);
        int currentReplayMode = exoPlayer.getRepeatMode();
        EventExtra.Builder builder = new EventExtra.Builder();
        builder.setEvent("REPEAT_CHANGE");
        builder.setRepeatMode(currentReplayMode);
        broadCastEvent(builder.build());
    }

    /**
     * Reads the flag back like onActionReplayChange and sends it as the event's value.
     */
    void onActionShuffleModeChange(boolean isShuffle){
        exoPlayer.setShuffleModeEnabled(isShuffle);
        boolean currentIsShuffle = exoPlayer.getShuffleModeEnabled();
        EventExtra.Builder builder = new EventExtra.Builder();
        builder.setEvent("SHUFFLE_CHANGE");
        builder.setHasValue(currentIsShuffle);
        broadCastEvent(builder.build());
    }

    /**
     * resetPosition true starts the new list at its first item from position zero.
     */
    void onPlayPlayList(List<MediaItem> mediaItems){
        exoPlayer.clearMediaItems();
        exoPlayer.setMediaItems(mediaItems, true);
        exoPlayer.prepare();
        exoPlayer.play();
    }

    public long getCurrentPosition() {
        if(exoPlayer != null)
            return exoPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * Returns 0 once released, and passes on C.TIME_UNSET while the duration is unknown.
     */
    public long getDuration() {
        if(exoPlayer != null)
            return exoPlayer.getDuration();
        return 0;
    }

    public int getBufferPercentage() {
        if(exoPlayer != null)
            return exoPlayer.getBufferedPercentage();
        return 0;
    }

    public boolean hasNextSong(){
        if(exoPlayer != null){
            return exoPlayer.hasNextWindow();
        }
        return false;
    }

    /**
     * -1 is returned after release; it matches none of the Player.STATE constants.
     */
    public int getPlaybackState(){
        if(exoPlayer != null)
            return exoPlayer.getPlaybackState();
        return -1;
    }

    public boolean isPlaying(){
        return isPlaying;
    }

    public int getRepeatMode(){
        if(exoPlayer != null)
            return exoPlayer.getRepeatMode();
        return -1;
    }

    public boolean isShuffle(){
        if(exoPlayer != null)
            return exoPlayer.getShuffleModeEnabled();
        return false;
    }

    public EventExtra getLatestEventExtra(){
        return this.mLastEventExtra;
    }

    /**
     * Returns the ItemSong tag of the current item, or null when released, empty or untagged.
     */
    public ItemSong getLastSong(){
        if(exoPlayer != null){
            MediaItem mediaItem = exoPlayer.getCurrentMediaItem();
            if(mediaItem != null){
                if(mediaItem.playbackProperties != null){
                    return (ItemSong) mediaItem.playbackProperties.tag;
                }
            }
        }
        return null;
    }

    /**
     * Three outcomes: an empty list after release, null for an empty queue, otherwise the tagged
     * songs. Untagged items are skipped, so list positions may not match player indices.
     */
    public List<ItemSong> getPlayList(){
        if(exoPlayer != null){
            int itemCount = exoPlayer.getMediaItemCount();
            if(itemCount != 0){
                List<ItemSong> itemSongList = new ArrayList<>();
                for(int i=0; i < itemCount; i++ ){
                    MediaItem mediaItem = exoPlayer.getMediaItemAt(i);
                    if(mediaItem.playbackProperties != null){
                       itemSongList.add((ItemSong) mediaItem.playbackProperties.tag);
                    }
                }
                return itemSongList;
            }
            return null;
        }
        return new ArrayList<>();
    }

    /**
     * Truncates to whole seconds: a 245600 ms track gives 245 s, 50 percent gives 122 s, returned
     * as 122000 ms. The long cast keeps the multiplication from overflowing int.
     */
    private long getSeekToFromPercentage(int percent){
        int totalTrackLengthInSeconds = (int)(exoPlayer.getDuration() / 1000);
        long currentSeconds = (long) percent * totalTrackLengthInSeconds / 100;
        return currentSeconds * 1000;
    }

    /**
     * Rebuilds the notification from the cached isPlaying flag and the current song; does nothing
     * after release.
     */
    public void createAgainNotification(){
        if(exoPlayer != null){
            if(playerNotificationManager != null){
                boolean isPlaying = isPlaying();
                ItemSong itemSong = getLastSong();
                EventExtra.Builder builder = new EventExtra.Builder();
                builder.setEvent(isPlaying ? "PLAYING" : "PAUSE");
                builder.setItemSong(itemSong);
                EventExtra event = builder.build();
                playerNotificationManager.showNotification(event);
            }
        }
    }

}
