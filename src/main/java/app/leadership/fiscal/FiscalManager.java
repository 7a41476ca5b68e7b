/*
 * Keeps fiscal calendar data in PreferenceStore using two network calls, and finds which fiscal
 * month contains a given date. refreshFiscalData starts a thread that fetches the calendar limits
 * and parses them into a FiscalCalendar stored under "62". It then fetches the fiscal month list,
 * storing the list plus the first entry's year and month. refreshFiscalDataSilently does only the
 * first step. In both cases the UpdateCallback is invoked on the worker thread, not the main
 * thread. findMonthIndex is static and reads month dates with the session's date format.
 */
package app.leadership.fiscal;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.OrganizationService;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.leadership.models.FiscalCalendar;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonth;
import com.valmeza.android.storepulse.project.leadership.models.FiscalMonthData;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;

import app.log.Logger;
import app.prefs.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FiscalManager {

    /**
     * updateUi is called from the background threads started below, so implementations must switch
     * to the main thread before touching views.
     */
    public interface UpdateCallback {
        void updateUi();
    }

    private final static String TAG = "a";

    /**
     * Returns the index of the first month whose start and end days both include the selected
     * date, or -1 when none does. Entries whose dates fail to parse are logged and skipped, so the
     * loop goes on to the next one.
     */
    public static int findMonthIndex(ArrayList<FiscalMonthData> fiscalMonthDatas, Date selectedDate) {
        SimpleDateFormat sdf;
        // An empty session format falls back to AppConstants.DEFAULT_DATE_FORMAT, so the month
        // strings are still parsed with some pattern.
        if (TextUtils.isEmpty(UserSession.getInstance().getDateFormat()))
            sdf = new SimpleDateFormat(AppConstants.DEFAULT_DATE_FORMAT, Locale.getDefault());
        else
            sdf = new SimpleDateFormat(UserSession.getInstance().getDateFormat(), Locale.getDefault());
        for (int i = 0; i < fiscalMonthDatas.size(); i++) {
            FiscalMonthData data = fiscalMonthDatas.get(i);
            // Entries with month number -1 are never matched.
            if (data.getMonthNumber() == -1)
                continue;
            try {
                Date startDate = sdf.parse(data.getStartDate());
                Date endDate = sdf.parse(data.getEndDate());
                // The dates are days: compare the selected date's day, so both end days count.
                Date selectedDay = sdf.parse(sdf.format(selectedDate));
                if (!selectedDay.before(startDate) && !selectedDay.after(endDate))
                    return i;
            } catch (Exception e) {
                Logger.INSTANCE.logException(TAG, e);
            }
        }
        return -1;
    }

    /**
     * Each key under "DATA" becomes one entry in FiscalCalendar.getFiscalYears(), mapped to a
     * LinkedHashMap that keeps the array's order. Any exception, such as malformed JSON, is logged
     * and swallowed, so refreshFiscalData still goes on to fetch months.
     */
    private void saveFiscalData(String response, final Context context) {
        try {
            JSONObject jsonResponse = new JSONObject(AppUtils.decodeHtmlText(response));
            if (jsonResponse.has("DATA")) {
                JSONObject dateCollection = jsonResponse.getJSONObject("DATA");
                if (dateCollection != null) {
                    FiscalCalendar fiscalCalendar = new FiscalCalendar();
                    Iterator<String> iterator = dateCollection.keys();
                    while (iterator.hasNext()) {
                        String timeLong = iterator.next();
                        LinkedHashMap<String, String> dataMap = new LinkedHashMap<>(0);
                        JSONArray valueArray = dateCollection.getJSONArray(timeLong);
                        // Each value is a "key:value" pair
                        for (int i = 0; i < valueArray.length(); i++) {
                            String value = valueArray.getString(i);
                            String[] limits = value.split(":");
                            // Only values with exactly one colon are kept. For example, "start :
                            // x" splits into two parts and stores start→x, while "a:b:c" splits
                            // into three parts and is dropped.
                            if (limits.length == 2)
                                dataMap.put(limits[0].trim(), limits[1].trim());
                        }
                        fiscalCalendar.getFiscalYears().put(timeLong, dataMap);
                    }
                    // The whole calendar is written once, after every key has been read.
                    PreferenceStore.getInstance().put("62", fiscalCalendar);
                }
                // If key "62" reads back as an empty string, flag "76" is set to false.
                if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("62"))) {
                    PreferenceStore.getInstance().putBoolean("76", false);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logException(TAG, e);
        }
    }

    /**
     * Runs the request synchronously, so it must be called off the main thread, as
     * refreshFiscalData does. Exceptions propagate to the caller, which logs them and calls
     * updateUi.
     */
    private void fetchFiscalMonths(final Context context, UpdateCallback updateCallback) throws Exception {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("monthFlag", "0");
        paramsMap.put("authToken", UserSession.getInstance().getAuthToken());
        OrganizationService iOrgs = ServiceFactory.INSTANCE.createServiceForProduct(context,
                OrganizationService.class, 512);
        Call<String> call = iOrgs
                .getFiscalData(
                        AppUtils.getDeviceInfo(context),
                        UserSession.getInstance().getLoginAuthToken(),
                        UserSession.getInstance().getUserId(),
                        UserSession.getInstance().getLoginAuthToken(),
                        UserSession.getInstance().getLoginAuthToken(),
                        UserSession.getInstance().getLangCode(),
                        paramsMap);
        // Retrofit's execute blocks until the response arrives. On an unsuccessful response body()
        // is null, so nothing is stored and no callback is made here.
        Response<String> response = call.execute();
        String fiscalJsonString = response.body();
        if (!TextUtils.isEmpty(fiscalJsonString)) {
            Gson gson = new Gson();
            FiscalMonth fiscalMonth = gson.fromJson(fiscalJsonString, FiscalMonth.class);
            if (fiscalMonth != null) {
                ArrayList<FiscalMonthData> fiscalMonthDatas = fiscalMonth.getData();
                if (!AppUtils.isNullOrEmptyList(fiscalMonthDatas)) {
                    PreferenceStore.getInstance().put("74", fiscalMonthDatas);
                    // The stored year and month come from the first entry only, in the order the
                    // server returned.
                    PreferenceStore.getInstance().putInt("104", fiscalMonthDatas.get(0).getYear());
                    PreferenceStore.getInstance().putInt("150", fiscalMonthDatas.get(0).getMonth());
                    // The callback runs only when a non-empty month list was stored. An empty body
                    // or an empty list leaves the UI without an update from this method.
                    if (updateCallback != null)
                        updateCallback.updateUi();
                }
            }
        }
    }


    /**
     * Runs two requests in sequence on one new thread. saveFiscalData swallows its own errors, so
     * the month fetch runs even if parsing the calendar failed. An exception from either network
     * call reaches the catch block, which still calls updateUi.
     */
    public void refreshFiscalData(final Context context, final UpdateCallback updateCallback) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        OrganizationService iOrgs = ServiceFactory.INSTANCE.createServiceForProduct(context,
                                OrganizationService.class, 512);
                        Call<String> call = iOrgs
                                .getCalLimits(
                                        AppUtils.getDeviceInfo(context),
                                        UserSession.getInstance().getLoginAuthToken(),
                                        UserSession.getInstance().getUserId(),
                                        UserSession.getInstance().getLoginAuthToken(),
                                        UserSession.getInstance().getLangCode(),
                                        UserSession.getInstance().getLoginAuthToken());
                        Response<String> response = call.execute();
                        String fiscalCalendarResponse = response.body();
                        saveFiscalData(fiscalCalendarResponse, context);
                        fetchFiscalMonths(context, updateCallback);
                    } catch (Exception e) {
                        Logger.INSTANCE.logException(TAG, e);
                        if (updateCallback != null)
                            updateCallback.updateUi();
                    }
                }
            }).start();
        } catch (Exception e) {
            Logger.INSTANCE.logException("FiscalManager", e);
        }
    }

    /**
     * Fetches and saves only the calendar limits, then calls updateUi whether or not parsing
     * succeeded. If the request itself throws, the error is only logged and updateUi is not
     * called.
     */
    public void refreshFiscalDataSilently(final Context context, final UpdateCallback updateCallback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OrganizationService iOrgs = ServiceFactory.INSTANCE.createServiceForProduct(context,
                            OrganizationService.class, 512);
                    Call<String> call = iOrgs
                            .getCalLimits(
                                    AppUtils.getDeviceInfo(context),
                                    UserSession.getInstance().getLoginAuthToken(),
                                    UserSession.getInstance().getUserId(),
                                    UserSession.getInstance().getLoginAuthToken(),
                                    UserSession.getInstance().getLangCode(),
                                    UserSession.getInstance().getLoginAuthToken());
                    Response<String> response = call.execute();
                    String fiscalCalendarResponse = response.body();
                    saveFiscalData(fiscalCalendarResponse, context);
                    updateCallback.updateUi();
                } catch (Exception e) {
                    Logger.INSTANCE.logException(TAG, e);
                }
            }
        }).start();
    }


}
