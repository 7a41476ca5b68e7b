package com.valmeza.android.utils.base;

import android.annotation.SuppressLint;

/**
 * The name BaseActivity and BaseSplashActivity extend. It is BaseActivity2 under another name.
 */
@SuppressLint("Registered")
public class BaseAppActivity extends BaseActivity2 {
}
