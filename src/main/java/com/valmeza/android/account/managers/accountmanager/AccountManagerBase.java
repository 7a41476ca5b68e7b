/*
 * Stores data for one Android system account, found by the type and name read from app resources,
 * in two of that account's user-data slots. One slot holds a JSON map keyed by
 * '#type.hostWithDomain', so data for several hosts or domains can live on one account;
 * putMappedData and getMappedData read and rewrite that map through Gson. The other slot holds one
 * AccountSetting as JSON. Subclasses define how account data itself is saved and read.
 * createAccount registers the account when it is missing and, when the session has user data,
 * seeds it from UserSession, while invalidateAccount blanks stored data without removing accounts.
 */
package com.valmeza.android.account.managers.accountmanager;

import app.res.strings.AppResources;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import account.settings.store.AccountConfig;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.models.account.AccountData;
import com.valmeza.android.account.managers.models.account.AccountSetting;
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.account.managers.models.usersession.UserSessionStore;
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Handle the Android System Account data based on available User Session data
 */
public abstract class AccountManagerBase {
    private static final String LOG_TAG = "RflxAccountManager";

    protected Context context;
    protected String accountType = "";
    /**
     * User-data key of the slot holding the per-host JSON map.
     */
    private String mapDataKey = String.valueOf(256);
    /**
     * User-data key of the slot holding the AccountSetting JSON.
     */
    private String settingsDataKey = String.valueOf(512);

    protected AccountManagerBase(Context context) {
        this.context = context;
        this.accountType = context.getString(AppResources.account_type);
    }

    /**
     * Returns null when parsing throws; Gson also returns null for null or empty input, and
     * callers replace a null map with an empty one.
     */
    private HashMap<String, String> mapFromJson(String json) {
        HashMap<String, String> data;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            LogRouter.instance.logException(LOG_TAG, e);
            data = null;
        }

