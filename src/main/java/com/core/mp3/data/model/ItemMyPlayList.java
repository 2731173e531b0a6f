package com.core.mp3.data.model;

import java.io.Serializable;

/**
 * A playlist the user made, kept in the app's database.
 */
public class ItemMyPlayList implements Serializable {
    private final long id;
    private final String name;

    public ItemMyPlayList(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
