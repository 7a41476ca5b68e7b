/*
 * Base for fragments shown as pages, each with an icon and a title. addIntoMainView wraps a page's
 * content in a layout that has a progress overlay. showProgress and stopProgress toggle that
 * overlay, and only work once the wrapped view exists. Saved state is passed to the
 * onRestoreInstanceState hook after the activity is created.
 */
package com.valmeza.android.utils.base;

import app.res.strings.IdRes;
import app.res.strings.LayoutRes;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URLDecoder;

public class BasePagerFragment extends BaseFragment {
    /**
     * 0 means no icon has been set.
     */
    private int icon = 0;
    private String title;

    /**
     * The hosting activity, kept from onAttach; the pages use it for the host's toolbar, menu,
     * back and finish.
     */
    protected Activity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /**
     * Wraps contentView in the pager base layout, with the progress overlay hidden. The caller
     * attaches the returned view, hence attachToRoot is false.
     */
    public View addIntoMainView(LayoutInflater inflater, ViewGroup container, View contentView) {
        View baseView = inflater.inflate(LayoutRes.fragment_pager_base_layout, container, false);
        ((LinearLayout) baseView.findViewById(IdRes.base_pager_fragment_container)).addView(contentView);
        baseView.findViewById(IdRes.pager_progressbar_layout).setVisibility(View.GONE);
        return baseView;
    }

    public int getIcon() {
        return this.icon;
    }

    /**
     * The title is URL-decoded, e.g. "My%20Files" becomes "My Files" and "+" becomes a space. If
     * decoding throws, for a null title or a malformed % escape, the raw title is returned.
     */
    public String getTitle() {
        try {
            return URLDecoder.decode(this.title, "UTF-8");
        } catch (Exception e) {
            return this.title;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The hook is called only when there is state to restore.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Hook for a tap on the page that is already selected; empty by default.
     */
    public void onPageReselect() {
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void showProgress(String message) {
        View view = getView();
        // Does nothing before the view is created, or when the view was not built by
        // addIntoMainView and so has no overlay. An empty message keeps the overlay's previous
        // text.
        if (view != null && view.findViewById(IdRes.pager_progressbar_layout) != null) {
            View progressLayout = view.findViewById(IdRes.pager_progressbar_layout);
            TextView textView = view.findViewById(IdRes.pb_message);
            if (!TextUtils.isEmpty(message)) {
                textView.setText(message);
            }
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void stopProgress() {
        View view = getView();
        // Same guard as showProgress, so calling it early or twice is harmless.
        if (view != null && view.findViewById(IdRes.pager_progressbar_layout) != null) {
            view.findViewById(IdRes.pager_progressbar_layout).setVisibility(View.GONE);
        }
    }
}
