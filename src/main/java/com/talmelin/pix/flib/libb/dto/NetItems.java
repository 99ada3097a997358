/*
 * Gson root object for the downloaded list JSON: items, ads and nested categories as lists, and
 * tags as a string-to-string map.
 */
package com.talmelin.pix.flib.libb.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NetItems implements Serializable {
    @SerializedName(value = "items")
    public List<NetItem> items;
    @SerializedName(value = "ads")
    public List<NetAds> ads;
    @SerializedName(value = "tag")
    public HashMap<String, String> tag;
    @SerializedName(value = "cat")
    public List<NetCat> cat;
}
