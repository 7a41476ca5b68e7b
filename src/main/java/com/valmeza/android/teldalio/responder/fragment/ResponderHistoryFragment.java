/*
 * Shows a submitted form read-only, or previews a form model that has no submission, as one
 * scrolling list of questions grouped under section rows. newPreviewInstance packs the identifiers
 * into the arguments. onActivityCreated passes them to processExtras, which chooses preview mode
 * (model or category id) or summary mode (trace id or access key). It then fetches JSON through a
 * Retrofit FormService. QuestionDeserializer parses the reply and setUpForm flattens groups,
 * violations, signature and linked forms into a single QuestionsAdapter list. The raw reply in
 * formQueResp is written to PreferenceStore on save and parsed again on restore, so processExtras
 * can rebuild from formData instead of fetching, and a print icon owned by the host activity
 * follows page visibility.
 */
package com.valmeza.android.teldalio.responder.fragment;

import app.prefs.PreferenceStore;
import app.download.FileDownloader;
import app.log.Logger;
import app.util.AndroidUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.FormService;
import com.valmeza.android.components.activities.AttachmentPreviewActivity;
import com.valmeza.android.components.activities.GeneratePDFActivity;
import com.valmeza.android.components.activities.RflxActivity;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.FormModel;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.network.deserializers.QuestionDeserializer;
import com.valmeza.android.storepulse.project.surveys.models.ModelLinkedFormListItem;
import com.valmeza.android.storepulse.project.surveys.models.PointsModel;
import com.valmeza.android.storepulse.project.surveys.models.SurveyTab;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.adapters.QuestionsAdapter;
import com.valmeza.android.teldalio.responder.interfaces.ResponderAttachmentRequest;
import com.valmeza.android.teldalio.responder.model.FormQuestionData;
import com.valmeza.android.teldalio.responder.model.FormQuestionResponse;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.model.QuestionGroup;
import com.valmeza.android.teldalio.responder.questions.LabelQuestion;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.SectionQuestion;
import com.valmeza.android.teldalio.responder.questions.ViolationConfig;
import com.valmeza.android.utils.base.BasePagerFragment;
import com.valmeza.android.utils.models.AttachmentModel;
import com.valmeza.android.utils.views.recycler.decoration.DividerItemDecoration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pager page that also acts as a click listener; its onClick handles the ivPrint id with the same
 * two print paths as the listener attached in enablePrintOption.
 */
public class ResponderHistoryFragment extends BasePagerFragment implements View.OnClickListener {

    public static final String TAG = "ResponderHistoryFragment";
    private RecyclerView questionListView;
    private TextView tvInfoMessage;
    private TextView readOnlyText;
    /**
     * Read from FOR_FORMS and passed unchanged into the QuestionsAdapter constructor.
     */
    boolean forForms;

    /**
     * Null until processExtras runs, then never null (empty when the argument is absent); with
     * FORM_ACCESS_KEY it selects summary versus preview mode and sets the adapter's read-only
     * flag.
     */
    private String FORM_TRACE_ID;
    private String FORM_ACCESS_KEY;
    private String VIOLATION_CONFIG;
    private String tabCode;
    private String txnCategory;
    /**
     * Sent as the cluster parameter of getSummaryInfoByCluster; replaced only when the arguments
     * contain clusterChildId.
     */
    private String CLUSTER_CHILD_ID = "-1";
    /**
     * Last parsed form, set by a successful fetch or by onRestoreInstanceState; both print paths
     * read its first model entry, and a non-null value lets processExtras skip the network on
     * recreation.
     */
    private FormQuestionData formData;
    /**
     * Raw JSON of the last successful reply; onSaveInstanceState persists it only when it is
     * non-empty.
     */
    private String formQueResp;
    /**
     * Set only when the attaching context implements the listener; when null, setUpForm shows no
     * title, percentage or score header.
     */
    private ResponderFragment.ModelListener modelListener;
    private ImageView ivPrint;
    boolean retrieveTitle;

