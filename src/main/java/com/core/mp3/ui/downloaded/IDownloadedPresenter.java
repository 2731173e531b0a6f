package com.core.mp3.ui.downloaded;

import com.core.mp3.ui.base.IPresenter;

public interface IDownloadedPresenter<V extends IDownloadedView> extends IPresenter<V> {
}
