/*
 * Groups a named list of photos; equality and hashing go by name alone, so two albums with the
 * same name count as equal.
 */
package com.taldalio.collage.maker.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Album {

    private String name;
    private int count;
    private ArrayList<Photo> photos;
    private LinkedHashMap<String, ArrayList<Photo>> photosByBucket;

    public Album() {
        count = 1;
        photos = new ArrayList<>();
        photosByBucket = new LinkedHashMap<>();
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    /**
     * Keeps the given list reference, so later changes to that list show up here.
     */
    public void setPhotos(ArrayList<Photo> photos) {
        this.photos = photos;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        // Calls getName() on this album, so its name must be set before comparing.
        return obj != null && obj instanceof Album && getName().equals(((Album) obj).getName());

    }

    @Override
    public int hashCode() {
        // Equal albums share a name, so they share this hash.
        return name == null ? 0 : name.hashCode();
    }
}
