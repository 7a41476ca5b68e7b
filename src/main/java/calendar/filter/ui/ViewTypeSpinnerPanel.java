/*
 * Shows a calendar/gantt view-type spinner, preselects the saved index and passes the chosen
 * CalenderViewTypeModel to a ViewTypeSpinnerListener. bind builds the two options, applies the
 * saved position and attaches listeners. The selection callback reads the same options list by
 * position.
 */
package calendar.filter.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.filter.adapter.ViewTypeAdapter;
import app.client.android.common.calendar.filter.listener.ViewTypeSpinnerListener;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.filter.model.CalenderViewTypeModel;

import java.util.ArrayList;

public class ViewTypeSpinnerPanel
{
    private ArrayList<CalenderViewTypeModel> options;
    private View              root;
    private final Context     context;
    private ViewTypeSpinnerListener listener;
    private Spinner           spinner;
    private LinearLayout      container;


    /**
     * Only the layout is null-checked; it must contain both the spinner id and the container id.
     */
    public ViewTypeSpinnerPanel(Context context, View layout, ViewTypeSpinnerListener listener) {
        if(layout == null)
        {
            throw new IllegalStateException("Please pass viewType layout in Constructor");
        }
        this.root = layout;
        this.context = context;
        this.listener = listener;
        spinner = layout.findViewById(R.id.viewTypeSpinner);
        container = layout.findViewById(R.id.viewTypeLayout);
    }

    private void loadOptions() {
        options = new ArrayList<>();
        // 2222 and 3333 are the view type ids of the calendar and gantt views
        options.add(CalenderViewTypeModel.create(context.getString(R.string.CALENDAR), 2222));
        options.add(CalenderViewTypeModel.create(context.getString(R.string.GANTT), 3333));
    }

    public void bind() {
        loadOptions();
        // The saved value is used directly as a spinner position, so it must follow the order
        // built in loadOptions, with 0 for calendar and 1 for gantt. A value of -1 means no
        // selection is applied.
        int selected = CalenderViewTypeModel.getViewTypeIndex();
        final ArrayAdapter<CalenderViewTypeModel> adp = new ViewTypeAdapter(context, options);
        spinner.setAdapter(adp);
        if (selected != -1) {
            spinner.setSelection(selected, true);
        }
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The listener is set only when this posted runnable runs, so selection changes made
        // before then reach no listener.
        spinner.post(new Runnable()
        {
            @Override
            public void run() {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the options field, which each bind rebuilds.
                        CalenderViewTypeModel viewType = options.get(position);
                        if(listener != null)
                            listener.onViewTypeChanged(viewType);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });
            }
        });

        // Tapping anywhere in the container opens the spinner's dropdown.
        container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    /**
     * VISIBLE brings back a panel hidden by hide, restoring its place in the layout.
     */
    public void show() {
        root.setVisibility(View.VISIBLE);
    }
}
