package app.util.codec;

import app.device.info.StringHexCodec;

/**
 * Preference file names and keys are stored hex-encoded. Every method here is the same
 * encoding (StringHexCodec.toHex), so a value written under one name is read back under another.
 */
public final class PermissionKeys {
    private PermissionKeys() {
    }

    public static String toHex(String key) {
        return StringHexCodec.toHex(key);
    }

    public static String encode(String key) {
        return toHex(key);
    }

    public static String encodeKey(String key) {
        return toHex(key);
    }

    public static String getKey(String key) {
        return toHex(key);
    }

    public static String resolveKey(String key) {
        return toHex(key);
    }

    public static String buildKey(String key) {
        return toHex(key);
    }
}
