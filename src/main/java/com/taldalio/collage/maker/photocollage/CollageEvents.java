package com.taldalio.collage.maker.photocollage;

import android.graphics.drawable.Drawable;

/**
 * Callbacks from the collage pickers to the editor that hosts them.
 */
public interface CollageEvents {

    interface BackgroundChangeListener {
        /**
         * j is 0 for the i-th cached background, otherwise the chosen colour.
         */
        void onBackgroundSelected(int i, int j);

        void onBackgroundDrawableSelected(int i, Drawable drawable);
    }
}
