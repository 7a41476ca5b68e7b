/*
 * Checks server replies for a device status and reacts to it: an invalid device triggers a logout
 * broadcast that clears data, and validateResponse also shows the server's message. An outdated
 * registration that carries a deviceToken starts a DeviceRegisterTask in migration mode, reusing
 * the caller's QrCodeCallback.
 */
package app.device.registration

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver
import org.json.JSONException
import org.json.JSONObject

class DeviceValidateManager(private val context: Context) {
    private val tag = "DeviceValidateManger"
    private val invalidStatus = "INVALID_DEVICE"
    private val outdatedStatus = "REGISTRATION_OUTDATED".trim()


    /**
     * Explicit broadcast to UtilsLogoutReceiver with CLEAR_DATA set to true.
     */
    private fun sendLogoutBroadcast() {
        val intent = Intent(context, UtilsLogoutReceiver::class.java)
        intent.action = "IS_LOGOUT"
        intent.putExtra("CLEAR_DATA", true)
        context.sendBroadcast(intent)
    }

    private fun showErrorMessage(rspObj: JSONObject) {
        // Prefers the upper-case MESSAGE key and falls back to message; no toast appears when both
        // are missing or empty.
        val rspMessage = rspObj.optString("MESSAGE", "").ifEmpty {
            rspObj.optString("message", "")
        }
        if (!TextUtils.isEmpty(rspMessage)) Toast.makeText(context, rspMessage, Toast.LENGTH_LONG).show()
    }

    fun logoutIfInvalid(rsp: String?) {
        if (!TextUtils.isEmpty(rsp)) {
            try {
                val rspObj = JSONObject(rsp!!)
                // The status is matched ignoring case under both the STATUS and status keys.
                if (invalidStatus.equals(rspObj.optString("STATUS"), true)
                    || invalidStatus.equals(rspObj.optString("status"), true)
                )
                //INVALID DEVICE
                {
                    sendLogoutBroadcast()
                }
            } catch (e: Exception) {
                LogRouter.instance.logException(tag, e)
            }
        } else {
            LogRouter.instance.logDebug(tag, "Empty rsp")
        }
    }

    /**
     * Returns false when the reply was handled here (invalid device, or migration started) and
     * true otherwise, including empty text, malformed JSON and an outdated status without a
     * deviceToken.
     */
    fun validateResponse(rsp: String?, callBack: QrCodeCallback): Boolean {
        if (!TextUtils.isEmpty(rsp)) {
            try {
                val rspObj = JSONObject(rsp!!)
                if (invalidStatus.equals(rspObj.optString("STATUS"), true)
                    || invalidStatus.equals(rspObj.optString("status"), true)
                )
                //INVALID DEVICE
                {
                    showErrorMessage(rspObj)
                    sendLogoutBroadcast()
                    return false
                } else if (outdatedStatus.equals(rspObj.optString("STATUS"), true)
                    || outdatedStatus.equals(rspObj.optString("status"), true)
                ) {
                    //Migrate Device
                    if (!TextUtils.isEmpty(rspObj.optString("deviceToken", ""))) {
                        val devToken = rspObj.optString("deviceToken", "")
                        // The token goes in as the registration code with migrateDevice and
                        // saveAccount true, so the task posts to the migratedevice endpoint and
                        // builds a fresh account setting.
                        val deviceTask = DeviceRegisterTask(
                            context,
                            registrationCode = devToken,
                            migrateDevice = true,
                            saveAccount = true,
                            callback = callBack
                        )
                        deviceTask.execute()
                        return false
                    }
                }
                return true
            } catch (e: JSONException) {
                LogRouter.instance.logException(tag, e)
                return true
            }
        } else {
            LogRouter.instance.logDebug(tag, "Empty rsp")
            return true
        }
    }
}
