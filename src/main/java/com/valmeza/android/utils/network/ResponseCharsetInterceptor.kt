/*
 * Wraps each HTTP exchange. It forwards the request, reports the request and response to subclass
 * hooks, and then checks the content type. When the content type names no charset, it rebuilds the
 * body from the same bytes and appends charset=iso-8859-1 if those bytes are not valid UTF-8.
 * Responses that already declare a charset pass through unchanged.
 */
package com.valmeza.android.utils.network

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.UnsupportedEncodingException
import java.nio.charset.StandardCharsets
import java.util.Arrays

abstract class ResponseCharsetInterceptor : Interceptor {

    abstract fun onExchange(request: Request, response: Response)

    abstract fun shouldAttachTag(): Boolean

    abstract fun onRequestTag(requestTag: Any?)

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().build()
        val response = chain.proceed(request)

        onExchange(request, response)

        // When shouldAttachTag is false, a copy of the request tagged 111 is built only so its tag
        // can go to onRequestTag, and that copy is never sent.
        if (!shouldAttachTag()) {
            val newRequest = request.newBuilder().tag(111).build()
            onRequestTag(newRequest.tag())
        }
        val contentType = "" + response.body()!!.contentType()
        // Without a declared charset, bodies that are not valid UTF-8 are marked as ISO-8859-1
        if (!contentType.contains("charset", true)) {
            // bytes() reads the whole body once, so a new body holding those bytes has to replace
            // it.
            val bytes = response.body()!!.bytes()
            var builder: Response.Builder
            if (!isValidUtf8(bytes)) {
                builder = response.newBuilder()
                builder.body(
                    ResponseBody.create(
                        MediaType.parse(
                            String.format(
                                "%s%s",
                                "" + response.body()!!.contentType(), "; charset=iso-8859-1"
                            )
                        ), bytes
                    )
                )
            } else {
                builder = response.newBuilder()
                builder.body(
                    ResponseBody.create(
                        MediaType.parse("" + response.body()!!.contentType()),
                        bytes
                    )
                )
            }
            return builder.build()
        }
        return response
    }

    /**
     * Decodes as UTF-8 and re-encodes, and malformed input turns into replacement characters. For
     * example, a lone byte 0xE9 re-encodes as three bytes, so the arrays differ and the result is
     * false.
     */
    private fun isValidUtf8(bytes: ByteArray): Boolean {
        var isValid = false
        try {
            val charset = StandardCharsets.UTF_8
            isValid = Arrays.equals(bytes, String(bytes, charset).toByteArray(charset))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return isValid
    }
}
