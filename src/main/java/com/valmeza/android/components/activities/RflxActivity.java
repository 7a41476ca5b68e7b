package com.valmeza.android.components.activities;

import android.annotation.SuppressLint;

/**
 * Base of the app's screens. Everything it offers (toolbar, keyboard, logout, session events) comes
 * from BaseActivity and BaseActivity2.
 */
@SuppressLint("Registered")
public class RflxActivity extends BaseActivity {
}
