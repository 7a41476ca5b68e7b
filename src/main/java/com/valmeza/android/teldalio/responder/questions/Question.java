/*
 * Models one form question as Gson reads it from JSON, and reads and writes its responses through
 * the key-pair DAO from DataFactory, keyed by the question id and a form trace id. Subclasses such
 * as RatingQuestion override getPoints, isValidAnswer and setEmptyResponse to handle answers that
 * span several rows. Several JSON string fields (options, questionAudio, questionLogo,
 * questionInfo, subQuestion) are parsed only when first read, and most getters cache the result in
 * a companion field. isValidAnswer fills errorList with localized messages and sets it to null on
 * success, so callers read getErrorList after validating.
 */
package com.valmeza.android.teldalio.responder.questions;

import account.settings.store.AccountConfig;
import app.log.Logger;
import app.prefs.PreferenceStore;
import app.util.codec.UrlCodec;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.RSPApplication;
import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.project.surveys.types.forms.models.FileInfo;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.utils.models.AttachmentModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Question implements Serializable {
    private static final String TAG = "Question";
    /**
     * Type codes compared against questionType; a TYPE_EXTERNAL question carries its real type in
     * questionSubType, and TYPE_FILE is also the row type that isValidAnswer counts as an
     * attachment.
     */
    public static final String TYPE_TEXT = "T", TYPE_DATE = "D", TYPE_TOTALS = "A", TYPE_RATINGS = "R", TYPE_PICK_ONE = "O", TYPE_PICK_MANY = "M", TYPE_YES_NO = "Y",
            TYPE_NUMERIC = "N", TYPE_LABEL = "L", TYPE_EXTERNAL = "E", TYPE_SECTION = "SEC", TYPE_VIOLATION_FORMULA = "VIOF",
            TYPE_FILE = "F", TYPE_LINK_FORM = "FORM", TYPE_ADVANCED = "V", TYPE_MATRIX = "X", TYPE_GAUGE = "G";
    public static final String CHOICE_DECISION_VALUE = "on";
    @SerializedName("questionType")
    protected String questionType = "";
    @SerializedName("questionSubType")
    protected String questionSubType;

    @SerializedName("answer")
    protected String answer;

    /**
     * Either JSON name fills this field; Gson builds the object through the implicit no-arg
     * constructor, so the "N" default stays when neither key is present.
     */
    @SerializedName(value = "attachAllowed", alternate = {"allowAttachment"})
    private String attachmentFlag = "N";

    @SerializedName("attachCount")
    private int attachCount;

    /**
     * The JSON key is spelled "ceationTime" and must match the incoming data exactly for this
     * field to be filled.
     */
    @SerializedName("ceationTime")
    private String ceationTime;

    @SerializedName("commentFlag")
    protected String commentFlag;

    @SerializedName("createdBy")
    protected String createdBy;

    @SerializedName("domainId")
    protected String domainId;

    @SerializedName("isMandatory")
    protected String isMandatory;

    @SerializedName("isReadOnly")
    protected String isReadOnly;

    @SerializedName("modelId")
    protected String modelId;

    @SerializedName("optionList")
    protected ArrayList<Option> optionList;

    @SerializedName("options")
    protected String options;

    @SerializedName("qnInfoMsg")
    protected String qnInfoMsg;

    @SerializedName("sequenceNo")
    private int sequenceNo;

    @SerializedName("footNotesText")
    private String footNotesText;

    @SerializedName("targetPoints")
    private double targetPoints;

    @SerializedName("questionText")
    private String questionText;

    @SerializedName("questionId")
    private int questionId;

    @SerializedName("commentChars")
    protected String commentChars;

    @SerializedName("status")
    protected String status;

    //this represent whether
    //the question has currently some error or not
    @SerializedName("errorList")
    protected ArrayList<String> errorList;

    @SerializedName("totalPoints")
    private float totalPoints;

    //marks whether attachments have been added
    @SerializedName("attachmentAdded")
    private String attachmentAdded;

    @SerializedName("questionAudio")
    private String questionAudio;

    @SerializedName("questionLogo")
    private String questionLogo;

    @SerializedName("questionInfo")
    private String questionInfo;

    @SerializedName("groupId")
    private String groupId;

    @SerializedName(value = "hasAnnotation")
    private String hasAnnotation;

    @SerializedName("enableAnnotationAction")
    private boolean enableAnnotationAction;
    @SerializedName("externalFlag")
    private String externalFlag;

    @SerializedName("layout")
    String layout;

    @SerializedName("subQuestion")
    String subQuestion;
    @SerializedName("subQuestionText")
    String subQuestionText;


    @SerializedName("attachments")
    private ArrayList<AttachmentModel> attachments;

    @SerializedName("allowedFileTypes")
    private String allowedFileTypes;

    @SerializedName("attachMandatory")
    String attachMandatory = "N";

    @SerializedName("showPrevResponse")
    private String showPrevResponse;


    @SerializedName(value = "linkAllowed")
    private String linkAllowed = "N";


    @SerializedName(value = "violationAllowed")
    private boolean violationAllowed;


    @SerializedName(value = "showQnRespAnnotation")
    private boolean showQnRespAnnotation;

    @SerializedName("prevResponses")
    public String prevResponses;

    /**
     * Being transient keeps the listener out of Java serialization and out of Gson, so it is null
     * after deserialization until set again.
     */
    @SerializedName("answerChangeListener")
    private transient FormManager.AnswerChangeListener answerChangeListener;

    /**
     * The four fields that follow are caches filled by getQueInfo, getQueAudio and getQuePic from
     * the raw JSON strings questionInfo, questionAudio and questionLogo.
     */
    @SerializedName("queInfo")
    private FileInfo queInfo;
    @SerializedName("queInfoList")
    private ArrayList<FileInfo> queInfoList;
    @SerializedName("queAudio")
    private FileInfo queAudio;
    @SerializedName("quePic")
    private FileInfo quePic;
    @SerializedName(value = "defaultValue")
    private String defaultValue;

    @SerializedName(value = "defaultValueKey")
    private String defaultValueKey;

    public void setAttachmentAddedFlag() {
        this.attachmentAdded = "Y";
    }

    public void removeAttachmentAddedFlag() {
        this.attachmentAdded = "";
    }

    /**
     * Keeps attachmentAdded in step with the list: "Y" when it holds items, "" when it is null or
     * empty.
     */
    public void setAttachments(ArrayList<AttachmentModel> attachments) {
        this.attachments = attachments;
        if (!AppUtils.isNullOrEmptyList(this.attachments))
            setAttachmentAddedFlag();
        else removeAttachmentAddedFlag();
    }


    /**
     * Rendering code that asks for the type gets the inner subtype of an external question, so it
     * is handled like that type; getActualQuestionType gives the stored code.
     */
    public String getQuestionType() {
        //this is to return
        //the subtype for the external question;
        if (TYPE_EXTERNAL.equals(questionType)) {
            return questionSubType;
        } else
            return questionType;
    }

    //will return the orignal type of the queston
    public String getActualQuestionType() {
        return questionType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Question)) {
            return false;
        }
        Question that = (Question) obj;
        // Identity rests on questionId alone, and hashCode returns the same id, so two objects
        // with one id count as one entry in sets and maps whatever their text or answers.
        return this.questionId == that.questionId;
    }

    @Override
    public int hashCode() {
        return questionId;
    }

    /**
     * Looks only at the first stored response row and awards the full totalPoints when both its
     * key and value are non-empty. For example, a first row with key "opt1", value "Yes" and
     * totalPoints 5 gives 5. The same row with an empty value gives 0, and no rows also gives 0.
     */
    public float getPoints(Context context, String formTraceId) {
        List<KeyPair> keyPairList = DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(questionId), formTraceId);
        if (!AppUtils.isNullOrEmptyList(keyPairList)) {
            KeyPair keyPair = keyPairList.get(0);
            boolean isValid = !TextUtils.isEmpty(keyPair.getValue()) && !TextUtils.isEmpty(keyPair.getKey());
            return isValid ? totalPoints : 0;
        } else return 0;
    }

    public float getTotalPoints() {
        return totalPoints;
    }

    public String getAllowedFileTypes() {
        // When the question sets no file types, the value comes from the app-wide PreferenceStore
        // instead.
        if (!TextUtils.isEmpty(allowedFileTypes))
            return allowedFileTypes;
        else return PreferenceStore.getInstance().getString("146");
    }

    public String getStatus() {
        return status;
    }

    public int getAttachCount() {
        return attachCount;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public boolean isMandatory() {
        // Only an exact "Y" counts, so "y" is not mandatory, unlike isShowPrevResponse, which
        // ignores case.
        return "Y".equals(isMandatory);
    }

    public String getQuestionSubType() {
        // For an external matrix question the layout field is reported as the subtype;
        // getQuestionSubTypeOrignal still gives the stored value.
        if (TYPE_EXTERNAL.equalsIgnoreCase(questionType) && TYPE_MATRIX.equalsIgnoreCase(questionSubType)) {
            return layout;
        }
        return questionSubType;
    }

    public String getQuestionSubTypeOrignal(){
        return questionSubType;
    }

    public String getOptions() {
        return options;
    }

    public ArrayList<Option> getOptionList(Context context) {
        // Parsed from the options JSON once and cached; stays null when both are absent, and a
        // later change to options is not seen once the list is cached.
        if (optionList == null && !TextUtils.isEmpty(options)) {
            Gson gson = AppUtils.createGson();
            optionList = gson.fromJson(options, new TypeToken<ArrayList<Option>>() {
            }.getType());
        }
        return optionList;
    }

    /**
     * Stores a placeholder row carrying only the form trace id, question id and temp key, with no
     * key or value, so getPoints on it yields 0.
     */
    public void setEmptyResponse(Context context, String formTraceId) {
        List<KeyPair> keyPairList = new ArrayList<>(1);
        KeyPair keyPair = new KeyPair();
        keyPair.setFormTraceId(formTraceId);
        keyPair.setQId(String.valueOf(questionId));
        keyPair.setTempKey(String.valueOf(questionId));
        keyPairList.add(keyPair);
        DataFactory.getInstance().keyPairDao().insertAll(keyPairList);
    }

    public boolean isValidAnswer(Context context, String formTraceId) {
        // Basic Validation
        errorList = new ArrayList<>();

        // The mandatory-attachment rule is met only by at least one stored attachment row of type
        // TYPE_FILE. No rows at all, or rows of other types only, both add the same message.
        if ("Y".equals(attachMandatory)) {
            List<KeyPair> keyPairList = DataFactory.getInstance().keyPairDao().getQuestionAttachments(formTraceId, String.valueOf(questionId));
            if (keyPairList == null || keyPairList.size() < 1) {
                errorList.add(context.getString(R.string.ATTACH_MANDATORY));
            } else {
                int count = 0;
                for (int i = 0; i < keyPairList.size(); i++) {
                    if (TYPE_FILE.equals(keyPairList.get(i).getType())) {
                        count++;
                    }
                }
                if (count < 1) {
                    errorList.add(context.getString(R.string.ATTACH_MANDATORY));
                }
            }
        }

        // Comments longer than 1000 characters fail; getComment runs a DAO query on each of its
        // two calls here.
        if (!TextUtils.isEmpty(getComment(formTraceId)) && getComment(formTraceId).length() > 1000) {
            errorList.add(context.getString(R.string.ERR_CHAR_LIMIT));
        }
        if (errorList.size() > 0) {
            return false;
        }
        // Success leaves errorList null rather than empty, which is why subclasses recreate it
        // before adding their own errors.
        errorList = null;
        return true;
    }

    public String getAnswerString() {
        return answer;
    }

    public String getComment(String formTraceId) {
        return DataFactory.getInstance().keyPairDao().getQuestionComments(formTraceId, String.valueOf(questionId));
    }

    public String getPrevResponses() {
        return prevResponses;
    }

    public synchronized <T> void updateAnswer(boolean clear, T list) {
    }


    public void setAnswerChangeListener(FormManager.AnswerChangeListener answerChangeListener) {
        this.answerChangeListener = answerChangeListener;
    }

    public FormManager.AnswerChangeListener getAnswerChangeListener() {
        return answerChangeListener;
    }

    public String getQnInfoMsg() {
        return qnInfoMsg;
    }

    public int getSequenceNo() {
        return sequenceNo;
    }

    public String getModelId() {
        return modelId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public String getQuestionTextPlain() {
        return questionTextPlain;
    }

    @SerializedName(value = "questionTextPlain")
    private String questionTextPlain;

    public String getFootNotesText() {
        return footNotesText;
    }

    public String getHasAnnotation() {
        return hasAnnotation;
    }

    public boolean isEnableAnnotationAction() {
        return enableAnnotationAction;
    }

    public String getCommentFlag() {
        return commentFlag;
    }

    public String getCommentChars() {
        return commentChars;
    }

    /**
     * Boxes a plain boolean comparison, so the result is never null.
     */
    public Boolean isExternalTypeQuestion() {
        return TYPE_EXTERNAL.equals(questionType);
    }

    public void setExternalFlag(String externalFlag) {
        this.externalFlag = externalFlag;
    }

    public void setFootNotesText(String footNotesText) {
        this.footNotesText = footNotesText;
    }

    public void setHasAnnotation(String hasAnnotation) {
        this.hasAnnotation = hasAnnotation;
    }

    public void setEnableAnnotationAction(boolean enableAnnotationAction) {
        this.enableAnnotationAction = enableAnnotationAction;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setQuestionSubType(String questionSubType) {
        this.questionSubType = questionSubType;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setSequenceNo(int sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public void setQnInfoMsg(String qnInfoMsg) {
        this.qnInfoMsg = qnInfoMsg;
    }

    public String getExternalFlag() {
        return externalFlag;
    }

    public String getIsMandatory() {
        return isMandatory;
    }

    public String getIsReadOnly() {
        return isReadOnly;
    }

    public String getCeationTime() {
        return ceationTime;
    }

    public String getDomainId() {
        return domainId;
    }

    public ArrayList<String> getErrorList() {
        return errorList;
    }

    public int getQuestionId() {
        return questionId;
    }

    public double getTargetPoints() {
        return targetPoints;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getQuestionAudio() {
        return questionAudio;
    }

    public String getQuestionLogo() {
        return questionLogo;
    }

    public String getQuestionInfo() {
        return questionInfo;
    }

    public FileInfo getQueAudio() {
        // Parsed from the questionAudio JSON with a new Gson on first call and cached; stays null
        // when no JSON is present. getQuePic works the same way on questionLogo.
        if (queAudio == null && !TextUtils.isEmpty(questionAudio)) {
            queAudio = new Gson().fromJson(questionAudio, new TypeToken<FileInfo>() {
            }.getType());
        }
        return queAudio;
    }

    public FileInfo getQuePic() {
        if (quePic == null && !TextUtils.isEmpty(questionLogo)) {
            quePic = new Gson().fromJson(questionLogo, new TypeToken<FileInfo>() {
            }.getType());
        }
        return quePic;
    }

    public ArrayList<FileInfo> getQueInfo() {
        // The list is rebuilt only while the cache is null or empty. Because it is created before
        // parsing, an exception partway through keeps the entries added so far, and that non-empty
        // list is then returned as is on later calls. A failure on the first entry leaves it
        // empty, so the next call parses again.
        if (AppUtils.isNullOrEmptyList(queInfoList) && !TextUtils.isEmpty(questionInfo)) {
            try {
                queInfoList = new ArrayList<>();
                JSONArray infoArray = new JSONArray(questionInfo);
                for (int i = 0; i < infoArray.length(); i++) {
                    JSONObject infoObject = (JSONObject) infoArray.get(i);
                    if (infoObject.has("type")) {
                        // queInfo serves as per-entry scratch and ends up holding the last entry
                        // built.
                        queInfo = new FileInfo();
                        // Types are matched ignoring case but stored as uppercase "L" or "U".
                        if ("L".equalsIgnoreCase(infoObject.getString("type"))) {
                            // plain link
                            queInfo.setType("L");
                            queInfo.setData(infoObject.getString("link"));
                            queInfo.setDisplayName(infoObject.optString("linkName"));
                        } else if ("U".equalsIgnoreCase(infoObject.getString("type"))) {
                            // url resolved through the server redirect service
                            queInfo.setType("U");
                            queInfo.setDisplayName(infoObject.optString("urlName"));
                            // Every field of the entry is copied in as a string parameter, and the
                            // session and question values put afterwards replace any entry keys
                            // with the same names.
                            HashMap<String, String> params = new Gson().fromJson(infoObject.toString(), new TypeToken<HashMap<String, String>>() {
                            }.getType());
                            if (params == null) {
                                params = new HashMap<>();
                            }
                            params.put("domainId", UserSession.getInstance().getDomainId());
                            params.put("authToken", UserSession.getInstance().getAuthToken());
                            params.put("type", "FORM_QUESTION_INFO");
                            params.put("modelId", getModelId());
                            params.put("questionId", String.valueOf(getQuestionId()));
                            // The final URL is the server base, then
                            // "service/redirect/redirectUrl?", then the parameters joined by
                            // UrlCodec.
                            String redirectUrl = new AccountConfig(RSPApplication.getContext()).getUrlWithSlashById(512) + "service/redirect/redirectUrl?"
                                    + UrlCodec.INSTANCE.buildQuery(params);
                            queInfo.setData(redirectUrl);
                        } else {
                            // Entries of any other type, or with no type, are deserialized
                            // directly into FileInfo.
                            queInfo = new Gson().fromJson(infoObject.toString(), FileInfo.class);
                        }
                    } else {
                        queInfo = new Gson().fromJson(infoObject.toString(), FileInfo.class);
                    }
                    queInfoList.add(queInfo);
                }
            } catch (Exception exception) {
                // Any parse failure is logged and swallowed, and the method still returns whatever
                // list it holds.
                Logger.INSTANCE.logException("getQueInfo", exception);
            }
        }
        return queInfoList;
    }


    public ArrayList<AttachmentModel> getAttachments() {
        return attachments;
    }

    public String getAttachmentFlag() {
        return attachmentFlag;
    }

    public String getLinkAllowed() {
        return linkAllowed;
    }

    public void setErrorList(ArrayList<String> errorList) {
        this.errorList = errorList;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<SubQuestion> getSubQuestionObject() {
        try {
            // Gson returns null for a null subQuestion instead of throwing, so the fallback to
            // subQuestionText is reached only when parsing subQuestion throws. The result is
            // parsed anew on every call.
            return new Gson().fromJson(getSubQuestion(), new TypeToken<ArrayList<SubQuestion>>() {
            }.getType());
        } catch (Exception exception) {
            // fall back to the sub question text
        }
        return new Gson().fromJson(getSubQuestionText(), new TypeToken<ArrayList<SubQuestion>>() {
        }.getType());
    }

    public String getSubQuestion() {
        return subQuestion;
    }

    public String getSubQuestionText() {
        return subQuestionText;
    }

    public void setSubQuestion(String subQuestion) {
        this.subQuestion = subQuestion;
    }

    public String getAttachMandatory() {
        return attachMandatory;
    }

    public boolean isShowPrevResponse() {
        // Case-insensitive, so "y" and "Y" both enable it.
        return "Y".equalsIgnoreCase(showPrevResponse);
    }

    public void setShowPrevResponse(String showPrevResponse) {
        this.showPrevResponse = showPrevResponse;
    }

    public void setViolationAllowed(Boolean violationAllowed) {
        this.violationAllowed = violationAllowed;
    }

    public Boolean getViolationAllowed() {
        return violationAllowed;
    }

    public boolean isShowQnRespAnnotation() {
        return showQnRespAnnotation;
    }

    public void setShowQnRespAnnotation(boolean showQnRespAnnotation) {
        this.showQnRespAnnotation = showQnRespAnnotation;
    }

    public void setPrevResponses(String prevResponses) {
        this.prevResponses = prevResponses;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getDefaultValueKey() {
        return defaultValueKey;
    }

    public String getLayout() {
        return layout;
    }
}
