package com.core.mp3.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one event bus: the player posts its events here and the main screen subscribes.
 */
public final class GlobalBus {
    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}
