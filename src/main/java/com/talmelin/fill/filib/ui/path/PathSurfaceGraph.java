/*
 * Renders a paint-by-number picture into a bitmap supplied by the caller. createCanvas binds an
 * ImgEntity and the frame buffer, and each present call then redraws the whole frame under the
 * given view matrix. Colored blocks get their own color, uncolored blocks that match the selected
 * color get a mosaic fill, outlines go on top, and numbers appear only once the zoom reaches
 * showTextPorog.
 */
package com.talmelin.fill.filib.ui.path;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.talmelin.fill.filib.lib.img.ImgColor;
import com.talmelin.fill.filib.lib.img.ImgEntity;
import com.talmelin.fill.filib.lib.img.ImgPathWrapper;

import java.io.InputStream;

public class PathSurfaceGraph {

    private Canvas canvas;
    private ImgEntity imgEntity;

    private float _width;
    private float _height;

    private Paint selectColorPaint;
    private Paint linePaint;
    private Matrix bufferMatrix;
    private float[] tmFloatMatrix;

    private float showTextPorog;
    private ImgColor selectColor;

    private Paint blockPaint;

    public PathSurfaceGraph(Context context) {

        bufferMatrix = new Matrix();
        showTextPorog = 2;

        blockPaint = new Paint();
        blockPaint.setDither(true);
        blockPaint.setStyle(Paint.Style.FILL);
        blockPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setStrokeWidth(4.0f);
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);

        selectColorPaint = new Paint();
        selectColorPaint.setStyle(Paint.Style.FILL);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;


        // Gray is the fallback color. If mosaic.png cannot be opened or decoded, the exception is
        // swallowed and the paint stays plain gray; once the shader is set, the shader supplies
        // the pixels instead.
        selectColorPaint.setColor(Color.parseColor("#bbbbbb"));

        Matrix matrix = new Matrix();
        // Scaling the shader by 0.02 draws each mosaic tile at 2% of its bitmap size, so a
        // 500-pixel tile covers 10 units of picture space.
        matrix.postScale(0.02f, 0.02f);

        try (InputStream in = context.getAssets().open("mosaic.png")) {
            Bitmap bmt = BitmapFactory.decodeStream(in, null, options);
            BitmapShader bmpShader = new BitmapShader(bmt, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            bmpShader.setLocalMatrix(matrix);

            selectColorPaint.setShader(bmpShader);
        } catch (Exception ignore) {
        }
    }

    public void createCanvas(ImgEntity imgEntity, float _width, float _height, Bitmap frameBuffer) {
        this.imgEntity = imgEntity;
        this._width = _width;
        this._height = _height;

        canvas = new Canvas(frameBuffer);
    }

    /**
     * Returns false without drawing when no entity is bound or no matrix is given. Otherwise the
     * frame is cleared to white and redrawn in this order: fills first so the outlines stay
     * visible, then the lines, then the numbers on top.
     */
    public boolean present(Matrix matrix, float deltaTime) {

        if (imgEntity == null || matrix == null) {
            return false;
        }

        // The caller's matrix is copied, so the canvas and the zoom check both use one snapshot
        // for this frame.
        bufferMatrix.set(matrix);

        canvas.drawColor(Color.WHITE);
        canvas.setMatrix(bufferMatrix);

        drawAllPath(canvas, bufferMatrix);
        drawLine(canvas, linePaint);

        boolean canShowText = isDrawTextNum(bufferMatrix);
        if (canShowText) {
            drawTextNumber(canvas);
        }


        return true;
    }

    private void drawAllPath(Canvas canvas, Matrix m) {
        if (imgEntity.getBlocks() == null) {
            return;
        }

        for (ImgPathWrapper imgPathWrapper : imgEntity.getBlocks()) {
            if (imgPathWrapper == null) {
                continue;
            }

            if (imgPathWrapper.isColored()) {
                blockPaint.setColor(imgPathWrapper.getColor());
                canvas.drawPath(imgPathWrapper.getPath(), blockPaint);
            } else {
                // selectColor is read without a null check, so setSelectColor must run before any
                // uncolored block is reached. Uncolored blocks of other colors stay white.
                if (selectColor.getColorId() == imgPathWrapper.getColorId()) {
                    canvas.drawPath(imgPathWrapper.getPath(), selectColorPaint);
                }
            }
        }
    }

    public void drawLine(Canvas canvas, Paint paint) {
        if (imgEntity.getLines() == null) {
            return;
        }
        for (int x = 0; x < imgEntity.getLines().size(); x++) {
            canvas.drawPath(imgEntity.getLines().get(x).getPath(), paint);
        }
    }

    private boolean isDrawTextNum(Matrix _matrix) {
        return calcA1(_matrix) >= showTextPorog;
    }

    /**
     * The 9-value array is allocated once and reused each frame. Only MSCALE_X is read, so with
     * the threshold of 2, a zoom of 2.5 shows numbers and a zoom of 1.5 hides them.
     */
    private float calcA1(Matrix _matrix) {
        if (tmFloatMatrix == null) {
            tmFloatMatrix = new float[9];
        }

        // fill tmFloatMatrix
        _matrix.getValues(tmFloatMatrix);

        return tmFloatMatrix[Matrix.MSCALE_X];
    }

    private void drawTextNumber(Canvas canvas) {
        if (imgEntity.getBlocks() == null) {
            return;
        }

        for (ImgPathWrapper imgPathWrapper : imgEntity.getBlocks()) {
            // Colored blocks are skipped, so a number disappears once its block is filled, and
            // blocks without a text paint get no number. The text is drawn in picture coordinates
            // because the canvas still holds the view matrix.
            if (imgPathWrapper == null || imgPathWrapper.isColored()) {
                continue;
            }
            if (imgPathWrapper.getTextPaint() != null) {
                canvas.drawText("" + imgPathWrapper.getColorId(), imgPathWrapper.getTextX(), imgPathWrapper.getTextY(), imgPathWrapper.getTextPaint());
            }
        }
    }

    public void setSelectColor(ImgColor selectColor) {
        this.selectColor = selectColor;
    }
}
