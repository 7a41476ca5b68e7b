package app.feed.model;

/**
 * Asks the feed lists and the calendar to refetch with their active filters.
 */
public class RefreshEvent {
}
