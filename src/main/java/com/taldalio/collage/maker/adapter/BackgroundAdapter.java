/*
 * Shows background drawables as square thumbnails and reports a tap to the listener with the row's
 * position and 0. The drawables come from the static BackgroundCache.backgrounds array, which
 * setIsBackground fills from the "background" assets folder when it is still empty. backgrounds
 * starts as an empty array, so the list shows nothing until setIsBackground has run.
 */
package com.taldalio.collage.maker.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.photocollage.BackgroundCache;
import com.taldalio.collage.maker.photocollage.CollageEvents;

import java.io.InputStream;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter {
	private LayoutInflater inflater;
	public Context context;

	public Drawable[] backgrounds = new Drawable[0];

	private int mode = 1;
	private int itemSize;
	ArrayList<String> imagePaths = new ArrayList<>();

	private CollageEvents.BackgroundChangeListener listener;

	private boolean isBackground = false;

	public BackgroundAdapter(Context context, CollageEvents.BackgroundChangeListener listener, int size) {
		this.listener = listener;
		this.context = context;
		this.itemSize = size;
	}

	@Override
	public int getItemCount() {
		// With mode at its initial value of 1, the count is backgrounds.length, which is the same
		// array bindItem indexes.
		if (mode != 4)
			return backgrounds.length;
		else
			return imagePaths.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((StickerViewHolder) holder, position);
	}

	public class StickerViewHolder extends RecyclerView.ViewHolder{
		public ImageView image;

		public StickerViewHolder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.img_photo);

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// The side is one twelfth of the screen height. For example, 1920 px tall gives a 160
			// px square.
			image.getLayoutParams().width = metrics.heightPixels/12;
			image.getLayoutParams().height = metrics.heightPixels/12;

		}
	}

	public void bindItem(StickerViewHolder holder, final int position){

		// The click listener below captures this bound position, so a recycled holder reports
		// whatever row it was bound to most recently.
		holder.image.setImageDrawable(backgrounds[position]);

		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onBackgroundSelected(position,0);
			}
		});
	}
	public void setIsBackground(boolean isBackground)
	{
		this.isBackground=isBackground;
		// Assets are read only when the shared cache is empty, so every adapter after the first
		// reuses the same drawables. The assignment below shares the array reference rather than a
		// copy.
		if(BackgroundCache.backgrounds.length==0)
		loadBackgrounds();
		backgrounds=BackgroundCache.backgrounds;

		Log.d("TAG", "setIsBackground: "+backgrounds.length+"   "+BackgroundCache.backgrounds.length);
	}

	public StickerViewHolder createItemHolder(ViewGroup parent, int position){

		inflater=LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.item_sticker, parent, false);

		return new StickerViewHolder(view);
	}
	public void loadBackgrounds() {
		try {
			String[] names = context.getAssets().list("background");
			// The cache is sized from the file-name list before any decoding. If an open or decode
			// throws partway, the catch below swallows it and the later slots stay null.
			BackgroundCache.backgrounds=new Drawable[names.length];
			for (int i = 0; i < names.length; i++) {

				InputStream stream = context.getAssets().open("background/" + names[i]);
				Drawable drawable = Drawable.createFromStream(stream,
						null);
				// Each stream is closed right after its drawable is built, so only one asset file
				// is open at a time.
				stream.close();

				BackgroundCache.backgrounds[i] = drawable;
			}
		} catch (Exception | OutOfMemoryError e) {
	}
	}}
