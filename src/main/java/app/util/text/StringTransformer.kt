package app.util.text

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Turns text to and from its URL form. The server sends names, titles and descriptions
 * URL-encoded and expects keys and values in URLs the same way.
 */
object StringTransformer {

    /** URL form encoding (UTF-8); the input is returned unchanged if encoding fails. */
    @JvmStatic
    fun encode(input: String): String = try {
        URLEncoder.encode(input, "UTF-8")
    } catch (e: Exception) {
        input
    }

    /** URL decoding (UTF-8); the input is returned unchanged if it is not valid URL text. */
    @JvmStatic
    fun decode(input: String): String = try {
        URLDecoder.decode(input, "UTF-8")
    } catch (e: Exception) {
        input
    }

    /** Values put into attachment URLs (file keys, names) travel URL-encoded. */
    @JvmStatic
    fun encrypt(input: String): String = encode(input)

    /** Server text (for example a feed description) made readable: URL-decoded. */
    @JvmStatic
    fun sanitize(input: String): String = decode(input)

    /** Readable form of a server-sent name or title. */
    @JvmStatic
    fun transform(input: String?): String = if (input == null) "" else decode(input)
}
