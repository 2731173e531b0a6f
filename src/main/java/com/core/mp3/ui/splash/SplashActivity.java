/*
 * Shows the splash layout and, after SPLASH_DELAY, lets the presenter open the main screen, while
 * remote config is fetched in the background.
 */
package com.core.mp3.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.apfolife.star.socialvideodownloader.R;
import com.core.mp3.ui.base.BaseActivity;
import com.core.mp3.ui.main.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import javax.inject.Inject;

/**
 * The launcher screen: shows the app's name for a moment, then opens the main screen.
 */
public class SplashActivity extends BaseActivity implements ISplashView {
    /**
     * One second, in milliseconds, which is the unit postDelayed takes.
     */
    private static final long SPLASH_DELAY = 1000;
    @Inject
    ISplashPresenter<ISplashView> mPresenter;
    /**
     * Bound to the main looper, so the delayed call runs on the UI thread, where starting an
     * activity belongs.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getActivityComponent().inject(this);
        mPresenter.onAttach(this);
        // The app's start fetches and activates remote config (the home page's promotions).
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        mHandler.postDelayed(mPresenter::decideNextActivity, SPLASH_DELAY);
    }

    @Override
    public void openMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        // Passing null drops every pending callback, so leaving early does not open the main
        // screen after this activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.onDetach();
        super.onDestroy();
    }
}
