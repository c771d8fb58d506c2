/*
 * Holds a label, an icon drawable and a category name together, set and read through plain
 * accessors with no checks.
 */
package com.taldalio.collage.maker.utils;

import android.graphics.drawable.Drawable;

public class LabelIcon {
    private String label;
    private Drawable icon;
    private String category;

    /**
     * All three fields start null until their setters run.
     */
    public LabelIcon() {
    }

    public String getLabel() {
        return label;
    }

    public void setIcon(Drawable drawable) {
        this.icon=drawable;
    }

    public void setLabel(String label) {
        this.label=label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setCategory(String category) {
        this.category=category;
    }

    public String getCategory() {
        return category;
    }
}
