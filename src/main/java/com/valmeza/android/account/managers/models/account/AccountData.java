/*
 * Holds one account's login state (auth token, domain key and id, registration code, locale code,
 * cookies and certificates) plus a unit-switch value and a user data response kept as a JSON
 * string, and checks that state against the live session. The copy constructor starts from the
 * empty defaults, copies the base fields, and copies the two extra fields only when the source is
 * an AccountData. isValidAccount compares the stored token with UserSession's token and asks
 * AccountConfig about the URL. When the P10004 preference is 512, it also requires the unit switch
 * to match the session's unit name.
 */
package com.valmeza.android.account.managers.models.account;

import account.settings.store.AccountConfig;
import account.session.AppPreferencesManager;
import app.network.client.HeaderPair;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.accountmanager.BaseAccountData;
import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.network.cookies.CookieData;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * AccountData class provides account data.
 * </p>
 */
public class AccountData extends BaseAccountData {

  /**
   * Read only through getIsUnitSwitch, which turns null or empty into an empty string, so
   * matchesUnitSwitch never calls equalsIgnoreCase on null.
   */
  @SerializedName("isUnitSwitch")
  private String isUnitSwitch;
  /**
   * User Data response meta data
   */
  @SerializedName("userDataInfo")
  private String userDataResponse;

  /**
   * Gives a fresh account empty strings and zero-capacity collections instead of nulls for every
   * base field; userDataResponse and isUnitSwitch are left null.
   */
  public AccountData() {
    this.setAuthToken("");
    this.setDomainKey("");
    this.setDomainId("");
    this.setRegistrationCode("");
    this.setLocaleCode("");
    this.setCookiesCache(new HashMap<URI, List<CookieData.CookieWrapper>>(0));
    this.setCertificateList(new ArrayList<HeaderPair>(0));
  }

  public AccountData(BaseAccountData accountData) {
    // Runs the no-arg constructor first, so a null source still yields the empty defaults.
    this();
    if (accountData != null) {
      this.setAuthToken(accountData.getAuthToken());
      this.setDomainKey(accountData.getDomainKey());
      this.setDomainId(accountData.getDomainId());
      this.setRegistrationCode(accountData.getRegistrationCode());
      this.setLocaleCode(accountData.getLocaleCode());
      this.setCookiesCache(accountData.getCookiesCache());
      this.setCertificateList(accountData.getCertificateList());
      // The two extra fields exist only on AccountData, so a plain BaseAccountData source leaves
      // the user data JSON null and the unit switch reading back as empty.
      if (accountData instanceof AccountData) {
        AccountData data = (AccountData)accountData;
        this.userDataResponse = data.getUserDataResponse();
        this.setIsUnitSwitch(data.getIsUnitSwitch());

      }
    }
  }

  /**
   * Check for unit switch: when the P10004 preference is 512, the stored
   * unit switch value must match the session's unit name.
   */
  private boolean matchesUnitSwitch() {
    // When the preference is not 512 the check always passes. When it is 512, the match ignores
    // case: a stored "Unit A" matches a session unit name "unit a", and a null session unit name
    // never matches.
    if (AppPreferencesManager.Companion.getInstance().getInt("P10004") == 512) {
      String unitName = UserSession.getInstance().getUnitName();
      return getIsUnitSwitch().equalsIgnoreCase(unitName);
    }
    return true;
  }


  public void setIsUnitSwitch(String isUnitSwitch) {
    this.isUnitSwitch = isUnitSwitch;
  }

  /**
   * Stores the user data response as a JSON string
   */
  public void setUserData(RSPUserDataResponse userDataResponse) {
    // IDENTITY keeps Java field names as JSON keys wherever no @SerializedName applies;
    // getUserData reads the string back with a plain Gson.
    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
    setUserDataResponse(gson.toJson(userDataResponse));
  }

  public void setUserDataResponse(String userDataResponse) {
    this.userDataResponse = userDataResponse;
  }

  /**
   * Returns isUnitSwitch
   */
  public String getIsUnitSwitch() {
    return !TextUtils.isEmpty(isUnitSwitch) ? isUnitSwitch: "";
  }

  public RSPUserDataResponse getUserData() {
    try {
      // Any parse failure returns null instead of throwing. A null stored string also gives null,
      // since Gson returns null for null input.
      return new Gson().fromJson(getUserDataResponse(), new TypeToken<RSPUserDataResponse>() {
      }.getType());
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * String value of the userDataRespnse
   */
  public String getUserDataResponse() {
    return userDataResponse;
  }


  /**
   * Validate input account data
   */
  public boolean isValidAccount(Context context) {
    try {
      // Any exception thrown here or in the return expression, such as one from a null stored
      // token, is swallowed and the account counts as invalid.
      String loginAthToken = UserSession.getInstance().getAuthToken();
      int isDynamicUrlEnabled = AppPreferencesManager.Companion.getInstance().getInt("P10004");

      // The conditions short-circuit left to right: the token comparison ignores case, and the URL
      // and unit-switch checks run only if the earlier ones pass.
      return getAuthToken().equalsIgnoreCase(loginAthToken)
          && new AccountConfig(context).isValidUrl(isDynamicUrlEnabled) && matchesUnitSwitch();
    } catch (Exception ignored) {
    }
    return false;
  }

  /**
   * Deserializes the account data from its JSON form
   */
  public AccountData fromJson(String serializedData) {
    // Does not read this; it returns a new AccountData, or null after logging under tag #AD# when
    // the JSON is malformed.
    AccountData accountData = null;
    try {
      accountData = new Gson().fromJson(serializedData, new TypeToken<AccountData>() {
      }.getType());
    }catch (Exception ignored){
      LogRouter.instance.logError("#AD#", "getSerilizeAccount: " +ignored.getMessage());
    }
    return accountData;
  }
}
