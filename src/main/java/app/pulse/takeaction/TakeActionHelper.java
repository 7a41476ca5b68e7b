/*
 * Runs the take-action flow for a pulse feed item: marking it read, loading its action box and
 * panels, fetching action text, opening the responder screen, and submitting a form with attached
 * files. Results go back through ActionCallback, so one callback given to requestActionBox can
 * receive several onSuccess calls with different payload types: the read-status String, then the
 * RSPPulseActionBoxResponse, then the RSPPanelListResponse. requestActionBox starts the
 * read-status update before it enqueues the action-box call, and the panel request follows only a
 * good action-box reply. Session identity comes from UserSession or AppUtils.loadSessionMap on
 * each call.
 */
package app.pulse.takeaction;

import app.home.cards.FeedRefreshManager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valmeza.android.components.api.PulseApi;
import com.valmeza.android.components.activities.ResponderActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.pannel.RSPPanelListResponse;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionBoxResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.utils.network.ResponseCallback;
import app.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TakeActionHelper {

    public static final String TAG = "a";

    /**
     * The payload type of onSuccess depends on the caller: a String, a response model, or, from
     * submitTakeAction, a list of three strings with rawResponse null. isBackEndError carries the
     * upload callback's own flag; every other error path here passes false.
     */
    public interface ActionCallback {
        void onSuccess(Object response, Response rawResponse);

        void onError(Throwable throwable, boolean isBackEndError);
    }

    /**
     * method to send the network call to get the panel info for the current
     * pulse feed
     */
    public static void requestActionBox(Context context, RSPPulseFeed rspPulseFeed,
                                        final ActionCallback callback) {
        // This call's onSuccess reaches the same callback as the action-box and panel results, so
        // callers must tell the results apart by their type.
        markFeedAsRead(context, rspPulseFeed, callback);
        ServiceFactory.INSTANCE
                .createServiceForProduct(context, PulseApi.class, 512)
                .getActionBox(String.valueOf(rspPulseFeed.getFeedKey()), rspPulseFeed.getFeedType(),
                        AppUtils.getDefaultRole(), AppUtils.loadSessionMap()).enqueue(new Callback<RSPPulseActionBoxResponse>() {

            @Override
            public void onFailure(Call<RSPPulseActionBoxResponse> call, @NonNull Throwable t) {
                callback.onError(t, false);
            }

            @Override
            public void onResponse(Call<RSPPulseActionBoxResponse> call, @NonNull Response<RSPPulseActionBoxResponse> response) {
                RSPPulseActionBoxResponse pulseActionBoxResponse = response.body();
                // A 2xx reply with no body is treated as a failure and reported with the fixed
                // message ER.
                if (response.isSuccessful() && pulseActionBoxResponse != null) {
                    callback.onSuccess(pulseActionBoxResponse, response);
                    // The panel request runs only after the callback has the action box, because
                    // the panel id it sends is read from this response.
                    updatePanels(context, pulseActionBoxResponse, rspPulseFeed, callback);
                } else {
                    callback.onError(new Throwable("ER"), false);
                }

            }
        });
    }

    public static void openResponderActivity(Context context, String formTraceId, String menuId, String txnCategory,
                                       RSPPulseFeed rspPulseFeed) {
        Intent responderIntent = new Intent(context, ResponderActivity.class);
        // String.valueOf turns a null id into the text "null" rather than leaving the extra out.
        responderIntent.putExtra("FORM_TRACE_ID", String.valueOf(formTraceId));
        responderIntent.putExtra("clusterChildId", "");
        responderIntent.putExtra("MENU_ID", menuId);
        responderIntent.putExtra("TXN_CAT", txnCategory);
        responderIntent.putExtra("fromActionBox", AppConstants.FROM_ACTION_BOX);
        // Without a feed, feedKey falls back to "-1" and feedStatus to an empty string.
        responderIntent.putExtra("feedKey",
                rspPulseFeed != null ? rspPulseFeed.getFeedKey() : "-1");
        responderIntent.putExtra("feedStatus",
                rspPulseFeed != null ? rspPulseFeed.getStatus() : "");
        context.startActivity(responderIntent);
    }

    /**
     * form submit functanility
     */
    public static void submitTakeAction(String apiUrl, RSPPulseFeed rspPulseFeed, HashMap<String, String> formValues,
                                        HashMap<String, String> fileMap, Context context, ActionCallback actionCallback) {
        // Builds the upload map from fileMap, whose values are file paths; a null fileMap uploads
        // only the form values.
        final HashMap<String, File> filesToUpload = new HashMap<>();

        if (fileMap != null) {
            for (HashMap.Entry<String, String> m : fileMap.entrySet()) {
                File file = new File(m.getValue());
                // The part name joins the caller's key with the file name: key "photo" and path
                // /sdcard/a.jpg give FILE_photo_a.jpg.
                filesToUpload.put("FILE_" + m.getKey() + "_" + file.getName(), file);
            }
        }
        // The success handler reduces every reply to message, redirect url and survey flag, and
        // hands them on through the list built at the end.
        ServiceFactory.INSTANCE.uploadFilesAsync(context, apiUrl, filesToUpload, formValues,
                new ResponseCallback(context) {

                    @Override
                    public void onSuccessResponse(String responseStr, Response response) {

                        Logger.INSTANCE.debug(TAG, String.format("Take action is %s", responseStr));

                        String message = context.getString(R.string.ACTION_INITIATED);
                        String url = null;
                        // These defaults survive an empty reply: the "action initiated" text, no
                        // url, and isOtpSurvey true.
                        boolean isOtpSurvey = true;
                        if (!TextUtils.isEmpty(responseStr)) {

                            // A plain-text error such as "ER|Bad input" splits into two parts, and
                            // the second becomes the message; any other count of parts keeps the
                            // default text.
                            if (responseStr.contains("ER|")) {
                                String[] response_ary = responseStr.split(java.util.regex.Pattern.quote("|"));
                                if(response_ary.length == 2){
                                    message=response_ary[1];
                                }

                            } else {

                                try {
                                    JSONObject jsonObject = new JSONObject(responseStr);
                                    // Replies with a status field are read by value: OK is decoded
                                    // further, ER supplies its response text, and any other status
                                    // keeps the defaults.
                                    if (jsonObject.has("status")) {
                                        if (jsonObject.get("status").equals("OK")) {

                                            if (jsonObject.has("response")) {

                                                String responseDataStr = jsonObject.optString("response", "");
                                                // The response text is split on a literal bar; the
                                                // first part selects the action and the second part
                                                // carries its parameters.
                                                String[] response_ary = responseDataStr.split(java.util.regex.Pattern.quote("|"));

                                                if (response_ary.length > 0) {
                                                    switch (response_ary[0]) {
                                                        case "SURVEY":
                                                            // Each lookahead either captures one query value or
                                                            // matches empty, so the keys may come in any order
                                                            // or be absent.
                                                            // "SURVEY|modelId=12&formTraceId=34&txnCategory=X"
                                                            // gives 12, 34 and X. When no text follows the bar,
                                                            // indexing part 1 throws, and the catch below leaves
                                                            // the default message.
                                                            Pattern pattern = Pattern.compile("^(?=.*modelId=([^&]+)|)(?=.*formTraceId=([^&]+)|)(?=.*txnCategory=([^&]+)|).+$");
                                                            Matcher matcher = pattern.matcher(response_ary[1]);
                                                            String modelId = "";
                                                            String formTraceId = "";
                                                            String txnCategory = "";
                                                            // The pattern is anchored at both ends, so it
                                                            // matches the whole text at most once; an absent key
                                                            // leaves its group null, which TextUtils.isEmpty
                                                            // counts as empty.
                                                            while (matcher.find()) {
                                                                modelId = matcher.group(1);
                                                                formTraceId = matcher.group(2);
                                                                txnCategory = matcher.group(3);
                                                            }

                                                            // With a model id the responder screen opens
                                                            // directly and no url is returned; otherwise the raw
                                                            // parameters are passed to the server redirect
                                                            // endpoint.
                                                            if (!TextUtils.isEmpty(modelId)) {
                                                                isOtpSurvey = false;
                                                                openResponderActivity(context, formTraceId, modelId, txnCategory, rspPulseFeed);
                                                            } else {
                                                                isOtpSurvey = true;
                                                                // For "SURVEY|formTraceId=34" the url becomes the
                                                                // base url plus
                                                                // service/redirect/redirectUrl?formTraceId=34&type=AB_SURVEY.
                                                                url = AppUtils.getBaseUrl(context) + "service/redirect/redirectUrl?" +
                                                                        response_ary[1] + "&type=AB_SURVEY";
                                                            }
                                                            break;
                                                        case "RD":
                                                            isOtpSurvey = true;
                                                            // An RD reply ignores its own parameters and builds
                                                            // the redirect from the submitted form values
                                                            // instead.
                                                            url = AppUtils.buildRedirectUrlWithParams(context, formValues);
                                                            break;
                                                        default:
                                                            // For any other action the whole response text is
                                                            // the message, unless AppUtils.detectJsonType
                                                            // returns 0, in which case that text is parsed as a
                                                            // JSON object and its message field is used, with
                                                            // the default text as fallback.
                                                            message = jsonObject.optString("response", context.getString(R.string.ACTION_INITIATED));
                                                            if(AppUtils.detectJsonType(message) == 0) {
                                                                message = new JSONObject(jsonObject.getString("response")).optString("message", context.getString(R.string.ACTION_INITIATED));
                                                            }
                                                    }
                                                }

                                            }
                                        } else if (jsonObject.get("status").equals("ER")) {
                                            if (jsonObject.has("response")) {
                                                message = jsonObject.optString("response", "");
                                            }
                                        }
                                    } else {
                                        // Without a status field, getString throws when response
                                        // is missing too, and the catch keeps the default message.
                                        message = jsonObject.getString("response");
                                    }

                                } catch (Exception e) {
                                        // A parse failure is only logged; the callback still gets
                                        // onSuccess with whatever values were set before the
                                        // exception.
                                        Logger.INSTANCE.info(TAG, e.getMessage());
                                }
                            }

                        }
                        // The list holds, in order, message, url (null unless a redirect was
                        // chosen) and isOtpSurvey as "true" or "false".
                        ArrayList<String> result = new ArrayList(2);
                        result.add(message);
                        result.add(url);
                        result.add(String.valueOf(isOtpSurvey));

                        actionCallback.onSuccess(result, null);
                    }

                    @Override
                    public void onFailure(String message, boolean isBackEndError) {

                        // An empty failure message is replaced with the generic error string, so
                        // the Throwable always has text to show.
                        if (TextUtils.isEmpty(message)) {
                            message = context.getString(R.string.ART_ERROR);
                        }
                        actionCallback.onError(new Throwable(message), isBackEndError);
                    }

                });
    }

    public static boolean hasActionData(RSPPulseActionBoxResponse pulseActionBoxResponse) {
        // True only when the response and its action data are both present; updatePanels checks
        // this before it reads the panel id.
        return pulseActionBoxResponse != null && pulseActionBoxResponse.getRspGalroTiaData() != null;
    }

    /**
     * method to send the network call to get the take Action Text
     */
    public static void requestActionText(final Context context, RSPPulseFeed rspPulseFeed, final ActionCallback callback) {

        // This request sends the session values one by one rather than the loadSessionMap map that
        // the other calls use.
        ServiceFactory.INSTANCE.createServiceForProduct(context, PulseApi.class, 512)
                .getActionText(String.valueOf(rspPulseFeed.getFeedKey()),
                        UserSession.getInstance().getDomainId(),
                        UserSession.getInstance().getAuthToken(),
                        UserSession.getInstance().getLangCode()).enqueue(new Callback<String>() {

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        callback.onError(t, false);
                    }

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String pulseActionTextResponse = response.body();
                        if (response.isSuccessful() && pulseActionTextResponse != null) {
                            callback.onSuccess(pulseActionTextResponse, response);
                        } else {
                            callback.onError(new Throwable("ER"), false);
                        }
                    }


                });
    }

    private static void updatePanels(Context context, RSPPulseActionBoxResponse pulseActionBoxResponse,
                                     RSPPulseFeed rspPulseFeed, final ActionCallback callback) {
        StringBuilder panelList = new StringBuilder();

        // The panel id from the action box starts the list, so a claimed feed with panel id P1
        // sends "P1,UNCLAIM".
        if (hasActionData(pulseActionBoxResponse) && !TextUtils.isEmpty(pulseActionBoxResponse.getRspGalroTiaData().getPanelId())) {
            panelList.append(pulseActionBoxResponse.getRspGalroTiaData().getPanelId());
        } else if (panelList.toString().endsWith(",")) {
            panelList.deleteCharAt(panelList.length() - 1);
        }
        // A feed counts as claimed when its claim key is nonzero and its claim user is not "-1";
        // without a panel id the list is then just ",UNCLAIM".
        if (rspPulseFeed.getClaimKey() != 0L && !rspPulseFeed.getClaimUserId().equals("-1"))
            panelList.append(",UNCLAIM");


        ServiceFactory.INSTANCE.createServiceForProduct(context, PulseApi.class, 512)
                .getPanelList(UserSession.getInstance().getDomainId(),
                        String.valueOf(rspPulseFeed.getFeedKey()),
                        rspPulseFeed.getFeedType(),
                        panelList.toString(),
                        UserSession.getInstance().getAuthToken(),
                        UserSession.getInstance().getLoginAuthToken(),
                        UserSession.getInstance().getLangCode()).enqueue(new Callback<RSPPanelListResponse>() {

                    @Override
                    public void onFailure(Call<RSPPanelListResponse> call, Throwable t) {
                        callback.onError(t, false);
                    }

                    @Override
                    public void onResponse(Call<RSPPanelListResponse> call, @NonNull Response<RSPPanelListResponse> response) {
                        RSPPanelListResponse takeActionResponse = response.body();

                        // Unlike the other requests, any 2xx reply counts as success, even with a
                        // null body, and that null goes to onSuccess.
                        if (response.isSuccessful()) {
                            callback.onSuccess(takeActionResponse, response);
                        } else {
                            callback.onError(new Throwable("ER"), false);
                        }
                    }


                });
    }

    static public void markFeedAsRead(Context context, RSPPulseFeed rspPulseFeed, final ActionCallback callback) {
        // Only unread feeds are sent to the server. For read ones, only a non-null callback is
        // told, with onSuccess("", null).
        // Status N marks a feed the user has not read yet.
        if ("N".equalsIgnoreCase(rspPulseFeed.getStatus())) {
            PulseApi pulseApi = ServiceFactory.INSTANCE.createServiceForProduct(context, PulseApi.class, 512);
            // Copying the session map into a new HashMap keeps the feed-specific keys below out of
            // the map that loadSessionMap returned.
            HashMap params = new HashMap(AppUtils.loadSessionMap());
            params.put("feedKey", String.valueOf(rspPulseFeed.getFeedKey()));
            params.put("status", "R");
            params.put("historyFlag", "1");
            params.put("transactionKey", rspPulseFeed.getTransactionKey());
            Call<String> readStatusCall = pulseApi.updateFeedStatus(params);
            // A non-null callback gets an asynchronous call; with a null callback the request runs
            // synchronously on the calling thread.
            if (callback != null) {
                readStatusCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        // On this path the row is refreshed for any reply, including a non-2xx
                        // one, before the callback gets the body.
                        FeedRefreshManager.getInstance().handleRowAction(context, rspPulseFeed, "updateRow"); //update the UI
                        callback.onSuccess(response.body(), response);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        callback.onError(t, false);
                    }
                });
            } else {
                try {
                    // execute blocks until the reply arrives; the row is refreshed only when the
                    // reply is 2xx and its body contains AppConstants.SUCCESS_STATUS.
                    Response<String> response = readStatusCall.execute();
                    if (response.isSuccessful()) {
                        String resp = response.body();
                        if (!TextUtils.isEmpty(resp) && resp.contains(AppConstants.SUCCESS_STATUS))
                            FeedRefreshManager.getInstance().handleRowAction(context, rspPulseFeed, "updateRow"); //update the UI
                    }
                } catch (Exception ex) {
                    // Network or parse errors on the synchronous path are logged, and the caller
                    // learns nothing of them.
                    Logger.INSTANCE.logException(TAG, ex);

                }
            }

        } else {
            if (callback != null) {
                callback.onSuccess("", null);
            }
        }

    }
}
