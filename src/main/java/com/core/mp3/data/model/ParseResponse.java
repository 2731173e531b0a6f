package com.core.mp3.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the link-parsing API: status 1 with the media found at the link, anything else on
 * failure.
 */
public class ParseResponse implements Serializable {
    public int status;
    public List<InstagramParseItem> data;
}
