/*
 * Debug logging under one tag, with objects logged in their Gson JSON form.
 */
package com.core.mp3.utils;

import android.util.Log;

import com.google.gson.Gson;

public final class LogUtils {
    private static final String TAG = "MP3";

    public static void LOG_STR(String message) {
        Log.d(TAG, message);
    }

    public static void LOG_OBJ(Object object) {
        Log.d(TAG, new Gson().toJson(object));
    }
}
