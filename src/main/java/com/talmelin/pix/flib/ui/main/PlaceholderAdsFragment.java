/*
 * Shows stored ads in a two-column grid and opens a tapped ad's link in another app. Each time the
 * fragment resumes, showList reads every ad from ItemDb, hands the list to a fresh RvAdsAdapter
 * and sizes grid cells from each ad's size. The adapter reports taps back through onItemClick,
 * which indexes the same itemAds list the adapter shows.
 */
package com.talmelin.pix.flib.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.fill.filib.ui.main.RVAdapter.ItemClickListener;
import com.talmelin.pix.flib.R;
import com.talmelin.pix.flib.libb.db.ItemDb;
import com.talmelin.pix.flib.libb.model.ItemAds;

import java.util.Base64;
import java.util.List;

public class PlaceholderAdsFragment extends PlaceholderInstance implements ItemClickListener {

    private RecyclerView rv;
    private RvAdsAdapter rvAdsAdapter;
    private List<ItemAds> itemAds;

    public PlaceholderAdsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The recycler view is found here but filled only in onResume, so the list is rebuilt each
        // time the page returns.
        View rootView = inflater.inflate(R.layout.tag_fragment_main, container, false);
        rv = rootView.findViewById(R.id.item_recycler_view);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showList();
    }

    private void showList(){
        ItemDb itemDb = new ItemDb(getContext());
        rv.setHasFixedSize(true);
        itemAds = itemDb.getAllAds();
        rvAdsAdapter = new RvAdsAdapter(getActivity(), itemAds, this);
        rv.setAdapter(rvAdsAdapter);
        // With two columns, an ad of size 2 fills a whole row while an ad of size 1 takes half of
        // it.
        GridLayoutManager manager = new GridLayoutManager(getContext(),2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return itemAds.get(position).size;
            }
        });
        rv.setLayoutManager(manager);
        rvAdsAdapter.notifyDataSetChanged();
        // The database is closed after the list has been read, and nothing later in this class
        // uses itemDb.
        itemDb.close();
    }

    @Override
    public void onItemClick(View v, int position) {
        // A tap while an adapter change is pending has no position.
        if (position == RecyclerView.NO_POSITION) return;
        ItemAds ad = itemAds.get(position);
        String value = null;
        // The ad url is stored Base64-encoded
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            value = new String(Base64.getDecoder().decode(ad.url));
        }
        // The decoded text is parsed as a URI and opened with a view intent, so the system picks
        // the app that handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value));
        startActivity(intent);
    }

    @Override
    public boolean onLongClick(View v, int position) {

        return false;
    }

}
