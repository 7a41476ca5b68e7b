package app.client.android.common.calendar.filter.listener;

import com.valmeza.android.storepulse.project.filter.model.CalenderViewTypeModel;

/** Hears the calendar (2222) or Gantt (3333) choice of ViewTypeSpinnerPanel. */
public interface ViewTypeSpinnerListener {
    void onViewTypeChanged(CalenderViewTypeModel viewType);
}
