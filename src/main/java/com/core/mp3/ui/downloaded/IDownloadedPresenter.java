/*
 * Presenter calls the downloaded screen makes: load the completed list, delete one download,
 * rename one.
 */
package com.core.mp3.ui.downloaded;

import com.core.mp3.ui.base.IPresenter;
import com.tonyodev.fetch2.Download;

public interface IDownloadedPresenter<V extends IDownloadedView> extends IPresenter<V> {
    void loadDownloads();

    void delete(Download download);

    void rename(Download download, String name);
}
