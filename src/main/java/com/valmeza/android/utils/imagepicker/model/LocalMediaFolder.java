/*
 * Groups picked media under one folder: a display name, a path, a cover image path, a count and
 * the list of items. The count is a separate field that setImages does not touch, so whoever fills
 * the folder keeps imageNum in step with the list.
 */
package com.valmeza.android.utils.imagepicker.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalMediaFolder implements Serializable {
    private String firstImagePath;
    private String name;
    private String path;
    private int imageNum;

    /**
     * Starts as an empty list, so getImages returns null only after setImages(null).
     */
    private List<LocalMedia> images = new ArrayList<>();

    public LocalMediaFolder() {
    }

    public String getFirstImagePath() {
        return this.firstImagePath;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public void setImages(List<LocalMedia> images) {
        this.images = images;
    }

    public int getImageNum() {
        return this.imageNum;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LocalMedia> getImages() {
        return this.images;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

}
