/*
 * Registers the current device with the backend for the signed-in user, either as a private device
 * or not, and separately reports device details. Each call runs as a background task on the
 * thread-pool executor. Requests combine the user session, the push token read from secure
 * preferences, and device facts such as model, OS release, carrier and network type.
 * registerDevice stores the result in secure device preferences, posts a BundleHolder event, and
 * then either notifies the optional listener or asks the user to clear devices when the server
 * reports the private-device limit. Agreeing runs fetchDeviceKeys, which on success retries
 * registerDevice(true). Declining registers the device as not private.
 */
package com.valmeza.android.storepulse.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.log.Logger;
import app.navigation.ScreenNavigator;
import app.util.AndroidUtils;
import app.util.codec.PermissionKeys;
import app.device.info.SecurePreferences;
import account.session.AppPreferencesManager;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.ApiService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.utils.models.BundleHolder;
import com.valmeza.android.utils.network.networkmanagers.NetworkTypeResolver;
import com.valmeza.android.utils.threading.AsyncTask;
import com.valmeza.android.utils.threading.BackgroundTask;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;

public class DeviceRegistrar {
	/**
	 * The background tasks overwrite this token and installerSource on every run, so they always
	 * hold the values from the most recent task.
	 */
	private String fcmToken;
	private Context context;
	private String installerSource;
	@Nullable
	private ScreenNavigator.OnTaskCompletedListener listener;

	public DeviceRegistrar(Context context) {
		this.context = context;
	}

	/**
	 * Returns "unknown" only when no TelephonyManager is available. Otherwise it returns the
	 * operator name as reported, which may be empty.
	 */
	private String getCarrierName() {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String carrierName = "unknown";
		if(manager != null) {
			carrierName = manager.getNetworkOperatorName();
		}

		return carrierName;
	}

	/**
	 * Called only on the UI thread in registerDevice's result handling. A null listener is
	 * skipped.
	 */
	private void notifyTaskCompleted(){
		if (listener != null){
			listener.onTaskCompleted();
		}
	}

	/**
	 * Returns this registrar so the listener can be chained onto construction before
	 * registerDevice is called.
	 */
	public DeviceRegistrar setListener(@Nullable ScreenNavigator.OnTaskCompletedListener listener) {
		this.listener = listener;
		return  this;
	}

