package app.week.list;

import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;
import com.valmeza.android.storepulse.project.leadership.models.LSCFilterProfile;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Profiles (assigned to) of the leadership filter (lscProfileMap).
 */
public class ProfileAdapter extends SelectionListAdapter<LSCFilterProfile.ProfileData> {

    public ProfileAdapter(List<LSCFilterProfile.ProfileData> items) {
        super(items, false);
    }

    @Override
    protected String getId(LSCFilterProfile.ProfileData item) {
        return item.getProfileId();
    }

    @Override
    protected String getLabel(LSCFilterProfile.ProfileData item) {
        return item.getLocalizedDescription();
    }

    @Override
    protected LinkedHashMap<String, String> getSelectionMap() {
        RSPPulseFilter filter = RSPPulseFilter.getFilter("leadership");
        if (filter.lscProfileMap == null) {
            filter.lscProfileMap = new LinkedHashMap<>();
        }
        return filter.lscProfileMap;
    }
}
