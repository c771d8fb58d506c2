/*
 * Shows each color of the ingr_color_arr resource array as a square swatch and passes the tapped
 * row's position and color to the listener. Colors are read once in the constructor, so the list
 * stays fixed for the adapter's life.
 */
package com.taldalio.collage.maker.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.photocollage.CollageEvents;

public class ColorAdapter extends RecyclerView.Adapter {

	int[] colors;
	private CollageEvents.BackgroundChangeListener listener;
	private Activity activity;

	public ColorAdapter(Activity context, CollageEvents.BackgroundChangeListener listener) {
		this.activity = context;
		TypedArray ta = context.getResources().obtainTypedArray(R.array.ingr_color_arr);
		this.colors = new int[ta.length()];
		for (int i = 0; i < ta.length(); i++) {
			// An entry that does not resolve to a color falls back to Color.TRANSPARENT, which is
			// 0.
			colors[i] = ta.getColor(i, Color.TRANSPARENT);
		}
		// The TypedArray is returned to the system once all colors are copied out. ta must not be
		// read after this line.
		ta.recycle();
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return colors.length;
	}

	public class ColorViewHolder extends RecyclerView.ViewHolder {

		private ImageView swatch;

		public ColorViewHolder(View view) {

			super(view);

			swatch = (ImageView) view.findViewById(R.id.img_photo);

			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			// The swatch is a square whose side is one twelfth of the screen height. For example,
			// 2400 px tall gives 200.
			swatch.getLayoutParams().height = metrics.heightPixels / 12;
			swatch.getLayoutParams().width = metrics.heightPixels / 12;
			swatch.invalidate();
		}
	}

	public void bindItem(ColorViewHolder holder, final int position) {

		try {

			holder.swatch.setBackgroundColor(colors[position]);
			holder.swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d("TAG", "onClick:1111 ");

					// The color is read from the constructor-built array at tap time, so the
					// listener gets the same value the swatch shows.
					if (listener != null)
						listener.onBackgroundSelected(position, colors[position]);
				}
			});
		} catch (Exception e) {

		}
	}

	public ColorViewHolder createItemHolder(ViewGroup parent, int position) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
		return new ColorViewHolder(view);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ColorViewHolder) holder, position);
	}
}
