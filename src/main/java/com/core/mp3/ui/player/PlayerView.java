/*
 * Implements the music player panel as a custom layout that inflates its own views and turns taps,
 * seeks and drag-drops into Intents with action strings, sent to PlayerService through the hosting
 * MainActivity. The service reports back through onPlayerEventChange, whose string events switch
 * the buttons, icons, loading overlay and spinning cover between buffering, playing, paused, ended
 * and idle looks. While playing, a Handler re-posts onUpdateTimeline every second to copy
 * position, duration, buffer level and next-song availability from PlayerService.getInstance()
 * into the seek bars and time labels. A sliding panel cross-fades a mini header and a full header,
 * and the queue list is built lazily on first expand and rebuilt on playlist changes. The host
 * activity must forward pause, resume and destroy so the timeline loop stops and restarts with it.
 */
package com.core.mp3.ui.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.apfolife.star.socialvideodownloader.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.core.mp3.data.model.ItemSong;
import com.core.mp3.playservice.EventExtra;
import com.core.mp3.playservice.PlayerService;
import com.core.mp3.ui.adapter.PlayingDraglistAdapter;
import com.core.mp3.ui.main.MainActivity;
import com.core.mp3.utils.Constant;
import com.core.mp3.utils.Localization;
import com.core.mp3.utils.LogUtils;
import com.core.mp3.utils.Methods;
import com.core.mp3.utils.PausableRotateAnimation;
import com.ernestoyaquello.dragdropswiperecyclerview.DragDropSwipeRecyclerView;
import com.ernestoyaquello.dragdropswiperecyclerview.listener.OnItemDragListener;
import com.google.android.exoplayer2.C;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.labo.kaji.relativepopupwindow.RelativePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Acts as its own click listener for the player buttons and as the panel slide listener, so both
 * routing paths live in this class; it must be hosted by a MainActivity context.
 */
public class PlayerView extends RelativeLayout implements View.OnClickListener, SlidingUpPanelLayout.PanelSlideListener {

    /**
     * Light grey tint that marks previous, next and play buttons as unavailable; clearColorFilter
     * removes it again.
     */
    private static final int COLOR_FILTER_DISABLE = Color.argb(255, 200, 200, 200);
    RelativeLayout ll_max_header, rl_min_header;

    ImageView iv_music_next, iv_music_previous, iv_music_shuffle, iv_music_repeat, iv_music_play, iv_music_volume;
    ImageView iv_min_play, iv_min_next, iv_min_previous;
    ImageView iv_music_download, iv_music_add2playlist, iv_music_share, iv_music_rate;
    CircularProgressIndicator iv_min_progress;
    ImageView iv_music_bg;

    TextView tv_current_time, tv_total_time, tv_min_title, tv_min_artist;
    SeekBar seekbar_min, seekBar_music;
    RoundedImageView iv_min_song;

    private Methods methods;

    private RelativeLayout rl_music_loading;
    private PausableRotateAnimation rotateAnimation;
    // PlayingList
    DragDropSwipeRecyclerView music_drag_playing_list_view;
    PlayingDraglistAdapter music_drag_playing_adapter;
    View view_playlist, view_rate, view_download;

    private MainActivity mActivity;
    private Context mContext;
    private SlidingUpPanelLayout slidingUpPanelLayout;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Casting the context to MainActivity makes this view throw ClassCastException if it is built
     * from any other context; the activity is then used for system services, Glide and
     * startService.
     */
    private void init(Context ctx) {
        mContext = ctx;
        mActivity = (MainActivity) mContext;
        inflate(ctx, R.layout.layout_music_player, this);
    }

    @Override
    protected void onFinishInflate() {
        // Runs once this view has itself been inflated from XML, after the constructor has already
        // inflated layout_music_player into it, so the ids looked up in initPlayer are present.
        super.onFinishInflate();
        initPlayer();
    }

