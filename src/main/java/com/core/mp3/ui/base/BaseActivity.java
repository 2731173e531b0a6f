/*
 * onCreate builds the activity's Dagger component from a new ActivityModule and the App's
 * application component, so a screen must call super.onCreate before it injects. The feedback
 * methods show toasts and at most one loading dialog at a time. Broadcasts go out through
 * sendBroadCast, and permission results reach whichever PermissionHandler is registered.
 */
package com.core.mp3.ui.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.core.mp3.App;
import com.core.mp3.di.component.ActivityComponent;
import com.core.mp3.di.component.DaggerActivityComponent;
import com.core.mp3.di.module.ActivityModule;
import com.core.mp3.permission.PermissionHandler;
import com.core.mp3.utils.CommonUtils;

/**
 * Base of every screen: builds the activity component, shows the shared loading, error and
 * message feedback, sends the app's own broadcasts and answers permission requests.
 */
public abstract class BaseActivity extends AppCompatActivity implements IView {
    private ActivityComponent mActivityComponent;
    private ProgressDialog mProgressDialog;
    private PermissionHandler mPermissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application must be App, or this cast fails; each activity gets its own component.
        mActivityComponent = DaggerActivityComponent.builder()
                .activityModule(new ActivityModule())
                .applicationComponent(((App) getApplication()).getComponent())
                .build();
    }

    public ActivityComponent getActivityComponent() {
        return mActivityComponent;
    }

    /**
     * The app's broadcasts stay inside the app: the intent is limited to this package.
     */
    public void sendBroadCast(String action, Bundle data) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        // A null bundle sends the action alone.
        if (data != null) {
            intent.putExtras(data);
        }
        sendBroadcast(intent);
    }

    @Override
    public void sendBroadCast(String action) {
        sendBroadCast(action, null);
    }

    public void setPermissionHandler(PermissionHandler permissionHandler) {
        mPermissionHandler = permissionHandler;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A handler is present only after a PermissionHandler has registered itself for a request;
        // without one, the result is ignored.
        if (mPermissionHandler != null) {
            mPermissionHandler.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    @Override
    public void showLoading() {
        // Closes any earlier dialog first, so a second showLoading doesn't leave one showing with
        // no reference left to dismiss it.
        hideLoading();
        mProgressDialog = CommonUtils.showLoadingDialog(this);
    }

    @Override
    public void hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog wasn't showing, so the next showLoading starts clean.
        mProgressDialog = null;
    }

    @Override
    public void onSnackBar(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(int resId) {
        // Errors stay on screen longer than messages and successes, which use a short toast.
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
