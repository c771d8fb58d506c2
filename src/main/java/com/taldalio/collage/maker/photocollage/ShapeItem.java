package com.taldalio.collage.maker.photocollage;

import android.graphics.Bitmap;

/**
 * A shape drawn from a bitmap; it moves, scales and turns like any OverlayItem.
 */
public class ShapeItem extends OverlayItem {

    public ShapeItem(Bitmap bitmap) {
        super(bitmap);
    }
}
