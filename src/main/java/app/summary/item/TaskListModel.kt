/*
 * Carries one task's summary data, detail, graph data and init id, plus optional notes and
 * attachment, an external survey, a response flag and survey questions. Gson maps each property to
 * the JSON key in its SerializedName. The constructor seeds the four required properties, and the
 * optional ones start null until set afterwards. TaskItem copies four of these values when it is
 * built from this model.
 */
package app.summary.item

import com.google.gson.annotations.SerializedName
import com.valmeza.android.storepulse.project.summary.data.GraphData
import com.valmeza.android.storepulse.project.summary.data.NotesAndAttachment
import com.valmeza.android.storepulse.project.summary.data.SummaryData
import com.valmeza.android.storepulse.project.summary.data.SurveyQuestion
import com.valmeza.android.storepulse.project.summary.data.SurveyTaskTrace
import com.valmeza.android.storepulse.project.summary.data.TaskDetail

class TaskListModel(
    summaryData: SummaryData, taskDetail: TaskDetail,
    graphData: ArrayList<GraphData>?,
    initId: String, kind: Int
) :
    SummaryItem(summaryData, kind) {

    @SerializedName("notesAndAttachment")
    var notesAndAttachment: NotesAndAttachment? = null

    @SerializedName("externalSurvey")
    var externalSurvey: SurveyTaskTrace? = null

    @SerializedName("showResponse")
    var showResponse: Boolean? = null

    /**
     * The JSON key is singular ("surveyQuestion") while the property holds a list named
     * surveyQuestions.
     */
    @SerializedName("surveyQuestion")
    var surveyQuestions: ArrayList<SurveyQuestion>? = null

    @SerializedName("taskDetail")
    var taskDetail = taskDetail

    @SerializedName("graphData")
    var graphData = graphData

    @SerializedName("initId")
    var initId: String = initId
}
