package com.valmeza.android.components.activities;

import app.login.ConnectionInfoTask;
import app.mywork.loader.LandingLoader;
import app.log.Logger;
import app.prefs.PreferenceStore;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.services.LocationService;
import com.valmeza.android.mywork1611.R;
import com.valmeza.android.storepulse.utils.AppUtils;
import com.valmeza.android.utils.style.RSPColor;
import com.valmeza.android.utils.style.RSPStyle;

import java.util.List;

/**
 * Checks the device position against a geofence read from PreferenceStore before continuing a
 * login or a unit switch. Outside the fence it shows a blocking dialog; inside it starts
 * LocationService and proceeds.
 */
public class GeoLocationActivity extends RflxActivity implements LocationListener {
    private static final String TAG = "GeoLocationActivity";
    /**
     * Minimum interval of 2000 ms and minimum distance of 1 m between location updates.
     */
    private static final int UPDATE_TIME = 2000;
    private static final int UPDATE_DISTANCE = 1;
    /**
     * True means the icon blink loop has not started yet. searchLocation sets it false once, and
     * startAnimation keeps looping only while it is false.
     */
    private boolean isAnimating = true;
    private LocationManager locationManager;
    private String provider;
    private ImageView gpsView;
    private Handler handler;
    private boolean switchUnit = false;
    private boolean isLogin = true;
    /**
     * Counts denied permission results. The first two denials re-prompt through a dialog; the
     * third closes the task.
     */
    private int attempt;
    /**
     * While true, redirect ignores locations. It is set in onPause and while the fence dialog is
     * open, and cleared in onResume and by the dialog buttons.
     */
    private boolean isDialogShown = false;
    private boolean fenceDialogOpen = false;
    private final Handler fetchHandler = new Handler();
    private String unitId;

