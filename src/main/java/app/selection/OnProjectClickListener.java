package app.selection;

import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;

/** Told when a store work row of the inbox is tapped. */
public interface OnProjectClickListener {
    void onProjectClick(int position, ZenvaNiaProject project);
}
