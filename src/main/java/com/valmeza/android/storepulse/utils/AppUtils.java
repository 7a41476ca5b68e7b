/*
 * Gathers static helpers for the store-pulse screens: parsing numbers with fallbacks, joining and
 * splitting strings, building lists of date keys, loading icons from assets, building dialogs and
 * notifications, and building server URLs from the current UserSession and AccountConfig. Shared
 * state lives outside the class, in PreferenceStore entries. syncUserSession, saveUserInfo and
 * saveUserLookups write those entries, and loadSessionMap, findSurveyStatus, getModeCode and
 * getDefaultRole read them back. initialize sets up PreferenceStore, which these helpers reach
 * through getInstance. SecurePreferences stores hold the temporary permissions and the config
 * version name. The toast and snackbar helpers cast their context to Activity.
 */
package com.valmeza.android.storepulse.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.account.managers.models.usersession.RSPUserInfo;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.activities.PushNotificationRedirect;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.filter.RSPSurveyFilter;
import com.valmeza.android.storepulse.model.pulse.pulsedetails.FeedAttachmentModel;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionFormOption;
import com.valmeza.android.storepulse.model.userhierarchy.UserDepartment;
import com.valmeza.android.storepulse.project.leadership.models.DateItem;
import com.valmeza.android.storepulse.project.surveys.models.ModelStatusData;
import com.valmeza.android.storepulse.project.surveys.models.ModelStatusResponse;
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType;
import com.valmeza.android.utils.filemanager.download.NotificationHelper;
import com.valmeza.android.utils.receivers.NotificationClickReceiver;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;
import com.valmeza.android.utils.views.RSPTextView;

