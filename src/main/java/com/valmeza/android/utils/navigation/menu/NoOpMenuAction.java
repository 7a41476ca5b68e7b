/*
 * Action that does nothing, used by the dispatcher as the fallback for unregistered ids.
 */
package com.valmeza.android.utils.navigation.menu;

public class NoOpMenuAction implements MenuAction {
    @Override
    public void execute() {

    }
}
