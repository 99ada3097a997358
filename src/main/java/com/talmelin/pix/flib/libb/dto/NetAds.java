/*
 * Gson data object for one ad entry in the downloaded list, with each field bound to the
 * same-named JSON key.
 */
package com.talmelin.pix.flib.libb.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NetAds implements Serializable{
    @SerializedName(value = "name")
    public String name;
    @SerializedName(value = "img")
    public String img;
    @SerializedName(value = "url")
    public String url;
    @SerializedName(value = "size")
    public Integer size;
}
