package app.zenvania.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.addtask.RSPNameValuePair;
import com.valmeza.android.storepulse.project.zenvania.models.AttachmentItem;
import com.valmeza.android.storepulse.project.zenvania.models.DateItem;
import com.valmeza.android.storepulse.project.zenvania.models.IndividualUserItem;
import com.valmeza.android.storepulse.project.zenvania.models.SelectionItem;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaDraft;
import com.valmeza.android.storepulse.project.zenvania.models.ZenvaNiaItem;
import com.valmeza.android.utils.models.AttachmentModel;
import com.valmeza.android.utils.views.RSPEditText;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.zenvania.effort.EffortBaseViewHolder;
import app.zenvania.effort.EffortViewHolder;

/**
 * Rows of the store work form (see ZenvaNiaItem for the kinds). Each row shows and edits its part
 * of the draft; selection rows hand taps to their item's listener (the info icon with
 * R.id.infoView), which opens the editor and refreshes the list.
 */
public class ZenvaNiaAdapter extends RecyclerView.Adapter<EffortBaseViewHolder> {
    private final List<ZenvaNiaItem> items;
    private final ZenvaNiaDraft draft;

    public ZenvaNiaAdapter(List<ZenvaNiaItem> items, ZenvaNiaDraft draft) {
        this.items = items;
        this.draft = draft;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EffortBaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public EffortBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        switch (viewType) {
            case 0: {
                View line = new View(context);
                line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1)));
                line.setBackgroundColor(Color.LTGRAY);
                return new EffortBaseViewHolder(line);
            }
            case 1:
                return new TextInputHolder(context, false);
            case 2:
                return new DateHolder(context);
            case 6:
                return new IndividualUserHolder(context);
            case 7:
                return new AttachmentHolder(context);
            case 16: {
                LinearLayout row = row(context, LinearLayout.HORIZONTAL);
                RSPEditText hours = new RSPEditText(context);
                hours.setId(R.id.hoursEffort);
                hours.setInputType(InputType.TYPE_CLASS_NUMBER);
                RSPEditText mins = new RSPEditText(context);
                mins.setId(R.id.minsEffort);
                mins.setInputType(InputType.TYPE_CLASS_NUMBER);
                row.addView(hours, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                row.addView(mins, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                return new EffortViewHolder(row);
            }
            case 17:
                return new TextInputHolder(context, true);
            default:
                return new SelectionHolder(context);
        }
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private static LinearLayout row(Context context, int orientation) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = dp(context, 12);
        layout.setPadding(padding, padding, padding, padding);
        return layout;
    }

    private static String names(List<RSPNameValuePair> pairs) {
        if (pairs == null || pairs.isEmpty()) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (RSPNameValuePair pair : pairs) {
            names.add(pair.getName());
        }
        return TextUtils.join(", ", names);
    }

    private static String name(RSPNameValuePair pair) {
        return pair == null ? "" : pair.getName();
    }

    /** Title (type 1, draft title) or duration in days (type 17, draft duration). */
    private class TextInputHolder extends EffortBaseViewHolder implements TextWatcher {
        private final EditText input;
        private final boolean duration;

        TextInputHolder(Context context, boolean duration) {
            super(row(context, LinearLayout.VERTICAL));
            this.duration = duration;
            input = new EditText(context);
            input.setInputType(duration ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
            ((LinearLayout) itemView).addView(input);
            input.addTextChangedListener(this);
        }

        @Override
        public void bind(ZenvaNiaItem item) {
            super.bind(item);
            input.setEnabled(item.isEnabled());
            if (duration) {
                input.setText(draft.getDuration() > 0 ? String.valueOf(draft.getDuration()) : "");
            } else {
                input.setHint(item.getDefinition().getTitle());
                input.setText(draft.getTitle());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (duration) {
                try {
                    draft.setDuration(s.length() == 0 ? 0 : Long.parseLong(s.toString()));
                } catch (NumberFormatException e) {
                    draft.setDuration(0);
                }
            } else {
                draft.setTitle(s.toString());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /** Label and the draft's current value; taps go to the item's listener. */
    private class SelectionHolder extends EffortBaseViewHolder {
        private final TextView label;
        private final TextView value;
        private final ImageView info;

        SelectionHolder(Context context) {
            super(row(context, LinearLayout.HORIZONTAL));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            label = new TextView(context);
            value = new TextView(context);
            texts.addView(label);
            texts.addView(value);
            info = new ImageView(context);
            info.setId(R.id.infoView);
            info.setImageResource(android.R.drawable.ic_dialog_info);
            ((LinearLayout) itemView).addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ((LinearLayout) itemView).addView(info);
        }

        @Override
        public void bind(ZenvaNiaItem item) {
            super.bind(item);
            final SelectionItem selectionItem = (SelectionItem) item;
            label.setText(selectionItem.getTitle());
            value.setText(valueOf(item.getType()));
            // Only assign-to and responsible users have a preview of their selection.
            info.setVisibility(item.getType() == 5 || item.getType() == 9 ? View.VISIBLE : View.GONE);
            View.OnClickListener click = v -> {
                if (selectionItem.getListener() != null && (item.isEnabled() || v.getId() == R.id.infoView)) {
                    selectionItem.getListener().onItemClick(v.getId());
                }
            };
            itemView.setOnClickListener(click);
            info.setOnClickListener(click);
        }

        private String valueOf(int type) {
            switch (type) {
                case 3:
                    return name(draft.getReleaseFrequency());
                case 4:
                    return name(draft.getAssignmentType());
                case 5:
                    return names(draft.getProfDepts());
                case 8:
                    return name(draft.getUnitSelectionMethod());
                case 9:
                    return names(draft.getRespUsers());
                case 10:
                    return name(draft.getFrequencyOption());
                case 11:
                    return draft.getNotes() == null ? "" : draft.getNotes();
                case 12:
                    return String.valueOf(draft.countMatchingOrgLevels());
                case 13:
                    return draft.getPriority() == null ? "" : draft.getPriority().getName();
                case 14:
                    return draft.getRecurrenceEnd() == null ? "" : draft.getRecurrenceEnd().getEndType();
                case 15:
                    return name(draft.getVisibility());
                default:
                    return "";
            }
        }
    }

    /** A draft date ("SD" start, "ED" end, "LD" launch) picked with a date dialog. */
    private class DateHolder extends EffortBaseViewHolder {
        private final TextView label;
        private final TextView value;

        DateHolder(Context context) {
            super(row(context, LinearLayout.VERTICAL));
            label = new TextView(context);
            value = new TextView(context);
            ((LinearLayout) itemView).addView(label);
            ((LinearLayout) itemView).addView(value);
        }

        @Override
        public void bind(ZenvaNiaItem item) {
            super.bind(item);
            final DateItem dateItem = (DateItem) item;
            label.setText(dateItem.getTitle());
            value.setText(format(dateItem, getDate(dateItem.getKey())));
            itemView.setOnClickListener(v -> {
                if (!item.isEnabled()) {
                    return;
                }
                Calendar cal = Calendar.getInstance();
                Date current = getDate(dateItem.getKey());
                if (current != null) {
                    cal.setTime(current);
                }
                new DatePickerDialog(itemView.getContext(), (picker, year, month, day) -> {
                    Calendar picked = Calendar.getInstance();
                    picked.set(year, month, day);
                    setDate(dateItem.getKey(), picked.getTime());
                    value.setText(format(dateItem, picked.getTime()));
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
            });
        }

        private Date getDate(String key) {
            if ("SD".equals(key)) {
                return draft.getStartDate();
            } else if ("ED".equals(key)) {
                return draft.getEndDate();
            }
            return draft.getLaunchDate();
        }

        private void setDate(String key, Date date) {
            if ("SD".equals(key)) {
                draft.setStartDate(date);
            } else if ("ED".equals(key)) {
                draft.setEndDate(date);
            } else {
                draft.setLaunchDate(date);
            }
        }

        private String format(DateItem item, Date date) {
            if (date == null) {
                return "";
            }
            try {
                return new SimpleDateFormat(item.getDateFormat(), Locale.getDefault()).format(date);
            } catch (Exception e) {
                return date.toString();
            }
        }
    }

    /** The draft's individual assignment flag. */
    private class IndividualUserHolder extends EffortBaseViewHolder {
        private final CheckBox checkBox;

        IndividualUserHolder(Context context) {
            super(row(context, LinearLayout.VERTICAL));
            checkBox = new CheckBox(context);
            ((LinearLayout) itemView).addView(checkBox);
        }

        @Override
        public void bind(ZenvaNiaItem item) {
            super.bind(item);
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setText(((IndividualUserItem) item).getTitle());
            checkBox.setChecked(draft.isIndividualAssignment());
            checkBox.setEnabled(item.isEnabled());
            checkBox.setOnCheckedChangeListener((button, checked) -> draft.setIndividualAssignment(checked));
        }
    }

    /** The draft's attachments: "+" adds a file, "+ URL" a link, "✕" removes one. */
    private class AttachmentHolder extends EffortBaseViewHolder {
        private final LinearLayout list;
        private final TextView addFile;
        private final TextView addUrl;

        AttachmentHolder(Context context) {
            super(row(context, LinearLayout.VERTICAL));
            LinearLayout buttons = new LinearLayout(context);
            addFile = new TextView(context);
            addFile.setText("+");
            addUrl = new TextView(context);
            addUrl.setText("+ URL");
            addUrl.setPadding(dp(context, 24), 0, 0, 0);
            buttons.addView(addFile);
            buttons.addView(addUrl);
            list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            ((LinearLayout) itemView).addView(buttons);
            ((LinearLayout) itemView).addView(list);
        }

        @Override
        public void bind(ZenvaNiaItem item) {
            super.bind(item);
            final AttachmentItem attachmentItem = (AttachmentItem) item;
            addFile.setOnClickListener(v -> attachmentItem.getListener().addAttachments(0, true, false, false));
            addUrl.setOnClickListener(v -> attachmentItem.getListener().addAttachments(1, false, false, true));
            list.removeAllViews();
            List<AttachmentModel> attachments = draft.getAttachments();
            if (attachments == null) {
                return;
            }
            for (int i = 0; i < attachments.size(); i++) {
                final int index = i;
                final AttachmentModel attachment = attachments.get(i);
                LinearLayout line = new LinearLayout(itemView.getContext());
                TextView name = new TextView(itemView.getContext());
                name.setText(attachment.getName());
                TextView remove = new TextView(itemView.getContext());
                remove.setText(" \u2715");
                remove.setOnClickListener(v -> {
                    ArrayList<AttachmentModel> deleting = new ArrayList<>();
                    deleting.add(attachment);
                    attachmentItem.getListener().deleteAttachments(index, deleting);
                });
                line.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                line.addView(remove);
                list.addView(line);
            }
        }
    }
}
