/*
 * Displays an ImgEntity on a SurfaceView and lets the user pan, pinch-zoom and tap it. One Matrix
 * maps image coordinates to view pixels. Touch handling, the scale listener and the search
 * animation change it on the UI thread, while a background loop started from surfaceCreated or
 * onResume passes it to PathSurfaceGraph each frame and copies the framebuffer bitmap onto the
 * surface whenever present returns true. Taps are mapped back through the inverted matrix and
 * reported as integer image coordinates to the PathViewClickListener. setImgEntity must be called
 * before the surface is created, because sizing and canvas creation read the entity.
 */
package com.talmelin.fill.filib.ui.path;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.talmelin.fill.filib.lib.img.ImgColor;
import com.talmelin.fill.filib.lib.img.ImgEntity;
import com.talmelin.fill.filib.lib.img.ImgPathWrapper;

public class PathView extends SurfaceView implements Runnable, SurfaceHolder.Callback, View.OnTouchListener {
    /**
     * Read by sizeInit, createCanvas, matrixCentr and runSearchScroll, so it has to be set before
     * the surface exists.
     */
    private ImgEntity imgEntity;
    /**
     * Size in view pixels of the image at the fit-center scale. Pan limits multiply it by
     * saveScale.
     */
    protected float origWidth, origHeight;
    /**
     * Bitmap sized to the view that the graph is given in createCanvas. The render loop stretches
     * it over the whole surface.
     */
    private Bitmap framebuffer;
    private PathSurfaceGraph graph;
    private SurfaceHolder holder;
    private Thread renderThread = null;
    /**
     * Volatile so that the render loop sees a stop written by the UI thread in onPause or
     * surfaceDestroyed.
     */
    volatile boolean running = false;
    private Context context;
    private ImgColor selectColor;
    private PathViewClickListener pathViewClickListener;
    private float _height;
    private float _width;
    private float _width2;
    private float _height2;
    private float maxZoom;

    private Matrix invertMatrix;
    private Matrix matrix;
    private float[] m;
    /**
     * Gesture state. Only DRAG lets a move pan or an up count as a tap, and the scale listener
     * switches to ZOOM when a pinch begins.
     */
    private int mode = NONE;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Largest distance in pixels between the down and up points that still counts as a tap.
     */
    static final float CLICK = 25;
    private PointF last = new PointF();
    private ScaleGestureDetector mScaleDetector;
    private PointF start = new PointF();
    private ScaleListener scaleListener;
    private float minScale = 1f;
    private float maxScale = 3f;
    /**
     * Zoom relative to the fit-center scale, so 1 means the whole image fits and the pinch bounds
     * minScale and maxScale apply to it.
     */
    private float saveScale = 1f;
    int oldMeasuredWidth = 0, oldMeasuredHeight = 0;


    private void init(Context context) {
        this.context = context;
        holder = getHolder();
        holder.addCallback(this);
        graph = new PathSurfaceGraph(context);

        scaleListener = new ScaleListener();
        mScaleDetector = new ScaleGestureDetector(context, scaleListener);

        matrix = new Matrix();
        invertMatrix = new Matrix();
        m = new float[9];

        setOnTouchListener(this);
    }


    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public PathView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Pulls the matrix translation back inside the limits from getFixTrans after a pan or a scale,
     * using the scaled fitted size as the content size.
     */
    private void fixTrans() {
        matrix.getValues(m);
        float transX = m[Matrix.MTRANS_X];
        float transY = m[Matrix.MTRANS_Y];

        float fixTransX = getFixTrans(transX, _width, origWidth * saveScale);
        float fixTransY = getFixTrans(transY, _height, origHeight * saveScale);

        if (fixTransX != 0 || fixTransY != 0)
            matrix.postTranslate(fixTransX, fixTransY);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surf) {
        this._width = getWidth();
        this._height = getHeight();
        oldMeasuredWidth = (int) this._width;
        oldMeasuredHeight = (int) this._height;
        if (_width == 0 || _height == 0) {
            return;
        }

        // A zero-sized surface leaves framebuffer null, and restartGraphThread then refuses to
        // start the loop.
        framebuffer = Bitmap.createBitmap((int) _width, (int) _height, Bitmap.Config.RGB_565);
        graph.createCanvas(imgEntity, _width, _height, framebuffer);
        graph.setSelectColor(selectColor);
        restartGraphThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surf, int format, int width, int height) {


    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surf) {
        running = false;
        try {
            renderThread.join();
        } catch (InterruptedException | NullPointerException e) {
            // renderThread is null when the surface had no size, so no loop started.
        }
    }

