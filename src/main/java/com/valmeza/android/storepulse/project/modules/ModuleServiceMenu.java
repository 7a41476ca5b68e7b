package com.valmeza.android.storepulse.project.modules;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A group of the forms menu, holding the forms (ModuleSubMenu) under it.
 */
public class ModuleServiceMenu extends SuperMenu {
    @SerializedName("subMenus")
    private ArrayList<ModuleSubMenu> subMenus;

    public ArrayList<ModuleSubMenu> getSubMenus() {
        return subMenus;
    }

    public void setSubMenus(ArrayList<ModuleSubMenu> subMenus) {
        this.subMenus = subMenus;
    }
}
