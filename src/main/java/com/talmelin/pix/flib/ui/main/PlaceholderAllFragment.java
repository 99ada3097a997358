package com.talmelin.pix.flib.ui.main;

import android.view.View;

import com.talmelin.fill.filib.lib.dto.ImgItem;
import com.talmelin.fill.filib.ui.main.RVAdapter;
import com.talmelin.pix.flib.R;
import com.talmelin.pix.flib.libb.db.ItemDb;
import com.talmelin.pix.flib.libb.model.ItemCat;

import java.util.ArrayList;
import java.util.List;

/**
 * The "all" page: the top-level categories, each with the folder badge. A tap opens the category
 * with its pictures.
 */
public class PlaceholderAllFragment extends PlaceholderTagFragment {

    @Override
    protected RVAdapter createAdapter() {
        return new RVAdapter(items, getContext()) {
            @Override
            public void onBindViewHolder(PersonViewHolder holder, int i) {
                super.onBindViewHolder(holder, i);
                holder.itemView.findViewById(R.id.item_folder).setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    protected List<ImgItem> readItems(ItemDb itemDb) {
        List<ImgItem> cats = new ArrayList<>();
        for (ItemCat cat : itemDb.getCatFromParent(0)) {
            ImgItem item = new ImgItem();
            item.name = cat.name;
            // The category's preview is loaded as a picture's file is.
            item.file = cat.img;
            item.items = toImgItems(itemDb.getAllFromCatId(cat.id));
            cats.add(item);
        }
        return cats;
    }

    @Override
    public void onItemClick(View v, int position) {
        tagActivityCallBack.openCat(items.get(position));
    }
}
