/*
 * Builds a free-form collage from the image paths in ImageSelectionActivity.selectedImages. A
 * background task decodes each path into a bitmap, and only when that finishes is a CollageView,
 * created in code, given the bitmaps and attached to the layout container. Two bottom tabs share
 * one horizontal RecyclerView, swapping in a background adapter or a color adapter, and this
 * activity receives the chosen value through CollageEvents.BackgroundChangeListener. The done
 * button copies the view's drawing cache into MyApplication.splashBitmap before opening
 * SaveAcitivity, so that screen reads the rendered collage from the static field. Back first
 * closes an open picker before any exit handling.
 */
package com.taldalio.collage.maker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.adapter.BackgroundAdapter;
import com.taldalio.collage.maker.adapter.ColorAdapter;
import com.taldalio.collage.maker.view.CollageView;
import com.taldalio.collage.maker.photocollage.BackgroundCache;
import com.taldalio.collage.maker.photocollage.CollageEvents;
import com.taldalio.collage.maker.utils.ExitDialog;
import com.taldalio.collage.maker.utils.MyApplication;
import com.taldalio.collage.maker.utils.PrefKeys;
import com.taldalio.collage.maker.utils.Preferences;

import java.net.URL;
import java.util.ArrayList;

public class FreeStyleActivity extends AppCompatActivity implements CollageEvents.BackgroundChangeListener {

    private CollageView collageView;
    private RelativeLayout collageContainer;

    private ImageView backButton;
    private TextView doneButton;

    private LinearLayout backgroundButton;
    private LinearLayout colorButton;

    private ImageView backgroundIcon;
    private ImageView colorIcon;

    private TextView backgroundText;
    private TextView colorText;

    /**
     * Filled on the worker thread in LoadBitmapsTask with one bitmap per selected path, in the
     * same order. It is handed to the collage view only in onPostExecute, after all decoding is
     * done.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    private ExitDialog exitDialog;

    private RecyclerView recyclerView;

    /**
     * Records which picker tab was opened last: true for backgrounds and false for colors. The
     * value is passed to the background adapter through setIsBackground.
     */
    private boolean backgroundMode = false;

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundMode = true;
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on each tap. It receives the number of selected images,
                // and this activity serves as the callback that receives picks.
                BackgroundAdapter backgroundAdapter = new BackgroundAdapter(
                        getApplicationContext(), FreeStyleActivity.this, ImageSelectionActivity.selectedImages.size());
                backgroundAdapter.setIsBackground(backgroundMode);
                recyclerView.setAdapter(backgroundAdapter);
                // Both tabs are grayed first, so only the tapped tab ends up blue.
                resetTabColors();
                backgroundIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.blue), PorterDuff.Mode.SRC_IN);
                backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
            }
        });

        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backgroundMode = false;
                recyclerView.setVisibility(View.VISIBLE);
                ColorAdapter colorAdapter = new ColorAdapter(FreeStyleActivity.this, FreeStyleActivity.this);
                recyclerView.setAdapter(colorAdapter);
                resetTabColors();
                colorIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.blue), PorterDuff.Mode.SRC_IN);
                colorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawing cache must be enabled before getDrawingCache can return the rendered
                // bitmap. That bitmap is passed to the next screen through a static field rather
                // than put in the intent.
                collageView.setDrawingCacheEnabled(true);
                MyApplication.splashBitmap = collageView.getDrawingCache();
                collageView.invalidate();
                Intent intent = new Intent(FreeStyleActivity.this, SaveAcitivity.class);
                startActivity(intent);
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.img_back);
        collageContainer = (RelativeLayout) findViewById(R.id.collage_view);

        // Created in code and sized to match its parent, but not added to collageContainer here.
        // LoadBitmapsTask adds it once the bitmaps are ready.
        collageView = new CollageView(this);
        doneButton = (TextView) findViewById(R.id.txt_done);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        collageView.setLayoutParams(layoutParams);
        collageView.setFixedCollage(false);

        exitDialog = new ExitDialog(this);

        // Started before the remaining views are looked up. This works because onPostExecute runs
        // on the main thread, which only reaches it after onCreate has returned and every field
        // below is set.
        new FreeStyleActivity.LoadBitmapsTask().execute();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManagaer);
        // Stays hidden until one of the two tabs is tapped, and is hidden again by the first back
        // press.
        recyclerView.setVisibility(View.GONE);
        backgroundButton = (LinearLayout) findViewById(R.id.layout_background);
        colorButton = (LinearLayout) findViewById(R.id.layout_color);
        backgroundIcon = (ImageView) findViewById(R.id.img_background);
        colorIcon = (ImageView) findViewById(R.id.img_color);
        backgroundText = (TextView) findViewById(R.id.txt_background);
        colorText = (TextView) findViewById(R.id.txt_color);
    }

    private void resetTabColors() {
        colorIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.collage_gray), PorterDuff.Mode.SRC_IN);
        colorText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.collage_gray));

        backgroundIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.collage_gray), PorterDuff.Mode.SRC_IN);
        backgroundText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.collage_gray));
    }

    /**
     * j selects the case: 0 means use background number i from BackgroundCache, and any other
     * value is applied directly as a color. For example, (5, 0) shows cached background 5, while
     * (0, j) with a nonzero j paints color j. newDrawable gives this view its own drawable
     * instance built from the cached drawable's shared state.
     */
    @Override
    public void onBackgroundSelected(int i, int j) {
        if (j == 0)
            collageView.setBackground(BackgroundCache.backgrounds[i].getConstantState().newDrawable());
        else
            collageView.setBackgroundColor(j);
    }

    /**
     * Left empty, so a drawable picked through this callback changes nothing on this screen.
     */
    @Override
    public void onBackgroundDrawableSelected(int i, Drawable drawable) {

    }
    
    /**
     * Back is handled in three steps. An open picker is closed first. Otherwise the exit dialog is
     * shown, unless the backKey preference flag is set, in which case the default back behavior
     * runs.
     */
    @Override
    public void onBackPressed() {
        if (recyclerView.getVisibility() == View.VISIBLE) recyclerView.setVisibility(View.GONE);
        else if (!Preferences.getFlag(this, PrefKeys.backKey))
            exitDialog.showDialog();
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_style);
        initViews();
        setListeners();
    }

    /**
     * doInBackground, onPostExecute and onProgressUpdate each forward to a named helper. As a
     * result, decoding runs on a worker thread and view setup runs on the main thread.
     */
    private class LoadBitmapsTask extends AsyncTask<URL, Integer, Long> {

        protected Long loadBitmaps(URL... urls) {
            Log.d("TAG", "doInBackground:free " + ImageSelectionActivity.selectedImages.size());
            // Reads the shared static list of paths and decodes each one at full size with
            // BitmapFactory.decodeFile.
            for (int i = 0; i < ImageSelectionActivity.selectedImages.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(ImageSelectionActivity.selectedImages.get(i));
                bitmaps.add(bitmap);
            }
            return 0L;
        }

        protected void onLoadProgress(Integer... progress) {
        }

        protected void onBitmapsLoaded(Long result) {
            // Runs on the main thread after all decoding. The collage view gets a black background
            // and enters the layout only here, so the container shows no collage until this point.
            collageView.setBitmaps(bitmaps);
            collageView.setBackgroundResource(R.color.black);
            collageContainer.addView(collageView);
        }

        @Override
        protected Long doInBackground(URL... urls) {
            return loadBitmaps(urls);
        }

        @Override
        protected void onPostExecute(Long result) {
            onBitmapsLoaded(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            onLoadProgress(values);
        }
    }
}
