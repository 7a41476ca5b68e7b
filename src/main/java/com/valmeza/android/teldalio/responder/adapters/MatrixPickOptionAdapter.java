/*
 * Shows the options of one matrix sub-question as radio buttons, or as checkboxes when the answer
 * type is "M", and records taps in stored KeyPair responses. The constructor loads the responses
 * for the question, sub-question and form trace and sorts them by option id. A tap runs
 * optionSelected, which rewrites the values of the existing responses and saves them all with
 * insertAll; every row is then redrawn. A row is checked when its option key matches a stored
 * value, ignoring case.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.SubQuestion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

class MatrixPickOptionAdapter extends RecyclerView.Adapter<MatrixPickOptionAdapter.ViewHolder> {


    Question question;
    Context context;
    private ArrayList<Option> options;
    private ArrayList<KeyPair> responseList;
    /**
     * True while a row is being bound, so a click handled during binding is ignored.
     */
    private boolean onBind;
    private boolean isReview;
    private SubQuestion subQuestion;
    private String formTraceId;
    private int optionPosition;
    private boolean isSummary;

    MatrixPickOptionAdapter(Context context, Question question, SubQuestion subQuestion, ArrayList<Option> options, int optionPosition, boolean review, String formTraceId, boolean isSummary) {
        this.options = options;
        this.context = context;
        this.question = question;
        this.isReview = review;
        this.isSummary = isSummary;
        this.subQuestion = subQuestion;
        this.formTraceId = formTraceId;
        this.optionPosition = optionPosition;
        responseList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getSubQuestionResponse(String.valueOf(question.getQuestionId()), subQuestion.getId(), formTraceId);
        // Responses are sorted by option id, compared as integers through parseIntOrMinusOne, so
        // the summary list follows that order.
        Collections.sort(responseList, new Comparator<KeyPair>() {
            @Override
            public int compare(KeyPair keyPair, KeyPair t1) {
                return Integer.compare(AppUtils.parseIntOrMinusOne(keyPair.getOptionId()), AppUtils.parseIntOrMinusOne(t1.getOptionId()));
            }
        });

        if (isSummary)
            getSelectedOption();
    }

    // Keeps only the options chosen in the stored responses, for the summary view.
    private void getSelectedOption() {
        ArrayList<Option> modifiedOptionList = new ArrayList<>();
        if (responseList != null) {
            for (KeyPair keyPair : responseList) {
                Option op = new Option(keyPair.getValue());
                int index = options.indexOf(op);
                if (index != -1)
                    modifiedOptionList.add(options.get(index));

            }
        }
        options = modifiedOptionList;
    }

    private void optionSelected(Option tag) {
        // The answer type comes from the sub-question for "V" questions and from the question's
        // sub-type otherwise.
        String questionSubType = question.getQuestionType().equals("V") ? subQuestion.getType() : question.getQuestionSubType();
        // Only KeyPairs already in responseList are changed; no new response is created here.
        for (int i = 0; i < responseList.size(); i++) {
            KeyPair keyPair = responseList.get(i);

            if (questionSubType.equals("M")) {
                // Multi-select: toggle only the tapped option, leave the others as they are
                if (keyPair.getOptionId().equals(tag.getId())) {
                    // Tapping an option whose value is already set clears it.
                    if (!tag.getKey().equals(keyPair.getValue()))
                        keyPair.setValue(tag.getKey());
                    else keyPair.setValue("");
                }
            } else {
                // Single choice: for responses with option ids 1, 2, 3 and a tap on option 2 with
                // key "B", the values become "", "B", "".
                if (keyPair.getOptionId().equals(tag.getId()))
                    keyPair.setValue(tag.getKey());
                else keyPair.setValue("");
            }
        }
        // Every response is saved, not only the ones that changed.
        DataFactory.getInstance().keyPairDao().insertAll(responseList);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pick_one_option, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        onBind = true;
        int finalPosition = holder.getAdapterPosition();
        final Option tag = options.get(finalPosition);
        holder.tvDesc.setText(tag.getLabel());
        RadioButton buttonView = holder.radioButton;
        String questionSubType = question.getQuestionType().equals("V") ? subQuestion.getType() : question.getQuestionSubType();

        if (questionSubType.equals("M"))
            buttonView.setButtonDrawable(R.drawable.mw_ic_checkbox);
        else
            buttonView.setButtonDrawable(R.drawable.ic_radio);
        // Reset first because a recycled holder may still show an earlier row's state.
        buttonView.setChecked(false);

        if (responseList != null) {
            for (int j = 0; j < responseList.size(); j++) {
                KeyPair keyPair = responseList.get(j);
                // The other-text field also gets the matching stored value.
                if (tag.getKey().equalsIgnoreCase(keyPair.getValue())) {
                    holder.etOtherText.setText(keyPair.getValue());
                    buttonView.setChecked(true);
                }
            }
        } else {
            // An option whose default is exactly "true" starts checked when there are no stored
            // responses.
            if (!TextUtils.isEmpty(tag.getDefault()) && tag.getDefault().equals("true")) {
                buttonView.setChecked(true);
                optionSelected(tag);
            } else {
                buttonView.setChecked(false);
            }
        }

        onBind = false;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;
        TextView tvDesc;
        EditText etOtherText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            tvDesc = itemView.findViewById(R.id.tvDesc);
            etOtherText = itemView.findViewById(R.id.etOtherText);
            if (!isReview) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = getAdapterPosition();
                        if (!onBind && adapterPosition != RecyclerView.NO_POSITION) {
                            optionSelected(options.get(adapterPosition));
                            // All rows are redrawn because one tap can clear the values of other
                            // rows.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }
}