	/**
	 * Asks the server for the user's device keys with deviceKeys set to "ALL". On an "OK" status
	 * carrying a response, it keeps the response text for a toast and immediately retries
	 * registerDevice(true).
	 */
	public void fetchDeviceKeys() {
		new BackgroundTask<Void, Void, Void>(){
			String message = "";
			@Override
			protected Void doInBackground(Void... unused){
				try {
					SharedPreferences fcmPreferences =
							SecurePreferences.getInstance(
									context,
									PermissionKeys.encodeKey(context.getString(R.string.mwconfig_fcmPreferences)));

					fcmToken =  fcmPreferences.getString(
							PermissionKeys
									.encodeKey(context.getString(R.string.mwconfig_fcmToken)),
							null);

					installerSource = AppPreferencesManager.Companion.getInstance()
							.getString("P100023");

					HashMap<String, String> requestParams =
							new HashMap<>();
					requestParams.put("userId", UserSession.getInstance().getUserId());
					requestParams.put("authToken", UserSession.getInstance().getAuthToken());
					requestParams.put("domainId", UserSession.getInstance().getDomainId());
					requestParams.put("langCode", UserSession.getInstance().getLangCode());
					requestParams.put("deviceKeys", "ALL");


					ApiService api = ServiceFactory.INSTANCE
							.createService(context, ApiService.class);

					Call<String> call = api.getDeviceKeys(requestParams);
					// Network, empty-body and JSON failures all land in the catch below and are
					// only logged. In that case no toast appears and no re-registration happens.
					String result = call.execute().body();
					JSONObject respObj = new JSONObject(result);
					if("OK".equalsIgnoreCase(respObj.getString("status")) && respObj.has("response")) {
						message = respObj.getString("response");
						// This starts a separate background task, so that task's dialog or
						// listener callback runs independently of this task's toast.
						registerDevice(true);
					}
				} catch (Exception e) {
					Logger.INSTANCE.logException("AndroidDevice", e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void unused) {
				if(!TextUtils.isEmpty(message)) {
					AppUtils.showToastMessage(context, message);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Sends an "RD" action for this device, flagged private ("Y") or not ("N"). The server's
	 * response code is mapped to a local result for the UI thread.
	 */
	public void registerDevice(final boolean isPrivate) {
		new BackgroundTask<Void, Void, Integer>(){
			String message = "";
			@Override
			protected void onPostExecute(Integer code) {
				// On code 2 the listener is not notified yet. The positive button fetches device
				// keys, which can lead to a private retry, and the negative button registers this
				// device as not private. The dialog passes false as its last argument.
				if (code == 2) { // Max no of private devices reached ask user to clear devices
					AppUtils.showConfirmDialog(context, context.getString(R.string.MAX_PRIVATE_DEVICES),
							context.getString(R.string.CLEAR_PRIVATE_DEVICES), context.getString(R.string.OK),
							context.getString(R.string.NO), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									fetchDeviceKeys();
								}
							},new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The fresh registrar carries over the same listener, so the
									// eventual completion still reaches the original caller.
									DeviceRegistrar registrar = new DeviceRegistrar(context);
									registrar.setListener(listener);
									registrar.registerDevice(false);
								}
							}, false);

				}else{
					// Result 1 shows the server's message. Results 0 and 1 both complete the task
					// for the listener.
					if(code == 1) {
						AppUtils.showToastMessage(context, message);
					}
					notifyTaskCompleted();
				}

			}
			@Override
			protected Integer doInBackground(Void... unused) {
				// Local result codes: 0 means success, no response object, or an exception; 1
				// means any unexpected server code; 2 means the private-device limit was reached.
				int code = 0;
				try {
					SharedPreferences fcmPreferences =
							SecurePreferences.getInstance(
									context,
									PermissionKeys.encodeKey(context.getString(R.string.mwconfig_fcmPreferences)));

					fcmToken =  fcmPreferences.getString(
							PermissionKeys.encodeKey(context.getString(R.string.mwconfig_fcmToken)),
							null);

					installerSource = AppPreferencesManager.Companion.getInstance()
							.getString("P100023");

					HashMap<String, String> requestParams =
							new HashMap<>();
					SharedPreferences preferences =
							SecurePreferences.getInstance(
									context,
									PermissionKeys
											.encodeKey(
													context.getString(R.string.mwconfig_devicePreferences)));
					requestParams.put("userId", UserSession.getInstance().getUserId());
					requestParams.put("authToken", UserSession.getInstance().getAuthToken());
					requestParams.put("domainId", UserSession.getInstance().getDomainId());
					// A missing push token is sent as "-1" rather than omitted.
					requestParams.put("deviceKey", fcmToken==null?"-1":fcmToken);
					requestParams.put("actionType", "RD");
					requestParams.put("deviceType", "ANDROID");
					requestParams.put("appSourceId","RFLX_MW");
					requestParams.put("deviceSubType", AndroidUtils.isTablet(context)?"TABLET":"HANDHELD");
					requestParams.put("deviceDescription", android.os.Build.MANUFACTURER + " "+ android.os.Build.MODEL);
					requestParams.put("deviceOsVersion", "android(" + android.os.Build.VERSION.RELEASE + ")");
					requestParams.put("carrier", getCarrierName());
					requestParams.put("connectionType", new NetworkTypeResolver().getNetworkName(context));
					requestParams.put("sendEtlUserAction", "N");
					requestParams.put("installerSource", TextUtils.isEmpty(installerSource)?"":installerSource);
					requestParams.put("isPrivate", isPrivate?"Y":"N");
					ApiService api = ServiceFactory.INSTANCE
							.createService(context, ApiService.class);

					Call<String> call = api.registerDevice(requestParams);
					String result = call.execute().body();
					JSONObject respObj = new JSONObject(result);
					// Preferences and the event are written only when the reply has a "response"
					// object. A missing one leaves the result at 0 and changes nothing locally.
					if(respObj.has("response")) {
						JSONObject response = respObj.getJSONObject("response");
						message = response.optString("message","");
						SharedPreferences.Editor editor = preferences.edit();
						// For server code 1, both branches store the requested private flag along
						// with the current user id, so a non-private registration records false
						// with the same user id.
						if(response.getInt("code") == 1 && isPrivate) {
							editor.putBoolean(PermissionKeys.encodeKey(context.getString(R.string.mwconfig_isPrivateDevice)), isPrivate);
							editor.putString(PermissionKeys.encodeKey(context.getString(R.string.mwconfig_device_registered_user_id)), UserSession.getInstance().getUserId());
						} else if(response.getInt("code") == 1 && !isPrivate) {// un register
							editor.putBoolean(PermissionKeys.encodeKey(context.getString(R.string.mwconfig_isPrivateDevice)), isPrivate);
							editor.putString(PermissionKeys.encodeKey(context.getString(R.string.mwconfig_device_registered_user_id)), UserSession.getInstance().getUserId());
						} else if(response.getInt("code") == 2) {
							code = 2;
							editor.putBoolean(PermissionKeys.encodeKey(context.getString(R.string.mwconfig_isPrivateDevice)), false);
						} else {
							code = 1;
						}
						// Subscribers receive the requested private flag as
						// "devicePreferenceUpdated", whatever code the server returned.
						BundleHolder settingsHolder = new BundleHolder();
						settingsHolder.getBundle().putBoolean("devicePreferenceUpdated", isPrivate);
						EventBus.getDefault().post(settingsHolder);
						// The editor is committed synchronously here on the background thread,
						// after the event has been posted.
						editor.commit();
					}
					Logger.INSTANCE.debug("AndroidDevice", result);
				} catch (Exception e) {
					Logger.INSTANCE.logException("AndroidDevice", e);
				}
				return code;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Posts the same device details as registerDevice, minus the private flag, to the report
	 * endpoint. It shows no UI, calls no listener, and only logs the reply or the failure.
	 */
	public void reportDevice() {
		new BackgroundTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... unused){
				try {
					SharedPreferences fcmPreferences =
							SecurePreferences.getInstance(
									context,
									PermissionKeys.encodeKey(context.getString(R.string.mwconfig_fcmPreferences)));

					// Here the token defaults to an empty string, so a missing token is sent as ""
					// rather than the "-1" that registerDevice sends.
					fcmToken =  fcmPreferences.getString(
							PermissionKeys
									.encodeKey(context.getString(R.string.mwconfig_fcmToken)),
							"");

					installerSource = AppPreferencesManager.Companion.getInstance()
							.getString("P100023");

					HashMap<String, String> requestParams =
							new HashMap<>();

					requestParams.put("userId", UserSession.getInstance().getUserId());
					requestParams.put("authToken", UserSession.getInstance().getAuthToken());
					requestParams.put("domainId", UserSession.getInstance().getDomainId());
					requestParams.put("deviceKey", fcmToken==null?"-1":fcmToken);
					requestParams.put("actionType", "RD");
					requestParams.put("deviceType", "ANDROID");
					requestParams.put("appSourceId","RFLX_MW");
					requestParams.put("deviceSubType", AndroidUtils.isTablet(context)?"TABLET":"HANDHELD");
					requestParams.put("deviceDescription", android.os.Build.MANUFACTURER + " "+ android.os.Build.MODEL);
					requestParams.put("deviceOsVersion", "android(" + android.os.Build.VERSION.RELEASE + ")");
					requestParams.put("carrier", getCarrierName());
					requestParams.put("connectionType", new NetworkTypeResolver().getNetworkName(context));
					requestParams.put("sendEtlUserAction", "N");
					// Unlike registerDevice, the installer source is sent exactly as read, without
					// mapping an empty value to "".
					requestParams.put("installerSource", installerSource);

					ApiService api = ServiceFactory.INSTANCE
							.createService(context, ApiService.class);

					Call<String> call = api.reportDevice(requestParams);
					String result = call.execute().body();
					if(!TextUtils.isEmpty(result)) {
						Logger.INSTANCE.debug("AndroidDevice", result);
					}
				} catch (Exception e) {
					Logger.INSTANCE.logException("AndroidDevice", e);
				}
				return null;
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
