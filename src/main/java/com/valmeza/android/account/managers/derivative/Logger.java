/*
 * Declares three logging methods, each given a tag and a text.
 */
package com.valmeza.android.account.managers.derivative;

public interface Logger {
    void e(String TAG, String error);
    void v(String TAG, String message);
    void d(String TAG, String message);
}
