/*
 * Shows one numeric answer row per option of a matrix sub-question, each with a text field and
 * up/down stepper buttons. The constructor loads the stored KeyPair responses from keyPairDao. In
 * summary mode it then cuts both lists down to the answered rows. Binding pairs each row with its
 * stored KeyPair, or with a new one keyed to the option, and reads min and max from the question
 * or the sub-question. verifyInput checks the value when focus changes, and setAnswer writes it
 * only when focus leaves a field that passes; rows that fail are recorded in the static
 * errorPositions set, which all instances share.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.MatrixQuestion;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.SubQuestion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Lists the numeric answer rows of one matrix sub-question. Row i pairs options[i] with the
 * stored response whose option id matches it, so both lists must be changed together.
 */
public class MatrixNumericOptionAdapter extends RecyclerView.Adapter<MatrixNumericOptionAdapter.ViewHolder> {


    Context context;
    ArrayList<Option> options;
    /**
     * Stored responses for this sub-question; in summary mode they are replaced by a list that
     * lines up index by index with options.
     */
    private ArrayList<KeyPair> responseList;
    Question question;
    private SubQuestion subQuestion;
    private String formTraceId;
    private FormManager.InputRequestListener externalInputRequest;
    /**
     * When true, no listeners are attached, the field cannot take focus and stepper clicks return
     * at once.
     */
    private boolean isReview;
    private int optionPosition;
    /**
     * When true, only answered options are listed, the stepper is hidden and the value is shown
     * after an answer label.
     */
    private boolean isSummary;


    MatrixNumericOptionAdapter(Context context, Question question, SubQuestion subQuestion, ArrayList<Option> options,
                               int optionPosition, FormManager.InputRequestListener externalInputRequest, boolean review, String formTraceId, boolean isSummary) {
        this.options = options;
        this.context = context;
        this.externalInputRequest = externalInputRequest;
        this.question = question;
        this.subQuestion = subQuestion;
        this.isReview = review;
        this.isSummary = isSummary;
        this.optionPosition = optionPosition;
        this.formTraceId = formTraceId;
        // Loads the stored responses for this question, sub-question and form trace. They are
        // matched to options by option id.
        responseList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getSubQuestionResponse(String.valueOf(question.getQuestionId()), subQuestion.getId(), formTraceId);

        // Must run after responseList is loaded, since the filter looks up each option in it.
        if (isSummary)
            getSelectedOption();

    }

    // Keeps only the options that have an answer, for the summary view.
    private void getSelectedOption() {
        // New lists are built and assigned, so the list passed in by the caller is left unchanged.
        ArrayList<Option> modifiedOptionList = new ArrayList<>();
        ArrayList<KeyPair> modifiedResponseList = new ArrayList<>();
        if (responseList != null) {
            for (int i = 0; i < options.size(); i++) {
                Option option = options.get(i);
                // The response is looked up by the option's id, so options without one are dropped.
                KeyPair keyPair = findResponse(option);
                // Empty values count as unanswered: with options A, B, C and stored values A="5",
                // B="", only A remains.
                if (keyPair != null && !TextUtils.isEmpty(keyPair.getValue())) {
                    modifiedOptionList.add(option);
                    modifiedResponseList.add(keyPair);
                }
            }
        }
        // If no responses were loaded, both lists end up empty and the adapter shows no rows.
        options = modifiedOptionList;
        responseList = modifiedResponseList;
    }

    // Returns the stored response for the given option, or null if there is none.
    private KeyPair findResponse(Option option) {
        if (responseList == null) return null;
        for (KeyPair keyPair : responseList) {
            // Responses without an option id are skipped; if two share an id, the first in list
            // order wins.
            if (keyPair.getOptionId() != null && keyPair.getOptionId().equals(option.getId()))
                return keyPair;
        }
        return null;
    }

