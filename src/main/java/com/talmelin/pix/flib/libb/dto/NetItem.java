package com.talmelin.pix.flib.libb.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A picture of the catalog JSON. file is "folder/name", the key of its files on the server.
 */
public class NetItem implements Serializable {
    @SerializedName(value = "cat_id")
    public Integer cat_id;
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "file")
    public String file;
    @SerializedName(value = "vip")
    public boolean vip;
    @SerializedName(value = "excitement")
    public boolean excitement;
    @SerializedName(value = "tag")
    public String tag;
    @SerializedName(value = "type")
    public String type;
    @SerializedName(value = "time")
    public Integer time;
    @SerializedName(value = "sort")
    public Integer sort;
}
