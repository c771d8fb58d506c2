/*
 * Shows one album's photos in a three-column grid. newInstance stores the album index in the
 * fragment's arguments, so the index survives re-creation. onCreateView uses it to index
 * LoadDataService.albums, which must already hold that album. It also passes a listener that calls
 * refreshSelection on the host, which must be an ImageSelectionActivity.
 */
package com.taldalio.collage.maker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldalio.collage.maker.activity.ImageSelectionActivity;
import com.taldalio.collage.maker.adapter.GalleryAdapter;
import com.taldalio.collage.maker.service.LoadDataService;
import com.taldalio.collage.maker.utils.SelectionListener;

/**
 * One album's photos in a three-column grid; each pick refreshes the selection screen.
 */
public class StoreFragments extends Fragment {

    public static StoreFragments newInstance(int position) {
        StoreFragments fragment = new StoreFragments();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView grid = new RecyclerView(getActivity());
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        int position = getArguments().getInt("position");
        // The listener ignores the position it receives and refreshes the whole selection strip
        // and count.
        grid.setAdapter(new GalleryAdapter(getActivity(), LoadDataService.albums.get(position).getPhotos(), new SelectionListener() {
            @Override
            public void onSelect(int position) {
                ((ImageSelectionActivity) getActivity()).refreshSelection();
            }
        }));
        return grid;
    }
}
