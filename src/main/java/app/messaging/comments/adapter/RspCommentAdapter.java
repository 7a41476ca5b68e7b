/*
 * Binds comments into rows whose content is filled entirely by RSPCommentViewHolder.configureView,
 * given the context, the comment and the survey model. setComments swaps the list and redraws
 * every row.
 */
package app.messaging.comments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.navmessaging.RSPCommentViewHolder;
import com.valmeza.android.storepulse.model.pulse.messaging.RSPComment;
import com.valmeza.android.storepulse.project.surveys.models.SurveyModel;

import java.util.List;

public class RspCommentAdapter extends RecyclerView.Adapter<RSPCommentViewHolder> {
    private Context context;
    private List<RSPComment> comments;
    private SurveyModel survey;

    public RspCommentAdapter(Context context, List<RSPComment> comments, SurveyModel survey) {
        this.context = context;
        this.comments = comments;
        this.survey = survey;
    }

    @Override
    public RSPCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RSPCommentViewHolder(LayoutInflater.from(context).inflate(R.layout.rsp_comments_view, parent, false));
    }

    @Override
    public void onBindViewHolder(RSPCommentViewHolder holder, final int position) {
        RSPComment comment = comments.get(holder.getAdapterPosition());
        holder.configureView(context, comment, survey);
    }

    public void setComments(List<RSPComment> comments) {
        this.comments = comments;
        // No diff is computed, so the whole list is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        return comments != null ? comments.size() : 0;
    }
}
