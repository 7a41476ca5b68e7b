package app.filter.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.valmeza.android.storepulse.project.filter.model.CalenderViewTypeModel;

import java.util.List;

/**
 * Spinner adapter of the filter screen's calendar view types, calendar or Gantt (label: view type name).
 */
public class ViewTypeAdapter extends ArrayAdapter<CalenderViewTypeModel> {

    public ViewTypeAdapter(Context context, List<CalenderViewTypeModel> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }
}
