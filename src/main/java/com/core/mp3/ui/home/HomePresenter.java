/*
 * Drives the home screen: it tracks the URL typed into the input view, resolves that URL or a
 * picked related item into a StreamInfo, and turns that stream into VideoInfo objects for preview,
 * queueing, play-next and download. init must run first, since it stores the fragment and input
 * view that later calls use. Both load paths run on an io thread, report to the view on the main
 * thread, and end in onStreamInfoSuccess. That method stores the current stream, which
 * prepareVideoInfo and handleDownload then read.
 */
package com.core.mp3.ui.home;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.data.DataManager;
import com.core.mp3.data.model.PromotionItem;
import com.core.mp3.data.model.VideoInfo;
import com.core.mp3.data.model.VideoInfoList;
import com.core.mp3.permission.PermissionHandler;
import com.core.mp3.ui.base.BaseActivity;
import com.core.mp3.ui.base.BaseFragment;
import com.core.mp3.ui.base.BasePresenter;
import com.core.mp3.ui.widget.InputValueView;
import com.core.mp3.utils.CommonUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.MediaFormat;
import org.schabi.newpipe.extractor.stream.AudioStream;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;

public class HomePresenter<V extends IHomeView> extends BasePresenter<V>
        implements IHomePresenter<V> {
    /**
     * Input widget fetched from the view in init; downloadStar shows URL errors on it.
     */
    private InputValueView mInputUrlView;
    /**
     * Latest text of the input, updated on each change by the listener set in init; downloadStar
     * replaces it with the http-trimmed form once that form matches a web URL.
     */
    private String mUrlValue;
    /**
     * Stream last stored by onStreamInfoSuccess; while it is null, prepareVideoInfo returns null
     * and handleDownload does nothing.
     */
    private StreamInfo mCurrentStreamInfo;
    /**
     * Fragment given to init, used for string resources and for its BaseActivity, which runs
     * permission checks and broadcasts.
     */
    private BaseFragment mContext;

    public HomePresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }

    @Override
    public void init(BaseFragment context) {
        this.mContext = context;
        mInputUrlView = getMvpView().getInputUrl();
        // Each edit stores the new text and updates the get-song button to match whether the text
        // is empty.
        mInputUrlView.setValueChangeListener(newValue -> {
            mUrlValue = newValue;
            onChangeDownBtnState();
        });
        loadPromotions();
    }

    @Override
    public void handleAddToQueue() {
        // A null result covers both a missing stream and a stream whose chosen list is empty, and
        // both show the same snackbar.
        VideoInfo videoInfo = prepareVideoInfo();
        if (videoInfo != null) {
            if (getMvpView() != null) {
                getMvpView().onAddToQueue(videoInfo);
            }
        } else {
            if (getMvpView() != null) {
                getMvpView().onSnackBar(R.string.error_add_queue);
            }
        }
    }

    @Override
    public void handlePlayNext() {
        // Same null handling as handleAddToQueue, but a valid result goes to onPlayNext.
        VideoInfo videoInfo = prepareVideoInfo();
        if (videoInfo != null) {
            if (getMvpView() != null) {
                getMvpView().onPlayNext(videoInfo);
            }
        } else {
            if (getMvpView() != null) {
                getMvpView().onSnackBar(R.string.error_add_queue);
            }
        }
    }

    /**
     * Builds a playable VideoInfo from mCurrentStreamInfo: service id 1 takes the URL of the first
     * audio stream, any other id the first video stream, and a missing stream or a null or empty
     * list returns null. For the info built in downloadStar, id 1 and a one-entry audio list give
     * that entry's URL.
     */
    private VideoInfo prepareVideoInfo() {
        if (mCurrentStreamInfo != null) {
            VideoInfo videoInfo = new VideoInfo();
            if (mCurrentStreamInfo.getServiceId() == 1) {
                if (mCurrentStreamInfo.getAudioStreams() != null && mCurrentStreamInfo.getAudioStreams().size() > 0) {
                    videoInfo.setUrl(mCurrentStreamInfo.getAudioStreams().get(0).url);
                } else {
                    return null;
                }
            } else {
                if (mCurrentStreamInfo.getVideoStreams() != null && mCurrentStreamInfo.getVideoStreams().size() > 0) {
                    videoInfo.setUrl(mCurrentStreamInfo.getVideoStreams().get(0).url);
                } else {
                    return null;
                }
            }
            videoInfo.setSourcePageTitle(mCurrentStreamInfo.getName());
            videoInfo.setDuration(mCurrentStreamInfo.getDuration());
            videoInfo.setName(mCurrentStreamInfo.getName());
            videoInfo.setCoverUrl(mCurrentStreamInfo.getThumbnailUrl());
            // The description is optional, so descriptions stay unset when it is null.
            if (mCurrentStreamInfo.getDescription() != null) {
                videoInfo.setDescriptions(mCurrentStreamInfo.getDescription().getContent());
            }
            return videoInfo;
        } else {
            return null;
        }

    }

    @Override
    public void downloadStar() {
        // Text before the first "http" is dropped first, so pasted share text can still match
        // WEB_URL.
        String url = preProcessLink(mUrlValue);
        if (Patterns.WEB_URL.matcher(url).matches()) {
            mUrlValue = url;
            if (getMvpView() != null) getMvpView().showLoading();
            // The parser request runs on an io thread, results and errors reach the view on the
            // main thread, and the disposable is held in the shared CompositeDisposable.
            getCompositeDisposable().add(getDataManager()
                    .parser(mUrlValue)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(response -> {
                        if (getMvpView() != null) getMvpView().hideLoading();
                        // Only status 1 with a non-empty data list counts as success; other
                        // responses, and parse results with other than exactly one VideoInfo, show
                        // error_get_link.
                        if (response != null && response.status == 1 && response.data != null && response.data.size() > 0) {
                            VideoInfoList videoInfoList = CommonUtils.createVideoInfo(response.data);
                            if (videoInfoList.videoInfos != null && videoInfoList.videoInfos.size() == 1) {
                                if (getMvpView() != null) {
                                    VideoInfo videoInfo = videoInfoList.getVideoInfos().get(0);
                                    // A placeholder item with the input URL and parsed cover is
                                    // shown first, putting the view into the same loading-stream
                                    // state that handleLoadStreamInfo sets.
                                    StreamInfoItem streamInfoItem = new StreamInfoItem(1, mUrlValue, "", StreamType.AUDIO_STREAM);
                                    streamInfoItem.setThumbnailUrl(videoInfo.getCover());
                                    streamInfoItem.setDuration(0);
                                    streamInfoItem.setViewCount(0);
                                    showCurrentStream(streamInfoItem);
                                    getMvpView().showOrHideLoadStream(true);
                                    getMvpView().showOrHideControl(false);
                                    // Build a single-audio-stream info from the parsed link
                                    StreamInfo info = new StreamInfo(1,
                                            videoInfo.getUrl(),
                                            videoInfo.getUrl(),
                                            StreamType.AUDIO_STREAM, System.currentTimeMillis() + "",
                                            videoInfo.getName(),
                                            100000);
                                    info.setThumbnailUrl(videoInfo.getCover());
                                    info.setAgeLimit(128);
                                    List<AudioStream> audioStreamList = new ArrayList<>();
                                    // The single MP3 audio stream points at the parsed URL, so
                                    // with service id 1 prepareVideoInfo selects it, and
                                    // parseMedia, seeing an audio stream type, yields one entry.
                                    audioStreamList.add(new AudioStream(videoInfo.getUrl(), MediaFormat.MP3, 128));
                                    info.setAudioStreams(audioStreamList);
                                    // Hands off to the same success path as a normal stream load,
                                    // which stores this info as the current stream.
                                    onStreamInfoSuccess(info);
                                }
                            } else {
                                if (getMvpView() != null)
                                    getMvpView().onError(R.string.error_get_link);
                            }
                        } else {
                            if (getMvpView() != null) getMvpView().onError(R.string.error_get_link);
                        }
                    }, (throwable) -> {
                        if (getMvpView() != null) {
                            getMvpView().hideLoading();
                            getMvpView().onError(R.string.error_get_link);
                        }
                    }));
        } else {
            // A non-matching value leaves mUrlValue unchanged and shows error_url on the input.
            mInputUrlView.showError(mContext.getString(R.string.error_url));
        }
    }

    @Override
    public void downloadSelected(List<VideoInfo> videoInfos) {
        // A null or empty list does nothing; otherwise the download starts only once the
        // write-storage permission is granted.
        if (videoInfos != null && videoInfos.size() > 0) {
            new PermissionHandler(mContext.getBaseActivity()) {
                @Override
                public void onPermissionGranted() {
                    // Permission is announced by broadcast before the list is sent as a
                    // serializable VideoInfoList under NEW_DOWNLOAD in an ADD_DOWNLOAD broadcast.
                    getMvpView().sendBroadCast("GRANTED_PERMISSON_READ_EXTRENAL");
                    showStartDownload();
                    VideoInfoList videoInfoList = new VideoInfoList();
                    videoInfoList.setVideoInfos(videoInfos);
                    BaseActivity baseActivity = mContext.getBaseActivity();
                    Bundle data = new Bundle();
                    data.putSerializable("NEW_DOWNLOAD", videoInfoList);
                    baseActivity.sendBroadCast("ADD_DOWNLOAD", data);
                }
            }.checkPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4444);
        }

    }

    /**
     * Shows the picked item at once and hides the controls, then fetches full info for serviceId
     * and the item's URL; the result reaches onStreamInfoSuccess or onStreamInfoFail on the main
     * thread.
     */
    @Override
    public void handleLoadStreamInfo(StreamInfoItem streamInfoItem, int serviceId) {
        //Reset to default state
        showCurrentStream(streamInfoItem);
        getMvpView().showOrHideLoadStream(true);
        getMvpView().showOrHideControl(false);
        //Start load stream info
        getCompositeDisposable().add(getDataManager()
                .getStreamInfo(serviceId, streamInfoItem.getUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onStreamInfoSuccess,
                        this::onStreamInfoFail));
    }

    @Override
    public void handlePreview() {
        // Uses the same stream choice as handleAddToQueue, but failure shows error_preview through
        // onError instead of a snackbar.
        VideoInfo videoInfo = prepareVideoInfo();
        if (videoInfo != null) {
            if (getMvpView() != null) getMvpView().onPreviewVideo(videoInfo);
        } else {
            if (getMvpView() != null) getMvpView().onError(R.string.error_preview);
        }
    }

    @Override
    public void handleDownload() {
        if (mCurrentStreamInfo != null) {
            if (getMvpView() != null) {
                // An empty result, for example from a stream type other than audio or video, shows
                // nothing.
                List<VideoInfo> videoInfos = parseMedia(mCurrentStreamInfo);
                if (videoInfos.size() > 0) getMvpView().showMediaFinded(videoInfos);
            }
        }
    }

    private void showCurrentStream(StreamInfoItem streamInfoItem) {
        if (getMvpView() != null) getMvpView().showCurrentStream(streamInfoItem);
    }

    private void showStartDownload() {
        if (getMvpView() != null)
            getMvpView().onSuccess(R.string.start_download);
    }

    private void loadPromotions() {
        try {
            // The promotion list arrives as JSON from Firebase Remote Config and is parsed into
            // List<PromotionItem> through a Gson TypeToken; any exception here is caught and
            // ignored, so promotions are simply not shown.
            String promotionsJson = FirebaseRemoteConfig.getInstance().getString("com_apfolife_star_socialvideodownloader_promotion_apps");
            Type type = new TypeToken<List<PromotionItem>>() {
            }.getType();
            List<PromotionItem> promotionList = CommonUtils.toObject(promotionsJson, type);
            if (promotionList != null && promotionList.size() > 0 && getMvpView() != null) {
                getMvpView().showPromotions(promotionList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Common end of both load paths: stores the stream, hides the loading state, shows the
     * controls and lists the related items that pass filterRelatedList.
     */
    public void onStreamInfoSuccess(StreamInfo streamInfo) {
        mCurrentStreamInfo = streamInfo;
        if (getMvpView() != null) {
            getMvpView().showOrHideLoadStream(false);
            getMvpView().showOrHideControl(true);
            getMvpView().showRelatedSongs(filterRelatedList(streamInfo.getRelatedItems()));
        }
    }

    /**
     * Leaves mCurrentStreamInfo as it was, so later actions still use the previously loaded
     * stream.
     */
    public void onStreamInfoFail(Throwable throwable) {
        if (getMvpView() != null) {
            getMvpView().showOrHideLoadStream(false);
            getMvpView().onError(R.string.cannot_get_info);
        }
    }

    /**
     * Keeps, in their original order, only stream items whose stream type is audio or video; every
     * other item or stream type is dropped.
     */
    private List<InfoItem> filterRelatedList(List<InfoItem> dataList) {
        List<InfoItem> filteredList = new ArrayList<>();
        for (InfoItem item : dataList) {
            if (item instanceof StreamInfoItem && item.getInfoType() == InfoItem.InfoType.STREAM) {
                StreamInfoItem streamItem = (StreamInfoItem) item;
                if (streamItem.getStreamType() == StreamType.AUDIO_STREAM || streamItem.getStreamType() == StreamType.VIDEO_STREAM) {
                    filteredList.add(item);
                }
            }
        }
        return filteredList;
    }

    /**
     * Makes one VideoInfo per audio stream, each marked stream type 1 and audio/mpeg with that
     * stream's average bitrate, so three audio streams give three entries. Both the audio and
     * video branches read getAudioStreams, and any other stream type returns an empty list.
     */
    private List<VideoInfo> parseMedia(StreamInfo streamInfo) {
        List<VideoInfo> videoInfos = new ArrayList<>();
        if (streamInfo.getStreamType() == StreamType.AUDIO_STREAM) {
            for (AudioStream item : streamInfo.getAudioStreams()) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setUrl(item.getUrl());
                videoInfo.setName(streamInfo.getName());
                videoInfo.setCoverUrl(streamInfo.getThumbnailUrl());
                videoInfo.setCover(streamInfo.getThumbnailUrl());
                videoInfo.setStreamType(1);
                videoInfo.setAvgBitRate(item.getAverageBitrate());
                videoInfo.setMime("audio/mpeg");
                videoInfo.setServiceId(streamInfo.getServiceId());
                videoInfos.add(videoInfo);
            }
        } else if (streamInfo.getStreamType() == StreamType.VIDEO_STREAM) {
            for (AudioStream item : streamInfo.getAudioStreams()) {
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setUrl(item.getUrl());
                videoInfo.setName(streamInfo.getName());
                videoInfo.setCover(streamInfo.getThumbnailUrl());
                videoInfo.setCoverUrl(streamInfo.getThumbnailUrl());
                videoInfo.setStreamType(1);
                videoInfo.setAvgBitRate(item.getAverageBitrate());
                videoInfo.setMime("audio/mpeg");
                videoInfo.setServiceId(streamInfo.getServiceId());
                videoInfos.add(videoInfo);
            }
        }
        return videoInfos;
    }

    private void onChangeDownBtnState() {
        // Null or empty text disables the button; any non-empty text enables it.
        boolean state = !TextUtils.isEmpty(mUrlValue);
        if (getMvpView() != null) getMvpView().changeBtnGetSongState(state);
    }

    /**
     * Cuts everything before the first "http", so "see http…" becomes "http…"; null, empty or
     * http-free text comes back unchanged.
     */
    private String preProcessLink(String input) {
        if (!TextUtils.isEmpty(input)) {
            if (input.contains("http")) {
                return input.substring(input.indexOf("http"));
            }
        }
        return input;
    }
}
