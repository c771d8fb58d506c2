/*
 * Shows gallery photos as thumbnails, and each tap adds one more selection of the tapped photo
 * while ImageSelectionActivity.selectedImages is below maxSelection. Selection state lives in two
 * static lists. MyApplication.images holds one Photo per chosen picture with a quantity, while
 * selectedImages gets one path per tap. A photo picked twice therefore sits once in images with
 * quantity 2 and twice in selectedImages. After each change every row is rebound, so bindItem can
 * redraw the mark and count, and the listener gets the position.
 */
package com.taldalio.collage.maker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.activity.ImageSelectionActivity;
import com.taldalio.collage.maker.utils.MyApplication;
import com.taldalio.collage.maker.utils.Photo;
import com.taldalio.collage.maker.utils.SelectionListener;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private SelectionListener listener;

    /**
     * The caller's list is held by reference, and taps set quantities directly on its Photo
     * objects.
     */
    private ArrayList<Photo> items;
    private ArrayList<Photo> selected = new ArrayList<>();
    private boolean selectionEnabled = false;

    public GalleryAdapter(Activity activity, ArrayList<Photo> items, SelectionListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {

        private ImageView photo;
        private ImageView selectedMark;
        private TextView countText;

        public GalleryViewHolder(View view) {

            super(view);

            photo = (ImageView) view.findViewById(R.id.img_photo);
            selectedMark = (ImageView) view.findViewById(R.id.img_selected);
            countText = (TextView) view.findViewById(R.id.txt_count);

            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // The side is the screen width divided by 3.05. For example, 1080 px gives 354 px, and
            // three of those take 1062 px, just under the width.
            photo.getLayoutParams().height = (int) (metrics.widthPixels / 3.05);
            photo.getLayoutParams().width = (int) (metrics.widthPixels / 3.05);
            photo.invalidate();

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The cap counts taps, not distinct photos. With maxSelection at 5, one
                        // photo tapped five times blocks every further tap.
                        if (ImageSelectionActivity.selectedImages.size() < ImageSelectionActivity.maxSelection) {
                            // contains and indexOf depend on Photo equality, not on the object
                            // identity of items, so the count comes from the stored entry.
                            if (MyApplication.images.contains(items.get(getAdapterPosition()))) {
                                items.get(getAdapterPosition()).setQuantity(MyApplication.images.get(MyApplication.images.indexOf(items.get(getAdapterPosition()))).getQuantity() + 1);
                                // The stored entry is replaced by this row's Photo object, which
                                // now holds the raised quantity, so later bindItem lookups read
                                // this object.
                                MyApplication.images.set(MyApplication.images.indexOf(items.get(getAdapterPosition())), items.get(getAdapterPosition()));
                                Log.d("TAG", "onClick: " + items.get(getAdapterPosition()).getQuantity() + MyApplication.images.get(MyApplication.images.indexOf(items.get(getAdapterPosition()))).getQuantity());
                                ImageSelectionActivity.selectedImages.add(items.get(getAdapterPosition()).getPath());
                            } else {
                                // A first pick starts the count at 1 and appends the photo to the
                                // shared list.
                                items.get(getAdapterPosition()).setQuantity(1);
                                MyApplication.images.add(items.get(getAdapterPosition()));
                                ImageSelectionActivity.selectedImages.add(items.get(getAdapterPosition()).getPath());
                            }

                            // The whole list is rebound because a selected photo's mark and count
                            // must be redrawn in whichever row shows it.
                            GalleryAdapter.this.notifyDataSetChanged();
                            if (listener != null)
                                listener.onSelect(getAdapterPosition());
                        } else {
                            // At the cap, neither list changes; the user only sees a toast.
                            Toast.makeText(activity, "no more image selection", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        // If the holder is not bound, getAdapterPosition returns -1, items.get
                        // throws, and the tap is only logged.
                        Log.d("TAG", "onClick: " + e.getMessage());
                    }
                }
            });
        }
    }

    public void bindItem(GalleryViewHolder holder, int position) {

        try {

            Photo photo = items.get(position);

            Glide.with(activity)
                    .load(photo.getPath())
                    .into(holder.photo);

            // The lookup depends on Photo equality, as in the click handler. The count shown is
            // read from the stored entry, not from this row's object.
            if (MyApplication.images.contains(photo)) {
                holder.selectedMark.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.VISIBLE);
                Log.d("TAG", "onBindViewHolder: " + MyApplication.images.get(MyApplication.images.indexOf(photo)).getQuantity());
                holder.countText.setText(MyApplication.images.get(MyApplication.images.indexOf(photo)).getQuantity() + "");
            }
            else
            {
                // Unselected rows hide the mark and count explicitly, because a recycled holder
                // may still show them from a selected photo.
                holder.selectedMark.setVisibility(View.GONE);
                holder.countText.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    public GalleryViewHolder createItemHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, parent, false);
        return new GalleryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GalleryViewHolder) holder, position);
    }
}