    /**
     * Adapter positions whose last check failed. Because the set is static, every instance shares
     * it, so positions from different sub-questions land in the same set.
     */
    public static Set<Integer> errorPositions = new HashSet<>(0);


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_matrix_numeric_question, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Steps the field by 1 in the pressed button's direction and keeps the result inside min and
     * max; a null or unparsable bound leaves that side open. Example with min "2" and max "5":
     * text "4" and Up gives 5.0; "5" and Up gives 6, clamped to 5.0; "7" and either button gives
     * 5.0; "abc" gives 2.0.
     */
    private void onStepperClick(View view, ViewHolder holder) {
        if (isReview) return;
        double max;
        double min;
        boolean hasMin = true;

        try {
            max = Double.valueOf(holder.max);
        } catch (Exception e) {
            max = Double.MAX_VALUE;
        }
        try {
            min = Double.valueOf(holder.min);
        } catch (Exception e) {
            min = -Double.MAX_VALUE;
            hasMin = false;
        }

        // Focus moves to the field first because the value is saved only when the field later
        // loses focus, through the listener set in onBindViewHolder.
        holder.etValue.requestFocus();
        String oldValue = holder.etValue.getText().toString();

        // Text that isn't a number is treated as empty, which restarts the value at min, or at 0
        // when no min is set.
        try {
            Double.parseDouble(oldValue);
        } catch (Exception e) {
            oldValue = "";
        }

        double newValue = 0;


        // Out-of-range values are clamped to the nearest bound, empty ones start at the minimum, or 0 without one
        if (TextUtils.isEmpty(oldValue)) {
            newValue = hasMin ? min : 0;
        } else if (Double.parseDouble(oldValue) < min) {
            newValue = min;
        } else if (Double.parseDouble(oldValue) > max) {
            newValue = max;
        } else if (view.getId() == holder.numericStepperUp.getId()) {
            newValue = Double.parseDouble(oldValue) + 1;
            if (newValue > max) newValue = max;
        } else if (view.getId() == holder.numericStepperDown.getId()) {
            newValue = Double.parseDouble(oldValue) - 1;
            if (newValue < min) newValue = min;
        }
        // String.valueOf on a double writes a decimal form, so 3 becomes "3.0".
        holder.etValue.setText(String.valueOf(newValue));
    }


