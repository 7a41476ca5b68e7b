package com.valmeza.android.utils.views;

import android.app.Activity;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * Shows the forward and reverse buttons of a scrolling tab strip while the user scrolls it: the
 * reverse button while the strip is scrolled away from its start, the forward button while more
 * tabs lie beyond its end. It acts only when the strip scrolls (more than five tabs, not in
 * landscape); otherwise the host's own settings stand.
 */
public class TabLayoutScrollManager {
    private static final int SCROLLING_TAB_COUNT = 5;

    private final Activity activity;

    public TabLayoutScrollManager(Activity activity) {
        this.activity = activity;
    }

    public void setup(final TabLayout tabLayout, final View forwardButton, final View reverseButton, int pageCount, boolean isLandScape) {
        if (tabLayout == null || pageCount <= SCROLLING_TAB_COUNT || isLandScape) {
            return;
        }
        tabLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (activity.isFinishing() || tabLayout.getTabMode() != TabLayout.MODE_SCROLLABLE) {
                    return;
                }
                if (reverseButton != null) {
                    reverseButton.setVisibility(tabLayout.canScrollHorizontally(-1) ? View.VISIBLE : View.GONE);
                }
                if (forwardButton != null) {
                    forwardButton.setVisibility(tabLayout.canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
