package app.feed.model;

/**
 * EventBus event posted by BaseActivity when the user touches outside a text box (action 1): the
 * screens that listen drop their input focus.
 */
public class BadgeEvent {
    private final int action;

    public BadgeEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public boolean shouldClearFocus() {
        return action == 1;
    }
}
