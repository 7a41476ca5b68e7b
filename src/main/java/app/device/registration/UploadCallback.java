/*
 * Callback contract that supplies a Context and receives one boolean result.
 */
package app.device.registration;

import android.content.Context;

public interface UploadCallback {

    Context getContext();

    void onResult(boolean result);
}
