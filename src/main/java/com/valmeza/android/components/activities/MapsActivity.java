/*
 * Gates entry on the device being inside a stored geofence. The screen needs fine-location
 * permission and then location settings, and after both it requests high-accuracy updates. The
 * first fix is compared with a stored centre and radius. Outside, a "forbidden" view is shown;
 * inside, the app opens the landing screen or, when switching unit, runs a connection task for the
 * chosen unit. Either way, updates then stop and LocationService starts. geofenceStatus is shared
 * by startLocationUpdates, onRequestPermissionsResult and updateViewToForbidden. It decides both
 * whether updates may start and which message the forbidden view shows.
 */
package com.valmeza.android.components.activities;

import app.log.Logger;
import app.mywork.loader.LandingLoader;
import app.prefs.PreferenceStore;
import app.ui.animation.ShakeAnimator;
import app.util.AndroidUtils;
import app.login.ConnectionInfoTask;
import account.session.AppPreferencesManager;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.storepulse.utils.AppUtils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.valmeza.android.components.services.LocationService;
import com.valmeza.android.mywork1611.R;

public class MapsActivity extends RflxActivity implements View.OnClickListener {


    /**
     * Matched in onRequestPermissionsResult to recognise this activity's own permission request.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Half of 10000, so the client may deliver fixes as often as every 5000 ms.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    private static final String TAG = MapsActivity.class.getSimpleName();
    /**
     * Passed to startResolutionForResult and checked again in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    private LocationCallback mLocationCallback;
    private TextView messageTextView;
    private TextView actionMessageTextView;
    private ImageView locationImageView;
    private View switchBtn;
    private String unitId;
    private boolean switchUnit = false;
    private boolean isLogin = true;
    private View goBackTextView;
    /**
     * Starts from the GEOFENCE_STATUS extra, which is 0 when absent. It later changes to 1, 2 or
     * 4.
     */
    private int geofenceStatus;
    /**
     * Becomes true once redirect has shown the outside-geofence view. From then on, later location
     * results are ignored.
     */
    private boolean isMsgDspl;
    private View progressLayout;
    private View buttonLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_maps);
            buttonLayout = findViewById(R.id.button_layout);
            locationImageView = findViewById(R.id.locationImageView);
            progressLayout = findViewById(R.id.progress_layout);
            actionMessageTextView = findViewById(R.id.actionMessageTextView);
            messageTextView = findViewById(R.id.messageTextView);
            switchBtn = findViewById(R.id.switchBtn);
            switchBtn.setOnClickListener(this);
            goBackTextView = findViewById(R.id.goBack);
            goBackTextView.setOnClickListener(this);
            findViewById(R.id.logoutBtn).setOnClickListener(this);

            // Location client
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            //Settings Client
            mSettingsClient = LocationServices.getSettingsClient(this);

            Bundle bundle = getIntent().getExtras();

            // Only the presence of these keys counts, not their stored values.
            isLogin = bundle != null && bundle.containsKey("isLogin");

            switchUnit = bundle != null && bundle.containsKey("switchUnit");

            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key. Status 0 falls through to the default
                // "getting device location" message.
                geofenceStatus = bundle.getInt("GEOFENCE_STATUS");
            }

            if (switchUnit) {
                // unitId is read only in switch-unit mode. Otherwise it stays null and is never
                // passed to ConnectionInfoTask.
                unitId = bundle.getString("unitId");
            }

            // Order matters: buildLocationSettingsRequest reads mLocationRequest, so
            // createLocationRequest must run before it.
            createLocationCallback();
            createLocationRequest();
            buildLocationSettingsRequest();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void redirectToSwitchUnit() {
        Intent i = new Intent(this, SwitchUnitActivity.class);
        startActivity(i);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Runs on every return to the foreground, so updates removed in onPause are requested
            // again here.
            if (checkPermissions()) {
                startLocationUpdates();
            } else if (!checkPermissions()) {
                requestPermissions();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createLocationRequest() {
        mLocationRequest = LocationRequest.create();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        try {
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    // Only the newest fix in a batch is judged.
                    Location lastLocation = locationResult.getLastLocation();
                    redirect(lastLocation);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void redirect(Location location) {
        // A null fix is skipped. Once the forbidden view is up, nothing more is redirected.
        if (isMsgDspl || location == null) {
            return;
        }
        // The float under "61" acts as the radius in metres, because it is compared with
        // distanceTo's result. "59" and "60" supply the centre's coordinates.
        float geofenceRadius = PreferenceStore.getInstance().getFloat("61");
        float latitude = PreferenceStore.getInstance().getFloat("59");
        float longitude = PreferenceStore.getInstance().getFloat("60");
        // Only latitude and longitude are set on this Location. They are all that distanceTo
        // needs; the provider name has no effect on the distance.
        Location centreLocation = new Location(UserSession.getInstance().getUnitName());

        centreLocation.setLongitude(longitude);
        centreLocation.setLatitude(latitude);

        float distanceBetweenLocs = centreLocation.distanceTo(location);
        Logger.INSTANCE.debug(TAG, "checkGeoFence Distance : " + distanceBetweenLocs + "m");
        // Example: with a radius of 100 and a distance of 150 m, the device is outside. The flag
        // "70" is set, status becomes 1 and the forbidden view appears. At 80 m, the landing or
        // unit-switch path runs instead.
        if (distanceBetweenLocs > geofenceRadius) {
            PreferenceStore.getInstance().putBoolean("70", true);
            // outside the geofence
            geofenceStatus = 1;
            updateViewToForbidden();
            isMsgDspl = true;
        } else {
            // Without switch-unit mode the landing screen opens. Otherwise the unit id from the
            // intent goes to ConnectionInfoTask on the shared thread-pool executor.
            if (!switchUnit) {
                LandingLoader landingLoader = new LandingLoader();
                landingLoader.openLanding(this, new Bundle());
            } else {
                ConnectionInfoTask connectionInfoTask = new ConnectionInfoTask(this);
                connectionInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, unitId);
            }
        }
        // Both branches stop updates, so at most one fix is acted on until onResume requests
        // updates again.
        stopLocationUpdates();
        startLocationService();
    }

    private void buildLocationSettingsRequest() {
        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            mLocationSettingsRequest = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startLocationService() {
        // The check avoids sending another start to a service that is already running, since that
        // would repeat its onStartCommand.
        if (!AndroidUtils.isServiceRunning(this, LocationService.class))
            startService(new Intent(this, LocationService.class));
    }

    private void startLocationUpdates() {
        // 2 and 4 are also the statuses set by onRequestPermissionsResult
        if (geofenceStatus == 2 || geofenceStatus == 4) {
            // Begin by checking if the device has the necessary location settings.
            Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(mLocationSettingsRequest);
            // Registering with the activity ties the listener to its lifecycle, so a result
            // arriving after onStop is not delivered.
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    Logger.INSTANCE.info(TAG, "All location settings are satisfied.");

                    // onResume checked only fine location. Here updates are refused only when both
                    // fine and coarse are missing, so coarse alone is enough.
                    if (ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(MapsActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        updateViewToForbidden();
                        return;
                    }
                    // Looper.myLooper() is the main looper here, so onLocationResult and the UI
                    // changes in redirect run on the main thread.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                }
            });

            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    // Any status code other than these two leaves the screen as it is, without
                    // updates.
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            Logger.INSTANCE.info(TAG,
                                    "Location settings are not satisfied. Attempting to upgrade " + "location settings ");
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the
                                // result in onActivityResult().
                                ResolvableApiException rae = (ResolvableApiException) e;
                                // The user's choice returns through onActivityResult with
                                // REQUEST_CHECK_SETTINGS.
                                rae.startResolutionForResult(MapsActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sie) {
                                Logger.INSTANCE.info(TAG, "PendingIntent unable to execute request.");
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            AppUtils.showToast(MapsActivity.this, R.string.LS_NOT_AVAILABLE);
                            // The settings cannot be fixed from here, so the screen closes after
                            // the toast.
                            MapsActivity.this.finish();
                            break;
                    }
                }
            });

        } else {
            // Any status other than 2 or 4 shows the forbidden view with the message for that
            // status. For example, 0 from a missing extra shows the "getting device location"
            // text.
            updateViewToForbidden();
        }


    }

    private void stopLocationUpdates() {
        try {
            // Removing location updates
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermissions() {
        // Only fine location counts here. Without it, onResume asks for permission instead of
        // starting updates.
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void requestPermissions() {
        // True when the user denied before without choosing "don't ask again". In that case an
        // explanation dialog appears first.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // Provide an additional rationale to the user. This would happen if the user denied the
        // request previously, but didn't check the "Don't ask again" checkbox.
        if (shouldProvideRationale) {
            Logger.INSTANCE.info(TAG, "Displaying permission rationale to provide additional context.");
            // Permission is requested only when OK is tapped. The dialog passes false as its last
            // argument.
            AppUtils.showConfirmDialog(this, "", getString(R.string.LOCATION_ERROR), getString(R.string.OK), "", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(MapsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
                }
            }, null, false);
        } else {
            Logger.INSTANCE.info(TAG, "Requesting permission");
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }


    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.INSTANCE.info(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // Both the cancelled case and the granted case set status 4. Only the granted case
            // starts updates at once.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                geofenceStatus = 4;
                Logger.INSTANCE.info(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                geofenceStatus = 4;
                // Status 4 passes the check at the top of startLocationUpdates, so the settings
                // check runs next.
                startLocationUpdates();
            } else {
                // On denial the view shows the INVALID_LOCATION title with LS_NOT_AVAILABLE text,
                // which is case 2.
                geofenceStatus = 2;
                updateViewToForbidden();
            }
        }
    }

    private void updateViewToForbidden() {
        String title;
        String desc;
        // Defaults are the grey location-off icon. Only case 1 changes the icon, and cases 1 and
        // default change the colour.
        int icon = R.drawable.ic_location_off;
        int color = R.color.gray;
        switch (geofenceStatus) {
            // outside the geofence
            case 1:
                title = getString(R.string.ACCESS_FORBIDDEN);
                desc = getString(R.string.NOT_IN_FENCE_DESC);
                // The switch button appears only when key "119" exists. The go-back link also
                // needs switch-unit mode and "P10002" set to true.
                if (PreferenceStore.getInstance().contains("119")) {
                    switchBtn.setVisibility(View.VISIBLE);
                }

                if (switchUnit && AppPreferencesManager.Companion.getInstance().getBoolean("P10002")) {
                    goBackTextView.setVisibility(View.VISIBLE);
                }
                icon = R.drawable.ic_not_listed_location;
                color = R.color.red;
                break;

            case 2:
                title = getString(R.string.INVALID_LOCATION);
                desc = getString(R.string.LS_NOT_AVAILABLE);
                break;

            case 5:
                title = getString(R.string.INVALID_LOCATION);
                desc = getString(R.string.LOCATION_NOT_AVAILABLE);
                break;

            case 3:
                title = getString(R.string.INVALID_LOCATION);
                desc = getString(R.string.ART_LAT_LONG_RAD);
                break;

            // Covers 0, 4 and any other value without a case of its own.
            default:
                title = getString(R.string.GETTING_DEVICE_LOCATION);
                desc = getString(R.string.GETTING_DEVICE_LOCATION);
                color = R.color.HEADER_COLOR;

        }
        // Each call swaps the progress area for the buttons, whatever the status.
        buttonLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        locationImageView.setImageResource(icon);
        locationImageView.setColorFilter(ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_IN);
        actionMessageTextView.setText(title);
        messageTextView.setText(desc);
        // The title shakes for 800 ms in red, then turns black when the animation ends.
        new ShakeAnimator(this, actionMessageTextView) {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                actionMessageTextView.setTextColor(ContextCompat.getColor(MapsActivity.this, R.color.black));
            }

            @Override
            public void onAnimationStart(Animation animation) {
                super.onAnimationStart(animation);
                actionMessageTextView.setTextColor(Color.RED);
            }
        }
                .setDuration(800)
                .start();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume: no updates arrive while the activity is paused.
        stopLocationUpdates();
    }


    /**
     * Logs the outcome of the location settings resolution dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            // Only logs the result. Updates resume through onResume, which runs after this dialog
            // closes.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Logger.INSTANCE.info(TAG, "User agreed to make required location settings changes.");
                    break;
                case Activity.RESULT_CANCELED:
                    Logger.INSTANCE.info(TAG, "User chose not to make required location settings changes.");
                    break;
            }
        }
    }

    /**
     * Empty on purpose, so back does nothing. The user leaves through logout, switch unit or go
     * back.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.logoutBtn:
                // The activity finishes before doLogout runs, so it is not left on the stack
                // behind the logout flow.
                finish();
                doLogout("", "", false);
                break;
            case R.id.switchBtn:
                redirectToSwitchUnit();
                break;
            case R.id.goBack:
                finish();
                break;
            default:
                break;
        }
    }
}
