package com.core.mp3.permission;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.core.mp3.ui.base.BaseActivity;

/**
 * Runs onPermissionGranted once the permission is held: at once when it already is, otherwise
 * after the user grants it in the request that the activity answers. A refusal runs nothing.
 */
public class PermissionHandler {
    private final BaseActivity mActivity;
    private int mRequestCode;

    public PermissionHandler(BaseActivity activity) {
        mActivity = activity;
    }

    public void onPermissionGranted() {
    }

    public void checkPermissions(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted();
        } else {
            mRequestCode = requestCode;
            mActivity.setPermissionHandler(this);
            ActivityCompat.requestPermissions(mActivity, new String[]{permission}, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (requestCode == mRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mActivity.setPermissionHandler(null);
            onPermissionGranted();
        }
    }
}
