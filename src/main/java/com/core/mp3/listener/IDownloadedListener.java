/*
 * Actions on one completed download's row. DownloadedFragment implements them and hands itself to
 * FinishedAdapter, which fires them.
 */
package com.core.mp3.listener;

import com.tonyodev.fetch2.Download;

public interface IDownloadedListener {
    void onPlay(Download download);

    void onShare(Download download);

    void onAddToQueue(Download download);

    void onAddToPlaylist(Download download);

    void onAddToNext(Download download);

    void onLocation(Download download);

    void onRepost(Download download);

    void onChangeName(Download download);

    void onOpenWith(Download download);

    void onDelete(Download download);
}
