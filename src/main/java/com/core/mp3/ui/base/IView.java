package com.core.mp3.ui.base;

/**
 * What every screen can show for its presenter. Each int is a string resource id.
 */
public interface IView {
    void onSnackBar(int resId);

    void showLoading();

    void hideLoading();

    void onError(int resId);

    void onSuccess(int resId);

    void sendBroadCast(String action);
}
