package com.talmelin.fill.filib.lib.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Coloring progress of one picture: the block indexes in tap order and, per color id, the blocks
 * still left.
 */
public class SaveProgress implements Serializable {
    @SerializedName("step")
    private List<Integer> step = new ArrayList<>();

    @SerializedName("progress")
    private HashMap<Integer, Integer> progress = new HashMap<>();

    public List<Integer> getStep() {
        return step;
    }

    public HashMap<Integer, Integer> getProgress() {
        return progress;
    }
}
