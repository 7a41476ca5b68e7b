/*
 * Static helpers that route the user to survey, form, walk and project screens. Some build
 * `Intent`s locally from a model or search hit and start `ResponderActivity` or
 * `WalkPreviewActivity`. Others first call `FormService` asynchronously, for a form record or for
 * redirect parameters, and pick the screen from the reply. All of these read the `UserSession`
 * singleton for identity and tokens. Each call that shows the loading dialog also hides it in its
 * callbacks. Nested interfaces declare the callbacks that question screens use for attachments,
 * input, answers and comments.
 */
package com.valmeza.android.storepulse.project.surveys.responder;

import app.survey.launcher.SurveyLauncher;
import app.download.FileDownloader;
import app.log.Logger;
import app.ui.LoadingDialogManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.FormDetailsActivity;
import com.valmeza.android.components.activities.ProjectSummaryActivity;
import com.valmeza.android.components.activities.ResponderActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.components.activities.StartWalkActivity;
import com.valmeza.android.components.activities.WalkPreviewActivity;
import com.valmeza.android.components.activities.WebViewActivity;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.data.entities.WalkModel;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.smartserach.models.SearchData;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyResponse;
import com.valmeza.android.storepulse.project.surveys.types.teldalio.models.WalkType;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.storepulse.utils.PulseFeedUrls;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.utils.models.AttachmentModel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static members and nested types; being abstract, it cannot be instantiated directly.
 */
public abstract class FormManager {
    /**
     * Tag passed to `Logger` when parsing the redirect reply in `handleMobilityAction` throws.
     */
    private static String LOG_TAG = "FormManager";

    //region TASK_FORM
    public interface TaskLauncher {
        void startTaskActivity(Intent taskJob, boolean isFinish);
    }

