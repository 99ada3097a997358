/*
 * Shows an ImgEntity on a SurfaceView and replays its colouring on a background render thread.
 * When the surface has a non-zero size, surfaceCreated allocates an RGB_565 framebuffer, binds it
 * with the entity to a ShareSurfaceGraph and starts the thread. run alternates between stepping
 * through stepList, which reveals the listed blocks one more at a time, and a pause. Each frame is
 * rendered into the framebuffer and copied to the surface. onPause or surface destruction clears
 * the volatile running flag and joins the thread.
 */
package com.talmelin.pix.flib.ui.ux.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talmelin.fill.filib.lib.img.ImgEntity;
import com.talmelin.fill.filib.lib.img.ImgPathWrapper;

import java.util.List;

public class ShareView extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    private Bitmap framebuffer;

    private SurfaceHolder holder;
    private ShareSurfaceGraph graph;

    private Thread renderThread = null;
    /**
     * Written on the UI thread and read by the render loop, hence volatile.
     */
    volatile boolean running = false;

    private ImgEntity imgEntity;

    private float _width;
    private float _height;

    private float step;
    private List<Integer> stepList;
    private Matrix matrix;
    private int stepIndex;

    /**
     * status, delta and stepIndex are only touched by the render thread once it runs.
     */
    private final int STATUS_ANIMATE = 0;
    private final int STATUS_SLEEP = 1;

    private int status;
    private float sleep;
    private float delta = 0.0f;

    public ShareView(Context context) {
        this(context, null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
    public void surfaceCreated(SurfaceHolder holder) {
        _width = getWidth();
        _height = getHeight();
        // With no size there is no framebuffer, so restartGraphThread does nothing until a later
        // surfaceCreated.
        if (_width == 0 || _height == 0) {
            return;
        }

        framebuffer = Bitmap.createBitmap((int) _width, (int) _height, Bitmap.Config.RGB_565);
        // setImgEntity must already have been called; sizeInit dereferences the entity.
        graph.createCanvas(imgEntity, framebuffer);

        restartGraphThread();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        running = false;
        try {
            renderThread.join();
        } catch (InterruptedException | NullPointerException ignored) {
            // renderThread is null when the surface had no size, so no loop started.
        }
    }

    private void restartGraphThread() {
        // Does nothing while a thread is running, so onResume after surfaceCreated starts no
        // second loop.
        if (!running && framebuffer != null) {
            sizeInit();
            running = true;
            renderThread = new Thread(this);
            renderThread.start();
        }
    }

    /**
     * Fits the image inside the view and centres it. For a 1080x1920 view and a 500x1000 image,
     * the scale is min(2.16, 1.92) = 1.92, the image becomes 960x1920, and the matrix is
     * translated by (60, 0).
     */
    private void sizeInit() {
        float scalePix = Math.min(_width / imgEntity.getWidth(), _height / imgEntity.getHeight());
        matrix.setScale(scalePix, scalePix);
        float dy = _height - scalePix * imgEntity.getHeight();
        float dx = _width - scalePix * imgEntity.getWidth();
        matrix.postTranslate(dx / 2, dy / 2);
    }

    public void onResume() {
        restartGraphThread();
    }

    public void onPause() {
        running = false;
        try {
            renderThread.join();
        } catch (InterruptedException | NullPointerException ignored) {
        }
    }

    @Override
    public void run() {
        Rect dstRect = new Rect();
        float deltaTime;

        long startTime = System.nanoTime();
        while (running) {
            // Spins without sleeping until the surface becomes valid or running is cleared.
            if (!holder.getSurface().isValid()) continue;

            // Elapsed seconds since the previous iteration, feeding the animation and pause
            // timers.
            deltaTime = (System.nanoTime() - startTime) / 1000000000.0f;
            startTime = System.nanoTime();

            if (status == STATUS_ANIMATE) {
                stepAnimation(deltaTime);
            } else {
                sleep(deltaTime);
            }


            if (graph.present(matrix)) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.getClipBounds(dstRect);
                    // Stretches the whole framebuffer onto the surface's clip bounds.
                    canvas.drawBitmap(framebuffer, null, dstRect, null);
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }

    /**
     * Acts once per step seconds. Entries of stepList before position stepIndex are coloured, the
     * rest uncoloured. With 3 entries, stepIndex goes 0, 1, 2, 3, showing 0 to 3 blocks. At 3 the
     * loop switches to the pause and resets stepIndex to 0, so the next step clears all listed
     * blocks. A null stepList still resets delta, but nothing changes.
     */
    private void stepAnimation(float deltaTime) {
        delta += deltaTime;
        if (delta < step) {
            return;
        }
        delta = 0;
        if (stepList == null) return;
        for (int i = 0; i < stepList.size(); i++) {
            int index = stepList.get(i);

            if (stepIndex <= i) {
                imgEntity.getBlocks().get(index).setColored(false);
            } else {
                imgEntity.getBlocks().get(index).setColored(true);
            }
        }
        if (stepIndex >= stepList.size()) {
            status = STATUS_SLEEP;
            stepIndex = 0;
        } else {
            stepIndex++;
        }
    }

    /**
     * After sleep seconds, returns to animation mode and restarts the step timer.
     */
    private void sleep(float deltaTime) {
        delta += deltaTime;
        if (delta < sleep) {
            return;
        }
        status = STATUS_ANIMATE;
        delta = 0;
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
