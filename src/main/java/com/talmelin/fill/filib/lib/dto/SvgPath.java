package com.talmelin.fill.filib.lib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line or block of a picture: SVG path data, its ARGB color and where its number is drawn.
 */
public class SvgPath implements Serializable {
    @SerializedName("path")
    public String path;

    @SerializedName("color")
    public int color;

    @SerializedName("textX")
    public float textX;

    @SerializedName("textY")
    public float textY;

    @SerializedName("fontSize")
    public float fontSize;
}
