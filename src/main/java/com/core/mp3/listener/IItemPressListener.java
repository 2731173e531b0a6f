/*
 * Generic tap callback; BottomPlaylistAdapter uses it to hand over the picked playlist.
 */
package com.core.mp3.listener;

public interface IItemPressListener<T> {
    void onPress(T item);
}
