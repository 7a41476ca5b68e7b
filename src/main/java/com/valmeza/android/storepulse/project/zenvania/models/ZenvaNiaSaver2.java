/*
 * Collects the shared ZenvaNiaDraft and the WorkDefinition held by ZenvaNiaFactory into a flat map
 * of string parameters plus a map of files, and posts them in one asynchronous upload to the
 * zenvania save endpoint. A caller takes the singleton, sets a SaveListener, creates a plain or
 * copy SaveRequest and calls submit(). Results reach SaveListener.onMessage, except a server
 * "ERROR" code, which is shown as a toast, and an empty response body, which is ignored.
 * createCopySaveRequest stores copy mode and the source id on the singleton, and they stay set for
 * later requests from the same instance.
 */
package com.valmeza.android.storepulse.project.zenvania.models;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.models.AttachmentModel;
import com.valmeza.android.utils.network.ResponseCallback;
import app.log.Logger;
import app.ui.LoadingDialogManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.json.JSONObject;

/**
 * Shared helper that turns the current ZenvaNiaDraft and the WorkDefinition into the parameters
 * of one save call. It reports results through SaveListener.
 */
public class ZenvaNiaSaver2 {
    private static ZenvaNiaSaver2 instance;
    /**
     * Set only by createCopySaveRequest and not cleared in this class; copyFromId goes out as
     * copyFrom in "CE" mode, and copyMode decides whether the failure callback calls
     * Looper.prepare().
     */
    private String copyFromId;
    private boolean copyMode;
    /**
     * Shared by every SaveRequest from this singleton, including those created before a later
     * setListener call.
     */
    private SaveListener listener;

    private ZenvaNiaSaver2() {
    }

    /**
     * Counts calendar days from the draft's start to its end date inclusively, ignoring the time
     * of day; used as the duration when the definition has no duration field.
     */
    private String computeDayCount() {
        final ZenvaNiaDraft draft = ZenvaNiaDraft.getInstance();
        final LocalDate lsDate = new LocalDate(draft.getStartDate().getTime());
        final LocalDate leDate = new LocalDate(draft.getEndDate().getTime());
        // The +1 makes the count inclusive: a start and end on the same day give "1", and an end
        // two days after the start gives "3".
        return String.valueOf(Days.daysBetween(lsDate, leDate).getDays() + 1);
    }

    /**
     * The message is dropped when no listener is set.
     */
    private void notifyMessage(String message) {
        if (this.listener != null) {
            this.listener.onMessage(message);
        }
    }

    /**
     * Creates the saver on the first call and returns that same object afterwards.
     */
    public static ZenvaNiaSaver2 getInstance() {
        final ZenvaNiaSaver2 currentInstance = instance;
        if (currentInstance != null) {
            return currentInstance;
        }
        instance = new ZenvaNiaSaver2();
        return instance;
    }

    public SaveRequest createSaveRequest(Context context, String sessionId) {
        return new SaveRequest(context, sessionId);
    }

    /**
     * Switches the shared saver into copy mode and remembers the source work id, which is sent as
     * copyFrom when the definition's mode is "CE".
     */
    public SaveRequest createCopySaveRequest(Context context, String sessionId, String strWrkId) {
        this.copyMode = true;
        this.copyFromId = strWrkId;
        return new SaveRequest(context, sessionId);
    }

    public ZenvaNiaSaver2 setListener(SaveListener listener) {
        this.listener = listener;
        return this;
    }

    public interface SaveListener {
        void onMessage(String message);
    }

    /**
     * Bound to the context used for strings, toasts and the upload; the id given by the factory
     * methods is stored as userId and only checked for emptiness.
     */
    public class SaveRequest {
        Context context;
        String userId;

        SaveRequest(Context context, String userId) {
            this.context = context;
            this.userId = userId;
        }

