/*
 * Binds a list of ads to grid rows that show a name and a loaded image, and forwards taps to a
 * listener. The list is held by reference, so its contents and order must match what the caller
 * indexes in its own click handler. Each bind resets the row by hiding the badge views and showing
 * the progress bar, then starts a new image load for that row. The holder turns clicks and long
 * clicks into adapter positions for the listener.
 */
package com.talmelin.pix.flib.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.fill.filib.lib.ImageLoaderInPositionUrl;
import com.talmelin.fill.filib.ui.main.RVAdapter.ItemClickListener;
import com.talmelin.pix.flib.R;
import com.talmelin.pix.flib.libb.model.ItemAds;

import java.util.List;

public class RvAdsAdapter extends RecyclerView.Adapter<RvAdsAdapter.RvAdsViewHolder> {

    private ItemClickListener clickListener;
    private Context context;
    private List<ItemAds> itemAds;

    public RvAdsAdapter(Context context, List<ItemAds> itemAds, ItemClickListener clickListener) {
        this.context = context;
        this.itemAds = itemAds;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RvAdsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever view type getItemViewType returned.
        View row_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item, parent, false);
        return new RvAdsViewHolder(row_item);
    }

    @Override
    public void onBindViewHolder(@NonNull RvAdsViewHolder holder, int position) {
        ItemAds ad = itemAds.get(position);
        holder.item_name.setText(ad.name);


        // Rows are recycled, so every badge is hidden again on each bind; ads never show the VIP
        // or category markers.
        holder.isVip.setVisibility( View.GONE);
        // Both views are tagged with the position that is also handed to the loader below.
        holder.image.setTag(position);
        holder.item_pb.setTag(position);
        holder.item_pb.setVisibility(View.VISIBLE);

        holder._new.setVisibility( View.GONE);
        holder._htd.setVisibility(View.GONE);
        holder._pixel.setVisibility( View.GONE);
        holder._fill.setVisibility(View.GONE);
        holder._puzzle.setVisibility(View.GONE);
        holder._folder.setVisibility(View.GONE);

        // A blank drawable clears the image a recycled row showed for an earlier ad until the new
        // one arrives.
        holder.image.setImageResource(R.drawable.null_draw);
        // A new loader is created per bind. It loads ad.img into this holder's image and
        // progress bar.
        ImageLoaderInPositionUrl imageLoader = new ImageLoaderInPositionUrl( context,holder.image, holder.item_pb,position);

        imageLoader.execute(ad.img);
    }

    @Override
    public int getItemViewType(int position) {
        ItemAds ad = itemAds.get(position);
        // Sizes null, 0 and 1 share view type 0 and any other size is type 1; for example, size 2
        // gives 1.
        if (ad.size == null || ad.size == 0 || ad.size == 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        return itemAds.size();
    }

    public class RvAdsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView image;
        TextView item_name;
        ProgressBar item_pb;
        View isVip;
        View _htd, _pixel, _fill, _puzzle, _new, _folder;

        public RvAdsViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            item_name = itemView.findViewById(R.id.item_name);
            item_pb = itemView.findViewById(R.id.item_pb);
            isVip = itemView.findViewById(R.id.item_vip);
            _htd = itemView.findViewById(R.id.item_htd);
            _pixel = itemView.findViewById(R.id.item_pixel);
            _fill = itemView.findViewById(R.id.item_fill);
            _puzzle = itemView.findViewById(R.id.item_puzle);
            _new = itemView.findViewById(R.id.item_new);
            _folder = itemView.findViewById(R.id.item_folder);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAbsoluteAdapterPosition can be NO_POSITION while an adapter change is pending,
            // which the listener has to check.
            if (clickListener != null)
                clickListener.onItemClick(v, getAbsoluteAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (clickListener != null)
                clickListener.onLongClick(v, getAbsoluteAdapterPosition());
            // Returning false leaves the long press unconsumed, whatever the listener returned.
            return false;
        }
    }
}
