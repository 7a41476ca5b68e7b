/*
 * Toggle row that shows the criteria's ignore-case flag and writes it back when the switch
 * changes.
 */
package app.search.holder;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;
import com.valmeza.android.storepulse.project.smartserach.models.SearchOption2;

import app.search.listener.CriteriaChangeListener;

public class SwitchViewHolder extends BaseSearchViewHolder {

    private SwitchCompat ignoreCaseSwitch;

    public SwitchViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
        ignoreCaseSwitch =  itemView.findViewById(R.id.ignoreCase);
    }

    @Override
    public void bindCriteria( SearchCriteriaModel criteria,  CriteriaChangeListener listener,  SearchOption2 mSmartSearchScreen) {
        this.criteria = criteria;
        this.listener = listener;

        // setChecked runs while the listener from the previous bind may still be attached. That
        // listener reads the criteria field, which already points to the new criteria, so it only
        // writes back the value just set.
        ignoreCaseSwitch.setChecked(criteria.isIgnoreCase());
        // The listener is replaced on every bind; it updates only the criteria and never calls the
        // change listener.
        ignoreCaseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SwitchViewHolder.this.criteria.setIgnoreCase(isChecked);
            }
        });
    }
}
