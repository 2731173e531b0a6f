package com.core.mp3.utils;

import android.net.Uri;

import com.core.mp3.data.model.ItemSong;
import com.google.android.exoplayer2.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns songs into player items. The song's url is a URL or a file path; the song itself rides
 * along as the item's tag, which the player reads back.
 */
public final class PlayerUtils {
    public static MediaItem buildMediaItem(ItemSong itemSong) {
        String url = itemSong.getUrl();
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        return new MediaItem.Builder().setUri(uri).setMediaId(itemSong.getId()).setTag(itemSong).build();
    }

    public static List<MediaItem> buildMediaItem(List<ItemSong> itemSongs) {
        List<MediaItem> mediaItems = new ArrayList<>();
        for (ItemSong itemSong : itemSongs) {
            mediaItems.add(buildMediaItem(itemSong));
        }
        return mediaItems;
    }
}
