/*
 * Runs a looping share animation on a surface. A background thread colors the entity's blocks one
 * at a time in stepList order, holds the finished picture for sleep seconds, then starts over from
 * blank. ShareSurfaceGraph renders each frame into an RGB_565 bitmap the size of the view, which
 * is then copied to the surface. setImgEntity must be called before the surface appears, since
 * surfaceCreated hands the entity to the renderer and sizeInit reads its size; onPause and
 * onResume stop and restart the thread.
 */
package com.talmelin.fill.filib.ui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talmelin.fill.filib.lib.img.ImgEntity;

import java.util.List;

public class ShareView  extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    private Bitmap framebuffer;
    private Matrix matrix;
    private SurfaceHolder holder;
    private ShareSurfaceGraph graph;
    private Thread renderThread = null;
    /**
     * volatile, so the flag cleared on the UI thread is seen by the render loop.
     */
    volatile boolean running = false;
    private ImgEntity imgEntity;
    private List<Integer> stepList;
    /**
     * step and sleep are in seconds, matching the deltaTime computed in run.
     */
    private float step;
    private float sleep;
    /**
     * delta is shared by both states and reset on each switch between them.
     */
    private float delta;
    private int status;
    private int stepIndex;
    private final int STATUS_ANIMATE = 0;
    private final int STATUS_SLEEP = 1;
    private float _width;
    private float _height;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        delta = 0;
        initView(context);
    }

    public void initView(Context context) {
        holder = getHolder();
        holder.addCallback(this);
        graph = new ShareSurfaceGraph();
        matrix = new Matrix();
        status = STATUS_ANIMATE;
        stepIndex = 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        _width = getWidth();
        _height = getHeight();

        // With no size there is no framebuffer, so restartGraphThread starts no loop until one
        // exists.
        if (_width == 0 || _height == 0) return;

        framebuffer = Bitmap.createBitmap((int) _width , (int) _height, Bitmap.Config.RGB_565);
        graph.createCanvas(imgEntity, framebuffer);
        restartGraphThread();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        running = false;
        try {
            renderThread.join();
        } catch (InterruptedException | NullPointerException e) {
            // renderThread is null when the surface had no size, so no loop started.
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    private void restartGraphThread() {
        // Checking running keeps a second thread from starting when resume follows a loop that is
        // already going.
        if (!running && framebuffer != null) {
            sizeInit();
            running = true;
            renderThread = new Thread(this);
            renderThread.start();
        }
    }

    private void sizeInit() {
        // The fit scale keeps the whole image visible and centered: a 1000x500 view and a 200x200
        // image give min(5, 2.5) = 2.5, a 500x500 picture and a 250 pixel horizontal offset.
        float scale = Math.min(_width / imgEntity.getWidth(), _height / imgEntity.getHeight());

        matrix.setScale(scale, scale);
        float heightDiff = _height - (imgEntity.getHeight()* scale);
        float widthDiff = _width - (imgEntity.getWidth() * scale);
        matrix.postTranslate(widthDiff / 2, heightDiff / 2);

    }

    public void onResume() {
        restartGraphThread();
    }

    public void onPause() {
        running = false;
        try {
            renderThread.join();
        } catch (InterruptedException | NullPointerException e) {
        }
    }

    @Override
    public void run() {

        Rect dstRect = new Rect();
        long startTime = System.nanoTime();

        while (running) {
            // startTime is not updated while the surface is invalid, so the next deltaTime
            // includes the whole wait.
            if (!holder.getSurface().isValid()) continue;

            float deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();


            if (status == STATUS_ANIMATE) {
                stepAnimation(deltaTime);
            }
            else {
                sleep(deltaTime);
            }

            if (graph.present(matrix)) {

                Canvas canvas = holder.lockCanvas();

                if (canvas != null) {
                    canvas.getClipBounds(dstRect);
                    // A null source rectangle stretches the whole framebuffer over the canvas clip
                    // bounds.
                    canvas.drawBitmap(framebuffer, null, dstRect, null);
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    private void stepAnimation(float deltaTime) {
        delta += deltaTime;
        // Blocks change at most once per step seconds, whatever the frame rate.
        if (delta < step) return;
        delta = 0;

        if (stepList == null) return;

        // Blocks before index stepIndex are colored and the rest are not. stepIndex runs from 0 to
        // size, giving size+1 frames from all uncolored to all colored.
        for (int i = 0; i < stepList.size(); i++) {
            int blockId = stepList.get(i);
            if (stepIndex <= i) {
                imgEntity.getBlocks().get(blockId).setColored(false);
            }
            else {
                imgEntity.getBlocks().get(blockId).setColored(true);

            }
        }

        // The frame where stepIndex equals size shows every block colored; after it the loop
        // sleeps, and the next animate step shows all blocks uncolored again.
        if (stepIndex >= stepList.size()) {
            status = STATUS_SLEEP;
            stepIndex = 0;
        }
        else {
            stepIndex++;
        }
    }

    private void sleep(float deltaTime) {

        delta += deltaTime;
        if (delta >= sleep) {
            status = STATUS_ANIMATE;
            delta = 0;
        }
    }

    public void setImgEntity(ImgEntity imgEntity) {
        this.imgEntity = imgEntity;
    }

    public void setStepList(List<Integer> stepList) {
        this.stepList = stepList;
    }

    public void setStep(float step) {
        this.step = step;
    }

    public void setSleep(float sleep) {
        this.sleep = sleep;
    }

}
