package com.talmelin.pix.flib.ui.main;

import android.view.View;

/**
 * Taps and long presses on a cell of a page's grid, by position.
 */
public interface ItemClickListener {
    void onItemClick(View v, int position);

    boolean onLongClick(View v, int position);
}
