package com.core.mp3.ui.search;

import com.core.mp3.ui.base.IPresenter;

public interface ISearchPresenter<V extends ISearchView> extends IPresenter<V> {
    /**
     * Fetches the first page for query; a blank query does nothing.
     */
    void search(String query);

    /**
     * Fetches the next page, unless one is loading or the last page is shown.
     */
    void loadMore();
}
