/*
 * Lets the user pick an external input device from a list and apply that choice either always or
 * just once, returning the device's input mode to the caller. Both buttons start disabled and
 * dimmed, and the adapter's selection listener stores the chosen DeviceItem and enables them.
 * apply reads that shared device field. The always button stores a flag and the input mode in
 * PreferenceStore and posts a lock notification; the other button clears the flag. Both set
 * RESULT_OK with INPUT_MODE before closing.
 */
package com.valmeza.android.components.activities;

import app.device.ui.DeviceAdapter;
import app.device.ui.DeviceItem;
import app.prefs.PreferenceStore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.TypedArray;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmeza.android.components.services.DeviceReleaseService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;

import java.util.ArrayList;

public class ExternalFieldSelectorActivity extends RflxActivity
{

	private View btnAlways, btnOnce;
	private DeviceItem device;

	/**
	 * Click handler for both buttons, told apart by view id; any id other than btnAlways is
	 * handled as once. Nothing happens until a device has been selected.
	 */
	public void apply(View v)
	{

		if (device != null)
		{
			if (v.getId() == R.id.btnAlways)
			{
				// The flag and the input mode go under separate keys, and only the always choice
				// writes the mode.
				PreferenceStore.getInstance().putBoolean("77", true);
				PreferenceStore.getInstance().putInt("78", device.getInputMode());

				sendDeviceLockNotification(device.getName());
				AppUtils.showToast(this, R.string.RELEASE_MSG);

			}
			else
			{
				PreferenceStore.getInstance().putBoolean("77", false);
			}
			Intent intent = new Intent();
			intent.putExtra("INPUT_MODE", device.getInputMode());
			setResult(RESULT_OK, intent);
			onBackPressed();
		}
	}

	public void cancel(View v)
	{
		onBackPressed();
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	public void onBackPressed()
	{

		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_external_field_selector);
		btnAlways = findViewById(R.id.btnAlways);
		btnOnce = findViewById(R.id.btnOnce);
		RecyclerView recyclerView = findViewById(R.id.deviceList);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Touching outside the window closes the activity.
		setFinishOnTouchOutside(true);
		// Disabled and dimmed to 0.2 alpha until a device is chosen, so apply cannot be reached
		// without one.
		btnAlways.setEnabled(false);
		btnAlways.setAlpha(0.2f);
		btnOnce.setEnabled(false);
		btnOnce.setAlpha(0.2f);
		// Names and drawables are paired by index: entry i of device_names uses resource i of
		// device_drawables, and a missing drawable gives -1. The loop bound comes from the names
		// array.
		String[] deviceNames = getResources().getStringArray(R.array.device_names);
		TypedArray imageResources = getResources().obtainTypedArray(R.array.device_drawables);
		ArrayList<DeviceItem> devices = new ArrayList<>();

		for (int i = 0; i < deviceNames.length; i++)
		{
			devices.add(new DeviceItem(deviceNames[i], imageResources.getResourceId(i, -1)));
		}
		// The TypedArray is recycled once the ids have been copied out.
		imageResources.recycle();
		DeviceAdapter adapter = new DeviceAdapter(this, devices);
		recyclerView.setAdapter(adapter);
		adapter.setSelectionListener(new DeviceItem.DeviceSelectionListener()
		{
			@Override
			public void onDeviceSelected(DeviceItem pDeviceItem)
			{
				device = pDeviceItem;
				btnAlways.setEnabled(true);
				btnAlways.setAlpha(1f);
				btnOnce.setEnabled(true);
				btnOnce.setAlpha(1f);
			}

		});
	}

	/**
	 * Builds a notification with a custom layout that names the device; its button1 starts
	 * DeviceReleaseService.
	 */
	private void sendDeviceLockNotification(String pDeviceName)
	{
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_lock_item);
		remoteViews.setTextViewText(R.id.title, getString(R.string.DEVICE_LOCKED_MSG, pDeviceName));
		Intent intent = new Intent(this, DeviceReleaseService.class);
		// Tapping button1 starts DeviceReleaseService. Request code 0 with FLAG_UPDATE_CURRENT
		// reuses one PendingIntent across calls; Android 12+ also needs a mutability flag.
		PendingIntent pending = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		remoteViews.setOnClickPendingIntent(R.id.button1, pending);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "");
		builder.setContent(remoteViews);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_lock);
		builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		Notification notification = builder.build();
		// FLAG_NO_CLEAR keeps the notification from being removed when all notifications are
		// cleared, while setAutoCancel still removes it when it is tapped.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Because the id is fixed, a later lock notification replaces the earlier one instead of
		// adding another.
		notificationManager.notify(9090, notification);
	}
}
