package com.taldalio.collage.maker.photocollage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bitmap placed on the canvas by its centre, a scale on each axis and an angle. The angle is in
 * radians, clockwise on screen, as TouchHandler measures it.
 */
public class OverlayItem {

    /**
     * The transform values passed between TouchHandler, its listener and the items. Each update
     * flag says whether the matching value is to be applied.
     */
    public static class TransformListener {
        private float centerX;
        private float centerY;
        private boolean updateScale;
        private float scale;
        private boolean updateScaleXY;
        private float scaleX;
        private float scaleY;
        private boolean updateAngle;
        private float angle;

        public void set(float centerX, float centerY, boolean updateScale, float scale,
                        boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle, float angle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }

        public float getCenterX() {
            return this.centerX;
        }

        public float getCenterY() {
            return this.centerY;
        }

        public boolean isUpdateScale() {
            return this.updateScale;
        }

        public float getScale() {
            return this.scale;
        }

        public boolean isUpdateScaleXY() {
            return this.updateScaleXY;
        }

        public float getScaleX() {
            return this.scaleX;
        }

        public float getScaleY() {
            return this.scaleY;
        }

        public boolean isUpdateAngle() {
            return this.updateAngle;
        }

        public float getAngle() {
            return this.angle;
        }
    }

    protected Bitmap bitmap;
    protected float centerX;
    protected float centerY;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float angle;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public OverlayItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getCenterX() {
        return this.centerX;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getAngle() {
        return this.angle;
    }

    /**
     * True if the point lies inside the rotated, scaled bitmap. The point is turned back by the
     * angle around the centre and then compared with half the scaled size.
     */
    public boolean containsPoint(float x, float y) {
        if (this.bitmap == null) {
            return false;
        }
        float dx = x - this.centerX;
        float dy = y - this.centerY;
        double cos = Math.cos(-this.angle);
        double sin = Math.sin(-this.angle);
        double localX = dx * cos - dy * sin;
        double localY = dx * sin + dy * cos;
        return Math.abs(localX) <= this.bitmap.getWidth() * Math.abs(this.scaleX) / 2.0f
                && Math.abs(localY) <= this.bitmap.getHeight() * Math.abs(this.scaleY) / 2.0f;
    }

    /**
     * Takes the centre, and the scale and angle as far as the listener's flags allow.
     *
     * @return always true.
     */
    public boolean setPositionAndScale(TransformListener transform) {
        this.centerX = transform.getCenterX();
        this.centerY = transform.getCenterY();
        if (transform.isUpdateScale()) {
            this.scaleX = transform.getScale();
            this.scaleY = transform.getScale();
        }
        if (transform.isUpdateScaleXY()) {
            this.scaleX = transform.getScaleX();
            this.scaleY = transform.getScaleY();
        }
        if (transform.isUpdateAngle()) {
            this.angle = transform.getAngle();
        }
        return true;
    }

    /**
     * Draws the bitmap around its centre with the item's scale and angle.
     */
    public void draw(Canvas canvas) {
        if (this.bitmap == null) {
            return;
        }
        canvas.save();
        canvas.translate(this.centerX, this.centerY);
        canvas.rotate((float) Math.toDegrees(this.angle));
        canvas.scale(this.scaleX, this.scaleY);
        canvas.drawBitmap(this.bitmap, -this.bitmap.getWidth() / 2.0f, -this.bitmap.getHeight() / 2.0f, this.paint);
        canvas.restore();
    }
}
