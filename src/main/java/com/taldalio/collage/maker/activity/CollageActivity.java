/*
 * Builds a grid collage from the photo paths picked on the selection screen and lets the user
 * select frames and save the result. onCreate wires the views and, for the magazine type, a
 * horizontal template list, then starts LoadBitmapsTask. That task decodes the paths off the main
 * thread and hands the bitmaps to showBitmaps, which waits until the StickerView has a size before
 * buildGrid lays out one StickerImage per bitmap. Touches come back through onObjectSelected and
 * template picks through onBackgroundDrawableSelected. saveCollage snapshots collageFrame into
 * MyApplication.splashBitmap before opening SaveAcitivity.
 */
package com.taldalio.collage.maker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.adapter.MagazineAdapter;
import com.taldalio.collage.maker.photocollage.CollageEvents;
import com.taldalio.collage.maker.photocollage.StickerImage;
import com.taldalio.collage.maker.photocollage.StickerView;
import com.taldalio.collage.maker.photocollage.TouchHandler.TouchState;
import com.taldalio.collage.maker.utils.ExitDialog;
import com.taldalio.collage.maker.utils.LabelIcon;
import com.taldalio.collage.maker.utils.MyApplication;
import com.taldalio.collage.maker.utils.PrefKeys;
import com.taldalio.collage.maker.utils.Preferences;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Grid collage of the paths in ImageSelectionActivity.selectedImages, one frame per photo. The
 * extra "type" = "magazine" adds a list of templates from assets/magazine, drawn over the photos.
 */
