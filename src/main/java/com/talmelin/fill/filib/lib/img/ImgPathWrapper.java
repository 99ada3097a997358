package com.talmelin.fill.filib.lib.img;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * One line or block of a picture, in picture coordinates. A block has its color, its palette
 * number drawn at textX/textY in fontSize, and whether it is colored yet. A block without a font
 * size has no number: its text rect and text paint are null.
 */
public class ImgPathWrapper {
    private Path path;
    private int color;
    private int colorId;
    private float textX;
    private float textY;
    private float fontSize;
    private boolean colored;
    private RectF touchRect;
    private Paint textPaint;

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
        touchRect = new RectF();
        path.computeBounds(touchRect, true);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public float getTextX() {
        return textX;
    }

    public void setTextX(float textX) {
        this.textX = textX;
    }

    public float getTextY() {
        return textY;
    }

    public void setTextY(float textY) {
        this.textY = textY;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isColored() {
        return colored;
    }

    public void setColored(boolean colored) {
        this.colored = colored;
    }

    /**
     * The bounds of the path: a tap inside them reaches this block.
     */
    public RectF getTouchRect() {
        return touchRect;
    }

    /**
     * The box of the number, centered on textX with its baseline at textY.
     */
    public RectF getTextRect() {
        Paint paint = getTextPaint();
        if (paint == null) {
            return null;
        }
        float half = paint.measureText(Integer.toString(colorId)) / 2;
        return new RectF(textX - half, textY - fontSize, textX + half, textY);
    }

    public Paint getTextPaint() {
        if (fontSize <= 0) {
            return null;
        }
        if (textPaint == null) {
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(fontSize);
        }
        return textPaint;
    }
}
