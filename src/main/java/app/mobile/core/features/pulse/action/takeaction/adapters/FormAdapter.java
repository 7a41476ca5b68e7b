package app.mobile.core.features.pulse.action.takeaction.adapters;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.pulse.takeaction.RSPPulseActionForm;
import com.valmeza.android.storepulse.project.surveys.responder.FormManager;
import com.valmeza.android.storepulse.utils.AppConstants;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.models.AttachmentModel;

import java.util.ArrayList;
import java.util.List;

import app.pulse.takeaction.options.OptionDropdownField;
import pulse.takeaction.TakeActionFragment;

/**
 * The fields of an action form: labels ("LB") show text only, the other fields take an answer
 * (typed, or chosen through the input selector the listener opens) and may carry one attachment.
 * Answers are kept on the field and in TakeActionFragment.takeActionDataMap under "Form_" + field
 * id, where the form's validation and submit read them.
 */
public class FormAdapter extends RecyclerView.Adapter<FormAdapter.FieldHolder> {

    /** Field kinds: 0 label, 1 text, 2 numeric, 3 options (picked from a dropdown). */
    public static int getFieldKind(String type) {
        if ("LB".equals(type)) {
            return 0;
        }
        if ("DD".equals(type)) {
            return 3;
        }
        if ("NU".equals(type)) {
            return 2;
        }
        return 1;
    }

    public interface FormListener {
        void onAnswered(int position, String result);

        void onFieldFocused(EditText editText, int position, String fldId);
    }

    private final List<RSPPulseActionForm> items;
    private FormManager.AttachmentListener attachmentListener;
    private FormListener formListener;

    public FormAdapter(List<RSPPulseActionForm> items) {
        this.items = items;
    }

    public List<RSPPulseActionForm> getItems() {
        return items;
    }

    public void setAttachmentRequest(FormManager.AttachmentListener attachmentListener) {
        this.attachmentListener = attachmentListener;
    }

    public void setFormListener(FormListener formListener) {
        this.formListener = formListener;
    }

    @Override
    public int getItemViewType(int position) {
        return getFieldKind(items.get(position).getFldType());
    }

    @NonNull
    @Override
    public FieldHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FieldHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_action_form_field, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FieldHolder holder, int position) {
        holder.bind(items.get(position), getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class FieldHolder extends RecyclerView.ViewHolder implements TextWatcher {
        final TextView label, error, attachName;
        final EditText answer, optionText;
        final ImageView attach;
        private RSPPulseActionForm form;

        FieldHolder(@NonNull View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.fld_label);
            answer = itemView.findViewById(R.id.fld_answer);
            optionText = itemView.findViewById(R.id.form_single_line_text);
            error = itemView.findViewById(R.id.fld_error);
            attach = itemView.findViewById(R.id.fld_attach);
            attachName = itemView.findViewById(R.id.fld_attach_name);
            answer.addTextChangedListener(this);
            answer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    int position = getAdapterPosition();
                    if (hasFocus && formListener != null && form != null && position != RecyclerView.NO_POSITION) {
                        formListener.onFieldFocused(answer, position, form.getFldId());
                    }
                }
            });
            attach.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (attachmentListener != null && position != RecyclerView.NO_POSITION) {
                        attachmentListener.addAttachments(position, false, false, false);
                    }
                }
            });
            attachName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (attachmentListener != null && form != null && position != RecyclerView.NO_POSITION
                            && !TextUtils.isEmpty(form.getAttachFilePath())) {
                        ArrayList<AttachmentModel> attachments = new ArrayList<>(1);
                        attachments.add(new AttachmentModel(form.getAttachFilePath()));
                        attachmentListener.editAttachments(position, attachments);
                    }
                }
            });
            attachName.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (attachmentListener != null && form != null && position != RecyclerView.NO_POSITION
                            && !TextUtils.isEmpty(form.getAttachFilePath())) {
                        ArrayList<AttachmentModel> attachments = new ArrayList<>(1);
                        attachments.add(new AttachmentModel(form.getAttachFilePath()));
                        attachmentListener.deleteAttachments(position, attachments);
                        return true;
                    }
                    return false;
                }
            });
        }

        void bind(RSPPulseActionForm form, int kind) {
            this.form = null;
            String name = AppUtils.decodeHtmlText(form.getFldName() != null ? form.getFldName() : "");
            boolean mandatory = AppConstants.FLAG_ENABLED.equalsIgnoreCase(form.getFldMandatory());
            label.setText(mandatory ? name + " *" : name);
            error.setVisibility(TextUtils.isEmpty(form.getErrorMessage()) ? View.GONE : View.VISIBLE);
            error.setText(form.getErrorMessage());
            optionText.setVisibility(kind == 3 ? View.VISIBLE : View.GONE);
            if (kind == 0) {
                answer.setVisibility(View.GONE);
                attach.setVisibility(View.GONE);
                attachName.setVisibility(View.GONE);
            } else {
                answer.setVisibility(kind == 3 ? View.GONE : View.VISIBLE);
                if (kind == 3) {
                    // A new field per bind loads this form's options once; the shown picks are
                    // those the field stored.
                    OptionDropdownField optionField = new OptionDropdownField(itemView.getContext(), itemView, attachmentListener);
                    optionField.setActionForm(form);
                    optionField.loadFormOptions();
                    optionText.setText(TakeActionFragment.takeActionDataMap.get("Form_" + form.getFldId() + "_Text"));
                }
                answer.setInputType(kind == 2
                        ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                answer.setText(form.getAnswerValue());
                attach.setVisibility(View.VISIBLE);
                attachName.setVisibility(TextUtils.isEmpty(form.getAttachFilePath()) ? View.GONE : View.VISIBLE);
                attachName.setText(new AttachmentModel(form.getAttachFilePath() != null ? form.getAttachFilePath() : "").getName());
            }
            this.form = form;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // form is null while bind sets the text, so only the user's typing is recorded.
            if (form != null) {
                String value = s.toString();
                form.setAnswerValue(value);
                form.setErrorMessage(null);
                TakeActionFragment.takeActionDataMap.put("Form_" + form.getFldId(), value);
            }
        }
    }
}
