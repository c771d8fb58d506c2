/*
 * Holds a serializable image record with an id, path, title and text fields, all public and also
 * exposed through accessors.
 */
package com.taldalio.collage.maker.utils;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public int id;
    public String path;
    public String title;
    public String description;
    /**
     * tag and extra start as empty strings, while path and title start null.
     */
    public String tag = "";
    public String extra = "";

    public ImageItem() {
        // A new item has id -1 until setId assigns one.
        id = -1;
        description = "";
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
