package app.feed.model;

/**
 * EventBus event asking the form and walk lists to reload. An empty tabCode reaches every tab;
 * the boolean form marks a refresh after a linked form changed.
 */
public class FormLoadEvent {
    private String tabCode = "";
    private boolean isRefresh;

    public FormLoadEvent(String tabCode) {
        this.tabCode = tabCode;
    }

    public FormLoadEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public String getTabCode() {
        return tabCode;
    }

    public boolean isRefresh() {
        return isRefresh;
    }
}
