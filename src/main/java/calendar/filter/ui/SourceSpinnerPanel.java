/*
 * Builds a source spinner from the user's permissions, preselects the saved source and reports the
 * user's picks to a SourceSpinnerListener. The constructor only finds the spinner and its
 * clickable container in the given layout. bind then fills the options, sets the adapter and
 * selection, and attaches listeners, so the spinner shows no entries until bind is called. The
 * options list is shared by loadOptions and the selection callback, which looks up the picked
 * model by its position.
 */
package calendar.filter.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.filter.adapter.SourceAdapter;
import app.client.android.common.calendar.filter.listener.SourceSpinnerListener;
import app.permissions.PermissionManager;

import com.valmeza.android.account.managers.models.usersession.RSPPermissions;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.project.filter.model.CalenderSourceModel;

import java.util.ArrayList;

public class SourceSpinnerPanel
{
    private ArrayList<CalenderSourceModel> options;
    private View              root;
    private final Context     context;
    private SourceSpinnerListener listener;
    private Spinner           spinner;
    private LinearLayout      container;


    /**
     * Only the layout is null-checked; the spinner and container lookups are not, so the layout
     * must contain both ids.
     */
    public SourceSpinnerPanel(Context context, View layout, SourceSpinnerListener listener) {
        if(layout == null)
        {
            throw new IllegalStateException("Please pass Source layout in Constructor");
        }
        this.root = layout;
        this.context = context;
        this.listener = listener;
        spinner = layout.findViewById(R.id.sourceSpinner);
        container = layout.findViewById(R.id.sourceLayout);
    }

    /**
     * Order matters because spinner positions map back to this list: the optional suggested-date
     * entry, the optional store-projects entry, the my-projects entry that is always added, then
     * the optional store-walk entry. With none of the three permissions the list holds just one
     * item.
     */
    private void loadOptions() {
        options = new ArrayList<>();
        if(PermissionManager.getInstance().isStoreSuggestedDateProjects()) {
            RSPPermissions permission = PermissionManager.getInstance().getPermission(context.getString(R.string.mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS));
            // The label prefers the permission's menu name and falls back to the bundled string
            // when the permission is missing or its menu name is null or empty.
            String text = permission != null && !TextUtils.isEmpty(permission.getMenuName()) ? permission.getMenuName() : context.getString(R.string.STORE_CALENDAR);
            options.add(CalenderSourceModel.create(text, context.getString(R.string.mwconfig_PERM_STORE_SUGGESTED_DATE_PROJECTS)));
        }
        if(PermissionManager.getInstance().isStoreProjects()) {
            RSPPermissions permission = PermissionManager.getInstance().getPermission(context.getString(R.string.mwconfig_PERM_STORE_PROJECTS));
            String text = permission != null && !TextUtils.isEmpty(permission.getMenuName()) ? permission.getMenuName() : context.getString(R.string.STORE_PROJECTS);
            options.add(CalenderSourceModel.createWithDefaultId(text));
        }
        options.add(CalenderSourceModel.create(context.getString(R.string.MY_PROJECTS), context.getString(R.string.mwconfig_PERM_CALENDAR)));
        if(PermissionManager.getInstance().isTeldaLioCal()) {
            RSPPermissions permission = PermissionManager.getInstance().getPermission(context.getString(R.string.mwconfig_PERM_STORE_WALK_CAL));
            String text = permission != null && !TextUtils.isEmpty(permission.getMenuName()) ? permission.getMenuName() : context.getString(R.string.STORE_WALK);
            options.add(CalenderSourceModel.create(text, context.getString(R.string.mwconfig_PERM_STORE_WALK_CAL)));
        }
    }

    public void bind() {
        loadOptions();
        // indexOf depends on how CalenderSourceModel defines equality; a saved source with no
        // matching entry here gives -1, and then no selection is set.
        int selected = options.indexOf(CalenderSourceModel.loadSource());
        final ArrayAdapter<CalenderSourceModel> adp = new SourceAdapter(context, options);
        spinner.setAdapter(adp);
        if (selected != -1) {
            spinner.setSelection(selected, true);
        }
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The selection listener is attached only when this posted runnable runs, so selection
        // changes made before then reach no listener.
        spinner.post(new Runnable()
        {
            @Override
            public void run() {
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Reads the options field, so positions map to whatever list the latest
                        // bind built.
                        CalenderSourceModel source = options.get(position);
                        if(listener != null)
                            listener.onSourceChanged(source);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });
            }
        });

        // Forwards a tap anywhere on the row to the spinner so the dropdown opens.
        container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                spinner.performClick();
            }
        });
    }

    /**
     * GONE also removes the panel from layout, so it takes no space until show is called.
     */
    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }
}
