package com.core.mp3.playservice;

import com.core.mp3.data.model.ItemSong;
import com.google.android.exoplayer2.C;

/**
 * One player event posted to the bus and to the notification. The event name says which of the
 * other fields carry a value; duration stays C.TIME_UNSET unless it is set.
 */
public class EventExtra {
    public String event;
    public ItemSong itemSong;
    public long duration = C.TIME_UNSET;
    public int repeatMode;
    public boolean hasSetValue;

    public EventExtra(String event) {
        this.event = event;
    }

    public static class Builder {
        private final EventExtra eventExtra = new EventExtra(null);

        public Builder setEvent(String event) {
            eventExtra.event = event;
            return this;
        }

        public Builder setItemSong(ItemSong itemSong) {
            eventExtra.itemSong = itemSong;
            return this;
        }

        public Builder setDuration(long duration) {
            eventExtra.duration = duration;
            return this;
        }

        public Builder setRepeatMode(int repeatMode) {
            eventExtra.repeatMode = repeatMode;
            return this;
        }

        public Builder setHasValue(boolean hasValue) {
            eventExtra.hasSetValue = hasValue;
            return this;
        }

        public EventExtra build() {
            return eventExtra;
        }
    }
}
