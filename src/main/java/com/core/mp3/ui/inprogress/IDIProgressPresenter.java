/*
 * Presenter type for the in-progress page; it adds nothing to IPresenter.
 */
package com.core.mp3.ui.inprogress;

import com.core.mp3.ui.base.IPresenter;

public interface IDIProgressPresenter<V> extends IPresenter<V> {
}
