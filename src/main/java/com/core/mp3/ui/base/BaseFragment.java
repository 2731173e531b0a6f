/*
 * onAttach stores the host as a BaseActivity and onDetach clears it. The feedback methods forward
 * to the host and do nothing while detached. getActivityComponent has no such check, so it must
 * only be called between attach and detach, as onViewCreated does.
 */
package com.core.mp3.ui.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.core.mp3.di.component.ActivityComponent;

/**
 * Base of the pages: reaches its activity's component and passes the shared feedback on to it.
 */
public abstract class BaseFragment extends Fragment implements IView {
    private BaseActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity throws ClassCastException here.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    public BaseActivity getBaseActivity() {
        return mActivity;
    }

    public ActivityComponent getActivityComponent() {
        // Throws NullPointerException when called while detached.
        return mActivity.getActivityComponent();
    }

    @Override
    public void onSnackBar(int resId) {
        if (mActivity != null) mActivity.onSnackBar(resId);
    }

    @Override
    public void showLoading() {
        if (mActivity != null) mActivity.showLoading();
    }

    @Override
    public void hideLoading() {
        if (mActivity != null) mActivity.hideLoading();
    }

    @Override
    public void onError(int resId) {
        if (mActivity != null) mActivity.onError(resId);
    }

    @Override
    public void onSuccess(int resId) {
        if (mActivity != null) mActivity.onSuccess(resId);
    }

    @Override
    public void sendBroadCast(String action) {
        if (mActivity != null) mActivity.sendBroadCast(action);
    }
}
