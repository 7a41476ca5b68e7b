/*
 * Lists the sub-questions of one matrix question; each row shows its numbered label above a nested
 * list of the question's options. The options are parsed once from the question's JSON and passed
 * to every nested adapter. Each row's nested adapter is chosen from the answer type: "T" text, "N"
 * numeric, "O" or "M" pick, "G" gauge. A new nested adapter is built on each bind, and the numeric
 * and pick adapters load their stored responses in their constructors.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.SubQuestion;

import java.util.ArrayList;

public class MatrixQuestionAdapter extends RecyclerView.Adapter<MatrixQuestionAdapter.ViewHolder> {


    Context context;
    Question question;
    ArrayList<SubQuestion> subQuestions;
    ArrayList<Option> options;
    FormManager.InputRequestListener externalInputRequest;
    boolean isReview;
    boolean isSummary;
    String formTraceId;


    public MatrixQuestionAdapter(Context context, Question question, FormManager.InputRequestListener externalInputRequest, boolean isReview, String formTraceId, boolean isSummary) {
        Gson gson = new Gson();
        this.context = context;
        this.externalInputRequest = externalInputRequest;
        this.question = question;
        this.isReview = isReview;
        this.isSummary = isSummary;
        this.formTraceId = formTraceId;
        // One row per sub-question; getItemCount reads this list's size.
        this.subQuestions = question.getSubQuestionObject();
        // Gson yields null for null JSON; rows then show only their label and get no nested
        // adapter.
        options = gson.fromJson(question.getOptions(), new TypeToken<ArrayList<Option>>() {
        }.getType());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.matrix_question_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return subQuestions.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        int position = holder.getAdapterPosition();
        SubQuestion subQuestion = subQuestions.get(position);
        RecyclerView.Adapter adapter = null;
        // The answer area is hidden first because holders are recycled; it is shown again only for
        // pick types in summary mode.
        holder.answerLL.setVisibility(View.GONE);
        // The string is formatted with the question's sequence number, the 1-based row number and
        // the label, so the first row gets 1.
        holder.tvQuestionText.setText(context.getString(R.string.mwconfig_subquestion_text, question.getSequenceNo(), position + 1, subQuestion.getLabel()));
        if (options != null) {
            // "V" questions take the answer type from each sub-question, others from the question's sub-type
            if (question.getQuestionType().equals("V")) {
                if ("T".equals(subQuestion.getType())) {
                    // The text adapter takes the sub-question after formTraceId, while the other
                    // adapters take it right after question.
                    adapter = new MatrixTextOptionAdapter(context, question, options, position, externalInputRequest, isReview, formTraceId, subQuestion, isSummary);
                    holder.matrixOptionList.setAdapter(adapter);
                } else if ("N".equals(subQuestion.getType())) {
                    adapter = new MatrixNumericOptionAdapter(context, question, subQuestion, options, position, externalInputRequest, isReview, formTraceId, isSummary);
                    holder.matrixOptionList.setAdapter(adapter);
                } else if ("O".equals(subQuestion.getType()) || "M".equals(subQuestion.getType())) {
                    if (isSummary) {
                        holder.answerLL.setVisibility(View.VISIBLE);
                    }
                    // The pick adapter gets no externalInputRequest.
                    adapter = new MatrixPickOptionAdapter(context, question, subQuestion, options, position, isReview, formTraceId, isSummary);
                    holder.matrixOptionList.setAdapter(adapter);
                } else if ("G".equals(subQuestion.getType())) {
                    adapter = new MatrixGaugeAdapter(context, question, subQuestion, options, position, isReview, formTraceId, isSummary);
                    holder.matrixOptionList.setAdapter(adapter);
                }
            } else {
                // Same choice as above, but the answer type comes from the question's sub-type, so
                // every row uses the same kind of adapter.
                if ("T".equals(question.getQuestionSubType())) {
                    adapter = new MatrixTextOptionAdapter(context, question, options, position, externalInputRequest, isReview, formTraceId, subQuestion, isSummary);
                    holder.matrixOptionList.setAdapter(adapter);
                } else if ("N".equals(question.getQuestionSubType())) {
                    adapter = new MatrixNumericOptionAdapter(context, question, subQuestion, options, position, externalInputRequest, isReview, formTraceId, isSummary);
                    holder.matrixOptionList.setAdapter(adapter);
                } else if ("O".equals(question.getQuestionSubType()) || "M".equals(question.getQuestionSubType())) {

                    if (isSummary) {
                        holder.answerLL.setVisibility(View.VISIBLE);
                    }
                    adapter = new MatrixPickOptionAdapter(context, question, subQuestion, options, position, isReview, formTraceId, isSummary);
                    holder.matrixOptionList.setAdapter(adapter);
                } else if ("G".equals(question.getQuestionSubType())) {
                    adapter = new MatrixGaugeAdapter(context, question, subQuestion, options, position, isReview, formTraceId, isSummary);
                    holder.matrixOptionList.setAdapter(adapter);
                }
            }
        }
    }

    /**
     * Holds the label, the nested option list and the answer area that pick types show in summary
     * mode.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvQuestionText;
        RecyclerView matrixOptionList;
        View answerLL;

        public ViewHolder(View itemView) {
            super(itemView);
            tvQuestionText = itemView.findViewById(R.id.tvQuestionText);
            answerLL = itemView.findViewById(R.id.answerLL);
            matrixOptionList = itemView.findViewById(R.id.matrixOptionList);
            // Each nested list gets its vertical layout manager once, when the holder is created.
            matrixOptionList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }
}
