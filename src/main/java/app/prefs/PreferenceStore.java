package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * App-wide key/value store over one SharedPreferences file. Every value is kept as a string:
 * numbers and booleans as their text, other objects as Gson JSON. So a value can be read back
 * with any getter whose type fits its text: a number written with putInt reads with getLong or
 * getString, and a JSON text written with putString reads as an object with get(key, type).
 * Missing keys read as "", 0, 0f, false or null.
 *
 * initialize must run first (AppEventObserver); until then getInstance returns null.
 */
public class PreferenceStore {
    private static final String PREF_NAME = "PreferenceStore";
    private static final Gson GSON = new Gson();
    private static PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
    }

    public static PreferenceStore getInstance() {
        return instance;
    }

    public static Gson getGson() {
        return GSON;
    }

    // ---- presence and removal

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    // ---- writing

    private void write(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Strings are stored as they are, anything else as Gson JSON. A null value removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            remove(key);
        } else if (value instanceof String) {
            write(key, (String) value);
        } else {
            write(key, GSON.toJson(value));
        }
    }

    /** Same as put; lets Kotlin write store[key] = value. */
    public void set(String key, Object value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        write(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        write(key, String.valueOf(value));
    }

    public void setFloat(String key, float value) {
        write(key, String.valueOf(value));
    }

    public void putBoolean(String key, boolean value) {
        write(key, String.valueOf(value));
    }

    // ---- reading objects

    /**
     * Parses the stored JSON into the given type. A missing key gives null; String reads the raw
     * text.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Type type) {
        String raw = preferences.getString(key, null);
        if (raw == null) {
            return null;
        }
        if (type == String.class) {
            return (T) raw;
        }
        return GSON.fromJson(raw, type);
    }

    public <T> T get(String key, Class<T> type) {
        return get(key, (Type) type);
    }

    // ---- reading strings

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    // ---- reading numbers and flags; text that is not a number of the type gives the default

    public int getInt(String key, int defaultValue) {
        String raw = preferences.getString(key, null);
        if (TextUtils.isEmpty(raw)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(raw.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key, long defaultValue) {
        String raw = preferences.getString(key, null);
        if (TextUtils.isEmpty(raw)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(raw.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public float getFloat(String key) {
        String raw = preferences.getString(key, null);
        if (TextUtils.isEmpty(raw)) {
            return 0f;
        }
        try {
            return Float.parseFloat(raw.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** Only the text "true" (any case) reads as true. */
    public boolean getBoolean(String key, boolean defaultValue) {
        String raw = preferences.getString(key, null);
        return raw == null ? defaultValue : Boolean.parseBoolean(raw.trim());
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }
}
