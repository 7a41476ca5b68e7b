package app.week.list;

import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterUnitData;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Units of the leadership filter (lscViewUnitMap): one unit at a time. onItemSelected follows
 * each pick.
 */
public abstract class UnitDataAdapter extends SelectionListAdapter<LSCFilterUnitData.UnitData> {

    public UnitDataAdapter(List<LSCFilterUnitData.UnitData> items) {
        super(items, true);
    }

    public abstract void onItemSelected();

    @Override
    protected void onSelectionChanged() {
        onItemSelected();
    }

    @Override
    protected String getId(LSCFilterUnitData.UnitData item) {
        return item.getUnitId();
    }

    @Override
    protected String getLabel(LSCFilterUnitData.UnitData item) {
        return item.getUnitName();
    }

    @Override
    protected LinkedHashMap<String, String> getSelectionMap() {
        RSPPulseFilter filter = RSPPulseFilter.getFilter("leadership");
        if (filter.lscViewUnitMap == null) {
            filter.lscViewUnitMap = new LinkedHashMap<>();
        }
        return filter.lscViewUnitMap;
    }
}
