package app.week.list;

import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.model.pulse.projtype.RSPPulseProjectType;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Project types of the leadership filter (lscTypeMap).
 */
public class ProjectTypeAdapter extends SelectionListAdapter<RSPPulseProjectType> {

    public ProjectTypeAdapter(List<RSPPulseProjectType> items) {
        super(items, false);
    }

    @Override
    protected String getId(RSPPulseProjectType item) {
        return item.getProjectTypeId();
    }

    @Override
    protected String getLabel(RSPPulseProjectType item) {
        return item.getProjectTypeName();
    }

    @Override
    protected LinkedHashMap<String, String> getSelectionMap() {
        RSPPulseFilter filter = RSPPulseFilter.getFilter("leadership");
        if (filter.lscTypeMap == null) {
            filter.lscTypeMap = new LinkedHashMap<>();
        }
        return filter.lscTypeMap;
    }
}
