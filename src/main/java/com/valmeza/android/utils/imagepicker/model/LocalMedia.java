/*
 * Holds one picked media item: its path, plus an optional duration and last-update time. Identity
 * rests on the path alone, so two instances with the same path are equal and hash alike even when
 * their times differ.
 */
package com.valmeza.android.utils.imagepicker.model;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private String type = null;
    private String path;
    private long duration;
    private long lastUpdateAt;

    public LocalMedia(String path) {
        this.path = path;
    }


    public LocalMedia(String path, long lastUpdateAt, long duration) {
        this.path = path;
        this.duration = duration;
        this.lastUpdateAt = lastUpdateAt;

    }

    public long getLastUpdateAt() {
        return lastUpdateAt;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match, not instanceof, so a subclass instance never equals a plain
        // LocalMedia.
        if (o == null || LocalMedia.class != o.getClass()) {
            return false;
        }

        LocalMedia that = (LocalMedia) o;

        // Two null paths count as equal, which matches the hash of 0 below.
        return path != null ? path.equals(that.path) : that.path == null;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