    /**
     * Method to redirect User
     *
     * @param location Location
     */
    private void redirect(Location location) {
        //If Dailog is shown
        if (isDialogShown) {
            //then return
            return;
        }
        //If location manager is null or (GPS provider is disabled and Network provider is disabled)
        if (locationManager == null || (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            //then return
            return;
        }
        //else stop animation
        stopAnimation(location != null);
        //If location is not null
        if (location != null) {
            //then get geofence radius
            float radius = PreferenceStore.getInstance().getFloat("61");
            //Get latitude
            float lat = PreferenceStore.getInstance().getFloat("59");
            //get longitude
            float lng = PreferenceStore.getInstance().getFloat("60");
            //create temporary location to get distance
            Location temp = new Location(UserSession.getInstance().getUnitName());
            // Centre of the fence. The provider name passed above is only a label.
            temp.setLongitude(lng);
            temp.setLatitude(lat);
            //calculate distance
            float distance = temp.distanceTo(location);
            // distanceTo returns metres, so the stored radius is compared in metres.
            Logger.INSTANCE.debug(TAG, "checkGeoFence Distance : " + distance + "m");
            // Updates stop after the first evaluated fix, so one location decides the outcome.
            // Another check needs searchLocation again, for example from onResume.
            deregisterLocation();
            //if distance is greater than radius then display dialog
            if (distance > radius) {
                String message = getString(isLogin ? R.string.NOT_IN_FENCE_LOGIN : R.string.NOT_IN_FENCE_SWITCH);
                // The switch-unit button is offered only when the session allows switching and
                // this is not already a switch flow. Otherwise an empty label and a null listener
                // are passed.
                boolean switchAllowed = UserSession.getInstance().isSwitchEnabled();
                //display dialog for geotagging
                AppUtils.showConfirmDialog(this, getString(R.string.INVALID_LOCATION), message,
                        getString(switchUnit ? R.string.OK : R.string.CANCEL),
                        switchAllowed && !switchUnit ? getString(R.string.SWITCH_UNIT) : "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //update geo tagging dialog status
                                isDialogShown = false;
                                finish();
                            }
                        }, switchAllowed && !switchUnit ? new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //update geo tagging dialog status
                                isDialogShown = false;
                                //If not already switching unit
                                if (!switchUnit) {
                                    //then start Switch Unit Activity
                                    Intent intent = new Intent(GeoLocationActivity.this, SwitchUnitActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        } : null, false);
                // Set after the dialog is built, so further updates are ignored until a button is
                // pressed.
                isDialogShown = true;
                fenceDialogOpen = true;
            } else {
                //else start location service
                startService(new Intent(this, LocationService.class));
                //If not switching unit
                if (!switchUnit) {
                    //then open landing activity
                    new LandingLoader().openLanding(this, new Bundle());
                } else {
                    //else get connection info
                    ConnectionInfoTask connectionInfoTask = new ConnectionInfoTask(this);
                    // Runs on the shared thread pool instead of the default serial queue. unitId
                    // comes from the launching intent.
                    connectionInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, unitId);
                }
            }
        }
    }

    /**
     * Method to display location alert dialog
     *
     * @param message message to show in alert dialog
     */
    private void requestErrorDialog(String message) {
        // OK re-requests the permission. The result returns to onRequestPermissionsResult, which
        // counts attempts.
        AppUtils.showConfirmDialog(this, getString(R.string.PERM_REQD), message,
                getString(R.string.OK), "", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //request permission
                        requestPermissions();
                    }
                }, null, false);
    }

    /**
     * Method to request permission
     */
    private void requestPermissions() {
        //If device version is greater than or equal to marshmallow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //If location permission is not granted
            if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);
                //request for location permission
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
    }

    /**
     * Method called when app get started and inflate layout and initialize variables
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the layout inflates with the dialog
        // theme.
        setTheme(R.style.MWAppTheme_DialogTheme);
        setContentView(R.layout.activity_geo_location);
        /*Initialize variable*/
        gpsView = findViewById(R.id.imageView3);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //if savedInstance is null and location permission is not granted
        if (savedInstanceState == null && !AppUtils.hasLocationPermission(this)) {
            //request permission
            requestPermissions();
        }
        //get parameter from bundle
        Bundle bundle = getIntent().getExtras();
        // Only the presence of each key matters, not its value. Without extras both flags become
        // false, overriding the default of isLogin.
        isLogin = (bundle != null && bundle.containsKey("isLogin"));
        switchUnit = (bundle != null && bundle.containsKey("switchUnit"));
        //if switch unit is true
        if (switchUnit) {
            // switchUnit can be true only with non-null extras, so bundle is set here.
            unitId = bundle.getString("unitId");
        }
    }

    @Override
    public void onLocationChanged(final Location location) {
        redirect(location);
    }

    @Override
    protected void onPause() {
        // While paused, locations are ignored and updates removed. onResume clears the flag and
        // searches again unless the fence dialog is open.
        super.onPause();
        //declare geo tagging dialog is running
        isDialogShown = true;
        fetchHandler.removeCallbacksAndMessages(null);
        //deregister location fetch
        deregisterLocation();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    /**
     * Method to check location permission is granted by user
     * If user does not grant the permission to access location then again request for permissions
     *
     * @param requestCode  request code
     * @param permissions  list of permissions in array
     * @param grantResults list of grant results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Grant leads to a search. The first two denials show the rationale dialog; the third ends
        // every activity in the task.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        //If permission is granted
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //then search for location
            searchLocation();
        } else {
            //else check request count is less than 2 times
            if (attempt < 2) {
                //then display location alert dialog
                requestErrorDialog(getString(R.string.LOCATION_ERROR));
                //increment request attempts
                ++attempt;
            } else {
                //else finish app
                finishAffinity();
            }
        }
    }

    @Override
    protected void onResume() {
        // Also covers returning from the location settings screen opened by the GPS dialog.
        super.onResume();
        //Keep ignoring locations only while the fence dialog is open
        isDialogShown = fenceDialogOpen;
        //If location permission is granted
        if (!fenceDialogOpen && AppUtils.hasLocationPermission(this)) {
            //then search for location
            searchLocation();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Method fetch the current location
     */
    public void getLocation(int count) {
        // Count 0 picks a provider and registers for updates; other values only run the GPS check.
        // getBestProvider with false may return a provider that is currently disabled.
        // Registration is skipped only when both fine and coarse permissions are denied. Errors
        // are logged, not thrown.
        try {
            if (locationManager != null) {
                if (count == 0) {
                    Criteria criteria = new Criteria();
                    provider = locationManager.getBestProvider(criteria, false);
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    locationManager.requestLocationUpdates(provider, UPDATE_TIME, UPDATE_DISTANCE, this);

                }
                // This prompt depends on GPS alone. redirect, by contrast, proceeds when either
                // GPS or network is enabled.
                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    AppUtils.showConfirmDialog(this, getString(R.string.LS_DISABLE), getString(R.string.LS_NOT_AVAILABLE), getString(R.string.SETTINGS), getString(R.string.LOGOUT), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(callGPSSettingIntent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doLogout("", "", false);
                        }
                    }, false);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.logThrowable(TAG, e);
        }
    }


    /**
     * Method to stop location updates
     */
    public void deregisterLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    /**
     * Method to get last known location of users
     *
     * @return Location
     */
    private Location getLastKnownLocation() {
        //get enabled location providers
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue;
            }
            //If app has permission to access location
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (bestLocation == null || location.getAccuracy() < bestLocation.getAccuracy())) {
                    bestLocation = location;
                }
            }

        }
        return bestLocation;
    }

    /**
     * Method to animate gps icon
     *
     * @param alive which icon state to show in this step
     */
    private void startAnimation(final boolean alive) {
        // Each run reposts itself with the opposite state every 800 ms, alternating the found and
        // searching icons until stopAnimation removes the callbacks.
        if (!isAnimating) {
            if (alive) {
                gpsView.setImageResource(R.drawable.ic_my_location);
                gpsView.setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.HEADER_COLOR), PorterDuff.Mode.SRC_IN);
            } else {
                gpsView.setImageResource(R.drawable.ic_location_searching);
                gpsView.setColorFilter(RSPStyle.INSTANCE.getCachedColor(RSPColor.POSITIVE_ACTION_COLOR), PorterDuff.Mode.SRC_IN);
            }
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startAnimation(!alive);
                }
            }, 800);
        }
    }

    /**
     * Method to stop animate location icon
     *
     * @param alive whether a location was found
     */
    private void stopAnimation(boolean alive) {
        // Clears every pending toggle so the final icon stays: green when a location was found,
        // red otherwise.
        handler.removeCallbacksAndMessages(null);
        if (alive) {
            gpsView.setImageResource(R.drawable.ic_my_location);
            gpsView.setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);
        } else {
            gpsView.setImageResource(R.drawable.ic_location_off);
            gpsView.setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Method to start current location search
     */
    public void searchLocation() {
        // Guarantees a single blink loop even though searchLocation runs from both onResume and
        // the permission result.
        if (isAnimating) {
            isAnimating = false;
            startAnimation(true);
        }
        // A separate Handler is used here, so stopAnimation does not cancel this delayed fetch.
        fetchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getLocation(0);
            }
        }, 1000);
    }
}
