/*
 * Subclasses implement loadModule with a Context and a Bundle of extras, and @Keep keeps that
 * method through code shrinking.
 */
package com.valmeza.android.account.managers.derivative;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;

public abstract class ModuleLoader {
    @Keep
    public abstract void loadModule(Context context, Bundle extras);
}
