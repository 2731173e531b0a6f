package com.core.mp3.ui.downloaded;

import android.content.Context;

import com.core.mp3.ui.base.IView;
import com.tonyodev.fetch2.Download;

public interface IDownloadedView extends IView {
    Context getContext();

    /** Lists a completed download on top, or refreshes its row. */
    void addDownload(Download download);

    /** Takes a deleted download's row away. */
    void removeDownload(Download download);

    void renameDownload(Download oldDownload, Download newDownload);
}
