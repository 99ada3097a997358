/*
 * Binds a list of ImgItem entries to cells of the item layout and starts one ImgCashLoader per
 * bind to load the item's file into the cell while a progress bar shows. Taps and long presses are
 * reported with the adapter position to the single ItemClickListener set through
 * setmClickListener. A VIP badge marks items flagged vip unless setSku has switched SKU mode on.
 */
package com.talmelin.fill.filib.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.ImgCashLoader;
import com.talmelin.fill.filib.lib.dto.ImgItem;

import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RVAdapter.PersonViewHolder> {

    private List<ImgItem> items;
    private Context context;
    private ItemClickListener mClickListener;
    private boolean isSku;

    public class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView image;
        TextView item_name;
        ProgressBar item_pb;
        View isVip;

        PersonViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            item_name = itemView.findViewById(R.id.item_name);
            item_pb = itemView.findViewById(R.id.item_pb);
            isVip = itemView.findViewById(R.id.item_vip);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the item was removed
         * before the event, and that value reaches the listener unchanged.
         */
        @Override
        public void onClick(View v) {
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }

        /**
         * The listener's return value decides whether the long press is consumed. Returning false,
         * or having no listener, lets the touch also count as a normal click on release.
         */
        @Override
        public boolean onLongClick(View v) {
            if (mClickListener != null)
                return mClickListener.onLongClick(v, getAdapterPosition());
            return false;
        }
    }

    public RVAdapter(List<ImgItem> items, Context context) {
        this.items = items;
        this.context = context;
        isSku = false;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item, viewGroup, false);
        return new PersonViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        ImgItem person = items.get(i);
        // The placeholder image and the visible progress bar are reset on every bind because cells
        // are recycled and would otherwise show the previous item's bitmap until the new load
        // finishes. The position is stored as a tag on both views and is also given to the loader.
        personViewHolder.item_name.setVisibility(View.GONE);
        personViewHolder.image.setTag(i);
        personViewHolder.item_pb.setTag(i);
        personViewHolder.item_pb.setVisibility(View.VISIBLE);
        personViewHolder.image.setImageResource(R.drawable.null_draw);
        new ImgCashLoader(context, personViewHolder.image, personViewHolder.item_pb, i).execute(person.file);

        // vip is a nullable Boolean, so null counts as not VIP. For example, vip=true with
        // isSku=false shows the badge, and vip=true with isSku=true hides it.
        if (person.vip != null && person.vip && !isSku) {
            personViewHolder.isVip.setVisibility(View.VISIBLE);
        } else {
            personViewHolder.isVip.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setmClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * This affects only cells bound afterwards. Nothing here notifies the adapter, so visible
     * cells keep their badge state until they are rebound.
     */
    public void setSku(boolean sku) {
        isSku = sku;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int i);
        boolean onLongClick(View view, int position);
    }
}
