/*
 * Callback that starts a search for the given query text.
 */
package com.core.mp3.listener;

public interface ISearchListener {
    void onPerformSearch(String query);
}