    /**
     * Starts the loop only once: a second call while running, or a call before any framebuffer
     * exists, does nothing. Each start resets the view to fit-center, so pan and zoom do not
     * survive a pause.
     */
    private void restartGraphThread() {
        if (!running && framebuffer != null) {
            sizeInit();
            saveScale = 1f;

            running = true;
            renderThread = new Thread(this);
            renderThread.start();
        }
    }

    /**
     * Fits the image inside the view and centres it. For a 1080x1920 view and a 500x1000 image,
     * scaleX is 2.16 and scaleY is 1.92, so the scale is 1.92. The image becomes 960x1920 on
     * screen, leaving 60 px of margin left and right and 0 above and below, and origWidth and
     * origHeight become 960 and 1920.
     */
    private void sizeInit() {
        float scale;

        float scaleX = _width / imgEntity.getWidth();
        float scaleY = _height / imgEntity.getHeight();
        scale = Math.min(scaleX, scaleY);
        // setScale replaces the whole matrix, which drops any earlier pan or zoom.
        matrix.setScale(scale, scale);

        float redundantYSpace = _height - (scale * imgEntity.getHeight());
        float redundantXSpace = _width - (scale * imgEntity.getWidth());
        redundantYSpace /= 2;
        redundantXSpace /= 2;

        matrix.postTranslate(redundantXSpace, redundantYSpace);

        origWidth = _width - 2 * redundantXSpace;
        origHeight = _height - 2 * redundantYSpace;

        // One tenth of the image width in pixels, so a 500 px wide image gives 50.
        maxScale = (imgEntity.getWidth() / 10f);
    }

    public void onResume() {
        restartGraphThread();
    }

    /**
     * Stops the loop and waits for it to finish. The exceptions are ignored so that a pause works
     * when no thread was ever started.
     */
    public void onPause() {
        running = false;
        try {
            renderThread.join();
        } catch (InterruptedException | NullPointerException e) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees every event first, so onScaleBegin can switch mode to ZOOM before this
        // switch runs.
        mScaleDetector.onTouchEvent(event);

        PointF curr = new PointF(event.getX(), event.getY());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                last.set(curr);
                start.set(last);
                mode = DRAG;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Panning begins only after the finger has moved more than 10 px on either
                    // axis. last stays put until then, so small moves add up instead of being
                    // lost.
                    if (Math.abs(event.getX() - last.x) > 10 || Math.abs(event.getY() - last.y) > 10) {
                        float deltaX = curr.x - last.x;
                        float deltaY = curr.y - last.y;
                        // Zero on an axis where the zoomed image fits inside the view, so only an
                        // axis that overflows can be dragged.
                        float fixTransX = getFixDragTrans(deltaX, _width, origWidth * saveScale);
                        float fixTransY = getFixDragTrans(deltaY, _height, origHeight * saveScale);
                        matrix.postTranslate(fixTransX, fixTransY);
                        fixTrans();
                        last.set(curr.x, curr.y);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                float xDiff = curr.x - start.x;
                float yDiff = curr.y - start.y;
                // A tap is sent only when the straight-line distance from the down point is at
                // most CLICK, and never for the last finger of a pinch, which left DRAG mode.
                if (mode == DRAG && !(CLICK < (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff))) {
                    conversionInPole(curr.x, curr.y);
                }
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
        }


        // Always consumes the event, so the whole gesture keeps reaching this listener.
        return true;
    }

