package com.core.mp3.utils;

import android.content.Context;

public final class Constant {
    /** The main screen while it exists; the player panel sets it. */
    public static Context context;
    /** Time in ms of one turn of the spinning cover in the mini player. */
    public static long rotateSpeed = 10000;
}
