package app.inflate;

/**
 * Options for ResourceInflater.loadStrings: whether loaded strings may be refreshed later.
 */
public final class InflateOptions {

    private final boolean refreshEnabled;

    private InflateOptions(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public static final class Builder {
        private boolean refreshEnabled = true;

        public Builder setRefreshEnabled(boolean refreshEnabled) {
            this.refreshEnabled = refreshEnabled;
            return this;
        }

        public InflateOptions build() {
            return new InflateOptions(refreshEnabled);
        }
    }
}
