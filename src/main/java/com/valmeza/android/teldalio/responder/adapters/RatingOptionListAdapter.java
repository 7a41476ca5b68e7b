/*
 * Lists a rating question's options, with each row showing an option label above a horizontal list
 * of that option's choices. Every bind builds a fresh RatingOptionsAdapter for the row's option.
 * The new adapter receives the question's sub-questions, read once when this adapter is
 * constructed, along with the review and summary flags and formTraceId. It uses these to load and
 * store that option's responses.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.SubQuestion;

import java.util.ArrayList;

public class RatingOptionListAdapter extends RecyclerView.Adapter<RatingOptionListAdapter.ViewHolder> {
    Context context;
    Question question;
    private boolean isReview;
    private boolean isSummary;
    ArrayList<Option> options;
    private ArrayList<SubQuestion> subQuestions;
    private String formTraceId;

    public RatingOptionListAdapter(ArrayList<Option> options, Context context, Question question, boolean isReview, String formTraceId, boolean isSummary) {
        this.options = options;
        this.context = context;
        this.question = question;
        this.isReview = isReview;
        this.isSummary = isSummary;
        this.formTraceId = formTraceId;
        // Read once here and shared by every row's inner adapter; the question must be non-null.
        this.subQuestions = question.getSubQuestionObject();
    }

    @Override
    public int getItemCount() {
        return options.size();
    }


    @Override
    public void onBindViewHolder(RatingOptionListAdapter.ViewHolder holder, int position) {
        // Indexes options by the holder's adapter position rather than the position parameter.
        int pos = holder.getAdapterPosition();
        Option data = options.get(pos);
        holder.tvLabel.setText(data.getLabel());
        // A new inner adapter on each bind reruns its response query, so rebinding a row reloads
        // that option's saved answers.
        RatingOptionsAdapter adapter = new RatingOptionsAdapter(context, question, data, subQuestions, isReview, formTraceId, isSummary);
        holder.ratingList.setAdapter(adapter);
    }

    @Override
    public RatingOptionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatingOptionListAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ratings_option, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLabel;
        RecyclerView ratingList;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            ratingList = itemView.findViewById(R.id.ratingList);
            // The horizontal layout manager is set once per holder, while the adapter on it is
            // replaced on every bind.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            ratingList.setLayoutManager(linearLayoutManager);
        }
    }
}
