/*
 * Worker thread that prepares to render a picture into an MP4 named after the item inside the
 * given folder. run builds the target file and a listener that forwards success and errors to the
 * ICreateVideo callback. It then creates a MediaVideoGenerator in style 2, which stops after a
 * frame count, and deletes any existing file at that path. Progress and frame events are dropped.
 */
package com.talmelin.fill.filib.lib.media;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.talmelin.fill.filib.lib.IMediaVideoListener;
import com.talmelin.fill.filib.lib.dto.ImgItem;
import com.talmelin.fill.filib.lib.img.ImgEntity;
import com.talmelin.fill.filib.ui.share.ICreateVideo;

import java.io.File;
import java.util.List;

public class CreateVideo extends Thread{


    private final ImgItem imgItem;

    private final List<Integer> step;
    private final ICreateVideo iCreateVideo;

    private final ImgEntity imgEntity;

    int ii = 0;
    Paint paint;
    private final String pathFile;


    public CreateVideo(final ImgItem imgItem,
                       final ImgEntity imgParser,
                       final List<Integer> step,
                       final String pathFile,
                       final ICreateVideo iCreateVideo){
        this.imgEntity = imgParser;
        this.imgItem = imgItem;
        this.step = step;
        this.pathFile = pathFile;
        this.iCreateVideo = iCreateVideo;
    }

    @Override
    public void run() {
        super.run();
        // E.g. pathFile "out" and name "cat" give out/cat.mp4; a null name yields null.mp4 through
        // string concatenation.
        File createVideoFile = new File(pathFile+File.separator+imgItem.name+".mp4");
        final IMediaVideoListener iMediaVideoListener = new IMediaVideoListener() {
            @Override
            public void onSuccess() {
                iCreateVideo.onSuccess();
            }

            @Override
            public void onError(String message) {
                iCreateVideo.onError(message);
            }

            @Override
            public void onProgressChange(String message) {

            }

            @Override
            public void onFrameGenerate(final Canvas canvas) {

            }
        };
        final MediaVideoGenerator mediaVideoGenerator = new MediaVideoGenerator(iMediaVideoListener,2);
        if(createVideoFile.exists()){
            // The delete result is ignored, so a file that cannot be removed stays without any
            // error reaching the callback.
            createVideoFile.delete();
        }
    }
}
