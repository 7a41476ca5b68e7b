/*
 * Watches the device's location through the fused provider and posts EventBus logout events when
 * the location looks mocked or crosses a stored fence. onCreate sets up the client, callback and
 * request that onStartCommand later uses to start updates, and onDestroy removes them. Each fix
 * reaches onLocationChanged, which reloads the fence centre and radius from preferences and
 * compares the distance. Every event posted carries isLogout plus one reason flag: MOCK_LOCATIONS,
 * NOT_IN_FENCE, BACK_IN_FENCE or GPS_DISABLED.
 */
package com.valmeza.android.components.services;

import app.prefs.PreferenceStore;
import app.log.Logger;
import app.login.AppConfigManager;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.valmeza.android.account.managers.models.usersession.UserSession;
import com.valmeza.android.components.application.MWContext;
import com.valmeza.android.utils.models.BundleHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationService extends Service {

    /**
     * Assigned in onCreate, so getInstance returns null until the service has been created.
     */
    private static LocationService instance;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    /**
     * The fence centre is static and rebuilt from preferences on each fix, not the device's last
     * reported position.
     */
    private static Location lastLocation;
    /**
     * Compared directly with Location.distanceTo, which returns metres.
     */
    private float fenceRadius;

    /**
     * Counts installed packages other than this app that request ACCESS_MOCK_LOCATION. A package
     * whose info cannot be read is logged and skipped.
     */
    private boolean hasMockLocationApp(Context context) {
        int count = 0;
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i].equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Logger.INSTANCE.error("LocationService", e.getMessage());
            }
        }

        return count > 0;
    }

    private void buildLocationSettingsRequest() {
        try {
            new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A system mock-location setting other than "0" is enough on its own. Otherwise the
     * installed-package scan runs only when the config enables it.
     */
    private boolean isMockLocationEnabled() {
        if (!Settings.Secure.getString(MWContext.getAppContext().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0"))
            return true;
        else {
            if (AppConfigManager.getInstance().isMockAppCheckEnabled()) {
                return hasMockLocationApp(MWContext.getAppContext());
            } else
                return false;
        }
    }

    private void createLocationCallback() {
        try {
            // Each result batch is reduced to its most recent location before it is checked.
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    onLocationChanged(locationResult.getLastLocation());
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createLocationRequest() {
        // Asks for high-accuracy fixes roughly every 10 s, accepting them as often as every 5 s.
        locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    public static LocationService getInstance() {
        return instance;
    }

    private void loadFenceLocation() {
        try {
            // Reads latitude from key "59", longitude from "60" and radius from "61". Any failure
            // is printed and leaves the previous values in place.
            lastLocation = new Location(UserSession.getInstance().getUnitName());
            fenceRadius = PreferenceStore.getInstance().getFloat("61");
            lastLocation.setLatitude(PreferenceStore.getInstance().getFloat("59"));
            lastLocation.setLongitude(PreferenceStore.getInstance().getFloat("60"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postBackInFence() {
        BundleHolder holder = new BundleHolder();
        holder.getBundle().putBoolean("isLogout", true);
        holder.getBundle().putBoolean("BACK_IN_FENCE", true);
        EventBus.getDefault().post(holder);
    }

    private void postGpsDisabled() {
        BundleHolder holder = new BundleHolder();
        holder.getBundle().putBoolean("isLogout", true);
        holder.getBundle().putBoolean("GPS_DISABLED", true);
        EventBus.getDefault().post(holder);
    }

    private void postNotInFence() {
        BundleHolder holder = new BundleHolder();
        holder.getBundle().putBoolean("isLogout", true);
        holder.getBundle().putBoolean("NOT_IN_FENCE", true);
        EventBus.getDefault().post(holder);
    }

    private void onLocationChanged(Location location) {
        if (location != null) {
            try {
                // A mocked fix, or any sign of mocking on the device, reports MOCK_LOCATIONS and
                // skips the fence test entirely.
                if (location.isFromMockProvider() || isMockLocationEnabled()) {
                    BundleHolder holder = new BundleHolder();
                    holder.getBundle().putBoolean("MOCK_LOCATIONS", true);
                    holder.getBundle().putBoolean("isLogout", true);
                    EventBus.getDefault().post(holder);
                } else {
                    loadFenceLocation();
                    float distance = lastLocation.distanceTo(location);
                    Logger.INSTANCE.debug("Location changed with", ("gps".equals(location.getProvider()) ? "GPS_PROVIDER " : "NETWORK_PROVIDER ") + " - " + distance + "m");
                    // The "70" flag decides whether an event is posted, and this class never
                    // writes it: out of the fence posts only while it is false, and inside posts
                    // only while it is true. For example, with a radius of 100, a distance of 150
                    // posts NOT_IN_FENCE, and a distance of exactly 100 counts as inside.
                    if (distance > fenceRadius) {
                        if (!PreferenceStore.getInstance().getBoolean("70")) {
                            postNotInFence();
                        }
                    } else {
                        if (distance <= fenceRadius) {
                            if (PreferenceStore.getInstance().getBoolean("70")) {
                                postBackInFence();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startLocationUpdates() {
        try {
            // With neither permission granted, this returns without requesting updates or posting
            // anything. A failed request posts NOT_IN_FENCE.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback,
                    Looper.myLooper());
        } catch (Exception ignored) {
            postNotInFence();
        }
    }


    private void stopLocationUpdates() {
        try {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        } catch (Exception e) {
            postNotInFence();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.INSTANCE.verbose("LocationService", "onCreate");
        instance = this;
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        createLocationCallback();
        createLocationRequest();
        buildLocationSettingsRequest();
        loadFenceLocation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.INSTANCE.verbose("STOP_SERVICE", "DONE");
        stopLocationUpdates();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Missing both location permissions is reported as GPS_DISABLED rather than starting
        // updates.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            postGpsDisabled();
        } else {
            startLocationUpdates();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
