/*
 * Shows a collage on screen: a background bitmap centred in the view, a tiled texture, a list of
 * sticker images, shape and overlay items, and free-hand drawings, all inside a clip rectangle.
 * Touches take one of three paths: free-hand mode feeds the pending drawing; a press on a corner
 * handle of the selected image turns on resize mode, where handleMove drags that handle; otherwise
 * the TouchHandler drives dragging, scaling and rotation through the listener callbacks below.
 * Releasing a dragged image over another image swaps their bitmaps. setOnLongClickListener must be
 * called before touches arrive, since touch callbacks call the listener without a null check.
 */
package com.taldalio.collage.maker.photocollage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taldalio.collage.maker.photocollage.OverlayItem.TransformListener;
import com.taldalio.collage.maker.photocollage.TouchHandler.TouchListener;
import com.taldalio.collage.maker.photocollage.TouchHandler.TouchState;
import com.taldalio.collage.maker.photocollage.sticker.layer.StickerItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class StickerView extends View implements TouchListener {
    /**
     * Layer thumbnails; addSticker appends to this list, and setLayers replaces it.
     */
    private ArrayList<LayerThumb> layers = new ArrayList<>();
    private Context context;
    private float drawingStrokeRatio;
    private BitmapDrawable textureDrawable;

    /**
     * Last sticker image moved through setPositionAndScale; on ACTION_UP it is swapped with the
     * image under the finger, then cleared.
     */
    private StickerImage activeImage;
    /**
     * Brush paint for drawPath; setBrushSize and setDrawColor update its width and colour in
     * place.
     */
    public Paint strokePaint;
    /**
     * Last value given to setCornerAngle; stickers receive only the change from this value.
     */
    private int cornerAngle;
    /**
     * The scale factor.
     */
    private float scaleFactor;
    /**
     * Handler used for handling touch events.
     */
    private TouchHandler touchHandler;
    /**
     * Reference to the current touch state.
     */
    private TouchState touchState;

    /**
     * True if the current touch points are drawn.
     */
    private boolean showBorder;

    /**
     * The active transformation flags.
     */
    private int transformFlags;

    /**
     * Written during hit testing: it ends up as the last sticker tested, whether or not that
     * sticker was hit.
     */
    private Object selectedItem;

    /**
     * Draw order runs from index 0 upward, so later entries are painted on top, and hit testing
     * walks from the end so the top-most image wins.
     */
    private ArrayList<StickerImage> stickers;
    /**
     * Background bitmap drawn centred; this view recycles it when it is replaced or the view is
     * detached.
     */
    private Bitmap bitmap;
    /**
     * Padding already applied to every sticker; setBlockPadding applies only the difference from
     * it.
     */
    private int blockPadding;
    /**
     * Holds ShapeItem or OverlayItem entries; onDraw casts every entry that is not a ShapeItem to
     * OverlayItem.
     */
    private ArrayList<Object> items;
    private Paint borderPaint;
    /**
     * While true, onTouchEvent sends events to handleMove instead of the TouchHandler.
     */
    private boolean resizeMode;
    /**
     * Image whose corner handles can be grabbed; set from the object passed to onObjectTouched or
     * onObjectLongPress.
     */
    private StickerImage selectedImage;
    private ControlPoint selectedHandle;
    private ArrayList<StickerItem> extraImages;
    private int drawingWidth;
    private boolean freeHandMode;
    private int brushMode;
    private int drawingAlpha;
    /**
     * Drawing that receives free-hand touches; moved to finishedDrawings on ACTION_UP.
     */
    private StickerItem pendingDrawing;
    private List<StickerItem> finishedDrawings;
    public Path drawPath;
    private int brushSize;
    private int drawColor;
    /**
     * onDraw clips everything to this rectangle; it starts as (0, 0, 0, 0), so nothing is drawn
     * until setFrameClipRect supplies a real area.
     */
    private RectF clipRect;

    /**
     * The minimum width of an image frame.
     */
    private float minWidth;

    /**
     * The minimum height of an image frame.
     */
    private float minHeight;
    /**
     * Receives select and long-press events; it is dereferenced without a null check.
     */
    private ObjectListener longClickListener;

    /**
     * Interface declaration for an object listener
     */
    public interface ObjectListener {
        /**
         * Called for each touch that selects an object, and with nulls when a press misses every
         * handle.
         */
        void onObjectSelected(Object obj, TouchState state);

        void onObjectLongPressed(Object obj, TouchState state);
    }

    /**
     * Last finger position during a handle drag, truncated to whole pixels; each move is measured
     * from here.
     */
    int touchX, touchY;

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.touchHandler = new TouchHandler(this);
        this.touchState = new TouchState();
        this.showBorder = true;
        // Bit 0 set enables rotation; bit 1 clear means scaling is uniform rather than separate
        // per axis.
        this.transformFlags = 1;
        this.items = new ArrayList<Object>();
        this.stickers = new ArrayList<>();
        this.borderPaint = new Paint();
        this.resizeMode = false;
        this.extraImages = new ArrayList<>();
        this.finishedDrawings = new ArrayList<>();
        this.drawPath = new Path();
        this.drawColor = Color.CYAN;
        this.brushSize = 10;
        this.clipRect = new RectF();
        this.minWidth = 50.0f;
        this.minHeight = 50.0f;
        this.scaleFactor = 1.0f;
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Drawing goes through a software layer on API 11 and above.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Runs last because the paint reads brushSize and drawColor, which must already be set.
        initBrushPaint();
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Tests the four handles in a fixed order, so when handles overlap the first one wins.
     * ControlPoint.contains only matches a selected handle, inside an open square of side 40
     * around it.
     */
    private ControlPoint findTouchedHandle(MotionEvent e) {
        if (this.selectedImage != null) {
            if (this.selectedImage.firstHandle.contains(e.getX(), e.getY())) {
                return this.selectedImage.firstHandle;
            } else if (this.selectedImage.secondHandle.contains(e.getX(), e.getY())) {
                return this.selectedImage.secondHandle;
            } else if (this.selectedImage.thirdHandle.contains(e.getX(), e.getY())) {
                return this.selectedImage.thirdHandle;
            } else if (this.selectedImage.fourthHandle.contains(e.getX(), e.getY())) {
                return this.selectedImage.fourthHandle;
            }
        }
        return null;
    }

    /**
     * Picks the scale that makes the bitmap cover the whole frame. Frame 100x200 with a 100x100
     * bitmap: width scale 1 gives height 100, short of 200, so the scale becomes 2 and the width
     * overflows the frame.
     */
    private void fitImageToView(Resources res, StickerImage object) {
        RectF dstRect = object.getFrameRect();
        int bitmapHeight = object.getBitmap().getHeight();
        float scale = dstRect.width() / ((float) object.getBitmap().getWidth());
        if (((float) bitmapHeight) * scale < dstRect.height()) {
            scale = dstRect.height() / ((float) bitmapHeight);
        }
        object.fitToFrame = true;
        object.placeImage(res, dstRect.centerX(), dstRect.centerY(), scale);
    }


    /**
     * Draws the texture.
     *
     * @param canvas The canvas to draw on.
     */
    private void drawTexture(Canvas canvas) {
        if (this.textureDrawable != null) {
            this.textureDrawable.draw(canvas);
        }
    }

    /**
     * Draws circles at the current touch points and a line between two of them.
     *
     * @param canvas The canvas to draw on.
     */
    private void drawSelectionBorder(Canvas canvas) {
        // Touch markers appear only while a finger is down.
        if (this.touchState.isDown()) {
            this.borderPaint.setColor(Color.BLACK);
            this.borderPaint.setStrokeWidth(1.0f);
            this.borderPaint.setStyle(Paint.Style.STROKE);
            this.borderPaint.setAntiAlias(true);
            float[] tx = this.touchState.getXs();
            float[] ty = this.touchState.getYs();
            float[] pressures = this.touchState.getPressures();

            // At most two touch points are drawn, even with more fingers down.
            int count = Math.min(this.touchState.getPointCount(), 2);
            for (int i = 0; i < count; i++) {
                // Radius is 40 times the pressure, so a pressure of 0.5 draws a circle of radius
                // 20.
                canvas.drawCircle(tx[i], ty[i], 20.0f * pressures[i] * 2.0f, this.borderPaint);
            }
            if (count == 2) {
                this.borderPaint.setStrokeWidth(2.0f);
                canvas.drawLine(tx[0], ty[0], tx[1], ty[1], this.borderPaint);
            }
        }
    }

    // Starts resizing when a handle is hit, and swaps images when a dragged image is released.
    private void handleTouchAction(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            this.selectedHandle = findTouchedHandle(e);
            if (this.selectedHandle != null) {
                // Resize mode stays on after this touch, until a touch misses every handle or
                // setResizeMode clears it.
                this.resizeMode = true;
                return;
            } else {
                this.resizeMode = false;
                deselectAll();
                // Passing nulls tells the listener that nothing is selected and clears
                // selectedImage.
                onObjectTouched(null, null);
                return;
            }
        } else if (e.getAction() != MotionEvent.ACTION_UP) {
            return;
        }
        // On release, an image that was being dragged trades bitmaps with any other image whose
        // frame holds the finger.
        if (this.activeImage != null) {
            swapWithStickerAt(this.activeImage, (int) e.getX(), (int) e.getY());
            this.activeImage = null;
        }
    }

    /**
     * Checks if the current selected object intersects with the
     * bounding frames of any other object in the image, or is
     * smaller than the minimum size.
     *
     * @param s The current selected item.
     * @return true if there is an overlap or the item is too small.
     */
    private boolean isOverlapping(StickerImage s) {
        // Returns true for any other image whose bounds intersect, or when the width is below
        // minWidth or the height below minHeight; these checks run inside the loop, so an empty
        // list returns false.
        for (StickerImage other : this.stickers) {
            if (s != other && RectF.intersects(other.bounds, s.bounds) || s.bounds.width() < minWidth) {
                return true;
            } else if (s.bounds.height() < minHeight) {
                return true;
            }
        }
        return false;
    }

    private boolean handleMove(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = (int) e.getX();
                touchY = (int) e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The move is the delta since the previous event: a finger going from (100, 100)
                // to (104, 97) moves the handle by (4, -3).
                this.selectedHandle.moveBy(e.getX() - touchX, e.getY() - touchY);
                this.selectedImage.updateBounds();
                // Undo the move if it makes the image overlap or too small.
                if (isOverlapping(this.selectedImage)) {
                    // Moving by the negated delta returns the handle to where it was, because
                    // modes 0 to 2 of ControlPoint move by exactly the delta given.
                    this.selectedHandle.moveBy(-(e.getX() - touchX), -(e.getY() - touchY));
                    this.selectedImage.updateBounds();
                }
                // The reference point follows the finger even when the move was undone, so the
                // next delta starts from the finger rather than the blocked spot.
                touchX = (int) e.getX();
                touchY = (int) e.getY();
                break;
        }
        invalidate();
        return true;
    }

    private void initBrushPaint() {
        this.strokePaint = new Paint();
        this.strokePaint.setStrokeWidth(this.brushSize);
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setDither(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.strokePaint.setColor(this.drawColor);
    }

    /**
     * Update the texture bounds for the given view bounds, taking the
     * transformations of the canvas into account.
     */
    private void updateTextureBounds() {
        // The view rectangle is scaled by 1 / scaleFactor about its centre: a 1000x800 view with
        // scaleFactor 2 gives bounds 250..750 by 200..600. This runs only from setTexture, using
        // the size and scale at that moment.
        if (this.textureDrawable != null) {
            RectF bounds = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
            Matrix mat = new Matrix();
            mat.postScale(1.0f / this.scaleFactor, 1.0f / this.scaleFactor, bounds.centerX(), bounds.centerY());
            mat.mapRect(bounds);
            this.textureDrawable.setBounds((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
        }
    }

    @Override
    public Object getDraggableObjectAtPoint(TouchState state) {
        float x = state.getX();
        float y = state.getY();
        // Shape and overlay items are searched from the top down before any sticker, so an item
        // wins over a sticker beneath it.
        int i = this.items.size() - 1;
        while (true) {
            if (i < 0) {
                break;
            }
            Object obj = this.items.get(i);
            if (!(obj instanceof ShapeItem)) {
                if ((obj instanceof OverlayItem) && ((OverlayItem) obj).containsPoint(x, y)) {
                    return obj;
                }
            } else if (((ShapeItem) obj).containsPoint(x, y)) {
                return obj;
            }
            i--;
        }
        int j = this.stickers.size() - 1;
        while (true) {
            if (j < 0) {
                // Returns null when neither list has an object under the point.
                return null;
            }
            StickerImage sticker = this.stickers.get(j);
            if (sticker instanceof StickerImage) {
                this.selectedItem = sticker;
                if (sticker.containsPoint(x, y)) {
                    return this.selectedItem;
                }
            }
            j--;
        }
    }

    public void deselectAll() {
        for (StickerImage image : this.stickers) {
            image.setSelected(false);
        }
    }

    /**
     * Scales the last sticker with the same cover rule as fitImageToView, but centres it on (elx,
     * ely) and leaves fitToFrame unchanged; the list must hold at least one sticker.
     */
    public void placeLastSticker(Context context, float elx, float ely, RectF sticker_bounds) {
        RectF dstRect;
        Resources res = context.getResources();

        if (this.stickers.get(this.stickers.size() - 1) instanceof StickerImage) {
            dstRect = this.stickers.get(this.stickers.size() - 1).getFrameRect();
            int bitmapHeight = this.stickers.get(this.stickers.size() - 1).getBitmap().getHeight();
            float scale = dstRect.width() / ((float) this.stickers.get(this.stickers.size() - 1).getBitmap().getWidth());
            if (((float) bitmapHeight) * scale < dstRect.height()) {
                scale = dstRect.height() / ((float) bitmapHeight);
            }
            this.stickers.get(this.stickers.size() - 1).placeImage(res, elx, ely, scale);
        }
    }

    public void addSticker(StickerImage image) {
        // Any non-null image is appended at the end, on top in draw order, and the method returns
        // without adding a layer thumbnail.
        if (image instanceof StickerImage) {
            this.stickers.add(image);
            return;
        }

        LayerThumb cThumb = new LayerThumb();
        int po = 0;

        // Insert before the first top-layer image, or before the last image.
        while (po < this.stickers.size()) {
            if (this.stickers.get(po).isTopLayer() || this.stickers.size() == po + 1) {
                this.stickers.add(po, image);
                break;
            }
            po++;
        }

        if (this.stickers.size() == 0) {
            this.stickers.add(image);
        }

        // The index is 0 for the first thumbnail, otherwise one less than the current count: with
        // three thumbnails stored, the new one gets index 2.
        cThumb.setIndex(getLayers().size() == 0 ? 0 : getLayers().size() - 1);
        cThumb.setThumbnail(Bitmap.createScaledBitmap(image.getBitmap(), 50, 50, true));
        getLayers().add(cThumb);
    }


    /**
     * Swaps with the first image in list order, other than the given one, whose frame contains the
     * point; if none does, nothing changes.
     */
    public void swapWithStickerAt(StickerImage object, int x, int y) {
        for (int i = 0; i < this.stickers.size(); i++) {
            if (object != this.stickers.get(i) && this.stickers.get(i).getFrameRect().contains((float) x, (float) y)) {
                swapStickers(object, this.stickers.get(i));
                return;
            }
        }
    }

    /**
     * Only the bitmaps change places; each image keeps its frame and is refitted to it, and only
     * the second image gets the cyan border.
     */
    public void swapStickers(StickerImage olde, StickerImage newS) {
        Bitmap bTempHolder = olde.getBitmap();

        olde.setBitmap(newS.getBitmap());
        fitImageToView(getResources(), olde);
        newS.setBitmap(bTempHolder);
        newS.setBorderColor(Color.CYAN);
        newS.setBorderVisible(true);
        fitImageToView(getResources(), newS);
        invalidate();
    }

    @Override
    public void onObjectLongPress(Object object, TouchState startState) {
        // Long-pressing something other than a sticker image clears selectedImage before the
        // listener is told.
        this.selectedImage = object instanceof StickerImage ? (StickerImage) object : null;
        this.longClickListener.onObjectLongPressed(object, startState);
    }

    @Override
    public void getPositionAndScale(Object object, TransformListener listener) {
        float centerX;
        float centerY;
        boolean updateScale;
        float scale;
        boolean updateScaleXY;
        float scaleX;
        float scaleY;
        boolean updateAngle;
        float angle;
        if (object instanceof ShapeItem) {
            ShapeItem item = (ShapeItem) object;
            centerX = item.getCenterX();
            centerY = item.getCenterY();
            updateScale = (this.transformFlags & 2) == 0;
            scale = (item.getScaleX() + item.getScaleY()) / 2.0f;
            updateScaleXY = (this.transformFlags & 2) != 0;
            scaleX = item.getScaleX();
            scaleY = item.getScaleY();
            updateAngle = (this.transformFlags & 1) != 0;
            angle = item.getAngle();
        } else if (object instanceof OverlayItem) {
            OverlayItem item = (OverlayItem) object;
            centerX = item.getCenterX();
            centerY = item.getCenterY();
            updateScale = (this.transformFlags & 2) == 0;
            scale = (item.getScaleX() + item.getScaleY()) / 2.0f;
            updateScaleXY = (this.transformFlags & 2) != 0;
            scaleX = item.getScaleX();
            scaleY = item.getScaleY();
            updateAngle = (this.transformFlags & 1) != 0;
            angle = item.getAngle();
        } else if (object instanceof StickerImage) {
            StickerImage item = (StickerImage) object;
            centerX = item.getCenterX();
            centerY = item.getCenterY();
            updateScale = (this.transformFlags & 2) == 0;
            scale = (item.getScaleX() + item.getScaleY()) / 2.0f;
            updateScaleXY = (this.transformFlags & 2) != 0;
            scaleX = item.getScaleX();
            scaleY = item.getScaleY();
            updateAngle = (this.transformFlags & 1) != 0;
            angle = item.getAngle();
        } else {
            return;
        }
        listener.set(centerX, centerY, updateScale, scale, updateScaleXY, scaleX, scaleY, updateAngle, angle);
    }

    @Override
    public boolean setPositionAndScale(Object object, TransformListener listener, TouchState state) {
        // The state is copied so drawSelectionBorder can show the touch points.
        this.touchState.set(state);
        boolean handled;
        if (object instanceof ShapeItem) {
            handled = ((ShapeItem) object).setPositionAndScale(listener);
        } else if (object instanceof StickerImage) {
            // Remembered so the release in handleTouchAction can swap this image with the one
            // under the finger.
            this.activeImage = (StickerImage) object;
            handled = this.activeImage.setPositionAndScale(listener);
        } else {
            // Objects of any other type report false.
            handled = object instanceof OverlayItem && ((OverlayItem) object).setPositionAndScale(listener);
        }
        invalidate();
        return handled;
    }

    public void clearStickers() {
        // Layer thumbnails are left unchanged.
        this.stickers = new ArrayList<>();
    }

    @Override
    public void onObjectTouched(Object object, TouchState startState) {
        this.selectedImage = object instanceof StickerImage ? (StickerImage) object : null;
        this.longClickListener.onObjectSelected(object, startState);
    }

    public void resetBlockPadding() {
        this.blockPadding = 0;
    }

    @Override
    public void selectObject(Object object, TouchState startState) {
        // Only records the touch state and redraws; selection itself happens through
        // onObjectTouched.
        this.touchState.set(startState);
        Log.e("lp", "selecte object");
        invalidate();
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getBlockPadding() {
        return this.blockPadding;
    }

    public int getCornerAngle() {
        return this.cornerAngle;
    }

    public ArrayList<StickerImage> getImages() {
        return this.stickers;
    }

    public ArrayList<LayerThumb> getLayers() {
        return this.layers;
    }

    public int getLayersCount() {
        return getLayers().size();
    }

    public Bitmap getSavedBitmap() {
        // Renders the whole view, then crops the area where the background bitmap sits. A
        // 1080x1200 view with a 1000x1000 bitmap crops 1000x1000 from (40, 100). The background
        // bitmap must be set.
        Bitmap returnedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(returnedBitmap));
        return Bitmap.createBitmap(returnedBitmap, (getWidth() / 2) - (this.bitmap.getWidth() / 2), (getHeight() / 2) - (this.bitmap.getHeight() / 2), this.bitmap.getWidth(), this.bitmap.getHeight());
    }

    @Deprecated
    public int getStickersCount() {
        return this.stickers.size();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release is called on the first sticker only; the list is then cleared and dropped.
        if (this.stickers.size() > 0) {
            this.stickers.get(0).release();
            this.stickers.clear();
            this.stickers = null;
        }

        if (this.bitmap != null) {

            this.bitmap.recycle();
            this.bitmap = null;
        }
        System.gc();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The outer save pairs with the final restore, so clipping covers every later draw call.
        canvas.clipRect(this.clipRect);
        drawTexture(canvas);
        canvas.save();
        // Background, stickers and items are scaled about the canvas centre; the texture before
        // this and the drawings after the restore are not.
        canvas.scale(this.scaleFactor, this.scaleFactor, (float) (canvas.getWidth() / 2), (float) (canvas.getHeight() / 2));
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap, (float) ((getWidth() / 2) - (this.bitmap.getWidth() / 2)), (float) ((getHeight() / 2) - (this.bitmap.getHeight() / 2)), null);
        }
        for (int i = 0; i < this.stickers.size(); i++) {
            this.stickers.get(i).draw(canvas);
        }
        int i = 0;
        // Items are painted after stickers, so they appear above them.
        while (i < this.items.size()) {
            if (this.items.get(i) instanceof ShapeItem) {
                ((ShapeItem) this.items.get(i)).draw(canvas);
            } else {
                ((OverlayItem) this.items.get(i)).draw(canvas);
            }
            i++;
        }
        canvas.restore();
        for (StickerItem d : this.finishedDrawings) {
            d.draw(canvas);
        }
        if (this.pendingDrawing != null) {
            this.pendingDrawing.draw(canvas);
        }
        // The brush path and touch markers are drawn unscaled, in view coordinates.
        canvas.drawPath(this.drawPath, this.strokePaint);
        if (this.showBorder) {
            drawSelectionBorder(canvas);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In free-hand mode every event is consumed and triggers a redraw, whether or not a
        // drawing is pending.
        if (this.freeHandMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (this.pendingDrawing != null) {
                        this.pendingDrawing.handleTouch(event);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.pendingDrawing != null) {
                        // The drawing is listed as finished before it receives its final ACTION_UP
                        // event.
                        this.finishedDrawings.add(this.pendingDrawing);
                        this.pendingDrawing.handleTouch(event);
                        this.pendingDrawing = null;
                        break;
                    }
                    break;
            }
        } else {
            // This runs first, so a press that hits a handle turns resize mode on for that same
            // event.
            handleTouchAction(event);
            if (this.resizeMode) {
                return handleMove(event);
            }
            return this.touchHandler.onTouchEvent(event);
        }
        invalidate();
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled, so callers must not keep using it after replacing it.
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
            System.gc();
        }
        this.bitmap = bitmap;
        invalidate();
    }

    public void setBlockPadding(int pad) {
        // Only the change is added: with blockPadding 10 and pad 15, each sticker's padding grows
        // by 5.
        int paddingPixels = pad - this.blockPadding;
        Log.e("pad", paddingPixels + " " + pad + " " + this.blockPadding);
        for (int i = 0; i < this.stickers.size(); i++) {
            if (this.stickers.get(i) instanceof StickerImage) {
                this.stickers.get(i).setPadding(this.stickers.get(i).getPadding() + paddingPixels);
                this.stickers.get(i).setBorderVisible(true);
                this.stickers.get(i).setBorderColor(Color.CYAN);
            }
        }
        this.blockPadding = pad;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
        this.strokePaint.setStrokeWidth(this.brushSize);
        invalidate();
    }

    public void setCornerAngle(int a) {
        // Only the change is added: going from 10 to 25 adds 15 to each sticker's own corner
        // angle, keeping any per-sticker offset.
        int ot = this.cornerAngle;
        int i = 0;
        while (i < this.stickers.size()) {
            if (this.stickers.get(i) instanceof StickerImage) {
                this.stickers.get(i).setCornerAngle(this.stickers.get(i).getCornerAngle() + (a - ot));
            }
            i++;
        }
        this.cornerAngle = a;
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
        this.strokePaint.setColor(this.drawColor);
        invalidate();
    }

    public void setDrawingObject(Object o) {
        // The object's settings are copied, and the object stays pending until free-hand mode
        // finishes a stroke on it.
        this.pendingDrawing = (StickerItem) o;
        // The object is cast to StickerItem, and its width, stroke, ratio, alpha and brush mode
        // are copied into this view.
        this.drawingWidth = this.pendingDrawing.getDrawingWidth();
        this.brushSize = this.pendingDrawing.getStrokeWidth();
        this.drawingStrokeRatio = this.pendingDrawing.getStrokeRatio();
        this.drawingAlpha = this.pendingDrawing.getDrawingAlpha();
        this.brushMode = this.pendingDrawing.getBrushMode();
    }

    public void setFrameClipRect(RectF clipRect) {
        // The rectangle is kept by reference, so later changes to it alter clipping at the next
        // redraw.
        this.clipRect = clipRect;
    }

    public void setFreHandDrawMode(boolean freHandDrawMode) {
        this.freeHandMode = freHandDrawMode;
    }

    public void setLayers(ArrayList<LayerThumb> layers) {
        this.layers = layers;
    }

    public void setOnLongClickListener(ObjectListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setResizeMode(boolean resizeMode) {
        this.resizeMode = resizeMode;
    }

    /**
     * Takes effect at the next redraw; the texture bounds are not recomputed here.
     */
    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public void setTexture(Bitmap bitmap) {
        // The texture repeats in both directions to fill its bounds.
        this.textureDrawable = new BitmapDrawable(getResources(), bitmap);
        this.textureDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        updateTextureBounds();
    }
}
