package com.talmelin.pix.flib.ui.main;

import com.talmelin.fill.filib.lib.dto.ImgItem;

/**
 * What a page asks of the main screen: open a category, or open a picture to color.
 */
public interface TagActivityCallBack {
    void openCat(ImgItem cat);

    void openImg(ImgItem img);
}
