/*
 * Shows the user's live position on a map and sends it when asked. While resumed, it runs the
 * GPSTracker service and listens for local broadcasts with one action, storing latitude,
 * longitude, accuracy and address and moving a single red marker; onPause stops both. The send
 * button passes the stored fix and the history fragment to CurrentLocationUpdateVolley, and
 * refuses while either coordinate is zero. It also opens a dialog when Play services need an
 * update, forwards MapView lifecycle calls, and on a location denial either asks again or opens
 * the app settings.
 */
package com.samsung.zascorporation.attendance;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.samsung.zascorporation.R;
import com.samsung.zascorporation.common.PlayServiceAlertDialogActivity;
import com.samsung.zascorporation.service.GPSTracker;
import com.samsung.zascorporation.volleyapi.CurrentLocationUpdateVolley;

public class CurrentAttendanceFragment  extends Fragment implements OnMapReadyCallback
{
    private View rootView;
    private MapView mMapView;
    private GoogleMap mMap;
    private Context context;
    /**
     * Same value as the activity's request code, because the activity forwards its permission
     * results here unchanged.
     */
    final int REQUEST_PERMISSION_LOCATION = 111;
    private long empId;
    private Button btnSendCurrentLocation;
    /**
     * Zero means no fix yet: onResume resets both, and the send button and onMapReady check for
     * zero before using them.
     */
    double latitude,longitude;
    Intent intentService;
    /**
     * Keeps registration and unregistration paired, so the receiver is added once per onResume and
     * removed once per onPause.
     */
    Boolean isReceiverRegistered = false;
    LocationReceiver locationReceiver = null;
    private AttendanceHistoryFragment attendanceHistoryFragment;
    String address;
    /**
     * One marker is reused for every fix; it is created on the first fix that arrives once the map
     * exists.
     */
    Marker currLocationMarker = null;
    float accuracy;
    private String TAG = CurrentAttendanceFragment.class.getSimpleName();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_attendance_current, container, false);

        // Read as an int extra with a default of 0 when absent, then widened to long.
        empId = getActivity().getIntent().getIntExtra("user_id", 0);
        // Created here but registered only in onResume, so broadcasts reach it only while the
        // fragment is resumed.
        locationReceiver = new LocationReceiver();

        GoogleApiAvailability gap = GoogleApiAvailability.getInstance();
        // Only the update-required result opens the alert screen; every other availability result
        // carries on without a prompt.
        if(gap.isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED){
            Log.i("GoogleApiAvailability","SERVICE_VERSION_UPDATE_REQUIRED");
            System.out.println("GPSTracker UPDATE REQUIRED");
            Intent intentPlayServiceAlertDialogActivity = new Intent(getContext(), PlayServiceAlertDialogActivity.class);
            startActivity(intentPlayServiceAlertDialogActivity);
        }

        btnSendCurrentLocation = rootView.findViewById(R.id.btn_activity_status_update_send);
        btnSendCurrentLocation.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A zero in either coordinate is taken as no fix yet, which also covers a real
                // position exactly on the equator or prime meridian.
                if ((latitude != 0) && (longitude != 0)) {
                    CurrentLocationUpdateVolley currentLocationUpdateObj = new CurrentLocationUpdateVolley(getContext());
                    // attendanceHistoryFragment is whatever setHistoryFragment stored, and it is
                    // null if that setter was never called.
                    currentLocationUpdateObj.currentLocationUpdate(latitude, longitude, accuracy, address, attendanceHistoryFragment);

                }else{
                    Toast.makeText(getContext(), "Searching Location, Please Wait. Turn on GPS " +
                            "if not enabled!", Toast.LENGTH_LONG).show();
                }

            }
        });

        return rootView;

    }




    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        mMapView = rootView.findViewById(R.id.mapView_activity_status_update_map);
        // MapView needs its host's lifecycle calls forwarded, starting with onCreate, before
        // getMapAsync can deliver the map.
        mMapView.onCreate(savedInstanceState);
        // onMapReady runs later on this fragment once the map is available, so mMap stays null
        // until then.
        mMapView.getMapAsync(this);

        intentService = new Intent(getContext(), GPSTracker.class);
        // Also started in onResume; a second startService call on a running service does not
        // create another instance.
        getActivity().startService(intentService);

    }




    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Initializes the Maps classes so BitmapDescriptorFactory can be used for the marker icon
        // below.
        MapsInitializer.initialize(this.getActivity());
        mMap = googleMap;

        Toast.makeText(getContext(),"Please wait for a while to get your location...!",Toast.LENGTH_LONG).show();

        // Handles a fix that the receiver stored before the map was ready; otherwise the first
        // broadcast after this point places the marker.
        if (latitude != 0 && longitude != 0){
            final LatLng latLng = new LatLng(latitude, longitude);

            if (currLocationMarker != null) {
                currLocationMarker.setPosition(latLng);

            } else {
                currLocationMarker = mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                        .title(address));
            }

            // Zoom level 15 centres the camera closely on the fix.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        }

    }




    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case REQUEST_PERMISSION_LOCATION:
                // Only a denial acts here; a grant, or an empty result from a cancelled dialog,
                // falls through with nothing to do.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Returns true when the user has denied before without choosing to stop
                        // being asked, so asking again can still show the dialog.
                        boolean showRationale = shouldShowRequestPermissionRationale(permissions[0]);

                        if (showRationale) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                        } else {
                            // Permission permanently denied: send the user to the app's settings page
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                            // The activity closes after launching settings, so the user returns to
                            // a fresh screen that checks the permission again.
                            this.getActivity().finish();

                        }

                    } else {
                        // Runtime permissions start at API 23, so below it there is no rationale
                        // check and the request is simply repeated.
                        ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSION_LOCATION);
                    }
                }
                break;

        }
    }




    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Each MapView lifecycle call here and below mirrors the fragment's own lifecycle, as
        // MapView requires.
        mMapView.onLowMemory();
    }




    @Override
    public void onResume()
    {
        super.onResume();
        mMapView.onResume();
        // onPause stopped the location service; it runs again while the screen is shown
        getActivity().startService(intentService);

        // Clearing the stored fix means the button and the map wait for a fresh broadcast instead
        // of reusing a position from before the pause.
        latitude = 0;
        longitude = 0;
        accuracy = 0;

        if(!isReceiverRegistered){
            // Only local broadcasts carrying exactly this action string reach locationReceiver.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locationReceiver, new IntentFilter("com.samsung.sharifPharma.LOCATION"));
            isReceiverRegistered = true;
        }

    }




    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }




    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }




    @Override
    public void onPause()
    {
        super.onPause();

        mMapView.onPause();
        // Stopping the service on pause means location updates are produced only while this tab's
        // screen is in the foreground.
        getActivity().stopService(intentService);

        if(isReceiverRegistered){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locationReceiver);
            isReceiverRegistered = false;
        }

    }




    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mMapView.onDestroy();
    }




    public class LocationReceiver extends BroadcastReceiver
    {


        @Override
        public void onReceive(Context context, Intent intent)
        {
            // A missing coordinate extra defaults to 0, which the rest of the fragment reads as no
            // fix; a missing accuracy defaults to 200.
            latitude = intent.getDoubleExtra("location_latitude", 0);
            longitude = intent.getDoubleExtra("location_longitude", 0);
            accuracy = intent.getFloatExtra("location_accuracy", 200);
            address = intent.getStringExtra("address");
            // before the map is ready, onMapReady marks the fix kept above
            if (mMap == null) {
                return;
            }

            // From here on, the marker and camera follow each new broadcast as it arrives.
            final LatLng latLng = new LatLng(latitude, longitude);

            if (currLocationMarker != null) {
                currLocationMarker.setPosition(latLng);

            } else {
                currLocationMarker = mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                        .title(address));
            }

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));

        }


    }

    /**
     * AttendanceActivity calls this while setting up the pager, so the reference exists before any
     * send.
     */
    public void setHistoryFragment(AttendanceHistoryFragment attendanceHistoryFragment){
        this.attendanceHistoryFragment=attendanceHistoryFragment;
    }

}
