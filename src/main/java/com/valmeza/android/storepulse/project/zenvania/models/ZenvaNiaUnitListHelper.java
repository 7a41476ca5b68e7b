/*
 * Drives a RecyclerView form for adding, editing or copy-editing a piece of work. It fetches a
 * work definition from the server, seeds a draft from it, and rebuilds the form rows from the
 * definition's flags and the draft's current choices. Callers chain init, setLauncher and load.
 * The fetch response reaches refreshView either directly or after the saved units are loaded. Row
 * taps go to ActionHandler, which either opens a ValueSelectionDialog (answered in
 * onValuesSelected) or launches an activity through the IntentLauncher, whose result must be
 * passed back to handleActivityResult. The FormManager attachment callbacks add, delete and edit
 * draft attachments while keeping the draft's running effort total within the definition's max
 * effort.
 */
package com.valmeza.android.storepulse.project.zenvania.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.activities.AdHocFrequencyOptionsActivity;
import com.valmeza.android.components.activities.CustomNotesActivity;
import com.valmeza.android.components.activities.SelectEntityActivity;
import com.valmeza.android.components.activities.SelectionActivity;
import com.valmeza.android.components.activities.ZenvaNiaUnitSelectionActivity;
import com.valmeza.android.components.api.ZenvaNiaApi;
import com.valmeza.android.components.selection.ValueSelectionDialog;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.model.addtask.RSPPriority;
import com.valmeza.android.storepulse.model.addtask.SimpleProjectType;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.zenvania.models.responses.EntitiesResponse;
import com.valmeza.android.utils.activities.DocumentBrowserActivity;
import com.valmeza.android.utils.activities.ImageEditActivity;
import com.valmeza.android.utils.activities.ImageSelectorActivity;
import com.valmeza.android.utils.imagepicker.model.LocalMedia;
import com.valmeza.android.utils.models.AttachmentModel;
import com.valmeza.android.utils.threading.TaskCallback;
import com.valmeza.android.utils.threading.TaskError;

import account.settings.store.AccountConfig;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.project.loader.ProjectLevelLoader;
import app.zenvania.ItemClickListener;
import app.zenvania.ValuePreviewDialog;
import app.zenvania.adapters.ZenvaNiaAdapter;
import app.zenvania.fetch.EntitiesRequest;
import app.ui.AddUrlDialog;
import app.ui.LoadingDialogManager;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the listener for both the attachment rows and the selection dialogs it opens, so both
 * kinds of callback write into the same draft and then redraw the same RecyclerView.
 */
public class ZenvaNiaUnitListHelper implements FormManager.AttachmentListener, ValueSelectionDialog.SelectionListener {
    /**
     * Stays null until fetchWorkDefinition succeeds. refreshView builds no rows while it is null,
     * but the attachment and activity-result handlers read it without a check, so they rely on the
     * fetch having finished.
     */
    private WorkDefinition definition;
    private Context context;
    private String baseUrl;
    private SimpleProjectType projectType;
    /**
     * Set by setLauncher. Every activity launch from a row goes through it, and ActionHandler
     * ignores non-preview taps while it is null.
     */
    private ZenvaNiaUnitListHelper.IntentLauncher listener;
    /**
     * The instance from ZenvaNiaDraft.getInstance(). onValuesSelected also writes adhoc fields
     * through getInstance() directly, so both paths reach the same object only while getInstance
     * keeps returning it.
     */
    private ZenvaNiaDraft draft;
    private RecyclerView recyclerView;
    /**
     * Becomes "E" only through the four-argument init, whatever value that init receives.
     * copyEditMode is "CE" only through the three-argument init. Together they choose the mode
     * sent with the definition request.
     */
    private String editMode;
    private String workId;
    private String copyEditMode;
    /**
     * Guards the one-time seeding of the draft from the definition in refreshView, so seeding
     * happens once per helper.
     */
    private boolean entitiesLoaded;
    /**
     * Turns true on any row tap while the definition's mode is "E". While it is true, taps show
     * server-side previews instead of launching editors. Only the priority and notes taps set it
     * back to false.
     */
    private boolean userEdited;

    /**
     * Writes baseUrl (as the draft category) and the project type into the draft at construction,
     * before init supplies a context.
     */
    public ZenvaNiaUnitListHelper(String baseUrl, SimpleProjectType pType) {
        this.baseUrl = baseUrl;
        this.projectType = pType;
        draft = ZenvaNiaDraft.getInstance();
        draft.setCategory(baseUrl);
        draft.setProjectType(pType);
    }

