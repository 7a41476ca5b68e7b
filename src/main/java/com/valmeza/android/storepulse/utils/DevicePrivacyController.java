/*
 * Shows yes/no dialogs that decide whether the device is marked private for the signed-in user,
 * then passes the answer to a new ScreenNavigator that also gets the stored callback.
 * showPrivacyOptions is the entry point. When unit privacy is on, it compares the session user
 * with the user id registered in the encrypted device preferences. A mismatch leads to
 * confirmMarkPrivate, and if a different user is already registered, on to
 * showAlreadyRegisteredDialog. Each click handler reads the callback field when clicked, so
 * setCallback must run before the user answers.
 */
package com.valmeza.android.storepulse.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.mywork1611.R;

import app.device.info.SecurePreferences;
import app.navigation.ScreenNavigator;
import app.util.codec.PermissionKeys;
import app.prefs.PreferenceStore;

/**
 *  Dialogs for marking the device private or public
 */
public class DevicePrivacyController {

    /**
     * May be null. It is handed to every navigator, and this class calls it directly only when the
     * user declines making the device public.
     */
    @Nullable
    private ScreenNavigator.OnTaskCompletedListener callback;
    private Context context;

    public DevicePrivacyController(Context context) {
        this.context = context;
    }

    /**
     * Reached only when another user is already registered. Yes overrides that registration by
     * marking the device private for the current user, and No marks it not private.
     */
    private void showAlreadyRegisteredDialog() {
        AppUtils.showConfirmDialog(context, context.getString(R.string.ALREADY_REGISTERED),
                context.getString(R.string.OVERRIDE_USER), context.getString(R.string.YES),
                context.getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScreenNavigator navigator = new ScreenNavigator(context);
                        navigator.setCallback(callback);
                        navigator.setPrivateDevice(true);
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScreenNavigator navigator = new ScreenNavigator(context);
                        navigator.setCallback(callback);
                        navigator.setPrivateDevice(false);
                    }
                }, false);
    }

    /**
     * Guards against a null callback, so declining works without a listener.
     */
    private void notifyTaskCompleted() {
        // Notify listener on task completion
        if (callback != null) callback.onTaskCompleted();
    }

    /**
     * Yes first checks who is registered on the device before marking it private, and No marks it
     * not private.
     */
    public void confirmMarkPrivate() {
        AppUtils.showConfirmDialog(context, context.getString(R.string.MARK_PRIVATE_TITLE),
                context.getString(R.string.MARK_PRIVATE_DESC), context.getString(R.string.YES), context.getString(R.string.NO),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preference file name and key are both encoded with PermissionKeys,
                        // and the value is null when no user has registered.
                        String userId = SecurePreferences.FACTORY.getInstance(context, PermissionKeys.encodeKey(context.getString(R.string.mwconfig_devicePreferences)))
                                .getString(PermissionKeys.encodeKey(context.getString(R.string.mwconfig_device_registered_user_id)), null);
                        // Only a non-empty id that belongs to someone else triggers the override
                        // dialog. For example, stored "u1" with session user "u2" shows the
                        // dialog, while stored "u2" or no stored id marks the device private at
                        // once.
                        if (!TextUtils.isEmpty(userId) && !UserSession.getInstance().getUserId().equals(userId)) {
                            showAlreadyRegisteredDialog();
                        } else {
                            ScreenNavigator navigator = new ScreenNavigator(context);
                            navigator.setCallback(callback);
                            navigator.setPrivateDevice(true);
                        }
                    }

                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScreenNavigator navigator = new ScreenNavigator(context);
                        navigator.setCallback(callback);
                        navigator.setPrivateDevice(false);
                    }
                }, false);
    }


    /**
     * Set this before showing any dialog so that the navigators created by the click handlers
     * receive the listener.
     */
    public void setCallback(@Nullable ScreenNavigator.OnTaskCompletedListener callback) {
        this.callback = callback;
    }

    /**
     * Yes marks the device not private through the navigator. No changes nothing and only notifies
     * the callback.
     */
    public void promptMakePublic() {
        AppUtils.showConfirmDialog(context, "", context.getString(R.string.MAKE_DEVICE_PUBLIC),
                context.getString(R.string.YES), context.getString(R.string.NO), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ScreenNavigator navigator = new ScreenNavigator(context);
                        navigator.setCallback(callback);
                        navigator.setPrivateDevice(false);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyTaskCompleted();
                    }
                }, false);
    }


    public void showPrivacyOptions() {
        // Unit privacy counts as enabled only when preference "135" equals "Y" ignoring case. Any
        // other value, including null, takes the else branch.
        boolean isUnitPrivacyEnabled = "Y".equalsIgnoreCase(PreferenceStore
                .getInstance().getString("135"));

        ScreenNavigator navigator;
        if (isUnitPrivacyEnabled) {
            SharedPreferences deviceprefs = SecurePreferences.FACTORY.getInstance(context, PermissionKeys.encodeKey(context.getString(R.string.mwconfig_devicePreferences)));

            // Defaults to false when the flag was never stored.
            boolean isPrivate = deviceprefs.getBoolean(PermissionKeys.encodeKey(context.getString(R.string.mwconfig_isPrivateDevice)), false);
            String registeredUserId = deviceprefs.getString(PermissionKeys.encodeKey(context.getString(R.string.mwconfig_device_registered_user_id)), null);

            // Any mismatch goes to the confirmation flow, including no registered user at all: a
            // null registeredUserId makes equals return false.
            if (!UserSession.getInstance().getUserId().equals(registeredUserId)) {
                confirmMarkPrivate();
                return;
            }

            // The current user is the registered one, so the stored private flag is applied again
            // as it is.
            navigator = new ScreenNavigator(context);
            navigator.setCallback(callback);
            navigator.setPrivateDevice(isPrivate);

        } else {
            navigator = new ScreenNavigator(context);
            navigator.setCallback(callback);
            // Unit privacy disabled: device is treated as not private
            navigator.setPrivateDevice(false);
        }
    }

}
