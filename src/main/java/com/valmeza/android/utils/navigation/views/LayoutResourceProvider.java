/*
 * Inflates a fixed layout resource each time a view is requested, so each call returns a new view.
 */
package com.valmeza.android.utils.navigation.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class LayoutResourceProvider implements ViewProvider{
    private final int layoutResId;

    public LayoutResourceProvider(final int layoutResId) {
        this.layoutResId = layoutResId;
    }

    @Override
    public View createView(final LayoutInflater inflater, @Nullable ViewGroup container) {
        // Passing false uses the container only for layout params and leaves attaching to the
        // caller, as FramedViewProvider does with addView.
        return inflater.inflate(layoutResId, container, false);
    }
}
