package app.week.list;

import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterLegend;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Legends of the leadership filter (lscLegendMap).
 */
public class LegendAdapter extends SelectionListAdapter<LSCFilterLegend.LegendData> {

    public LegendAdapter(List<LSCFilterLegend.LegendData> items) {
        super(items, false);
    }

    @Override
    protected String getId(LSCFilterLegend.LegendData item) {
        return item.getLegendId();
    }

    @Override
    protected String getLabel(LSCFilterLegend.LegendData item) {
        return item.getLegendDescription();
    }

    @Override
    protected LinkedHashMap<String, String> getSelectionMap() {
        RSPPulseFilter filter = RSPPulseFilter.getFilter("leadership");
        if (filter.lscLegendMap == null) {
            filter.lscLegendMap = new LinkedHashMap<>();
        }
        return filter.lscLegendMap;
    }
}