    /**
     * Reads the list returned under SELECTED_ENTITY_LIST and drops the SELECT_ALL entry that
     * ActionHandler puts first in the picker list; the removal relies on RSPNameValuePair
     * equality. Only 9992 (replaces profDepts) and 9994 (replaces respUsers) store anything. Other
     * codes routed here only trigger the adapter refresh.
     */
    private void handleSelectionResult(int requestCode, Intent data) {
        List<RSPNameValuePair> selectedList;
        Bundle bundle = data.getExtras();
        if (bundle != null && bundle.containsKey("SELECTED_ENTITY_LIST")) {
            selectedList = (List<RSPNameValuePair>) bundle.getSerializable("SELECTED_ENTITY_LIST");
            if (selectedList != null) {
                selectedList.remove(new RSPNameValuePair("SELECT_ALL", "", false));
                switch (requestCode) {
                    case 9992:
                        draft.setProfDepts(selectedList);
                        // selectedAttachments holds the responsible-user candidates that
                        // reloadRespUsers loads for the chosen profiles, so a new profile choice
                        // discards the old candidates.
                        draft.setSelectedAttachments((List) null);
                        // Under assignment type "U", the candidate users depend on the profiles
                        // and departments just chosen, so they are fetched again.
                        if ("U".equals(draft.getAssignmentType().getValue())) {
                            reloadRespUsers();
                        }
                        break;
                    case 9994:
                        draft.setRespUsers(selectedList);
                        break;
                }

                // notifyDataSetChanged is enough here because the adapter was built with the draft
                // and reads the new lists from it; no rows are added or removed.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }

    }

    /**
     * Adds each path from "outputList" as an attachment while the draft's effort plus the file's
     * size stays within the definition's max effort. Example: with max 10 and effort 7, files of
     * size 2 and 3 give effort 9 after the first; the second would reach 12, so a toast is shown
     * and the loop stops, skipping any later files too.
     */
    private void handleAttachmentResult(Intent data) {

        ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("outputList");
        if (list != null && list.size() > 0) {
            List<AttachmentModel> attachmentModelList = draft.getAttachments();
            if (attachmentModelList == null) {
                attachmentModelList = new ArrayList<AttachmentModel>();
            }
            for (String imagePath : list) {

                AttachmentModel attachment = new AttachmentModel(imagePath);
                double effort2Add = attachment.getSize();

                // The effort check comes before the duplicate check, so a duplicate that would
                // overflow the budget still stops the loop.
                if ((draft.getEffort() + effort2Add) <= definition.getMaxEffort()) {
                    // Duplicates are detected with AttachmentModel equality; a duplicate is
                    // neither added nor counted toward effort.
                    if (!attachmentModelList.contains(attachment)) {
                        draft.setEffort(draft.getEffort() + effort2Add);
                        attachmentModelList.add(attachment);
                    }
                } else {
                    AppUtils.showToastMessage(context, context.getString(R.string.MAX_ATTACH_IGNORE_MSG));
                    break;
                }
            }
            // The list is written back even when it was newly created, so a draft that had no
            // attachments gets a list here.
            draft.setAttachments(attachmentModelList);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Keeps only the entries flagged selected as the draft's responsible users. A null or empty
     * list leaves the draft's users unchanged. The UNIT fetch runs in every case, and its
     * callbacks call refreshView, so the first redraw in the edit modes waits for that fetch.
     */
    private void handleUnitSelection(List<RSPNameValuePair> selectedList) {
        List<RSPNameValuePair> selList = new ArrayList<>();
        if (selectedList != null && selectedList.size() > 0) {
            for (int idx = 0; idx < selectedList.size(); idx++) {
                if (selectedList.get(idx).getIsSelected()) {
                    selList.add(selectedList.get(idx));
                }
            }
            draft.setRespUsers(selList);
        }
        fetchEntities("UNIT");

    }

    /**
     * Requests the definition for the project type. Mode is "E" when editMode is set, otherwise
     * "CE" when copyEditMode is set, otherwise "A"; for example, the three-argument init gives
     * "CE". The execution level falls back to the session's max org level when the project type
     * has none. The loading dialog shown here is hidden on both response and failure.
     */
    private void fetchWorkDefinition() {
        LoadingDialogManager.INSTANCE.showLoading(context);
        ZenvaNiaApi bridge = ServiceFactory.INSTANCE.createServiceForUrl(context, ZenvaNiaApi.class, baseUrl);
        Map<String, String> params = new HashMap<String, String>();
        params.put("strWrkType", projectType.getPType());
        String mode = !TextUtils.isEmpty(editMode) ? "E" :
                !TextUtils.isEmpty(copyEditMode) ? "CE" : "A";

        params.put("mode", mode);
        params.put("strWrkId", !TextUtils.isEmpty(workId) ? workId : "");
        params.put("execLvl", !TextUtils.isEmpty(projectType.getSelectedExeLvl()) ? projectType.getSelectedExeLvl() : UserSession.getInstance().getMaxOrgLevel());
        params.put("authToken", UserSession.getInstance().getAuthToken());
        // The auth token goes both as the call's first argument and inside the params map.
        Call<String> call = bridge.fetchDefinition(UserSession.getInstance().getAuthToken(), params);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> resp) {

                // Hidden before parsing, so a parse error still leaves no dialog on screen. An
                // empty body then does nothing further.
                LoadingDialogManager.INSTANCE.hideLoading(context);
                try {
                    String stringResp = resp.body();

                    if (!TextUtils.isEmpty(stringResp)) {
                        JSONObject json = new JSONObject(stringResp);
                        // Only messageCode SUCCESS continues. A non-empty message is shown as a
                        // toast, and any other reply, like any parse error, falls to the generic
                        // error in the catch.
                        if (json.has("messageCode") && "SUCCESS".equals(json.getString("messageCode"))) {
                            JSONObject jsonObj = json.getJSONObject("data");
                            if (jsonObj == null)
                                throw new Exception();

                            // The key is read exactly as spelled; optString gives an empty string
                            // when the key is absent.
                            String jsonDefinition = jsonObj.optString("defination");
                            definition = new Gson().fromJson(jsonDefinition, WorkDefinition.class);

                            // Published to ZenvaNiaFactory as well, so code outside this helper
                            // can read the same definition object.
                            ZenvaNiaFactory.getInstance().setDefinition(definition);
                            // Dates are parsed with the definition's own pattern in the default
                            // locale. A ParseException jumps to the catch, shows the generic error
                            // and skips the refresh below.
                            if (!TextUtils.isEmpty(definition.getStartDate()) && !TextUtils.isEmpty(definition.getDateFormat())) {
                              Date sd = new SimpleDateFormat(definition.getDateFormat(), Locale.getDefault()).parse(definition.getStartDate());
                              draft.setStartDate(sd);
                            }

                            if (!TextUtils.isEmpty(definition.getEndDate()) && !TextUtils.isEmpty(definition.getDateFormat())) {
                             Date newdate = new SimpleDateFormat(definition.getDateFormat(), Locale.getDefault()).parse(definition.getEndDate());
                              draft.setEndDate(newdate);
                            }
                            // The edit modes first take the definition's selected responsible
                            // users and fetch the saved units; add mode redraws straight away.
                            if ("E".equalsIgnoreCase(editMode) || "CE".equalsIgnoreCase(copyEditMode)) {
                                handleUnitSelection(definition.getRespUsers());
                            } else {
                                refreshView();
                            }


                        } else if (json.has("message") && !TextUtils.isEmpty(json.getString("message"))) {
                            showMessage(json.getString("message"));
                        } else {
                            throw new Exception();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorMessage();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                LoadingDialogManager.INSTANCE.hideLoading(context);
                showErrorMessage();

            }

        });


    }

    /**
     * Takes only the first path returned by the document browser and ignores an empty result. The
     * file is added if its size fits in the remaining effort budget; otherwise a toast is shown
     * and the list stays as it was. The adapter is notified either way.
     */
    private void handleDocumentResult(Intent data) {

        List<String> selectedPathList = DocumentBrowserActivity.getAllowedExtensions(data);
        String path = AppUtils.isNullOrEmptyList(selectedPathList) ? null : selectedPathList.get(0);
        if (path == null || path.isEmpty()) {
            return;
        }

        List<AttachmentModel> attachmentModelList = draft.getAttachments();
        if (attachmentModelList == null) {
            attachmentModelList = new ArrayList<AttachmentModel>();
        }
        AttachmentModel attachment = new AttachmentModel(path);
        double effort = attachment.getSize();
        if ((draft.getEffort() + effort) <= definition.getMaxEffort()) {
            draft.setEffort(draft.getEffort() + effort);
            attachmentModelList.add(attachment);
        } else {
            AppUtils.showToastMessage(context, context.getString(R.string.MAX_ATTACH_IGNORE_MSG));
        }
        draft.setAttachments(attachmentModelList);
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * "FREQ" titles the screen with the current frequency's name; any other mode uses the
     * definition's title. The result comes back with code 9999, which has no case in
     * handleActivityResult, so an OK result there only triggers the adapter refresh.
     */
    private void openFrequencyOptions(String mode) {

        Intent intent = new Intent(context, AdHocFrequencyOptionsActivity.class);
        String title = "FREQ".equals(mode) ? draft.getReleaseFrequency().getName() : definition.getTitle();
        intent.putExtra("TITLE", title);
        intent.putExtra("TYPE", mode);
        listener.launch(intent, 9999);

    }

    /**
     * Runs only when profDepts is non-empty, so both builders hold at least one id and the
     * trailing-comma trim never works on an empty string. Example: values "12$$3" and "14$$5"
     * produce profId "12,14" and deptId "3,5".
     */
    private void reloadRespUsers() {

        List<RSPNameValuePair> profList = draft.getProfDepts();
        if (!AppUtils.isNullOrEmptyList(profList)) {
            try {

                LoadingDialogManager.INSTANCE.showLoading(context);
                JSONObject bodyJsObj = new JSONObject();
                StringBuilder profIds = new StringBuilder();
                StringBuilder depIds = new StringBuilder();
                // Each value holds "profileId$$departmentId"
                for (RSPNameValuePair nameValuePair : profList) {

                    String[] arr = nameValuePair.getValue().split("\\$\\$");
                    profIds.append(arr[0]);
                    profIds.append(",");
                    depIds.append(arr[1]);
                    depIds.append(",");
                }
                bodyJsObj.put("profId", profIds.substring(0, profIds.length() - 1));
                bodyJsObj.put("deptId", depIds.substring(0, depIds.length() - 1));
                bodyJsObj.put("fromStrWk", "Y");
                bodyJsObj.put("authToken", UserSession.getInstance().getAuthToken());
                // Posts the JSON body to the reloadRespUser path, using the referer URL taken from
                // AccountConfig.
                ServiceFactory.INSTANCE.sendRequestWithReferer(context, "restAPI/simpleProjCreation/reloadRespUser", new AccountConfig(context).getUrlWithSlashById(768), bodyJsObj.toString(), new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> resp) {

                        try {
                            LoadingDialogManager.INSTANCE.hideLoading(context);
                            String stringResp = resp.body();

                            if (!TextUtils.isEmpty(stringResp)) {

                                // The body is parsed as an array. Every result becomes the
                                // candidate list that the 9994 picker shows. When exactly one
                                // comes back, it is also chosen as the responsible user and the
                                // rows are rebuilt; with several, the user must pick.
                                RSPNameValuePair[] result = new Gson().fromJson(stringResp, RSPNameValuePair[].class);

                                if (result != null && result.length > 0) {
                                    draft.setSelectedAttachments(Arrays.asList(result));
                                    if (result.length == 1) {
                                        draft.setRespUsers(Arrays.asList(result));
                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshView();
                                            }
                                        });

                                    }

                                } else {
                                    // An empty array and a parse failure both end in the same
                                    // responsible-user error toast.
                                    showRespUsersError();
                                }
                            }
                        } catch (Exception e) {
                            showRespUsersError();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        LoadingDialogManager.INSTANCE.hideLoading(context);
                        showRespUsersError();

                    }


                });

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Loads the work's saved entities of the given type. On success it replaces the definition's
     * entity list with pairs whose name and value are both the returned string. On failure the
     * list is left as it was. Both outcomes redraw the form.
     */
    private void fetchEntities(String order) {
        HashMap<String, Object> reqMap = new HashMap<>();
        reqMap.put("strWrkId", workId);
        reqMap.put("entityType", order);
        EntitiesRequest request = new EntitiesRequest(context, reqMap, new TaskCallback<EntitiesResponse>() {
            @Override
            public void onSuccess(EntitiesResponse response) {

                // The work's saved entities come back by name; they are its selected entities.
                List<RSPNameValuePair> list = new ArrayList<>();
                for (String value : response.getValues()) {
                    list.add(new RSPNameValuePair(value, value, true));
                }
                definition.setEntityList(list);
                refreshView();
            }

            @Override
            public void onFail(TaskError error) {
                refreshView();
            }
        });
        request.start();

    }

    /**
     * Builds one row item per visible field, in display order, from the definition's flags and the
     * draft's current values, then installs a new adapter. Selections that change which rows exist
     * call this method; in-place edits only notify the existing adapter.
     */
    private void refreshView() {


        // In edit or copy-edit mode the draft is seeded from the definition only on the first
        // refresh, so later refreshes keep what the user picked.
        if (("E".equalsIgnoreCase(editMode) || "CE".equalsIgnoreCase(copyEditMode)) && !entitiesLoaded) {

            // Set before the seeding starts, so an exception partway through still prevents a
            // second attempt; the catch only logs, and the rows are built from whatever was
            // seeded.
            entitiesLoaded = true;
            draft.setMode(definition.getMode());
            try {

                draft.setTitle(definition.getName());
                draft.setNotes(definition.getNotes());
                // The "Y" match ignores case; any other flag value, including null, means no
                // individual assignment.
                if ("Y".equalsIgnoreCase(definition.getIndividualFlag())) {
                    draft.setIndividualAssignment(true);
                } else {
                    draft.setIndividualAssignment(false);
                }
                RSPNameValuePair nameValuePair;
                int idx = 0;
                List<RSPNameValuePair> selectedEntities = new ArrayList<>();
                // In the edit modes this list was just replaced by fetchEntities with entries all
                // marked selected, so every saved entity becomes a profile/department choice when
                // that fetch succeeded.
                while (idx < definition.getEntityList().size()) {
                    nameValuePair = definition.getEntityList().get(idx);
                    if (nameValuePair.getIsSelected()) {
                        selectedEntities.add(nameValuePair);
                    }
                    idx++;
                }

                idx = 0;
                // If several options are flagged selected, the last one wins; the frequency loop
                // below works the same way.
                while (idx < definition.getAssignmentOptions().size()) {
                    nameValuePair = definition.getAssignmentOptions().get(idx);
                    if (nameValuePair.getIsSelected()) {
                        draft.setAssignmentType(nameValuePair);
                    }
                    idx++;
                }


                draft.setProfDepts(selectedEntities);
                draft.setAttachments(definition.getAttachments());
                // Overwrites the notes set from getNotes above, so the seeded notes end up as the
                // definition's comments.
                draft.setNotes(definition.getComments());

                for (RSPNameValuePair opt : definition.getFrequencyOptions()) {
                    if (opt.getIsSelected()) {
                        draft.setReleaseFrequency(opt);
                    }

                }

            } catch (Exception e) {

                    Logger.INSTANCE.error("ZenvaNiaViewModel", e.getMessage());
            }

        }

        // Nothing is drawn until the definition exists. The loading dialog shown here is hidden
        // after the adapter is set.
        if (definition != null) {
            LoadingDialogManager.INSTANCE.showLoading(context);
            ZenvaNiaHelper.getInstance().updateDraft(context, definition, draft);
            // Read after updateDraft, so the assignment rows reflect the draft as it stands after
            // that call.
            RSPNameValuePair assignmentType = draft.getAssignmentType();

            List itemsList = new ArrayList<>();
            itemsList.add(new DividerItem(1, true, definition));
            itemsList.add(new DividerItem(0, true, definition));
            if (!AppUtils.isNullOrEmptyList(definition.getVisibilityOptions())) {

                itemsList.add(new SelectionItem(15, true, definition, context.getString(R.string.PROJECT_VISIBLE), new ZenvaNiaUnitListHelper.ActionHandler(9989)));
                // When the draft has no visibility yet, the option whose value matches the
                // definition's default (case-insensitive) is chosen. With no match it stays null
                // and no launch-date row is added.
                if (draft.getVisibility() == null) {
                    for (RSPNameValuePair nameValuePair : definition.getVisibilityOptions()) {

                        if (definition.getDefaultVisibility() != null && definition.getDefaultVisibility().equalsIgnoreCase(nameValuePair.getValue())) {
                            draft.setVisibility(nameValuePair);
                            break;
                        }
                    }
                }
                // The launch-date row appears only for visibility value "S".
                if (draft.getVisibility() != null && "S".equals(draft.getVisibility().getValue())) {
                    itemsList.add(new DateItem(2, false, definition, context.getString(R.string.LAUNCH_DATE), definition.getDateFormat(), "LD", listener));
                }
            }
            RSPNameValuePair frequency = draft.getReleaseFrequency();


            itemsList.add(new DateItem(2, true, definition, context.getString(R.string.CREATE_SWI_START_DATE), definition.getDateFormat(), "SD", listener));
            // The frequency is read before the defaulting further down. On a first pass where the
            // draft has none and the only option is "C", the end-date row is still added; the next
            // refresh leaves it out.
            if (frequency == null || !"C".equals(frequency.getValue())) {
                itemsList.add(new DateItem(2, true, definition, context.getString(R.string.CREATE_SWI_END_DATE), definition.getDateFormat(), "ED", listener));
            }
            if (definition.isShowFlagA()) {
                itemsList.add(new DividerItem(16, true, definition));
            }
            if (definition.isShowFlagB()) {
                itemsList.add(new DividerItem(17, true, definition));
            }


            if (definition.isShowRelFrequency()) {
                itemsList.add(new SelectionItem(3, true, definition, context.getString(R.string.REL_FREQ), new ZenvaNiaUnitListHelper.ActionHandler(9990)));
                // Defaulting picks the single option even if it is not flagged selected, otherwise
                // the first flagged one. If none is flagged, null is written back to the draft.
                if (frequency == null) {
                    if (definition.getFrequencyOptions() != null && !definition.getFrequencyOptions().isEmpty()) {

                        if (definition.getFrequencyOptions().size() == 1) {
                            frequency = definition.getFrequencyOptions().get(0);
                        } else {
                            for (RSPNameValuePair valuePair : definition.getFrequencyOptions()) {
                                if (valuePair.getIsSelected()) {
                                    frequency = valuePair;
                                    break;
                                }
                            }
                        }

                        draft.setReleaseFrequency(frequency);

                    }
                }
                // A "C" frequency adds two rows: one titled with the frequency name that opens the
                // FREQ options (9995), and one titled with the definition title that opens the
                // END_AFTER options (1111).
                if (frequency != null && "C".equals(frequency.getValue())) {
                    itemsList.add(new SelectionItem(10, true, definition, frequency.getName(), new ZenvaNiaUnitListHelper.ActionHandler(9995)));
                    itemsList.add(new SelectionItem(14, true, definition, definition.getTitle(), new ZenvaNiaUnitListHelper.ActionHandler(1111)));

                }

            }

            itemsList.add(new DividerItem(0, true, definition));
            if (definition.isShowPriority()) {
                itemsList.add(new PriorityItem(13, true, definition, context.getString(R.string.PRIORITY), new ActionHandler(9998)));

            }

            // The assignment-type row appears only when there is more than one option to choose
            // from.
            if (!AppUtils.isNullOrEmptyList(definition.getAssignmentOptions()) && definition.getAssignmentOptions().size() > 1) {
                itemsList.add(new SelectionItem(4, true, definition, context.getString(R.string.ASSIGNMENT), new ZenvaNiaUnitListHelper.ActionHandler(9991)));
            }

            // Its second argument is true when there is no assignment type yet or the type's value
            // is "R".
            itemsList.add(new SelectionItem(5, assignmentType == null || "R".equals(assignmentType.getValue()), definition, context.getString(R.string.SEL_ASSIGN_TO), new ZenvaNiaUnitListHelper.ActionHandler(9992)));
            // Type "U" gets the responsible-user picker (9994); every other type, including none,
            // gets the individual-user row instead.
            if (assignmentType != null && "U".equals(assignmentType.getValue())) {
                itemsList.add(new SelectionItem(9, true, definition, context.getString(R.string.RESP_USER), new ZenvaNiaUnitListHelper.ActionHandler(9994)));
            } else {
                itemsList.add(new IndividualUserItem(6, false, definition, context.getString(R.string.ASSIGN_TO_IND_USER), false));
            }
            if (definition.isShowUnits()) {
                itemsList.add(new SelectionItem(8, true, definition, context.getString(R.string.ASSIN_UNIT), new ZenvaNiaUnitListHelper.ActionHandler(9993)));
                // Selection method "S" adds the store picker. Any other method, or none, clears
                // SelectedUnits so no earlier store choice remains.
                if (draft.getUnitSelectionMethod() != null && "S".equals(draft.getUnitSelectionMethod().getValue())) {
                    itemsList.add(new SelectionItem(12, true, definition, context.getString(R.string.SEL_STORE), new ZenvaNiaUnitListHelper.ActionHandler(9997)));
                } else {
                    SelectedUnits.getInstance().clear();
                }
                // Org levels are requested again on every refresh while units are shown.
                ProjectLevelLoader.getInstance()
                        .loadOrgLevels(context, definition.getOrgLevelId(), baseUrl, projectType);
            }


            if (definition.isShowNotes()) {
                itemsList.add(new DividerItem(0, true, definition));
                itemsList.add(new SelectionItem(11, false, definition, context.getString(R.string.NOTES), new ZenvaNiaUnitListHelper.ActionHandler(9996)));
            }
            itemsList.add(new DividerItem(0, true, definition));
            if (definition.isShowAttachments()) {
                itemsList.add(new AttachmentItem(7, definition, this));

            }


            // A new adapter is created on each refresh with the same draft object, so the rows
            // read the draft's current values.
            recyclerView.setAdapter(new ZenvaNiaAdapter(itemsList, draft));
            LoadingDialogManager.INSTANCE.hideLoading(context);
        }

    }

    private void showMessage(String msg) {
        AppUtils.showToastMessage(context, msg);
    }

    private void showErrorMessage() {

        showMessage(context.getString(R.string.ART_ERROR));
    }

    /**
     * Used by every failure path of reloadRespUsers.
     */
    private void showRespUsersError() {

        AppUtils.showToastMessage(context, context.getString(R.string.ERR_RETRIVE_USER_RESP));
    }

    /**
     * init must come before this, because the fetch uses context at once and the response callback
     * uses recyclerView. setLauncher is needed before any row tap that launches an activity.
     */
    public ZenvaNiaUnitListHelper load() {
        fetchWorkDefinition();
        return this;
    }

    /**
     * Add mode: editMode and copyEditMode stay null, so the request mode is "A" and no workId is
     * sent.
     */
    public ZenvaNiaUnitListHelper init(Context context, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = context;
        return this;
    }

    /**
     * Copy-edit mode: the definition is requested for workId with mode "CE", and its saved
     * selections seed the draft.
     */
    public ZenvaNiaUnitListHelper init(Context context, RecyclerView recyclerView, String workId) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.copyEditMode = "CE";
        this.workId = workId;
        return this;
    }

    /**
     * Edit mode: editMode is always set to "E"; the editMode parameter's value is not read.
     */
    public ZenvaNiaUnitListHelper init(Context context, RecyclerView recyclerView, String workId, String editMode) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.editMode = "E";
        this.workId = workId;
        return this;
    }

    /**
     * Must be set before row taps that launch activities; ActionHandler skips launching while it
     * is null.
     */
    public ZenvaNiaUnitListHelper setLauncher(ZenvaNiaUnitListHelper.IntentLauncher launcher) {
        this.listener = launcher;
        return this;


    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results change nothing. Cases that return already notify the adapter or have
        // nothing to show. Priority and notes fall through to the notify below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9990:
                case 9991:
                case 9993:
                case 9994:
                case 9992:
                case 9989:
                    // All of these share handleSelectionResult, which stores only 9992 and 9994
                    // results and refreshes the adapter itself.
                    handleSelectionResult(requestCode, data);
                    return;
                case 9998: {
                    Bundle bundle = data.getExtras();
                    if (bundle == null || !bundle.containsKey("SELECTED_POSITION")) {
                        return;
                    }

                    // The returned position indexes the definition's priority list, the same list
                    // handed to the picker under PRIORITY_LIST.
                    int position = bundle.getInt("SELECTED_POSITION");
                    List<RSPPriority> priorities = definition.getPriorities();
                    draft.setPriority(priorities.get(position));
                    break;
                }
                case 9996: {
                    Bundle bundle = data.getExtras();
                    if (bundle == null || !bundle.containsKey("INITIAL_NOTES")) {
                        return;
                    }

                    String value = bundle.getString("INITIAL_NOTES");
                    draft.setNotes(value);
                    break;
                }
                // 66 is the code addAttachments uses for the image selectors, and 717 is the code
                // it uses for the document browser.
                case 66:
                    handleAttachmentResult(data);
                    return;
                case 717:
                    handleDocumentResult(data);
                    return;
            }
            recyclerView.getAdapter().notifyDataSetChanged();

        }
    }

