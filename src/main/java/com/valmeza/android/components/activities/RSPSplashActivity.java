package com.valmeza.android.components.activities;

import android.content.Intent;

/**
 * Launcher screen. BaseSplashActivity prepares the stored state; this opens the login screen,
 * which decides between set-up, sign-in and landing.
 */
public class RSPSplashActivity extends BaseSplashActivity {

    @Override
    public void openSpecificActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // Extras of the launching intent (e.g. a shortcut's "permKey") go on to the login screen.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }
}
