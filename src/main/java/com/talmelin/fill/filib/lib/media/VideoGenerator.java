/*
 * Draws a green area onto a codec input surface and records the encoder output into an MP4 file.
 * run calls prepare once, repeats encode while running, calls encode once more, and always ends in
 * release. encode keeps posting frames and draining output. While running it returns only at end
 * of stream, and after a stop it returns once the encoder has nothing ready.
 */
package com.talmelin.fill.filib.lib.media;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records 1280x720 AVC at 30 fps on its own thread. Call setRunning(true) before start(), or run()
 * only signals end of stream and releases. setRunning(false) from another thread stops it, hence
 * volatile.
 */
public class VideoGenerator extends Thread {


    private MediaCodec.BufferInfo mBufferInfo;
    private MediaCodec mEncoder;
    private Surface mSurface;
    private MediaMuxer mediaMuxer;

    private int us;
    /**
     * Each dequeue waits up to 10 ms; while stopped, one empty wait ends the current encode pass.
     */
    final long mTimeoutUsec;
    private boolean isMuxerStarted;
    private int mTrackIndex = -1;
    private String file;

    volatile boolean mRunning;

    public VideoGenerator(String file) {
        this.file = file;
        mBufferInfo = new MediaCodec.BufferInfo();
        mTimeoutUsec = 10000;
        isMuxerStarted = false;
    }

    public void setRunning(boolean running) {
        mRunning = running;
    }

    @Override
    public void run() {
        try {
            prepare(file);
            // A pass started while running keeps draining until a dequeue times out after the
            // stop, and only the next pass sees mRunning false at its start.
            while (mRunning) {
                encode();
            }
            // Entered once more after a stop, to signal end of stream and drain the last frames.
            encode();
        }catch (IOException e){
            e.printStackTrace();
        } finally {
            try {
                release();
            }catch (IllegalStateException | NullPointerException e) {
                // A failed prepare leaves the encoder, surface or muxer null.
                e.printStackTrace();
            }
        }
    }

    void prepare(final String file) throws IOException {
        // Surface input color format lets the encoder take frames drawn through the Surface rather
        // than filled buffers.
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 3000000);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        mediaMuxer = new MediaMuxer(file,
                MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        mEncoder.configure(mediaFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);
        mSurface = mEncoder.createInputSurface();
        mEncoder.start();
    }

    /**
     * The track index set on format change is kept in a field, so it stays valid when run enters
     * this again after a stop.
     */
    void encode() {

        // Signalled once by a pass that begins while stopped, which then drains until the
        // end-of-stream buffer or a timeout.
        if (!mRunning) {
            mEncoder.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();

        while (true) {

            Canvas surfaceCanvas = mSurface.lockCanvas(new Rect(0, 0, 100, 100));

            surfaceCanvas.drawColor(Color.GREEN);

            mSurface.unlockCanvasAndPost(surfaceCanvas);

            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo,
                    mTimeoutUsec);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // While running, a timeout just posts another frame; once stopped, it ends the
                // pass even if end of stream has not arrived.
                if (mRunning) {
                    continue;
                } else {
                    break;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

                // The muxer can start only after its track is added, and adding it needs the
                // encoder's actual output format.
                MediaFormat mediaFormat = mEncoder.getOutputFormat();
                mTrackIndex = mediaMuxer.addTrack(mediaFormat);
                mediaMuxer.start();
                Log.d("lol", "this.mediaMuxer.start()");
                isMuxerStarted = true;

            } else if (encoderStatus < 0) {

            } else {

                Log.d("lol", "Status XZ");

                ByteBuffer encoderOutputBuffer = encoderOutputBuffers[encoderStatus];

                // Position and limit bound the buffer to this sample so the muxer reads only its
                // bytes.
                encoderOutputBuffer.position(mBufferInfo.offset);
                encoderOutputBuffer.limit(mBufferInfo.offset + mBufferInfo.size);

                // Codec config data already reaches the muxer through the output format.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
                    mediaMuxer.writeSampleData(mTrackIndex, encoderOutputBuffer, mBufferInfo);


                mEncoder.releaseOutputBuffer(encoderStatus, false);

                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM) {
                    break;
                }
            }
        }
    }

    void release() {
        mEncoder.stop();
        mEncoder.release();
        mSurface.release();
        // Stopping a muxer that never started throws, so it is stopped only after a format change
        // has started it.
        if (isMuxerStarted) {
            mediaMuxer.stop();
        }
        mediaMuxer.release();
    }

}
