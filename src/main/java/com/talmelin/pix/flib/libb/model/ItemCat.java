package com.talmelin.pix.flib.libb.model;

/**
 * A category as ItemDb stores it; id is the catalog's id, parentId 0 for a top-level one.
 */
public class ItemCat {
    public Integer id;
    public Integer parentId;
    public String name;
    public String type;
    public boolean news;
    public String img;
    public Integer size;
    public boolean vip;
    public boolean excitement;
    public String description;
    public boolean is_new;
    public Integer total_show;
    public boolean group;
}
