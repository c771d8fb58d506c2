/*
 * Shows one row per entry of a map keyed by image count. Each row has a title such as "3 images"
 * and a nested two-column grid of that key's ImageItems, served by a new StoreImageAdapter. Row
 * position p reads key p+1, so the keys are expected to run from 1 to the map size with no gaps.
 */
package com.taldalio.collage.maker.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.utils.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemeAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private HashMap<Integer, ArrayList<ImageItem>> themes;

    public ThemeAdapter(Activity activity, HashMap<Integer, ArrayList<ImageItem>> map) {
        this.activity = activity;
        this.themes = map;
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;
        private RecyclerView categoryList;

        public ThemeViewHolder(View view) {

            super(view);

            titleText = (TextView) view.findViewById(R.id.txt_theme);
            categoryList = (RecyclerView) view.findViewById(R.id.store_cat_recyclerview);
            // The layout manager is set once per holder and reused, while each bind swaps in a new
            // adapter.
            categoryList.setLayoutManager(new GridLayoutManager(activity, 2));
        }
    }

    public void bindItem(ThemeViewHolder holder, final int position) {

        try {

            // Position 0 reads key 1 and is titled "1 images". A missing key gives null, so the
            // size call below throws into the empty catch and the nested adapter is not set.
            ArrayList<ImageItem> images = themes.get(position + 1);
            holder.titleText.setText((position + 1) + " images");

            Log.d("TAG", "onBindViewHolder: "+position+"   "+images.size());
            // The nested adapter is given the same key, position + 1, that picked the list.
            StoreImageAdapter adapter = new StoreImageAdapter(activity, images,position+1);
            holder.categoryList.setAdapter(adapter);

        } catch (Exception e) {
        }
    }

    /**
     * Replacing the map rebinds every row, and the row count becomes the new map's size.
     */
    public void setThemes(HashMap<Integer, ArrayList<ImageItem>> map) {
        this.themes = map;
        notifyDataSetChanged();
    }

    public ThemeViewHolder createItemHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_store, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ThemeViewHolder) holder, position);
    }
}