    /**
     * Converts a view point into image pixels and reports it to the listener if one is set.
     */
    private void conversionInPole(float x, float y) {

        invertMatrix.set(matrix);

        invertMatrix.invert(invertMatrix);

        // The view's top-left and bottom-right corners, to be mapped into image space.
        float[] values = new float[4];
        values[0] = 0;
        values[1] = 0;
        values[2] = _width;
        values[3] = _height;


        invertMatrix.mapPoints(values);
        float transX = values[2] - values[0];
        float transY = values[3] - values[1];


        // Image pixels per view pixel. With scale 2 and a 60 px x offset, the corners map to -30
        // and 510, giving 540/1080 = 0.5, and a touch at x=260 becomes 260*0.5-30 = 100.
        float intX = transX / _width;
        float intY = transY / _height;


        // map touch coordinates into image coordinates through the inverted view matrix
        float bitmapX = x * intX + values[0];
        float bitmapY = y * intY + values[1];

        // The cast drops the fractional part of the image coordinate.
        int ix = (int) bitmapX;
        int iy = (int) bitmapY;

        if (pathViewClickListener != null) {
            pathViewClickListener.clickPoint(ix, iy);
        }

    }

    private float getFixDragTrans(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

    /**
     * Returns the shift that brings trans back into range. Content smaller than the view must stay
     * fully inside it, and larger content must cover it. For a 1000 px view and 1500 px content
     * the range is -500 to 0, so a trans of 100 returns -100 and -600 returns 100.
     */
    private float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    @Override
    public void run() {
        Rect dstRect = new Rect();
        long startTime = System.nanoTime();
        // Spins without drawing while the surface is not valid.
        while (running) {
            if (!holder.getSurface().isValid()) {
                continue;
            }
            // Seconds since the previous pass, passed to the graph together with the live matrix.
            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();

            // Render
            if (graph.present(matrix, deltaTime)) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.getClipBounds(dstRect);
                    // A null source rect draws the whole framebuffer, stretched to the canvas clip
                    // bounds.
                    canvas.drawBitmap(framebuffer, null, dstRect, null);
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }


    /**
     * Moves the view from one matrix to another by blending each of their nine values over the
     * given duration.
     */
    private class AnimateScrolToSearchNum extends ValueAnimator implements ValueAnimator.AnimatorUpdateListener, ValueAnimator.AnimatorListener {
        private float[] floatA = new float[9];
        private float[] floatB = new float[9];
        private float[] floatTmp = new float[9];

        private PathView pathView;

        public AnimateScrolToSearchNum(PathView pathView, Matrix matrixA, Matrix matrixB, long time) {
            this.pathView = pathView;
            setFloatValues(0f, 1f);
            setDuration(time);
            addUpdateListener(this);
            addListener(this);

            matrixA.getValues(floatA);
            matrixB.getValues(floatB);

        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();

            // Linear blend per entry. A scale going from 2 to 6 is 4 at value 0.5, and
            // translations move the same way.
            for (int i = 0; i < 9; i++) {
                floatTmp[i] = floatA[i] + (floatB[i] - floatA[i]) * value;
            }

            pathView.matrix.setValues(floatTmp);
            // saveScale is relative to the fit-center scale, which maps the image width onto
            // origWidth.
            saveScale = calcA1(matrix) * imgEntity.getWidth() / origWidth;
            pathView.invalidate();

        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d("lol", "End animation");
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Animates to the text of the first block that has the selected colour and is not yet
     * coloured. If no block matches, or no colour is selected, nothing happens.
     */
    public void runSearchScroll() {

        maxZoom = maxScale;

        _width2 = getWidth() / 2f;
        _height2 = getHeight() / 2f;

        for (ImgPathWrapper wrp : imgEntity.getBlocks()) {
            if (wrp.getTextRect() == null || selectColor == null || wrp.getColor() != selectColor.getColor())
                continue;
            if (!wrp.isColored()) {
                float zoom = 1;
                // Zooms so that the matrix scale ends at maxZoom. A current scale of 1.92 with a
                // maxZoom of 50 gives a factor of about 26. A scale already at or past maxZoom is
                // kept.
                if (calcA1(matrix) < maxZoom) {
                    zoom = maxZoom / calcA1(matrix);
                }


                RectF rect = new RectF();
                matrix.mapRect(rect, wrp.getTextRect());

                float addX = 0;
                // Both branches give _width2 - centerX, the shift that puts the text centre at the
                // view centre. A centre at 300 in a 1080 px view gives 240.
                if (rect.centerX() >= _width2)
                    addX = -(rect.centerX() - _width2);
                else
                    addX = _width2 - rect.centerX();

                float addY = 0;
                if (rect.centerY() >= _height2)
                    addY = -(rect.centerY() - _height2);
                else
                    addY = _height2 - rect.centerY();


                runAnimateToSearchNum(zoom, addX, addY, _width2, _height2, 1000);

                break;
            }
        }
    }

    /**
     * Returns the matrix's horizontal scale, which is value 0 of Android's 3x3 layout.
     */
    private float calcA1(Matrix matrix) {
        float[] floats = new float[9];
        matrix.getValues(floats);
        return floats[0];
    }


    /**
     * The translation is applied before the scale so that the target is already at centerX,
     * centerY when the scale about that point keeps it fixed. matrixCentr then closes any gap at
     * the view edges.
     */
    public void runAnimateToSearchNum(float scale, float addX, float addY, float centerX, float centerY, long animateTime) {
        Matrix startMatrix = new Matrix();
        startMatrix.reset();
        startMatrix.set(matrix);
        Matrix endMatrix = new Matrix();
        endMatrix.reset();
        endMatrix.set(matrix);
        endMatrix.postTranslate(addX, addY);
        endMatrix.postScale(scale, scale, centerX, centerY);
        matrixCentr(endMatrix);
        AnimateScrolToSearchNum anim = new AnimateScrolToSearchNum(this, startMatrix, endMatrix, animateTime);
        anim.start();
    }


    /**
     * Shifts the matrix so that the mapped image has no gap at a view edge. When both opposite
     * edges are inside the view, the right or bottom rule runs last and wins.
     */
    private void matrixCentr(Matrix matrix) {

        float addX = 0f;
        float addY = 0f;

        RectF drawableRect = new RectF();
        RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
        Matrix m = new Matrix();

        if (imgEntity != null)
            drawableRect.set(0, 0, imgEntity.getWidth(), imgEntity.getHeight());

        m.set(matrix);
        m.mapRect(drawableRect);

        if (drawableRect.left > viewRect.left)
            addX = -(drawableRect.left - viewRect.left);
        if (drawableRect.right < viewRect.right)
            addX = viewRect.right - drawableRect.right;
        if (drawableRect.top > viewRect.top)
            addY = -(drawableRect.top - viewRect.top);
        if (drawableRect.bottom < viewRect.bottom)
            addY = viewRect.bottom - drawableRect.bottom;


        matrix.postTranslate(addX, addY);
    }


    public void setImgEntity(ImgEntity imgEntity) {
        this.imgEntity = imgEntity;
    }


    /**
     * Forwards the colour to the graph as well, so the next frame uses it.
     */
    public void setSelectColor(ImgColor color) {
        this.selectColor = color;
        graph.setSelectColor(color);
        invalidate();
    }

    public void setPathViewClickListener(PathViewClickListener pathViewClickListener) {
        this.pathViewClickListener = pathViewClickListener;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Clamps saveScale to the range from minScale to maxScale and recomputes the factor so
            // that the product lands exactly on the bound. For a saveScale of 2.8, a factor of 1.2
            // and a maxScale of 3, saveScale becomes 3 and the factor becomes about 1.071.
            float mScaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            saveScale *= mScaleFactor;
            if (saveScale >= maxScale) {
                saveScale = maxScale;
                mScaleFactor = maxScale / origScale;
            } else if (saveScale <= minScale) {
                saveScale = minScale;
                mScaleFactor = minScale / origScale;
            }

            // While the zoomed image still fits the view on either axis, scaling is about the view
            // centre, which keeps it centred. Otherwise scaling is about the fingers' focus point.
            if (origWidth * saveScale <= _width || origHeight * saveScale <= _height)
                matrix.postScale(mScaleFactor, mScaleFactor, _width / 2, _height / 2);
            else
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());

            fixTrans();
            return true;
        }
    }

}
