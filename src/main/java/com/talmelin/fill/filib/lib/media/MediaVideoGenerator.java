/*
 * Encodes frames posted to a codec input surface into an AVC track in an MP4 file. mkVideo
 * configures the encoder and muxer, then loops: it posts one canvas, pulls at most one encoded
 * buffer, starts the muxer once the output format is known, and writes samples with timestamps it
 * assigns itself. The loop ends when setOutputDone is called or, in style 2, after the frame count
 * for the requested duration. Only style 2 stops and releases the codec, surface and muxer.
 */
package com.talmelin.fill.filib.lib.media;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import com.talmelin.fill.filib.lib.IMediaVideoListener;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaVideoGenerator {

    private static final String TAG = MediaVideoGenerator.class.getSimpleName();
    private boolean isCodecStarted;
    private boolean isMuxerStarted;

    private MediaCodec mEncoder;

    private static final String OUTPUT_MIME = "video/avc";
    private static final int TIMEOUT_USEC = 20000;

    private int bitrate = 2500000;
    private int frameRate = 30;
    /**
     * Key frame interval in seconds, so the encoder is asked for a sync frame about once per
     * second.
     */
    private int keyFrameInternal = 1;
    private long presentationTimeUs;

    private MediaMuxer mediaMuxer;

    private boolean outputDone;
    private int nbEncoded = 0;
    private int finishStyle;
    /**
     * Timestamp step per written sample: 1000000 / 30 = 33333 µs. It is computed once at
     * construction, so setFrameRate leaves it unchanged and only setUs alters it.
     */
    private int us = 1000000 / frameRate;


    public void setUs(int us) {
        this.us = us;
    }

    /**
     * Style 2 enables the frame-count stop and the cleanup in mkVideo; with other values the loop
     * ends only through setOutputDone.
     */
    public MediaVideoGenerator(IMediaVideoListener mediaFrameListener, int style) {
        nbEncoded = 0;
        finishStyle = style;
    }


    public void mkVideo(
                        final float mVideoDuration,
                        final int mVideoWidth,
                        final int mVideoHeight,
                        String mVideoSavedPath
    ) throws IOException {

        // E.g. 2.5 s at 30 fps gives 75 frames. The cast truncates, so under 1/30 s gives 0, and
        // style 2 then stops after the first frame.
        int nbEncodedFrame = (int)(mVideoDuration*frameRate);
        isMuxerStarted = false;

        mediaMuxer = new MediaMuxer(mVideoSavedPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mEncoder = MediaCodec.createEncoderByType(OUTPUT_MIME);

        final MediaFormat VideoFormat = MediaFormat.createVideoFormat(
                OUTPUT_MIME,
                mVideoWidth,
                mVideoHeight
        );


        VideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        VideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        VideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        );
        VideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInternal);

        // A configure failure is logged and passed on, before createInputSurface could hide it.
        try {
            mEncoder.configure(VideoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            throw e;
        }
        // The surface must be created after configure and before start, as MediaCodec requires for
        // surface input.
        Surface surface = mEncoder.createInputSurface();
        mEncoder.start();
        isCodecStarted = true;
        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int videoTrackIndex = -1;

        while (!outputDone) {

            // Nothing is drawn, so each pass posts the locked canvas unchanged as a new input
            // frame, one per dequeue attempt.
            final Canvas canvas = surface.lockCanvas(new Rect(0, 0, mVideoWidth, mVideoHeight));
            surface.unlockCanvasAndPost(canvas);

            int encoderIndex = mEncoder.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            // No output arrived within the 20 ms timeout, so the loop just posts another frame.
            if (encoderIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {

                //nop

            } else if (encoderIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = mEncoder.getOutputBuffers();

            } else if (encoderIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // addTrack is valid only before the muxer starts, so a second format change cannot
                // be handled.
                if (isMuxerStarted) {
                    throwException("format changed twice");
                }
                MediaFormat newFormat = mEncoder.getOutputFormat();
                videoTrackIndex = mediaMuxer.addTrack(newFormat);
                mediaMuxer.start();
                isMuxerStarted = true;
            } else if (encoderIndex < 0) {

                throwException("unexpected result from encoder.dequeueOutputBuffer: " + encoderIndex);
            } else {

                ByteBuffer encodedData = encoderOutputBuffers[encoderIndex];
                if (encodedData == null) {
                    throwException("encoderOutputBuffer " + encoderIndex + " was null");
                }

                // Config data reaches the muxer through the output format, so its size is zeroed
                // to skip writing it and keep it out of the frame count.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    bufferInfo.size = 0;
                }

                if (bufferInfo.size != 0) {
                    if (!isMuxerStarted) {
                        throwException("media muxer hasn't started");
                    }
                    // E.g. the first written sample gets 33333 µs and the third 99999, whatever
                    // timestamps the encoder produced. The sum is not reset by mkVideo.
                    presentationTimeUs += us;
                    bufferInfo.presentationTimeUs = presentationTimeUs;

                    if (videoTrackIndex == -1) {
                        throwException("media video track not set yet");
                    }
                    mediaMuxer.writeSampleData(videoTrackIndex, encodedData, bufferInfo);
                    nbEncoded++;
                    // E.g. with 75 frames wanted, the 75th written sample ends the loop, and
                    // buffers still queued in the encoder are not drained.
                    if (finishStyle == 2 && nbEncoded >= nbEncodedFrame){
                        Log.v("testing", "nu "+nbEncodedFrame);
                        outputDone = true;
                    }
                }
                // Each output buffer is returned to the encoder, or it runs out of output buffers
                // and stalls.
                mEncoder.releaseOutputBuffer(encoderIndex, false);
            }
        }

        // The surface, encoder and muxer are released in that order, each guarded by its started
        // flag.
        if(finishStyle == 2){
            surface.release();



            if (mEncoder != null) {
                if (isCodecStarted) {
                    mEncoder.stop();
                }
                mEncoder.release();
            }

            if (mediaMuxer != null) {

                if (isMuxerStarted) {
                    mediaMuxer.stop();
                }
                mediaMuxer.release();
            }


        }
    }





    public int getNbEncoded() {
        return nbEncoded;
    }

    private static long computePresentationTime(int frameIndex, int frameRate) {
        return frameIndex * 1000000 / frameRate;
    }

    private static void throwException(String exp) {
        throw new RuntimeException(exp);
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setOutputDone(boolean outputDone) {
        this.outputDone = outputDone;
    }
}
