/*
 * Routes popup menu clicks to actions keyed by menu item id. The actions are collected in a nested
 * builder, and the dispatcher uses the builder's sparse array directly.
 */
package com.valmeza.android.utils.navigation.menu;

import android.util.SparseArray;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

public class MenuItemDispatcher implements PopupMenu.OnMenuItemClickListener {
    private final SparseArray<MenuAction> actions;

    private static final MenuAction defaultAction = new NoOpMenuAction();

    /**
     * The builder's array is shared rather than copied, so entries put into it after build are
     * still found.
     */
    private MenuItemDispatcher(Builder builder) {
        actions = builder.actions;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int itemId = item.getItemId();
        // An unregistered id runs the shared no-op action. The click counts as handled only when
        // the id has an entry; for example, id 5 with no entry returns false.
        actions.get(itemId, defaultAction).execute();
        return actions.indexOfKey(itemId) >= 0;
    }

    public static final class Builder {
        private final SparseArray<MenuAction> actions = new SparseArray<>();

        public MenuItemDispatcher build() {
            return new MenuItemDispatcher(this);
        }
    }
}
