/*
 * Shows LabelIcon items as square covers and reports a tap through onBackgroundDrawableSelected
 * with the row's position and a null drawable. The list given to the constructor is held by
 * reference, so getItemCount follows any later change the caller makes to it.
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

import com.bumptech.glide.Glide;
import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.photocollage.CollageEvents;
import com.taldalio.collage.maker.utils.LabelIcon;

import java.util.ArrayList;

public class MagazineAdapter extends RecyclerView.Adapter {

	/**
	 * This empty list is replaced by the constructor argument. If that argument is null,
	 * getItemCount throws.
	 */
	private ArrayList<LabelIcon> items = new ArrayList<>();
	private CollageEvents.BackgroundChangeListener listener;
	private Activity activity;

	public MagazineAdapter(Activity activity, CollageEvents.BackgroundChangeListener listener, ArrayList<LabelIcon> list) {
		this.activity = activity;
		this.listener = listener;
		this.items = list;
	}

	public class MagazineViewHolder extends RecyclerView.ViewHolder {

		private ImageView cover;

		public MagazineViewHolder(View view) {

			super(view);

			cover = (ImageView) view.findViewById(R.id.img_photo);

			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			// The cover side is one eighth of the screen height. For example, 1920 px tall gives a
			// 240 px square, larger than the one-twelfth thumbnails used by the background and
			// color adapters.
			cover.getLayoutParams().height = metrics.heightPixels / 8;
			cover.getLayoutParams().width = metrics.heightPixels / 8;
			cover.invalidate();
		}
	}

	public void bindItem(MagazineViewHolder holder, final int position) {

		try {

			// An item with no drawable icon is loaded through Glide from the string returned by
			// getCategory().
			if (items.get(position).getIcon() == null)
				Glide.with(activity)
						.load(items.get(position).getCategory())
						.into(holder.cover);
			else
				holder.cover.setImageDrawable(items.get(position).getIcon());

			holder.cover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d("TAG", "onClick:1111 ");
					if (listener != null)
						listener.onBackgroundDrawableSelected(position, null);
				}
			});

		} catch (Exception e) {
		}
	}

	public MagazineViewHolder createItemHolder(ViewGroup parent, int position) {

		// The item_magazine layout must contain an img_photo view; otherwise findViewById returns
		// null and the holder constructor throws.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magazine, parent, false);
		return new MagazineViewHolder(view);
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
		bindItem((MagazineViewHolder) holder, position);
	}
}
