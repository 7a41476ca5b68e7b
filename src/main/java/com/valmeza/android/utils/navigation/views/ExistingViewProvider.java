/*
 * Supplies a view built beforehand, ignoring the inflater and container. Every createView call
 * returns that same instance.
 */
package com.valmeza.android.utils.navigation.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public class ExistingViewProvider implements ViewProvider{
    private final View view;

    public ExistingViewProvider(View view) {
        this.view = view;
    }

    @Override
    public View createView(final LayoutInflater inflater, @Nullable ViewGroup container) {
        return view;
    }
}
