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
}
