/*
 * Renders an ImgEntity into a bitmap supplied by the caller. Each present call clears to white,
 * applies the given matrix, fills every colored block with its own color and then draws the line
 * paths over them. createCanvas must be called first to bind the entity and bitmap, and present
 * then reports whether anything was drawn.
 */
package com.talmelin.fill.filib.ui.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.talmelin.fill.filib.lib.img.ImgEntity;
import com.talmelin.fill.filib.lib.img.ImgPathWrapper;

public class ShareSurfaceGraph {

    private ImgEntity imgEntity;
    private Matrix bufferMatrix;
    private Canvas canvas;
    private Paint blockPaint;
    private Paint linePaint;

    public ShareSurfaceGraph() {

        bufferMatrix = new Matrix();
        blockPaint = new Paint();
        blockPaint.setDither(true);
        blockPaint.setStyle(Paint.Style.FILL);
        blockPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setStrokeWidth(4f);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
    }

    public void createCanvas(ImgEntity svgEntity, Bitmap bitmap) {
        imgEntity = svgEntity;
        canvas = new Canvas(bitmap);
    }


    public boolean present(Matrix m) {
        if (imgEntity == null || m == null) return false;

        // The values are copied, so later changes to the caller's matrix do not affect this frame.
        bufferMatrix.set(m);

        canvas.drawColor(Color.WHITE);
        // setMatrix replaces any earlier transform, so repeated frames do not compound the
        // scaling.
        canvas.setMatrix(bufferMatrix);

        drawAllPath(canvas);
        // Lines come after the blocks so the outlines stay on top of the fills.
        drawLine(canvas, linePaint);

        return true;
    }


    private void drawAllPath(Canvas canvas) {

        if (imgEntity.getBlocks() == null) return;

        for (ImgPathWrapper pathWrapper : imgEntity.getBlocks()) {
            if (pathWrapper == null) continue;
            // Uncolored blocks are skipped and show the white background.
            if (pathWrapper.isColored()) {
                blockPaint.setColor(pathWrapper.getColor());
                canvas.drawPath(pathWrapper.getPath(), blockPaint);
            }
        }
    }

    public void drawLine(Canvas canvas, Paint paint) {
        if (imgEntity.getLines() == null) return;
        for (int i = 0; i < imgEntity.getLines().size(); i++) {
            canvas.drawPath(imgEntity.getLines().get(i).getPath(), paint);
        }
    }
}