        return data;
    }

    private String mapToJson(HashMap<String, String> data) {
        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        return builder.create().toJson(data);
    }

    private String settingToJson(AccountSetting setting) {
        GsonBuilder builder = new GsonBuilder();
        builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        return builder.create().toJson(setting);
    }

    private AccountSetting settingFromJson(String json) {
        AccountSetting data;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<AccountSetting>() {
            }.getType();
            data = gson.fromJson(json, type);
        } catch (Exception e) {
            LogRouter.instance.logException(LOG_TAG, e);
            data = null;
        }
        return data;
    }

    private String getAccountName() {
        return context.getString(AppResources.account_name);
    }

    private String getMapKey() {
        // Example: account type "t" and host-with-domain "h.d" give "#t.h.d". The key is rebuilt
        // on each call, so changing the configured host or domain changes which map entry is read
        // or written.
        String mapKey = String.format("#%s.%s", accountType, new AccountConfig(context).getHostWithDomain());
        LogRouter.instance.logDebug(LOG_TAG, "mapKey " + mapKey);
        return mapKey;
    }

    private String getAccountType() {
        return this.accountType;
    }

    @Nullable
    private Account findAccountByName(String accountName) {
        AccountManager am = AccountManager.get(context);
        if (am != null) {
            Account[] accounts = am.getAccountsByType(getAccountType());
            if (accounts.length > 0) {
                for (Account account : accounts) {
                    LogRouter.instance.logDebug(LOG_TAG, "checkAccountExist");
                    // Exact, case-sensitive name match; the first matching account is returned.
                    if (accountName.equals(account.name)) {
                        LogRouter.instance.logDebug(LOG_TAG, "checkAccountExist " + account.name);
                        return account;
                    }
                }
            }
        }
        LogRouter.instance.logDebug(LOG_TAG, "checkAccountExist empty");
        return null;
    }

    /**
     * Get Account by name
     */
    public Account getAccount() {
        String accountName = getAccountName();
        return findAccountByName(accountName);

    }

    /**
     * Get Account Data stored into Store by its domain and host info.
     */
    public final String getMappedData(AccountManager am, Account account) {
        // An unset, cleared or unreadable slot yields an empty map here, so the lookup for the
        // current key returns null.
        String mappedDataString = am.getUserData(account, mapDataKey);
        HashMap<String, String> map = mapFromJson(mappedDataString);
        if (map == null) {
            map = new HashMap<>(1, 1);
        }
        String result = map.get(getMapKey());
        if (TextUtils.isEmpty(mappedDataString) && map.size() > 0) {
            for (String key : map.keySet()) {
                result = map.get(key);
                if (!TextUtils.isEmpty(mappedDataString)) {
                    return mappedDataString;
                }
            }
        }
        return result;
    }

    /**
     * Save Account Data by its domain and host info
     */
    public final void putMappedData(AccountManager am, Account account, String value) {
        String mappedDataString = am.getUserData(account, mapDataKey);
        HashMap<String, String> map = mapFromJson(mappedDataString);
        if (map == null) {
            map = new HashMap<>(1, 1);
        }
        // Only the current host's entry is replaced; other entries survive. Example: stored
        // {"#t.a":"x"}, current key "#t.b", value "y" gives {"#t.a":"x","#t.b":"y"}. Unreadable
        // stored data is discarded and replaced by a one-entry map.
        map.put(getMapKey(), value);
        String json = mapToJson(map);
        am.setUserData(account, mapDataKey, json);
    }

    /**
     * Get Setting stored into Store for the account
     */

    public final AccountSetting getSetting() {
        AccountManager am = AccountManager.get(context);
        Account account = getAccount();
        AccountSetting setting = null;
        if (account != null) {
            String json = am.getUserData(account, settingsDataKey);
            // Missing or empty JSON yields null without parsing; a parse failure also yields null
            // through settingFromJson.
            if (!TextUtils.isEmpty(json)) {
                setting = settingFromJson(json);
            }
        }
        return setting;
    }

    /**
     * Save Setting information to Store
     */
    public final void saveSetting(AccountSetting setting) {
        AccountManager am = AccountManager.get(context);
        Account account = getAccount();
        // Without an account the setting is dropped and nothing is written.
        if (account != null) {
            if (setting != null) {
                String json = settingToJson(setting);
                am.setUserData(account, settingsDataKey, json);
            } else {
                // A null setting is stored as an empty string, which getSetting reads back as
                // null.
                am.setUserData(account, settingsDataKey, "");
            }
        }
    }

    /**
     * Delete currently logged in account data, or the data of all accounts of the type
     */
    public void invalidateAccount(boolean clearAllData) {
        LogRouter.instance.logDebug(LOG_TAG, "invalidateAccount with removeAll: " + clearAllData);
        String key = null;
        // False limits clearing to the account named by the resources; true leaves the key null,
        // which clearAccountData treats as every account of the type.
        if (!clearAllData) {
            key = getAccountName();
        }
        clearAccountData(key);
    }

    private void clearAccountData(String key) {

        AccountManager am = AccountManager.get(context);
        Account[] accounts = am.getAccountsByType(getAccountType());
        for (Account account : accounts) {
            // A null or empty key blanks both slots on every account of the type. A named key only
            // blanks the current host's entry on the matching account, keeping its settings and
            // other hosts' entries.
            if (!TextUtils.isEmpty(key)) {
                if (key.equals(account.name)) {
                    putMappedData(am, account, "");
                    // Stops at the first account with that name; accounts are never removed, only
                    // their data.
                    break;
                }
            } else {
                am.setUserData(account, mapDataKey, "");
                am.setUserData(account, settingsDataKey, "");
            }
        }
    }

    /**
     * Save account Data into Store
     */
    public abstract void saveAccountData(BaseAccountData accountData) throws UnsupportedEncodingException;

    /**
     * Get account Data from Store, invalidating the account when there is none
     */

    public BaseAccountData getValidAccountData() {
        Account account = getAccount();
        BaseAccountData accountData = getAccountData();
        // With no account, invalidateAccount(false) finds no match and changes nothing; with an
        // account but no data, it blanks the current host's entry.
        if (account == null || accountData == null) {
            LogRouter.instance.logDebug(LOG_TAG, "invalidateAccount accountData is null");
            invalidateAccount(false);
            return null;
        }

        return accountData;
    }

    public abstract BaseAccountData getAccountData();

    protected Account createAccount() {
        return createAccount(null);
    }

    protected Account createAccount(@Nullable BaseAccountData accountData) {
        Account account = null;
        try {
            String accountName = getAccountName();
            AccountManager am = AccountManager.get(context);
            // Built before the existence check so setAuthToken can address the account;
            // android.accounts.Account compares by name and type, so this object refers to any
            // existing account with that name.
            account = new Account(accountName, getAccountType());

            Account existedAccount = getAccount();

            if (existedAccount != null) {
                if (accountData != null) {
                    // An existing account only gets its token under "RFLX_TOKEN" refreshed; its
                    // other stored data is left as it was.
                    am.setAuthToken(account, "RFLX_TOKEN", accountData.getAuthToken());
                }

                return existedAccount;
            }

            // A failed add returns null. A successful add stores account data only when the
            // session holds user data; otherwise the new account has none.
            if (am.addAccountExplicitly(account, accountName, new Bundle())) {
                if (UserSession.getInstance().getUserData() != null) {
                    AccountData data = new AccountData();
                    String token = UserSession.getInstance().getAuthToken();
                    // Prefers the session's token and falls back to the session store's when the
                    // session token is empty.
                    String authToken = !TextUtils.isEmpty(token) ? UserSession.getInstance().getAuthToken() : UserSessionStore.getInstance().getAuthToken();
                    data.setAuthToken(authToken);

                    data.setDomainId(UserSession.getInstance().getDomainId());
                    data.setDomainKey(new AccountConfig(context).getDomain());
                    data.setLocaleCode(UserSessionStore.getInstance().getLangCode());
                    data.setCookiesCache(CookieStoreManager.getInstance(context).getCookieStore().getCookies());
                    data.setCertificateList(UserSessionStore.getInstance().getCertificateList(context));
                    // parseLong throws on a null or non-numeric expiry; the catch below logs it,
                    // saveAccountData is not reached, and the new account is still returned.
                    data.setExpiresOn(Long.parseLong(UserSessionStore.getInstance().getExpiresOn()));

                    RSPUserDataResponse userDataResponse = new RSPUserDataResponse();
                    userDataResponse.setUserData(UserSession.getInstance().getUserData());
                    userDataResponse.setStatus("OK");
                    data.setUserData(userDataResponse);
                    data.setIsUnitSwitch(UserSession.getInstance().getUnitName());
                    saveAccountData(data);
                }

            } else {
                return null;
            }
        } catch (Exception ex) {
            // Only the message is logged; the Account built above is returned, so a non-null
            // result does not by itself show that the data was saved.
            LogRouter.instance.logError(LOG_TAG, ex.getMessage());
        }
        return account;

    }
}
