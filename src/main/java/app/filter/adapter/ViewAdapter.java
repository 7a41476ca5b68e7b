package app.filter.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter of the filter screen's project views, projects or all.
 */
public class ViewAdapter extends ArrayAdapter<String> {

    public ViewAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }
}
