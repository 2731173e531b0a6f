package com.core.mp3.ui.search;

import com.core.mp3.ui.base.IView;

import org.schabi.newpipe.extractor.InfoItem;

import java.util.List;

public interface ISearchView extends IView {
    void showResults(List<InfoItem> items);

    void showLoadingMore();

    /**
     * Ends the loading shown by showLoadingMore and appends items.
     */
    void showMore(List<InfoItem> items);
}
