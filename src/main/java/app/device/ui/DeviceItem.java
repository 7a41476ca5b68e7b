package app.device.ui;

/**
 * One external input device in ExternalFieldSelectorActivity: its title and icon. The icon's
 * drawable id is also the input mode handed to InputLauncher.launchInput.
 */
public class DeviceItem {
    private final String title;
    private final int iconRes;

    public DeviceItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getInputMode() {
        return iconRes;
    }

    public interface DeviceSelectionListener {
        void onDeviceSelected(DeviceItem deviceItem);
    }
}
