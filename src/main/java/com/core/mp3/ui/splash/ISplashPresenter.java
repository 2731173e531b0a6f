package com.core.mp3.ui.splash;

import com.core.mp3.ui.base.IPresenter;

public interface ISplashPresenter<V extends ISplashView> extends IPresenter<V> {
    /**
     * Leads on to the main screen once the splash has shown.
     */
    void decideNextActivity();
}
