/*
 * Robolectric tests with native graphics that open the collage screen with generated photos, drive
 * its sticker view with synthetic touches, and read back the picture handed to the save screen.
 * open sets the static selection and waits for the images, and done presses the done button and
 * returns the bitmap left in MyApplication. drag plays a down, moves and an up along a path. The
 * tests cover grid layout, tap selection and resize handles, swapping by drag, magazine templates
 * and the back button.
 */
package com.taldalio.collage.maker.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.taldalio.collage.maker.photocollage.TouchHandlerTest.photo;
import static com.taldalio.collage.maker.photocollage.TouchHandlerTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.StartApp;
import com.taldalio.collage.maker.photocollage.ControlPoint;
import com.taldalio.collage.maker.photocollage.StickerImage;
import com.taldalio.collage.maker.photocollage.StickerView;
import com.taldalio.collage.maker.utils.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageActivityTest {

    public static CollageActivity open(String type, String... paths) throws Exception {
        // Cleared so that done reads the bitmap made by this activity, not one left by an earlier
        // test.
        MyApplication.splashBitmap = null;
        ImageSelectionActivity.selectedImages = new ArrayList<>(Arrays.asList(paths));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class).putExtra("type", type);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        StickerView view = activity.findViewById(R.id.sticker_view);
        // The images are not there right after setup, so this waits through StartApp.idleUntil
        // until one appears, with a limit of 10000.
        StartApp.idleUntil(() -> !view.getImages().isEmpty(), 10000);
        return activity;
    }

    private static Bitmap done(CollageActivity activity) {
        activity.findViewById(R.id.txt_done).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAcitivity.class.getName(), next.getComponent().getClassName());
        // The done click is expected to leave the finished picture in this static field.
        return MyApplication.splashBitmap;
    }

    static void assertColor(int want, int got) {
        // Sums the absolute red, green and blue differences and allows up to 3 in total, ignoring
        // alpha. For example, want (255, 0, 0) and got (254, 1, 0) differ by 2 and pass.
        assertEquals(0, Math.abs(Color.red(want) - Color.red(got)) + Math.abs(Color.green(want) - Color.green(got))
                + Math.abs(Color.blue(want) - Color.blue(got)), 3);
    }

    /**
     * path holds x, y pairs: the first pair gets the down, each later pair a move, and the last
     * pair also the up, so a single pair is a tap in place.
     */
    private static void drag(View view, float... path) {
        touch(view, ACTION_DOWN, path[0], path[1]);
        for (int i = 2; i < path.length; i += 2) {
            touch(view, ACTION_MOVE, path[i], path[i + 1]);
        }
        touch(view, ACTION_UP, path[path.length - 2], path[path.length - 1]);
    }

    @Test
    public void collageOfSelectedPhotosGoesToSaveScreen() throws Exception {
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        // The unreadable path sits among readable ones, so four paths should give three images, in
        // the order of the readable ones.
        CollageActivity activity = open("collage", photo(colors[0]), "/nowhere.jpg", photo(colors[1]), photo(colors[2]));
        StickerView view = activity.findViewById(R.id.sticker_view);
        List<StickerImage> images = view.getImages();
        assertEquals(3, images.size());
        RectF all = new RectF(0, 0, view.getWidth(), view.getHeight());
        float area = 0;
        for (int i = 0; i < 3; i++) {
            RectF frame = images.get(i).getFrameRect();
            assertTrue(all.contains(frame));
            area += frame.width() * frame.height();
            for (int j = 0; j < i; j++) {
                // Frames must lie inside the view and not overlap, and together they must cover
                // more than 85 percent of it.
                assertFalse(RectF.intersects(frame, images.get(j).getFrameRect()));
            }
        }
        assertTrue(area > 0.85f * all.width() * all.height());

        Bitmap picture = done(activity);
        for (int i = 0; i < 3; i++) {
            RectF frame = images.get(i).getFrameRect();
            // The saved picture must show each photo's own colour at its frame centre.
            assertEquals(colors[i], picture.getPixel((int) frame.centerX(), (int) frame.centerY()));
        }
    }

    @Test
    public void tappedPhotoShowsHandlesThatResizeItsFrameWithinLimits() throws Exception {
        StickerView view = open("collage", photo(Color.RED), photo(Color.GREEN)).findViewById(R.id.sticker_view);
        StickerImage left = view.getImages().get(0);
        RectF start = new RectF(left.getFrameRect());
        // A single point is a tap on the left photo, which should select its four handles and no
        // handle of the other photo.
        drag(view, start.centerX(), start.centerY());
        for (ControlPoint handle : new ControlPoint[]{left.firstHandle, left.secondHandle, left.thirdHandle, left.fourthHandle}) {
            assertTrue(handle.selected);
        }
        assertFalse(view.getImages().get(1).firstHandle.selected);

        int x = (int) left.thirdHandle.x;
        int y = (int) left.thirdHandle.y;
        touch(view, ACTION_DOWN, x, y);
        touch(view, ACTION_MOVE, x - 30, y + 15);
        // Moving the third handle 30 left and 15 down should only pull the right edge in by 30.
        // Top, bottom and left stay, and the image centre follows the frame centre.
        RectF shrunk = new RectF(start.left, start.top, start.right - 30, start.bottom);
        assertEquals(shrunk, left.getFrameRect());
        assertEquals(shrunk.centerX(), left.getCenterX(), 0.01f);
        // The test expects both later moves, 30 past the starting edge and then 20 further inward
        // than the shrunk edge, to leave the frame as shrunk.
        touch(view, ACTION_MOVE, x + 30, y);
        assertEquals(shrunk, left.getFrameRect());
        touch(view, ACTION_MOVE, x - 50, y);
        assertEquals(shrunk, left.getFrameRect());
        touch(view, ACTION_UP, x - 50, y);
    }

    @Test
    public void photoDroppedOnAnotherFrameSwapsWithIt() throws Exception {
        StickerView view = open("collage", photo(Color.RED), photo(Color.GREEN)).findViewById(R.id.sticker_view);
        StickerImage left = view.getImages().get(0);
        StickerImage right = view.getImages().get(1);
        Bitmap red = left.getBitmap();
        Bitmap green = right.getBitmap();
        RectF from = left.getFrameRect();
        RectF to = right.getFrameRect();
        // The drag ends on the right frame's centre. The photos should trade bitmaps while each
        // frame keeps its place.
        drag(view, from.centerX(), from.centerY(), to.centerX() - 20, to.centerY(), to.centerX(), to.centerY());
        assertSame(green, left.getBitmap());
        assertSame(red, right.getBitmap());
        assertEquals(from.centerX(), left.getCenterX(), 0.01f);
        assertEquals(to.centerX(), right.getCenterX(), 0.01f);
    }

    @Test
    public void magazineDrawsPickedTemplateOverPhotosAndGoesToSaveScreen() throws Exception {
        CollageActivity activity = open("magazine", photo(Color.RED));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        String[] names = activity.getAssets().list("magazine");
        // The template list shows one entry per file in the magazine assets folder.
        assertEquals(names.length, list.getAdapter().getItemCount());
        // Picking the second entry must show the same pixels as that asset decoded.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_photo).performClick();

        ImageView template = activity.findViewById(R.id.img_template);
        assertEquals(View.VISIBLE, template.getVisibility());
        Bitmap expected = BitmapFactory.decodeStream(activity.getAssets().open("magazine/" + names[1]));
        assertTrue(expected.sameAs(((BitmapDrawable) template.getDrawable()).getBitmap()));
        // Lets 100 ms of main-looper work run before saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap picture = done(activity);
        // The corner of the saved picture should take the template's colour within tolerance,
        // while the centre keeps the photo's red.
        assertColor(expected.getPixel(0, 0), picture.getPixel(5, 5));
        assertEquals(Color.RED, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
    }

    @Test
    public void backClosesTemplateListBeforeAskingToLeave() throws Exception {
        CollageActivity activity = open("magazine", photo(Color.RED));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The first back only hides the template list and shows no dialog.
        activity.onBackPressed();
        assertEquals(View.GONE, list.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
        activity.findViewById(R.id.layout_template).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        activity.onBackPressed();
        // With the list reopened, one back hides it and the next shows the leave dialog without
        // finishing the activity.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
