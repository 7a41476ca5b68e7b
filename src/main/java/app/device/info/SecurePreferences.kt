/*
 * Wraps a SharedPreferences so that each value is stored as PBEWithMD5AndDES ciphertext in Base64
 * text, while keys reach the delegate unchanged. Writes go through SecureEditor, which turns a
 * boolean, float, int, long or string into its string form, encrypts it and puts it as a string
 * into the delegate's editor. Reads fetch that string, decrypt it and parse it back. A value the
 * delegate holds in its native type is read through the matching native getter instead. Key and
 * cipher are rebuilt on every call from the fixed password and salt, so no cipher state is shared;
 * string sets and getAll are not supported.
 */
package app.device.info

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.valmeza.android.account.managers.derivative.LogRouter
import java.nio.charset.Charset
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.PBEParameterSpec

class SecurePreferences(context: Context, preferencesDelegate: SharedPreferences) : SharedPreferences {
    private val delegate: SharedPreferences
    private var password = "PASSWORD_PLACEHOLDER".toCharArray()
    // PBEWithMD5AndDES takes an 8-byte salt: the first 8 bytes of this one are used.
    private val salt = "SALT_PLACEHOLDER"
    private val logTag = "SSPref"
    private val charsetName = "UTF-8"

    /**
     * This object is responsible for building an instance of the SecurePreferences around a delegate SharedPreferences.
     */
    companion object FACTORY {
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, appName: String): SecurePreferences {
            return getInstance(context, appName, Context.MODE_PRIVATE)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, appName: String, contextMode: Int): SecurePreferences {
            // Both the delegate and the wrapper receive the application context rather than the
            // caller's context.
            val delegate = context.applicationContext.getSharedPreferences(appName, contextMode)
            return SecurePreferences(context.applicationContext, delegate)
        }
    }

    /**
     * Sets the delegate SharedPreferences object that holds the encrypted values.
     */
    init {
        delegate = preferencesDelegate
    }

    /**
     * This method is used to decrypt the string value pass to this.
     *
     * @param value String value to decrypt.
     * @return Decrypted string value.
     */
    private fun decrypt(value: String?): String {
        return try {
            // A null input is decrypted as an empty byte array instead of failing early.
            val data = value?.let { Base64.decode(it, Base64.DEFAULT) } ?: ByteArray(0)
            val secretKey = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(PBEKeySpec(password))
            val cipher = Cipher.getInstance("PBEWithMD5AndDES")
            // The spec pairs the salt with an iteration count of 20. encrypt uses identical
            // parameters, and the two must stay in step, or values stored earlier no longer
            // decrypt.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, PBEParameterSpec(salt.toByteArray(Charset.forName(charsetName)).copyOf(8), 20))
            val result = cipher.doFinal(data)
            String(result, Charset.forName(charsetName))
        } catch (e: Exception) {
            LogRouter.logError(logTag, "Unable to decrypt data value : " + e.message)
            // After logging, the stored text is returned as it is. A value that was never
            // encrypted, or was written with other parameters, therefore comes back as raw text
            // instead of throwing.
            value.toString()
        }
    }

    /**
     * This method is used to encrypt the string value pass to this.
     *
     * @param value String value to encrypt.
     * @return Encrypted string value.
     */
    private fun encrypt(value: String?): String {
        return try {
            val data = value?.toByteArray(Charset.forName(charsetName)) ?: ByteArray(0)
            val secretKey = SecretKeyFactory.getInstance("PBEWithMD5AndDES").generateSecret(PBEKeySpec(password))
            val cipher = Cipher.getInstance("PBEWithMD5AndDES")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, PBEParameterSpec(salt.toByteArray(Charset.forName(charsetName)).copyOf(8), 20))
            // NO_WRAP keeps the ciphertext on one line, and decrypt's DEFAULT flag reads it back.
            // For example, "5" pads to one 8-byte DES block, which encodes to 12 Base64
            // characters.
            val result = Base64.encode(cipher.doFinal(data), Base64.NO_WRAP)
            String(result, Charset.forName(charsetName))
        } catch (e: Exception) {
            // Unlike decrypt, a failure here propagates out of the editor's put call as a
            // RuntimeException.
            throw RuntimeException(e)
        }
    }

    /**
     * SecureEditor calls this to obtain the editor of the underlying preferences.
     */
    fun getDelegate(): SharedPreferences {
        return delegate
    }

    /**
     * The raw key is checked, so this is also true for values stored unencrypted.
     */
    override fun contains(key: String): Boolean {
        return delegate.contains(key)
    }

    /**
     * Each call returns a new editor, whose pending changes stay in it until commit, commitChanges
     * or apply.
     */
    override fun edit(): SecureEditor {
        return SecureEditor()
    }

    /**
     * Every call throws, because only individual keys can be decrypted.
     */
    override fun getAll(): Map<String, *> {
        throw UnsupportedOperationException()
    }

    override fun getStringSet(key: String, defValues: Set<String>?): Set<String>? {
        throw UnsupportedOperationException()
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        val v: String?
        v = try {
            // SecureEditor always writes strings. When the key holds a native boolean, getString
            // throws ClassCastException, and that boolean is returned directly.
            delegate.getString(key, null)
        } catch (e: ClassCastException) {
            return delegate.getBoolean(key, defValue)
        }
        // parseBoolean is true only for "true", ignoring case. So a value that fails to decrypt,
        // and comes back as raw Base64, reads as false rather than defValue.
        return if (v != null) java.lang.Boolean.parseBoolean(decrypt(v)) else defValue
    }

    override fun getFloat(key: String, defValue: Float): Float {
        val v: String?
        v = try {
            delegate.getString(key, null)
        } catch (e: ClassCastException) {
            return delegate.getFloat(key, defValue)
        }
        // A missing key reaches decrypt as null, and the text it yields does not parse, so the
        // NumberFormatException branch returns defValue.
        return try {
            java.lang.Float.parseFloat(decrypt(v))
        } catch (e: NumberFormatException) {
            LogRouter.logError(logTag, "Unable to decrypt data value :" + e.message)
            defValue
        }
    }

    override fun getInt(key: String, defValue: Int): Int {
        val v: String?
        v = try {
            delegate.getString(key, null)
        } catch (e: ClassCastException) {
            return delegate.getInt(key, defValue)
        }
        return try {
            // For example, putInt("n", 5) stored the ciphertext of "5". Here decrypt gives "5" and
            // toInt gives 5.
            decrypt(v).toInt()
        } catch (e: NumberFormatException) {
            LogRouter.logError(logTag, "Unable to decrypt data value :" + e.message)
            defValue
        }
    }

    override fun getLong(key: String, defValue: Long): Long {
        val v: String?
        v = try {
            delegate.getString(key, null)
        } catch (e: ClassCastException) {
            return delegate.getLong(key, defValue)
        }
        return try {
            java.lang.Long.parseLong(decrypt(v))
        } catch (e: NumberFormatException) {
            LogRouter.logError(logTag, "Unable to decrypt data value :" + e.message)
            defValue
        }
    }

    override fun getString(key: String, defValue: String?): String? {
        // Unlike the numeric getters, this one has no ClassCastException fallback, so a non-string
        // value under the key throws to the caller.
        val v = delegate.getString(key, null)
        return if (v != null) decrypt(v) else defValue
    }

    override fun registerOnSharedPreferenceChangeListener(
            listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        // Listeners are registered on the delegate, so any value they read from the preferences
        // they are handed is still ciphertext.
        delegate.registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterOnSharedPreferenceChangeListener(
            listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Secure editor class -- responsible for putting the encrypted data value to the specified target.
     */
    @SuppressLint("CommitPrefEdits")
    inner class SecureEditor : SharedPreferences.Editor {
        private val delegate: SharedPreferences.Editor

        /**
         * Obtains the delegate SharedPreferences.Editor the encrypted values are written to.
         */
        init {
                // Each SecureEditor owns one editor of the delegate, so its puts are batched and
                // written together by commit or apply.
                delegate = this@SecurePreferences.getDelegate().edit()
        }

        fun commitChanges() {
            // Commits synchronously like commit, but the success flag is dropped.
            delegate.commit()
        }

        override fun clear(): SecureEditor {
            delegate.clear()
            return this
        }

        override fun commit(): Boolean {
            return delegate.commit()
        }

        override fun apply() {
            // Applies to memory at once and writes to disk asynchronously, with no success result.
            delegate.apply()
        }

        override fun putStringSet(key: String, values: Set<String>?): SecureEditor {
            // Every call throws, matching getStringSet on the reading side.
            throw UnsupportedOperationException()
        }

        override fun putBoolean(key: String, value: Boolean): SecureEditor {
            // Every type is stored as an encrypted string under the same key. For example,
            // putBoolean("f", true) stores the ciphertext of "true", which getBoolean decrypts and
            // parses.
            delegate.putString(key, encrypt(value.toString()))
            return this
        }

        override fun putFloat(key: String, value: Float): SecureEditor {
            delegate.putString(key, encrypt(value.toString()))
            return this
        }

        override fun putInt(key: String, value: Int): SecureEditor {
            delegate.putString(key, encrypt(value.toString()))
            return this
        }

        override fun putLong(key: String, value: Long): SecureEditor {
            delegate.putString(key, encrypt(value.toString()))
            return this
        }

        override fun putString(key: String, value: String?): SecureEditor {
            // A null value is stored as the ciphertext of empty input, so getString later returns
            // "" rather than defValue.
            delegate.putString(key, encrypt(value))
            return this
        }

        override fun remove(s: String): SecureEditor {
            // The key is removed as given, whatever type of value it holds.
            delegate.remove(s)
            return this
        }

    }

}