    /**
     * Holds one row's views and the raw min and max strings set during binding; the bounds stay
     * unset when neither the question nor the sub-question gives both.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvLabel;
        TextView tvError;
        EditText etValue;
        LinearLayout numericStepper;
        private ImageButton numericStepperUp;
        private ImageButton numericStepperDown;
        String max;
        String min;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            tvError = itemView.findViewById(R.id.tvError);
            numericStepperUp = itemView.findViewById(R.id.numericStepperUp);
            numericStepper = itemView.findViewById(R.id.numericStepper);
            numericStepperDown = itemView.findViewById(R.id.numericStepperDown);
            etValue = itemView.findViewById(R.id.etValue);
            // In review mode the field cannot take focus, so it cannot be edited.
            etValue.setFocusable(!isReview);
        }

        public void setMax(String max) {
            this.max = max;
        }

        public void setMin(String min) {
            this.min = min;
        }

        /**
         * Returns true for an empty field or a value within the bounds, and removes the position
         * from errorPositions. Otherwise it shows an error, adds the position and returns false.
         * Example with min "1" and max "10": "12" fails with the range message followed by "1 -
         * 10", while "7" and "" both pass.
         */
        boolean verifyInput(int position) {
            String valueS = etValue.getText().toString();
            try {
                if (!TextUtils.isEmpty(valueS)) {

                    // A lone "-" or "." is rejected and the field is cleared, so a half-typed
                    // number is not kept.
                    if (valueS.matches("^([-.])$")) {
                        errorPositions.add(position);
                        tvError.setText(context.getString(R.string.ERROR_NUMERIC));
                        tvError.setVisibility(View.VISIBLE);
                        etValue.setText(null);
                        return false;
                    }

                    double value = AppUtils.parseDoubleOrZero(valueS);
                    // A missing bound leaves that side open; set bounds go through parseDoubleOrZero.
                    double minD = TextUtils.isEmpty(min) ? -Double.MAX_VALUE : AppUtils.parseDoubleOrZero(min);
                    double maxD = TextUtils.isEmpty(max) ? Double.MAX_VALUE : AppUtils.parseDoubleOrZero(max);

                    // Bounds are inclusive, so a value equal to min or max passes.
                    if (value < minD || value > maxD) {
                        tvError.setText(String.format("%s %s - %s", context.getString(R.string.ERROR_NUM_RANGE), min, max));
                        errorPositions.add(position);
                        tvError.setVisibility(View.VISIBLE);
                        return false;
                    } else {
                        tvError.setVisibility(View.GONE);
                        if (errorPositions.contains(position)) {
                            errorPositions.remove(position);
                        }
                        return true;
                    }
                } else {
                    tvError.setVisibility(View.GONE);
                    if (errorPositions.contains(position)) {
                        errorPositions.remove(position);
                    }
                    return true;
                }
            } catch (Exception e) {
                // Any exception during the check is reported with the range message and counts as
                // a failure.
                tvError.setText(String.format("%s %s - %s", context.getString(R.string.ERROR_NUM_RANGE), min, max));
                errorPositions.add(position);
                tvError.setVisibility(View.VISIBLE);

                return false;
            }
        }
    }

    /**
     * Writes the text into the bound KeyPair and passes it to insert; later saves from this row's
     * binding reuse the same object.
     */
    private void setAnswer(String newValue, KeyPair responseObj) {
        responseObj.setValue(newValue);
        DataFactory.getInstance().keyPairDao().insert(responseObj);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        // Questions whose external flag is "Y" ask externalInputRequest for input when the field
        // gains focus.
        final boolean hasExtFld = "Y".equals(question.getExternalFlag());
        // The adapter position is captured for the listeners, which use it as the key into
        // errorPositions and to choose the keyboard action.
        final int finalPosition = holder.getAdapterPosition();
        final Option op = options.get(finalPosition);
        final KeyPair responseObj;
        // With no stored response, a new KeyPair is filled with the option's label and id, the
        // question id, the sub-question id and the form trace id; it is not added to responseList.
        final KeyPair storedResponse = findResponse(op);
        if (storedResponse != null) {
            responseObj = storedResponse;
        } else {
            responseObj = new KeyPair();
            responseObj.setKey(options.get(finalPosition).getLabel());
            responseObj.setValue("");
            responseObj.setOptionId(options.get(finalPosition).getId());
            responseObj.setQId((String.valueOf(question.getQuestionId())));
            responseObj.setSubQnId(subQuestion.getId());
            responseObj.setFormTraceId(formTraceId);
        }

        // Bounds come from the question when it is a MatrixQuestion not of type "V", and from the
        // sub-question otherwise. They are set only when both min and max are non-empty. The local
        // name subQuestion here is the MatrixQuestion, not the field.
        if (question instanceof MatrixQuestion && !"V".equals(question.getQuestionType())) {
            MatrixQuestion subQuestion = (MatrixQuestion) question;
            if (!TextUtils.isEmpty(subQuestion.getMinNum()) && !TextUtils.isEmpty(subQuestion.getMaxNum())) {
                holder.setMin(subQuestion.getMinNum());
                holder.setMax(subQuestion.getMaxNum());
            }
        } else if (this.subQuestion != null && !TextUtils.isEmpty(this.subQuestion.getMinNum()) && !TextUtils.isEmpty(this.subQuestion.getMaxNum())) {
            holder.setMin(subQuestion.getMinNum());
            holder.setMax(subQuestion.getMaxNum());
        }

        if (!isReview) {
            holder.numericStepperDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStepperClick(view, holder);
                }
            });

            holder.numericStepperUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onStepperClick(view, holder);

                }
            });



            // With the external flag, gaining focus requests input and losing it checks and saves.
            // Otherwise the value is checked on both gaining and losing focus but saved only on
            // losing it. A failed check returns before saving, so the stored value stays as it
            // was.
            holder.etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (hasExtFld) {
                        if (b) {
                            if (externalInputRequest != null)
                                externalInputRequest.onRequestInput(question, holder.etValue, null);
                        } else {
                            if (!holder.verifyInput(finalPosition)) return;

                            setAnswer(holder.etValue.getText().toString(), responseObj);
                        }
                    } else {
                        if (!holder.verifyInput(finalPosition)) return;
                        if (b) return;

                        setAnswer(holder.etValue.getText().toString(), responseObj);
                    }

                }
            });

            // The last row shows Done on the keyboard and the others show Next. The last row is
            // counted from options.
            if (options.size() > 0) {
                if (finalPosition == (options.size() - 1))
                    holder.etValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
                else holder.etValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);

            }
        }

        holder.tvLabel.setText(op.getLabel());
        String valueS = responseObj.getValue();

        // In summary mode the field loses its background, and its text becomes the ANSWER string,
        // then " : ", then the stored value.
        if (isSummary) {
            holder.numericStepper.setVisibility(View.GONE);
            holder.etValue.setBackground(null);
            valueS = String.format("%s : %s", context.getString(R.string.ANSWER), valueS);
        } else
            holder.numericStepper.setVisibility(View.VISIBLE);

        holder.etValue.setText(valueS);

    }


}
