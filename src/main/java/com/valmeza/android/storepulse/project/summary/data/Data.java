/*
 * Top-level payload of a project summary, built by Gson from one JSON object whose upper-case
 * keys, plus the lower-case "table" and "showResponse", map onto the fields below. Most sections
 * are nested model types, lists of them, or string-keyed maps of them, so a single parse yields
 * the whole object graph at once. Nothing is computed here: each getter hands back the stored
 * reference, so callers share the same collections and a change made by one is seen by every other
 * holder. Implementing Serializable lets the graph travel through Java serialization, which works
 * only while every nested type is serializable too.
 */
package com.valmeza.android.storepulse.project.summary.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class Data implements Serializable {

    /**
     * Null, not an empty list, when the response omits APPROVE_SUMM; the same holds for every
     * collection and object field here, so callers must check before iterating.
     */
    @SerializedName("APPROVE_SUMM")
    private ArrayList<ApprovalSummary> approvalSummary;

    @SerializedName("BLOCK_INDEXES")
    private HashMap<String, Integer> blockIndexes;

    /**
     * Each inner list is one row of plain strings, so a column's meaning comes from its position
     * within the row rather than from a named field.
     */
    @SerializedName("CHANGES_SUMMARY")
    private ArrayList<ArrayList<String>> changesSummary;

    @SerializedName("COMMENT_COUNTS")
    private HashMap<String, ArrayList<Integer>> commentCounts;

    @SerializedName("COMMENT_STATUS_LIST")
    private ArrayList<ArrayList<String>> commentStatusList;

    @SerializedName("ERROR_AND_WARNINGS")
    private StringListSource errorAndWarning;

    @SerializedName("MP_EXEC")
    private ArrayList<ExecutionDetail> executionDetail;

    @SerializedName("EXT_QNR_LIST")
    private ArrayList<SurveyTaskTrace> externalSurvey;

    /**
     * Primitive flag, so a missing FYI key leaves it false rather than null; the same applies to
     * showResponses below.
     */
    @SerializedName("FYI")
    private boolean fyi;

    @SerializedName("GRAPH_DATA")
    private ArrayList<GraphData> graphData;

    @SerializedName("INFORMATION")
    private HashMap<String, String> information;

    @SerializedName("ISSUE_TYPES")
    private ArrayList<ArrayList<String>> issueType;

    /**
     * The only section keyed by the lower-case "table" name; each entry is a captioned table whose
     * header and rows are held by MultiAssignmentDetail.
     */
    @SerializedName("table")
    private ArrayList<MultiAssignmentDetail> multiAssignList;

    @SerializedName("NOTES_ATTACH")
    private HashMap<String, ArrayList<NotesAndAttachment>> notesAndAttachment;

    @SerializedName("PREVIEW_URL")
    private String previewUrl;

    @SerializedName("PROJ_DETAILS")
    private ProjectDetail projectDetail;

    @SerializedName("PRJ_RES_LIST")
    private ArrayList<PrjResList> projectResourceList;

    @SerializedName("PRJ_RES_SET_MODEL")
    private PrjResSetModel projectResourceModel;

    @SerializedName("RESET_HISTORY")
    private ArrayList<ResetHistory> resetHistory;

    @SerializedName("RESPONSE_URL")
    private String responseUrl;

    @SerializedName("ROLLOUT_DETAILS")
    private ArrayList<RollOutDetail> rolloutDetail;

    /**
     * A single object, while ROLLOUT_DETAILS above is a list, so the two keys carry differently
     * shaped JSON and cannot be swapped.
     */
    @SerializedName("ROLLOUT_DETAILS_FYI")
    private FyiRolloutDetail rolloutDetailFyi;

    @SerializedName("showResponse")
    private boolean showResponses;

    @SerializedName("STATUS_GRAPH_DATA")
    private ArrayList<StatusGraphData> statusGraphData;

    @SerializedName("STATUS_SUMMARY")
    private ArrayList<ArrayList<String>> statusSummary;

    @SerializedName("STORE_COMMENT_SUMMARY")
    private ArrayList<StoreCommentSummary> storeCommentSummary;

    @SerializedName("SURVEY_QUESTION")
    private HashMap<String, ArrayList<SurveyQuestion>> surveyQuestion;

    @SerializedName("TASK_DETAILS")
    private HashMap<String, TaskDetail> taskDetail;

    @SerializedName("TASK_GRAPH_DATA")
    private HashMap<String, ArrayList<GraphData>> taskGraphData;

    /**
     * Boxed Double, so a missing TOTAL gives null and unboxing it into a double would throw
     * NullPointerException.
     */
    @SerializedName("TOTAL")
    private Double total;

    /**
     * Returns the live map; entries a caller adds or removes change this Data instance.
     */
    public final HashMap<String, TaskDetail> getTaskDetail() {
        return this.taskDetail;
    }

    public final HashMap<String, ArrayList<GraphData>> getTaskGraphData() {
        return this.taskGraphData;
    }

    public final Double getTotal() {
        return this.total;
    }

    public final ArrayList<ApprovalSummary> getApprovalSummary() {
        return this.approvalSummary;
    }

    public final HashMap<String, Integer> getBlockIndexes() {
        return this.blockIndexes;
    }

    public final ArrayList<ArrayList<String>> getChangesSummary() {
        return this.changesSummary;
    }

    public final HashMap<String, ArrayList<Integer>> getCommentCounts() {
        return this.commentCounts;
    }

    public final ArrayList<ArrayList<String>> getCommentStatusList() {
        return this.commentStatusList;
    }

    public final StringListSource getErrorAndWarning() {
        return this.errorAndWarning;
    }

    public final ArrayList<ExecutionDetail> getExecutionDetail() {
        return this.executionDetail;
    }

    public final ArrayList<SurveyTaskTrace> getExternalSurvey() {
        return this.externalSurvey;
    }

    public final boolean isFyi() {
        return this.fyi;
    }

    public final ArrayList<GraphData> getGraphData() {
        return this.graphData;
    }

    public final HashMap<String, String> getInformation() {
        return this.information;
    }

    public final ArrayList<ArrayList<String>> getIssueType() {
        return this.issueType;
    }

    public final ArrayList<MultiAssignmentDetail> getMultiAssignList() {
        return this.multiAssignList;
    }

    public final HashMap<String, ArrayList<NotesAndAttachment>> getNotesAndAttachment() {
        return this.notesAndAttachment;
    }

    public final ProjectDetail getProjectDetail() {
        return this.projectDetail;
    }

    public final ArrayList<PrjResList> getProjectResourceList() {
        return this.projectResourceList;
    }

    public final PrjResSetModel getProjectResourceModel() {
        return this.projectResourceModel;
    }

    public final ArrayList<ResetHistory> getResetHistory() {
        return this.resetHistory;
    }

    public final ArrayList<RollOutDetail> getRolloutDetail() {
        return this.rolloutDetail;
    }

    public final FyiRolloutDetail getRolloutDetailFyi() {
        return this.rolloutDetailFyi;
    }

    public final boolean isShowResponses() {
        return this.showResponses;
    }

    public final ArrayList<StatusGraphData> getStatusGraphData() {
        return this.statusGraphData;
    }

    public final ArrayList<ArrayList<String>> getStatusSummary() {
        return this.statusSummary;
    }

    public final ArrayList<StoreCommentSummary> getStoreCommentSummary() {
        return this.storeCommentSummary;
    }

    public final HashMap<String, ArrayList<SurveyQuestion>> getSurveyQuestion() {
        return this.surveyQuestion;
    }

}