    /**
     * Builds a `ResponderActivity` intent from a survey model. A `FormModel` is opened as a form
     * with its own transaction category; any other model is opened as a store walk.
     */
    public static Intent createResponderIntent(Context context, boolean historyMode, String viewMode, String clusterId, SurveyModel result, boolean isAdminEdit, String overrideMode) {
        boolean isForms = result instanceof FormModel;
        // Non-form models pass "" here, but `buildFormExtras` ignores this value when `isForms` is
        // false and writes "R" instead.
        String txnCategory = isForms ? (((FormModel) result).getTxnCategory()) : "";
        // The trace id is turned into a string because the responder reads `FORM_TRACE_ID` as
        // text.
        Bundle bundle = buildFormExtras(context, historyMode, viewMode, clusterId, isForms, String.valueOf(result.getFormTraceId()), txnCategory, overrideMode);
        Intent intent = new Intent(context, ResponderActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("MENU_ID", result.getMenuId());
        // Only walk models carry an assigned unit and the reject flag.
        if (result instanceof WalkModel) {
            intent.putExtra("ASSIGN_UNIT", ((WalkModel) result).getAssignUnit());
            intent.putExtra("IS_REJECT", result.getIsReject());
        }
        // An explicit admin edit wins. Otherwise the model's own flag is used if non-empty, else
        // "N". For example, `isAdminEdit` false with `getAdminEdit()` "Y" gives "Y"; false with ""
        // gives "N".
        intent.putExtra("isAdminEdit", isAdminEdit ? "Y" : !TextUtils.isEmpty(result.getAdminEdit()) ? result.getAdminEdit() : "N");
        return intent;
    }

    /**
     * Uses a throwaway `Intent` as a bundle builder and returns its extras. Optional keys are left
     * out rather than stored as empty strings or false, so the receiver sees them as absent.
     * `context` is not used.
     */
    public static Bundle buildFormExtras(Context context, boolean historyMode, String viewMode, String clusterId, boolean isForms, String formTraceId, String txnCategory, String overrideMode) {
        Intent intent = new Intent();
        intent.putExtra("FORM_TRACE_ID", formTraceId);
        intent.putExtra("clusterChildId", clusterId);
        // Forms get `FOR_FORMS` and the caller's category; everything else is marked as a store
        // walk with category "R".
        if (isForms) {
            intent.putExtra("TXN_CAT", txnCategory);
            intent.putExtra("FOR_FORMS", true);
        } else {
            intent.putExtra("TXN_CAT", "R");
            intent.putExtra("STORE_WALK", "Y");
        }
        if (!TextUtils.isEmpty(viewMode)) {
            intent.putExtra("VIEW_MODE", viewMode);
        }
        if (!TextUtils.isEmpty(overrideMode)) {
            intent.putExtra("OVERRIDE_MODE", overrideMode);
        }
        if (historyMode) {
            intent.putExtra("HISTORY", historyMode);
        }
        // `FORM_TRACE_ID` is always put, so the extras exist and `createResponderIntent` can pass
        // them to `putExtras`.
        return intent.getExtras();
    }

    /**
     * Snapshots the current session into request parameters. Both `storeId` and `unitId` take the
     * unit id, and both `timeZone` and `timeZoneLong` take the long time zone. `context` is
     * unused.
     */
    private static HashMap<String, String> buildUserParams(Context context) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getInstance().getUserId());
        params.put("storeId", UserSession.getInstance().getUnitId());
        params.put("domainId", UserSession.getInstance().getDomainId());
        params.put("deptId", UserSession.getInstance().getDeptId());
        params.put("profileId", UserSession.getInstance().getProfileId());
        params.put("unitId", UserSession.getInstance().getUnitId());
        params.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
        params.put("langCode", UserSession.getInstance().getLangCode());
        params.put("userName", UserSession.getInstance().getUserName());
        params.put("timeZone", UserSession.getInstance().getTimeZoneLong());
        params.put("unitCategory", UserSession.getInstance().getUnitCategory());
        params.put("orgLevel", String.valueOf(UserSession.getInstance().getOrgLevel()));
        params.put("maxOrgLvl", UserSession.getInstance().getMaxOrgLevel());
        params.put("loginAuthToken",UserSession.getInstance().getLoginAuthToken());
        params.put("authToken",UserSession.getInstance().getAuthToken());
        return params;
    }

    /**
     * Opens a search hit. Category "R" goes straight to the responder in history mode with view
     * mode "E". Any other category opens the walk preview for that model.
     */
    public static void openSearchResult(Context context, SearchData data) {
        Intent intent;
        if ("R".equals(data.getTxnCategory())) { //RESPONDER
            intent = new Intent(context, ResponderActivity.class);
            intent.putExtra("FORM_TRACE_ID", String.valueOf(data.getTraceId()));
            intent.putExtra("clusterChildId", -1);
            intent.putExtra("MENU_ID", data.getModelId());
            intent.putExtra("TXN_CAT", data.getTxnCategory());
            // Model type "F" marks a form; any other type is treated as a store walk.
            if ("F".equals(data.getModelType())) {
                intent.putExtra("FOR_FORMS", true);
            } else {
                intent.putExtra("STORE_WALK", "Y");
            }
            intent.putExtra("VIEW_MODE", "E");
            intent.putExtra("HISTORY", true);
        } else {
            intent = new Intent(context, WalkPreviewActivity.class);
            WalkType retrieveItem = new WalkType(data.getModelId(), data.getFeedTitle(), data.getFrmCategory());
            intent.putExtra("walkType", retrieveItem);
        }
        context.startActivity(intent);
    }

    /**
     * Treats the argument as either a numeric trace id or an access key (see `fetchAndOpenForm`).
     * It uses the walk route, opens the details screen and keeps the caller open.
     */
    public static void openFormByTrace(Context context, String formTraceAccessKey) {
        openFormWithFlags(context, formTraceAccessKey, "", false, false);
    }

    /**
     * Fetches one form or walk record and opens a screen for it. The loading dialog stays up until
     * one of the callbacks hides it.
     */
    public static void fetchAndOpenForm(Context context, String formTraceAccessKey, String formAccessKey, boolean showNext, boolean fromList, boolean fromFeed) {
        LoadingDialogManager.INSTANCE.showLoading(context);
        String action;
        String module;
        HashMap<String, String> params = new HashMap<>();
        params.put("domainId", UserSession.getInstance().getDomainId());
        params.put("authToken", UserSession.getInstance().getAuthToken());
        params.put("timeZoneLong", UserSession.getInstance().getTimeZoneLong());
        params.put("langCode", UserSession.getInstance().getLangCode());
        // A key that parses as a number is sent as the trace id. Otherwise the trace id is "0" and
        // the key is sent as the access key. Example: "1234" gives `formTraceId`=1234, while
        // "abcX" gives `formTraceId`=0 and `formAccessKey`=abcX.
        if (AppUtils.parseLongOrMinusOne(formTraceAccessKey) != -1)
            params.put("formTraceId", formTraceAccessKey);
        else {
            params.put("formTraceId", "0");
            params.put("formAccessKey", formTraceAccessKey);
        }
        // A non-empty explicit access key replaces any key set just above.
        if (!TextUtils.isEmpty(formAccessKey))
            params.put("formAccessKey", formAccessKey);

        // Feed requests send only domain, token, time zone and language. Walk requests also send
        // user, profile, department and store ids.
        if (fromFeed) {
            module = "feedForm";
            action = "retrieveForm";
        } else {
            params.put("userId", UserSession.getInstance().getUserId());
            params.put("profileId", UserSession.getInstance().getProfileId());
            params.put("departmentId", UserSession.getInstance().getDeptId());
            params.put("storeId", UserSession.getInstance().getUnitId());
            module = "walk";
            action = "retrieveWalkRecord";
        }
        // The request is queued asynchronously, so this method returns before any screen opens.
        Call<SurveyResponse> call = ServiceFactory.INSTANCE.createServiceForProduct(context, FormService.class, 512).callServiceRoute(module, action, params);
        call.enqueue(new Callback<SurveyResponse>() {
            @Override
            public void onResponse(Call<SurveyResponse> call, Response<SurveyResponse> response) {
                // Hidden first, so every reply path, including the toasts, leaves no spinner.
                LoadingDialogManager.INSTANCE.hideLoading(context);
                if (response.isSuccessful()) {
                    SurveyResponse results = response.body();
                    if (results != null && results.getResponse() != null) {
                        ArrayList<SurveyModel> list = results.getResponse().getModelList();
                        // Only the first model in the list is used; an empty or null list shows
                        // the no-data toast.
                        if (list != null && list.size() > 0) {
                            SurveyModel todoItem = list.get(0);
                            Intent intent;
                            // From a list, a `WalkType` is built from the menu id, the walk or
                            // form name, and the category, to start the walk. Otherwise the whole
                            // model goes to the details screen.
                            if (fromList) { //start walk
                                intent = new Intent(context, StartWalkActivity.class);
                                String refTxnCat = todoItem instanceof WalkModel ? ((WalkModel) todoItem).getWalkName() : todoItem instanceof FormModel ? ((FormModel) todoItem).getModelName() : "";
                                WalkType retrieveItem = new WalkType(todoItem.getMenuId(), refTxnCat, todoItem.getCategoryId());
                                intent.putExtra("walkType", retrieveItem);
                            } else {
                                intent = new Intent(context, FormDetailsActivity.class);
                                intent.putExtra("FORM_MODEL", todoItem);
                            }
                            // The launcher is told whether the record is a form.
                            new SurveyLauncher(context, todoItem instanceof FormModel).launch(intent);
                            // With `showNext` the context is cast to `RflxActivity` and finished,
                            // so callers passing true must supply that activity type.
                            if (showNext) {
                                RflxActivity activity = (RflxActivity) context;
                                activity.finish();
                            }
                        } else {
                            AppUtils.showToastMessage(context, context.getString(R.string.NO_DATA_MSG));
                        }
                    } else {
                        // A missing body or missing response part is reported like a failed call.
                        AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                    }
                } else {
                    AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                }
            }

            @Override
            public void onFailure(Call<SurveyResponse> call, Throwable t) {
                // Network or conversion failure: hide the spinner and show the generic error.
                LoadingDialogManager.INSTANCE.hideLoading(context);
                AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
            }
        });
    }

    /**
     * Chooses what `handleMobilityAction` does after the redirect parameters arrive. This choice
     * is separate from its title check.
     */
    public enum MobilityPostAction {
        SHOW_PREVIEW, SHOW_SUMMARY, MODEL_DETAILS, WALK_PREVIEW, EDIT_FORM
    }

    /**
     * Requests redirect parameters and acts on them. Note that the caller's `params` map is
     * changed: session values are added to it.
     */
    public static void handleMobilityAction(Context context, HashMap<String, String> params, boolean showNext, MobilityPostAction postAction, String title, RSPPulseFeed todoItem) {
        LoadingDialogManager.INSTANCE.showLoading(context);
        // Session entries overwrite any caller entries with the same key, such as `authToken`.
        params.putAll(buildUserParams(context));

        // The reply is read as a raw string and parsed by hand below.
        Call<String> call = ServiceFactory.INSTANCE.createServiceForProduct(context, FormService.class, 512).getRedirectParams(params);
        call.enqueue(new Callback<String>() {

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                LoadingDialogManager.INSTANCE.hideLoading(context);
                AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {
                    String results = response.body();
                    if (!TextUtils.isEmpty(results)) {
                        try {
                            HashMap<String, String> redirectParam = new HashMap<>(16, 1.0F);
                            JSONObject respObj = new JSONObject(results);
                            // Only a status of "OK", in any case, is handled; any other status
                            // shows the generic error.
                            if ("OK".equalsIgnoreCase(respObj.getString("status"))) {
                                JSONArray paramsArr = respObj.getJSONObject("response").getJSONArray("parameters");
                                String initId = "";
                                // Each `paramKey`/`paramVal` pair goes into the map, and a
                                // repeated key keeps its last value. `initId` is matched ignoring
                                // case and stays "" if absent.
                                for (int i = 0; i < paramsArr.length(); i++) {
                                    JSONObject paramObj = paramsArr.getJSONObject(i);
                                    redirectParam.put(paramObj.getString("paramKey"), paramObj.getString("paramVal"));
                                    if ("initId".equalsIgnoreCase(paramObj.getString("paramKey"))) {
                                        initId = paramObj.getString("paramVal");
                                    }
                                }

                                // The title step and the post-action step below are independent,
                                // so one reply can trigger one action from each.
                                if ("OPEN_PROJECT".equalsIgnoreCase(title) || "VIEW_SUMMARY".equalsIgnoreCase(title) || "APPROVAL_SUMMARY".equalsIgnoreCase(title)) {
                                    Intent intent = new Intent(context, ProjectSummaryActivity.class);
                                    intent.putExtra("INIT_ID", initId);
                                    intent.putExtra("UNIT_ID", todoItem.getUnitId());
                                    if ("APPROVAL_SUMMARY".equalsIgnoreCase(title))
                                        intent.putExtra("SUMMARY_TYPE", "A");

                                    // Only `OPEN_PROJECT` is marked as coming from the inbox; the
                                    // other two summary titles send an empty value.
                                    if ("OPEN_PROJECT".equalsIgnoreCase(title)) {
                                        intent.putExtra("FROM_INBOX", "Y");
                                    } else {
                                        intent.putExtra("FROM_INBOX", "");
                                    }

                                    context.startActivity(intent);
                                    if (showNext)
                                        ((RflxActivity) context).finish();
                                } else if ("EXPORT_SUMMARY_PDF".equalsIgnoreCase(title)) {
                                    String url = PulseFeedUrls.buildProjectSummaryUrl(context, initId, UserSession.getInstance().getUnitId());
                                    // The file name joins the `SUMMARY` string and a random int,
                                    // which can be negative. If that string were "Summary" and the
                                    // int 42, the file would be "Summary_42.pdf".
                                    FileDownloader.downloadFile(context, url, String.format("%s_%s.pdf", context.getString(R.string.SUMMARY), new SecureRandom().nextInt()), "");
                                    if (showNext)
                                        ((RflxActivity) context).finish();
                                } else if ("EXPORT_APPROVAL_SUMMARY".equalsIgnoreCase(title)) {
                                    // Same download as above, but the URL comes from
                                    // `buildSummaryUrl` instead of the project-summary builder.
                                    String url = PulseFeedUrls.buildSummaryUrl(context, initId, UserSession.getInstance().getUnitId());
                                    FileDownloader.downloadFile(context, url, String.format("%s_%s.pdf", context.getString(R.string.SUMMARY), new SecureRandom().nextInt()), "");
                                    if (showNext)
                                        ((RflxActivity) context).finish();
                                }

                                if (postAction == MobilityPostAction.SHOW_PREVIEW) {
                                    // Starts the walk from the redirect map with an empty title.
                                    // If the map is empty, nothing opens.
                                    startWalkFromMap(redirectParam, context, "", showNext);
                                } else if (postAction == MobilityPostAction.SHOW_SUMMARY) {
                                    // The redirect URL uses `initId` as the cluster id and takes
                                    // `feedKey` from the caller's `params`, together with the
                                    // session tokens.
                                    String url = AppUtils.getBaseUrl(context) + String.format("service/redirect/redirectUrl?domainId=%1$s&type=PROJ_INFO&infoType=VS&clusterId=%2$s&unitId=%3$s&loginAuthToken=%4$s&feedKey=%5$s&fromMob=Y&fromAd=Y&authToken=%6$s", UserSession.getInstance().getDomainId(), initId, UserSession.getInstance().getUnitId(), UserSession.getInstance().getLoginAuthToken(), params.get("feedKey"), UserSession.getInstance().getAuthToken());
                                    Intent webIntent = new Intent(context, WebViewActivity.class);
                                    webIntent.putExtra("Web_URL", url);
                                    webIntent.putExtra("TITLE", params.get("title"));
                                    context.startActivity(webIntent);
                                    if (showNext)
                                        ((RflxActivity) context).finish();
                                } else if (postAction == MobilityPostAction.MODEL_DETAILS || postAction == MobilityPostAction.WALK_PREVIEW) {
                                    // Both actions fetch the record again through the walk route,
                                    // using the trace id and access key from the reply, and open
                                    // its details screen.
                                    openFormWithFlags(context, redirectParam.get("formTraceId"), redirectParam.get("formAccessKey"), showNext, false);
                                } else if (postAction == MobilityPostAction.EDIT_FORM) {
                                    // Opens the responder directly with the trace, menu and
                                    // category from the reply. The caller is then finished
                                    // whatever `showNext` is, and the context must be an
                                    // `Activity`.
                                    Intent intent = new Intent(context, ResponderActivity.class);
                                    intent.putExtra("FORM_TRACE_ID", String.valueOf(redirectParam.get("formTraceId")));
                                    intent.putExtra("MENU_ID", redirectParam.get("menuId"));
                                    intent.putExtra("TXN_CAT", redirectParam.get("txnCategory"));
                                    context.startActivity(intent);
                                    ((Activity) context).finish();
                                }
                            } else {
                                AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                            }
                        } catch (Exception e) {
                            // Any parsing error, such as missing "response" or "parameters" keys,
                            // is logged and shown as the generic error.
                            Logger.INSTANCE.logException(LOG_TAG, e);
                            AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                        }
                    } else {
                        AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                    }
                } else {
                    AppUtils.showToastMessage(context, context.getString(R.string.ART_ERROR));
                }
                // Reached on every path of this callback, so the dialog is hidden even after a
                // screen has started.
                LoadingDialogManager.INSTANCE.hideLoading(context);
            }
        });
    }

    /**
     * Always fetches through the walk route (`fromFeed` false).
     */
    private static void openFormWithFlags(Context context, String formTraceId, String formAccessKey, boolean showNext, boolean fromList) {
        fetchAndOpenForm(context, formTraceId, formAccessKey, showNext, fromList, false);
    }

    /**
     * Starts a walk from a parameter map. Missing `menuId` or `categoryId` become "". A null or
     * empty map opens nothing and does not finish the caller.
     */
    private static void startWalkFromMap(HashMap<String, String> param, Context context, String walkTitle, boolean showNext) {
        Intent intent = new Intent(context, StartWalkActivity.class);
        if (!AppUtils.isNullOrEmptyMap(param)) {
            String menuId = param.containsKey("menuId") ? param.get("menuId") : "";
            String refTxnCat = param.containsKey("categoryId") ? param.get("categoryId") : "";
            WalkType retrieveItem = new WalkType(menuId, walkTitle, refTxnCat);
            intent.putExtra("walkType", retrieveItem);
            intent.putExtra("RETRIEVE_TITLE", "");
            context.startActivity(intent);

            if (showNext)
                ((RflxActivity) context).finish();
        }
    }


    /**
     * Attachment actions a question screen calls back into; each call names the item by its
     * position.
     */
    public interface AttachmentListener {

        void showAttachments(int position);

        void addAttachments(int position, boolean isTemp, boolean isNote, boolean isFromResponder);

        void deleteAttachments(int position, ArrayList<AttachmentModel> deletingList);

        void saveAttachments(int position, ArrayList<AttachmentModel> savingList);

        void editAttachments(int position, ArrayList<AttachmentModel> list);
    }

    /**
     * Called when a question needs input from another screen, passing the field to fill and the
     * intent to launch.
     */
    public interface InputRequestListener {
        void onRequestInput(Question question, EditText inputET, Intent inputIntent);
    }

    /**
     * Reports an answer change and whether the question is now disabled.
     */
    public interface AnswerChangeListener {
        void onAnswerChange(boolean isDisabled, Question question);
    }

    /**
     * Saves or deletes comments on the item at a position; a saved comment can be marked
     * temporary.
     */
    public interface CommentListener {
        void saveComment(int position, String comment, boolean isTemp);

        void deleteComment(int position, int commentId);
    }

    /**
     * Declares no methods, so it only marks the types that implement it.
     */
    public interface EmptyMarker {

    }
}
