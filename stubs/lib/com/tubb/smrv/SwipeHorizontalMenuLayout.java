// Stand-in for com.tubb.smrv SwipeHorizontalMenuLayout (swipemenu-recyclerview), not served by Maven
// Central: only the members that the app calls. The row's menu is never swiped open here; the
// layout keeps whether swiping is on and whether the menu is open.
package com.tubb.smrv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeHorizontalMenuLayout extends FrameLayout {
    private boolean swipeEnable = true;
    private boolean menuOpen;

    public SwipeHorizontalMenuLayout(Context context) {
        super(context);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeHorizontalMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }

    public boolean isMenuOpen() {
        return menuOpen;
    }

    public void smoothOpenMenu() {
        if (swipeEnable) menuOpen = true;
    }

    public void smoothCloseMenu() {
        menuOpen = false;
    }
}
