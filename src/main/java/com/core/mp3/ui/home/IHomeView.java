/*
 * Callbacks the home presenter uses to drive the screen: toggling the stream-loading and control
 * states, showing the current item, related songs, promotions and found media, enabling the
 * get-song button, and passing VideoInfo on for preview, queueing and play-next. The view also
 * hands out the URL input widget.
 */
package com.core.mp3.ui.home;

import com.core.mp3.data.model.PromotionItem;
import com.core.mp3.data.model.VideoInfo;
import com.core.mp3.ui.base.IView;
import com.core.mp3.ui.widget.InputValueView;

import java.util.List;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public interface IHomeView extends IView {
    void showRelatedSongs(List<InfoItem> infoItems);

    void showOrHideLoadStream(boolean state);

    void showOrHideControl(boolean state);

    void showCurrentStream(StreamInfoItem streamInfoItem);

    void changeBtnGetSongState(boolean state);

    InputValueView getInputUrl();

    void onPreviewVideo(VideoInfo videoInfo);

    void onAddToQueue(VideoInfo videoInfo);

    void onPlayNext(VideoInfo videoInfo);

    void showMediaFinded(List<VideoInfo> videoInfos);

    void showPromotions(List<PromotionItem> promotions);
}
