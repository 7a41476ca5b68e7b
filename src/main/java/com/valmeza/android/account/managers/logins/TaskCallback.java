package com.valmeza.android.account.managers.logins;

import android.content.Context;

import com.valmeza.android.account.managers.models.login.ValidateResp;

/**
 * Host of a KernelLoginTask: supplies the context the task works with and is told when the task
 * starts and what it resolved (null when no usable product was found).
 */
public interface TaskCallback {
    Context getContext();

    void onPreExecute();

    void onPostExecute(ValidateResp validateResp);
}
