package com.taldalio.collage.maker.photocollage;

import android.graphics.Bitmap;

/**
 * Plain holder of a layer's position in the layer list and its small preview.
 */
public class LayerThumb {
    private int index;
    private Bitmap thumbnail;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
