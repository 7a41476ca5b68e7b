/*
 * Shows a logout message and lets the user start the login flow again. The message comes from the
 * MESSAGE extra, and the title from TITLE is kept only to pass on. When the login-again button is
 * tapped, both values go back out in an explicit "LAUNCH" broadcast to UtilsLogoutReceiver.
 * Because the back key is swallowed, that button is the only exit this screen offers.
 */
package com.valmeza.android.account.managers.recivers.activities

import app.res.strings.IdRes
import app.res.strings.LayoutRes
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valmeza.android.account.managers.models.usersession.UserSession
import com.valmeza.android.account.managers.recivers.UtilsLogoutReceiver

class LogoutReceiverActivity : AppCompatActivity(), View.OnClickListener {

    private var message: String? = null
    private var title: String? = null
    private var loginAgainButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_logout_receiver)
        loginAgainButton = findViewById(IdRes.login_again_btn)
        val logoutTxt: TextView? = findViewById(IdRes.login_out_txt)
        loginAgainButton?.setOnClickListener(this)
        // A missing extra leaves the field null, and a null message makes the TextView show empty
        // text.
        if (intent.hasExtra("MESSAGE")) {
            message = intent.getStringExtra("MESSAGE");
        }
        if (intent.hasExtra("TITLE")) {
            title = intent.getStringExtra("TITLE");
        }
        logoutTxt?.text = message
        // SRC mode replaces the background's pixels with the session tint color instead of
        // blending with them.
        loginAgainButton?.getBackground()?.setColorFilter(UserSession.getInstance().getTintColor(this),
            PorterDuff.Mode.SRC);
    }

    /**
     * The body is empty and super is never called, so Back does nothing here.
     */
    override fun onBackPressed() {
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            IdRes.login_again_btn -> {
                // An explicit component intent, so only UtilsLogoutReceiver gets the broadcast,
                // with the same TITLE and MESSAGE this screen was opened with.
                val intent = Intent(this, UtilsLogoutReceiver::class.java)
                intent.putExtra("TITLE", title)
                intent.putExtra("MESSAGE", message)
                intent.setAction("LAUNCH")
                sendBroadcast(intent);
            }
        }
    }

    companion object

}
