package app.device.info;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The encrypted preference store behind the app's session and config values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecurePreferencesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesAreStoredEncryptedAndReadBack() {
        SecurePreferences prefs = SecurePreferences.getInstance(context, "secure-test");
        prefs.edit().putString("token", "abc").putInt("count", 7).putBoolean("flag", true).commit();

        SharedPreferences raw = context.getSharedPreferences("secure-test", Context.MODE_PRIVATE);
        assertNotEquals("abc", raw.getString("token", null));
        assertEquals("abc", SecurePreferences.getInstance(context, "secure-test").getString("token", null));
        assertEquals(7, prefs.getInt("count", 0));
        assertTrue(prefs.getBoolean("flag", false));
        assertEquals("def", prefs.getString("missing", "def"));
    }

    @Test
    public void unreadableOrPlainValuesFallBack() {
        SharedPreferences raw = context.getSharedPreferences("secure-plain", Context.MODE_PRIVATE);
        raw.edit().putBoolean("legacy", true).putString("garbled", "not-base64!").commit();
        SecurePreferences prefs = SecurePreferences.getInstance(context, "secure-plain");
        assertTrue(prefs.getBoolean("legacy", false));
        assertEquals(5, prefs.getInt("garbled", 5));
        assertFalse(prefs.getBoolean("absent", false));
    }
}