    @Override
    public void onValuesSelected(int actionCode, List<RSPNameValuePair> selectedValues) {
        if (!AppUtils.isNullOrEmptyList(selectedValues)) {
            RSPNameValuePair selectedOption = selectedValues.get(0);
            switch (actionCode) {
                case 9991:
                    // A new assignment type clears the individual flag, the responsible users and
                    // the profile choices, and then rebuilds, since the set of rows depends on the
                    // type.
                    draft.setAssignmentType(selectedOption);
                    draft.setIndividualAssignment(false);
                    draft.setRespUsers(null);
                    draft.setProfDepts(null);
                    refreshView();
                    break;

                case 9993:
                    draft.setUnitSelectionMethod(selectedOption);
                    refreshView();
                    break;

                case 9990:
                    // "C" starts a fresh AdhocSelectedOption; any other value clears both the
                    // adhoc selection and the frequency option.
                    draft.setReleaseFrequency(selectedOption);
                    refreshView();
                    if ("C".equals(selectedOption.getValue())) {
                        ZenvaNiaDraft.getInstance().setAdhocSelection(new AdhocSelectedOption());
                    } else {
                        ZenvaNiaDraft.getInstance().setAdhocSelection((AdhocSelectedOption) null);
                        ZenvaNiaDraft.getInstance().setFrequencyOption((RSPNameValuePair) null);
                    }
                    break;
                case 9989:
                    draft.setVisibility(selectedOption);
                    refreshView();
                    break;
                default:
                    // Other action codes only refresh the current rows.
                    recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the URL dialog pre-filled with urlValue; context must be an AppCompatActivity to reach
     * its fragment manager.
     */
    public void openAddUrlDialog(String urlValue) {
        AddUrlDialog.Factory.newInstanceWithUrl(false, urlValue).setValidUrlListener(new AddUrlDialog.OnValidUrlListener() {
            @Override
            public void onValidUrl(String url) {
                boolean isDuplicate;
                if (!TextUtils.isEmpty(url)) {
                    try {
                        // Only used for validation; a MalformedURLException or URISyntaxException
                        // lands in the catch and shows the invalid-URL toast.
                        new URL(url).toURI();
                        List<AttachmentModel> urlViewList = draft.getAttachments();
                        if (urlViewList == null) {
                            urlViewList = new ArrayList<AttachmentModel>();
                        }
                        isDuplicate = false;

                        for (int i = 0; i < urlViewList.size(); i++) {
                            AttachmentModel item = urlViewList.get(i);
                            if (item.getName().contains(url)) {
                                AppUtils.showToastMessage(context, context.getString(R.string.DUPLICATE_URL));
                                isDuplicate = true;
                            }
                        }

                        if (!isDuplicate) {
                            // URL attachments are added without touching the effort total, so they
                            // do not use up the size budget.
                            AttachmentModel urlAtt = new AttachmentModel(url, "U");
                            urlViewList.add(urlAtt);
                        }

                        // The draft's URL is set even when the URL was a duplicate and not added
                        // to the list.
                        draft.setUrl(url);
                        draft.setAttachments(urlViewList);
                        if (recyclerView.getAdapter() != null) {
                            recyclerView.getAdapter().notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        AppUtils.showToastMessage(context, context.getString(R.string.VALID_URL));
                    }
                }

            }
        }).show(((AppCompatActivity) context).getSupportFragmentManager());
    }

    @Override
    public void showAttachments(int index) {

    }

    @Override
    public void addAttachments(int index, boolean imageFile, boolean doc, boolean url) {


        if (index == 0) {

            if (AppUtils.isNullOrEmptyList(draft.getAttachments()) || draft.getAttachments().size() < 5) {
                int remainingFiles = 5 - (AppUtils.isNullOrEmptyList(draft.getAttachments()) ? 0 : draft.getAttachments().size());
                int maxFile = remainingFiles == 1 ? 2 : 1;


                String allowedExtensions = "";
                if (definition.getFileTypes() != null && definition.getFileTypes().size() > 0) {
                    // The file-type list is turned into its string form, passed through
                    // stripQuotes, and has every space removed.
                    allowedExtensions = AppUtils.stripQuotes(definition.getFileTypes().toString()).replaceAll(" ", "");
                }
                Intent intent;
                if (url) {

                    // The size limit is the remaining effort budget truncated to a long. Example:
                    // max 10.0 and effort 7.5 give 2.
                    intent = ImageSelectorActivity.createSizeLimitedIntent(
                            (Activity) context,
                            (long) (definition.getMaxEffort() - draft.getEffort()),
                            allowedExtensions);
                } else if (doc) {
                    ArrayList<String> allowedExtensionsList = new ArrayList<>(0);
                    for (String fileType : definition.getFileTypes()) {
                        allowedExtensionsList.add(fileType.toLowerCase());
                    }

                    // The document browser returns with code 717 and returns early, so it skips
                    // the shared launch with code 66 below.
                    intent = DocumentBrowserActivity.createIntent(context, allowedExtensionsList, (long) (definition.getMaxEffort() - draft.getEffort()));

                    listener.launch(intent, 717);
                    return;
                } else {

                    intent =
                            ImageSelectorActivity.createIntent(
                                    (Activity) context, remainingFiles, maxFile, imageFile, true,
                                    false,
                                    imageFile || PreferenceStore.getInstance().getBoolean("89"),
                                    allowedExtensions
                            );
                }
                listener.launch(intent, 66);
            } else {
                AppUtils.showToastMessage(context, context.getString(R.string.MAX_ATTACH_MSG));
            }
        } else {
            openAddUrlDialog("");
        }

    }

    @Override
    public void deleteAttachments(int index, ArrayList<AttachmentModel> attachItems) {

        List<AttachmentModel> attachmentList = draft.getAttachments();
        if (AppUtils.isNullOrEmptyList(attachmentList) || attachmentList.size() <= index || AppUtils.isNullOrEmptyList(attachItems)) {
            return;
        }
        AttachmentModel model = attachItems.get(0);
        int deleteIdx = attachmentList.indexOf(model);

        if (deleteIdx != -1) {
            AttachmentModel attachmentModel = attachmentList.remove(deleteIdx);
            int attachNo = attachmentModel.getAttachmentNo();
            double effort = attachmentModel.getSize();
            draft.setEffort(draft.getEffort() - effort);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            // Attachments already stored on the server are tracked for deletion
            if (attachmentModel.isFileAlreadyExists()) {
                // Its attachment number and model are recorded in the draft so the removal can be
                // applied to the stored copy.
                draft.addAttachmentNo(attachNo);
                draft.getDeletedAttachments().add(model);
            }
        }
    }

    @Override
    public void editAttachments(int index, ArrayList<AttachmentModel> attachItems) {
        if (!AppUtils.isNullOrEmptyList(attachItems)) {
            ImageEditActivity.start(context, new LocalMedia(attachItems.get(0).getFilePath()), index,
                    231);
        }

    }

    @Override
    public void saveAttachments(int index, ArrayList<AttachmentModel> list) {

    }

    /**
     * Implemented by the host to start an activity for a result. Results must be passed back to
     * handleActivityResult with the same code for the draft to pick them up.
     */
    public interface IntentLauncher {
        void launch(Intent intent, int code);
    }

    /**
     * One instance per clickable row. Its request code picks the action on tap and is also the
     * code used for the launch or dialog it opens.
     */
    private class ActionHandler implements ItemClickListener {

        private int requestCode;

        ActionHandler(int requestCode) {
            this.requestCode = requestCode;

        }

        /**
         * Fetches the work's saved entities of the given type and shows their names in a read-only
         * ValuePreviewDialog. A failed fetch shows nothing. values is a fresh list on each call,
         * so earlier previews do not leak into it.
         */
        private void showEntityPreview(String title, String entityType) {
            List<RSPNameValuePair> values = new ArrayList<>();
            HashMap<String, Object> reqMap = new HashMap<>();
            reqMap.put("strWrkId", workId);
            reqMap.put("entityType", entityType);
            EntitiesRequest request = new EntitiesRequest(context, reqMap, new TaskCallback<EntitiesResponse>() {
                @Override
                public void onSuccess(EntitiesResponse response) {
                    List<String> names = response.getValues();
                    for (int idx = 0; idx < names.size(); idx++) {
                        RSPNameValuePair pair = new RSPNameValuePair();
                        pair.setName(names.get(idx));
                        values.add(pair);
                    }
                    ValuePreviewDialog.newInstance(title, requestCode, values)
                            .show(((AppCompatActivity) context).getSupportFragmentManager(), "ZenvaNiaViewModel");
                }

                @Override
                public void onFail(TaskError error) {
                }
            });
            request.start();
        }

        @Override
        public void onItemClick(int id) {

            // Once set in edit mode, the flag stays true until a priority or notes tap resets it.
            if ("E".equalsIgnoreCase(definition.getMode())) {
                userEdited = true;
            }

            // The info icon previews the current draft choices: profile/department choices for
            // 9992 and responsible users for 9994. Other codes would preview an empty list with an
            // empty title. No preview is shown while userEdited is true, which includes every tap
            // in edit mode.
            if (R.id.infoView == id) {
                String title = "";
                List<RSPNameValuePair> list = new ArrayList<>();

                switch (requestCode) {
                    case 9992:
                        title = context.getString(R.string.SEL_ASSIGN_PREVIEW);
                        list = draft.getProfDepts();

                        break;
                    case 9994:
                        title = context.getString(R.string.RESP_USER);
                        list = draft.getRespUsers();
                        break;
                }

                if (!userEdited) {
                    ValuePreviewDialog dialog = ValuePreviewDialog.newInstance(title, requestCode, list);
                    dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "ZenvaNiaViewModel");
                }
                return;
            }

            if (listener == null) {
                return;
            }
            // Used as-is by the responsible-user (9994) and assign-to (9992) rows; the other cases
            // replace it or return before launching.
            Intent i = new Intent(context, SelectionActivity.class);
            switch (requestCode) {
                case 1111:
                    openFrequencyOptions("END_AFTER");
                    return;
                case 9995:
                    openFrequencyOptions("FREQ");
                    return;
                case 9998:
                    // Resetting the flag lets the priority picker launch at the end even in edit
                    // mode; the notes case does the same.
                    userEdited = false;
                    i = new Intent(context, SelectEntityActivity.class);
                    i.putExtra("PRIORITY_LIST", new ArrayList<>(definition.getPriorities()));
                    i.putExtra("TITLE", context.getString(R.string.PRIORITY));
                    break;

                case 9993:
                    // In edit mode the unit row previews the saved units instead of opening the
                    // picker.
                    if (userEdited) {
                        showEntityPreview(context.getString(R.string.SEL_ASSIGN_TO), "UNIT");
                    } else {
                        // The dialog is gated on the definition's units, which supply its options.
                        if (!AppUtils.isNullOrEmptyList(definition.getUnits())) {
                            RSPNameValuePair value = draft.getUnitSelectionMethod();
                            ArrayList<RSPNameValuePair> selectedValues = new ArrayList<>();
                            if (value != null) {
                                selectedValues.add(value);
                            }
                            ValueSelectionDialog dialog = ValueSelectionDialog.newInstance(context.getString(R.string.ASSIN_UNIT), requestCode, definition.getUnits(), selectedValues);
                            dialog.setListener(ZenvaNiaUnitListHelper.this);
                            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "ZenvaNiaViewModel");
                        }
                    }
                    return;

                case 9991:
                    if (!AppUtils.isNullOrEmptyList(definition.getAssignmentOptions())) {
                        RSPNameValuePair value = draft.getAssignmentType();
                        ArrayList<RSPNameValuePair> selectedValues = new ArrayList<>();
                        if (value != null) {
                            selectedValues.add(value);
                        }

                        ValueSelectionDialog dialog = ValueSelectionDialog.newInstance(context.getString(R.string.ASSIGNMENT), requestCode, definition.getAssignmentOptions(), selectedValues);
                        dialog.setListener(ZenvaNiaUnitListHelper.this);
                        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "ZenvaNiaViewModel");
                    }
                    return;
                case 9990:
                    if (!AppUtils.isNullOrEmptyList(definition.getFrequencyOptions())) {
                        RSPNameValuePair value = draft.getReleaseFrequency();
                        ArrayList<RSPNameValuePair> selectedValues = new ArrayList<>();
                        if (value != null) {
                            selectedValues.add(value);
                        }

                        ValueSelectionDialog dialog = ValueSelectionDialog.newInstance(context.getString(R.string.REL_FREQ), requestCode, definition.getFrequencyOptions(), selectedValues);
                        dialog.setListener(ZenvaNiaUnitListHelper.this);
                        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "ZenvaNiaViewModel");
                    }
                    return;
                case 9989:

                    if (!AppUtils.isNullOrEmptyList(definition.getVisibilityOptions())) {
                        RSPNameValuePair value = draft.getVisibility();
                        ArrayList<RSPNameValuePair> selectedValues = new ArrayList<>();
                        if (value != null) {
                            selectedValues.add(value);
                        }

                        ValueSelectionDialog dialog = ValueSelectionDialog.newInstance(context.getString(R.string.PROJECT_VISIBLE), requestCode, definition.getVisibilityOptions(), selectedValues);
                        dialog.setListener(ZenvaNiaUnitListHelper.this);
                        dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "ZenvaNiaViewModel");
                    }
                    return;
                case 9994:
                    if (userEdited) {
                        showEntityPreview(context.getString(R.string.RESP_USER), "USER");

                    } else {

                        ArrayList<RSPNameValuePair> list = new ArrayList<>();

                        // Under type "U" with profiles chosen, the candidates are the users loaded
                        // by reloadRespUsers; otherwise they are the definition's responsible
                        // users. getAssignmentType is dereferenced here without a null check.
                        if ("U".equals(draft.getAssignmentType().getValue()) && !AppUtils.isNullOrEmptyList(draft.getProfDepts())) {

                            if (!AppUtils.isNullOrEmptyList(draft.getSelectedAttachments())) {
                                list.addAll(draft.getSelectedAttachments());
                            }
                        } else if (!AppUtils.isNullOrEmptyList(definition.getRespUsers())) {
                            list.addAll(definition.getRespUsers());
                        }

                        if (!AppUtils.isNullOrEmptyList(list)) {
                            // A non-empty list gets a SELECT_ALL entry at the front, which
                            // handleSelectionResult strips from the returned selection.
                            list.add(0,
                                    new RSPNameValuePair("SELECT_ALL",
                                            context.getString(R.string.SELECT_ALL), false));
                        }

                        i.putExtra("ENTITY_LIST", list);
                        List<RSPNameValuePair> selectedList = draft.getRespUsers();
                        if (selectedList != null) {
                            i.putExtra("SELECTED_ENTITY_LIST", new ArrayList<>(selectedList));
                        }

                        i.putExtra("SINGLE_MODE", false);
                        i.putExtra("TITLE", context.getString(R.string.RESP_USER));
                    }
                    break;
                case 9992:
                    if (userEdited) {
                        showEntityPreview(context.getString(R.string.SEL_ASSIGN_TO), "ASSG");
                    } else {
                        // Nothing is launched while there are no entities or no assignment type
                        // has been chosen.
                        if (!AppUtils.isNullOrEmptyList(definition.getEntityList()) && draft.getAssignmentType() != null) {
                            i.putExtra("ENTITY_LIST", new ArrayList<>(definition.getEntityList()));
                            List<RSPNameValuePair> selectedList = draft.getProfDepts();
                            if (selectedList != null) {
                                i.putExtra("SELECTED_ENTITY_LIST", new ArrayList<>(selectedList));
                            }

                            // Type "U" always allows several choices. Other types allow a single
                            // choice unless the definition is multi-select; for example, type "R"
                            // with isMultiSelect false opens in single mode.
                            boolean singleMode = "U".equals(draft.getAssignmentType().getValue()) ? false : !definition.isMultiSelect();

                            i.putExtra("SINGLE_MODE", singleMode);
                            i.putExtra("TITLE", context.getString(R.string.SEL_ASSIGN_TO));
                        } else {
                            return;
                        }
                    }
                    break;
                case 9997:
                    String title = context.getString(R.string.SEL_STORE);

                    if (userEdited) {
                        showEntityPreview(title, "UNIT");

                    } else {
                        // The store picker returns with code 9997, which has no case in
                        // handleActivityResult, so an OK result only refreshes the adapter.
                        i = new Intent(context, ZenvaNiaUnitSelectionActivity.class);
                        i.putExtra("projectType", projectType.getPType());
                    }
                    break;
                case 9996:
                    userEdited = false;
                    i = new Intent(context, CustomNotesActivity.class);
                    i.putExtra("INITIAL_NOTES", draft.getNotes());
                    break;

                default:
                    break;
            }

            // Skipped while userEdited is true, so taps that opened an edit-mode preview do not
            // also launch an editor.
            if (!userEdited) {
                listener.launch(i, requestCode);
            }
        }

    }
}
