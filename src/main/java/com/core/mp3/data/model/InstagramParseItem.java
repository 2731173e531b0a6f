package com.core.mp3.data.model;

import java.io.Serializable;

/**
 * One media entry of a link-parsing answer. Gson fills the fields by their JSON keys.
 */
public class InstagramParseItem implements Serializable {
    public String url;
    public boolean is_video;
    public String label;
}
