/*
 * Base fragment for the main screen's pages. newInstance builds any subclass by reflection and
 * sets the tag, callback and activity that subclasses read.
 */
package com.talmelin.pix.flib.ui.main;

import androidx.fragment.app.Fragment;

import com.talmelin.pix.flib.ui.BaseActivity;

/**
 * A page of the main screen for one tag.
 */
public class PlaceholderInstance extends Fragment {
    protected String tag;
    protected TagActivityCallBack tagActivityCallBack;
    protected BaseActivity baseActivity;

    public static PlaceholderInstance newInstance(Class<? extends PlaceholderInstance> page, String tag,
                                                  TagActivityCallBack tagActivityCallBack, BaseActivity baseActivity)
            throws IllegalAccessException, java.lang.InstantiationException {
        // Needs an accessible no-argument constructor in the page class; otherwise it throws one
        // of the declared exceptions.
        PlaceholderInstance fragment = page.newInstance();
        fragment.tag = tag;
        fragment.tagActivityCallBack = tagActivityCallBack;
        fragment.baseActivity = baseActivity;
        return fragment;
    }
}
