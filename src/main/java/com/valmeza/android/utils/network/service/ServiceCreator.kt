/*
 * Builds a Retrofit-style service of the given class for a URL by passing the network adapter
 * helper from the shared loader to NetworkHelper.
 */
package com.valmeza.android.utils.network.service

import android.content.Context
import com.valmeza.android.utils.modules.RflxModuleLoader
import com.valmeza.android.utils.network.NetworkHelper

object ServiceCreator {

    /**
     * Must be assigned before createService is called; reading an unassigned lateinit property
     * throws UninitializedPropertyAccessException.
     */
    lateinit var loader : RflxModuleLoader

    fun <S> createService(context: Context, serviceClass: Class<S>, url: String): S {
        return NetworkHelper.createService(context, serviceClass, url, loader.getNetworkAdapterHelper())
    }
}
