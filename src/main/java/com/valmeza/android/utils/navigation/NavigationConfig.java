/*
 * Registers the app's navigation icons by type and its bottom tabs as an ordered list, along with
 * the default icon type and the default selected tab type. Every mutator returns this for
 * chaining. ConfigHolder keeps one process-wide instance, and builders clone it per screen. The
 * clone copies only the fields, so the clone and the held config share the same icon and item
 * lists. An icon or tab added through either one is seen by both.
 */
package com.valmeza.android.utils.navigation;

import android.view.View;

import androidx.annotation.DrawableRes;

public final class NavigationConfig implements Cloneable {

    private NavigationItems items;
    private NavigationIcons icons;

    private int defaultIconType;
    private int defaultItemType;

    public NavigationConfig() {
        items = new NavigationItems();
        icons = new NavigationIcons();
    }

    public int getDefaultItemType() {
        return defaultItemType;
    }

    public NavigationConfig setDefaultItemType(int defaultItemType) {
        this.defaultItemType = defaultItemType;
        return this;
    }



    public NavigationConfig addIcon(int type, @DrawableRes int resourceId) {
        // Builds an icon with no preset drawable, so the resource id is loaded when the icon is
        // tinted.
        return addIcon(NavigationIcons.NavigationIcon.create(type, resourceId));
    }

    public NavigationConfig addItem(
            int type,
            int title,
            int resourceId,
            int color) {
        // The type identifies the tab in selection callbacks. The title, icon resource and color
        // go straight into the bottom-navigation item.
        return addItem(NavigationItems.NavigationItem.create(type, title, resourceId, color));
    }


    public NavigationConfig addIcon(NavigationIcons.NavigationIcon icon) {
        icons.add(icon);
        return this;
    }

    public NavigationConfig addItem(NavigationItems.NavigationItem item) {
        items.add(item);
        return this;
    }

    public int getDefaultIconType() {
        return defaultIconType;
    }

    public NavigationConfig setDefaultIconType(int defaultIconType) {
        this.defaultIconType = defaultIconType;
        return this;
    }

    public NavigationIcons getIcons() {
        return icons;
    }

    @Override
    public NavigationConfig clone() {
        try {
            return (NavigationConfig) super.clone();
        } catch (CloneNotSupportedException e) {
            // Falls back to the held instance itself, not a copy.
            return ConfigHolder.getConfig();
        }
    }

    public NavigationItems getItems() {
        return items;
    }

                                                                                           private static final View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {}
    };

    public static final class ConfigHolder {

        /**
         * Stays null until setConfig is called, and every NavigationBuilder constructor depends on
         * it.
         */
        private static NavigationConfig config;

        public static NavigationConfig getConfig() {
            return config;
        }

        public static void setConfig(NavigationConfig config) {
            ConfigHolder.config = config;
        }
    }




}
