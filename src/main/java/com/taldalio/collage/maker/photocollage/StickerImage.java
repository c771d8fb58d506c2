package com.taldalio.collage.maker.photocollage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A photo shown in a frame. The photo keeps OverlayItem's centre, scale and angle and is clipped
 * to the frame; the four handles sit at the middle of the frame's sides and resize it.
 */
public class StickerImage extends OverlayItem {

    /**
     * The frame as last read back from the handles; equal to the frame rect.
     */
    public RectF bounds;

    /**
     * When true, the photo is fitted again to cover the frame whenever the frame changes.
     */
    public boolean fitToFrame;

    /**
     * The handle on the left side.
     */
    public ControlPoint firstHandle = new ControlPoint();

    /**
     * The handle on the top side.
     */
    public ControlPoint secondHandle = new ControlPoint();

    /**
     * The handle on the right side.
     */
    public ControlPoint thirdHandle = new ControlPoint();

    /**
     * The handle on the bottom side.
     */
    public ControlPoint fourthHandle = new ControlPoint();

    private RectF frame;
    private int padding;
    private int cornerAngle;
    private boolean borderVisible;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF clipRect = new RectF();
    private Path clipPath = new Path();

    public StickerImage(Bitmap bitmap, RectF frame) {
        super(bitmap);
        this.frame = new RectF(frame);
        this.bounds = new RectF(frame);
        // Left and right handles move sideways, top and bottom ones up and down; updateBounds
        // reads only the coordinate that matters.
        this.firstHandle.mode = 1;
        this.thirdHandle.mode = 1;
        this.secondHandle.mode = 2;
        this.fourthHandle.mode = 2;
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth(4.0f);
        centerHandles();
    }

    public RectF getFrameRect() {
        return this.frame;
    }

    /**
     * Places the photo with its centre at (centerX, centerY), the given scale and no rotation.
     * The bitmap is already decoded, so res is not needed.
     */
    public void placeImage(Resources res, float centerX, float centerY, float scale) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scale;
        this.scaleY = scale;
        this.angle = 0.0f;
    }

    /**
     * Reads the frame back from the handles (left from the first, top from the second, right
     * from the third, bottom from the fourth), then moves the handles to the middle of the new
     * sides.
     */
    public void updateBounds() {
        this.bounds.set(this.firstHandle.x, this.secondHandle.y, this.thirdHandle.x, this.fourthHandle.y);
        this.frame.set(this.bounds);
        centerHandles();
        if (this.fitToFrame) {
            coverFrame();
        }
    }

    private void centerHandles() {
        this.firstHandle.set(this.frame.left, this.frame.centerY());
        this.secondHandle.set(this.frame.centerX(), this.frame.top);
        this.thirdHandle.set(this.frame.right, this.frame.centerY());
        this.fourthHandle.set(this.frame.centerX(), this.frame.bottom);
    }

    /**
     * Centres the photo in the frame at the smallest scale that covers it.
     */
    private void coverFrame() {
        if (this.bitmap == null) {
            return;
        }
        float scale = Math.max(this.frame.width() / this.bitmap.getWidth(),
                this.frame.height() / this.bitmap.getHeight());
        placeImage(null, this.frame.centerX(), this.frame.centerY(), scale);
    }

    /**
     * A selected image shows its handles, which can then be touched.
     */
    public void setSelected(boolean selected) {
        this.firstHandle.selected = selected;
        this.secondHandle.selected = selected;
        this.thirdHandle.selected = selected;
        this.fourthHandle.selected = selected;
    }

    public boolean isTopLayer() {
        return false;
    }

    public int getPadding() {
        return this.padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getCornerAngle() {
        return this.cornerAngle;
    }

    /**
     * Sets the corner radius, in pixels, of the photo's clip.
     */
    public void setCornerAngle(int cornerAngle) {
        this.cornerAngle = cornerAngle;
    }

    public void setBorderColor(int color) {
        this.borderPaint.setColor(color);
    }

    public void setBorderVisible(boolean visible) {
        this.borderVisible = visible;
    }

    /**
     * Frees the bitmap; the image draws nothing afterwards.
     */
    public void release() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    /**
     * True if the point lies inside the frame.
     */
    @Override
    public boolean containsPoint(float x, float y) {
        return this.frame.contains(x, y);
    }

    /**
     * Draws the photo clipped to the frame less its padding, with rounded corners, then the
     * border if shown and the handles if selected.
     */
    @Override
    public void draw(Canvas canvas) {
        this.clipRect.set(this.frame);
        this.clipRect.inset(this.padding, this.padding);
        this.clipPath.reset();
        this.clipPath.addRoundRect(this.clipRect, this.cornerAngle, this.cornerAngle, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(this.clipPath);
        super.draw(canvas);
        canvas.restore();
        if (this.borderVisible) {
            canvas.drawRoundRect(this.clipRect, this.cornerAngle, this.cornerAngle, this.borderPaint);
        }
        this.firstHandle.draw(canvas);
        this.secondHandle.draw(canvas);
        this.thirdHandle.draw(canvas);
        this.fourthHandle.draw(canvas);
    }
}
