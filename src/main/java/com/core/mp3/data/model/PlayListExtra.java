package com.core.mp3.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A list of songs handed to PlayerService in the "PLAYLIST" extra.
 */
public class PlayListExtra implements Serializable {
    public List<ItemSong> songList;

    public PlayListExtra(List<ItemSong> songList) {
        this.songList = songList;
    }
}
