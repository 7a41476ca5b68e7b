package app.shared.common.ui.events;

import android.os.Bundle;

/**
 * Posted by ResponderUtils.showLinkedForm when a linked form is opened inside ResponderActivity;
 * carries the launch extras of the linked form.
 */
public class LinkFormEvent {
    private final Bundle bundle;

    public LinkFormEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
