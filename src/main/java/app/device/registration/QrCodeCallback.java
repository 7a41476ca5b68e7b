/*
 * Callback contract for QR code parsing: a hook before work starts, a Context supplier and the
 * parsed AppConfig with a success flag.
 */
package app.device.registration;

import android.content.Context;

import com.valmeza.android.account.managers.qrcodeproject.models.AppConfig;

public interface QrCodeCallback {

    void onPreExecute();

    Context getContext();

    void onResult(AppConfig qrCodeConfig, boolean isParsingSuccessful);
}
