package app.zenvania;

import com.valmeza.android.components.data.DataFactory;
import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;
import com.valmeza.android.storepulse.project.zenvania.models.SelectedUnits;
import com.valmeza.android.utils.threading.AsyncTask;

import java.util.List;

/**
 * After a unit row was tapped (and SelectedUnits toggled it), gives every unit below it the same
 * state: selecting a region selects its units, and removing it removes them. The units are read
 * from the local unit table.
 */
public class UnitSelectionTask extends AsyncTask<Void, Void, Void> {
    private final RSPOrgLevel orgLevel;

    public UnitSelectionTask(RSPOrgLevel orgLevel) {
        this.orgLevel = orgLevel;
    }

    public RSPOrgLevel getOrgLevel() {
        return orgLevel;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        applyToChildren(orgLevel, SelectedUnits.getInstance().isSelected(orgLevel));
        return null;
    }

    private void applyToChildren(RSPOrgLevel parent, boolean selected) {
        List<RSPOrgLevel> children = DataFactory.getInstance().unitDao().getChildLevels(parent.getId(), parent.getLevelCode());
        if (children == null) {
            return;
        }
        for (RSPOrgLevel child : children) {
            SelectedUnits.getInstance().setSelected(child, selected);
            if (child.isHasChild()) {
                applyToChildren(child, selected);
            }
        }
    }
}
