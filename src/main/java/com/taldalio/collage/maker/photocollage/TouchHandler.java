package com.taldalio.collage.maker.photocollage;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.taldalio.collage.maker.photocollage.OverlayItem.TransformListener;

/**
 * Turns touch events into taps, long presses, drags and two-finger pinches and turns of the
 * object under the first finger, reported to a TouchListener.
 */
public class TouchHandler {

    /**
     * Receives the gestures TouchHandler recognises.
     */
    public interface TouchListener {
        /**
         * The object under the first finger, or null.
         */
        Object getDraggableObjectAtPoint(TouchState state);

        /**
         * Fills the listener with the object's current transform.
         */
        void getPositionAndScale(Object object, TransformListener listener);

        /**
         * Applies a new transform to the object.
         */
        boolean setPositionAndScale(Object object, TransformListener listener, TouchState state);

        /**
         * Called on down with the object under the finger (maybe null), and with null once the
         * last finger is up.
         */
        void selectObject(Object object, TouchState state);

        /**
         * A tap on the object.
         */
        void onObjectTouched(Object object, TouchState state);

        /**
         * The finger was held still on the object for the long-press timeout.
         */
        void onObjectLongPress(Object object, TouchState state);
    }

    /**
     * The fingers on the screen: their positions and pressures, and whether any is still down.
     */
    public static class TouchState {
        private static final int MAX_POINTS = 10;

        private float[] xs = new float[MAX_POINTS];
        private float[] ys = new float[MAX_POINTS];
        private float[] pressures = new float[MAX_POINTS];
        private int pointCount;
        private boolean down;

        public void set(TouchState other) {
            System.arraycopy(other.xs, 0, this.xs, 0, MAX_POINTS);
            System.arraycopy(other.ys, 0, this.ys, 0, MAX_POINTS);
            System.arraycopy(other.pressures, 0, this.pressures, 0, MAX_POINTS);
            this.pointCount = other.pointCount;
            this.down = other.down;
        }

        /**
         * Reads the fingers of the event. The finger being lifted by ACTION_POINTER_UP is left
         * out; after ACTION_UP the last position is kept but the state is no longer down.
         */
        void update(MotionEvent event) {
            int action = event.getActionMasked();
            int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            this.pointCount = 0;
            for (int i = 0; i < event.getPointerCount() && this.pointCount < MAX_POINTS; i++) {
                if (i == lifted) {
                    continue;
                }
                this.xs[this.pointCount] = event.getX(i);
                this.ys[this.pointCount] = event.getY(i);
                this.pressures[this.pointCount] = event.getPressure(i);
                this.pointCount++;
            }
            this.down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        }

        public boolean isDown() {
            return this.down;
        }

        public float[] getXs() {
            return this.xs;
        }

        public float[] getYs() {
            return this.ys;
        }

        public float[] getPressures() {
            return this.pressures;
        }

        public int getPointCount() {
            return this.pointCount;
        }

        /**
         * X of the first finger.
         */
        public float getX() {
            return this.xs[0];
        }

        /**
         * Y of the first finger.
         */
        public float getY() {
            return this.ys[0];
        }

        boolean isMultiTouch() {
            return this.pointCount > 1;
        }

        /**
         * X of the midpoint of the first two fingers, or of the only finger.
         */
        float getMidX() {
            return isMultiTouch() ? (this.xs[0] + this.xs[1]) / 2.0f : this.xs[0];
        }

        float getMidY() {
            return isMultiTouch() ? (this.ys[0] + this.ys[1]) / 2.0f : this.ys[0];
        }

        float getSpanX() {
            return isMultiTouch() ? Math.abs(this.xs[1] - this.xs[0]) : 0.0f;
        }

        float getSpanY() {
            return isMultiTouch() ? Math.abs(this.ys[1] - this.ys[0]) : 0.0f;
        }

        /**
         * Distance between the first two fingers.
         */
        float getSpan() {
            return (float) Math.hypot(getSpanX(), getSpanY());
        }

        /**
         * Angle in radians of the line from the first finger to the second, clockwise on screen.
         */
        float getAngle() {
            return isMultiTouch() ? (float) Math.atan2(this.ys[1] - this.ys[0], this.xs[1] - this.xs[0]) : 0.0f;
        }
    }

