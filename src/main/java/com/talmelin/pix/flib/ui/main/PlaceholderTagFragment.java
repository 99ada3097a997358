/*
 * Shows a tag's pictures in a two-column grid that is read again from ItemDb on each resume.
 * Subclasses change the rows through readItems and the cell binding through createAdapter. items
 * is the list the adapter shows, so onResume refills it in place and notifies the adapter instead
 * of replacing the list.
 */
package com.talmelin.pix.flib.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.fill.filib.lib.dto.ImgItem;
import com.talmelin.fill.filib.ui.main.RVAdapter;
import com.talmelin.pix.flib.R;
import com.talmelin.pix.flib.libb.db.ItemDb;
import com.talmelin.pix.flib.libb.model.ItemImg;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of one tag: its pictures in a two-column grid. A tap asks the main screen to open one.
 */
public class PlaceholderTagFragment extends PlaceholderInstance implements RVAdapter.ItemClickListener {

    protected List<ImgItem> items = new ArrayList<>();
    private RVAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tag_fragment_main, container, false);
        RecyclerView rv = rootView.findViewById(R.id.item_recycler_view);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter is created here, so onResume depends on onCreateView having run first.
        adapter = createAdapter();
        adapter.setmClickListener(this);
        rv.setAdapter(adapter);
        return rootView;
    }

    protected RVAdapter createAdapter() {
        return new RVAdapter(items, getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume: a purchase or a new catalog may have changed the list.
        ItemDb itemDb = new ItemDb(getContext());
        // Clearing and refilling, rather than assigning a new list, keeps the adapter pointing at
        // the same items.
        items.clear();
        items.addAll(readItems(itemDb));
        itemDb.close();
        adapter.setSku(baseActivity.billingValue.isSKU());
        adapter.notifyDataSetChanged();
    }

    protected List<ImgItem> readItems(ItemDb itemDb) {
        return toImgItems(itemDb.getAllFromTag(tag));
    }

    /**
     * The pictures as the fill screens take them.
     */
    protected static ArrayList<ImgItem> toImgItems(List<ItemImg> images) {
        // Copies only name, file and vip; the other ItemImg fields are not carried over.
        ArrayList<ImgItem> list = new ArrayList<>();
        for (ItemImg img : images) {
            ImgItem item = new ImgItem();
            item.name = img.name;
            item.file = img.file;
            item.vip = img.vip;
            list.add(item);
        }
        return list;
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes items, the same list the adapter binds.
        tagActivityCallBack.openImg(items.get(position));
    }

    @Override
    public boolean onLongClick(View v, int position) {
        return false;
    }
}
