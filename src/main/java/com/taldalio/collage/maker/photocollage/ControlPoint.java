package com.taldalio.collage.maker.photocollage;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

public class ControlPoint extends PointF {

    /**
     * The paint.
     */
    private Paint paint;

    /**
     * The radius.
     */
    private int radius;

    /**
     * Whether the handle is shown and can be touched.
     */
    public boolean selected;

    /**
     * The movement mode; values other than 0, 1 and 2 keep the handle in place.
     */
    public int mode;

    /**
     * Constructor.
     */
    public ControlPoint() {
        this.paint = new Paint();
        this.radius = 20;
        this.mode = 0;
        this.paint.setColor(Color.BLUE);
        this.paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Draw.
     *
     * @param canvas the canvas.
     */
    public void draw(Canvas canvas) {
        if (this.selected) {
            canvas.drawCircle(this.x, this.y, this.radius, this.paint);
        }
    }

    /**
     * Checks whether the given point intersects this handle or not.
     *
     * @param ex X position of point.
     * @param ey Y position of point.
     * @return True if point intersects, false otherwise.
     */
    public boolean contains(float ex, float ey) {
        // The hit area is a square of side 2 * radius with open edges: with radius 20 at (100,
        // 100), x must lie strictly between 80 and 120.
        return this.selected && ex > this.x - this.radius && ex < this.x + this.radius && ey > this.y - this.radius && ey < this.y + this.radius;
    }

    /**
     * Moves the handle by the specified amounts in X Y directions.
     *
     * @param dx X delta
     * @param dy Y delta
     */
    public void moveBy(float dx, float dy) {
        switch (this.mode) {
            case 0:
                // In mode 0 the handle moves by the delta: dx = 5, dy = 3 moves it by (5, 3).
                offset(dx, 0.0f);
                offset(0.0f, dy);
                return;
            case 1:
            case 2:
                // Modes 1 and 2 move the handle by exactly the delta too.
                offset(dx, 0.0f);
                offset(0.0f, dy);
                return;
        }
    }
}
