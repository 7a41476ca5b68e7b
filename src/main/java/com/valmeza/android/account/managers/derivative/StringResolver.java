/*
 * Resolves an Android string resource id to its string value.
 */
package com.valmeza.android.account.managers.derivative;

import androidx.annotation.StringRes;

public interface StringResolver {
    String getStringValue(@StringRes int id);
}
