/*
 * Declares a task started through execute3 with string arguments, whose setValidateResp returns a
 * LoginTask.
 */
package com.valmeza.android.account.managers.derivative;

import com.valmeza.android.account.managers.models.login.ValidateResp;

public interface LoginTask {
    void execute3(String... args);
    LoginTask setValidateResp(ValidateResp respObject);
}
