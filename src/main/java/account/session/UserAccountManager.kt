/*
 * Extends AccountManagerBase to keep an AccountData record attached to the Android account. The
 * record is written as JSON, URL-encoded as UTF-8 and hex-encoded before putMappedData, and
 * getAccountData undoes these steps in reverse order. Each update method decodes the whole record,
 * changes one field and writes the whole record back. It does nothing when there is no account or
 * no stored data. The account name, registration code and cleared token live in
 * AppPreferencesManager instead. refreshSession turns the stored record into a UserSession state
 * number and pushes its token, certificates and cookies into the session and cookie stores.
 */
package account.session

import app.launcher.ProductLauncher
import app.network.client.HeaderPair
import app.device.info.StringHexCodec
import account.settings.store.AccountConfig
import android.accounts.Account
import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.valmeza.android.account.managers.accountmanager.AccountManagerBase
import com.valmeza.android.account.managers.accountmanager.BaseAccountData
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.models.account.AccountData
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.models.usersession.RSPUserData
import com.valmeza.android.account.managers.models.usersession.RSPUserDataResponse
import com.valmeza.android.account.managers.models.usersession.UserSessionStore
import com.valmeza.android.account.managers.network.cookies.CookieData
import com.valmeza.android.account.managers.network.cookies.CookieStoreManager
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

@SuppressLint("MissingPermission")
class UserAccountManager(context: Context) : AccountManagerBase(context) {

    /**
     * Creates the account and stores its encoded account data.
     */

    @SuppressLint("MissingPermission")
    @Throws(UnsupportedEncodingException::class)
    fun createAccount(data: AccountData?): Account {
        val account = super.createAccount(data)
        if (account != null) {
            data?.let {
                putMappedData(AccountManager.get(context), account, StringHexCodec.toHex(URLEncoder.encode(it.toJson(), "UTF-8")))
            }
        }
        return account
    }

    @Throws(UnsupportedEncodingException::class)
    fun updateAccountId(id: Long) {
        val account = account
        if (account != null) {
            val data = accountData
            if (data != null) {
                // The id goes into expiresOn, which refreshSession later passes to setRflxSession
                // as a string.
                data.expiresOn = id
                putMappedData(AccountManager.get(context), account, StringHexCodec.toHex(URLEncoder.encode(data.toJson(), "UTF-8")))
            }
        }
    }

    @Throws(UnsupportedEncodingException::class)
    override fun saveAccountData(data: BaseAccountData?) {
        // Saving goes through createAccount, so the base account is created and the full record is
        // encoded again.
        createAccount(AccountData(data))
    }

    fun getAccountName(): String {
        return AppPreferencesManager.getInstance().getString("P10007")
    }

    @Throws(UnsupportedEncodingException::class)
    fun updateUserData(userData: RSPUserDataResponse) {
        val account = account
        if (account != null) {
            val data = accountData
            if (data != null) {
                data.userData = userData
                putMappedData(AccountManager.get(context), account, StringHexCodec.toHex(URLEncoder.encode(data.toJson(), "UTF-8")))
            }
        }
    }

    fun findAccountByName(deviceToken: String) {
        // The argument is stored under P10007 and the token under P100017 is blanked, so
        // storedToken returns empty until AuthTokenCallback stores a new one.
        AppPreferencesManager.getInstance().putString("P10007", deviceToken)
        AppPreferencesManager.getInstance().putString("P100017", "")
    }

    fun saveCertificates(certificateList: List<HeaderPair>) {
        val account = account
        if (account != null) {
            val data = accountData
            if (data != null) {
                data.certificateList = certificateList
                putMappedData(AccountManager.get(context), account, StringHexCodec.toHex(URLEncoder.encode(data.toJson(), "UTF-8")))
            }
        }
    }

    fun saveCookies(map: Map<URI, List<CookieData.CookieWrapper>?>?) {
        val account = account
        if (account != null) {
            val data = accountData
            if (data != null) {
                // A null map is stored as is, and refreshSession later hands it straight to
                // setCookies.
                data.cookiesCache = map
                putMappedData(AccountManager.get(context), account, StringHexCodec.toHex(URLEncoder.encode(data.toJson(), "UTF-8")))
            }
        }
    }

