/*
 * Shows one row per option of a matrix sub-question, each with a label and a text field, and saves
 * what the user types as a KeyPair through the shared key-pair DAO. The constructor loads the
 * stored responses for the question, sub-question and form trace id, and in summary mode it cuts
 * both lists down to the options that have a non-empty answer. Binding matches each option to its
 * stored response by option id, or builds a new unsaved KeyPair for it. A focus listener saves the
 * field's text when focus leaves the field. When the question's external flag is "Y", gaining
 * focus hands the field to the external input listener.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import java.util.Locale;

public class MatrixTextOptionAdapter extends RecyclerView.Adapter<MatrixTextOptionAdapter.ViewHolder> {

    /**
     * In summary mode this is replaced by the filtered list, so item count and positions then
     * cover only the answered options.
     */
    ArrayList<Option> options;
    Context context;
    private FormManager.InputRequestListener externalInputRequest;
    Question question;
    private boolean isSummary;
    private SubQuestion subQuestion;
    private boolean isReview;
    private String formTraceId;
    /**
     * After summary filtering this holds only the kept pairs, in the same order as options.
     */
    private ArrayList<KeyPair> responseList;
    private int optionPosition;

    /**
     * subQuestion must be non-null, because its id is read both here and during binding.
     */
    MatrixTextOptionAdapter(Context context, Question question, ArrayList<Option> options, int optionPosition, FormManager.InputRequestListener externalInputRequest, boolean isReviewLayout, String formTraceId, SubQuestion subQuestion, boolean isSummary) {
        this.options = options;
        this.context = context;
        this.externalInputRequest = externalInputRequest;
        this.question = question;
        this.subQuestion = subQuestion;
        this.isReview = isReviewLayout;
        this.isSummary = isSummary;
        this.optionPosition = optionPosition;
        this.formTraceId = formTraceId;

        // Responses are loaded once, at construction. They are matched to options by option id
        // during binding.
        responseList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getSubQuestionResponse(String.valueOf(question.getQuestionId()), subQuestion.getId(), formTraceId);

        // Filtering has to run after responseList is loaded, since it reads that list.
        if (isSummary)
            getSelectedOption();
    }

    /**
     * Pairs each option with the response that has the same option id. A pair is kept only if its
     * value is non-empty. With no responses, both lists end up empty.
     */
    private void getSelectedOption() {
        ArrayList<Option> selectedOptions = new ArrayList<>();
        ArrayList<KeyPair> keyPairList = new ArrayList<>();

        if (responseList != null) {
            for (Option option : options) {
                KeyPair keyPair = findResponse(option);

                if (keyPair != null && !TextUtils.isEmpty(keyPair.getValue())) {
                    selectedOptions.add(option);
                    keyPairList.add(keyPair);
                }
            }
        }
        options = selectedOptions;
        responseList = keyPairList;
    }

    /**
     * Scans linearly and returns the first pair whose option id equals the option's id. Pairs with
     * a null option id never match. Returns null when nothing matches or there are no responses.
     */
    private KeyPair findResponse(Option option) {
        if (responseList != null) {
            for (KeyPair pair : responseList) {
                if (pair.getOptionId() != null && pair.getOptionId().equals(option.getId())) {
                    return pair;
                }
            }
        }
        return null;
    }

    /**
     * Text longer than 8000 characters is not copied into the pair; a toast shows the limit
     * message followed by 8000. For example, 8001 characters leave the pair's earlier value in
     * place, and that value is then inserted.
     */
    private void setAnswer(String text, KeyPair pair) {
        if (text.length() > 8000) {
            AppUtils.showToastMessage(context, String.format(Locale.getDefault(), "%s %d", context.getString(R.string.CHAR_LIMIT_MSG), 8000));
        } else {
            pair.setValue(text);
        }
        // Runs in both branches, so a pair created during binding is first stored the first time
        // its field loses focus.
        DataFactory.getInstance().keyPairDao().insert(pair);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A null flag counts as not "Y".
        boolean hasExtFlag = ("Y".equals(question.getExternalFlag()));
        KeyPair keyPair;
        keyPair = findResponse(options.get(position));
        // With no stored answer, the pair is keyed by the option label, has an empty value and
        // carries every id the DAO lookups use. It is not inserted yet.
        if (keyPair == null) {
            keyPair = new KeyPair();
            keyPair.setKey(options.get(position).getLabel());
            keyPair.setValue("");
            keyPair.setOptionId(options.get(position).getId());
            keyPair.setQId(String.valueOf(question.getQuestionId()));
            keyPair.setSubQnId(subQuestion.getId());
            keyPair.setFormTraceId(formTraceId);

        }

        // A final copy is needed so the anonymous focus listener can capture the pair.
        final KeyPair finalKeyPair = keyPair;
        // In the review layout no listener is attached, and the holder has already made the field
        // non-focusable, so nothing gets saved.
        if (!isReview) {
            holder.etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (hasExtFlag) {
                        if (b) {
                            if (externalInputRequest != null) {
                                externalInputRequest.onRequestInput(question, holder.etValue, null);
                            }
                        } else {
                            setAnswer(holder.etValue.getText().toString(), finalKeyPair);
                        }
                    } else {
                        if (!b) {
                            setAnswer(holder.etValue.getText().toString(), finalKeyPair);
                        }
                    }

                }
            });
        }

        // The label and IME action use the holder's adapter position, while the pair above was
        // looked up with the position argument.
        int index = holder.getAdapterPosition();
        Option option = options.get(index);

        holder.tvLabel.setText(option.getLabel());

        //Add edit text size limit
        if (!TextUtils.isEmpty(((MatrixQuestion) question).getSize())) {
            int size = AppUtils.parseIntOrMinusOne(((MatrixQuestion) question).getSize());
            // setFilters replaces any filters already on the field with this single length limit.
            holder.etValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
        }

        String value = keyPair.getValue();
        // In summary mode the field loses its background and the value is shown after the ANSWER
        // string. For example, the value 12 becomes that string followed by " : 12".
        if (isSummary) {
            holder.etValue.setBackground(null);
            value = String.format("%s : %s", context.getString(R.string.ANSWER), value);
        }
        holder.etValue.setText(value);


        if (options.size() > 0) {
            // The last option row gets Done and earlier rows get Next, so the keyboard steps
            // through the fields in order.
            holder.etValue.setImeOptions(index == options.size() - 1 ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_matrix_text_question, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Focusability is fixed when the holder is created, from the adapter's review flag.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLabel;
        EditText etValue;

        public ViewHolder(View v) {
            super(v);
            tvLabel = v.findViewById(R.id.tvLabel);
            etValue = v.findViewById(R.id.etValue);
            // Keeps the keyboard from opening in the review layout.
            etValue.setFocusable(!isReview);
        }
    }
}
