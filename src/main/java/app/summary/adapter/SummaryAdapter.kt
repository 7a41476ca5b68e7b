/*
 * Renders a mixed list of SummaryItem objects, choosing a layout and holder class for each item
 * from its integer kind. getItemViewType reports the kind, and the RecyclerView passes it to
 * onCreateViewHolder, which inflates the matching layout into a WebItemViewHolder subtype.
 * onBindViewHolder then hands the item to that holder's bind. Kinds 0 through 21 each map to one
 * layout and holder, and any other kind falls back to the section layout. The list is read on
 * every call, so its contents and order decide what each position shows.
 */
package app.summary.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.project.summary.holder.ApprovalViewHolder
import app.project.summary.holder.AttachmentViewHolder
import app.project.summary.holder.ChangeViewHolder
import app.project.summary.holder.CommentStatusViewHolder
import app.project.summary.holder.ErrorWarningViewHolder
import app.project.summary.holder.ExecutionDetailViewHolder
import app.project.summary.holder.ExternalSurveyViewHolder
import app.project.summary.holder.FyiRolloutViewHolder
import app.project.summary.holder.GraphViewHolder
import app.project.summary.holder.MultiAssignmentHolder
import app.project.summary.holder.NotesViewHolder
import app.project.summary.holder.ProjectDetailHolder
import app.project.summary.holder.QuestionAnswerHolder
import app.project.summary.holder.ResetHistoryHolder
import app.project.summary.holder.ResourceDetailHolder
import app.project.summary.holder.RollOutHolder
import app.project.summary.holder.SectionHolder
import app.project.summary.holder.StatusSummaryHolder
import app.project.summary.holder.StoreCommentHolder
import app.project.summary.holder.SurveyQuestionViewHolder
import app.project.summary.holder.TaskDetailViewHolder
import app.project.summary.holder.TaskViewHolder
import app.project.summary.holder.WebItemViewHolder
import app.summary.item.SummaryItem
import com.valmeza.android.mywork1611.R

/**
 * Every holder shares the WebItemViewHolder base type. That is what lets one adapter return 22
 * holder classes across 23 branches and bind them all through a single bind call.
 */
class SummaryAdapter(private val summaryBaseModelList: ArrayList<SummaryItem>) :
    RecyclerView.Adapter<WebItemViewHolder>() {

    /**
     * Reads the item by holder.adapterPosition rather than the position argument, and each
     * holder's bind receives that SummaryItem and fills its own views.
     */
    override fun onBindViewHolder(holder: WebItemViewHolder, position: Int) {
        holder.bind(summaryBaseModelList.get(holder.adapterPosition))
    }

    override fun getItemCount(): Int {
        return summaryBaseModelList.size
    }

    /**
     * Each kind value is a separate view type. RecyclerView therefore keeps a separate pool of
     * recycled holders per kind and reuses a holder only for items of the same kind.
     */
    override fun getItemViewType(position: Int): Int {
        return summaryBaseModelList.get(position).kind
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WebItemViewHolder {

        // viewType is the item's kind as returned by getItemViewType
        when (viewType) {

            // Kind 0 uses project_detail_view, bound by ProjectDetailHolder. Adding a kind needs a
            // branch here with its layout and holder, and the numbers must stay in step with the
            // kind values the SummaryItem objects carry.
            0 -> {
                // Each branch inflates with attachToRoot false: the RecyclerView attaches the row,
                // and parent only lends its layout params and context.
                var view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.project_detail_view, parent, false)
                return ProjectDetailHolder(view)
            }

            1 -> {
                var view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.task_detail_view, parent, false)
                return TaskDetailViewHolder(view)
            }

            2 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.status_summary_view, parent, false)
                return StatusSummaryHolder(view)
            }

            3 -> {
                var view = LayoutInflater.from(parent.context).inflate(R.layout.notes_view, parent, false)
                return NotesViewHolder(view)
            }

            4 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.reset_history_layout, parent, false)
                return ResetHistoryHolder(view)
            }

            5 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.change_summary_layout, parent, false)
                return ChangeViewHolder(view)
            }

            6 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.approval_detail_layout, parent, false)
                return ApprovalViewHolder(view)
            }

            7 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.survey_question_layout, parent, false)
                return SurveyQuestionViewHolder(view)

            }

            8 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.comment_history_layout, parent, false)
                return CommentStatusViewHolder(view)

            }

            9 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.external_survey_layout, parent, false)
                return ExternalSurveyViewHolder(view)

            }

            10 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.information_layout, parent, false)
                return QuestionAnswerHolder(view)

            }

            11 -> {
                var view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.rollout_layout, parent, false)
                return RollOutHolder(view)

            }

            12 ->{

                var view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.execution_detail_layout , parent, false)
                return ExecutionDetailViewHolder(view)
            }

            // Kind 13 and the else branch both produce a SectionHolder on section_view.
            13 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.section_view, parent, false)
                return SectionHolder(view)
            }

            14 -> {
                var view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.summary_attachment_layout, parent, false)
                return AttachmentViewHolder(view)
            }

            // For example, an item whose kind is 15 makes getItemViewType return 15. This branch
            // then inflates pie_chart_layout into a GraphViewHolder, and bind later receives that
            // same item.
            15 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.pie_chart_layout, parent, false)
                return GraphViewHolder(view)
            }

            16 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.store_comment_layout, parent, false)
                return StoreCommentHolder(view)

            }

            17 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.resource_detail_layout, parent, false)
                return ResourceDetailHolder(view)
            }

            18 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.fyi_rollout_layout, parent, false)
                return FyiRolloutViewHolder(view)
            }

            19 -> {
                var view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.multi_assignment_detail_layout, parent, false)
                return MultiAssignmentHolder(view)
            }

            20 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.task_list_layout, parent, false)
                return TaskViewHolder(view)
            }

            // Kind 21 is the highest mapped value, using simple_text_view with
            // ErrorWarningViewHolder.
            21 -> {
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.simple_text_view, parent, false)
                return ErrorWarningViewHolder(view)
            }

            else -> {
                // Any unmapped kind, such as 22 or -1, still gets a holder instead of an
                // exception: section_view with SectionHolder, as for kind 13. Because the view
                // type differs, these holders sit in their own recycle pool, apart from real kind
                // 13 holders.
                var view =
                    LayoutInflater.from(parent.context).inflate(R.layout.section_view, parent, false)
                return SectionHolder(view)
            }

        }
    }

}
