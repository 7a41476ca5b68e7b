package app.week.list;

import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterDept;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Departments of the leadership filter (lscDeptMap).
 */
public class DeptAdapter extends SelectionListAdapter<LSCFilterDept.DeptData> {

    public DeptAdapter(List<LSCFilterDept.DeptData> items) {
        super(items, false);
    }

    @Override
    protected String getId(LSCFilterDept.DeptData item) {
        return item.getDeptId();
    }

    @Override
    protected String getLabel(LSCFilterDept.DeptData item) {
        return item.getLocalizedDescription();
    }

    @Override
    protected LinkedHashMap<String, String> getSelectionMap() {
        RSPPulseFilter filter = RSPPulseFilter.getFilter("leadership");
        if (filter.lscDeptMap == null) {
            filter.lscDeptMap = new LinkedHashMap<>();
        }
        return filter.lscDeptMap;
    }
}
