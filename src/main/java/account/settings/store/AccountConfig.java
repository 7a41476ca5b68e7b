package account.settings.store;

import app.res.strings.AppResources;
import app.device.info.SecurePreferences;
import app.launcher.ProductLauncher;
import account.session.AppPreferencesManager;
import account.session.UserAccountManager;
import com.valmeza.android.account.managers.derivative.LogRouter;
import com.valmeza.android.account.managers.qrcodeproject.models.AppConfig;
import com.valmeza.android.account.managers.qrcodeproject.models.LanguageOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class AccountConfig {
    /**
     * Static, so every AccountConfig instance shares one cache. putUrl writes here before storage,
     * and only resetConfiguration empties it.
     */
    private static SparseArray<String> urlCache = new SparseArray<>();
    private Context context;

    public AccountConfig(Context context) {
        this.context = context;
    }

    /**
     * Gets domain.
     *
     * @return the domain
     */
    public String getDomain() {
        String domain = "";
        if (TextUtils.isEmpty(domain))
            return readDomain();
        return domain;
    }

    /**
     * Gets account list.
     *
     * @return the account list
     */
    public String getAccountList() {
        String accountList = "";
        if (TextUtils.isEmpty(accountList))
            return readAccountIds();
        return accountList;
    }

    /**
     * Gets config value.
     *
     * @return the config value
     */
    public String getRawUrl() {
        return getRawValue(22020096);
    }

    /**
     * Has domain boolean.
     *
     * @return the boolean
     */
    public boolean hasDomain() {
        return !TextUtils.isEmpty(getDomain());
    }

    /**
     * Gets account selection.
     *
     * @return the account selection
     */
    public String getAccountSelection() {
        return getRawValue(872415232);
    }

    /**
     * Remove url key.
     *
     * @param urlType the url type
     */
    public void removeUrlKey(int urlType) {
        // Removes the stored value and the "AppId_" entry for the same id. The shared url cache
        // keeps its entry until clearUrlCache runs.
        SharedPreferences.Editor editor = getEditor();
        editor.remove(String.valueOf(urlType));
        editor.commit();
        setAppId(urlType, "");
    }

    /**
     * Has url boolean.
     *
     * @param urlType the url type
     * @return the boolean
     */
    public boolean hasUrl(int urlType) {
        return !TextUtils.isEmpty(getUrlWithSlash(urlType, false));
    }

    /**
     * Gets domain url.
     *
     * @param urlType    the url type
     * @param withSlash  the with slash
     * @return the domain url
     */
    public String getUrlWithSlash(int urlType, boolean withSlash) {
        // An empty cached entry counts as a miss, so unset urls are read from storage again on
        // every call.
        String rawUrl = urlCache.get(urlType, "");
        if (TextUtils.isEmpty(rawUrl)) {
            rawUrl = getStoredUrl(urlType);
            urlCache.put(urlType, rawUrl);
        }
        if (withSlash) return !rawUrl.endsWith("/") ? rawUrl.concat("/") : rawUrl;
        else return rawUrl.endsWith("/") ? rawUrl.substring(0, rawUrl.lastIndexOf("/")) : rawUrl;
    }

    /**
     * Gets url with slash by id.
     *
     * @param urlType    the url type
     * @return the url with slash by id
     */
    public String getUrlWithSlashById(int urlType) {
        return getUrlWithSlash(urlType, true);
    }

    /**
     * Put url.
     *
     * @param urlId    the url id
     * @param fullUrl the full url
     */
    public void putUrl(int urlId, String fullUrl) {
        urlCache.put(urlId, fullUrl);
        SharedPreferences.Editor editor = getEditor();
        editor.putString(String.valueOf(urlId), fullUrl);
        editor.commit();
    }

    /**
     * Has universal url boolean.
     *
     * @return the boolean
     */
    public boolean isValidUrl(int urlId) {
        return hasUrl(urlId) && hasDomain();
    }

    /**
     * Set universal url.
     *
     * @param urlId          the url id
     * @param protocol       the protocol
     * @param host           the host
     * @param port           the port
     * @param serviceContext the service context
     */
    public void setUrlFromParts(int urlId, String protocol, String host, String port, String serviceContext) {
        try {
            putUrl(urlId, new URL(protocol.replaceAll("://", ""), host, parseIntOrDefault(port), serviceContext).toString());
        } catch (Exception e) {
            LogRouter.INSTANCE.logError("UU", e.getMessage());
        }
    }

    /**
     * Returns -1 for null or non-numeric input, the value java.net.URL reads as no explicit port.
     */
    private int parseIntOrDefault(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception ignored) {
            return -1;
        }
    }

    private void clearUrlCache() {
        urlCache.clear();
    }

    /**
     * Is module active boolean.
     *
     * @param urlId    the url id
     * @return the boolean
     */
    public boolean isModuleReady(int urlId) {
        ProductLauncher launcher = new ProductLauncher(context);
        // A module is ready only with a stored url plus a non-empty version and scheme from
        // ProductLauncher. 2048 and 1792 also need the manager and ESS mode values respectively.
        boolean isActive = hasUrl(urlId) && !TextUtils.isEmpty(launcher.getAppVersion(urlId, "")) && !TextUtils.isEmpty(launcher.getAppScheme(urlId, ""));
        if (urlId == 2048) {
            return isActive && isManagerMode();
        } else if (urlId == 1792) {
            return isActive && isEssMode();
        } else {
            return isActive;
        }
    }

    /**
     * Is ESS mode.
     *
     * @return the boolean
     */
    public boolean isEssMode() {
        // Exact, case-sensitive match.
        return "ESS".equals(getRawValue(201326592));
    }

    /**
     * Is MGR mode.
     *
     * @return the boolean
     */
    public boolean isManagerMode() {
        return "MGR".equals(getRawValue(96468992));
    }

    /**
     * Clear all.
     */
    public void clearAll() {
        clearSettings(false);
    }

    /**
     * Clear cached settings.
     *
     * @param clearTokens whether the session preferences and account data are cleared too
     */
    public void clearSettings(boolean clearTokens) {
        // Clears the url cache and module keys first, then the remaining keys. Each removeUrlKey
        // also drops the matching "AppId_" entry and commits on its own.
        resetConfiguration();
        removeUrlKey(256);
        removeUrlKey(2304);
        removeUrlKey(2560);
        removeUrlKey(872415232);
        removeUrlKey(2816);
        removeUrlKey(12288);
        removeUrlKey(26624);
        removeUrlKey(245760);
        removeUrlKey(524288);
        removeUrlKey(1114112);
        removeUrlKey(2359296);
        removeUrlKey(10485760);
        removeUrlKey(22020096);
        removeUrlKey(419430400);
        // The session preferences and stored account data are cleared only with clearTokens;
        // clearAll leaves them.
        if (clearTokens) {
            AppPreferencesManager.Companion.getInstance().clearSessionPreferences();
            try {
                new UserAccountManager(context).saveAccountData(null);
            } catch (java.io.UnsupportedEncodingException e) {
                LogRouter.INSTANCE.logError("AccountConfig", e.getMessage());
            }
        }
    }

    /**
     * Clears configuration.
     */
    public void resetConfiguration() {
        clearUrlCache();
        // module url keys
        removeUrlKey(512);
        removeUrlKey(4608);
        removeUrlKey(4352);
        removeUrlKey(1536);
        removeUrlKey(1280);
        removeUrlKey(1024);
        removeUrlKey(768);
        removeUrlKey(2048);
        removeUrlKey(5376);
        removeUrlKey(5632);
        removeUrlKey(1792);
        removeUrlKey(4864);
        removeUrlKey(2048);
        removeUrlKey(201326592);
        removeUrlKey(96468992);
        removeUrlKey(5888);
        removeUrlKey(6144);
        removeUrlKey(6400);
    }

    /**
     * The Map value.
     *
     * @param key the key
     * @return the map value
     */
    public String getMapValue(String key) {
        try {
            if (new UserAccountManager(context).getSetting() != null) {
                HashMap<String, String> domains = new UserAccountManager(context).getSetting().getDomainMapEntries();
                // Returns "" when the settings, map or key are missing, or on any exception. A key
                // mapped to null returns null.
                if (domains != null && domains.size() > 0) {
                    if (domains.containsKey(key))
                        return domains.get(key);
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Gets device id.
     *
     * @return the device id
     */
    public String getDeviceId() {
        return getRawValue(1811939328);
    }

    /**
     * Sets device id.
     *
     * @param deviceId the device id
     */
    public void setDeviceId(String deviceId) {
        setStoredValue(deviceId, 1811939328);
    }

    /**
     * Gets country.
     *
     * @return the country
     */
    public String getCountry() {
        return getRawValue(26624);
    }

    /**
     * Sets country.
     *
     * @param country the country
     */
    public void setCountry(String country) {
        setStoredValue(country, 26624);
    }

    /**
     * Gets server name.
     *
     * @return the server name
     */
    public String getServerName() {
        return getRawValue(1114112);
    }

    /**
     * sets server name.
     *
     * @param serverName the server name
     */
    public void setServerName(String serverName) {
        setStoredValue(serverName, 1114112);
    }

    /**
     * Gets server version.
     *
     * @return the server version
     */
    public String getServerVersion() {
        return getRawValue(524288);
    }

    /**
     * Sets server version.
     *
     * @param serverversion the server version
     */
    public void setServerVersion(String serverversion) {
        setStoredValue(serverversion, 524288);
    }

    /**
     * Gets base url.
     *
     * @return the base url
     */
    public String getBaseUrl() {
        return getRawValue(2816);
    }

    /**
     * Sets base url.
     *
     * @param baseUrl the base url
     */
    public void setSessionId(String baseUrl) {
        setStoredValue(baseUrl, 2816);
    }

    /**
     * Sets product key.
     *
     * @param productKey the product key
     */
    public void setProductKey(String productKey) {
        setStoredValue(productKey, 245760);
    }

    /**
     * Sets credentials.
     *
     * @param credentials the credentials
     */
    public void setCredentials(String credentials) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString("83", credentials);
        editor.commit();
    }

    /**
     * Clear credentials.
     */
    public void clearCredentials() {
        SharedPreferences.Editor editor = getEditor();
        editor.remove("83");
        editor.commit();
    }

    /**
     * Sets the comma-separated service provider URLs that ProviderManager collects.
     *
     * @param refererUrls the provider URLs, comma-separated
     */
    public void setRefererUrls(String refererUrls) {
        setStoredValue(refererUrls, 1310720);
    }

    /**
     * Set raw url.
     *
     * @param rawUrl the raw url
     */
    public void setRawUrl(String rawUrl) {
        setStoredValue(rawUrl, 22020096);
    }

    /**
     * Gets the stored language option, or else the first option flagged "Y" in the stored list.
     *
     * @return the language option, or null if none is found
     */
    public LanguageOption getSelectedLanguageOption() {
        try {
            String selected = getEncryptedPrefs().getString(String.valueOf(245760), "");
            if (!TextUtils.isEmpty(selected)) {
                // The key 245760 is shared with setProductKey. applyLoginResponse empties it,
                // which sends this method to the fallback below.
                return new Gson().fromJson(selected, new TypeToken<LanguageOption>() {}.getType());
            }
            // The fallback reads the option list as JSON from the country key 26624. Empty or
            // invalid JSON ends in a swallowed exception, so the result is null.
            ArrayList<LanguageOption> options = new Gson().fromJson(getCountry(), new TypeToken<ArrayList<LanguageOption>>() {}.getType());
            for (LanguageOption option : options) {
                if ("Y".equals(option.getDefaultValue())) {
                    return option;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Gets module config value.
     *
     * @param moduleAccessId the module access id
     * @return the module config value
     */
    public String getAppId(int moduleAccessId) {
        String key = String.format("%s%s", "AppId_", String.valueOf(moduleAccessId));
        return getEncryptedPrefs().getString(key, "");
    }

    /**
     * Sets module config value.
     *
     * @param moduleAccId  the module access id
     * @param versionValue the version value
     */
    public void setAppId(int moduleAccId, String versionValue) {
        SharedPreferences.Editor editor = getEditor();
        String key = String.format("%s%s", "AppId_", String.valueOf(moduleAccId));
        // An empty value removes the key rather than storing "", and the getter then returns its
        // "" default. For example, id 512 uses the key "AppId_512".
        if (!TextUtils.isEmpty(versionValue))
            editor.putString(key, versionValue);
        else
            editor.remove(key);
        editor.commit();
    }

    /**
     * Gets app url.
     *
     * @param moduleAccId the app url access id
     * @return the module url value
     */
    public String getAppUrlPref(int moduleAccId) {
        String key = String.format("%s%s", "AppUrl_", String.valueOf(moduleAccId));
        return getEncryptedPrefs().getString(key, "");
    }

    /**
     * Sets app url.
     *
     * @param moduleAccId the module access id
     * @param url         the url
     */
    public void setAppUrl(int moduleAccId, String url) {
        SharedPreferences.Editor editor = getEditor();
        String key = String.format("%s%s", "AppUrl_", String.valueOf(moduleAccId));
        if (!TextUtils.isEmpty(url))
            editor.putString(key, url);
        else
            editor.remove(key);
        editor.commit();
    }

    /**
     * Gets app scheme.
     *
     * @param moduleAccId the module access id
     * @return the module url value
     */
    public String getAppScheme(int moduleAccId) {
        String key = String.format("%s%s", "AppScheme_", String.valueOf(moduleAccId));
        return getEncryptedPrefs().getString(key, "");
    }

    /**
     * Sets app scheme.
     *
     * @param moduleAccId the module access id
     * @param url         the url
     */
    public void setAppScheme(int moduleAccId, String url) {
        SharedPreferences.Editor editor = getEditor();
        String key = String.format("%s%s", "AppScheme_", String.valueOf(moduleAccId));
        if (!TextUtils.isEmpty(url))
            editor.putString(key, url);
        else
            editor.remove(key);
        editor.commit();
    }

    public String getRawValue(int paramId) {
        // A missing key gives "".
        return getEncryptedPrefs().getString(String.valueOf(paramId), "");
    }

    public void setStoredValue(String value, int paramId) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(String.valueOf(paramId), value);
        editor.commit();
    }

    private String getStoredUrl(int id) {
        String domainUrl = getRawValue(id);
        // Strips one trailing slash only, so "h//" becomes "h/".
        if (domainUrl.endsWith("/")) return domainUrl.substring(0, domainUrl.length() - 1);
        else return domainUrl;
    }

    private String readDomain() {
        return getRawValue(2304);
    }

    public void setDomain(String domain) {
        setStoredValue(domain, 2304);
    }

    private String readAccountIds() {
        return getRawValue(2560);
    }

    public void setAccountList(String domain) {
        setStoredValue(domain, 2560);
    }

    public void setAccountSelection(String domain) {
        setStoredValue(domain, 872415232);
    }

    private SharedPreferences getEncryptedPrefs() {
        return SecurePreferences.getInstance(context, context.getString(AppResources.account_configPreferences));
    }

    private SharedPreferences.Editor getEditor() {
        SharedPreferences encryptedPrefs = getEncryptedPrefs();
        return encryptedPrefs.edit();
    }

    public boolean applyLoginResponse(AppConfig config) {
        boolean response = false;
        // Nothing is written and false is returned unless config is non-null and its status is
        // "OK" in any letter case.
        if (config != null && "OK".equalsIgnoreCase(config.getStatus())) {
            new UserAccountManager(context).findAccountByName("");
            if (!TextUtils.isEmpty(config.getDeviceToken())) {
                new UserAccountManager(context).findAccountByName(config.getDeviceToken());
            }
            putUrl(256, config.getKernelWebUrl());
            setDomain(config.getDomainId());

            // When the account settings already hold a non-empty domain map, its keys become both
            // the selection and the list, and the config's domains are ignored.
            if (new UserAccountManager(context).getSetting() != null && new UserAccountManager(context).getSetting().getDomainMap() != null &&
                    new UserAccountManager(context).getSetting().getDomainMapEntries().size() > 0) {
                setAccountSelection(joinAccountKeys());
                setAccountList(joinAccountKeys());
            } else if(TextUtils.isEmpty(config.getDomains())){
                setAccountList(config.getDomainId());
                setAccountSelection("");
            } else {
                setAccountSelection(config.getDomains());
                StringBuilder accountBuilder = new StringBuilder();
                // This is a substring test on the comma-separated text. For example, domainId "A"
                // with domains "B,C" gives the list "A,B,C", while domains "A,B" stays "A,B".
                if(!config.getDomains().contains(config.getDomainId()))
                    accountBuilder.append(config.getDomainId()).append(",");
                accountBuilder.append(config.getDomains());
                setAccountList(accountBuilder.toString());
            }

            // Emptying the product key makes getSelectedLanguageOption fall back to the option
            // flagged "Y" in the stored list.
            new AccountConfig(context).setProductKey("");
            response = true;
        }
        return response;
    }

    private String joinAccountKeys() {
        String domains = "";
        // Callers must ensure getAccountSettings is non-null. Keys come in HashMap order, which is
        // unspecified, so keys a and b give "a,b" or "b,a". An empty map gives "".
        HashMap<String, String> domainMap = new UserAccountManager(context).getSetting().getDomainMapEntries();
        if (domainMap != null && domainMap.size() > 0) {
            for (Map.Entry<String, String> item : domainMap.entrySet()) {
                domains += item.getKey();
                domains += ",";
            }
            domains = domains.substring(0, domains.length() - 1);
        }
        return domains;
    }

    /**
     * Gets auth token from intent.
     *
     * @param intent the intent
     * @return the auth token from intent
     */
    public String getAuthTokenFromIntent(Intent intent)
    {
        try
        {
            Bundle bundle = intent.getExtras();
            // Extras take precedence over the data uri. A bundle without "authToken" yields null,
            // while a null intent, or no extras and no data, yields "".
            if(bundle != null) {
                return bundle.getString("authToken");
            } else {
                return intent.getData().getQueryParameter("authToken");
            }
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Gets activation url.
     *
     * @param deviceToken the device token
     * @return the activation url
     */

    public String resolveActivationUrl(String deviceToken) {
        String url = "https://activation.vendor-us.example/das";
        try {
            if(!TextUtils.isEmpty(deviceToken)) {
                // Newlines and tabs are removed before the first three characters are taken, so
                // "\n044abc" matches the "044" case.
                deviceToken = deviceToken.replaceAll("\\n", "");
                deviceToken = deviceToken.replaceAll("\\t", "");
                deviceToken = deviceToken.replaceAll("\n", "");
                deviceToken = deviceToken.replaceAll("\t", "");
                // A token shorter than three characters throws here and gets the default, as does
                // any prefix not listed.
                deviceToken = deviceToken.substring(0, 3);
                switch (deviceToken) {
                    case "001":
                        return "https://activation.vendor-us.example/das";
                    case "044": //UK
                        return "https://activation.vendor-uk.example/das";
                    case "049": //DE
                        return "https://activation.vendor-de.example/das";
                    case "999":
                        return "https://qa.vendor-us.example/das";
                }
            }
            return url;
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Build url string.
     *
     * @param scheme      the scheme
     * @param host        the host
     * @param port        the port
     * @param serviceName the service name
     * @return the string
     */
    public String buildUrl(String scheme, String host, String port, String serviceName) {
        try {
            // Follows the same rules as setUrlFromParts, but returns the result instead of storing
            // it, and returns "" on failure.
            return new URL(scheme.replaceAll("://", ""), host, parseIntOrDefault(port), serviceName).toString();
        } catch (Exception e) {
            LogRouter.INSTANCE.logError("UU", e.getMessage());
            return "";
        }
    }

    /**
     * Is custom scheme boolean.
     *
     * @param scheme the scheme
     * @return the boolean
     */
    public boolean isCustomScheme(String scheme) {
        // Case-insensitive. Any scheme not listed counts as custom, so "myapp" is true and "HTTPS"
        // is false. A null scheme throws.
        switch (scheme.toLowerCase()) {
            case "ip":
            case "ftp":
            case "ssh":
            case "ssl":
            case "telnet":
            case "http":
            case "https":
            case "sip":
            case "file":
            case "data":
            case "content":
            case "dns":
            case "snmp":
                return false;
            default: return true;
        }

    }

    /**
     * Gets session valid.
     *
     * @param isRequired the is required
     */
    public boolean isSessionValid(boolean isRequired){
        // True only when no session is required and both the 512 url and a domain are stored.
        return !isRequired && hasUrl(512) && hasDomain();
    }

    /**
     * Gets host with domain.
     *
     * @return the host with domain
     */
    public String getHostWithDomain() {
        String baseUrl = getUrlWithSlash(256, false);
        if (!TextUtils.isEmpty(baseUrl)) {
            try {
                URI uri = new URI(baseUrl);
                return String.format("%s.%s", uri.getHost(), getDomain());
            } catch (Exception e) {
                LogRouter.INSTANCE.logError("", e.getMessage());
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Sets primary value flag.
     *
     * @param flag the flag
     */
    public void setPrimaryFlag(Boolean flag) {
        setFlagValue(flag, 10485760);
    }

    /**
     * Sets secondary value flag.
     *
     * @param flag the flag
     */
    public void setSecondaryFlag(Boolean flag) {
        setFlagValue(flag, 2359296);
    }

    /**
     * Sets tertiary value flag.
     *
     * @param flag the flag
     */
    public void setTertiaryFlag(Boolean flag) {
        // The tertiary, 57344 and 4980736 flags are not among the keys clearSettings removes, so
        // they survive a clear.
        setFlagValue(flag, 23068672);
    }

    /**
     * Sets forth value flag.
     *
     * @param flag the flag
     */
    public void setQuaternaryFlag(Boolean flag) {
        setFlagValue(flag, 419430400);
    }

    /**
     * Sets Flag57344.
     *
     * @param flag the flag
     */
    public void setFlag57344(Boolean flag) {
        setFlagValue(flag, 57344);
    }

    /**
     * Sets Flag4980736.
     *
     * @param flag the flag
     */
    public void setFlag4980736(Boolean flag) {
        setFlagValue(flag, 4980736);
    }

    /**
     * Gets primary value flag.
     *
     * @return the flag
     */
    public Boolean getPrimaryFlag() {
        return getFlagValue(10485760, false);
    }

    /**
     * Gets secondary value flag.
     *
     * @return the flag
     */
    public Boolean getSecondaryFlag() {
        return getFlagValue(2359296, false);
    }

    /**
     * Gets tertiary value flag.
     *
     * @return the flag
     */
    public Boolean getTertiaryFlag() {
        return getFlagValue(23068672, false);
    }

    /**
     * Gets forth value flag.
     *
     * @return the flag
     */
    public Boolean getQuaternaryFlag() {
        // Defaults to true when unset. clearSettings removes this key, so after a clear this reads
        // true, while the primary and secondary flags read false.
        return getFlagValue(419430400, true);
    }

    public Boolean getFlag57344() {
        return getFlagValue(57344, true);
    }

    public Boolean getFlag4980736() {
        return getFlagValue(4980736, false);
    }

    /**
     * flag must be non-null, since unboxing a null Boolean throws.
     */
    private void setFlagValue(Boolean flag, int paramId) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(String.valueOf(paramId), flag);
        editor.commit();
    }

    private Boolean getFlagValue(int paramId, boolean defaultValue) {
        return getEncryptedPrefs().getBoolean(String.valueOf(paramId), defaultValue);
    }
}
