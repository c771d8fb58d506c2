package com.taldalio.collage.maker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.taldalio.collage.maker.photocollage.OverlayItem;
import com.taldalio.collage.maker.photocollage.OverlayItem.TransformListener;
import com.taldalio.collage.maker.photocollage.TouchHandler;
import com.taldalio.collage.maker.photocollage.TouchHandler.TouchState;

import java.util.ArrayList;

/**
 * Free-form collage: each photo can be dragged with one finger and scaled and turned with two.
 * The photos start in a grid that fits the view; a touched photo comes to the top.
 */
public class CollageView extends View implements TouchHandler.TouchListener {

    /**
     * Share of its grid cell a photo fills at first, so neighbours do not touch.
     */
    private static final float CELL_FILL = 0.9f;

    private ArrayList<OverlayItem> items = new ArrayList<>();
    private TouchHandler touchHandler = new TouchHandler(this);
    private boolean fixedCollage;
    private boolean placed;

    public CollageView(Context context) {
        super(context);
    }

    /**
     * True keeps the photos where they are: touches are ignored.
     */
    public void setFixedCollage(boolean fixedCollage) {
        this.fixedCollage = fixedCollage;
    }

    /**
     * Shows the photos, leaving out null ones. They are placed once the view has a size.
     */
    public void setBitmaps(ArrayList<Bitmap> bitmaps) {
        this.items.clear();
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                this.items.add(new OverlayItem(bitmap));
            }
        }
        this.placed = false;
        placeItems(getWidth(), getHeight());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeItems(w, h);
    }

    /**
     * Puts the photos, once, in a grid of ceil(sqrt(n)) columns, each centred in its cell and
     * scaled to fit it; a short last row is centred.
     */
    private void placeItems(int width, int height) {
        int count = this.items.size();
        if (this.placed || count == 0 || width == 0 || height == 0) {
            return;
        }
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (count + cols - 1) / cols;
        float cellWidth = width / (float) cols;
        float cellHeight = height / (float) rows;
        TransformListener place = new TransformListener();
        for (int i = 0; i < count; i++) {
            OverlayItem item = this.items.get(i);
            int row = i / cols;
            int inRow = Math.min(cols, count - row * cols);
            float left = (cols - inRow) * cellWidth / 2.0f;
            float centerX = left + (i % cols + 0.5f) * cellWidth;
            float centerY = (row + 0.5f) * cellHeight;
            float scale = CELL_FILL * Math.min(cellWidth / item.getBitmap().getWidth(),
                    cellHeight / item.getBitmap().getHeight());
            place.set(centerX, centerY, true, scale, false, scale, scale, true, 0.0f);
            item.setPositionAndScale(place);
        }
        this.placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (OverlayItem item : this.items) {
            item.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.fixedCollage) {
            return false;
        }
        return this.touchHandler.onTouchEvent(event);
    }

    /**
     * The topmost photo under the first finger.
     */
    @Override
    public Object getDraggableObjectAtPoint(TouchState state) {
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (this.items.get(i).containsPoint(state.getX(), state.getY())) {
                return this.items.get(i);
            }
        }
        return null;
    }

    /**
     * Photos scale evenly and may turn.
     */
    @Override
    public void getPositionAndScale(Object object, TransformListener listener) {
        OverlayItem item = (OverlayItem) object;
        float scale = (item.getScaleX() + item.getScaleY()) / 2.0f;
        listener.set(item.getCenterX(), item.getCenterY(), true, scale, false,
                item.getScaleX(), item.getScaleY(), true, item.getAngle());
    }

    @Override
    public boolean setPositionAndScale(Object object, TransformListener listener, TouchState state) {
        boolean handled = ((OverlayItem) object).setPositionAndScale(listener);
        invalidate();
        return handled;
    }

    /**
     * Brings a touched photo to the top.
     */
    @Override
    public void selectObject(Object object, TouchState state) {
        if (object != null && this.items.remove(object)) {
            this.items.add((OverlayItem) object);
            invalidate();
        }
    }

    @Override
    public void onObjectTouched(Object object, TouchState state) {
    }

    @Override
    public void onObjectLongPress(Object object, TouchState state) {
    }
}
