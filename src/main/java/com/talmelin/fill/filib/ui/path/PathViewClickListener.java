package com.talmelin.fill.filib.ui.path;

/**
 * Receives a tap on PathView in picture coordinates.
 */
public interface PathViewClickListener {
    void clickPoint(Integer x, Integer y);
}
