/*
 * Runs as a started service that connects to Google Play services, requests high-accuracy fused
 * location updates, reverse-geocodes each fix and broadcasts its coordinates, accuracy and address
 * within the app. onCreate builds the client and checks Play services availability, onStartCommand
 * connects, onConnected starts updates, and onDestroy removes them and disconnects. When an update
 * of Play services is reported, by the availability check or by the error code handled in
 * onConnectionFailed, PlayServiceAlertDialogActivity is launched. The last address found is kept
 * in a field between fixes.
 */
package com.samsung.zascorporation.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.samsung.zascorporation.common.PlayServiceAlertDialogActivity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSTracker extends IntentService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultCallback {

    private String TAG = GPSTracker.class.getSimpleName();
    GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;

    public GPSTracker() {
        super("GPSTracker");
    }

    /**
     * No intent is queued here (see onStartCommand); the work is driven by the client's callbacks.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
    }

    @Override
    public void onCreate(){
        // The client is only built here; it does not connect until onStartCommand.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        GoogleApiAvailability gap = GoogleApiAvailability.getInstance();
        int res = gap.isGooglePlayServicesAvailable(this);

        if(res == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
            Log.i(TAG, "SERVICE_VERSION_UPDATE_REQUIRED");
            System.out.println("GPSTracker UPDATE REQUIRED");
            this.alertDialogToUpdateGooglePlayService();
        } else if(res == ConnectionResult.SUCCESS){
            Log.i(TAG, "SUCCESS");
            System.out.println("GPSTracker SUCCESS");
        } else if(res == ConnectionResult.SERVICE_MISSING){
            Log.i(TAG, "SERVICE_MISSING");
            System.out.println("GPSTracker SERVICE MISSING");
        } else if(res == ConnectionResult.SERVICE_DISABLED){
            Log.i(TAG, "SERVICE_DISABLED");
            System.out.println("GPSTracker SERVICE DISABLED");
        } else {
            System.out.println("GPSTracker " + res);
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("Location", "onStartCommand()");
        System.out.println("GPSTracker onStartCommand");
        // Disconnecting first means each start command restarts the connection, which fires
        // onConnected again and issues a fresh update request.
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

        googleApiClient.connect();
        // The intent is not queued for onHandleIntent, after which the service would stop itself
        // and remove the updates; it runs until a screen stops it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onStop()");
        System.out.println("GPSTracker onStop");
        // Updates are removed only while connected, since removeLocationUpdates is called on the
        // connected client.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.e(TAG, "onConnected()");
        startLocationUpdate();
    }

    public void startLocationUpdate() {
        System.out.println("GPSTracker Connected");
        // A new request is built on every connection: fixes about every 5000 ms, never faster than
        // every 3000 ms, and only after a move of at least 2 metres.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(5000);
        locationRequest.setFastestInterval(3000);
        locationRequest.setSmallestDisplacement(2);
        // Without both permissions no updates are requested, so no broadcasts are sent.
        if(checkPermission(getApplicationContext())) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended()");
        System.out.println("GPSTracker Suspended");
        // Reconnecting; once connected, onConnected requests updates again.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Only SERVICE_VERSION_UPDATE_REQUIRED gets a toast and the update dialog; every failure code is
        // logged.
        if(connectionResult.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
            Toast.makeText(this, "Please Update Play Service", Toast.LENGTH_LONG).show();
            alertDialogToUpdateGooglePlayService();
        }
        Log.i(TAG, "connectionResult.getErrorCode()" + connectionResult.getErrorCode());
    }

    @Override
    public void onResult(@NonNull Result result) {}
    /**
     * Persists across fixes: when the geocoder returns no address the previous one is broadcast
     * again, it stays null until the first success, and an IOException replaces it with "My
     * Location".
     */
    String address;
    @Override
    public void onLocationChanged(Location location) {

        //Getting address from latlng
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        try {
            Log.e("latitude", "inside latitude--" + location.getLatitude());
            // Asks for at most one result, so only the first address is used.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (null != addresses && addresses.size() > 0) {
                address = addresses.get(0).getAddressLine(0);
                // The locality, when the geocoder knows one, follows the first address line after a
                // comma.
                if (addresses.get(0).getLocality() != null) {
                    address = address + ", " + addresses.get(0).getLocality();
                }
            }
        } catch (IOException e) {
            address = "My Location";
            e.printStackTrace();
        }

        //Broadcasting location and address
        Intent i = new Intent("com.samsung.sharifPharma.LOCATION");
        // Sent through LocalBroadcastManager, so only this app's receivers get it and no other app
        // can send them a fix.
        i.setPackage(getPackageName());
        i.putExtra("location_latitude", location.getLatitude());
        i.putExtra("location_longitude", location.getLongitude());
        i.putExtra("location_accuracy", location.getAccuracy());
        i.putExtra("address",address);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        System.out.println("GPSTracker location changed " + location.getLatitude() + " " + location.getLongitude());
    }

    public boolean checkPermission(Context context) {
        // Returns true only when both fine and coarse location permissions are granted.
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            return true;
        else return false;
    }

    public void alertDialogToUpdateGooglePlayService() {
        Intent intent = new Intent(this, PlayServiceAlertDialogActivity.class);   // Start Activity
        // NEW_TASK is needed because an activity started from a service has no existing task to
        // join.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
