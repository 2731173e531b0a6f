package com.core.mp3.ui.search;

import com.core.mp3.ui.base.IPresenter;

public interface ISearchPresenter<V extends ISearchView> extends IPresenter<V> {
}
