/*
 * Supplies one page per tag to a view pager, picking the fragment class from the tag's value and
 * titling each page with its name. The tag list is held by reference, so getCount, getItem and
 * getPageTitle all index the same list. The adapter also remembers which fragment the pager last
 * made primary so callers can reach the visible page.
 */
package com.talmelin.pix.flib.ui.main;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talmelin.pix.flib.libb.model.ItemTag;
import com.talmelin.pix.flib.ui.BaseActivity;

import java.util.List;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private List<ItemTag> tags;
    private PlaceholderInstance mCurrentFragment;
    private TagActivityCallBack tagActivityCallBack;
    private BaseActivity baseActivity;

    public SectionsPagerAdapter(BaseActivity context, FragmentManager fm, List<ItemTag> tagList, TagActivityCallBack tagActivityCallBack) {
        super(fm);
        // Only the application context is kept in mContext, while baseActivity keeps the activity
        // itself for the fragments.
        mContext = context.getApplicationContext();
        baseActivity = context;
        tags = tagList;
        this.tagActivityCallBack = tagActivityCallBack;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        ItemTag tag = tags.get(position);
        try {
           // The tag value "all" gets the all-items page and "ads" the ads page; any other value
           // gets a tag page.
           if (tag.tag.equals("all")) {
                return PlaceholderAllFragment.newInstance(PlaceholderAllFragment.class, tag.tag, tagActivityCallBack, baseActivity);
            }
            if (tag.tag.equals("ads")) {
                return PlaceholderAdsFragment.newInstance(PlaceholderAdsFragment.class, tag.tag, tagActivityCallBack, baseActivity);
            }
            return PlaceholderTagFragment.newInstance(PlaceholderTagFragment.class, tag.tag, tagActivityCallBack, baseActivity);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        // Reached only when newInstance throws one of the two caught exceptions, so the pager gets
        // null for that page.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ItemTag tag = tags.get(position);
        return tag.name;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (mCurrentFragment != object) {
            mCurrentFragment = ((PlaceholderInstance) object);
        }
        super.setPrimaryItem(container, position, object);

    }

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public PlaceholderInstance getCurrentFragment() {
        return mCurrentFragment;
    }
}