public class CollageActivity extends AppCompatActivity
        implements CollageEvents.BackgroundChangeListener, StickerView.ObjectListener {

    /** Gap between frames, in dp, so the handles have room. */
    private static final int FRAME_GAP_DP = 8;

    private StickerView stickerView;
    private FrameLayout collageFrame;
    private ImageView templateView;
    private RecyclerView recyclerView;
    private ExitDialog exitDialog;
    /**
     * Filled only for the magazine type; MagazineAdapter gets this same list, and the index i in
     * onBackgroundDrawableSelected points into it.
     */
    private ArrayList<LabelIcon> templates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        collageFrame = (FrameLayout) findViewById(R.id.collage_frame);
        templateView = (ImageView) findViewById(R.id.img_template);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Passes this activity, an ObjectListener, to the StickerView; onObjectSelected and
        // onObjectLongPressed below are its callbacks.
        stickerView.setOnLongClickListener(this);
        exitDialog = new ExitDialog(this);

        // Comparing against the literal keeps a missing extra (null) on the plain grid path
        // without a null check.
        if ("magazine".equals(getIntent().getStringExtra("type"))) {
            ((TextView) findViewById(R.id.txt_title)).setText("Magazine");
            // Templates are loaded before the adapter is created, so the adapter starts out with
            // the full list.
            loadTemplates();
            recyclerView.setAdapter(new MagazineAdapter(this, this, templates));
            recyclerView.setVisibility(View.VISIBLE);
            View templateButton = findViewById(R.id.layout_template);
            templateButton.setVisibility(View.VISIBLE);
            templateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The template button only toggles the list; onBackPressed also hides the list
                    // when it is visible.
                    recyclerView.setVisibility(recyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
        }

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCollage();
            }
        });

        // Started after every view is found, because its result goes to showBitmaps, which uses
        // stickerView.
        new LoadBitmapsTask().execute();
    }

    /** One template per file in assets/magazine, labelled with the file name. */
    private void loadTemplates() {
        try {
            // A missing folder or a failed open ends loading quietly and keeps the templates read
            // so far; an icon that fails to decode stays null, and onBackgroundDrawableSelected
            // checks for that.
            for (String name : getAssets().list("magazine")) {
                LabelIcon template = new LabelIcon();
                template.setLabel(name);
                template.setIcon(Drawable.createFromStream(getAssets().open("magazine/" + name), name));
                templates.add(template);
            }
        } catch (IOException e) {
        }
    }

    /** Hides the handles, then hands a copy of the picture to SaveAcitivity. */
    private void saveCollage() {
        // Handles are cleared and the view invalidated before the snapshot below, so the saved
        // picture does not show them.
        stickerView.deselectAll();
        stickerView.invalidate();
        collageFrame.setDrawingCacheEnabled(true);
        Bitmap cache = collageFrame.getDrawingCache();
        // The cache bitmap belongs to the view and is dropped when caching is turned off on the
        // next line, so a copy is kept; if the cache is null, splashBitmap becomes null.
        MyApplication.splashBitmap = cache == null ? null : Bitmap.createBitmap(cache);
        collageFrame.setDrawingCacheEnabled(false);
        startActivity(new Intent(this, SaveAcitivity.class));
    }

    /** Shows the photos once the StickerView has a size. */
    private void showBitmaps(final ArrayList<Bitmap> bitmaps) {
        // A width above zero means layout has already run, so the size can be used at once;
        // otherwise buildGrid waits for the first layout pass.
        if (stickerView.getWidth() > 0) {
            buildGrid(bitmaps, stickerView.getWidth(), stickerView.getHeight());
            return;
        }
        stickerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first, so later layouts do not add the photos a
                // second time.
                view.removeOnLayoutChangeListener(this);
                buildGrid(bitmaps, right - left, bottom - top);
            }
        });
    }

    /** One frame per photo in ceil(sqrt(n)) columns, a short last row widened; photos cover them. */
    private void buildGrid(ArrayList<Bitmap> bitmaps, int width, int height) {
        int count = bitmaps.size();
        stickerView.setFrameClipRect(new RectF(0, 0, width, height));
        float gap = FRAME_GAP_DP * getResources().getDisplayMetrics().density;
        // With 5 photos, cols = ceil(sqrt 5) = 3 and rows = (5+2)/3 = 2, so row 0 has three cells
        // of width/3 and row 1 has two of width/2. With no photos, cols = max(1, 0) = 1, rows = 0
        // and the loop does not run.
        int cols = Math.max(1, (int) Math.ceil(Math.sqrt(count)));
        int rows = (count + cols - 1) / cols;
        // Every row gets the same height; only the cell width changes from row to row.
        float cellHeight = height / (float) rows;
        for (int i = 0; i < count; i++) {
            int row = i / cols;
            int col = i % cols;
            // count - row*cols is the number of photos left from this row on; capping it at cols
            // gives this row's cell count, so a short last row still spans the full width.
            float cellWidth = width / (float) Math.min(cols, count - row * cols);
            RectF frame = new RectF(col * cellWidth, row * cellHeight, (col + 1) * cellWidth, (row + 1) * cellHeight);
            // Insetting each side by half the gap leaves a full gap between neighbours and half a
            // gap at the outer edges; at density 2 the gap is 16 px, or 8 px per side.
            frame.inset(gap / 2, gap / 2);
            StickerImage image = new StickerImage(bitmaps.get(i), frame);
            // With this flag set, each updateBounds after a handle drag refits the photo to cover
            // the new frame.
            image.fitToFrame = true;
            stickerView.addSticker(image);
            stickerView.placeLastSticker(this, frame.centerX(), frame.centerY(), frame);
        }
        stickerView.invalidate();
    }

    /** A tap or long press on a photo shows its handles; a touch elsewhere hides them. */
    @Override
    public void onObjectSelected(Object obj, TouchState state) {
        // Resize mode is switched off and all images deselected before the touched one is marked;
        // a touch on anything other than a StickerImage, or on nothing, leaves every image
        // deselected.
        stickerView.setResizeMode(false);
        stickerView.deselectAll();
        if (obj instanceof StickerImage) {
            ((StickerImage) obj).setSelected(true);
        }
        stickerView.invalidate();
    }

    @Override
    public void onObjectLongPressed(Object obj, TouchState state) {
        // A long press is handled exactly like a tap.
        onObjectSelected(obj, state);
    }

    /** Not used: this screen has no background or colour picker. */
    @Override
    public void onBackgroundSelected(int i, int j) {
    }

    /** Draws template i over the photos, as a copy of its icon (the list cell keeps the icon). */
    @Override
    public void onBackgroundDrawableSelected(int i, Drawable drawable) {
        // The drawable argument is not used; the icon is read from templates at index i, and if it
        // failed to decode nothing changes.
        Drawable icon = templates.get(i).getIcon();
        if (icon == null) {
            return;
        }
        // A new drawable from the constant state is a separate object, so bounds set by
        // templateView do not move the icon shown in the list cell.
        templateView.setImageDrawable(icon.getConstantState().newDrawable(getResources()));
        templateView.setVisibility(View.VISIBLE);
    }

    /** Back closes the template list first; else it asks via ExitDialog unless backKey is set. */
    @Override
    public void onBackPressed() {
        // An open template list is closed first. Otherwise the backKey preference decides: unset
        // shows ExitDialog, set finishes as normal.
        if (recyclerView.getVisibility() == View.VISIBLE) recyclerView.setVisibility(View.GONE);
        else if (!Preferences.getFlag(this, PrefKeys.backKey))
            exitDialog.showDialog();
        else super.onBackPressed();
    }

    private class LoadBitmapsTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
        /** Decodes the photos on a background thread, skipping unreadable ones. */
        @Override
        protected ArrayList<Bitmap> doInBackground(Void... params) {
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            // Reads the static list filled by the selection screen, so a path picked twice is
            // decoded twice and gives two frames. decodeFile returns null for unreadable paths,
            // which are skipped, so the grid can have fewer frames than picks.
            for (String path : ImageSelectionActivity.selectedImages) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
            // onPostExecute runs on the main thread, where the views can be touched.
            showBitmaps(bitmaps);
        }
    }
}
