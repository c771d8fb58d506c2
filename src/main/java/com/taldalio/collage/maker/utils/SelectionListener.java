/*
 * Callback that reports the position of a chosen item.
 */
package com.taldalio.collage.maker.utils;

public interface SelectionListener {
    void onSelect(int position);
}
