/*
 * Text input row that copies whatever the user types into the bound search criteria. The view type
 * decides whether the field edits the search text or the event tag. On every bind the old text
 * watcher is removed, the field is filled from the criteria, and a new watcher is attached.
 */
package app.search.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;

import app.search.listener.CriteriaChangeListener;

public class EditTextViewHolder extends BaseSearchViewHolder {

    private EditText editText;
    private final View mandatoryView;
    /**
     * Kept so the watcher from the previous bind can be removed; otherwise a recycled holder would
     * pile up one more watcher on each bind.
     */
    private TextWatcher textWatcher;

    public EditTextViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        editText =  itemView.findViewById(R.id.mEtTitle);
        mandatoryView =  itemView.findViewById(R.id.mandatoryView);
    }

    private void showEventTagField() {
        editText.setHint(context.getString(R.string.EVENT_TAG));
        editText.setText(criteria.getTagForSearch());
    }

    private void showSearchTextField() {
        // The mandatory marker is set visible only in the search-text branch; nothing in this
        // class hides it again.
        mandatoryView.setVisibility(View.VISIBLE);
        editText.setHint(context.getString(R.string.SEARCH_TEXT));
        editText.setText(criteria.getTextForSearch());
    }

    @Override
    public void bindCriteria(SearchCriteriaModel criteria, CriteriaChangeListener listener, SearchOption2 mSmartSearchScreen) {
        this.criteria = criteria;
        this.listener = listener;
        if (textWatcher != null) {
            editText.removeTextChangedListener(textWatcher);
        }

        // 103: event tag field, 102: search text field
        switch (viewType) {
            case 103:
                showEventTagField();
                break;
            case 102:
                showSearchTextField();
                break;
        }

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both branches store the field's current text: an empty field stores "". Any view
                // type other than 102 writes to the tag.
                if (s.length() > 0) {
                    if (viewType == 102) {
                        EditTextViewHolder.this.criteria.setTextForSearch(s.toString());
                    } else {
                        EditTextViewHolder.this.criteria.setTagForSearch(s.toString());
                    }
                } else {
                    if (viewType == 102) {
                        EditTextViewHolder.this.criteria.setTextForSearch("");
                    } else {
                        EditTextViewHolder.this.criteria.setTagForSearch("");
                    }
                }
            }
        };
        // The watcher is attached after setText has filled the field, so filling it from the
        // criteria does not fire a write-back.
        editText.addTextChangedListener(textWatcher);

    }
}