    fun settingFromJson(registrationCode: String) {
        // registrationCode reads this value back, and clearRegistrationCode removes it.
        AppPreferencesManager.getInstance().putString("P10009", registrationCode)
    }

    override fun getAccountData(): AccountData? {
        val am = AccountManager.get(context)
        account?.let {
            val data = getMappedData(am, it)
            // Null or empty mapped data yields null, the same result as having no account.
            if (!TextUtils.isEmpty(data)) {
                LogRouter.logDebug("RflxAccountManager", "invalidateAccount accountData exist")
                // Decoding runs fromHex, then URL decoding, then fromJson, the reverse of the
                // write order used by every update method.
                return AccountData().fromJson(URLDecoder.decode(StringHexCodec.fromHex(data), "UTF-8"))
            } else {
                LogRouter.logDebug("RflxAccountManager", "invalidateAccount accountData empty")
            }
        }

        return null
    }

    fun getMapKey(): String? {
        var mapKey: String? = null
        val account = account
        if (account != null) {
            val accountData = accountData
            if (accountData != null) {
                // Like getAccountType, this decodes the full record just to read one field.
                mapKey = accountData.authToken
            }
        }
        return mapKey
    }

    fun getAccountType(): String? {
        var accountType: String? = null
        val account = account
        if (account != null) {
            val accountData = accountData
            if (accountData != null) {
                accountType = accountData.domainId
            }
        }
        return accountType
    }

    fun refreshSession(): AccountData {
        val baseData = validAccountData
        // The wrapper is built even when baseData is null, so callers always get an object back.
        val data = AccountData(baseData)
        if (baseData == null) {
            // 512 marks a missing valid record. In that case no session, certificate or cookie
            // store is touched.
            UserSession.getInstance().setSessionState(512)
        } else {
            val userObject: RSPUserData? = RSPUserData.getCachedUserData()
            val appId = ProductLauncher(context).getAppId()
            // a session that requires user data but has none is never active
            if (!(AccountConfig(context).isSessionValid("ESS".equals(appId) || "SM".equals(appId)) && userObject == null)
                    && data.isValidAccount(context)) {
                UserSession.getInstance().setSessionState(256)
            } else {
                UserSession.getInstance().setSessionState(12)
            }
            // Runs for both state 256 and state 12, so a session object exists even when it is not
            // active.
            UserSession.getInstance().setSessionWithAccount(data, context, data.authToken, data.domainId)
            UserSessionStore.getInstance()
                .setRflxSession(data.authToken, data.expiresOn.toString(), data.localeCode)
            UserSessionStore.getInstance().saveCertificateList(context, data.certificateList)
            val cookieStore = CookieStoreManager.getInstance(context).cookieStore
            // Throws NullPointerException when the cookie store manager has no store.
            cookieStore!!.setCookies(data.cookiesCache)
        }
        return data
    }

    val registrationCode: String
        get() {
            val accountSetting = AppPreferencesManager.getInstance().getString("P10009")
            return accountSetting
        }

    fun resetAccount() {
        // Runs on every process start: only an account without stored data is invalidated, so a
        // signed-in account survives for refreshSession.
        validAccountData
    }

    fun updateRegistrationCodeIfChanged(): Boolean {
        val oldRegCode = registrationCode
        val accountSetting = setting

        if (accountSetting != null) {
            // A null qrRegCode counts as empty, which leaves the stored code unchanged.
            val newRegCode = accountSetting.qrRegCode ?: ""
            if (!TextUtils.isEmpty(newRegCode) && newRegCode != oldRegCode) {
                // Both calls write to the shared preference singleton. With old "A1" and new "B2",
                // "B2" is stored, P10007 and P100017 become empty, and the method returns true.
                // With "A1" again it returns false.
                UserAccountManager(context).settingFromJson(accountSetting.qrRegCode)
                UserAccountManager(context).findAccountByName("")
                return true
            }
        }
        return false
    }
}
