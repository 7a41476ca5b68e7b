package com.valmeza.android.storepulse.project.modules;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of ModuleServiceApi.fetchModules: the menu groups of the forms menu.
 */
public class ModuleServiceResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("menus")
    private ArrayList<ModuleServiceMenu> menus;

    public String getStatus() {
        return status;
    }

    public ArrayList<ModuleServiceMenu> getMenus() {
        return menus;
    }
}
