package app.search.listener;

import android.content.Intent;

import com.valmeza.android.storepulse.project.smartserach.models.SearchCriteriaModel;

/** Told by a smart search criteria row when the user changes its part of the criteria. */
public interface CriteriaChangeListener {
    /** @param changeKey the view type of the row that changed (101 application ... 109 period) */
    void onCriteriaChanged(int changeKey, SearchCriteriaModel criteria);

    /** A row asks its host to start a picker; the result comes back under requestCode. */
    void launchActivity(int changeKey, int requestCode, Intent intent);
}
