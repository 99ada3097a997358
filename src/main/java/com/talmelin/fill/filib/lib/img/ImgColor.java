package com.talmelin.fill.filib.lib.img;

/**
 * A palette entry: the number shown for a color and its ARGB value.
 */
public class ImgColor {
    private final int colorId;
    private final int color;

    public ImgColor(int colorId, int color) {
        this.colorId = colorId;
        this.color = color;
    }

    public int getColorId() {
        return colorId;
    }

    public int getColor() {
        return color;
    }
}
