/*
 * Shows one rating option's choices, its sub-questions, as radio rows and stores the chosen one.
 * The constructor loads this option's saved KeyPair responses by question id, option id and
 * formTraceId. In summary mode the rows narrow to the sub-questions those responses point at.
 * Binding checks the row whose key matches a response for this option. Outside review mode, a tap
 * writes the tapped key into that response, saves it through keyPairDao().insertAll and rebinds
 * every row.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.SubQuestion;

import java.util.ArrayList;

class RatingOptionsAdapter extends RecyclerView.Adapter<RatingOptionsAdapter.ViewHolder> {
    Question question;
    Option option;
    Context context;
    ArrayList<SubQuestion> subQuestions;
    private boolean isReview;
    private ArrayList<KeyPair> responseList;
    /**
     * Set only while a row is binding; the click handler ignores taps while it is true.
     */
    private boolean onBind;

    RatingOptionsAdapter(Context context, Question question, Option option, ArrayList<SubQuestion> subQuestions, boolean isReview, String formTraceId, boolean isSummary) {
        this.context = context;
        this.question = question;
        this.option = option;
        this.subQuestions = subQuestions;
        this.isReview = isReview;
        // Runs the DAO query on the constructing thread; the cast requires the DAO to return an
        // ArrayList.
        responseList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getOptionResponse(String.valueOf(question.getQuestionId()), option.id, formTraceId);
        if (isSummary) {
            getSelectedSubQuestion();
        }
    }

    /**
     * Summary filter that keeps sub-questions in response order and drops responses with no match.
     * A null responseList leaves no rows. The field is replaced, so the list passed in stays as it
     * was.
     */
    private void getSelectedSubQuestion() {
        ArrayList<SubQuestion> tmpQues = new ArrayList<>();
        if (responseList != null) {
            for (KeyPair k : responseList) {
                // The lookup relies on SubQuestion equality against a SubQuestion built from the
                // stored value.
                int pos = subQuestions.indexOf(new SubQuestion(k.getValue()));
                if (pos != -1) {
                    tmpQues.add(subQuestions.get(pos));
                }
            }
        }
        subQuestions = tmpQues;
    }

    /**
     * Updates only the first response whose option id matches this option. If none matches,
     * nothing changes, yet the whole list is still written back.
     */
    private void optionSelected(SubQuestion subQuestion) {
        for (int i = 0; i < responseList.size(); i++) {
            KeyPair keyPair = responseList.get(i);
            if (keyPair.getOptionId().equals(option.getId())) {
                keyPair.setValue(subQuestion.getKey());
                break;
            }
        }
        DataFactory.getInstance().keyPairDao().insertAll(responseList);
    }

    @Override
    public int getItemCount() {
        return subQuestions.size();
    }

    @Override
    public void onBindViewHolder(RatingOptionsAdapter.ViewHolder holder, int position) {
        // Marks binding so that clicks during setChecked are ignored by the listener.
        onBind = true;
        int pos = holder.getAdapterPosition();
        SubQuestion data = subQuestions.get(pos);
        holder.tvDesc.setText(data.getKey());
        holder.radioButton.setButtonDrawable(R.drawable.ic_radio);
        // Cleared before matching because recycled holders may still show an earlier check.
        holder.radioButton.setChecked(false);
        if (responseList != null) {
            for (int i = 0; i < responseList.size(); i++) {
                KeyPair keyPair = responseList.get(i);
                // Example: for a response {option "7", value "Good"} and option id "7", of the
                // rows "Poor" and "Good" only "Good" is checked.
                if (keyPair.getOptionId().equals(option.getId()) && keyPair.getValue().equals(data.getKey())) {
                    holder.radioButton.setChecked(true);
                    break;
                }
            }
        }
        onBind = false;
    }

    @Override
    public RatingOptionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatingOptionsAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pick_one_option, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioButton;
        TextView tvDesc;
        EditText etOtherText;

        public ViewHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            etOtherText = itemView.findViewById(R.id.etOtherText);

            // In review mode no listener is attached, so the rows cannot be changed.
            if (!isReview) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = getAdapterPosition();
                        if (!onBind && pos != RecyclerView.NO_POSITION) {
                            optionSelected(subQuestions.get(pos));
                            // Rebinds every row so the old check clears and the new one appears
                            // from the updated responseList.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
