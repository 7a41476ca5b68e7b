package app.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.log.Logger
import app.prefs.PreferenceStore
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Every member reads mContext. It is lateinit, so calling hasLocationPermission before
 * fetchCurrentLocation throws UninitializedPropertyAccessException.
 */
object CurrentLocationHelper {
    lateinit var mContext: Context
    private var locationClient: FusedLocationProviderClient? = null
    private var pendingCallback: CurrentLocationCallback? = null
    private var pendingIsPrimary: Boolean = false
    /**
     * The activity's onRequestPermissionsResult must match this code to recognise the result.
     */
    private var  requestCode = 44
    /**
     * Callback which receives on onCurrentLocationFound whether the device is within
     * the distance range of the unit location
     */
    interface CurrentLocationCallback {
        fun onCurrentLocationFound(isUserWithinRange: Boolean)
    }

    // Location Callback for current location.
    private val locationCallback = object : LocationCallback() {
        // Logs the update and passes it to the pending CurrentLocationCallback, if any.
        override fun onLocationResult(locationResult: LocationResult) {
            val lastLocation = locationResult.lastLocation
            Logger.debug("CurrentLocation ", "Lattitude : " + lastLocation?.latitude + " and Longitude : " + lastLocation?.longitude)
            val pending = pendingCallback
            if (lastLocation != null && pending != null) {
                pendingCallback = null
                checkDistance(pendingIsPrimary, lastLocation, pending)
            }
        }
    }

    /**
     * Checks whether location services is enabled on device or not.
     * @return : Boolean
     */
    private fun isLocationEnabled(): Boolean {
        val manager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either GPS or the network provider is enough.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Requests location update. Result is accepted on locationCallback.
     */
    @SuppressLint("MissingPermission")
    private fun requestLocationUpdates() {
        val locationRequest: LocationRequest = LocationRequest().apply {
            setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            setInterval(0L)
            setFastestInterval(0L)
            setNumUpdates(1)
        }
        locationClient = LocationServices.getFusedLocationProviderClient(mContext)
        // Updates are delivered on the calling thread's looper, so call this from a thread that
        // has one.
        locationClient?.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper())
    }

    /**
     * Requests access to ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION.
     * OnResult will be called on onRequestPermissionsResult declared in Activity.
     */
    private fun requestPermissions() {
        // mContext must be an Activity, or this cast throws ClassCastException.
        ActivityCompat.requestPermissions(
            mContext as Activity, arrayOf(
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ), requestCode
        )
    }

    /**
     * Starts location services and initiates location fetching from the location client of google.
     * @param  context: Context of the activity that initiates the caller
     * @param isPrimary:Boolean indicator whether it is primary location or another location
     * @param callBack: instantiate instance of CurrentLocationCallback to be returned with result from function
     *                  execution
     */
    @SuppressLint("MissingPermission")
    fun fetchCurrentLocation(context: Context, isPrimary : Boolean, callBack: CurrentLocationCallback) {
        var deviceCurrentLocation: Location? = null
        // Set first, because the helpers below read mContext.
        mContext = context
        locationClient = LocationServices.getFusedLocationProviderClient(context)
        val isLocationGranted: Boolean = hasLocationPermission()
        // Without permission, or with location switched off, the callback is not invoked. The
        // caller has to call again after the user acts.
        if (isLocationGranted) {
            if (isLocationEnabled()) {
                locationClient?.lastLocation?.addOnCompleteListener(LocationTaskListener(deviceCurrentLocation,isPrimary,callBack))
            } else {
                // Opens the system location settings so the user can enable a provider.
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                context.startActivity(intent)
            }
        } else {
            requestPermissions()
        }
    }

    /** Requests location updates when no last location is known, else checks the distance */
    private class LocationTaskListener(private var deviceCurrentLocation :Location?, private var isPrimary :Boolean, private var callBack: CurrentLocationCallback) : OnCompleteListener<Location> {
        override fun onComplete(task: Task<Location>) {
            deviceCurrentLocation = if (task.isSuccessful) task.result else null
            if (deviceCurrentLocation == null) {
                CurrentLocationHelper.pendingIsPrimary = isPrimary
                CurrentLocationHelper.pendingCallback = callBack
                CurrentLocationHelper.requestLocationUpdates()
            } else {
                // The property is a var, so there is no smart cast. The null check just above
                // guarantees a value.
                checkDistance(isPrimary,deviceCurrentLocation!!,callBack)
            }
        }

    }
    /**
     * Checks if the device location is the same location which is provided by the api with specified
     * floating point value of distance range
     * @param isPrimary:Boolean indicator whether it is primary location or another location
     * @param deviceCurrentLocation : Device location
     * @param callBack: callBack object
     */
    fun checkDistance(isPrimary : Boolean,deviceCurrentLocation : Location, callBack: CurrentLocationCallback){
        val  storeUnitLocation = Location("StoreUnitLocation")
        // Primary reads keys 172/173/174 and the other branch 59/60/61 for latitude, longitude and
        // range. Coordinates are stored as Float, so only Float precision survives the widening to
        // Double.
        if(isPrimary){
            storeUnitLocation.longitude = PreferenceStore.getInstance().getFloat("173").toDouble()
            storeUnitLocation.latitude = PreferenceStore.getInstance().getFloat("172").toDouble()
            val distanceRange = PreferenceStore.getInstance().getFloat("174")
            // distanceTo returns metres, so the stored range must be in metres.
            val distance = deviceCurrentLocation.distanceTo(storeUnitLocation)
            Logger.debug("Distance between Device and unit : ", distance.toString())
            // Strict comparison, so a distance equal to the range counts as out of range.
            callBack.onCurrentLocationFound(distance < distanceRange)
        }else{
            storeUnitLocation.longitude = PreferenceStore.getInstance().getFloat("60").toDouble()
            storeUnitLocation.latitude = PreferenceStore.getInstance().getFloat("59").toDouble()
            val distanceRange = PreferenceStore.getInstance().getFloat("61")
            val distance = deviceCurrentLocation.distanceTo(storeUnitLocation)
            Logger.debug("Distance between Device and unit : ", distance.toString())
            callBack.onCurrentLocationFound(distance < distanceRange)
        }
    }

    /**
     * Checks whether location permission is granted or not.
     * @return: Boolean
     */
    fun hasLocationPermission(): Boolean {
        // Both coarse and fine permission must be granted, because requestPermissions asks for
        // both.
        return (ContextCompat.checkSelfPermission(
            mContext,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        )
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
            mContext,
            android.Manifest.permission.ACCESS_FINE_LOCATION
        )
                == PackageManager.PERMISSION_GRANTED)
    }
}
