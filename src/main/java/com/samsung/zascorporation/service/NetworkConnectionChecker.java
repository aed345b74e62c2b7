/*
 * Reports whether the device has a usable network: isOnline asks the stored context's
 * ConnectivityManager for the active network, and answers true only when one exists and is
 * connected.
 */
package com.samsung.zascorporation.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectionChecker {

    private Context context;

    public NetworkConnectionChecker(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
