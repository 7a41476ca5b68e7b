package app.client.android.common.calendar.filter.listener;

import com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel;

/** Hears the source picked in SourceSpinnerPanel. */
public interface SourceSpinnerListener {
    void onSourceChanged(CalenderSourceModel source);
}
