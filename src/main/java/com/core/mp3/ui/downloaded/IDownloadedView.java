package com.core.mp3.ui.downloaded;

import com.core.mp3.ui.base.IView;

public interface IDownloadedView extends IView {
}
