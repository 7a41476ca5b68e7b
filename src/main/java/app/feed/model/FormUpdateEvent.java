package app.feed.model;

/**
 * EventBus event posted by the upload and refresh jobs when the forms or walks of one tab changed.
 */
public class FormUpdateEvent {
    private final String tabCode;

    public FormUpdateEvent(String tabCode) {
        this.tabCode = tabCode;
    }

    public String getTabCode() {
        return tabCode;
    }
}
