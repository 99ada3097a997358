package com.talmelin.pix.flib.libb.model;

import java.io.Serializable;

/**
 * A picture as ItemDb stores it. Serializable, so it travels in an Intent's extras.
 */
public class ItemImg implements Serializable {
    public Integer id;
    public Integer catId;
    public String name;
    public String file;
    public boolean vip;
    public String tag;
    public String type;
    public Integer time;
    public Integer sort;
    public boolean is_new;
    public boolean excitement;
}
