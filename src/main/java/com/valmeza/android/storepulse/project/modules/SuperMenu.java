package com.valmeza.android.storepulse.project.modules;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An entry of the forms menu from the module service: a menu group (ModuleServiceMenu) or a form
 * that can be started (ModuleSubMenu). Serializable because lists of them go to SearchActivity
 * ("FORM_MENU") and into saved state.
 */
public abstract class SuperMenu implements Serializable {
    @SerializedName("menuId")
    private String menuId;
    @SerializedName("menuName")
    private String menuName;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
