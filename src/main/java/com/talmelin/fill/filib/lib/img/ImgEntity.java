/*
 * Holds one parsed picture: block and line paths, a color lookup by integer key, a palette list,
 * per-key coloring progress, and the picture size. The palette and progress setters merge into the
 * existing collections, while the blocks, lines and color map setters replace them. All getters
 * return the live collections.
 */
package com.talmelin.fill.filib.lib.img;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgEntity {
    private List<ImgPathWrapper> blocks = new ArrayList<>();
    private List<ImgPathWrapper> lines = new ArrayList<>();
    private HashMap<Integer, ImgColor> colorMap = new HashMap<>();
    private List<ImgColor> politra = new ArrayList<>();
    private HashMap<Integer, Integer> progressColoring = new HashMap<>();

    /**
     * Appends rather than replaces, so calling it twice doubles the palette; a null list throws
     * from addAll.
     */
    public void setPolitra(List<ImgColor> politra) {
        this.politra.addAll(politra);
    }

    /**
     * Merges into the current map, and a key already present takes the new value.
     */
    public void setProgressColoring(HashMap<Integer, Integer> progressColoring) {
        this.progressColoring.putAll(progressColoring);
    }

    public HashMap<Integer, Integer> getProgressColoring() {
        return progressColoring;
    }

    public List<ImgColor> getPolitra() {
        return politra;
    }

    private int width;
    private int height;


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<ImgPathWrapper> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<ImgPathWrapper> blocks) {
        this.blocks = blocks;
    }

    public List<ImgPathWrapper> getLines() {
        return lines;
    }

    public void setLines(List<ImgPathWrapper> lines) {
        this.lines = lines;
    }

    public HashMap<Integer, ImgColor> getColorMap() {
        return colorMap;
    }

    public void setColorMap(HashMap<Integer, ImgColor> colorMap) {
        this.colorMap = colorMap;
    }
}
