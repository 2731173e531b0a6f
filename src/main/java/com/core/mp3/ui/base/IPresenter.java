/*
 * Presenter lifecycle: bind a view on attach, release it on detach.
 */
package com.core.mp3.ui.base;

public interface IPresenter<V> {
    void onAttach(V mvpView);

    void onDetach();
}
