/*
 * Static Android helpers shared by the app, plus one instance method, getAvailableBytes. They
 * cover display units, month ranges formatted as yyyyMMdd, and locating the Activity behind any
 * Context. They also cover runtime permissions, running-service and notification queries, toasts,
 * orientation checks and the app language. The language is stored in SecurePreferences under an
 * encoded preference name and key. It is applied by changing the default Locale and the resources
 * configuration.
 */
package app.util;

import app.res.strings.BoolIds;
import app.res.strings.StringIds;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.util.codec.PermissionKeys;
import app.device.info.SecurePreferences;
import app.log.Logger;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@SuppressWarnings({"unused", "WeakerAccess", "deprecation"})
public class AndroidUtils {

    // Scales by the display density: for example, 16 dip on a screen of density 2.0 gives 32 px.
    public static float dipToPx(@NonNull Context context, float dipValue) {
        return toPixels(context, dipValue, TypedValue.COMPLEX_UNIT_DIP);
    }

    private static float toPixels(@NonNull Context context, float value, int type) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(type, value, metrics);
    }

    @Nullable
    @SuppressWarnings("ConstantConditions")
    private static Activity getActivity(Context context) {
        // Activity is tested first because an Activity is itself a ContextWrapper. Wrappers are
        // unwrapped through getBaseContext until an Activity or a plain Context is reached, and a
        // plain Context gives null.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        } else {
            return null;
        }
    }

    public static Pair<String, String> getCurrentMonthRange() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        // Moves to day 1 of this month and keeps the time of day. In a 30-day month, adding days -
        // 1 = 29 lands on day 30, so the pair spans the whole month inclusively.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
        int days = cal.getActualMaximum(Calendar.DATE);
        String from = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, days - 1);
        String to = sdf.format(cal.getTime());
        return new Pair<>(from, to);
    }

    public static Pair<String, String> getMonthRangeBefore(int monthsBefore) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar cal = Calendar.getInstance();
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        // The set call above re-sets today's date, so "to" is today.
        String to = sdf.format(cal.getTime());
        // Calendar.add on MONTH clamps the day of month: for example, day 31 minus one month into
        // a 30-day month gives day 30.
        cal.add(Calendar.MONTH, -monthsBefore);
        String from = sdf.format(cal.getTime());
        return new Pair<>(from, to);
    }

    @SuppressWarnings("unchecked")
    public static <T> T findView(View view, int resId) {
        return (T) view.findViewById(resId);
    }

    // The callback runs synchronously and only when the context resolves to an Activity; otherwise
    // nothing happens.
    public static void withActivity(Context context, ActivityCallback callback) {
        Activity activity = getActivity(context);
        if (activity != null) {
            callback.onResult(activity);
        }
    }

    private static void applyLocale(Context context, Locale locale) {
        // Changes the process-wide default Locale as well as this context's resources, so date and
        // number formatting elsewhere follows the new language too.
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());

    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setTextRes(TextView textView, @StringRes int resId) {
        textView.setText(textView.getContext().getString(resId));
    }

    public static void deleteFileAsync(@NonNull String path) {
        // Returns at once while deletion runs on the thread pool executor. The path arrives as
        // params[0], and a file that does not exist is skipped.
        new BackgroundTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                File file = new File(params[0]);
                if (file.exists()) {
                    AttachmentUtils.ContextHelper.delete(file);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
    }

    public  long getAvailableBytes(File target) throws Exception {
        long bytes = 0;
        FileInputStream inputStream = null;
        // A failure to open the file is logged and 0 is returned; an exception from close is
        // thrown to the caller.
        try {
            inputStream = new FileInputStream(target);
            bytes = inputStream.available();
        } catch (Exception e) {
            Logger.INSTANCE.logException("AttachmentModel", e);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
        return bytes;
    }

    public static boolean isServiceRunning(Context context, Class<?> clazz) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE asks for every running service, and each is matched by fully
            // qualified class name.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (clazz.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkOrRequestPermission(Context context, final String permission) {
        // Returns the grant state at call time. When the permission is missing, a request is made
        // only if an Activity is found, and the answer arrives later in that Activity's
        // permission-result callback with request code 52. So this call still returns false in
        // that case.
        boolean granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        if (!granted) {
            withActivity(context, new ActivityCallback() {
                @Override
                public void onResult(Activity activity) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, 52);
                }
            });
        }
        return granted;
    }

    public static Locale parseLocale(String localeString) {
        String[] spl = localeString.split("_");
        // "en_US" gives language en and country US. Any other part count reuses the language as
        // the country: "en" gives en/en, and "zh_Hant_TW" gives zh/zh.
        return new Locale(spl[0], spl.length == 2 ? spl[1] : spl[0]);
    }

    // Public static state shared across the process, starting at 1 and replaced by setScreenMode.
    public static int screenMode = 1;
    public static void setScreenMode(int mode) {
        screenMode = mode;
    }

    public static void cancelNotifications(Context context) {
        try {
            // Cancels every notification this app has posted; any failure is logged, not thrown.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(AndroidUtils.class.getSimpleName(), e);
        }
    }

    public static void setLanguage(Context context, String lang) {
        // A null or empty language falls back to the default Locale's string form, such as
        // "en_US". That value is saved so later reads return it.
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().toString();
            saveLanguage(context, lang);
        }
        // Only values containing an underscore are applied; a bare "en" leaves the configuration
        // unchanged.
        if (lang.contains("_")) {
            try {
                applyLocale(context, parseLocale(lang));
            } catch (Exception e) {
                Logger.INSTANCE.logException("TAG", e);
            }
        }
    }

    public static String getSavedLanguage(Context context) {
        // The preference name and the key both go through PermissionKeys.encode, and saveLanguage
        // repeats the same steps. The two must stay in step for a saved value to be found. Nothing
        // saved gives "".
        String prefName = PermissionKeys.encode(context.getString(StringIds.mwconfig_defaultPreferences));
        return SecurePreferences.getInstance(context, prefName).getString(PermissionKeys.encode("DEFAULT_LANG"), "");
    }

    public static void saveLanguage(Context context, String lang) {
        String prefName = PermissionKeys.encode(context.getString(StringIds.mwconfig_defaultPreferences));
        SharedPreferences.Editor editor = SecurePreferences.getInstance(context, prefName).edit();
        editor.putString(PermissionKeys.encode("DEFAULT_LANG"), lang);
        editor.commit();
    }

    public static void showToast(final Context context, final String message) {
        // The context must be an Activity, or the cast throws ClassCastException. Nothing is shown
        // once the Activity is finishing.
        Activity activity = ((Activity) context);
        if (!activity.isFinishing()) {
            // runOnUiThread shows the toast at once when called on the UI thread and posts it from
            // any other thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static boolean isLandscape(Context context) {
        // Read from a boolean resource, so the answer follows the resource qualifiers rather than
        // the live configuration orientation that isPortrait reads.
        return context.getResources().getBoolean(BoolIds.isLandscape);
    }

    // True when the current configuration orientation is portrait
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean isTablet(Context context) {
        // Also a boolean resource, selected by the configuration's resource qualifiers.
        return context.getResources().getBoolean(BoolIds.isTablet);
    }



    // Receives the Activity that withActivity found.
    public interface ActivityCallback {
        void onResult(Activity activity);
    }
}