    /**
     * Spans shorter than this, in pixels, are too unsteady to scale by.
     */
    private static final float MIN_SPAN = 10.0f;

    private TouchListener listener;
    private TouchState current = new TouchState();
    private TouchState anchor = new TouchState();
    private TransformListener start = new TransformListener();
    private TransformListener next = new TransformListener();
    private Handler handler = new Handler(Looper.getMainLooper());
    private float slop = 8.0f * Resources.getSystem().getDisplayMetrics().density;

    private Object dragged;
    private boolean moved;
    private boolean longPressed;
    private float downX;
    private float downY;

    private Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            listener.onObjectLongPress(dragged, current);
        }
    };

    public TouchHandler(TouchListener listener) {
        this.listener = listener;
    }

    /**
     * Feeds one event to the gesture recognition.
     *
     * @return always true, so the rest of the gesture keeps coming.
     */
    public boolean onTouchEvent(MotionEvent event) {
        this.current.update(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger came or went: no tap any more, and the transform starts afresh from
                // the fingers now down.
                this.moved = true;
                this.handler.removeCallbacks(this.longPress);
                if (this.dragged != null) {
                    anchor();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
                this.handler.removeCallbacks(this.longPress);
                if (this.dragged != null && !this.moved && !this.longPressed) {
                    this.listener.onObjectTouched(this.dragged, this.current);
                }
                release();
                break;
            case MotionEvent.ACTION_CANCEL:
                this.handler.removeCallbacks(this.longPress);
                release();
                break;
        }
        return true;
    }

    private void onDown(MotionEvent event) {
        this.handler.removeCallbacks(this.longPress);
        this.moved = false;
        this.longPressed = false;
        this.downX = event.getX();
        this.downY = event.getY();
        this.dragged = this.listener.getDraggableObjectAtPoint(this.current);
        this.listener.selectObject(this.dragged, this.current);
        if (this.dragged != null) {
            anchor();
            this.handler.postDelayed(this.longPress, ViewConfiguration.getLongPressTimeout());
        }
    }

    private void onMove(MotionEvent event) {
        if (!this.moved && Math.hypot(event.getX() - this.downX, event.getY() - this.downY) > this.slop) {
            this.moved = true;
            this.handler.removeCallbacks(this.longPress);
        }
        if (this.dragged != null && this.moved) {
            this.listener.setPositionAndScale(this.dragged, transform(), this.current);
        }
    }

    private void release() {
        this.dragged = null;
        this.listener.selectObject(null, this.current);
    }

    /**
     * Remembers the fingers and the dragged object's transform as the start of a movement.
     */
    private void anchor() {
        this.anchor.set(this.current);
        this.listener.getPositionAndScale(this.dragged, this.start);
    }

    /**
     * The start transform moved by the fingers' midpoint and, with two fingers, scaled by the
     * change of their span and turned by the change of their angle.
     */
    private TransformListener transform() {
        float centerX = this.start.getCenterX() + this.current.getMidX() - this.anchor.getMidX();
        float centerY = this.start.getCenterY() + this.current.getMidY() - this.anchor.getMidY();
        float scale = this.start.getScale();
        float scaleX = this.start.getScaleX();
        float scaleY = this.start.getScaleY();
        float angle = this.start.getAngle();
        if (this.current.isMultiTouch() && this.anchor.isMultiTouch()) {
            scale *= spanRatio(this.anchor.getSpan(), this.current.getSpan());
            scaleX *= spanRatio(this.anchor.getSpanX(), this.current.getSpanX());
            scaleY *= spanRatio(this.anchor.getSpanY(), this.current.getSpanY());
            angle += this.current.getAngle() - this.anchor.getAngle();
        }
        this.next.set(centerX, centerY, this.start.isUpdateScale(), scale, this.start.isUpdateScaleXY(),
                scaleX, scaleY, this.start.isUpdateAngle(), angle);
        return this.next;
    }

    /**
     * How much a span has grown; 1 when the starting span is too short to measure by.
     */
    private static float spanRatio(float from, float to) {
        if (from < MIN_SPAN) {
            return 1.0f;
        }
        return Math.max(to, MIN_SPAN) / from;
    }
}
