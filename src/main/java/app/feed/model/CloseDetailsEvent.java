package app.feed.model;

/**
 * Closes the tablet details pane. With openFilter set, the feed list also opens its filter screen.
 */
public class CloseDetailsEvent {
    public boolean openFilter;
}
