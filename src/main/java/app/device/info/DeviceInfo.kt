/*
 * Gathers device and app facts for the rest of the app: density conversion, FileProvider URIs, a
 * build version and two config strings read from AppPreferencesManager, the app label, a device
 * identifier, keyboard hiding and tablet detection. The class holds no state, so each call reads
 * system services, resources or preferences afresh. Only getUniqueId depends on another member: it
 * joins ANDROID_ID with the Wi-Fi hardware address that getWifiMacAddress formats.
 */
package app.device.info

import account.session.AppPreferencesManager
import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.FileProvider
import app.R
import java.io.File
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

class DeviceInfo {
    /**
     * Looks for the interface whose lowercased name is "wlan0" and returns its hardware address as
     * uppercase hex with no separators. It returns "" when that interface has no hardware address,
     * and the fixed fallback when no such interface exists or enumeration throws.
     */
    private fun getWifiMacAddress(): String? {
        try {
            val all: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (nif.name.lowercase(Locale.getDefault()) != "wlan0") continue
                val macBytes = nif.hardwareAddress ?: return ""
                val macBuilder = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two hex digits plus a colon, so bytes 0A 1B give "0A:1B:".
                    // The trailing colon is trimmed next, and then every colon is removed, leaving
                    // "0A1B".
                    macBuilder.append(String.format("%02X:", b))
                }
                if (macBuilder.length > 0) {
                    macBuilder.deleteCharAt(macBuilder.length - 1)
                }
                val macAddress = macBuilder.toString()
                return macAddress.replace(":", "")
            }
        } catch (ex: Exception) {
        }
        return "020000000000"
    }


    fun dpToPx(dp: Int): Int {
        // Uses the system display metrics, so no per-context configuration applies. The product is
        // truncated, not rounded: with density 2.75, 10 dp gives 27.
        val density = Resources.getSystem().displayMetrics.density
        return (dp * density).toInt()
    }

    fun getFileUri(context: Context, file: File): Uri {
        // The authority passed is the package name itself, so the manifest must declare a
        // FileProvider with exactly that authority and a path covering the file, or getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.packageName, file)
    }

    fun getBuildVersion(context: Context): String {
        val appVersion: String = context.getString(R.string.account_KERNEL_BUILD_VERSION)
        val bv = AppPreferencesManager.Companion.getInstance().getString("P10006")
        // A non-empty value stored under "P10006" overrides the resource build version. A null or
        // empty stored value falls back to the resource string.
        return if (TextUtils.isEmpty(bv)) appVersion else AppPreferencesManager.Companion.getInstance().getString("P10006")
    }

    fun getAppName(context: Context): String {
        val context = context.getApplicationContext()
        val pm = context.getPackageManager()
        var ai: ApplicationInfo? = null
        try {
            ai = pm.getApplicationInfo(context.getPackageName(), 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // A NameNotFoundException is swallowed above, so in that case the label becomes
        // "(unknown)".
        return if (ai != null) pm.getApplicationLabel(ai).toString() else "(unknown)"
    }

    fun getAppConfigA(context: Context): String {
        val configA = AppPreferencesManager.Companion.getInstance().getString("P100099")
        // Null or empty stored values are turned into "", so both config getters always return a
        // non-null String.
        return if (!TextUtils.isEmpty(configA)) AppPreferencesManager.Companion.getInstance().getString("P100099") else ""
    }

    fun getAppConfigB(context: Context): String {
        val configB = AppPreferencesManager.Companion.getInstance().getString("P100098")
        return if (!TextUtils.isEmpty(configB)) AppPreferencesManager.Companion.getInstance().getString("P100098") else ""
    }

    fun getUniqueId(context: Context): String? {
        val uniqueId = StringBuilder()
        val toRemove = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!TextUtils.isEmpty(toRemove)) uniqueId.append(toRemove)
        // The dash is added only when ANDROID_ID was present. So id "abc" with MAC "0A1B" gives
        // "AND-abc-0A1B", and a missing id gives "AND-0A1B".
        if (!TextUtils.isEmpty(uniqueId.toString())) uniqueId.append("-")
        try {
            val mac = DeviceInfo().getWifiMacAddress()
            if (!TextUtils.isEmpty(mac)) uniqueId.append(mac)
        } catch (e: Exception) {
        }
        // The prefix is inserted last so that the emptiness check above sees only the ANDROID_ID
        // part.
        uniqueId.insert(0, "AND-")
        return uniqueId.toString()
    }

    fun hideKeyboard(context: Context) {
        val imm: InputMethodManager = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (context is Activity) {
            var v: View? = context.getCurrentFocus()
            // Non-Activity contexts do nothing. Otherwise the focused view loses focus before its
            // window token is passed to the input method manager. When nothing has focus, a fresh
            // View is created instead.
            if (v == null) v = View(context) else v.clearFocus()
            imm.hideSoftInputFromWindow(v.windowToken, 3)
        }
    }


    fun releaseResources(context: Context) {

    }

    fun isTablet(context: Context): Boolean {
        // The result is whichever R.bool.account_isTablet value applies to the current resource
        // configuration.
        return context.getResources().getBoolean(R.bool.account_isTablet)
    }
}
