/*
 * Tracks coloring progress per color id and keeps each id's swatch view in step with it.
 * setColorMap fixes the id order, and setProgress stores each id's count as both remaining and
 * total. addCircleView must come after setProgress because it reads both maps. getNextColor picks
 * the first id in that order with work left, and decColorId counts one unit down and shrinks or
 * hides the matching view.
 */
package com.talmelin.fill.filib.ui.path.v;

import android.util.Log;
import android.view.View;

import com.talmelin.fill.filib.lib.img.ImgColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ColorLauncher {

    private HashMap<Integer, ImgColor> colorObj = new HashMap<Integer, ImgColor>();
    private HashMap<Integer, CCView> circleView = new HashMap<Integer, CCView>();
    private HashMap<Integer, Integer> progress = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> progressTotal = new HashMap<Integer, Integer>();
    private List<Integer> colorIds = new ArrayList<Integer>();

    public void setColorMap(List<ImgColor> map) {
        colorObj.clear();
        colorIds.clear();
        for (ImgColor color : map) {
            colorObj.put(color.getColorId(), color);
            colorIds.add(color.getColorId());
        }
    }

    public void setProgress(HashMap<Integer, Integer> map) {
        progress.clear();
        progressTotal.clear();

        for (Integer k : map.keySet()) {
            progress.put(k, map.get(k));
            progressTotal.put(k, map.get(k));
        }
    }

    public ImgColor getNextColor() {

        for (Integer colorId : colorIds) {
            // Every id in colorIds needs a progress entry, since a missing one makes this unboxing
            // throw.
            if (progress.get(colorId) == 0) continue;

            if (circleView.get(colorId) != null) {

                circleView.get(colorId).setActive(true);
                circleView.get(colorId).invalidate();
            }

            Log.d("lol", "Next color: " + colorId);
            return colorObj.get(colorId);
        }
        // Null is returned only when every listed id has reached zero.
        return null;
    }

    public void addCircleView(Integer colorId, CCView v) {

        int count = progress.get(colorId);
        // Passes the remaining share as a percent: a total of 20 with 5 left gives 100/20*5 = 25.
        v.setColoredBlock((int) (100f / progressTotal.get(colorId) * count));
        if (count == 0) {
            v.setVisibility(View.GONE);
        }
        circleView.put(colorId, v);
    }

    public void noActiveAllView() {
        for (Integer k : circleView.keySet()) {
            circleView.get(k).setActive(false);
        }
    }

    /**
     * With noView true only the count changes and the result is true; otherwise the id must have a
     * registered view, which is updated and hidden at zero, the only case that returns false.
     */
    public boolean decColorId(Integer colorId, Boolean noView) {

        int count = progress.get(colorId) - 1;
        progress.put(colorId, count);

        if (noView) {
            return true;
        }

        CCView cc = circleView.get(colorId);
        cc.setColoredBlock((int) (100f / progressTotal.get(colorId) * count));
        cc.invalidate();

        if (count == 0) {
            cc.setVisibility(View.GONE);
            return false;
        }

        return true;
    }

    public ImgColor getColorObj(Integer colorId) {
        return colorObj.get(colorId);
    }

    public List<Integer> getColorIds() {
        return colorIds;
    }

    public HashMap<Integer, Integer> getProgress() {
        return progress;
    }
}
