/*
 * Presenter type for the main screen; it adds no methods to IPresenter.
 */
package com.core.mp3.ui.main;

import com.core.mp3.ui.base.IPresenter;

public interface IMainPresenter<V extends IMainView> extends IPresenter<V> {
}
