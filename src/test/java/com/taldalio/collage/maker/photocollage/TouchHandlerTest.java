/*
 * Tests touch gestures on the sticker view of an opened collage. setUp opens a collage holding one
 * solid red 200x100 photo and records the photo's centre. touch() builds synthetic multi-pointer
 * MotionEvents and dispatches them to the view. One test checks that a tiny move counts as a tap
 * while a real drag moves the photo. The other checks two-finger pinch scaling and rotation, and
 * that lifting one finger lets the remaining finger carry on dragging.
 */
package com.taldalio.collage.maker.photocollage;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_POINTER_DOWN;
import static android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
import static android.view.MotionEvent.ACTION_POINTER_UP;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.taldalio.collage.maker.R;
import com.taldalio.collage.maker.activity.CollageActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchHandlerTest {
    private StickerView view;
    private StickerImage photo;
    private float x;
    private float y;

    /**
     * Writes a 200x100 PNG filled with the colour into the app's files directory, named after the
     * colour's hex value so different colours give different files, and returns its path.
     */
    public static String photo(int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), Integer.toHexString(color) + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * xy is a flat list of pairs, and pointer i gets id i and the position (xy[2i], xy[2i+1]);
     * four floats, for example, make two pointers. For POINTER_DOWN and POINTER_UP the caller must
     * already have shifted the pointer index into the action. The event is recycled after
     * dispatch.
     */
    public static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        MotionEvent event = MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Before
    public void setUp() throws Exception {
        view = CollageActivityTest.open("collage", photo(Color.RED)).findViewById(R.id.sticker_view);
        photo = view.getImages().get(0);
        x = photo.getCenterX();
        y = photo.getCenterY();
    }

    @Test
    public void oneFingerDragMovesByTheFingerAndATapIsNoDrag() {
        // A 3 px move followed by a lift leaves the centre unchanged and leaves firstHandle
        // selected. A drag of (+40, +30) then (+60, −20) ends with the centre offset by the last
        // finger offset and firstHandle no longer selected.
        touch(view, ACTION_DOWN, x, y);
        touch(view, ACTION_MOVE, x + 3, y);
        touch(view, ACTION_UP, x + 3, y);
        assertEquals(x, photo.getCenterX(), 0);
        assertTrue(photo.firstHandle.selected);

        touch(view, ACTION_DOWN, x, y);
        touch(view, ACTION_MOVE, x + 40, y + 30);
        touch(view, ACTION_MOVE, x + 60, y - 20);
        touch(view, ACTION_UP, x + 60, y - 20);
        assertEquals(x + 60, photo.getCenterX(), 0.01f);
        assertEquals(y - 20, photo.getCenterY(), 0.01f);
        assertFalse(photo.firstHandle.selected);
    }

    @Test
    public void twoFingersScaleBySpanAndTurnByAngle() {
        float scale = photo.getScaleX();
        touch(view, ACTION_DOWN, x - 50, y);
        // Index 1 shifted into the action bits marks the second finger going down.
        touch(view, ACTION_POINTER_DOWN | (1 << ACTION_POINTER_INDEX_SHIFT), x - 50, y, x + 50, y);
        // The span grows from 100 to 200, doubling the scale, and the fingers stay level, so the
        // angle stays 0.
        touch(view, ACTION_MOVE, x - 100, y, x + 100, y);
        assertEquals(2 * scale, photo.getScaleX(), 1e-4f);
        assertEquals(2 * scale, photo.getScaleY(), 1e-4f);
        assertEquals(0, photo.getAngle(), 1e-4f);

        // A vertical span of 100 brings the scale back to the starting value, and the line turning
        // from horizontal to vertical gives an angle of π/2. The midpoint is still x, so the
        // centre does not move.
        touch(view, ACTION_MOVE, x, y - 50, x, y + 50);
        assertEquals(scale, photo.getScaleX(), 1e-4f);
        assertEquals(Math.PI / 2, photo.getAngle(), 1e-4f);
        assertEquals(x, photo.getCenterX(), 0.01f);

        // After the second finger lifts, the remaining finger moving from (x, y−50) to (x+10,
        // y−50) moves the photo by +10 in x only. The rotation is kept.
        touch(view, ACTION_POINTER_UP | (1 << ACTION_POINTER_INDEX_SHIFT), x, y - 50, x, y + 50);
        touch(view, ACTION_MOVE, x + 10, y - 50);
        assertEquals(x + 10, photo.getCenterX(), 0.01f);
        assertEquals(y, photo.getCenterY(), 0.01f);
        assertEquals(Math.PI / 2, photo.getAngle(), 1e-4f);
    }
}
