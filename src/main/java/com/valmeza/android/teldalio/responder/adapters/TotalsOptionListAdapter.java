/*
 * Shows a numeric input for each option of a totals question and keeps a running total in the
 * final row. Stored answers are loaded from keyPairDao for the question id and formTraceId when
 * the adapter is created. Row i reads and writes entry i of that list, and the last entry holds
 * the total. Each edit goes through AnswerListener, which updates the entry, recomputes the total
 * into the last entry and redraws the total row. Any focus change on an editable field writes the
 * whole list back with insertAll.
 */
package com.valmeza.android.teldalio.responder.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.surveys.responder.models.options.Option;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.teldalio.responder.model.KeyPair;
import com.valmeza.android.teldalio.responder.questions.Question;
import com.valmeza.android.teldalio.responder.questions.TotalQuestion;

import java.util.ArrayList;
import java.util.Locale;

public class TotalsOptionListAdapter extends RecyclerView.Adapter<TotalsOptionListAdapter.ViewHolder> {

    ArrayList<Option> options;
    Context context;
    private boolean isReview;
    private String formTraceId;
    /**
     * Cast in the constructor, so a Question that is not a TotalQuestion fails there.
     */
    TotalQuestion question;
    private ArrayList<KeyPair> responseList;

    public TotalsOptionListAdapter(ArrayList<Option> options, Context context, Question question, boolean isReview, String formTraceId) {
        this.options = options;
        this.context = context;
        this.question = (TotalQuestion) question;
        this.isReview = isReview;
        this.formTraceId = formTraceId;

        responseList = (ArrayList<KeyPair>) DataFactory.getInstance().keyPairDao().getQuestionResponse(String.valueOf(question.getQuestionId()), formTraceId);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Adds every entry except the last and skips blank values, e.g. values "2", "", "3.5" plus a
     * total entry give 5.5; elements must be KeyPair or the cast throws.
     */
    public float getTotal(ArrayList<?> list) {
        float sum = 0;
        // the last entry holds the total itself and is skipped
        for (int i = 0; i < list.size() - 1; i++) {

            String answerValue = ((KeyPair) list.get(i)).getValue();

            if (!TextUtils.isEmpty(answerValue))
                sum = sum + AppUtils.parseFloatOrZero(answerValue);
        }

        return sum;
    }

    /**
     * True while a row is binding; AnswerListener then skips notifyItemChanged, so no rebind is
     * requested from inside a bind.
     */
    private boolean onBind;

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        onBind = true;
        // The watcher from the holder's previous bind is kept in the tag and removed first;
        // otherwise the setText below would fire it and write into the entry of the row this
        // holder showed before.
        if (holder.etValue.getTag() instanceof TextWatcher) {
            holder.etValue.removeTextChangedListener((TextWatcher) holder.etValue.getTag());
            holder.etValue.setTag(null);
        }
        position = holder.getAdapterPosition();

        Option option = options.get(position);

        holder.tvLabel.setText(option.getLabel());
        holder.etValue.setFocusable(!"Y".equals(question.getIsReadOnly()) && !isReview);

        holder.etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        if (!"TOTAL".equals(option.getKey())) {
            holder.etValue.setFilters(new InputFilter[]{new CharacterWatcher()});
        }

        // Unsigned decimal key listener: digits and a decimal point only.
        holder.etValue.setKeyListener(DigitsKeyListener.getInstance(false, true));

        // A stored entry at the same index fills the field; the total shows as a whole number when
        // it has no fraction, e.g. 12.0 as "12", otherwise with two decimals in the default
        // locale, e.g. 12.345 as "12.35".
        if (responseList.size() > position) {
            KeyPair commonKeyPair=responseList.get(position);
            if ("TOTAL".equals(commonKeyPair.getKey())) {
                if (!TextUtils.isEmpty(commonKeyPair.getValue())) {
                    float value = AppUtils.parseFloatOrZero(commonKeyPair.getValue());
                    if (value % 1 == 0 || value % 1.0 == 0) {
                        holder.etValue.setText(String.valueOf(((int) value)));
                    } else {
                        holder.etValue.setText(String.format(Locale.getDefault(), "%.2f", value));
                    }
                }
            } else {
                holder.etValue.setText(commonKeyPair.getValue());
            }

        } else {
            // With no stored entry, only the last option row is given text, and that text is 0.
            if (options != null && options.size() - 1 == position) {
                holder.etValue.setText(String.valueOf(0));
            }
        }

        // The background must be a GradientDrawable for this cast; the total row is grey and never
        // focusable, other rows are white and focusable unless read-only or in review.
        GradientDrawable stroke = (GradientDrawable) holder.etValue.getBackground();

        if ("TOTAL".equals(option.getKey())) {
            stroke.setColor(ContextCompat.getColor(context, R.color.light_gray));
            holder.etValue.setFocusable(false);

        } else {
            stroke.setColor(ContextCompat.getColor(context, R.color.white));
            holder.etValue.setFocusable(!"Y".equals(question.getIsReadOnly()) && !isReview);
        }

        // The listener is attached only when the field is editable, and kept in the tag so the
        // next bind can remove it.
        if (!"Y".equals(question.getIsReadOnly()) && !isReview) {
            AnswerListener answerListener = new AnswerListener(position);
            holder.etValue.addTextChangedListener(answerListener);
            holder.etValue.setTag(answerListener);

            holder.etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    DataFactory.getInstance().keyPairDao().insertAll(responseList);
                }
            });
        }

        onBind = false;

        if (responseList != null && responseList.size() > 0) {
            // With the total as the last entry, the row just before it is the last editable one
            // and gets Done, e.g. 4 entries give Done on row 2; all others get Next.
            if (position == responseList.size() - 2)
                holder.etValue.setImeOptions(EditorInfo.IME_ACTION_DONE);
            else
                holder.etValue.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_totals_item, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public EditText etValue;
        public TextView tvLabel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            etValue = itemView.findViewById(R.id.etValue);
        }
    }

    class AnswerListener implements TextWatcher {

        int position;

        public AnswerListener(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits to rows with no stored entry are ignored, so the list never grows here.
            if (responseList.size() <= position)
                return;
            responseList.get(position).setValue(s.toString());

            int lastPos = responseList.size() - 1;

            KeyPair commonKeyPair=responseList.get(lastPos);
            float total = getTotal(responseList);

            // In whole-number mode the total is blank when no non-total entry has a value; keys
            // equal to "TOTAL" or to the TOTAL string resource are not counted.
            boolean isAnyResponsePresent = false;
            for (KeyPair keyPair : responseList) {
                if (!"TOTAL".equals(keyPair.getKey()) && !context.getString(R.string.TOTAL).equals(keyPair.getKey()) && !TextUtils.isEmpty(keyPair.getValue())) {
                    isAnyResponsePresent = true;
                }
            }
            // With decimals allowed the raw float is stored, e.g. 5.5 as "5.5"; otherwise it is
            // rounded, e.g. 5.5 becomes "6".
            if ("Y".equals(question.getAllowDecimal())) {
                commonKeyPair.setValue(String.valueOf(total));
            } else {
                commonKeyPair.setValue(isAnyResponsePresent ? String.valueOf(Math.round(total)) : "");
            }

            if (!onBind)
                notifyItemChanged(lastPos);
        }
    }

    /**
     * Turns a lone "." typed into an empty field into "0."; all other input passes unchanged.
     */
    private class CharacterWatcher implements InputFilter {


        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.toString().equals(".") && dest.length() == 0) {
                return "0.";
            }
            return null;
        }
    }
}
