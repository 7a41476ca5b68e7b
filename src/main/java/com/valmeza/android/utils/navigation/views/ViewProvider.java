/*
 * Contract for building a view from an inflater and an optional parent, which lets providers wrap
 * one another.
 */
package com.valmeza.android.utils.navigation.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

public interface ViewProvider {
    View createView(final LayoutInflater inflater, @Nullable ViewGroup container);
}
