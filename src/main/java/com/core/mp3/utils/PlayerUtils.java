package com.core.mp3.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.core.mp3.data.model.ItemSong;
import com.core.mp3.data.model.PlayListExtra;
import com.core.mp3.playservice.PlayerService;
import com.google.android.exoplayer2.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns songs into player items. The song's url is a URL or a file path; the song itself rides
 * along as the item's tag, which the player reads back. The send methods hand songs to
 * PlayerService under one of its actions (action.ACTION_PLAY, action.ACTION_ADD_SONG, ...).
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

    public static void sendSong(Context context, String action, ItemSong itemSong) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        intent.putExtra("SONG", itemSong);
        context.startService(intent);
    }

    public static void sendSongs(Context context, String action, List<ItemSong> itemSongs) {
        Intent intent = new Intent(context, PlayerService.class);
        intent.setAction(action);
        intent.putExtra("PLAYLIST", new PlayListExtra(new ArrayList<>(itemSongs)));
        context.startService(intent);
    }
}
