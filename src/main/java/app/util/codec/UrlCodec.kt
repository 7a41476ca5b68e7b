/*
 * Null-safe wrappers over StringTransformer that return an empty string for null input, plus a
 * query-string builder.
 */
package app.util.codec

import app.util.text.StringTransformer

object UrlCodec {
    fun encode(input: String?) : String= input?.let { StringTransformer.encode(it) }?:""

    fun buildQuery(params:Map<String, String>): String {
        val sb = StringBuilder()
        for ((k, v) in params) sb.append(k+"="+v+"&")
        // Joins pairs without encoding and cuts the trailing "&", so a=1, b=2 gives "a=1&b=2".
        return sb.toString().substring(0, sb.toString().length-1)
    }

    fun decode(input: String?): String= input?.let { StringTransformer.decode(it) }?:""

    fun encrypt(input: String?): String= input?.let { StringTransformer.encrypt(it) }?:""

    fun sanitize(input: String?) : String= input?.let { StringTransformer.sanitize(it) }?:""
}
