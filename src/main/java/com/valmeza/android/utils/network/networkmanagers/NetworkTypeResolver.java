/*
 * Reads the active network's type from ConnectivityManager and turns it into an availability
 * answer or a readable name. Both paths start from getNetworkType, which gives Integer.MIN_VALUE
 * when there is no manager or no active network. isNetworkAvailable goes through
 * getSafeNetworkType, which also maps any type outside its seven listed constants to that value,
 * so only those seven count as connected.
 */
package com.valmeza.android.utils.network.networkmanagers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeResolver {

    /**
     * Returns the raw type constant, with Integer.MIN_VALUE standing for "no network" in both
     * fallback branches.
     */
    private int getNetworkType(Context context) {
        int networkType;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            if (networkInfo != null)
                networkType = networkInfo.getType();
            else
                networkType = Integer.MIN_VALUE;
        } else
            networkType = Integer.MIN_VALUE;
        return networkType;
    }

    private int getSafeNetworkType(Context context) {
        int networkType = getNetworkType(context);
        // Listed types fall through to break and keep their value. An active network of any other
        // type returns MIN_VALUE, exactly as if none were active.
        switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_ETHERNET:
            case ConnectivityManager.TYPE_VPN:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_BLUETOOTH:
                break;
            default:
                networkType = Integer.MIN_VALUE;

        }
        return networkType;
    }

    /**
     * Uses the raw type, so both a missing network and an unlisted type give UNKNOWN.
     */
    public String getNetworkName(Context context) {
        int networkType = getNetworkType(context);
        String networkName;
        switch (networkType) {
            case ConnectivityManager.TYPE_WIFI:
                networkName = "WIFI";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                networkName = "MOBILE";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                networkName = "ETHERNET";
                break;
            case ConnectivityManager.TYPE_VPN:
                networkName = "VPN";
                break;
            case ConnectivityManager.TYPE_MOBILE_DUN:
                networkName = "MOBILE DUN";
                break;
            case ConnectivityManager.TYPE_WIMAX:
                networkName = "WIMAX";
                break;
            case ConnectivityManager.TYPE_BLUETOOTH:
                networkName = "BLUETOOTH";
                break;
            default:
                networkName = "UNKNOWN";
        }
        return networkName;
    }

    /**
     * Returns true if there is internet connection
     *
     * @param context application context
     * @return boolean
     */
    public synchronized boolean isNetworkAvailable(Context context) {
        // True only when there is an active network of one of the listed types.
        return getSafeNetworkType(context) != Integer.MIN_VALUE;
    }
}
