/*
 * Presenter type for the library page; it adds nothing to IPresenter.
 */
package com.core.mp3.ui.music;

import com.core.mp3.ui.base.IPresenter;

public interface IMusicLibraryPresenter<V> extends IPresenter<V> {
}
