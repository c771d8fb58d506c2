/*
 * Lists selected image paths as thumbnails, each with a remove button that undoes one selection.
 * Removal looks the path up in MyApplication.images through a new Photo carrying only that path,
 * so the match depends on how Photo defines equality. It then lowers the quantity or drops the
 * entry and removes one copy of the path from the list. Finally it refreshes the ViewPager
 * adapter, this list and the activity's selection, which requires the activity to be an
 * ImageSelectionActivity.
 */
package com.taldalio.collage.maker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.activity.ImageSelectionActivity;
import com.taldalio.collage.maker.utils.MyApplication;
import com.taldalio.collage.maker.utils.Photo;

import java.util.ArrayList;

public class SelectedImageAdapter extends RecyclerView.Adapter {

	private Activity activity;
	private ArrayList<String> paths ;

	public SelectedImageAdapter(Activity activity, ArrayList<String> list) {
		this.activity = activity;
		this.paths = list;
	}

	public class SelectedImageViewHolder extends RecyclerView.ViewHolder {

		private ImageView photo;
		private ImageView removeButton;

		public SelectedImageViewHolder(View view) {

			super(view);

			photo = (ImageView) view.findViewById(R.id.img_photo);
			removeButton = (ImageView) view.findViewById(R.id.img_selected);

			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			// The side is the screen width divided by 3.5. For example, 1080 px gives 308 px.
			photo.getLayoutParams().height = (int) (metrics.widthPixels / 3.5);
			photo.getLayoutParams().width =  (int) (metrics.widthPixels /3.5);
			photo.invalidate();

		}
	}

	public void bindItem(SelectedImageViewHolder holder, final int position) {

		try {

			// The path is final, so the click handler acts on the path bound here rather than on a
			// position that may shift after removals.
			final String path = paths.get(position);

			Glide.with(activity)
					.load(path)
					.into(holder.photo);

			holder.removeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					Photo photo = new Photo();
					photo.setPath(path);

					if (MyApplication.images.contains(photo)) {
						// A quantity above 1 is lowered by one and the entry is kept, so 3 becomes
						// 2. At exactly 1, the entry is removed from the shared list.
						if (MyApplication.images.get(MyApplication.images.indexOf(photo)).getQuantity() > 1) {
							int quantity = MyApplication.images.get(MyApplication.images.indexOf(photo)).getQuantity();
							MyApplication.images.get(MyApplication.images.indexOf(photo)).setQuantity(quantity - 1);
						} else {
							MyApplication.images.remove(photo);
						}

						// Removes one copy of this row's path from the list passed in by the
						// caller, so the caller's list shrinks too, even when a second tap comes
						// before the rows are bound again. This runs only when the photo was found
						// above.
						paths.remove(path);
						// The ViewPager shown by ImageSelectionActivity is refreshed first, so its
						// pages no longer include the removed copy.
						ImageSelectionActivity.viewPager.getAdapter().notifyDataSetChanged();
						notifyDataSetChanged();
						((ImageSelectionActivity) activity).refreshSelection();
					}
				}
			});

		} catch (Exception e) {
		}
	}

	/**
	 * The new list replaces the old reference, so later removals change this list and not the
	 * previous one.
	 */
	public void setPaths(ArrayList<String> list) {
		this.paths = list;
		notifyDataSetChanged();
	}

	public SelectedImageViewHolder createItemHolder(ViewGroup parent, int position) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_image, parent, false);
		return new SelectedImageViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return paths.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((SelectedImageViewHolder) holder, position);
	}
}
