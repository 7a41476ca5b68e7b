package app.week.list;

import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.leadership.models.OrgExclLvl;

import java.util.LinkedHashMap;
import java.util.List;

import app.filter.entity.FilterEntityFragment;

/**
 * Execution (org) levels picked into a filter's selectedOrgMap: the leadership filter's (list
 * only), or the calendar filter's (with single mode and a listener told of each change).
 */
public class OrgLevelAdapter extends SelectionListAdapter<OrgExclLvl.OrgData> implements FilterEntityFragment.ClearListener {

    public interface SelectionListener {
        void onSelectionChanged();
    }

    private final String filterKey;

    private final SelectionListener listener;

    public OrgLevelAdapter(List<OrgExclLvl.OrgData> items) {
        super(items, false);
        this.filterKey = "leadership";
        this.listener = null;
    }

    public OrgLevelAdapter(List<OrgExclLvl.OrgData> items, boolean singleSelect, SelectionListener listener) {
        super(items, singleSelect);
        this.filterKey = "calendar";
        this.listener = listener;
    }

    @Override
    protected void onSelectionChanged() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    @Override
    public void onClear() {
        getSelectionMap().clear();
        notifyDataSetChanged();
        onSelectionChanged();
    }

    @Override
    protected String getId(OrgExclLvl.OrgData item) {
        return item.getOrgId();
    }

    @Override
    protected String getLabel(OrgExclLvl.OrgData item) {
        return item.getOrgName();
    }

    @Override
    protected LinkedHashMap<String, String> getSelectionMap() {
        RSPPulseFilter filter = RSPPulseFilter.getFilter(filterKey);
        if (filter.selectedOrgMap == null) {
            filter.selectedOrgMap = new LinkedHashMap<>();
        }
        return filter.selectedOrgMap;
    }
}
