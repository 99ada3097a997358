/*
 * Variant of the image-list adapter that loads each item's img field, not its file field, into the
 * item layout. It keeps the name label and VIP badge hidden and reports only plain taps to its
 * listener. Each bind resets the cell to a placeholder with a visible progress bar and starts one
 * ImgCashLoader for that position.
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

public class RVAdapterC extends RecyclerView.Adapter<RVAdapterC.PersonViewHolder> {

    private List<ImgItem> items;
    private Context context;
    private ItemClickListener mClickListener;


    public class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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
        }

        @Override
        public void onClick(View v) {
            // The position passed on may be RecyclerView.NO_POSITION (-1) if the item left the
            // adapter before the tap was handled.
            if (mClickListener != null) mClickListener.onItemClick(v, getAdapterPosition());
        }


    }

    public RVAdapterC(List<ImgItem> items, Context context) {
        this.items = items;
        this.context = context;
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
        ImgItem person = items.get(position);
        boolean isSd = (person.size != null && person.size == 0 && person.size == 1);
        return isSd ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        ImgItem person = items.get(i);
        // The name text is set, but the label is hidden on the next line, so it never shows in
        // this adapter.
        personViewHolder.item_name.setText(person.name);
        personViewHolder.item_name.setVisibility(View.GONE);
        personViewHolder.isVip.setVisibility(View.GONE);
        personViewHolder.image.setTag(i);
        personViewHolder.item_pb.setTag(i);
        personViewHolder.item_pb.setVisibility(View.VISIBLE);
        // Resetting to the placeholder before loading stops a recycled cell from showing the
        // previous item's image. The position tag on the image and progress bar matches the index
        // given to the loader.
        personViewHolder.image.setImageResource(R.drawable.null_draw);

        new ImgCashLoader(context, personViewHolder.image, personViewHolder.item_pb, i).execute(person.img);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setmClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int i);
    }
}
