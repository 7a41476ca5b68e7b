package app.leadership.holder;

/**
 * Posted by the leadership filter screen when it closes: whether the filter changed, so the
 * leadership calendar reloads.
 */
public class FilterChangedEvent {

    private final boolean filterChanged;

    public FilterChangedEvent(boolean filterChanged) {
        this.filterChanged = filterChanged;
    }

    public boolean isFilterChanged() {
        return filterChanged;
    }
}
