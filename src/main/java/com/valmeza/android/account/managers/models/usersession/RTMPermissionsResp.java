package com.valmeza.android.account.managers.models.usersession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * RTMPermissionsResp class is model for menu items.
 * </p>
 */
public class RTMPermissionsResp implements Serializable{

  /**
   * Read from the "data" key in the order received, and null when the key is absent.
   */
  @SerializedName("data")
  private ArrayList<RSPPermissions> permissionsList;

  public ArrayList<RSPPermissions> getPermissionsList() {
    return permissionsList;
  }
}
