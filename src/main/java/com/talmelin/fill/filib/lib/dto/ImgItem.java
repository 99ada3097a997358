/*
 * Gson-mapped image entry whose items list nests child entries of the same type, so one object can
 * hold a tree. It is Serializable so it can be passed whole, with a copy constructor for
 * duplicates and toString for log lines.
 */
package com.talmelin.fill.filib.lib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImgItem implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("file")
    public String file;

    @SerializedName("vip")
    public Boolean vip;

    @SerializedName("news")
    public Boolean news;

    @SerializedName("img")
    public String img;

    @SerializedName("size")
    public Integer size;

    @SerializedName("items")
    public ArrayList<ImgItem> items;

    public ImgItem() {
    }

    /**
     * Shallow copy: items is shared by reference, so changes to the child list show in both
     * objects.
     */
    public ImgItem(ImgItem model) {
        this.name = model.name;
        this.file = model.file;
        this.vip = model.vip;
        this.news = model.news;
        this.img = model.img;
        this.size = model.size;
        this.items = model.items;
    }

    @Override
    public String toString() {
        return "Item{\n" +
                " nm= " + name + ",\n" +
                " f= " + file + ",\n" +
                " vp= " + vip + ",\n" +
                " s="  + items +
                " }";
    }
}
