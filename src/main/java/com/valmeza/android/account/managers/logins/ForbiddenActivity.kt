/*
 * Screen for forbidden access that blocks the back button and offers only a logout, sent as an
 * IS_LOGOUT broadcast to UtilsLogoutReceiver. Its texts come from StringProvider. On each resume
 * except the one right after a fresh creation, it refreshes the session. In states 12 or 512 it
 * then resets AccountConfig, sets RESULT_OK and finishes.
 */
package com.valmeza.android.account.managers.logins

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.res.strings.AppResources
import app.res.strings.IdRes
import app.res.strings.LayoutRes
import account.session.UserAccountManager
import account.settings.store.AccountConfig
import com.valmeza.android.account.managers.derivative.LogRouter
import com.valmeza.android.account.managers.derivative.StringProvider
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver

class ForbiddenActivity : AppCompatActivity() {
    /**
     * True only when the activity was created without saved state. For example, after a fresh
     * launch the first onResume skips validation and a later return from the background validates.
     * After a recreation with saved state, the first onResume already validates.
     */
    private var freshLaunch =false
    private val tag: String = ForbiddenActivity::class.java.simpleName
    /**
     * Left empty so the back button cannot close this screen.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_forbidden)
        LogRouter.logDebug(tag, "Forbidden Activity Shown")

        val btnDenied = findViewById<View>(IdRes.logout)
        btnDenied?.setOnClickListener { v: View? ->
                val intent = Intent(this, UtilsLogoutReceiver::class.java)
                intent.action = "IS_LOGOUT"
                sendBroadcast(intent)
        }

        val tvAcc = findViewById<TextView>(IdRes.tvTitle)
        tvAcc?.text = StringProvider.getString(AppResources.ACCESS_FORBIDDEN)

        val tv = findViewById<TextView>(IdRes.tvMsg)
        tv?.text = StringProvider.getString(AppResources.ACCESS_FORBIDDEN_MSG)
        freshLaunch =savedInstanceState ==null
    }

    override fun onResume() {
        super.onResume()
        if(!freshLaunch){
            validateSession()
        }
        freshLaunch =false
    }

    private fun validateSession(){
        LogRouter.logDebug(tag, "Forbidden Activity: validating Session")
        val sessionMngr = UserAccountManager(this)
        sessionMngr.refreshSession()
        LogRouter.logDebug(tag, "Forbidden Activity: Session state${UserSession.getInstance().sessionState}")

        // Any other state keeps the screen open.
        when (UserSession.getInstance().sessionState) {
            12,
            512 -> {
                 AccountConfig(this).resetConfiguration()
                 setResult(Activity.RESULT_OK)
                 finish()
            }
            else ->{}
        }
    }
}
