/*
 * Shows a popup menu built from the menu resource id given to the constructor, anchored to
 * whatever view is passed to showMenu, and hands item clicks to an optional OnItemClick callback.
 * Each showMenu call builds a new PopupMenu and registers this object as its click listener.
 * hideButton only stores an item id, so it must be called before showMenu to affect the next
 * popup.
 */
package com.talmelin.fill.filib.lib;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BarMenu implements PopupMenu.OnMenuItemClickListener {
    private Context context;
    private int menuInflate;
    private PopupMenu popupMenu;
    /**
     * Zero means no item is hidden; it is read only when the next popup is built.
     */
    private int hideButtonId;
    private OnItemClick onItemClick = null;

    public BarMenu(Context context, int menu) {
        this.context = context;
        this.menuInflate = menu;
    }

    public void showMenu(View v) {
        popupMenu = new PopupMenu(context, v);
        popupMenu.inflate(menuInflate);
        // The item is looked up after inflate because it exists only once the menu resource has
        // been loaded.
        if (hideButtonId != 0) {
            MenuItem item = popupMenu.getMenu().findItem(hideButtonId);
            item.setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(this);

        // Force icons to show in the popup via the hidden MenuPopupHelper API
        try {
            Field mPopup = popupMenu.getClass().getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object menuPopupHelper = mPopup.get(popupMenu);
            Class<?> classPopupHelper = Class.forName("com.android.internal.view.menu.MenuPopupHelper");
            Method setForceIcons = classPopupHelper.getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceIcons.setAccessible(true);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.show();
    }

    public void hideButton(int id) {
        this.hideButtonId = id;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // With no callback set, the click is reported as not handled by returning false.
        if (onItemClick != null) {
            return onItemClick.onItemClick(item, item.getItemId());
        }
        return false;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemClick {
        boolean onItemClick(MenuItem item, int resId);
    }
}
