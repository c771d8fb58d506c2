/*
 * Holds one image's path, title, date and display settings. Equality goes by path alone, which
 * LoadDataService uses to skip duplicate rows.
 */
package com.taldalio.collage.maker.utils;

public class Photo {

    private String path;
    private String title;
    private int quantity;
    private String dateModified;
    private int copies;
    private int width,height;
    private int orientation;
    private int mode;
    public Photo() {
        // A new photo starts with one copy, quantity one, mode 1, and zero width, height and
        // orientation.
        copies = 1;
        quantity = 1;
        width=0;
        height=0;
        orientation=0;
        mode=1;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setDateModified(String dateModified) {
        this.dateModified = dateModified;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        // Calls getPath() on this photo, so its path must be set before comparing.
        return obj != null && obj instanceof Photo && getPath().equals(((Photo) obj).getPath());
    }
}
