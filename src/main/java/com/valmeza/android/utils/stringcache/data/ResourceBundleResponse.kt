package com.valmeza.android.utils.stringcache.data

/**
 * The server's string bundle for a language: resource entry name -> text, as unwrapped by
 * ResourceBundleDeserializer from {status, response:{k:v}}; rawResponse keeps the inner object.
 */
class ResourceBundleResponse {
    var resourceMap: HashMap<String, String>? = null
    var rawResponse: String? = null
}