import app.device.info.SecurePreferences;
import account.settings.store.AccountConfig;
import app.home.cards.PulseFeedUtils;
import app.login.AppConfigManager;
import app.util.codec.PermissionKeys;
import app.util.codec.UrlCodec;
import app.util.AndroidUtils;
import lib.mobile.app.common.dialog.DialogHelper;
import app.core.base.util.attachment.files.AttachmentUtils;
import app.log.Logger;
import app.prefs.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUtils {
    /**
     * The class holds only static members. This is its only field: the log tag passed to every
     * Logger call in the class.
     */
    private static final String logTag = "m";

    /**
     * Round float to upto given number of decimal places.
     */
    public static float roundTo(float value, int decimalPlaces) {
        // places is 10 raised to decimalPlaces, cast through long and stored as a float. The value
        // is scaled, rounded to a whole number, then scaled back. Example: 3.14159 with 2 places
        // gives 314.159, which rounds to 314, and 314 / 100 gives 3.14.
        float places = (long) Math.pow(10, decimalPlaces);
        return (long) Math.round(value * places) / places;
    }

    /**
     * Convert density pixel unit to actual pixels depending upon display density
     * of different devices.
     */
    public static int dpToPx(int dp) {
        // Uses the system display density rather than a Context, so it can be called without one.
        // The cast truncates: 15dp at density 1.5 gives 22.5, returned as 22.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Parse String to int, if value is null/empty or invalid, then default value
     * is returned.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        // Integer.parseInt throws NumberFormatException for null, empty, non-numeric or
        // out-of-range text. The catch turns each of those into defaultValue.
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same fallback rule as parseIntOrDefault, but over the long range, so values above the int
     * range still parse here.
     */
    public static long parseLongOrDefault(String value, long defaultValue) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Load attachment icon from icons sub-directory.
     */
    public static Bitmap loadAttachmentIcon(Context context, @NonNull String formatName) {
        Bitmap bitmap = null;
        InputStream ims = null;
        // Looks for a PNG named after the format, for example "pdf" opens
        // attachment_icons/pdf.png. A missing asset falls through to the generic html icon.
        try {
            ims = context.getAssets().open("attachment_icons/" + formatName + ".png");
            bitmap = BitmapFactory.decodeStream(ims);
        } catch (IOException e) {
            try {
                ims = context.getAssets().open("attachment_icons/html.png");
                bitmap = BitmapFactory.decodeStream(ims);
            } catch (IOException ex) {
                // Both opens failed, so the method returns null. It logs the first exception, the
                // one for the requested format.
                Logger.INSTANCE.logException(logTag, e);
            }
        } finally {
            // Closes whichever stream was opened last. When the first open failed, ims was never
            // assigned from it, so only the fallback stream can be open here.
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    Logger.INSTANCE.logException(logTag, e);
                }
            }
        }

        return bitmap;
    }

    /**
     * Create Gson object with identity field naming policy setup.
     */
    public static Gson createGson() {
        // With IDENTITY naming, Java field names are used unchanged as JSON keys, so model fields
        // must match the server keys exactly.
        final GsonBuilder builder = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
        return builder.create();
    }

    /**
     * Same fallback rule as parseIntOrDefault. The result is boxed, so callers get a Float object.
     */
    public static Float parseFloatOrDefault(String value, float defaultValue) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Build redirect URL for given key and type.
     */
    public static String buildRedirectUrl(Context context, String key, String type) {
        // The order of the list matters: replacePlaceholders fills the $$ markers from left to
        // right, so the items go in as key, then type, then domain ID.
        List<String> items = new ArrayList<String>();
        items.add(key);
        items.add(type);
        items.add(UserSession.getInstance().getDomainId());

        // The relative path has no leading slash and is appended directly to getBaseUrl.
        return getBaseUrl(context) +
                replacePlaceholders("service/redirect/redirectUrl?key=$$&type=$$&domainId=$$", items);
    }

    /**
     * Build AB redirect URL with session values and button parameters.
     */
    public static String buildRedirectUrlWithParams(Context context, HashMap<String, String> data) {
        // Session values are copied on each call, so the URL reflects the UserSession at the
        // moment it is built.
        HashMap<String, String> map = new HashMap<String, String>(0);
        map.put("domainId", UserSession.getInstance().getDomainId());
        map.put("userId", UserSession.getInstance().getUserId());
        map.put("storeId", UserSession.getInstance().getUnitId());
        map.put("unitId", UserSession.getInstance().getUnitId());
        map.put("authToken", UserSession.getInstance().getAuthToken());
        map.put("deptId", UserSession.getInstance().getDeptId());
        map.put("profileId", UserSession.getInstance().getProfileId());
        map.put("langCode", UserSession.getInstance().getLangCode());
        map.put("userName", UserSession.getInstance().getUserName());
        map.put("timeZone", UserSession.getInstance().getTimeZoneLong());
        map.put("unitCategory", UserSession.getInstance().getUnitCategory());
        map.put("orgLevel", String.valueOf(UserSession.getInstance().getOrgLevel()));
        map.put("maxOrgLvl", UserSession.getInstance().getMaxOrgLevel());
        map.put("fromMob", AppConstants.FROM_MOB);
        // An absent or empty btnId, boxId or actionToken becomes an empty string, so those three
        // keys always appear in the query.
        map.put("btnId", !TextUtils.isEmpty(data.get("btnId")) ? data.get("btnId") : "");
        map.put("boxId", !TextUtils.isEmpty(data.get("boxId")) ? data.get("boxId") : "");
        map.put("actionToken", !TextUtils.isEmpty(data.get("actionToken")) ? data.get("actionToken") : "");
        map.put("type", "AB_REDIRECT");
        // UrlCodec builds the query from a HashMap, so the order of the parameters in the URL is
        // not fixed.
        return getBaseUrl(context) +
                "service/redirect/redirectUrl?" + UrlCodec.INSTANCE.buildQuery(map);
    }

    /**
     * Formats number without fraction digits.
     */
    public static synchronized String formatWholeNumber(Object number) {
        // A new NumberFormat in the default locale is built on each call. Fraction digits are
        // rounded away: in an English locale 1234.6 gives "1,235". format throws if number is not
        // a Number.
        final NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMaximumFractionDigits(0);
        return formatter.format(number);
    }

    /**
     * Find status name from surveys status response based on type and key.
     */
    @NonNull
    public static String findSurveyStatus(String txnFlow, String type, String key) {
        ModelStatusResponse response;
        // A txnFlow of "F" reads the status list stored under key "31". Any other value, null
        // included, reads key "32".
        if ("F".equals(txnFlow)) {
            response = PreferenceStore.getInstance().get("31", ModelStatusResponse.class);
        } else {
            response = PreferenceStore.getInstance().get("32", ModelStatusResponse.class);
        }
        if (response != null && response.getModelStatusData() != null) {
            final ModelStatusData models = response.getModelStatusData();
            final ArrayList<SurveyTab> entries;
            // A type of "C" searches the C status list. Every other type searches the R list.
            if ("C".equals(type)) {
                entries = models.getStatusC();
            } else {
                entries = models.getStatusR();
            }
            if (entries != null) {
                // The lookup builds a SurveyTab from the key and finds a stored entry equal to it,
                // so the match follows SurveyTab's equals. indexOf finds the first such entry.
                final SurveyTab item = new SurveyTab(key);
                if (entries.contains(item)) {
                    return entries.get(entries.indexOf(item)).getDescription();
                }
            }
        }

        // Reached when either stored response, its status data or the chosen list is absent, or
        // when the key is not in the list.
        return "";
    }

    /**
     * Replace place holders in text with provided input strings.
     */
    public static String replacePlaceholders(String input, List<String> parts) {
        // Markers are matched as the literal two-character "$$" and filled one at a time from the
        // start of the text, so the n-th marker takes parts.get(n). Example: "a=$$&b=$$" with
        // ["1","2"] gives "a=1&b=2".
        String placeholder = "$$";
        // A null or empty parts list returns input unchanged, with every marker left in place.
        if (!isNullOrEmptyList(parts)) {
            int partIndex = 0;
            if (parts.size() > 0) {
                while (input.contains(placeholder)) {
                    // Parts are inserted literally (a $ or \ in a part stays as it is), without URL
                    // encoding.
                    input = input.replaceFirst("\\$\\$", java.util.regex.Matcher.quoteReplacement(parts.get(partIndex)));
                    partIndex++;
                }
            }
        }

        return input;
    }

    @NonNull
    public static String joinIntegers(@NonNull String token, @NonNull Set<Integer> list) {
        // Each value is followed by the token, and the trailing token is cut off afterwards.
        // Example: {1, 2, 3} with ", " gives "1, 2, 3" in the set's iteration order. An empty set
        // gives "".
        StringBuilder buffer = new StringBuilder("");
        if (list.size() > 0) {
            for (int i : list) {
                buffer.append(i);
                buffer.append(token);
            }
            buffer.setLength(Math.max(buffer.length() - token.length(), 0));
        }

        return buffer.toString();
    }

    /**
     * Convert URL encoded text to readable format.
     */
    public static String decodeText(String input, boolean fromHtml) {
        // Null and empty input both return "", so callers never get null back.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        try {
            // Decodes %xx sequences and turns '+' into spaces. Malformed escapes make URLDecoder
            // throw, and the catch keeps the undecoded text.
            input = URLDecoder.decode(input, "UTF-8");
        } catch (Exception ignored) {
        }

        // With fromHtml, tags are dropped and entities are resolved after URL decoding. Example:
        // "a%20%3Cb%3Ex%3C%2Fb%3E" decodes to "a <b>x</b>" and then renders as "a x". The rendered
        // text is trimmed. Without fromHtml it is not.
        if (fromHtml) {
            Spanned result;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // FROM_HTML_MODE_LEGACY is the behaviour that was used for versions below android N
                // we are using this flag to give a consistent behaviour
                result = Html.fromHtml(input, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(input);
            }
            return result.toString().trim();
        }

        return input;
    }

    /**
     * Join item IDs into comma separated string.
     */
    public static String joinItemIds(ArrayList<SurveyTab> tabs) {
        // Keys are joined with commas and the last comma is removed. Example: keys N and P give
        // "N,P". An empty list returns "" before any substring is taken.
        if (tabs.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < tabs.size(); i++) {
                SurveyTab item = tabs.get(i);
                builder.append(item.getKey());
                builder.append(",");
            }
            return builder.substring(0, builder.length() - 1);
        }

        return "";
    }

    /**
     * Convert Map to query params.
     */
    @NonNull
    public static String toQueryString(Map<String, String> params) {
        // Keys and values are appended as they are, without URL encoding, in the map's iteration
        // order. The trailing "&" is cut after the loop.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> paramPair : params.entrySet()) {
            builder.append(paramPair.getKey());
            builder.append("=");
            builder.append(paramPair.getValue());
            builder.append("&");
        }
        String result = builder.toString();
        return result.substring(0, result.length() - 1);
    }

    /**
     * Convert char array to LinkedHashSet.
     */
    public static LinkedHashSet<String> charsToSet(char[] input) {
        // Each character becomes a one-character string. Duplicates collapse and the order of
        // first occurrence is kept, so "abca" gives [a, b, c].
        LinkedHashSet<String> list = new LinkedHashSet<String>();
        for (final char item : input) {
            list.add(String.valueOf(item));
        }
        return list;
    }

    /**
     * Find last NDays for given date.
     */
    public static List<String> lastNDaysKeys(Date date, int days) {
        // A null date or a count of zero gives an empty list.
        List<String> result = new ArrayList<String>(days);
        if (date != null) {
            try {
                GregorianCalendar calendar = new GregorianCalendar();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                calendar.setTime(date);
                int index = 0;
                // Walks backward from the given day, one key per day in the yyyyMMdd format. For
                // day D with days = 3 the loop collects D, D-1, D-2.
                while (index < days) {
                    result.add(formatter.format(calendar.getTime()));
                    calendar.add(Calendar.DATE, -1);
                    index++;
                }
            } catch (Exception ignored) {
                // If formatting fails, the keys collected so far come back in newest-first order,
                // because the reverse below is skipped.
                return result;
            }
        }
        // Reversing puts the keys oldest first, so the D example comes back as D-2, D-1, D, with
        // the given day last.
        Collections.reverse(result);
        return result;
    }

    /**
     * Create a list of date items for given time range.
     */
    public static List<DateItem> buildDateRangeItems(Date fromDate, Date endDate, boolean selected) {
        List<DateItem> items = new ArrayList<DateItem>(0);
        Calendar calendar = Calendar.getInstance();
        // Both ends are moved to midnight, so the time of day on either input does not change how
        // many days are produced.
        calendar.setTime(fromDate);
        clearTimeFields(calendar);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate);
        // Moving the end forward one day makes the end date inclusive. From day D at 15:00 to day
        // D+2 at 09:00 gives items for D, D+1 and D+2. A fromDate after endDate gives an empty
        // list.
        endCal.add(Calendar.DATE, 1);
        clearTimeFields(endCal);
        while (calendar.getTime().before(endCal.getTime())) {
            Date date = calendar.getTime();
            items.add(new DateItem(date, selected));
            calendar.add(Calendar.DATE, 1);
        }
        calendar.clear();
        endCal.clear();

        return items;
    }

    public static void showMonthYearPicker(int month, int year,
                                           final Context context,
                                           final DateDialogUtils.MonthYearListener listener) {
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 before the month, so a current day such as 31 cannot roll a shorter
        // month into the next one. month is zero-based, as in Calendar.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);

        final View dateView = View.inflate(context, R.layout.date_picker_layout, null);
        final AlertDialog alertDialog =
                new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        alertDialog.setView(dateView);

        DatePicker datePicker = dateView.findViewById(R.id.date_picker);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        // Walks the DatePicker's internal child layouts to reach the row of number spinners. This
        // depends on the view structure of the inflated date_picker_layout.
        LinearLayout firstPickerLayout = (LinearLayout) datePicker.getChildAt(0);
        LinearLayout pickersLayout = (LinearLayout) firstPickerLayout.getChildAt(0);
        // Hide the day picker so that only month and year can be chosen
        for (int index = 0; index < pickersLayout.getChildCount(); index++) {
            View pickerView = pickersLayout.getChildAt(index);
            if (pickerView instanceof NumberPicker) {
                NumberPicker picker = (NumberPicker) pickerView;
                // The day spinner is recognised as the first NumberPicker whose maximum is 28 to
                // 31. The month spinner's maximum of 11 and the year's much larger maximum do not
                // match.
                if (picker.getMaxValue() >= 28 && picker.getMaxValue() <= 31) {
                    pickerView.setVisibility(View.GONE);
                    break;
                }
            }
        }

        View doneButton = dateView.findViewById(R.id.date_ok);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The month and year are read from the picker at click time, so the listener gets
                // the user's final choice, with the month zero-based. The dialog is dismissed
                // before the listener runs.
                DatePicker picker = dateView.findViewById(R.id.date_picker);
                alertDialog.dismiss();
                listener.onMonthYearSet(picker.getMonth(), picker.getYear());
            }
        });

        View cancelButton = dateView.findViewById(R.id.date_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        // The window exists only after show(), so the fixed 300dp square size and the centering
        // are applied afterwards.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setLayout(dpToPx(300), dpToPx(300));
            alertDialog.getWindow().setGravity(Gravity.CENTER);
        }
    }

    /**
     * Sets up the stores this class reads, so the preference store exists before it is used.
     */
    public static void initialize(Context context) {
        PreferenceStore.initialize(context);
    }

    /*
    Store current user session values in preferences.
     */
    public static void syncUserSession(Context context) {
        // Starts from the map already stored under key "13" and overwrites only these entries, so
        // any other keys saved there earlier are kept.
        HashMap<String, String> sessionMap = AppUtils.loadSessionMap();

        sessionMap.put("authToken", UserSession.getInstance().getAuthToken());
        sessionMap.put("deptId", UserSession.getInstance().getDeptId());
        sessionMap.put("domainId", UserSession.getInstance().getDomainId());
        sessionMap.put("timeZone", UserSession.getInstance().getTimeZoneLong());
        sessionMap.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
        sessionMap.put("userId", UserSession.getInstance().getUserId());
        sessionMap.put("unitSKey", UserSession.getInstance().getUnitSKey());
        sessionMap.put("loginAuthToken", UserSession.getInstance().getLoginAuthToken());
        sessionMap.put("parentUnitId", UserSession.getInstance().getParentUnitId());
        sessionMap.put("parentUnitSKey", UserSession.getInstance().getParentUnitSKey());
        sessionMap.put("langCode", UserSession.getInstance().getLangCode());
        sessionMap.put("unitId", UserSession.getInstance().getUnitId());
        // unitId is written under both "unitId" and "storeId", and the long time zone under both
        // "timeZone" and "timeZoneLong", so readers of either key get the same value.
        sessionMap.put("storeId", UserSession.getInstance().getUnitId());
        sessionMap.put("userName", UserSession.getInstance().getUserName());
        sessionMap.put("profileId", UserSession.getInstance().getProfileId());
        sessionMap.put("profileName", UserSession.getInstance().getProfileName());
        sessionMap.put("deptName", UserSession.getInstance().getDepartmentName());

        // The old entry is removed before the merged map is written back under the same key.
        PreferenceStore.getInstance().remove("13");
        PreferenceStore.getInstance().put("13", sessionMap);
    }

    /**
     * Show toast on UI thread.
     */
    public static void showToast(final Context context, final int message) {
        // The context must be an Activity, or the cast throws. The toast is posted to the UI
        // thread, so callers on background threads can use it. Nothing is shown once the Activity
        // is finishing.
        final Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Show notification for given feed.
     */
    public static void showFeedNotification(Context context, RSPPulseFeed feed) {
        if (feed != null) {
            // The feed key, parsed as an int, serves as both the notification ID and the
            // PendingIntent request code. A new notification for the same feed replaces the old
            // one. A non-numeric key becomes -1, so all such feeds share one slot.
            int notificationId = AppUtils.parseIntOrMinusOne(feed.getFeedKey());
            Intent intent = new Intent(context, NotificationClickReceiver.class);
            intent.putExtra("feedKey", feed.getFeedKey());
            intent.putExtra("packageName", PushNotificationRedirect.class.getName());
            intent.setAction("com.valmeza.android.storepulse.receivers.mywork.NotificationClickReceiver");
            // The title is URL-decoded and rendered from HTML by decodeText before it is shown.
            NotificationCompat.Builder builder = NotificationHelper.buildNotification(context,
                    decodeText(feed.getFeedTitle(), true), PulseFeedUtils.getNoteMessage(context, feed));
            // FLAG_UPDATE_CURRENT makes a repeat for the same request code refresh the extras of
            // the existing PendingIntent rather than keep the older ones.
            builder.setContentIntent(PendingIntent.getBroadcast(context, AppUtils.parseIntOrMinusOne(feed.getFeedKey()),
                    intent, PendingIntent.FLAG_UPDATE_CURRENT));
            Notification note = builder.build();
            final NotificationManager manager;
            // The notification is posted only when both the manager and the built notification are
            // present. Otherwise the call does nothing.
            if ((manager = NotificationHelper.getManager(context)) != null && note != null) {
                manager.notify(notificationId, note);
            }
        }
    }

    /**
     * Show simple {@link com.google.android.material.snackbar.Snackbar} view.
     */
    public static void showSnackbar(Context context, String message, int length) {
        // The snackbar is anchored to the Activity's content root, so context must be an Activity.
        Snackbar.make(((Activity) context).findViewById(android.R.id.content),
                message, length).show();
    }

    /**
     * Display input dialog prompt.
     */
    public static void showInputDialog(final Context context, String title,
                                       String hint,
                                       final View.OnClickListener const_listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.MWAppTheme_AppCompatAlertDialogStyle);
        AppUtils.setColoredTitle(builder, title);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        final EditText input = new EditText(context);
        input.setHint(hint);
        input.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        input.setSingleLine(true);
        input.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
        container.addView(input);
        input.setPadding(AppUtils.dpToPx(24), AppUtils.dpToPx(10), 0, 0);
        // Reflection swaps the cursor drawable. If the field cannot be found or set, the exception
        // is ignored and the default cursor stays.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(input, R.drawable.cursor_pipe);
        } catch (Exception ignored) {
        }
        builder.setView(container);
        builder.setCancelable(false);
        // This empty listener is replaced after show(), because a button set through the builder
        // would close the dialog even when the field is empty.
        builder.setPositiveButton(context.getString(R.string.OK), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(context.getString(R.string.CANCEL), null);
        final AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns a button only once the dialog is showing, so the real click handler is
        // attached after show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-empty text closes the dialog and is passed back as the clicked button's tag,
                // so the caller's listener reads the input through v.getTag(). Empty text shows a
                // mandatory-field error and keeps the dialog open.
                if (!TextUtils.isEmpty(input.getText().toString())) {
                    input.setError(null);
                    dialog.cancel();
                    v.setTag(input.getText().toString());
                    const_listener.onClick(v);
                } else
                    input.setError(context.getString(R.string.FIELD_MANDATORY));
            }
        });
        DialogHelper.applyStyle(context);
        dialog.show();
        // Button colors come from the cached style colors and are applied once the buttons exist.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                RSPStyle.INSTANCE.getCachedColor(RSPColor.NEGATIVE_ACTION_COLOR));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                RSPStyle.INSTANCE.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR));
    }

    /**
     * Display confirmation dialog prompt.
     */
    public static void showConfirmDialog(final Context context, String title, String message,
                                         String btnPositive, String btnNegative,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // Only a live Activity context shows the dialog. Any other context, or a finishing
        // Activity, makes the call do nothing.
        if ((context instanceof Activity) && !(((Activity) context).isFinishing())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MWAppTheme_AppCompatAlertDialogStyle);
            // An empty title leaves the dialog without a title bar. An empty negative label leaves
            // out the negative button.
            if (!TextUtils.isEmpty(title)) {
                AppUtils.setColoredTitle(builder, title);
            }
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            RSPTextView messageText = new RSPTextView(context);
            messageText.setHighlightColor(ContextCompat.getColor(context, R.color.dark_gray));
            messageText.setText(message);
            container.addView(messageText);
            container.setPadding(AppUtils.dpToPx(24), AppUtils.dpToPx(20), AppUtils.dpToPx(24), AppUtils.dpToPx(20));

            TextUtils.isEmpty(btnPositive);
            builder.setPositiveButton(btnPositive, positiveListener);
            if (!TextUtils.isEmpty(btnNegative)) {
                builder.setNegativeButton(btnNegative, negativeListener);
            }
            builder.setView(container);
            builder.setCancelable(cancelable);
            final AlertDialog dialog = builder.create();
            // Buttons exist only once the dialog is shown, so their colors are applied in the show
            // callback.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                            RSPStyle.INSTANCE.getCachedColor(RSPColor.NEGATIVE_ACTION_COLOR));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                            RSPStyle.INSTANCE.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR));
                }
            });
            dialog.show();
        }
    }

    /**
     * Display confirmation dialog prompt with a warning text.
     */
    public static void showWarningDialog(final Context context, String title, String message, String warning,
                                         String btnPositive, String btnNegative,
                                         DialogInterface.OnClickListener positiveListener,
                                         DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // Same rules as showConfirmDialog. The message is bold and a red warning line sits below
        // it in the same container.
        if ((context instanceof Activity) && !(((Activity) context).isFinishing())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MWAppTheme_AppCompatAlertDialogStyle);
            if (!TextUtils.isEmpty(title)) {
                AppUtils.setColoredTitle(builder, title);
            }
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(LinearLayout.VERTICAL);
            RSPTextView messageText = new RSPTextView(context);
            messageText.setHighlightColor(ContextCompat.getColor(context, R.color.dark_gray));
            messageText.setTypeface(Typeface.DEFAULT_BOLD);
            messageText.setText(message);
            container.addView(messageText);
            RSPTextView warningText = new RSPTextView(context);
            warningText.setTextColor(ContextCompat.getColor(context, R.color.red));
            warningText.setText(warning);
            container.addView(warningText);
            container.setPadding(AppUtils.dpToPx(24), AppUtils.dpToPx(20), AppUtils.dpToPx(24), AppUtils.dpToPx(20));

            TextUtils.isEmpty(btnPositive);
            builder.setPositiveButton(btnPositive, positiveListener);
            if (!TextUtils.isEmpty(btnNegative)) {
                builder.setNegativeButton(btnNegative, negativeListener);
            }
            builder.setView(container);
            builder.setCancelable(cancelable);
            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                            RSPStyle.INSTANCE.getCachedColor(RSPColor.NEGATIVE_ACTION_COLOR));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                            RSPStyle.INSTANCE.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR));
                }
            });
            dialog.show();
        }
    }

    /**
     * Save temporary user permission.
     */
    public static void saveTempUserPermission(Context context, String permKey, boolean value) {
        String myWorkUserPermKey = "TempUserPerm";
        // commit writes synchronously to the "TempUserPerm" store. getTempUserPermission reads the
        // same store back by permKey.
        SecurePreferences.getInstance(context, myWorkUserPermKey).edit().putBoolean(permKey, value).commit();
    }

    /**
     * Change enable state of view widgets.
     */
    public static void setViewEnabled(View mView, boolean enabled) {
        // EditText keeps its focusability. Every other view gets focusability equal to enabled.
        if (!(mView instanceof EditText)) {
            mView.setFocusable(enabled);
        }
        mView.setEnabled(enabled);
        // Disabled views are dimmed to 0.8 alpha and enabled ones restored to 1. Progress bars
        // keep their own alpha.
        if (!(mView instanceof ProgressBar)) {
            mView.setAlpha(enabled ? 1f : 0.8f);
        }
        // Recurses into every child, so disabling a container disables and dims its whole subtree.
        if (mView instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) mView).getChildCount(); i++) {
                View child = ((ViewGroup) mView).getChildAt(i);
                setViewEnabled(child, enabled);
            }
        }
    }

    /**
     * Disable long click from webViews.
     */
    public static synchronized void disableLongClick(WebView mWebView) {
        // Acts only when hasSessionKey reports a watermark URL. Otherwise long-press stays as it
        // was.
        if (mWebView != null && hasSessionKey()) {
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long-press, so the WebView's default long-press
                    // handling does not run.
                    return true;
                }
            });
            mWebView.setLongClickable(false);
        }
    }

    /**
     * Set colored title text to alert dialog.
     */
    public static void setColoredTitle(AlertDialog.Builder builder, String title) {
        // The positive-action color is applied across the whole title, from index 0 to its length.
        final ForegroundColorSpan titleColor =
                new ForegroundColorSpan(RSPStyle.INSTANCE.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR));
        // Initialize a new spannable string builder instance
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(title);
        // Apply the color span
        ssBuilder.setSpan(
                titleColor,
                0,
                title.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );
        builder.setTitle(ssBuilder);
    }

    public static void saveUserLookups(RSPUserData userData) {
        if (userData != null && userData.getUserInfo() != null) {
            RSPUserInfo userInfo = userData.getUserInfo();
            // Profile IDs and names come as parallel comma-separated strings and are paired by
            // position.
            List<String> profileIds = Arrays.asList(userInfo.getProfileId().split(","));
            List<String> profileNames = Arrays.asList(userInfo.getProfileName().split(","));
            // Departments are read from key "9", which saveUserInfo fills from
            // currentUnitDepartments.
            ArrayList<UserDepartment> departmentsList = PreferenceStore.getInstance().get(
                    "9",
                    new TypeToken<ArrayList<UserDepartment>>() {
                    }.getType());
            StringBuilder deptIdsBuffer = new StringBuilder();
            StringBuilder deptNamesBuffer = new StringBuilder();
            if (!AppUtils.isNullOrEmptyList(departmentsList)) {
                for (int i = 0; i < departmentsList.size(); i++) {
                    UserDepartment department = departmentsList.get(i);
                    // No separator is added between departments, so the split below depends on
                    // each helper's output marking its entries with commas.
                    deptIdsBuffer.append(UserDepartment.getDepartmentIds(department));
                    deptNamesBuffer.append(UserDepartment.getDepartmentNames(department));
                }
            }
            List<String> deptIds = Arrays.asList(deptIdsBuffer.toString().split(","));
            List<String> deptNames = Arrays.asList(deptNamesBuffer.toString().split(","));
            HashMap<String, String> profilesMap = new HashMap<String, String>(0);
            HashMap<String, String> deptsMap = new HashMap<String, String>(0);
            for (int i = 0; i < profileIds.size(); i++) {
                // Pairs are stored only when both lists have the same length. Otherwise the first
                // pass breaks and the map stays empty. Example: IDs "1,2" with names "A,B" give
                // {1=A, 2=B}, while IDs "1,2" with a single name give an empty map.
                if (profileIds.size() == profileNames.size()) {
                    profilesMap.put(profileIds.get(i), profileNames.get(i));
                } else {
                    break;
                }
            }
            for (int i = 0; i < deptIds.size(); i++) {
                if (deptIds.size() == deptNames.size()) {
                    deptsMap.put(deptIds.get(i), deptNames.get(i));
                } else {
                    break;
                }
            }
            // Both maps are always written, so a mismatch stores an empty map under "36" or "37"
            // in place of the previous one.
            PreferenceStore.getInstance().put("36", profilesMap);
            PreferenceStore.getInstance().put("37", deptsMap);
        }
    }

    public static void clearTimeFields(Calendar calendar) {
        // Sets the time to midnight in the calendar's own time zone. buildDateRangeItems and
        // isSameDay both rely on this.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public static boolean deleteRecursively(File file) {
        boolean isSuccess = false;
        try {
            // Depth first: children are removed before their directory. The first failure returns
            // false at once and leaves the remaining entries in place.
            if (file != null && file.isDirectory()) {
                for (String child : file.list()) {
                    if (!deleteRecursively(new File(file, child))) {
                        return false;
                    }
                }
                return AttachmentUtils.ContextHelper.remove(file);
            } else if (file != null && file.isFile()) {
                // A plain file returns the result of the remove call. A null or missing path keeps
                // isSuccess false.
                isSuccess = AttachmentUtils.ContextHelper.remove(file);
            }
        } catch (Exception e) {
            Logger.INSTANCE.error(logTag, e.getMessage());
        }

        return isSuccess;
    }

    /**
     * Check if any regex special chars present.
     */
    public static boolean containsRegexSpecialChars(String string) {
        // Builds the pattern (\^|\$|\?|\*)+, so only these four characters count as special.
        // Example: "a*b" returns true and "a.b" returns false. The case flags have no effect on
        // these characters.
        final StringBuilder regExpr = new StringBuilder();
        regExpr.append("(");
        final char[] specialChars = "^$?*".toCharArray();
        for (final char item : specialChars) {
            regExpr.append("\\");
            regExpr.append(item);
            regExpr.append("|");
        }
        regExpr.deleteCharAt(regExpr.length() - 1);
        regExpr.append(")+");
        Pattern pattern = Pattern.compile(regExpr.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        return pattern.matcher(string).find();
    }

    /**
     * Get temporary user permission.
     */
    public static boolean getTempUserPermission(String permKey, Context context) {
        // A null context returns false. So does a key that was never saved.
        if (context != null) {
            String myWorkUserPermKey = "TempUserPerm";
            return SecurePreferences.getInstance(context, myWorkUserPermKey).getBoolean(permKey, false);
        }

        return false;
    }

    /**
     * Check if two dates fall on the same day.
     */
    public static boolean isSameDay(Date firstDate, Date secondDate) {
        if (firstDate != null && secondDate != null) {
            // Both calendars come from getInstance and share zone and settings, so after their
            // times are cleared, equals compares only the calendar day. A null date returns false.
            Calendar firstCal = Calendar.getInstance();
            Calendar secondCal = Calendar.getInstance();
            firstCal.setTime(firstDate);
            secondCal.setTime(secondDate);
            clearTimeFields(firstCal);
            clearTimeFields(secondCal);

            return firstCal.equals(secondCal);
        }
        return false;
    }

    /**
     * Check if given {@link List} is null or empty.
     */
    public static boolean isNullOrEmptyList(List<?> items) {
        return items == null || items.isEmpty();
    }

    /**
     * Check if given {@link java.util.Set} is null or empty.
     */
    public static boolean isNullOrEmptySet(Set<?> items) {
        return items == null || items.isEmpty();
    }

    /**
     * Returns a relative path with no base URL. The four values fill the markers in order: domain,
     * source type, file key, token. They are not URL-encoded.
     */
    public static String buildMessageImageUrl(Context context, String img) {
        List<String> params = new ArrayList<String>();
        params.add(UserSession.getInstance().getDomainId());
        params.add("MESSAGE_TYPE");
        params.add(img);
        params.add(UserSession.getInstance().getAuthToken());
        return replacePlaceholders(
                "appView/dvcImgProvider.jsp?domainId=$$&fileSource=$$&fileKey=$$&authToken=$$", params);
    }

    @NonNull
    public static String joinStrings(@NonNull String token, @NonNull Set<String> list) {
        // Same joining rule as joinIntegers: the trailing token is trimmed, and an empty set gives
        // "".
        StringBuilder buffer = new StringBuilder("");
        if (list.size() > 0) {
            for (String i : list) {
                buffer.append(i);
                buffer.append(token);
            }
            buffer.setLength(Math.max(buffer.length() - token.length(), 0));
        }

        return buffer.toString();
    }

    /**
     * Get default medium date format.
     *
     * @return an instance of {@link DateFormat}
     */
    public static DateFormat getDateFormat() {
        // A new medium-style formatter in the default locale is returned on each call.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
    }

    public static List<String> dateKeysBetween(Date startWeekDate, Date endWeekDate) {
        // Either date being null throws rather than returning an empty list.
        if (startWeekDate == null || endWeekDate == null) {
            throw new RuntimeException("Dates should have valid values..");
        }
        List<String> keys = new ArrayList<String>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startWeekDate);
        // Starting one day before the start date lets the loop add a day and then record it. The
        // first key is therefore the start date.
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Keys keep being added while the calendar is on or before endWeekDate. The last one added
        // therefore falls after the end when both dates share a time of day.
        while (calendar.getTime().equals(endWeekDate) || calendar.getTime().before(endWeekDate)) {
            calendar.add(Calendar.DATE, 1);
            keys.add(formatter.format(calendar.getTime()));
        }

        // The extra key is dropped when there is more than one. Example: start D and end D+2 at
        // the same time of day give D, D+1, D+2, D+3, trimmed to D through D+2. Start equal to end
        // gives just D.
        if (keys.size() > 1) {
            keys.remove(keys.size() - 1);
        }

        return keys;
    }

    public static void clearCacheDir(Context context) {
        try {
            // deleteRecursively also removes the cache directory itself once it is empty. The
            // outcome is not reported.
            AppUtils.deleteRecursively(context.getCacheDir());
        } catch (Exception ignored) {
        }
    }

    /**
     * Delete file by absolute path.
     */
    public static void deleteFileAsync(@NonNull String filePath) {
        // The call returns at once. The existence check and the purge run on the shared thread
        // pool.
        new BackgroundTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                final File file = new File(strings[0]);
                if (file.exists()) {
                    AttachmentUtils.ContextHelper.purge(file);
                }

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, filePath);
    }

    // Null-or-empty check for any collection or map (Sets and Lists alike).
    public static boolean isEmpty(java.util.Collection<?> items) { return items == null || items.isEmpty(); }
    /**
     * Delegates to isNullOrEmptyMap, so both names follow the same null-or-empty rule.
     */
    public static boolean isEmpty(Map<?, ?> map) { return isNullOrEmptyMap(map); }

    public static boolean isNullOrEmptyMap(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Load priority icon from asset sub-directory.
     */
    @Nullable
    public static Bitmap loadPriorityIcon(Context context, @NonNull String level) {
        Bitmap bitmap = null;
        InputStream ims = null;
        try {
            // The level is used as it stands in the file name: level "2" opens
            // priority_icons/p2.png.
            ims = context.getAssets().open("priority_icons/p" + level + ".png");
            bitmap = BitmapFactory.decodeStream(ims);
            // If image is not found for priority level in asset folder then default image(pu.png)
            // is set
        } catch (IOException ex) {
            Logger.INSTANCE.error(logTag, ex.getMessage());
            try {
                // The fallback icon pu.png covers any level without its own asset. If that also
                // fails, null is returned, and the finally block still runs.
                ims = context.getAssets().open("priority_icons/pu.png");
                bitmap = BitmapFactory.decodeStream(ims);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException e) {
                    Logger.INSTANCE.error(logTag, e.getMessage());
                }
            }
        }
        return bitmap;
    }

    public static String getBaseUrlOrigin(Context context) {
        String url = getBaseUrl(context);
        try {
            // Keeps only the protocol, host and port and drops the path. A URL without an explicit
            // port keeps none, because getPort gives -1.
            URL urlObj = new URL(getBaseUrl(context));
            URL urlOrigin = new URL(urlObj.getProtocol(),
                    urlObj.getHost(), urlObj.getPort(), "");
            url = urlOrigin.toExternalForm();
        } catch (MalformedURLException e) {
            // If parsing fails, the full base URL read at the start is returned unchanged.
            Logger.INSTANCE.logException(logTag, e);
        }
        return url;
    }

    public static HashMap<String, String> loadSessionMap() {
        final Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        final Object sessionObj = PreferenceStore.getInstance().get("13", type);
        HashMap<String, String> sessionMap = (HashMap<String, String>) sessionObj;
        // A missing or empty stored map is replaced by a new HashMap, so callers can always put
        // into the result.
        if (AppUtils.isNullOrEmptyMap(sessionMap)) {
            sessionMap = new HashMap<String, String>();
        }

        return sessionMap;
    }

    @NonNull
    public static List<String> splitSemicolon(String input) {
        String[] values = null;
        if (!TextUtils.isEmpty(input)) {
            // String.split drops trailing empty strings but keeps inner ones, so "a;;b;" gives [a,
            // "", b]. Null or empty input gives an empty list.
            values = input.split(";");
        }

        // Wrapping in a new ArrayList makes the result mutable and an ArrayList on every path,
        // which splitToList relies on.
        return values != null ? new ArrayList<String>(Arrays.asList(values)) : new ArrayList<String>();
    }

    public static RSPUserData getUserData() {
        return RSPUserData.getCachedUserData();
    }

    public static String getDeviceInfo(Context context) {
        // Returns the domain from AccountConfig. A new AccountConfig is built on each call.
        return new AccountConfig(context).getDomain();
    }

    public static String buildProjectImageUrl(Context context, String img) {
        List<String> params = new ArrayList<String>();
        params.add(UserSession.getInstance().getDomainId());
        params.add("PROJECT_TYPE");
        params.add(img);
        params.add(UserSession.getInstance().getAuthToken());
        return replacePlaceholders(
                "appView/dvcImgProvider.jsp?domainId=$$&fileSource=$$&fileKey=$$&authToken=$$", params);
    }

    /**
     * Count json attachments.
     */
    public static int countAttachments(String data) {
        ArrayList<FeedAttachmentModel> attachments = new ArrayList<FeedAttachmentModel>(0);
        // Empty input counts as zero attachments. Malformed JSON is not caught, so the Gson
        // exception reaches the caller.
        if (!TextUtils.isEmpty(data)) {
            attachments = new Gson().fromJson(data,
                    new TypeToken<ArrayList<FeedAttachmentModel>>() {
                    }.getType());
        }

        return attachments.size();
    }

    /**
     * Get the stored mode code, or derive it from the stored type of given key.
     */
    public static int getModeCode(String key) {
        HashMap<String, String> types = PreferenceStore.getInstance().get("42",
                new TypeToken<HashMap<String, String>>() {
                }.getType());
        if (types == null) {
            types = new HashMap<String, String>(1, 1.0f);
        }
        // A stored code under key "128" that is not -1 wins outright. The stored types map is
        // consulted only when no code is stored.
        int code = PreferenceStore.getInstance().getInt("128", -1);
        if (code == -1) {
            // With no stored code, the result is 3333 only when the stored type for key is "P" and
            // the device is a tablet. Otherwise it is 2222.
            if ("P".equals(types.get(key)) && AndroidUtils.isTablet(RSPApplication.getContext())) {
                code = 3333;
            } else {
                code = 2222;
            }
        }
        return code;
    }

    public static String getDefaultRole() {
        // A stored non-empty role wins. Otherwise "DV" is returned only after a department change,
        // and "" in every other case.
        String role = PreferenceStore.getInstance().getString("D12118");
        if (!TextUtils.isEmpty(role)) {
            return role;
        }
        if (UserSession.getInstance().getDeptChanged()) {
            return "DV";
        }
        return "";
    }

    public static String getConfigVersionName(Context context) {
        // The store name and the key are both passed through PermissionKeys.encodeKey, the same
        // way resetPreferences writes them, so the two must stay in step. A missing entry gives
        // "".
        SharedPreferences preferences = SecurePreferences.getInstance(context,
                PermissionKeys.encodeKey(context.getString(R.string.mwconfig_defaultPreferences)));
        return preferences.getString(
                PermissionKeys.encodeKey(context.getString(R.string.mwconfig_pref_version_name)),
                "");
    }

    public static String buildFormImageUrl(Context context, String img) {
        List<String> params = new ArrayList<String>();
        params.add(UserSession.getInstance().getDomainId());
        params.add("FORM-MODEL");
        params.add(img);
        params.add(UserSession.getInstance().getAuthToken());
        return replacePlaceholders(
                "appView/dvcImgProvider.jsp?domainId=$$&fileSource=$$&fileKey=$$&authToken=$$", params);
    }

    public static String getBaseUrl(Context context) {
        // The URL is looked up in AccountConfig by the fixed ID 512. A new AccountConfig is built
        // on each call.
        return new AccountConfig(context).getUrlWithSlashById(512);
    }

    public static String stripQuotes(String argument) {
        // Drops the first and last characters without checking that they are quotes. "\"ab\""
        // gives "ab", "abc" gives "b", and strings of two characters or fewer come back unchanged.
        if (!TextUtils.isEmpty(argument) && argument.length() > 2) {
            return argument.substring(1, argument.length() - 1);
        } else {
            return argument;
        }
    }

    public static void showToastMessage(final Context context, final String message) {
        // Same rules as showToast, taking a message string in place of a resource ID.
        final Activity activity = (Activity) context;
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static boolean isFeatureEnabled() {
        // Reports whether the watermark is enabled in AppConfigManager.
        return AppConfigManager.getInstance().isWatermarkEnabled();
    }

    @NonNull
    public static ArrayList<RSPPulseActionFormOption> parseFormOptions(String input) {
        final ArrayList<RSPPulseActionFormOption> optionsList = new ArrayList<RSPPulseActionFormOption>();
        if (!TextUtils.isEmpty(input)) {
            // Options are separated by "|" and each holds value^code. "Yes^Y|No^N" gives two
            // options, value Yes with code Y and value No with code N. Every item must contain a
            // "^", or reading index 1 throws.
            String[] options = input.split("\\|");
            for (String item : options) {
                RSPPulseActionFormOption option = new RSPPulseActionFormOption();
                String[] item_options = item.split("\\^");
                option.setOptVal(item_options[0]);
                option.setOptCd(item_options[1]);
                optionsList.add(option);
            }
        }

        return optionsList;
    }

    /**
     * Check if a watermark URL is set for the current session.
     */
    public static boolean hasSessionKey() {
        return !TextUtils.isEmpty(UserSession.getInstance().getWaterMarkUrl());
    }

    /**
     * Check if a GPS provider is available.
     */
    public static boolean hasGpsProvider(Context context) {
        final LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isEnabled = false;
        if (locationManager == null) {
            return isEnabled;
        }
        // Checks only that a GPS provider exists on the device, not whether it is switched on.
        final List<String> providers = locationManager.getAllProviders();
        if (providers != null && providers.contains(LocationManager.GPS_PROVIDER)) {
            isEnabled = true;
        }

        return isEnabled;
    }

    /**
     * Decode text from HTML content.
     */
    public static String decodeHtmlText(String htmlContent) {
        return decodeText(htmlContent, true);
    }

    /**
     * Checks if all required location permissions are granted.
     */
    public static boolean hasLocationPermission(Context context) {
        // Required permissions.
        final String[] REQUIRED_PERMISSIONS = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };

        // Returns false as soon as either fine or coarse location is missing, so both must be
        // granted.
        for (String permission : REQUIRED_PERMISSIONS) {
            int permissionCheckResult = ContextCompat.checkSelfPermission(context, permission);
            if (permissionCheckResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses URL query string into request parameters.
     */
    public static HashMap<String, String> parseQueryString(String query) {
        String[] values = query.split("&");
        HashMap<String, String> paramValues = new HashMap<String, String>();
        // Pairs are split on "&" and "=" without URL decoding. "a=1&b&c=x=y" gives a=1, b="", c=x.
        // For a repeated key, the last value wins.
        for (String param : values) {
            String key = param.split("=")[0];
            String value = "";
            try {
                // A parameter without "=" has no index 1. The exception is ignored and the value
                // stays "".
                value = param.split("=")[1];
            } catch (Exception ignored) {
            }
            paramValues.put(key, value);
        }
        return paramValues;
    }

    /*
     Checks whether the active network is a Wi-Fi or mobile connection.
     */
    public static boolean isNetworkAvailable(Context context) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        final NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        // Only an active Wi-Fi or mobile network counts. Any other network type, or no active
        // network, returns false.
        return networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Parse String to Double, if value is null/empty or invalid, then zero is returned.
     */
    public static Double parseDoubleOrZero(String value) {
        try {
            // Double.valueOf trims surrounding whitespace. Null, empty or unparsable text gives
            // 0.0.
            return Double.valueOf(value);
        } catch (Exception e) {
            return Double.valueOf("0");
        }
    }

    /**
     * Clear default preferences and store the version name.
     */
    public static void resetPreferences(Context context) {
        final SharedPreferences.Editor editor =
                SecurePreferences.getInstance(context,
                        PermissionKeys.encodeKey(context.getString(R.string.mwconfig_defaultPreferences))).edit();
        // Clears every entry in the encoded default store, then writes the fixed version name
        // back. commit applies both steps synchronously.
        editor.clear();
        editor.putString(
                PermissionKeys.encodeKey(context.getString(R.string.mwconfig_pref_version_name)),
                "1611.70.1");
        editor.commit();
    }

    public static Float parseFloatOrZero(String value) {
        return parseFloatOrDefault(value, 0f);
    }

    public static int parseIntOrMinusOne(String value) {
        return parseIntOrDefault(value, -1);
    }

    public static long parseLongOrMinusOne(String value) {
        return parseLongOrDefault(value, -1);
    }

    public static int getStatusIconRes(String status) {
        int imageRes;
        // Status codes are matched case-sensitively. Any code not listed gets the same reviewed
        // icon as "R".
        switch (status) {
            case "R":
                imageRes = R.drawable.reviewed;
                break;
            case "C":
                imageRes = R.drawable.completed;
                break;
            case "E":
            case "F":
            case "I":
            case "D":
                imageRes = R.drawable.status_forcecolsed;
                break;
            case "N":
                imageRes = R.drawable.ic_new;
                break;
            case "O":
                imageRes = R.drawable.status_overdue;
                break;
            case "P":
                imageRes = R.drawable.in_progress;
                break;
            default:
                imageRes = R.drawable.reviewed;
                break;
        }
        return imageRes;
    }

    /**
     * Build query params for surveys list filter.
     */
    public static HashMap<String, String> buildSurveyFilterParams(String input) {
        HashMap<String, String> params = new HashMap<String, String>(0);
        RSPSurveyFilter filter = RSPSurveyFilter.getSurveyFilter(input);
        // Nothing is added unless the filter reports itself applied. Inside, each parameter is
        // added only when its value is present and non-empty.
        if (filter.isFilterApplied()) {
            if (!TextUtils.isEmpty(filter.queryTitle)) {
                params.put("feedTitle", filter.queryTitle);
            }
            ArrayList<SurveyTab> statuses = filter.statusTxnCat;
            if (statuses != null) {
                // Selected statuses are sent as one comma-joined key string, for example "N,P".
                String statusKeys = AppUtils.joinItemIds(statuses);
                if (!TextUtils.isEmpty(statusKeys)) {
                    params.put("status", statusKeys);
                }
            }
            WalkType walkType = filter.walkType;
            if (walkType != null) {
                params.put("feedTypeId", walkType.getModelId());
            }
        }

        return params;
    }

    /**
     * Encode value to put in URL.
     */
    public static String urlEncode(String input) {
        try {
            // Spaces become "+" and reserved characters become %xx. On failure the input is
            // returned unchanged.
            input = URLEncoder.encode(input, "UTF-8");
        } catch (Exception ignored) {
        }

        return input;
    }

    @NonNull
    public static ArrayList<String> splitToList(String input) {
        // The cast holds because splitSemicolon builds an ArrayList on every path.
        return (ArrayList<String>) splitSemicolon(input);
    }

    public static boolean isFeedTypeCode(String type) {
        // The check is case-insensitive. It is true for any contiguous piece of "fdeict", such as
        // "D", "de" or "ICT", and for "RC" exactly. "FE" is false because those letters are not
        // adjacent.
        return !TextUtils.isEmpty(type) && ("FDEICT".toLowerCase().contains(type.toLowerCase()) || "RC".toLowerCase().equals(type.toLowerCase()));
    }

    /**
     * Detect if parameter is JSONObject (0) or JSONArray (1), otherwise -1.
     */
    public static int detectJsonType(String input) {
        if (!TextUtils.isEmpty(input)) {
            // Tries to parse as a JSON object first and returns 0 on success. Only when that fails
            // does it try an array, which returns 1. Empty input or neither form gives -1.
            try {
                new JSONObject(input);
            } catch (Exception ejO) {
                try {
                    new JSONArray(input);
                    return 1;
                } catch (Exception ignored) {
                }
                return -1;
            }
            return 0;
        }

        return -1;
    }

    /**
     * Check for closed statuses.
     */
    public static boolean isClosedStatus(String status) {
        return status.equalsIgnoreCase("F")
                ||
                status.equalsIgnoreCase("E")
                ||
                status.equalsIgnoreCase("C")
                ||
                status.equalsIgnoreCase("I");
    }

    /**
     * Check for valid json string.
     */
    public static boolean isValidJson(String json) {
        boolean valid = false;
        try {
            // Returns true once Gson parses the text into a non-null element. A parse failure is
            // logged and gives false.
            final JsonParser parser = new JsonParser();
            if (parser.parse(json) != null) {
                valid = true;
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(logTag, e);
        }

        return valid;
    }

    /**
     * Check for warning/error statuses code.
     */
    public static boolean isWarningOrErrorCode(String code) {
        // Matches E, I, T or W without regard to case.
        return code.equalsIgnoreCase("E") ||
                code.equalsIgnoreCase("I") ||
                code.equalsIgnoreCase("T") ||
                code.equalsIgnoreCase("W");
    }

    public static void saveUserInfo(String response) {
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject result = new JSONObject(response);
                // Acts only when the response has a status of "OK", compared without case.
                // Anything else leaves the stored entries untouched.
                if (result.has("status")) {
                    String status = result.getString("status");
                    if ("OK".equalsIgnoreCase(status)) {
                        JSONObject info = result.getJSONObject("response");
                        // Each section has its own try, so a missing or malformed field keeps its
                        // old stored value and does not stop the others.
                        try {
                            PreferenceStore.getInstance().putString(
                                    "8", info.getJSONArray("homeUnitDepartments").toString());
                        } catch (Exception e) {
                            Logger.INSTANCE.logException(logTag, e);
                        }
                        try {
                            PreferenceStore.getInstance().putString(
                                    "124", info.getJSONObject("homeUnit").toString());
                        } catch (Exception e) {
                            Logger.INSTANCE.logException(logTag, e);
                        }
                        try {
                            // Key "119" is cleared first and written only for a non-empty array,
                            // so an empty or missing list leaves no entry.
                            PreferenceStore.getInstance().remove("119");
                            JSONArray switchUnits = info.getJSONArray("switchableUnits");
                            if (switchUnits != null && switchUnits.length() > 0) {
                                PreferenceStore.getInstance().putString(
                                        "119", info.getString("switchableUnits"));
                            }
                        } catch (Exception e) {
                            Logger.INSTANCE.logException(logTag, e);
                        }
                        // Key "3" is replaced only when currentUnit is present. Otherwise the
                        // previous unit stays stored.
                        if (info.has("currentUnit")) {
                            try {
                                PreferenceStore.getInstance().remove("3");
                                PreferenceStore.getInstance().putString(
                                        "3", info.getJSONObject("currentUnit").toString());
                            } catch (Exception e) {
                                Logger.INSTANCE.logException(logTag, e);
                            }
                        }
                        // Key "9" is always cleared, so departments from an earlier unit never
                        // survive a response without currentUnitDepartments. saveUserLookups reads
                        // this key.
                        PreferenceStore.getInstance().remove("9");
                        if (info.has("currentUnitDepartments")) {
                            try {
                                PreferenceStore.getInstance().putString(
                                        "9", info.getJSONArray("currentUnitDepartments").toString());
                            } catch (Exception e) {
                                Logger.INSTANCE.logException(logTag, e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Catches unparsable JSON or a missing response object. The failure is logged and
            // nothing further is stored.
            Logger.INSTANCE.logException(logTag, e);
        }
    }
}
