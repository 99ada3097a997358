/*
 * Turns an SvgEntityN, whose paths are path strings, into an ImgEntity of drawable paths and
 * renders it to bitmaps. compileWrapper parses each line and block path through ParserUtils and
 * PathConverter, numbers each distinct block color and counts blocks per color. Both
 * getPreviewBitmap overloads draw on a white RGB_565 canvas; the ImgEntity one fills blocks first
 * and draws black lines last so outlines stay on top.
 */
package com.talmelin.fill.filib.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.talmelin.fill.filib.lib.dto.SvgEntityN;
import com.talmelin.fill.filib.lib.dto.SvgPath;
import com.talmelin.fill.filib.lib.img.ImgColor;
import com.talmelin.fill.filib.lib.img.ImgEntity;
import com.talmelin.fill.filib.lib.img.ImgPathWrapper;
import com.talmelin.fill.filib.lib.svg.ParserUtils;
import com.talmelin.fill.filib.lib.svg.PathConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JsonSVG {

    private final String TAG = "lol";

    /**
     * Lines are always converted; with plainContours true the blocks, palette and counts are
     * skipped. Palette ids start at 1 in order of first appearance: block colors red, blue, red
     * give ids 1, 2, 1, two palette entries and counts {1=2, 2=1}.
     */
    public ImgEntity compileWrapper(SvgEntityN entity, Boolean plainContours) {
        List<ImgColor> politra = new ArrayList<>();
        HashMap<Integer, Integer> int2colors = new HashMap<>();
        HashMap<Integer, Integer> colors2id = new HashMap<>();

        ImgEntity ie = new ImgEntity();
        ie.setWidth(entity.width);
        ie.setHeight(entity.height);
        //Lines
        for(SvgPath s : entity.lines){
            ImgPathWrapper iw = new ImgPathWrapper();
            iw.setPath(new PathConverter(ParserUtils.parsePath(s.path)).getPath());
            ie.getLines().add(iw);
        }

        if(plainContours) {
            return ie;
        }

        //BLOCKS
        for(SvgPath s : entity.blocks){
            ImgPathWrapper iw = new ImgPathWrapper();
            iw.setPath(new PathConverter(ParserUtils.parsePath(s.path)).getPath());
            iw.setColor(s.color);
            iw.setTextX(s.textX);
            iw.setTextY(s.textY);
            iw.setFontSize(s.fontSize);
            // Blocks start uncolored; the ImgEntity preview skips uncolored blocks unless
            // isColorful is set.
            iw.setColored(false);
            Integer colorId = colors2id.get(s.color);
            if(colorId == null){
                // After the add, politra.size() equals colorId, so colors2id stores the same id
                // given to the block.
                colorId = politra.size()+1;
                politra.add(new ImgColor(colorId, s.color));
                colors2id.put(s.color, politra.size());
            }
            iw.setColorId(colorId);
            ie.getBlocks().add(iw);
            if(int2colors.get(colorId) == null){
                int2colors.put(colorId, 1);
            } else {
                int2colors.put(colorId, int2colors.get(colorId)+1);
            }
        }

        ie.setProgressColoring(int2colors);
        ie.setPolitra(politra);
        return ie;
    }

    /**
     * Draws only the contour lines, in black, at the entity's own size.
     */
    public Bitmap getPreviewBitmap(SvgEntityN entity) {
        ImgEntity ie = compileWrapper(entity, true);

        Paint black = new Paint();
        black.setDither(true);
        black.setAntiAlias(true);
        black.setFilterBitmap(true);
        black.setColor(Color.BLACK);
        black.setStyle(Paint.Style.FILL);

        Bitmap bitmap = Bitmap.createBitmap(ie.getWidth(), ie.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawColor(Color.argb(255, 255, 255, 255));
        for(ImgPathWrapper iw : ie.getLines()){
            canvas.drawPath(iw.getPath(), black);
        }

        return bitmap;
    }

    public Bitmap getPreviewBitmap(ImgEntity ie, boolean isColorful) {
        Paint black = new Paint();
        black.setDither(true);
        black.setAntiAlias(true);
        black.setFilterBitmap(true);
        black.setStyle(Paint.Style.FILL);

        int w = ie.getWidth();
        int h = ie.getHeight();
        Matrix m = new Matrix();
        // Full-color previews are drawn at double size through the canvas matrix: a 300 by 200
        // entity gives a 600 by 400 bitmap while paths keep their coordinates.
        if(isColorful){
            w *= 2;
            h *= 2;
            m.setScale(2, 2);
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.setMatrix(m);

        canvas.drawColor(Color.argb(255, 255, 255, 255));
        for(ImgPathWrapper iw : ie.getBlocks()){
            // One Paint is reused, so its color is set before each block and reset to black for
            // the lines.
            if(!iw.isColored() && !isColorful) continue;
            black.setColor(iw.getColor());
            canvas.drawPath(iw.getPath(), black);
        }
        black.setColor(Color.BLACK);
        for(ImgPathWrapper iw : ie.getLines()){
            canvas.drawPath(iw.getPath(), black);
        }

        return bitmap;
    }
}
