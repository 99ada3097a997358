/*
 * Renders an ImgEntity into an offscreen bitmap. createCanvas binds the entity and wraps the
 * target bitmap in a Canvas. Each present call then clears that bitmap to white, applies the given
 * view matrix, fills every coloured block path in its own colour and draws all line paths on top.
 * createCanvas must run before present, since present draws through the canvas it creates.
 */
package com.talmelin.pix.flib.ui.ux.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.talmelin.fill.filib.lib.img.ImgEntity;
import com.talmelin.fill.filib.lib.img.ImgPathWrapper;

public class ShareSurfaceGraph {

    /**
     * Holds a copy of the caller's matrix, so the caller may change its own matrix between frames.
     */
    private Matrix bufferMatrix = new Matrix();
    private Canvas canvas;
    private Paint blockPaint = new Paint();
    private Paint linePaint;

    private ImgEntity imgEntity;

    public ShareSurfaceGraph() {
        blockPaint.setDither(true);
        blockPaint.setStyle(Paint.Style.FILL);
        blockPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setStrokeWidth(4.0f);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
    }

    public void createCanvas(ImgEntity imgEntity, Bitmap bitmap) {
        this.imgEntity = imgEntity;
        canvas = new Canvas(bitmap);
    }

    /**
     * Returns false without drawing when no entity is bound or no matrix is given, so the caller
     * can skip posting a frame.
     */
    public boolean present(Matrix matrix) {
        if (imgEntity == null || matrix == null) return false;
        bufferMatrix.set(matrix);
        canvas.drawColor(Color.WHITE);
        canvas.setMatrix(bufferMatrix);
        drawAllPath(canvas);
        drawLine(canvas, linePaint);
        return true;
    }

    /**
     * Skips null blocks and uncoloured blocks; blockPaint is recoloured per block.
     */
    private void drawAllPath(Canvas canvas) {
        if (imgEntity.getBlocks() == null) {
            return;
        }
        for (ImgPathWrapper block : imgEntity.getBlocks()) {
            if (block != null && block.isColored()) {
                blockPaint.setColor(block.getColor());
                canvas.drawPath(block.getPath(), blockPaint);
            }
        }
    }

    /**
     * linePaint's colour is never set, so lines use the Paint default colour.
     */
    public void drawLine(Canvas canvas, Paint paint) {
        if (imgEntity.getLines() == null) {
            return;
        }
        for (int i = 0; i < imgEntity.getLines().size(); i++) {
            canvas.drawPath(imgEntity.getLines().get(i).getPath(), paint);
        }
    }
}
