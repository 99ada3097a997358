package com.talmelin.pix.flib.libb.model;

/**
 * A page of the main screen: the tag's key and its title.
 */
public class ItemTag {
    public String tag;
    public String name;

    public ItemTag(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }
}