    /**
     * Returns without touching the icon until initView has found ivPrint and processExtras has set
     * FORM_TRACE_ID. The icon is hidden when the page is not visible, when the tab is a create
     * tab, when no form is loaded, or when the loaded trace id is 0; otherwise a fresh listener is
     * attached. The icon lives in the activity, so the last page to call this with true decides
     * which form it prints.
     */
    private void enablePrintOption(boolean setVisible, String tabIdentifier) {
        if (ivPrint != null && FORM_TRACE_ID != null) {
            if (!setVisible || SurveyTab.isCreateTab(tabIdentifier) || formData == null || formData.getFormTraceId() == 0) {
                ivPrint.setVisibility(View.GONE);
            } else {
                ivPrint.setVisibility(View.VISIBLE);
                ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an exact "N" builds the server PDF URL with the model's fixed
                        // display flags; any other value, null included, hands the trace id and
                        // whole form data to GeneratePDFActivity.
                        if ("N".equals(formData.getModelData().get(0).getPrintConfig().allowOverride)) {
                            try {
                                // The five display flags are gathered into one JSON object, which
                                // is URL-encoded as UTF-8 so its braces and quotes survive as a
                                // single query value.
                                JSONObject object = new JSONObject();
                                object.put("enableQnLogo", formData.getModelData().get(0).getPrintConfig().getDisplayConfig().getEnableQnLogo());
                                object.put("enableQnInfo", formData.getModelData().get(0).getPrintConfig().getDisplayConfig().getEnableQnInfo());
                                object.put("enableQnRespLinkAttach", formData.getModelData().get(0).getPrintConfig().getDisplayConfig().getEnableQnRespLinkAttach());
                                object.put("enableQnFootNotes", formData.getModelData().get(0).getPrintConfig().getDisplayConfig().getEnableQnFootNotes());
                                object.put("enableQnRespComments", formData.getModelData().get(0).getPrintConfig().getDisplayConfig().getEnableQnRespComments());
                                // %1$s is followed directly by "service/…", so the base URL must
                                // end with a slash; only displayConfig is encoded, and the other
                                // values are inserted as returned.
                                String pdfUrl = String.format("%1$sservice/util/generatePDF?domainId=%2$s&formTraceId=%3$s&langCode=%4$s&displayConfig=%5$s&viewType=%6$s&authToken=%7$s", AppUtils.getBaseUrl(context), UserSession.getInstance().getDomainId(), FORM_TRACE_ID, UserSession.getInstance().getLangCode(), URLEncoder.encode(object.toString(), "UTF-8"), formData.getModelData().get(0).getPrintConfig().viewType, UserSession.getInstance().getAuthToken());
                                // The file name is the model name with spaces turned into
                                // underscores plus the trace id, e.g. "Store Audit" with trace 42
                                // gives "Store_Audit_42.pdf".
                                FileDownloader.Companion.download(context, pdfUrl, formData.getModelData().get(0).getModelName().replace(" ", "_") + "_" + FORM_TRACE_ID + ".pdf", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Intent intent = new Intent(context, GeneratePDFActivity.class);
                            intent.putExtra("FORMTRACEID", FORM_TRACE_ID);
                            intent.putExtra("FORMDATA", formData);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    private void initView(View view) {
        // Looked up in the activity, not in this page's view, because the icon belongs to the host
        // layout shared by every page.
        ivPrint = activity.findViewById(R.id.ivPrint);
        questionListView = view.findViewById(R.id.questionList);
        tvInfoMessage = view.findViewById(R.id.tvInfoMessage);
        readOnlyText = view.findViewById(R.id.readOnlyText);

        // Always shown; processExtras later sets its text to the preview-only or read-only label.
        readOnlyText.setVisibility(View.VISIBLE);

        questionListView.setLayoutManager(new LinearLayoutManager(context));
        questionListView.setHasFixedSize(true);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, R.drawable.bg_diver);
        questionListView.addItemDecoration(dividerItemDecoration);
        // Change animations are turned off so that rebinding an item updates it in place instead
        // of cross-fading.
        RecyclerView.ItemAnimator animator = questionListView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * True only for instances built by newPreviewInstance, since each overload stores
     * PREVIEW_FROM; it chooses the Summary flags over the Model and Group flags in setUpForm.
     */
    private boolean isPreview() {
        Bundle bundle = getArguments();
        return bundle.containsKey("PREVIEW_FROM");
    }

    /**
     * The trace id is stored only when non-null, and tabCode only when non-empty. FROM_TRANSACTION
     * is stored with an empty value because only the key's presence is tested later.
     */
    public static ResponderHistoryFragment newPreviewInstance(String title, int pagerDrawable, String formId, String formTraceId, String catId, String txnCategory, boolean forForms, boolean retrieveTitle, boolean isFromTransaction, String tabCode) {
        Bundle bundle = new Bundle();
        if (formTraceId != null) {
            bundle.putString("FORM_TRACE_ID", formTraceId);
        }
        bundle.putString("MODEL_ID", formId);
        bundle.putString("CATEGORY_ID", catId);
        bundle.putString("PREVIEW_FROM", formId);
        bundle.putBoolean("FOR_FORMS", forForms);
        bundle.putBoolean("RETRIEVE_TITLE", retrieveTitle);
        bundle.putString("TXN_CATEGORY", txnCategory);
        if (isFromTransaction) {
            bundle.putString("FROM_TRANSACTION", "");
        }
        if (!TextUtils.isEmpty(tabCode) && tabCode != null) {
            bundle.putString("tabCode", tabCode);
        }
        ResponderHistoryFragment fragment = new ResponderHistoryFragment();
        fragment.setTitle(title);
        fragment.setIcon(pagerDrawable);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Preview overload with no trace id and retrieveTitle forced to false.
     */
    public static ResponderHistoryFragment newPreviewInstance(String title, int pagerDrawable, String formId, String catId, String txnCategory, boolean forForms, boolean isFromTransaction, String tabCode) {
        return newPreviewInstance(title, pagerDrawable, formId, catId, txnCategory, forForms, false, isFromTransaction, tabCode);
    }

    /**
     * Routes to the full factory with a null trace id, so the page opens in preview mode unless
     * other arguments are added.
     */
    public static ResponderHistoryFragment newPreviewInstance(String title, int pagerDrawable, String formId, String catId, String txnCategory, boolean forForms, boolean retrieveTitle, boolean isFromTransaction, String tabCode) {
        return newPreviewInstance(title, pagerDrawable, formId, null, catId, txnCategory, forForms, retrieveTitle, isFromTransaction, tabCode);
    }

    /**
     * Chooses the mode from the arguments. Example: trace id "123" sets READ_ONLY_MODE and calls
     * showSummaryInfo; no trace id or key but MODEL_ID "7" sets PREVIEW_ONLY and calls
     * showFormPreview; none of the four leaves the list as inflated. In either mode, a restored
     * formData plus a non-null savedState rebuilds locally instead.
     */
    private void processExtras(Bundle bundle, Bundle savedState) {

        if (bundle == null) {
            return;
        }

        // Defaults turn absent strings into empty ones so the TextUtils.isEmpty tests below treat
        // missing and blank alike.
        FORM_TRACE_ID = bundle.getString("FORM_TRACE_ID", "");
        FORM_ACCESS_KEY = bundle.getString("FORM_ACCESS_KEY", "");
        tabCode = bundle.getString("tabCode", "");
        VIOLATION_CONFIG = bundle.getString("VIOLATION_CONFIG", "");

        String insCode = bundle.getString("MODEL_ID");
        String catId = bundle.getString("CATEGORY_ID");

        txnCategory = bundle.getString("TXN_CATEGORY", "");
        forForms = bundle.getBoolean("FOR_FORMS", false);
        retrieveTitle = bundle.getBoolean("RETRIEVE_TITLE", false);


        // getString can still give null here if the key was stored with a null value.
        if (bundle.containsKey("clusterChildId")) {
            CLUSTER_CHILD_ID = bundle.getString("clusterChildId");
        }

        if (TextUtils.isEmpty(FORM_TRACE_ID) && TextUtils.isEmpty(FORM_ACCESS_KEY)) {
            if (!TextUtils.isEmpty(insCode) || !TextUtils.isEmpty(catId)) {
                AndroidUtils.setTextRes(readOnlyText, R.string.PREVIEW_ONLY);
                if (formData != null && savedState != null) {
                    setUpForm(formData);
                } else {
                    showFormPreview(insCode, catId);
                }
            }
        } else {
            AndroidUtils.setTextRes(readOnlyText, R.string.READ_ONLY_MODE);
            if (formData != null && savedState != null) {
                setUpForm(formData);
            } else {
                showSummaryInfo();
            }
        }

        // On a fresh start formData is still null at this point, so the icon stays hidden until
        // the summary reply calls enablePrintOption again.
        if (bundle.containsKey("FROM_TRANSACTION")) {
            enablePrintOption(true, tabCode);
        }
    }

    /**
     * Uses only the first model entry for flags, title and score, then builds the list order: each
     * group's section row followed by its questions, then violations, the violation formula row,
     * the signature and linked forms.
     */
    private void setUpForm(FormQuestionData bookmarkData) {
        PointsModel pointsModel = null;
        // Gives an empty description when there is no rating map; a map without the key yields
        // null.
        String ratingDesc = bookmarkData.getRatingData() != null ? bookmarkData.getRatingData().get("ratingDesc") : "";
        FormModel formModel = null;

        HashMap<String, PointsModel> scoreData = null;
        if (bookmarkData.getModelData() != null) {
            formModel = bookmarkData.getModelData().get(0);
            // The int cast truncates a fractional percent, e.g. 87.9 becomes 87.
            formModel.setPercentage((int) bookmarkData.getModelPercent());
            scoreData = bookmarkData.getScoreData();


            if (modelListener != null) {
                modelListener.setFormTitle(formModel);
                // An exact, case-sensitive "Y" is required here, while the group point flags below
                // accept any case.
                boolean isModelPercentageVisible = "Y".equals(isPreview() ?
                        formModel.getShowSummaryPercentage() : formModel.getShowModelPercentage());
                if (isModelPercentageVisible) {
                    modelListener.setModelPercentage(bookmarkData.getModelPercent());
                }
                boolean isModelPointsVisible = "Y".equals(isPreview() ?
                        formModel.getShowSummaryPoint() : formModel.getShowModelPoint());
                if (isModelPointsVisible && scoreData != null) {
                    // The model's score is looked up by model id in the same map that holds group
                    // scores by group id.
                    pointsModel = scoreData.get(formModel.getModelId());
                    modelListener.setModelScore(pointsModel, ratingDesc);
                }
            }
            if (retrieveTitle) {
                String title = formModel.getModelName();
                // A context that is not a RflxActivity throws ClassCastException, which is logged,
                // and the title is left unchanged.
                try {
                    ((RflxActivity) context).setTitle(title);
                } catch (Exception e) {
                    Logger.INSTANCE.logThrowable(TAG, e);
                }
            }
        }
        ArrayList<Question> questionList = bookmarkData.getQuestionList();
        ArrayList<QuestionGroup> groups = bookmarkData.getQuestionGroup();

        HashMap<String, Float> groupPercentData = bookmarkData.getGroupPercentData();
        // Both lists are required; if either is null, the no-data message replaces the list.
        if (questionList != null && groups != null) {
            ArrayList<Question> que = new ArrayList<>();
            ArrayList<Question> groupQue;

            HashMap<String, ArrayList<Question>> groupMap = new HashMap<>();
            // Numbering restarts at 1 whenever a question's group has no list yet, and label and
            // section rows take no number. Example: group A with question, label, question is
            // numbered 1, none, 2, and the first question of group B is 1 again.
            int count = bookmarkData.getQuestionStartIndex();
            for (Question qao : questionList) {
                groupQue = groupMap.get(qao.getGroupId());
                if (groupQue == null) {
                    groupQue = new ArrayList<>();
                    count = 1;
                }
                if (!(qao instanceof LabelQuestion) && !(qao instanceof SectionQuestion)) {
                    qao.setSequenceNo(count);
                    count++;
                }
                groupQue.add(qao);
                groupMap.put(qao.getGroupId(), groupQue);
            }
            // Display order follows the group list; questions whose group id is missing from it
            // never appear.
            for (int i = 0; i < groups.size(); i++) {
                QuestionGroup group = groups.get(i);
                SectionQuestion section = new SectionQuestion();
                section.setTitle(group.getGroupName());
                section.setDesc(group.getGroupDescription());
                section.setQuestionType("SEC");
                // In preview, points need both the summary and group point flags; in history, the
                // model point flag alone decides.
                boolean isShowPoint = formModel != null && (isPreview() ?
                        "Y".equalsIgnoreCase(formModel.getShowSummaryPoint()) && "Y".equalsIgnoreCase(formModel.getShowGroupPoint()) :
                        "Y".equalsIgnoreCase(formModel.getShowModelPoint()));
                section.setShowPoint(isShowPoint);
                section.setShowProgress(formModel != null && "Y".equals(isPreview() ?
                        formModel.getShowSummaryPercentage() : formModel.getShowGroupPercentage()));

                // A group with no questions makes groupQue null, and addAll throws; the exception
                // is logged, and the section row added just before stays with nothing under it.
                try {
                    if (groupPercentData != null) {
                        Float percent = groupPercentData.get(group.getGroupId());
                        if (percent != null) {
                            section.setProgress(percent);
                        }
                    }

                    if (scoreData != null) {
                        section.setPointsModel(scoreData.get(group.getGroupId()));
                    }
                    que.add(section);

                    groupQue = groupMap.get(group.getGroupId());
                    que.addAll(groupQue);
                } catch (Exception e) {
                    Logger.INSTANCE.logThrowable(TAG, e);
                }
            }
            if (!AppUtils.isNullOrEmptyList(bookmarkData.getViolationData())) {
                que.addAll(bookmarkData.getViolationData());
            }
            // The formula text becomes one synthetic row of type "VIOF" so the adapter can render
            // it like a question.
            if (!TextUtils.isEmpty(bookmarkData.getViolationFormulaText())) {
                ViolationConfig config = new ViolationConfig();
                config.setViolationFormulaAnswer(bookmarkData.getViolationFormulaText());
                config.setQuestionType("VIOF");
                que.add(config);
            }
            if (bookmarkData.getSignatureData() != null) {
                que.add(bookmarkData.getSignatureData());
            }
            // Linked forms get their own section row without progress, and each item is retyped
            // "FORM" for the adapter.
            if (!AppUtils.isNullOrEmptyList(bookmarkData.getLinkedFormList())) {
                SectionQuestion section = new SectionQuestion();
                section.setTitle(context.getString(R.string.LINKED_FORM));
                section.setQuestionType("SEC");
                section.setShowProgress(false);
                section.setHistory(false);
                que.add(section);
                for (ModelLinkedFormListItem modelLinkedFormListItem : bookmarkData.getLinkedFormList()) {
                    modelLinkedFormListItem.setQuestionType("FORM");
                    que.add(modelLinkedFormListItem);
                }
            }
            // The read-only flag is true when a trace id or access key was given, and the trace id
            // is passed as text, e.g. 0 becomes "0".
            QuestionsAdapter adapter = new QuestionsAdapter(context, que, null, forForms, true, !TextUtils.isEmpty(FORM_TRACE_ID) || !TextUtils.isEmpty(FORM_ACCESS_KEY), formModel, false, null, String.valueOf(bookmarkData.getFormTraceId()), true);
            // Routes attachment taps to attachmentRequest, which only opens a non-deleting
            // preview.
            adapter.setAttachmentRequest(attachmentRequest);
            questionListView.setAdapter(adapter);

            questionListView.setVisibility(View.VISIBLE);
            tvInfoMessage.setVisibility(View.GONE);
        } else {
            questionListView.setVisibility(View.GONE);
            tvInfoMessage.setVisibility(View.VISIBLE);
            tvInfoMessage.setText(getString(R.string.NO_DATA_MSG));
        }

    }

    /**
     * Fetches the form model by model and category id under a progress dialog; Retrofit on Android
     * delivers the callbacks on the main thread.
     */
    private void showFormPreview(String insCode, String catId) {

        FormService apiService = ServiceFactory.INSTANCE.createService(context, FormService.class);
        showProgress(getString(R.string.LOADING_TITLE));
        Call<String> previewCall = apiService.getFormPreview(UserSession.getInstance().getDomainId(), insCode, catId,
                txnCategory, UserSession.getInstance().getAuthToken(), UserSession.getInstance().getLangCode());
        previewCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A detached fragment cannot resolve strings or touch views, so the reply is
                // dropped; the progress dialog is then left as it is.
                if (!isAdded()) {
                    return;
                }
                try {
                    if (response.isSuccessful()) {
                        String questions = response.body();
                        QuestionDeserializer deserializer = new QuestionDeserializer(context);
                        FormQuestionResponse formQuestionResponse = deserializer.parseResponse(new JSONObject(questions), false, true);
                        if (formQuestionResponse != null && formQuestionResponse.getFormQuestionData() != null) {
                            // Kept so onSaveInstanceState can persist exactly what was parsed.
                            formQueResp = formQuestionResponse.getRaw();
                            formData = formQuestionResponse.getFormQuestionData();
                            setUpForm(formQuestionResponse.getFormQuestionData());
                        } else {
                            AppUtils.showToastMessage(activity, getString(R.string.ART_ERROR));
                        }
                    } else {
                        AppUtils.showToastMessage(activity, getString(R.string.ART_ERROR));
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logThrowable(TAG, e);
                    AppUtils.showToastMessage(activity, getString(R.string.ART_ERROR));
                }
                // Reached after success and after every handled error, so the dialog closes in all
                // attached cases.
                stopProgress();
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (isAdded()) {
                    stopProgress();
                    AppUtils.showToastMessage(activity, getString(R.string.ART_ERROR));
                }
            }
        });
    }


    /**
     * Fetches a submitted form's summary. The trace id takes precedence and the access key is sent
     * only without one, with the violation config and the session's org levels added to the query.
     */
    private void showSummaryInfo() {

        FormService apiService = ServiceFactory.INSTANCE.createService(context, FormService.class);
        showProgress(getString(R.string.LOADING_TITLE));
        HashMap<String, String> map = new HashMap<>(1, 1.0f);
        if (!TextUtils.isEmpty(VIOLATION_CONFIG)) {
            map.put("violationConfig", VIOLATION_CONFIG);
        }
        if (!TextUtils.isEmpty(FORM_TRACE_ID)) {
            map.put("formTraceId", FORM_TRACE_ID);
        } else if (!TextUtils.isEmpty(FORM_ACCESS_KEY)) {
            map.put("formAccessKey", FORM_ACCESS_KEY);
        }
        map.put("maxOrgLvl", UserSession.getInstance().getMaxOrgLevel());
        map.put("orgLvl", String.valueOf(UserSession.getInstance().getOrgLevel()));
        // CLUSTER_CHILD_ID is "-1" unless the arguments carried clusterChildId.
        Call<String> previewCall = apiService.getSummaryInfoByCluster(UserSession.getInstance().getDomainId(), CLUSTER_CHILD_ID, UserSession.getInstance().getAuthToken(), UserSession.getInstance().getLangCode(), map);
        previewCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (isAdded()) {
                    try {
                        if (response.isSuccessful()) {
                            String questions = response.body();
                            QuestionDeserializer deserializer = new QuestionDeserializer(context);
                            FormQuestionResponse formQuestionResponse = deserializer.parseResponse(new JSONObject(questions), false, true);
                            if (formQuestionResponse != null && formQuestionResponse.getFormQuestionData() != null) {
                                formQueResp = formQuestionResponse.getRaw();
                                formData = formQuestionResponse.getFormQuestionData();
                                setUpForm(formQuestionResponse.getFormQuestionData());
                                // The page may have been shown before its data came: the print icon follows it now.
                                enablePrintOption(getUserVisibleHint(), tabCode);
                            } else {
                                AppUtils.showToastMessage(activity, getString(R.string.ART_ERROR));
                            }
                        } else {
                            AppUtils.showToastMessage(context, getString(R.string.ART_ERROR));
                        }
                    } catch (Exception e) {
                        AppUtils.showToastMessage(activity, getString(R.string.ART_ERROR));
                    }
                    stopProgress();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                if (isAdded()) {
                    stopProgress();
                    AppUtils.showToastMessage(context, getString(R.string.ART_ERROR));
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        processExtras(getArguments(), savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        // The listener is taken from the attaching context; if that context does not implement
        // ModelListener, the field keeps its previous value.
        super.onAttach(context);
        if (context instanceof ResponderFragment.ModelListener) {
            modelListener = (ResponderFragment.ModelListener) context;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPrint:
                if ("N".equals(formData.getModelData().get(0).getPrintConfig().allowOverride)) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("enableQnLogo", formData.getModelData().get(0).getPrintConfig().getDisplayConfig().getEnableQnLogo());
                        object.put("enableQnInfo", formData.getModelData().get(0).getPrintConfig().getDisplayConfig().getEnableQnInfo());
                        object.put("enableQnRespLinkAttach", formData.getModelData().get(0).getPrintConfig().getDisplayConfig().getEnableQnRespLinkAttach());
                        object.put("enableQnFootNotes", formData.getModelData().get(0).getPrintConfig().getDisplayConfig().getEnableQnFootNotes());
                        object.put("enableQnRespComments", formData.getModelData().get(0).getPrintConfig().getDisplayConfig().getEnableQnRespComments());
                        String pdfUrl = String.format("%1$sservice/util/generatePDF?domainId=%2$s&formTraceId=%3$s&langCode=%4$s&displayConfig=%5$s&viewType=%6$s&authToken=%7$s", AppUtils.getBaseUrl(context), UserSession.getInstance().getDomainId(), FORM_TRACE_ID, UserSession.getInstance().getLangCode(), URLEncoder.encode(object.toString(), "UTF-8"), formData.getModelData().get(0).getPrintConfig().viewType, UserSession.getInstance().getAuthToken());
                        FileDownloader.Companion.download(context, pdfUrl, formData.getModelData().get(0).getModelName().replace(" ", "_") + "_" + FORM_TRACE_ID + ".pdf", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intent = new Intent(context, GeneratePDFActivity.class);
                    intent.putExtra("FORMTRACEID", FORM_TRACE_ID);
                    intent.putExtra("FORMDATA", formData);
                    context.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_responder, container, false);
        view = addIntoMainView(inflater, container, view);
        setHasOptionsMenu(true);

        initView(view);
        return view;
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);

        if (bundle.containsKey("formQueResp")) {
            formQueResp = PreferenceStore.getInstance().getString(savedResponseKey());
            if (!TextUtils.isEmpty(formQueResp)) {
                try {
                    QuestionDeserializer deserializer = new QuestionDeserializer(context);
                    FormQuestionResponse formQuestionResponse = deserializer.parseResponse(new JSONObject(formQueResp), false, true);
                    if (formQuestionResponse != null && formQuestionResponse.getFormQuestionData() != null) {
                        formData = formQuestionResponse.getFormQuestionData();
                    }
                } catch (Exception e) {
                    Logger.INSTANCE.logThrowable(TAG, e);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written before a reply has arrived, so a recreation in that window fetches
        // again.
        if (!TextUtils.isEmpty(formQueResp)) {
            // The raw response is kept in the preference store; the bundle only marks that it was saved.
            PreferenceStore.getInstance().put(savedResponseKey(), formQueResp);
            outState.putString("formQueResp", "formQueResp");
        }
    }

    /**
     * The key joins every identifying argument so pages for different forms do not overwrite each
     * other. Example: trace "42" and MODEL_ID "7" with the rest absent give "HQ101_42__7___";
     * without arguments, all instances share the bare prefix.
     */
    private String savedResponseKey() {
        Bundle args = getArguments();
        if (args == null) {
            return "HQ101";
        }
        return "HQ101_" + args.getString("FORM_TRACE_ID", "") + "_" + args.getString("FORM_ACCESS_KEY", "") + "_" + args.getString("MODEL_ID", "") + "_" + args.getString("CATEGORY_ID", "") + "_" + args.getString("TXN_CATEGORY", "") + "_" + args.getString("clusterChildId", "");
    }

    /**
     * Read-only handler: only showAttachments acts, and add, delete, edit and save do nothing.
     */
    ResponderAttachmentRequest attachmentRequest = new ResponderAttachmentRequest() {
        @Override
        public void addAttachments(int index, boolean isCommon, boolean isSfaManager, boolean readOnly) {
        }

        @Override
        public void showAttachments(int position) {
            // The position indexes the adapter's flattened list, section rows included, so it must
            // come from that adapter.
            QuestionsAdapter adapter = (QuestionsAdapter) questionListView.getAdapter();
            ArrayList<AttachmentModel> attachments = adapter.getItem(position).getAttachments();
            Intent intent = new Intent(context, AttachmentPreviewActivity.class);
            intent.putExtra("ATTACHMENTS", attachments);
            // Opens the preview with deletion disabled.
            intent.putExtra("ALLOW_DELETE", false);
            startActivityForResult(intent, 9999);
        }

        @Override
        public void deleteAttachments(int position, KeyPair attachmentModel) {
        }

        @Override
        public void editAttachments(int position, KeyPair attachmentModel) {
        }

        @Override
        public void saveAttachments(int position, ArrayList<KeyPair> images) {
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        enablePrintOption(isVisibleToUser, tabCode);
    }
}
