package com.talmelin.fill.filib.lib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A picture as Gson reads it from its JSON: its size, the outlines and the blocks to color.
 */
public class SvgEntityN implements Serializable {
    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("lines")
    public List<SvgPath> lines;

    @SerializedName("blocks")
    public List<SvgPath> blocks;
}
