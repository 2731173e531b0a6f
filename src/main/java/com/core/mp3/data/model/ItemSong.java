/*
 * Holds one song's metadata as strings; all fields are fixed at construction except the two image
 * URLs, which can be set later. AppDbHelper stores it as Gson JSON, which reads and writes the
 * fields by name, so renaming a field changes the stored format and stops rows already saved from
 * filling it.
 */
package com.core.mp3.data.model;

import java.io.Serializable;

/**
 * A playable song. url is a file path or a stream URL; it is what the player plays.
 */
public class ItemSong implements Serializable {
    private final String id;
    private final String artist;
    private final String url;
    private final String description;
    private final String title;
    private final String duration;
    private final String album;
    /**
     * Not set by the constructor; null until the setter is called.
     */
    private String imageSmall;
    private String imageBig;

    public ItemSong(String id, String artist, String url, String description, String title, String duration, String album) {
        this.id = id;
        this.artist = artist;
        this.url = url;
        this.description = description;
        this.title = title;
        this.duration = duration;
        this.album = album;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public void setImageSmall(String imageSmall) {
        this.imageSmall = imageSmall;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }
}
