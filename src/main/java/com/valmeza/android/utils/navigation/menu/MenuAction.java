/*
 * Callback run when a menu item chosen through the dispatcher is clicked.
 */
package com.valmeza.android.utils.navigation.menu;

public interface MenuAction {
    void execute();
}
