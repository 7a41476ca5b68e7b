/*
 * Builds one row per option of a matrix sub-question, either as a read-only text answer in summary
 * mode or as a slider whose value is saved as a KeyPair. Saved responses are loaded once in the
 * constructor from keyPairDao by question id, sub-question id and form trace id. Each row is
 * matched to its response by option id or gets a new empty KeyPair. The slider's range and step
 * come from the MatrixQuestion itself, or from the SubQuestion when the question type is "C". Each
 * slider change writes the value into the row's KeyPair and inserts it through the DAO. In
 * read-only or review mode the slider cannot be moved.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.MatrixQuestion;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.SubQuestion;
import com.valmeza.android.utils.views.RSPSlider;
import com.valmeza.android.utils.views.RSPTextView;

import java.util.ArrayList;

public class MatrixGaugeAdapter extends RecyclerView.Adapter<MatrixGaugeAdapter.ViewHolder> {

    ArrayList<Option> options;
    Question question;
    Context context;
    /**
     * When true, the slider is still shown but gets no change listener and ignores touches.
     */
    private boolean isReview;
    /**
     * Decides both which layout is inflated and which views the ViewHolder looks up, so it must
     * stay the same while holders exist.
     */
    private boolean isSummary;
    private SubQuestion subQuestion;
    private int optionPosition;
    /**
     * Loaded once in the constructor and not reloaded by this class.
     */
    private ArrayList<KeyPair> responseList;
    private String formTraceId;

    MatrixGaugeAdapter(Context context, Question question, SubQuestion subQuestion, ArrayList<Option> options, int optionPosition, boolean isReview, String formTraceId, boolean isSummary) {
        this.options = options;
        this.context = context;
        this.question = question;
        this.isReview = isReview;
        this.isSummary = isSummary;
        this.subQuestion = subQuestion;
        this.optionPosition = optionPosition;
        this.formTraceId = formTraceId;
        // Responses are matched to options by option id during binding.
        this.responseList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getSubQuestionResponse(String.valueOf(question.getQuestionId()), subQuestion.getId(), formTraceId);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        int id = holder.getAdapterPosition();
        Option option = options.get(id);
        holder.tvLabel.setText(option.getLabel());
        final KeyPair mRecord;
        // A saved response takes priority. Otherwise a blank record is built here and is saved
        // only when the slider first reports a change.
        final KeyPair savedRecord = findResponse(option);
        if (savedRecord != null)
            mRecord = savedRecord;
        else {
            mRecord = new KeyPair();
            mRecord.setKey(options.get(id).getLabel());
            mRecord.setValue("");
            mRecord.setOptionId(options.get(id).getId());
            mRecord.setQId(String.valueOf(question.getQuestionId()));
            mRecord.setSubQnId(subQuestion.getId());
            mRecord.setFormTraceId(formTraceId);
        }
        if (isSummary) {
            holder.etValue.setText(String.format("%s : %s", context.getString(R.string.ANSWER), mRecord.getValue()));
        } else {
            float maxStep, minStep;
            String step;
            // Question type "C" takes its range and step from the sub-question; every other type
            // casts the question to MatrixQuestion.
            if (!question.getQuestionType().equals("C")) {
                maxStep = AppUtils.parseFloatOrZero(((MatrixQuestion) question).getStepEnd());
                minStep = AppUtils.parseFloatOrDefault(((MatrixQuestion) question).getStepStart(), 0);
                step = ((MatrixQuestion) question).getStepSize();
            } else {
                maxStep = AppUtils.parseFloatOrZero(subQuestion.getStepEnd());
                minStep = AppUtils.parseFloatOrDefault(subQuestion.getStepStart(), 0);
                step = subQuestion.getStepSize();
            }
            // The step size is parsed as an integer, with 1 given as the default.
            int frequency = AppUtils.parseIntOrDefault(step, 1);
            holder.seekBar.setMax(maxStep);
            holder.seekBar.setMin(minStep);
            holder.seekBar.setStep(frequency);
            // The thumb starts at the minimum and is moved to the saved value further down, after
            // the listener is attached.
            holder.seekBar.getThumb(0).setValue(minStep);
            holder.tvMaxStep.setText(String.valueOf(maxStep));
            holder.tvMinStep.setText(String.valueOf(minStep));
            // The listener is attached only when the question is not read-only ("Y") and not in
            // review, so otherwise nothing is ever saved from this row.
            if (!"Y".equals(question.getIsReadOnly()) && !isReview) {
                holder.seekBar.setOnThumbValueChangeListener(new RSPSlider.OnThumbValueChangeListener() {
                    @Override
                    public void onValueChanged(RSPSlider rSPSlider, RSPSlider.Thumb thumb, int thumbIndex, float value) {
                        // Snap the value down onto the step grid
                        if (value >= thumb.getMin() && (value - thumb.getOffset()) % rSPSlider.getStep() > 0) {
                            value = value - (value - thumb.getOffset()) % rSPSlider.getStep();
                        }
                        value = AppUtils.roundTo(value, 1);
                        // Each reported change is saved at once, so the DAO receives one insert
                        // per value change.
                        updateAnswer(mRecord, value);
                        holder.tvCurrentStep.setText(String.valueOf(value));
                    }
                });
            }
            // An empty stored value puts the thumb back at the minimum, which also resets a
            // recycled row.
            if (!TextUtils.isEmpty(mRecord.getValue()))
                holder.seekBar.getThumb(0).setValue(AppUtils.parseFloatOrZero(mRecord.getValue()));
            else
                holder.seekBar.getThumb(0).setValue(minStep);
            // Read-only or review mode: swallow touches so the slider cannot be moved
            (("Y".equals(question.getIsReadOnly()) || isReview) ? holder.seekBar : holder.seekBar).setOnTouchListener(("Y".equals(question.getIsReadOnly()) || isReview) ? new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            } : null);
        }
    }


    @Override
    public MatrixGaugeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (isSummary)
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_matrix_text_question, parent, false);
        else
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_matrix_gauge_question, parent, false);
        return new MatrixGaugeAdapter.ViewHolder(view);
    }

    /**
     * Ids are compared as strings, so numeric and text ids with the same digits match. The first
     * match wins, and a null list gives no match.
     */
    private KeyPair findResponse(Option option) {
        if (responseList == null)
            return null;
        String optionId = String.valueOf(option.getId());
        for (KeyPair pair : responseList) {
            if (optionId.equals(String.valueOf(pair.getOptionId())))
                return pair;
        }
        return null;
    }

    /**
     * Mutates the KeyPair held by the row's listener and inserts it.
     */
    private void updateAnswer(KeyPair mRecord, float value) {
        mRecord.setValue(String.valueOf(value));
        DataFactory.getInstance().keyPairDao().insert(mRecord);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLabel;
        RSPSlider seekBar;
        EditText etValue;
        private RSPTextView tvMaxStep;
        private RSPTextView tvMinStep;
        private RSPTextView tvCurrentStep;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            // In summary mode only tvLabel and etValue are looked up and the slider views stay
            // null; otherwise etValue stays null. Binding therefore has to follow the same
            // isSummary value.
            if (isSummary) {
                etValue = itemView.findViewById(R.id.etValue);
                // With focus and background removed, the field shows the answer as plain text.
                etValue.setFocusable(false);
                etValue.setBackground(null);
            } else {
                seekBar = itemView.findViewById(R.id.seekBar);
                tvMaxStep = itemView.findViewById(R.id.tvMaxStep);
                tvMinStep = itemView.findViewById(R.id.tvMinStep);
                tvCurrentStep = itemView.findViewById(R.id.tvCurrentStep);
            }
        }

    }

}
