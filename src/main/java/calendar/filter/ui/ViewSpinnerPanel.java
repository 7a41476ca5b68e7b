/*
 * Shows a two-entry view spinner whose starting selection comes from the corp-task flag of the
 * "calendar" filter, and forwards the chosen label to a ViewSpinnerListener. bind fills the
 * options, reads that flag and may write it, then attaches listeners. The selection callback
 * indexes the same options list.
 */
package calendar.filter.ui;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.filter.adapter.ViewAdapter;
import app.client.android.common.calendar.filter.listener.ViewSpinnerListener;

import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.model.filter.RSPPulseFilter;

import java.util.ArrayList;

public class ViewSpinnerPanel
{
    private ArrayList<String> options;
    private View              root;
    private final Context     context;
    private ViewSpinnerListener listener;
    private Spinner           spinner;
    private LinearLayout      container;


    public ViewSpinnerPanel(Context context, View layout, ViewSpinnerListener listener) {
        if(layout == null)
        {
            throw new IllegalStateException("Please pass Source layout in Constructor");
        }
        this.root = layout;
        this.context = context;
        this.listener = listener;
        spinner = layout.findViewById(R.id.viewSpinner);
        container = layout.findViewById(R.id.viewLayout);
    }

    /**
     * Position 0 is the projects entry and position 1 is the all entry, matching the indices that
     * bind picks from the flag.
     */
    private void loadOptions() {
        options = new ArrayList<>();
        options.add( context.getString(R.string.PROJECTS));
        options.add(context.getString(R.string.ALL));
    }

    public void bind() {
        loadOptions();
        int selected = -1;
        RSPPulseFilter filter = RSPPulseFilter.getFilter("calendar");
        String task = filter.getCorpTask();
        // Empty or "Y" selects the first option and stores "Y"; "N" selects the second
        if(task.isEmpty() || "Y".equals(task)) {
            selected = 0;
            // Writing "Y" back means an empty flag reads as "Y" from then on.
            filter.setCorpTask("Y");
        }else if("N".equals(task)){
            selected = 1;
        }
        final ArrayAdapter<String> adp = new ViewAdapter(context, options);
        spinner.setAdapter(adp);
        if (selected != -1) {
            spinner.setSelection(selected, true);
        }
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The listener is attached only when this posted runnable runs, so selection changes made
        // before then are not reported.
        spinner.post(new Runnable()
        {
            @Override
            public void run() {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The listener receives the display string, not the Y/N flag, and this
                        // callback does not update the filter.
                        if(listener != null)
                            listener.onViewChanged(options.get(position));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });
            }
        });

        // Forwards a tap anywhere on the row to the spinner so its dropdown opens.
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

    public void show() {
        root.setVisibility(View.VISIBLE);
    }
}
