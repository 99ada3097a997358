/*
 * Holds one category as Gson reads it from the catalog JSON; nesting through parent makes a tree
 * of categories.
 */
package com.talmelin.pix.flib.libb.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A category of the catalog JSON. Its child categories come in the field named parent.
 */
public class NetCat implements Serializable {
    /**
     * Gson leaves an Integer field null when its key is missing, and leaves a boolean false.
     */
    @SerializedName(value = "id")
    public Integer id;
    @SerializedName(value = "sort")
    public Integer sort;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "type")
    public String type;
    @SerializedName(value = "news")
    public boolean news;
    @SerializedName(value = "img")
    public String img;
    @SerializedName(value = "size")
    public Integer size;
    @SerializedName(value = "vip")
    public boolean vip;
    @SerializedName(value = "excitement")
    public boolean excitement;
    @SerializedName(value = "description")
    public String description;
    @SerializedName(value = "total_show")
    public Integer total_show;
    @SerializedName(value = "group")
    public boolean group;
    /**
     * Holds the nested categories, each read as a full NetCat with its own parent list, so the
     * nesting can go to any depth.
     */
    @SerializedName(value = "parent")
    public List<NetCat> parent;
}
