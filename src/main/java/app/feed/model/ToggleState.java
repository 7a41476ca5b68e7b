/*
 * Read-only pair of flags, enabled and visible, fixed in the constructor and read through
 * getEnabled and getVisible.
 */
package app.feed.model;

public class ToggleState {
    private boolean enabled;
    private boolean visible;

    public ToggleState(boolean enabled,boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }

    public boolean getVisible() {
        return this.visible;
    }
    public boolean getEnabled() {
        return this.enabled;
    }
}
