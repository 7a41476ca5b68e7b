/*
 * Routes a tapped push notification. onCreate reads the "feedKey" extra; if a key, cached user
 * data, a matching saved process id and the app-online permission are all present, it fetches that
 * feed through PulseFeedApi and opens the first result in FeedDetailsActivity. Otherwise it starts
 * the app through its launch intent. Every branch finishes this activity, including failed or
 * empty fetches.
 */
package com.valmeza.android.components.activities;

import app.util.AndroidUtils;
import app.device.info.SecurePreferences;
import app.util.codec.PermissionKeys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.valmeza.android.account.managers.models.usersession.RSPUserData;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.api.PulseFeedApi;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.data.entities.RSPPulseFeed;
import com.valmeza.android.storepulse.model.pulse.RSPPulseFeedResponse;
import com.valmeza.android.storepulse.network.ServiceFactory;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.base.BaseActivity2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushNotificationRedirect extends BaseActivity2 {

	private String nfeedKey;


	/**
	 * Uses the package's launch intent. FLAG_ACTIVITY_NEW_TASK is needed because the context
	 * passed in is the application context, not an activity.
	 */
	private void openApplication(Context context) {
		Intent appStart = context.getPackageManager().getLaunchIntentForPackage("com.valmeza.android.mywork1611");
		appStart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(appStart);
		finish();
	}

	/**
	 * Opens PulseClusterActivity on tablets only; on other devices it just finishes. The feed is
	 * attached as "FEED" only when its task count is below 1, for example 0, and the cluster
	 * screen then opens its details straight away.
	 */
	private void showCluster(Context context, RSPPulseFeed rspPulseFeed) {
		Intent intent = new Intent();
		intent.putExtra("ClusterId", rspPulseFeed.getClusterId());
		intent.putExtra("PulseFeedTitle", rspPulseFeed.getDecodedFeedTitle());
		intent.putExtra("IsFromNotification", true);
		if (rspPulseFeed.getTaskCount() < 1) {
			intent.putExtra("FEED", rspPulseFeed);
		}
		intent.setClassName(context.getPackageName(), PulseClusterActivity.class.getName());
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (AndroidUtils.isTablet(context)) {
			context.startActivity(intent);
		}
		finish();
	}

	/**
	 * The feed goes under both the configured feed-details key and "FEED", with
	 * "IsFromNotification" set to true.
	 */
	private void showFeedDetails(Context context, RSPPulseFeed rspPulseFeed) {
		Intent intent = new Intent();
		intent.putExtra(context.getString(R.string.mwconfig_feed_details), rspPulseFeed);
		intent.setClassName(context.getPackageName(), FeedDetailsActivity.class.getName());
		intent.putExtra("IsFromNotification", true);
		intent.putExtra("FEED", rspPulseFeed);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		finish();

	}


	/**
	 * Only the first feed of a successful, non-empty response is opened. A failure, an
	 * unsuccessful status, a null body or an empty list just finishes.
	 */
	public void notificationFeedReceive(String feedKey, Bundle extras) {

		ServiceFactory.INSTANCE.createServiceForProduct(this, PulseFeedApi.class, 512)
				.getPulseFeed(UserSession.getInstance().getAuthToken(),
						UserSession.getInstance().getDomainId(),
						String.valueOf(feedKey),
						UserSession.getInstance().getUserId(),
						UserSession.getInstance().getDeptId(),
						UserSession.getInstance().getProfileId(),
						UserSession.getInstance().getTimeZoneLong(),
						AppUtils.getDefaultRole(),
						UserSession.getInstance().getLangCode()).enqueue(new Callback<RSPPulseFeedResponse>() {
			@Override
			public void onFailure(Call<RSPPulseFeedResponse> call, Throwable t) {
				finish();
			}

			@Override
			public void onResponse(Call<RSPPulseFeedResponse> call, Response<RSPPulseFeedResponse> response) {
				if (response.isSuccessful()) {

					RSPPulseFeedResponse rspPulseFeedResponse = response.body();
					if (rspPulseFeedResponse != null) {
						if (rspPulseFeedResponse.getPulseFeedData() != null
								&& !rspPulseFeedResponse.getPulseFeedData().getPulseFeeds().isEmpty()) {
							RSPPulseFeed rspPulseFeed = rspPulseFeedResponse.getPulseFeedData().getPulseFeeds().get(0);
							openFeed(getApplicationContext(), rspPulseFeed);
						} else {
							finish();
						}
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras.containsKey("feedKey")) {
			// The extra is read as an Object and converted to a string, so a numeric key such as
			// 42 becomes "42".
			Object oFill = extras.get("feedKey");
			if (null != oFill)
				nfeedKey = oFill.toString();
		}
		if (!TextUtils.isEmpty(nfeedKey) && RSPUserData.getCachedUserData() != null) {
			SharedPreferences sharedPreferences = SecurePreferences
					.getInstance(getApplicationContext(),
							PermissionKeys.getKey(getApplicationContext().getString(R.string.mwconfig_defaultPreferences)));
			// -1 means no id was saved. The ids match only when the value was written by this same
			// process; otherwise the app is launched instead of fetching the feed directly.
			int savedPid = (sharedPreferences.getInt(PermissionKeys.getKey("App_PID"), -1));
			int currentPID = android.os.Process.myPid();
			if (savedPid != -1 && savedPid == currentPID && AppUtils.getTempUserPermission(getApplicationContext().getString(R.string.mwconfig_IS_APP_ONLINE), getApplicationContext())) {
				notificationFeedReceive(nfeedKey, savedInstanceState);
			} else {
				openApplication(getApplicationContext());
			}
		} else {
			openApplication(getApplicationContext());
		}
	}

	/**
	 * The cached user data is checked again once the request returns; without it, the app is
	 * opened instead of the details screen.
	 */
	public void openFeed(Context context, RSPPulseFeed rspPulseFeed) {
		if (RSPUserData.getCachedUserData() != null) {
			showFeedDetails(context, rspPulseFeed);
		} else {
			openApplication(context);
		}
	}


}
