package com.valmeza.android.account.managers.models.usersession;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * <p>
 * AssumableRole class check if user is permitted or not.
 * </p>
 */
public class AssumableRole implements Serializable {

  /**
   * Reads either "assumeLabel" or "assumedRoleLabel" but always writes "assumeLabel".
   */
  @SerializedName(value = "assumeLabel", alternate = { "assumedRoleLabel" })
  private String roleLabel;

  /**
   * The key must keep the exact spelling "asumeRoleId" to match the JSON.
   */
  @SerializedName("asumeRoleId")
  private String roleId;

  /**
   * Held as text, not a boolean.
   */
  @SerializedName("userCanAssume")
  private String userCanAssume;

  // No private or default constructor for GSON

  public String getAssumedRoleLabel() {
    return roleLabel;
  }

  public String getAsumeRoleId() {
    return roleId;
  }

  public String getUserCanAssume() {
    return userCanAssume;
  }

}
