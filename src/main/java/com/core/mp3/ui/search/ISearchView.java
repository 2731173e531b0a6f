package com.core.mp3.ui.search;

import com.core.mp3.ui.base.IView;

public interface ISearchView extends IView {
}
