/*
 * User data model with a permissions list and user info, plus a static cache shared by every
 * instance in the process. getCachedUserData fills the cache from UserSession on first use or
 * after it has been cleared. saveUserData hands new data to UserSession and then drops the cache,
 * so the next read reloads it; clearUserData clears both.
 */
package com.valmeza.android.account.managers.models.usersession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>
 * RSPUserData class is model for User data and deletes recently cached data.
 * </p>
 */
public class RSPUserData implements Serializable {
  @SerializedName("permission")
  private ArrayList<RSPPermissions> permissions = new ArrayList<>(0);

  @SerializedName("userData")
  private RSPUserInfo userInfo = new RSPUserInfo();

  /**
   * Static and transient, so Gson skips it despite the annotation; it is shared by all instances.
   */
  @SerializedName("rspUserData")
  private transient static RSPUserData cachedUserData;

  /**
   * Private, so other code cannot construct it directly, though Gson can still instantiate it
   * reflectively and the field initializers then apply.
   */
  private RSPUserData() {
  }

  public static void saveUserData(RSPUserData userData) {
    UserSession.getInstance().cacheUserData(userData);
    clearCache();
  }

  public static void clearUserData() {
    UserSession.getInstance().clearUserData();
    cachedUserData = null;
  }

  public static RSPUserData getCachedUserData() {
    // If UserSession returns null, the cache stays empty and the next call asks again.
    if (cachedUserData == null) {
      cachedUserData = UserSession.getInstance().getUserData();
    }
    return cachedUserData;
  }

  public static void clearCache() {
    cachedUserData = null;
  }

  public ArrayList<RSPPermissions> getPermissions() {
    return permissions;
  }

  public RSPUserInfo getUserInfo() {
    return userInfo;
  }
}
