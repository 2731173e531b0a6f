/*
 * Callback with a view's new focus state.
 */
package com.core.mp3.listener;

public interface IFocusChange {
    void onFocusChange(boolean hasFocus);
}
