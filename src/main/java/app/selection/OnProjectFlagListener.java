package app.selection;

import com.valmeza.android.zenvania.models.responses.ZenvaNiaProject;

/** Told when the flag (favourite) button of a store work row is tapped. */
public interface OnProjectFlagListener {
    void onProjectFlagClick(int adapterPosition, ZenvaNiaProject project);
}
