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
     * Wraps paramView in the pager base layout, with the progress overlay hidden. The caller
     * attaches the returned view, hence attachToRoot is false.
     */
    public View addIntoMainView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, View paramView) {
        View paramLayoutInflater2 = paramLayoutInflater.inflate(LayoutRes.fragment_pager_base_layout, paramViewGroup, false);
        ((LinearLayout) paramLayoutInflater2.findViewById(IdRes.base_pager_fragment_container)).addView(paramView);
        paramLayoutInflater2.findViewById(IdRes.pager_progressbar_layout).setVisibility(View.GONE);
        return paramLayoutInflater2;
    }

    public int getIcon() {
        return this.icon;
    }

    /**
     * Decodes a URL-encoded title, so "My%20Tasks" and "My+Tasks" both give "My Tasks". A null or
     * malformed title makes decode throw, and the raw value is returned.
     */
    public String getTitle() {
        try {
            return URLDecoder.decode(this.title, "UTF-8");
        } catch (Exception e) {
            return this.title;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // Restore runs only when saved state exists. Subclasses override the empty hook.
        if (paramBundle != null) {
            onRestoreInstanceState(paramBundle);
        }
    }

    public void onPageReselect() {
    }

    protected void onRestoreInstanceState(Bundle paramBundle) {
    }

    public void setIcon(int paramInt) {
        this.icon = paramInt;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    /**
     * A null or empty message keeps the previous text. Both progress methods do nothing when the
     * view or the overlay is absent.
     */
    public void showProgress(String paramString) {
        View view = getView();
        if (view != null && view.findViewById(IdRes.pager_progressbar_layout) != null) {
            View view1 = view.findViewById(IdRes.pager_progressbar_layout);
            TextView textView = (TextView) view.findViewById(IdRes.pb_message);
            if (!TextUtils.isEmpty(paramString)) {
                textView.setText(paramString);
            }
            view1.setVisibility(View.VISIBLE);
        }
    }

    public void stopProgress() {
        View view = getView();
        if (view != null && view.findViewById(IdRes.pager_progressbar_layout) != null) {
            view.findViewById(IdRes.pager_progressbar_layout).setVisibility(View.GONE);
        }
    }
}
