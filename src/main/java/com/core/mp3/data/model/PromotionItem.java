package com.core.mp3.data.model;

import java.io.Serializable;

/**
 * One promoted app from the remote config list. id is the store package name.
 */
public class PromotionItem implements Serializable {
    public String id;
    public String name;
    public String icon;
}
