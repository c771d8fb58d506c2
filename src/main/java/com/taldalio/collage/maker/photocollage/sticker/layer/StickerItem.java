package com.taldalio.collage.maker.photocollage.sticker.layer;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Contract for an item that draws itself on a canvas and reacts to touch events.
 */
public interface StickerItem {
    int getId();

    void draw(Canvas canvas);

    void handleTouch(MotionEvent motionEvent);

    int getWidth();

    int getHeight();

    float getRotation();

    int getType();

    /**
     * The width of the drawing area, in pixels.
     */
    int getDrawingWidth();

    /**
     * The brush stroke width, in pixels.
     */
    int getStrokeWidth();

    /**
     * The stroke width relative to the drawing width.
     */
    float getStrokeRatio();

    /**
     * The alpha the drawing is painted with, 0 to 255.
     */
    int getDrawingAlpha();

    /**
     * The brush mode the drawing uses.
     */
    int getBrushMode();
}