        public void submit() {
            try {
                WorkDefinition templateDef = ZenvaNiaFactory.getInstance().getWorkDefinition();
                ZenvaNiaDraft zenvaNiaDraft = ZenvaNiaDraft.getInstance();
                // A missing definition or empty id jumps to the outer catch, which reports
                // ART_ERROR through the listener.
                if (templateDef == null || TextUtils.isEmpty(userId)) {
                    throw new Exception();
                }
                // The definition's date pattern formats every date parameter, so start, end,
                // launch and end-by dates share one format.
                SimpleDateFormat sdf = new SimpleDateFormat(templateDef.getDateFormat(), Locale.getDefault());
                final HashMap<String, String> rqParams = new HashMap<>();
                // Edit mode ("E") sends the existing work id and the deleted attachments.
                if ("E".equalsIgnoreCase(templateDef.getMode())) {
                    rqParams.put("strWrkId", String.valueOf(templateDef.getZenvaNiaId()));
                    rqParams.put("mode", templateDef.getMode());
                    Gson gson = AppUtils.createGson();
                    String deletedAttachments;
                    // Sends an empty JSON array rather than leaving the field out when nothing was
                    // deleted.
                    if (zenvaNiaDraft.getDeletedAttachments() == null || zenvaNiaDraft.getDeletedAttachments().isEmpty()) {
                        deletedAttachments = gson.toJson(new ArrayList<>());
                    } else {
                        deletedAttachments = gson.toJson(zenvaNiaDraft.getDeletedAttachments());
                    }
                    rqParams.put("deletedFiles", deletedAttachments);
                } else if ("CE".equalsIgnoreCase(templateDef.getMode())) {
                    // Copy-edit mode ("CE") sends the existing id plus the id of the work it was
                    // copied from.
                    rqParams.put("strWrkId", String.valueOf(templateDef.getZenvaNiaId()));
                    rqParams.put("mode", templateDef.getMode());
                    rqParams.put("copyFrom", copyFromId);
                    if (zenvaNiaDraft.getAttachmentNos() != null && !zenvaNiaDraft.getAttachmentNos().isEmpty()) {
                        // The list's toString form, such as [3, 7], passed through
                        // AppUtils.stripQuotes; an empty string when no numbers were recorded.
                        rqParams.put("delAttNo", AppUtils.stripQuotes(zenvaNiaDraft.getAttachmentNos().toString()));
                    } else {
                        rqParams.put("delAttNo", "");
                    }
                } else {
                    // Any other mode, including null, is sent as an add ("A") with no work id.
                    rqParams.put("mode", "A");
                }
                final RSPNameValuePair visibility = zenvaNiaDraft.getVisibility();
                // A null value is stored when no visibility is chosen.
                rqParams.put("strWrkVisibility", visibility != null ? zenvaNiaDraft.getVisibility().getValue() : null);
                // Scheduled visibility ("S") is the only case that sends a launch date.
                if (zenvaNiaDraft.getVisibility() != null && "S".equalsIgnoreCase(zenvaNiaDraft.getVisibility().getValue())) {
                    rqParams.put("launchDate", sdf.format(zenvaNiaDraft.getLaunchDate()));
                }
                // When unit selection is enabled a method must be set; a null method throws and
                // ends in the outer catch with ART_ERROR.
                if (templateDef.isUnitSelectionEnabled()) {
                    final RSPNameValuePair method = zenvaNiaDraft.getUnitSelectionMethod();
                    rqParams.put("unitSelMethod", method.getValue());
                    // Method "A" sends an empty unit list; any other method sends the comma-joined
                    // ids from buildUnitSelection().
                    if (!"A".equals(method.getValue())) {
                        rqParams.put("unitSelect", zenvaNiaDraft.buildUnitSelection());
                    } else {
                        rqParams.put("unitSelect", "");
                    }
                } else {
                    rqParams.put("unitSelMethod", "");
                    rqParams.put("unitSelect", "");
                }
                rqParams.put("exeLevel", zenvaNiaDraft.getProjectType().getSafeExeLvl());
                // Uses the user's duration when the definition shows that field, otherwise the
                // inclusive day count between start and end dates.
                rqParams.put("duration", templateDef.isDurationEnabled() ? String.valueOf(zenvaNiaDraft.getDuration()) : computeDayCount());
                rqParams.put("newProj", "Y");
                rqParams.put("domainId", UserSession.getInstance().getDomainId());
                rqParams.put("authToken", UserSession.getInstance().getAuthToken());
                rqParams.put("strWkTitle", zenvaNiaDraft.getTitle());
                rqParams.put("startDate", sdf.format(zenvaNiaDraft.getStartDate()));
                rqParams.put("endDate", sdf.format(zenvaNiaDraft.getEndDate()));
                rqParams.put("notes", !TextUtils.isEmpty(zenvaNiaDraft.getNotes()) ? zenvaNiaDraft.getNotes() : "");
                rqParams.put("strWrkType", zenvaNiaDraft.getProjectType().getPType());
                // The assignment type and project type must be set before submit(); a null one
                // throws into the outer catch.
                rqParams.put("assgType", zenvaNiaDraft.getAssignmentType().getValue());
                rqParams.put("repeating", String.valueOf(templateDef.isRepeating()));
                rqParams.put("assgToIndUsr", !zenvaNiaDraft.isIndividualAssignment() ? "N" : "Y");
                rqParams.put("delUnitIds", !TextUtils.isEmpty(zenvaNiaDraft.getDeletedUnitIds()) ? zenvaNiaDraft.getDeletedUnitIds()
                        : "");
                if (templateDef.isPriorityEnabled()) {
                    // Falls back to the definition's default priority when the user picked none;
                    // "undefined" is sent when priority is disabled.
                    rqParams.put("priority", zenvaNiaDraft.getPriority() != null ? zenvaNiaDraft.getPriority().getKeyCode() : templateDef.getDefaultPriority());
                } else {
                    rqParams.put("priority", "undefined");
                }
                if (!AppUtils.isNullOrEmptyList(zenvaNiaDraft.getRespUsers())) {
                    rqParams.put("respUsers", RSPNameValuePair.getValues(zenvaNiaDraft.getRespUsers(), ","));
                } else {
                    rqParams.put("respUsers", "");
                }
                // Professional departments are only sent for assignment type "R", and then as ""
                // when none are selected.
                if ("R".equals(zenvaNiaDraft.getAssignmentType().getValue())) {
                    if (!AppUtils.isNullOrEmptyList(zenvaNiaDraft.getProfDepts())) {
                        rqParams.put("profDeptPair", RSPNameValuePair.getValues(zenvaNiaDraft.getProfDepts(), ","));
                    } else {
                        rqParams.put("profDeptPair", "");
                    }
                }
                final RSPNameValuePair freq = zenvaNiaDraft.getReleaseFrequency();
                // Without repetition or a chosen frequency, the frequency goes out as "undefined"
                // and no recurrence parameters are added.
                if (templateDef.isRepeating() && freq != null) {
                    rqParams.put("swReleaseFrequency", freq.getValue());
                    // Custom frequency "C" also sends the ad hoc option, or "undefined" when none
                    // is selected.
                    if ("C".equals(freq.getValue())) {
                        final AdhocSelectedOption.AdHocFrequencyOption selOption = zenvaNiaDraft.getAdhocSelection().getSelectedFrequency();
                        if (selOption != null) {
                            rqParams.put("selAvailAdhocFreq", selOption.getFrequencyValue());
                            // The selected option writes its own extra keys into the same
                            // parameter map.
                            selOption.addParams(rqParams);
                        } else {
                            rqParams.put("selAvailAdhocFreq", "undefined");
                        }
                    }
                    final EndCondition endCondition = ZenvaNiaDraft.getInstance().getRecurrenceEnd();
                    if (endCondition != null) {
                        // End type "OC" adds the occurrence count and "ED" adds an end-by date;
                        // other types send only the type.
                        rqParams.put("endAfterOptionsVal", endCondition.getEndType());
                        if ("OC".equals(endCondition.getEndType())) {
                            rqParams.put("occur", endCondition.getOccurrences());
                        } else if ("ED".equals(endCondition.getEndType())) {
                            // The end-by value reuses the draft's end date, not a separate field.
                            rqParams.put("fnEndByVal", sdf.format(zenvaNiaDraft.getEndDate()));
                        }
                    }
                } else {
                    rqParams.put("swReleaseFrequency", "undefined");
                }
                if (templateDef.isEffortEnabled()) {
                    // Only positive values are sent, so the -1 defaults and zero are left out.
                    if (zenvaNiaDraft.getHours() > 0) {
                        rqParams.put("hourVal", String.valueOf(zenvaNiaDraft.getHours()));
                    }
                    if (zenvaNiaDraft.getMinutes() > 0) {
                        rqParams.put("minVal", String.valueOf(zenvaNiaDraft.getMinutes()));
                    }
                }
                String md5 = null;
                final HashMap<String, File> rqFiles = new HashMap<>(0);
                final List<AttachmentModel> attachments = zenvaNiaDraft.getAttachments();
                if (templateDef.isAttachmentEnabled() && !AppUtils.isNullOrEmptyList(attachments)) {
                    StringBuilder md5Builder = null;
                    for (int i = 0; i < attachments.size(); i++) {
                        AttachmentModel attachmentModel = attachments.get(i);
                        // Type "U" entries are collected by name into a comma list for tabUrl; for
                        // U entries named a and b the value is "a,b". Other entries with a file
                        // path become upload files keyed by getName2(), where a later file with
                        // the same name replaces the earlier one.
                        if ("U".equals(attachmentModel.getType())) {
                            if (md5Builder == null) {
                                md5Builder = new StringBuilder();
                            }
                            if (md5Builder.length() == 0) {
                                md5Builder.append(attachmentModel.getName2());
                            } else {
                                md5Builder.append(",");
                                md5Builder.append(attachmentModel.getName2());
                            }
                        } else if (!TextUtils.isEmpty(attachmentModel.getFile())) {
                            rqFiles.put(attachmentModel.getName2(), new File(attachmentModel.getFile()));
                        }
                    }
                    if (md5Builder != null) {
                        md5 = md5Builder.toString();
                    }
                }
                // tabUrl is "undefined" when attachments are disabled, empty, or none has type
                // "U".
                if (md5 != null) {
                    rqParams.put("tabUrl", md5);
                } else {
                    rqParams.put("tabUrl", "undefined");
                }
                // The upload is asynchronous, so submit() returns before any callback runs and the
                // surrounding try only guards building the request.
                ServiceFactory.INSTANCE.uploadFilesAsyncWithLimit(context,
                        "restAPI/zenvania/save",
                        768,
                        rqFiles,
                        rqParams,
                        new ResponseCallback(context) {
                            @Override
                            public void onFailure(String errorMsg, boolean canceled) {
                                // Looper.prepare() throws if the calling thread already has a
                                // Looper, so outside copy mode this path relies on the failure
                                // callback running on a thread without one.
                                if (!copyMode) {
                                    Looper.prepare();
                                }
                                if (listener != null) {
                                    // An empty error text is replaced by the generic ART_ERROR
                                    // string.
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        errorMsg = context.getString(R.string.ART_ERROR);
                                    }
                                    listener.onMessage(errorMsg);
                                }
                            }

                            @Override
                            public void onSuccessResponse(String response) {
                                // An empty body ends the callback without notifying anyone.
                                if (!TextUtils.isEmpty(response)) {
                                    Logger.INSTANCE.debug("ZenvaNiaLauncher", response);
                                    try {
                                        final JSONObject result = new JSONObject(response);
                                        final String msgCode = result.getString("messageCode");
                                        if ("SUCCESS".equalsIgnoreCase(msgCode)) {
                                            notifyMessage(result.getString("message"));
                                        } else if ("ERROR".equalsIgnoreCase(msgCode)) {
                                            // The ERROR path bypasses the listener: it hides the
                                            // loading dialog itself and shows the server's message
                                            // as a long toast.
                                            LoadingDialogManager.INSTANCE.hideLoading(context);
                                            Toast.makeText(context, result.getString("message"), Toast.LENGTH_LONG).show();
                                        } else {
                                            // Any other code forwards the server message if
                                            // present, otherwise ART_ERROR.
                                            String msg = result.has("message") ? result.getString("message") : context.getString(R.string.ART_ERROR);
                                            notifyMessage(msg);
                                        }
                                    } catch (Exception ex) {
                                        // A body that is not JSON or lacks messageCode or message
                                        // ends here with ART_ERROR.
                                        notifyMessage(context.getString(R.string.ART_ERROR));
                                    }
                                }
                            }
                        });
            } catch (Exception ex) {
                // Failures while building the request, such as a missing definition or a null
                // draft value, are printed and reported as ART_ERROR.
                ex.printStackTrace();
                notifyMessage(context.getString(R.string.ART_ERROR));
            }
        }
    }
}
