/*
 * Carries one project DataWrapper as the EventBus payload that LegendFragment receives.
 */
package app.leadership.holder;

import com.valmeza.android.storepulse.project.leadership.models.DataWrapper;

public class ProjectEvent {
    private DataWrapper project;

    public ProjectEvent(DataWrapper project) {
        this.project = project;
    }

    public DataWrapper getProject() {
        return project;
    }
}