    /**
     * Binds views, wires listeners and sets the starting look; initRotateAnim has to run before
     * initViewStyle because initViewStyle attaches rotateAnimation to the cover image.
     */
    void initPlayer() {
        rl_min_header = findViewById(R.id.rl_min_header);
        ll_max_header = findViewById(R.id.ll_max_header);
        rl_music_loading = findViewById(R.id.rl_music_loading);
        seekBar_music = findViewById(R.id.seekbar_music);
        seekbar_min = findViewById(R.id.seekbar_min);

        iv_music_bg = findViewById(R.id.iv_music_bg);
        iv_music_play = findViewById(R.id.iv_music_play);
        iv_music_next = findViewById(R.id.iv_music_next);
        iv_music_previous = findViewById(R.id.iv_music_previous);
        iv_music_shuffle = findViewById(R.id.iv_music_shuffle);
        iv_music_repeat = findViewById(R.id.iv_music_repeat);
        iv_music_add2playlist = findViewById(R.id.iv_music_add2playlist);
        iv_music_share = findViewById(R.id.iv_music_share);
        iv_music_download = findViewById(R.id.iv_music_download);
        iv_music_rate = findViewById(R.id.iv_music_rate);
        iv_music_volume = findViewById(R.id.iv_music_volume);
        view_rate = findViewById(R.id.view_music_rate);
        view_download = findViewById(R.id.view_music_download);
        view_playlist = findViewById(R.id.view_music_playlist);

        iv_min_song = findViewById(R.id.iv_min_song);
        iv_min_previous = findViewById(R.id.iv_min_previous);
        iv_min_play = findViewById(R.id.iv_min_play);
        iv_min_next = findViewById(R.id.iv_min_next);
        iv_min_progress = findViewById(R.id.iv_min_progress);

        tv_current_time = findViewById(R.id.tv_music_time);
        tv_total_time = findViewById(R.id.tv_music_total_time);
        tv_min_title = findViewById(R.id.tv_min_title);
        tv_min_artist = findViewById(R.id.tv_min_artist);

        music_drag_playing_list_view = findViewById(R.id.playing_drag_list);
        music_drag_playing_list_view.setLayoutManager(new LinearLayoutManager(mActivity));
        // Both swipe directions are turned off so rows can only be reordered by dragging, never
        // swiped away.
        music_drag_playing_list_view.disableSwipeDirection(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.RIGHT);
        music_drag_playing_list_view.disableSwipeDirection(DragDropSwipeRecyclerView.ListOrientation.DirectionFlag.LEFT);
        music_drag_listener = new OnItemDragListener<ItemSong>() {
            @Override
            public void onItemDragged(int previousPosition, int newPosition, ItemSong item) {
                LogUtils.LOG_STR("@onItemDragged from prev => " + previousPosition + " to " + newPosition);
            }

            @Override
            public void onItemDropped(int initialPosition, int finalPosition, ItemSong item) {
                // Only the drop is forwarded, so the service gets one move per gesture with the
                // start and end positions rather than every intermediate step.
                onMoveSong(initialPosition, finalPosition);
            }
        };
        music_drag_playing_list_view.setDragListener(music_drag_listener);
        iv_min_play.setOnClickListener(this);
        iv_min_next.setOnClickListener(this);
        iv_min_previous.setOnClickListener(this);
        iv_music_play.setOnClickListener(this);
        iv_music_next.setOnClickListener(this);
        iv_music_previous.setOnClickListener(this);
        iv_music_shuffle.setOnClickListener(this);
        iv_music_repeat.setOnClickListener(this);
        iv_music_add2playlist.setOnClickListener(this);
        iv_music_share.setOnClickListener(this);
        iv_music_download.setOnClickListener(this);
        iv_music_rate.setOnClickListener(this);
        iv_music_volume.setOnClickListener(this);

        Constant.context = mActivity;
        // Methods is created here because the blur sizing below needs methods.getScreenHeight().
        methods = new Methods(mActivity);
        seekbar_min.setPadding(0, 0, 0, 0);
        // swallow clicks so they don't reach views behind the player
        findViewById(R.id.rl).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ImageView iv_music_white_blur = findViewById(R.id.iv_music_white_blur);
        // The height is half the screen, pinned to the bottom; a 1920 px screen gives 960 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, methods.getScreenHeight() * 50 / 100);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        iv_music_white_blur.setLayoutParams(params);

        seekBar_music.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking is sent only when the finger lifts, so dragging the thumb does not flood
                // the service with seek intents; the value is the bar's progress as filled by
                // onUpdateTimeline.
                onPlayerSeekChange(seekBar.getProgress());
            }
        });

        tv_current_time.setText("00:00");
        // The same runnable instance is posted and removed everywhere, which is what lets
        // removeCallbacks find the pending run.
        updateTimelineRunner = this::onUpdateTimeline;
        initRotateAnim();
        initViewStyle();
        // Within this class the field is only set by setSlideUpPanel, which repeats this call, so
        // the list becomes the panel's scrollable view whichever of the two runs last.
        if (slidingUpPanelLayout != null) {
            slidingUpPanelLayout.setScrollableView(music_drag_playing_list_view);
        }
    }

    /**
     * onPanelSlide
     * slideOffset: goEnd 1.0, goStart: 0.0
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // Fully collapsed shows only the mini header and fully open only the full header; in
        // between both are visible and cross-faded, e.g. an offset of 0.3 gives the mini header
        // alpha 0.7 and the full header alpha 0.3.
        if (slideOffset == 0.0f) {
            rl_min_header.setVisibility(VISIBLE);
            ll_max_header.setVisibility(INVISIBLE);
        } else if ((slideOffset > 0.0f) && (slideOffset < 1.0f)) {
            rl_min_header.setVisibility(VISIBLE);
            ll_max_header.setVisibility(VISIBLE);
            rl_min_header.setAlpha((1.0f - slideOffset));
            ll_max_header.setAlpha(slideOffset);
        } else {
            rl_min_header.setVisibility(INVISIBLE);
            ll_max_header.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
            // The queue adapter is created lazily on the first expand from the service's current
            // play list and last song; later expands reuse it, and PLAY_LIST_CHANGE replaces it.
            if (music_drag_playing_adapter == null) {
                List<ItemSong> itemSongList = PlayerService.getInstance().getPlayList();
                ItemSong itemSongCurrent = PlayerService.getInstance().getLastSong();
                // A null or empty list from the service becomes a new empty ArrayList, so the
                // adapter never receives null.
                if (itemSongList != null && itemSongList.size() > 0) {
                    music_drag_playing_adapter = new PlayingDraglistAdapter(itemSongList, mContext, itemSongCurrent);
                    music_drag_playing_list_view.setAdapter(music_drag_playing_adapter);
                } else {
                    music_drag_playing_adapter = new PlayingDraglistAdapter(new ArrayList<>(), mContext, itemSongCurrent);
                    music_drag_playing_list_view.setAdapter(music_drag_playing_adapter);
                }
            }
        }
    }

    /**
     * Stops the once-per-second timeline refresh while the activity is not in the foreground.
     */
    public void onActivityPause() {
        if (updateUiHandler != null) {
            updateUiHandler.removeCallbacks(updateTimelineRunner);
        }
    }

    /**
     * Restarts the refresh one second later; onUpdateTimeline then keeps re-posting itself, and
     * its removeCallbacks drops any extra pending copy on the next run.
     */
    public void onActivityResume() {
        if (updateTimelineRunner != null && updateUiHandler != null)
            updateUiHandler.postDelayed(updateTimelineRunner, 1000L);
    }

    public void onActivityDestroy() {
        if (updateUiHandler != null)
            updateUiHandler.removeCallbacks(updateTimelineRunner);
    }

    /**
     * Routes service events by their string name; ERROR, STOP and any unknown name leave the UI
     * unchanged.
     */
    public void onPlayerEventChange(EventExtra event) {
        switch (event.event) {
            case "BUFFERING":
                onEventBuffering();
                break;
            case "PAUSE":
                onEventPause();
                break;
            case "PLAYING":
                onEventPlaying();
                break;
            case "ENDED":
                onEventEnded();
                break;
            case "IDLE":
                onEventIdle();
                break;
            case "READY":
                onEventReady();
                break;
            case "MEDIA_CHANGE":
                onEventMediaChange(event);
                break;
            case "ADD_SONG":
                onEventAddSong(event);
                break;
            case "REPEAT_CHANGE":
                onEventRepeatModeChange(event);
                break;
            case "SHUFFLE_CHANGE":
                onEventShuffleModeChange(event);
                break;
            case "PLAY_LIST_CHANGE":
                onEventPlayListChange();
                break;
            case "ERROR":
            case "STOP":
            default:
                break;
        }
    }

    /**
     * Unlike the lazy build in onPanelStateChanged, this always replaces the adapter so the list
     * matches the service's new play list and current song.
     */
    private void onEventPlayListChange() {
        List<ItemSong> itemSongList = PlayerService.getInstance().getPlayList();
        ItemSong itemSongCurrent = PlayerService.getInstance().getLastSong();
        if (itemSongList != null && itemSongList.size() > 0) {
            music_drag_playing_adapter = new PlayingDraglistAdapter(itemSongList, mContext, itemSongCurrent);
            music_drag_playing_list_view.setAdapter(music_drag_playing_adapter);
        } else {
            music_drag_playing_adapter = new PlayingDraglistAdapter(new ArrayList<>(), mContext, itemSongCurrent);
            music_drag_playing_list_view.setAdapter(music_drag_playing_adapter);
        }
    }


    /**
     * Play and pause share one toggle action, so this view never sends play or pause separately.
     */
    public void onPlayerToggle() {
        sendActionToPlayer("action.ACTION_TOGGLE");
    }

    public void onPlayerNext() {
        sendActionToPlayer("action.ACTION_NEXT");
    }

    public void onPlayerPrevious() {
        sendActionToPlayer("action.ACTION_PREVIOUS");
    }

    /**
     * Local repeat mode, 0 to 2, advanced by onPlayerRepeat and overwritten by REPEAT_CHANGE
     * events; updateRepeatModeUI picks the icon from it.
     */
    private int mRepeatMode = 0;

    public void onPlayerShuffle() {
        Intent intent = new Intent(mActivity, PlayerService.class);
        // Requests the opposite of the current flag; isShuffle itself only changes when the
        // service answers with SHUFFLE_CHANGE, so two taps before that answer send the same
        // request twice.
        intent.putExtra("DATA", !isShuffle);
        intent.setAction("action.ACTION_SHUFFLE_MODE_ENABLE");
        startService(intent);
    }

    /**
     * Last shuffle state reported by the service, reset to false on IDLE.
     */
    private boolean isShuffle = false;

    public void onPlayerRepeat() {
        // cycle through repeat modes 0, 1, 2
        if (++mRepeatMode > 2) {
            mRepeatMode = 0;
        }
        // The mode is stored locally before sending, while the icon changes only when
        // REPEAT_CHANGE arrives; from mode 2 the increment gives 3, which wraps to 0, and 0 is
        // sent as DATA.
        Intent intent = new Intent(mActivity, PlayerService.class);
        intent.putExtra("DATA", mRepeatMode);
        intent.setAction("action.ACTION_REPLAY");
        startService(intent);
    }

    /**
     * Opens a popup beside the volume button with a vertical seek bar bound directly to the music
     * stream volume, ranging from 0 to the stream maximum.
     */
    public void onPlayerVolumeChange() {
        RelativePopupWindow popupVolume = new RelativePopupWindow(PlayerView.this);
        View view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_dailog_volume, null);
        ImageView iv1 = view.findViewById(R.id.iv1);
        ImageView iv2 = view.findViewById(R.id.iv2);
        iv1.setColorFilter(Color.BLACK);
        iv2.setColorFilter(Color.BLACK);
        VerticalSeekBar seekBar = view.findViewById(R.id.seekbar_volume);
        seekBar.getThumb().setColorFilter(ContextCompat.getColor(mActivity, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(mActivity, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        AudioManager audioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The listener is attached after setProgress, so opening the popup does not write the
        // current volume back; each later change sets the stream volume with flags 0, so no system
        // volume UI is shown.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The popup is focusable so it receives touches and keys while shown, and it is anchored
        // to the volume button.
        popupVolume.setFocusable(true);
        popupVolume.setWidth(LayoutParams.WRAP_CONTENT);
        popupVolume.setHeight(LayoutParams.WRAP_CONTENT);
        popupVolume.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupVolume.setContentView(view);
        popupVolume.showOnAnchor(iv_music_volume, 1, 0);
    }

    /**
     * Sends the seek bar progress under SEEK_TO_PERCENTAGE; any exception while building or
     * sending the intent is printed and dropped.
     */
    public void onPlayerSeekChange(int progress) {
        try {
            Intent intent = new Intent(mActivity, PlayerService.class);
            intent.setAction("action.ACTION_SEEKTO");
            intent.putExtra("SEEK_TO_PERCENTAGE", progress);
            startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the drop's start and end adapter positions, e.g. dragging the third row to the top
     * sends FROM_POS 2 and TO_POS 0.
     */
    public void onMoveSong(final int from, final int to) {
        Intent intent = new Intent(mActivity, PlayerService.class);
        intent.setAction("action.ACTION_MOVE_SONG");
        intent.putExtra("FROM_POS", from);
        intent.putExtra("TO_POS", to);
        startService(intent);
    }

    @Override
    public void onClick(View v) {
        // Mini and full controls map to the same actions; ids without a case here are ignored.
        switch (v.getId()) {
            case R.id.iv_min_play:
            case R.id.iv_music_play:
                onPlayerToggle();
                break;
            case R.id.iv_min_next:
            case R.id.iv_music_next:
                onPlayerNext();
                break;
            case R.id.iv_min_previous:
            case R.id.iv_music_previous:
                onPlayerPrevious();
                break;
            case R.id.iv_music_shuffle:
                onPlayerShuffle();
                break;
            case R.id.iv_music_repeat:
                onPlayerRepeat();
                break;
            case R.id.iv_music_volume:
                onPlayerVolumeChange();
                break;
            default:
                break;
        }
    }

    private void onEventBuffering() {
        // While buffering, the loading overlay replaces the big play button, navigation, download,
        // mini play and seeking are disabled, and the cover stops spinning until PLAYING or READY
        // resumes it.
        rl_music_loading.setVisibility(VISIBLE);
        iv_music_play.setVisibility(INVISIBLE);
        iv_min_progress.setVisibility(VISIBLE);
        iv_music_next.setEnabled(false);
        iv_music_previous.setEnabled(false);
        iv_min_next.setEnabled(false);
        iv_min_previous.setEnabled(false);
        iv_music_download.setEnabled(false);
        iv_min_play.setEnabled(false);
        seekBar_music.setEnabled(false);
        rotateAnimation.pause();

    }

    private void onEventPlaying() {
        rl_music_loading.setVisibility(INVISIBLE);
        iv_min_progress.setVisibility(INVISIBLE);
        iv_music_play.setVisibility(VISIBLE);
        iv_min_play.setVisibility(VISIBLE);
        iv_music_next.setEnabled(true);
        iv_music_previous.setEnabled(true);
        iv_min_next.setEnabled(true);
        iv_min_previous.setEnabled(true);
        iv_music_download.setEnabled(true);
        iv_min_play.setEnabled(true);
        seekBar_music.setEnabled(true);
        iv_music_play.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause, mContext.getTheme()));
        iv_min_play.setImageDrawable(getResources().getDrawable(R.mipmap.ic_pause_grey, mContext.getTheme()));
        iv_music_play.clearColorFilter();
        iv_min_play.clearColorFilter();
        iv_min_previous.clearColorFilter();
        iv_music_previous.clearColorFilter();
        // Called directly so the labels update at once and the per-second loop starts.
        onUpdateTimeline();
        rotateAnimation.resume();
    }

    private void onEventIdle() {
        // initVariable must run before initViewStyle so updateRepeatModeUI shows the mode-0 icon;
        // the rest resets labels, images, progress and the queue to the no-song look.
        initVariable();
        initViewStyle();
        rotateAnimation.cancel();
        // The isDestroyed check matches onUpdateTimeline, which also posts only while the activity
        // is alive.
        if (mActivity != null && !mActivity.isDestroyed())
            updateUiHandler.removeCallbacks(updateTimelineRunner);
        rl_music_loading.setVisibility(INVISIBLE);
        iv_music_play.setVisibility(VISIBLE);
        iv_min_progress.setVisibility(INVISIBLE);
        iv_music_next.setEnabled(false);
        iv_music_previous.setEnabled(false);
        iv_min_next.setEnabled(false);
        iv_min_previous.setEnabled(false);
        iv_music_download.setEnabled(false);
        iv_min_play.setEnabled(false);
        seekBar_music.setEnabled(false);
        iv_music_play.setImageDrawable(getResources().getDrawable(R.drawable.play, mContext.getTheme()));
        iv_min_play.setImageDrawable(getResources().getDrawable(R.mipmap.ic_play_grey, mContext.getTheme()));
        tv_min_title.setText("");
        tv_current_time.setText("");
        tv_total_time.setText("");
        iv_min_song.setImageDrawable(getResources().getDrawable(R.drawable.cd, mContext.getTheme()));
        iv_music_bg.setImageDrawable(getResources().getDrawable(R.drawable.bg, mContext.getTheme()));
        seekbar_min.setProgress(0);
        seekBar_music.setProgress(0);
        seekBar_music.setSecondaryProgress(0);

        // The adapter is kept but emptied, so the next expand does not rebuild it from the
        // service.
        if (music_drag_playing_adapter != null) {
            music_drag_playing_adapter.setDataSet(new ArrayList<>());
        }
    }

    private void onEventReady() {
        // READY only restarts the spin; button states are left to PLAYING or PAUSE.
        rotateAnimation.resume();
    }

    private void onEventPause() {
        // Pause keeps the controls usable but shows the play icons and freezes the cover at its
        // current angle.
        rl_music_loading.setVisibility(INVISIBLE);
        iv_music_play.setVisibility(View.VISIBLE);
        iv_min_play.setVisibility(View.VISIBLE);
        iv_music_next.setEnabled(true);
        iv_music_previous.setEnabled(true);
        iv_min_next.setEnabled(true);
        iv_min_previous.setEnabled(true);
        iv_music_download.setEnabled(true);
        iv_min_play.setEnabled(true);
        iv_music_play.setEnabled(true);
        seekBar_music.setEnabled(true);
        iv_music_play.setImageDrawable(getResources().getDrawable(R.drawable.play, mContext.getTheme()));
        iv_min_play.setImageDrawable(getResources().getDrawable(R.mipmap.ic_play_grey, mContext.getTheme()));
        rotateAnimation.pause();
    }

    private void onEventEnded() {
        // At the end, navigation, download and seeking are disabled while both play buttons stay
        // enabled, and the timeline loop is stopped.
        rl_music_loading.setVisibility(View.INVISIBLE);
        iv_music_play.setVisibility(View.VISIBLE);
        iv_min_play.setVisibility(View.VISIBLE);
        iv_music_next.setEnabled(false);
        iv_music_previous.setEnabled(false);
        iv_min_next.setEnabled(false);
        iv_min_previous.setEnabled(false);
        iv_music_download.setEnabled(false);
        seekBar_music.setEnabled(false);
        iv_min_play.setEnabled(true);
        iv_music_play.setEnabled(true);
        iv_music_play.setImageDrawable(getResources().getDrawable(R.drawable.play, mContext.getTheme()));
        iv_min_play.setImageDrawable(getResources().getDrawable(R.mipmap.ic_play_grey, mContext.getTheme()));
        if (mActivity != null && !mActivity.isDestroyed())
            updateUiHandler.removeCallbacks(updateTimelineRunner);
        // The cover's animation is detached and cancelled; onEventMediaChange builds a new one for
        // the next song.
        iv_min_song.setAnimation(null);
        rotateAnimation.pause();
        rotateAnimation.cancel();
        // The current-time label is set to the total duration in whole seconds, e.g. 215000 ms
        // becomes the string for 215 s.
        tv_current_time.setText(Localization.getDurationString(PlayerService.getInstance().getDuration() / 1000));
    }

    private void onEventMediaChange(EventExtra eventExtra) {
        // Clearing the grey filters shows the controls as available; next may be greyed again by
        // onUpdateTimeline when the service has no next song.
        iv_min_next.clearColorFilter();
        iv_min_play.clearColorFilter();
        iv_min_previous.clearColorFilter();
        iv_music_next.clearColorFilter();
        iv_music_previous.clearColorFilter();
        ItemSong item = eventExtra.itemSong;
        if (item != null) {
            Glide.with(mActivity).load(item.getImageSmall()).placeholder(R.drawable.cd).into(iv_min_song);
            tv_min_title.setText(item.getTitle());
            tv_min_title.setSelected(true);
            if (!TextUtils.isEmpty(item.getImageBig())) {
                // The large image, blurred with radius 25 and sampling 3, becomes the panel
                // background; an empty URL keeps the previous background.
                Glide.with(mActivity).load(item.getImageBig()).centerCrop().apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3))).placeholder(R.drawable.bg).into(iv_music_bg);
            }
            // C.TIME_UNSET means the duration is not yet known, so the label waits for
            // onUpdateTimeline; otherwise milliseconds are divided to whole seconds, e.g. 183500
            // becomes 183.
            if (eventExtra.duration != C.TIME_UNSET) {
                tv_total_time.setText(Localization.getDurationString(eventExtra.duration / 1000));
            }
            // A fresh animation for each song restarts the spin from 0 degrees.
            initRotateAnim();
            iv_min_song.setAnimation(rotateAnimation);
            rotateAnimation.start();
            if (music_drag_playing_adapter != null)
                music_drag_playing_adapter.setCurrentPlaying(item);
        }
    }

    private void onEventAddSong(EventExtra eventExtra) {

    }

    private void onEventRepeatModeChange(EventExtra eventExtra) {
        // The service's mode replaces the local value set by onPlayerRepeat.
        mRepeatMode = eventExtra.repeatMode;
        updateRepeatModeUI();
    }

    private void onEventShuffleModeChange(EventExtra eventExtra) {
        isShuffle = eventExtra.hasSetValue;
        updateShuffleModeUI();
    }

    /**
     * Copies service state into the view; e.g. at 90000 ms of 180000 ms the labels get the strings
     * for 90 and 180 seconds and both bars get whatever calPercentage returns for that pair.
     */
    private void onUpdateTimeline() {
        try {
            long currPosition = PlayerService.getInstance().getCurrentPosition();
            long duration = PlayerService.getInstance().getDuration();
            int bufferPercent = PlayerService.getInstance().getBufferPercentage();
            int progress = Localization.calPercentage(currPosition, duration);
            String strCurrentpos = Localization.getDurationString(currPosition / 1000);
            String strDuration = Localization.getDurationString(duration / 1000);
            boolean hasNextSong = PlayerService.getInstance().hasNextSong();
            seekbar_min.setProgress(progress);
            seekBar_music.setProgress(progress);
            tv_current_time.setText(strCurrentpos);
            tv_total_time.setText(strDuration);
            // Secondary progress shows the buffered amount, on the full bar only.
            seekBar_music.setSecondaryProgress(bufferPercent);
            iv_min_next.setEnabled(hasNextSong);
            iv_music_next.setEnabled(hasNextSong);

            // Without a next song the next buttons are both disabled and greyed.
            if (hasNextSong) {
                iv_min_next.clearColorFilter();
                iv_music_next.clearColorFilter();
            } else {
                iv_min_next.setColorFilter(COLOR_FILTER_DISABLE);
                iv_music_next.setColorFilter(COLOR_FILTER_DISABLE);
            }
            // Removing before posting keeps a single pending run, so calls from onEventPlaying and
            // onActivityResume do not start parallel loops; a destroyed activity, or an exception
            // above, ends the loop until something calls this again.
            if (mActivity != null && !mActivity.isDestroyed()) {
                updateUiHandler.removeCallbacks(updateTimelineRunner);
                updateUiHandler.postDelayed(updateTimelineRunner, 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the cover animation with a full turn around the view's center, repeating without
     * end; the previous one is cancelled first so it stops driving the view.
     */
    public void initRotateAnim() {
        if (rotateAnimation != null) rotateAnimation.cancel();
        rotateAnimation = new PausableRotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Constant.rotateSpeed gives the milliseconds per full turn.
        rotateAnimation.setDuration(Constant.rotateSpeed);
        // With the linear interpolator the speed stays constant through each turn.
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    private void initVariable() {
        mRepeatMode = 0;
        isShuffle = false;
    }

    /**
     * Sets the no-song look: navigation and play greyed, the cover animation attached but not
     * started, and the repeat icon for the current mode.
     */
    private void initViewStyle() {
        iv_min_next.setColorFilter(COLOR_FILTER_DISABLE);
        iv_min_play.setColorFilter(COLOR_FILTER_DISABLE);
        iv_min_previous.setColorFilter(COLOR_FILTER_DISABLE);
        iv_music_next.setColorFilter(COLOR_FILTER_DISABLE);
        iv_music_previous.setColorFilter(COLOR_FILTER_DISABLE);
        iv_min_song.setAnimation(rotateAnimation);
        updateRepeatModeUI();
    }

    private void updateRepeatModeUI() {
        // 0 or any unknown mode shows the plain repeat icon; 1 and 2 each show their own.
        switch (mRepeatMode) {
            case 1:
                iv_music_repeat.setImageDrawable(getResources().getDrawable(R.mipmap.ic_repeat_hover, mContext.getTheme()));
                break;
            case 2:
                iv_music_repeat.setImageDrawable(getResources().getDrawable(R.mipmap.ic_repeat_all, mContext.getTheme()));
                break;
            default:
                iv_music_repeat.setImageDrawable(getResources().getDrawable(R.mipmap.ic_repeat, mContext.getTheme()));
                break;
        }
    }

    private void updateShuffleModeUI() {
        // Shuffle on tints the button with the primary color, off with grey.
        iv_music_shuffle.setColorFilter(ContextCompat.getColor(mActivity,
                isShuffle ? R.color.colorPrimary : R.color.grey));
    }

    private void sendActionToPlayer(String action) {
        // Sends a bare action with no extras to PlayerService.
        Intent intent = new Intent(mActivity, PlayerService.class);
        intent.setAction(action);
        startService(intent);
    }

    private void startService(Intent intent) {
        // Every service command goes through the activity, so this view needs its MainActivity to
        // be alive.
        mActivity.startService(intent);
    }

    /**
     * Runnable
     */
    private Runnable updateTimelineRunner;
    /**
     * The no-argument Handler uses the looper of the thread that builds the view, the main thread
     * for an inflated view, which lets the timeline runnable touch views.
     */
    private Handler updateUiHandler = new Handler();

    /**
     * Held as a field so the listener set on the list in initPlayer stays referenced.
     */
    OnItemDragListener<ItemSong> music_drag_listener;

    public DragDropSwipeRecyclerView getPlayingList() {

        // Returns the queue list view bound in initPlayer.
        return music_drag_playing_list_view;
    }

    public void setSlideUpPanel(SlidingUpPanelLayout view) {
        // Stores the panel and registers the queue list as its scrollable view, so the panel can
        // tell list scrolling apart from panel dragging.
        slidingUpPanelLayout = view;
        if (slidingUpPanelLayout != null)
            slidingUpPanelLayout.setScrollableView(music_drag_playing_list_view);
    }
}
