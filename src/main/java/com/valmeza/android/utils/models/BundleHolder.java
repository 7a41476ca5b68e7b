/*
 * Wraps a single Bundle, created with the holder, for callers to fill and read.
 */
package com.valmeza.android.utils.models;

import android.os.Bundle;

public class BundleHolder {

    private Bundle bundle = new Bundle();

    public Bundle getBundle() {
        return bundle;
    }

}
