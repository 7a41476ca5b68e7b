/*
 * Keeps an auth token, an expiry, a language code and a list of header pairs in one
 * SecurePreferences file, reached through a single process-wide instance. init must run first:
 * until it sets prefs, every getter returns its empty default and every setter does nothing. Each
 * key goes through StringHexCodec.toHex on both write and read, so a value is only found again
 * under the same literal key.
 */
package com.valmeza.android.account.managers.models.usersession;

import com.valmeza.android.account.managers.derivative.LogRouter;

import app.data.account.auth.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.network.client.HeaderPair;
import app.device.info.SecurePreferences;
import app.device.info.StringHexCodec;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserSessionStore {

    /**
     * Created when the class loads, and getInstance always returns it, so there is one prefs
     * reference for the process.
     */
    private static final UserSessionStore
            INSTANCE = new UserSessionStore();
    @Nullable
    private SecurePreferences prefs;

    private final String TAG = UserSessionStore.class.getSimpleName();


    public static  UserSessionStore getInstance() {
        return INSTANCE;
    }

    public String getAuthToken() {
        String authToken = "";
        if (prefs != null) {
            String hexAuthToken = prefs.getString(StringHexCodec.toHex("rflxauthToken"), "");
            authToken = (hexAuthToken);
        }
        return authToken;
    }

    public void init(Context appContext) {
        if (prefs == null) {
            // Only the first call while prefs is null opens the file, and later calls with another
            // Context keep it. The file name comes from a string resource, also passed through
            // toHex.
            String rflxPrefsKey = appContext.getString(R.string.account_mwconfig_user_session);
            prefs = SecurePreferences.getInstance(appContext, StringHexCodec.toHex(rflxPrefsKey));
        }
    }

    public void saveCertificateList(Context context, List<HeaderPair> certificateList){
        if (prefs == null) {
            return;
        }
        final SharedPreferences.Editor editor = prefs.edit();
        // A null or empty list writes nothing, leaving any earlier CERT_LIST entry in place.
        if (!CollectionUtils.isEmpty(certificateList)) {
            final Gson gson = new Gson();
            // Stored as a JSON array, which getCertificateList reads back with a matching
            // TypeToken.
            String certificateListGson = gson.toJson(certificateList);
            editor.putString(StringHexCodec.toHex("CERT_LIST") , certificateListGson)
                    .commit();
        }
    }

    public void setAuthToken(String authToken) {
        if (prefs != null) {
            SecurePreferences.SecureEditor editor = prefs.edit();
            editor.putString(StringHexCodec.toHex("rflxauthToken"), authToken);
            editor.commit();
        }
    }

    public void setRflxSession(String token, String expiry, String langCode) {
        LogRouter.INSTANCE.logDebug(TAG, "setRFLXSession with kernelResponse");
        // getInstance() is this same object, so the three values are written in order, each with
        // its own commit.
        getInstance().setAuthToken(token);
        getInstance().setExpiresOn(expiry);
        getInstance().setLangCode(langCode);
    }

    public String getExpiresOn() {
        String expiresOn = "";
        if (prefs != null) {
            // With no stored expiry the result is "-1", not the empty string the other getters
            // use. Before init it is the empty string.
            String hexExpiresOn = prefs.getString(StringHexCodec.toHex("expiresOn"), "-1");
            expiresOn = (hexExpiresOn);
        }
        return expiresOn;
    }

    public List<HeaderPair> getCertificateList(Context context) {
        List<HeaderPair> certificateListData = new ArrayList<>(0);
        if (prefs == null) {
            return certificateListData;
        }
        String certificateListGson = prefs.getString(StringHexCodec.toHex("CERT_LIST"), "");
        if (!TextUtils.isEmpty(certificateListGson)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // HeaderPair objects rather than untyped maps.
            Type type = new TypeToken<ArrayList<HeaderPair>>() {
            }.getType();
            certificateListData = gson.fromJson(certificateListGson, type);
        }
        return certificateListData;
    }

    public void setExpiresOn(String expiresOn) {
        if (prefs != null) {
            SecurePreferences.SecureEditor editor = prefs.edit();
            editor.putString(StringHexCodec.toHex("expiresOn"), expiresOn);
            editor.commit();
        }
    }

    public String getLangCode() {
        String langCode = "";
        if (prefs != null) {
            String hexLangCode = prefs.getString(StringHexCodec.toHex("rflxlangCode"), "");
            langCode = (hexLangCode);
        }
        return langCode;
    }

    public void setLangCode(String langCode) {
        if (prefs != null) {
            SecurePreferences.SecureEditor editor = prefs.edit();
            editor.putString(StringHexCodec.toHex("rflxlangCode"), langCode);
            editor.commit();
        }
    }
}
