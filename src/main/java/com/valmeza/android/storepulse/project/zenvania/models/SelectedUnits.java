package com.valmeza.android.storepulse.project.zenvania.models;

import com.valmeza.android.storepulse.data.entities.RSPOrgLevel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * The units picked for the store work being created or edited, shared by the unit picker screens
 * (hierarchy, entered codes, selected list), the draft and the validator. Units are keyed by
 * their id; the hierarchy also remembers which rows are expanded and its root unit.
 */
public class SelectedUnits {
    private static SelectedUnits instance;

    private final LinkedHashMap<String, RSPOrgLevel> selected = new LinkedHashMap<>();
    private final Set<String> expanded = new HashSet<>();
    private final List<UnitSelectionListener> listeners = new ArrayList<>();
    private RSPOrgLevel rootUnit;

    /** Told when the selection has changed. */
    public interface UnitSelectionListener {
        void onUnitSelectionChanged();
    }

    public static synchronized SelectedUnits getInstance() {
        if (instance == null) {
            instance = new SelectedUnits();
        }
        return instance;
    }

    /** The selected units, in the order they were picked. */
    public synchronized List<RSPOrgLevel> getOrgLevels() {
        return new ArrayList<>(selected.values());
    }

    public List<RSPOrgLevel> getSelectedUnits() {
        return getOrgLevels();
    }

    public synchronized boolean isSelected(RSPOrgLevel level) {
        return selected.containsKey(level.getId());
    }

    /** Toggles the unit: selects it when it is not selected, otherwise removes it. */
    public synchronized void select(RSPOrgLevel level) {
        if (selected.remove(level.getId()) == null) {
            selected.put(level.getId(), level);
        }
    }

    /** Selects or removes the unit according to selectIt. */
    public synchronized void setSelected(RSPOrgLevel level, boolean selectIt) {
        if (selectIt) {
            selected.put(level.getId(), level);
        } else {
            selected.remove(level.getId());
        }
    }

    /** Adds units found by code; already selected ones stay. */
    public synchronized void addUnits(List<RSPOrgLevel> units) {
        for (RSPOrgLevel unit : units) {
            selected.put(unit.getId(), unit);
        }
    }

    /** Adds the levels the work already had (edit and copy). */
    public void addLevels(List<RSPOrgLevel> levels) {
        addUnits(levels);
    }

    public synchronized boolean isExpanded(RSPOrgLevel level) {
        return expanded.contains(level.getId());
    }

    public synchronized void toggleExpanded(RSPOrgLevel level) {
        if (!expanded.remove(level.getId())) {
            expanded.add(level.getId());
        }
    }

    public RSPOrgLevel getRootUnit() {
        return rootUnit;
    }

    public void setRootUnit(RSPOrgLevel rootUnit) {
        this.rootUnit = rootUnit;
    }

    /** Empties the selection and the expanded rows; listeners stay registered. */
    public synchronized void clear() {
        selected.clear();
        expanded.clear();
        rootUnit = null;
    }

    public synchronized void addListener(UnitSelectionListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(UnitSelectionListener listener) {
        listeners.remove(listener);
    }

    public void notifyListeners() {
        List<UnitSelectionListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (UnitSelectionListener listener : copy) {
            listener.onUnitSelectionChanged();
        }
    }

    public void notifySelectionChanged() {
        notifyListeners();
    }
}
