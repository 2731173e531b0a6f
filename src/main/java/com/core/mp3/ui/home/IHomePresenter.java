/*
 * Contract the home view calls into: init comes first with the hosting fragment, then actions load
 * a URL or a picked item and preview, queue, play next or download the loaded stream.
 */
package com.core.mp3.ui.home;

import com.core.mp3.data.model.VideoInfo;
import com.core.mp3.ui.base.BaseFragment;
import com.core.mp3.ui.base.IPresenter;

import java.util.List;

import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public interface IHomePresenter<V extends IHomeView> extends IPresenter<V> {
    void init(BaseFragment context);

    void downloadStar();

    void downloadSelected(List<VideoInfo> videoInfos);

    void handleLoadStreamInfo(StreamInfoItem streamInfoItem, int serviceId);

    void handlePreview();

    void handleDownload();

    void handleAddToQueue();

    void handlePlayNext();
}
