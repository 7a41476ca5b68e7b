package app.filter.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel;

import java.util.List;

/**
 * Spinner adapter of the filter screen's calendar sources (label: source name).
 */
public class SourceAdapter extends ArrayAdapter<CalenderSourceModel> {

    public SourceAdapter(Context context, List<CalenderSourceModel> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }
}
