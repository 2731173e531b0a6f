/*
 * Callback to preview one media item found at a link.
 */
package com.core.mp3.listener;

import com.core.mp3.data.model.VideoInfo;

public interface IVideoFindedListener {
    void onPreview(VideoInfo videoInfo);
}
