/*
 * Decides where the splash leads: it opens the main screen, or does nothing when no view is
 * attached, as after the splash is destroyed.
 */
package com.core.mp3.ui.splash;

import com.core.mp3.data.DataManager;
import com.core.mp3.ui.base.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;

public class SplashPresenter<V extends ISplashView> extends BasePresenter<V> implements ISplashPresenter<V> {
    public SplashPresenter(DataManager dataManager, CompositeDisposable compositeDisposable) {
        super(dataManager, compositeDisposable);
    }

    @Override
    public void decideNextActivity() {
        if (getMvpView() != null) getMvpView().openMainActivity();
    }
}
