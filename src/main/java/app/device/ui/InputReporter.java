/*
 * Callback through which an Activity or Fragment starts InputLauncher's screens.
 */
package app.device.ui;

import android.content.Intent;

public interface InputReporter {
    void startInputActivity(Intent intent, int requestCode);
}
