/*
 * An ordered list of bottom tabs, each pairing an int type with the bottom-navigation item shown
 * for it. List position equals tab position, which lets the fragment map a tapped position back to
 * a type.
 */
package com.valmeza.android.utils.navigation;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import java.util.ArrayList;
import java.util.List;

public class NavigationItems extends ArrayList<NavigationItems.NavigationItem> {

    public static final class NavigationItem {

        private final int type;
        private final AHBottomNavigationItem tab;

        public NavigationItem(int type, AHBottomNavigationItem tab) {
            this.type = type;
            this.tab = tab;
        }

        public int getType() {
            return type;
        }

        public static NavigationItem create(int type, int title, int resourceId, int color) {
            return new NavigationItem(type, new AHBottomNavigationItem(title, resourceId, color));
        }
    }

    public int indexOfType(int type) {
        // First match wins, and -1 means no tab has this type.
        for (int i = 0; i < size(); i++) {
            if (get(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    public List<AHBottomNavigationItem> getTabItems() {
        // A new list in the same order on every call, so callers can change it without affecting
        // this list.
        List<AHBottomNavigationItem> tabs = new ArrayList<>();
        for (NavigationItem item : this) {
            tabs.add(item.tab);
        }
        return tabs;
    }
}
