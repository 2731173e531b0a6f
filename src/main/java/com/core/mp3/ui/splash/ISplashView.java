/*
 * Splash screen view, whose one action leaves for the main screen.
 */
package com.core.mp3.ui.splash;

import com.core.mp3.ui.base.IView;

public interface ISplashView extends IView {
    void openMainActivity();
}
