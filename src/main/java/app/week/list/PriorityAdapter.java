package app.week.list;

import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterPriority;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Priorities of the leadership filter (lscPriorityMap).
 */
public class PriorityAdapter extends SelectionListAdapter<LSCFilterPriority.PriorityData> {

    public PriorityAdapter(List<LSCFilterPriority.PriorityData> items) {
        super(items, false);
    }

    @Override
    protected String getId(LSCFilterPriority.PriorityData item) {
        return item.getPriorityId();
    }

    @Override
    protected String getLabel(LSCFilterPriority.PriorityData item) {
        return item.getPriorityName();
    }

    @Override
    protected LinkedHashMap<String, String> getSelectionMap() {
        RSPPulseFilter filter = RSPPulseFilter.getFilter("leadership");
        if (filter.lscPriorityMap == null) {
            filter.lscPriorityMap = new LinkedHashMap<>();
        }
        return filter.lscPriorityMap;
    }
}
