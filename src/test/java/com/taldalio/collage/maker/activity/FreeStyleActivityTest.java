/*
 * Drives the free-style collage screen under Robolectric with native graphics, so the pixels of
 * the saved picture can be checked. setUp seeds the static selection with a red photo, a path with
 * no file and a green photo. It clears the shared splash bitmap and background cache, then waits
 * for the collage view to be laid out and records its size. Each test then acts on the collage or
 * the bottom tabs and calls done, which taps Done and reads back the bitmap handed to the save
 * screen. Every pixel probe is a fraction of the recorded width and height.
 */
package com.taldalio.collage.maker.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.taldalio.collage.maker.activity.CollageActivityTest.assertColor;
import static com.taldalio.collage.maker.photocollage.TouchHandlerTest.photo;
import static com.taldalio.collage.maker.photocollage.TouchHandlerTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.StartApp;
import com.taldalio.collage.maker.photocollage.BackgroundCache;
import com.taldalio.collage.maker.utils.MyApplication;
import com.taldalio.collage.maker.utils.PrefKeys;
import com.taldalio.collage.maker.utils.Preferences;
import com.taldalio.collage.maker.view.CollageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Native graphics mode makes Bitmap pixels and Canvas drawing real, which the pixel assertions and
 * sameAs comparisons depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeStyleActivityTest {
    private ActivityController<FreeStyleActivity> controller;
    private FreeStyleActivity activity;
    private CollageView collage;
    private RecyclerView list;
    /**
     * Size of the collage view after layout; every pixel probe below is computed from these two
     * values.
     */
    private int w;
    private int h;

    @Before
    public void setUp() throws Exception {
        // Cleared so done can only return a bitmap produced by this test's own Done tap.
        MyApplication.splashBitmap = null;
        // An empty background array keeps backgrounds cached by an earlier test out of this one.
        BackgroundCache.backgrounds = new Drawable[0];
        // The three entries become the collage's photos; the middle one points at no file, yet the
        // first test still expects red over the left quarter and green over the right.
        ImageSelectionActivity.selectedImages = new ArrayList<>(Arrays.asList(photo(Color.RED), "/nowhere.jpg", photo(Color.GREEN)));
        controller = Robolectric.buildActivity(FreeStyleActivity.class).setup();
        activity = controller.get();
        ViewGroup container = activity.findViewById(R.id.collage_view);
        // Layout is asynchronous, so this waits, within a bound of 10000, until the collage child
        // exists and has a nonzero width; reading getWidth before that gives 0 and every probe
        // would collapse to column 0.
        StartApp.idleUntil(() -> container.getChildCount() > 0 && container.getChildAt(0).getWidth() > 0, 10000);
        collage = (CollageView) container.getChildAt(0);
        list = activity.findViewById(R.id.recyclerview);
        w = collage.getWidth();
        h = collage.getHeight();
    }

    /**
     * Taps Done, checks that the save screen is the next activity started, and returns the bitmap
     * the activity left in MyApplication.splashBitmap.
     */
    private Bitmap done() {
        activity.findViewById(R.id.txt_done).performClick();
        assertEquals(SaveAcitivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return MyApplication.splashBitmap;
    }

    private ImageView pick(int tab, int position) {
        activity.findViewById(tab).performClick();
        // Advances the main looper by 100 ms so the tab's list update and any posted layout run
        // before the list is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, list.getVisibility());
        // The view holder is null when the item at that position has not been laid out, so
        // position must be among the visible rows.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.img_photo);
    }

    @Test
    public void freestyleOfSelectedPhotosGoesToSaveScreen() {
        Bitmap picture = done();
        assertEquals(w, picture.getWidth());
        // With w = 400 the probes land at x = 100 and x = 300, the centres of the left and right
        // halves.
        assertEquals(Color.RED, picture.getPixel(w / 4, h / 2));
        assertEquals(Color.GREEN, picture.getPixel(3 * w / 4, h / 2));
        // Two pixels below the top edge at the left quarter the backdrop is expected, so the photo
        // does not reach the top there.
        assertEquals(Color.BLACK, picture.getPixel(w / 4, 2));
    }

    @Test
    public void draggedPhotoFollowsTheFingerOnTop() {
        // The down event lands on the red photo; a short move precedes the long move to the
        // right-hand centre, 10 px lower.
        touch(collage, ACTION_DOWN, w / 4, h / 2);
        touch(collage, ACTION_MOVE, w / 4 + 20, h / 2);
        touch(collage, ACTION_MOVE, 3 * w / 4, h / 2 + 10);
        touch(collage, ACTION_UP, 3 * w / 4, h / 2 + 10);
        Bitmap picture = done();
        // The spot the red photo left now shows black, and red is drawn over the green photo where
        // it was dropped.
        assertEquals(Color.BLACK, picture.getPixel(w / 4, h / 2));
        assertEquals(Color.RED, picture.getPixel(3 * w / 4, h / 2));
    }

    @Test
    public void colorAndBackgroundTabsSetTheBackdrop() throws Exception {
        // Opens the colour tab; its adapter holds one swatch per entry of the ingr_color_arr
        // array, and position 2 is expected to carry 0xFFE53935.
        ImageView swatch = pick(R.id.layout_color, 2);
        assertEquals(activity.getResources().obtainTypedArray(R.array.ingr_color_arr).length(), list.getAdapter().getItemCount());
        assertEquals(0xFFE53935, ((ColorDrawable) swatch.getBackground()).getColor());
        swatch.performClick();
        // Pixel (2, 2) lies in the corner, away from the photos, so it shows the chosen backdrop
        // colour.
        assertEquals(0xFFE53935, done().getPixel(2, 2));

        ImageView thumb = pick(R.id.layout_background, 2);
        // The background tab lists one thumbnail per file in the background asset folder, in the
        // order list returns them.
        String[] names = activity.getAssets().list("background");
        assertEquals(names.length, list.getAdapter().getItemCount());
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("background/" + names[2]));
        assertTrue(asset.sameAs(((BitmapDrawable) thumb.getDrawable()).getBitmap()));
        // Snapshot taken before the click and compared after Done, showing that choosing the
        // thumbnail leaves its own look unchanged.
        Bitmap shown = draw(thumb);
        thumb.performClick();
        Bitmap picture = done();
        // The left and right edge columns of the saved picture at mid height should match asset
        // columns 2 and 237 at row 200, so the asset spans the whole width; assertColor comes from
        // CollageActivityTest.
        assertColor(asset.getPixel(2, 200), picture.getPixel(2, h / 2));
        assertColor(asset.getPixel(237, 200), picture.getPixel(w - 3, h / 2));
        assertTrue(shown.sameAs(draw(thumb)));
    }

    /**
     * Renders a laid-out view into a new ARGB_8888 bitmap of its size; a view of zero width or
     * height makes createBitmap throw.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void backClosesPickerThenAsksAndRemembersDontAskAgain() {
        // Opening any picker makes the list visible; the back arrow must hide it without raising
        // the exit dialog.
        pick(R.id.layout_color, 0);
        activity.findViewById(R.id.img_back).performClick();
        assertEquals(View.GONE, list.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        // With no picker open, back asks for confirmation instead of closing.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt_no).performClick();
        assertFalse(dialog.isShowing());
        // The second back press is answered through the views of the dialog captured from the
        // first one.
        activity.onBackPressed();
        // Ticking the check box before Yes stores the backKey flag, so later back presses skip the
        // question.
        dialog.findViewById(R.id.checkBox).performClick();
        dialog.findViewById(R.id.txt_yes).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(Preferences.getFlag(activity, PrefKeys.backKey));

        // A fresh activity reads the stored flag: back finishes it at once, and the latest dialog
        // is still the old one, so no new dialog was built.
        FreeStyleActivity again = Robolectric.buildActivity(FreeStyleActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
