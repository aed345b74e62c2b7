/*
 * Shows the attendance history list and loads it from the network. onViewCreated gives a vertical
 * RecyclerView an adapter built over attendanceHistoryList. If the device is online, it asks
 * AttendanceHistoryVolley to fill that adapter and list; offline, it shows a long toast instead.
 * refresh repeats the same load and needs onViewCreated to have run first, because the connection
 * checker and adapter it uses are only set there.
 */
package com.samsung.zascorporation.attendance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.service.NetworkConnectionChecker;
import com.samsung.zascorporation.volleyapi.AttendanceHistoryVolley;

import java.util.ArrayList;

public class AttendanceHistoryFragment extends Fragment
{
    private RecyclerView rvRecyclerView;
    /**
     * The adapter copies this list when it is built, so changing this list does not update the
     * screen by itself; each load call receives both the list and the adapter.
     */
    private ArrayList<Object> attendanceHistoryList = new ArrayList<Object>();
    private AttendanceHistoryModelAdapter attendanceHistoryModelAdapter;
    private NetworkConnectionChecker networkConnectionChecker=null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_attendance_history, container, false);

        return rootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // getView returns the view inflated in onCreateView, the same one passed in as view.
        rvRecyclerView = getView().findViewById(R.id.rv_attendance_history);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        rvRecyclerView.setLayoutManager(layoutManager);

        attendanceHistoryModelAdapter = new AttendanceHistoryModelAdapter(attendanceHistoryList, view.getContext());
        rvRecyclerView.setAdapter(attendanceHistoryModelAdapter);

        // The checker is kept in a field so refresh can reuse it; before this line it is null.
        networkConnectionChecker = new NetworkConnectionChecker(getContext());
        if(networkConnectionChecker.isOnline()){
            // A new request object is created for each load; the activity is passed as its
            // context.
            AttendanceHistoryVolley attendanceHistory = new AttendanceHistoryVolley(getActivity());
            attendanceHistory.getAttendanceHistoryInfo(attendanceHistoryModelAdapter, attendanceHistoryList);

        }else{
            Toast.makeText(getContext(),"Internet connection is not available!",Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Called from outside after this fragment's view exists; before onViewCreated,
     * networkConnectionChecker is still null.
     */
    public void refresh(){
        if(networkConnectionChecker.isOnline()){
            AttendanceHistoryVolley attendanceHistory = new AttendanceHistoryVolley(getActivity());
            attendanceHistory.getAttendanceHistoryInfo(attendanceHistoryModelAdapter, attendanceHistoryList);

        }else{
            Toast.makeText(getContext(),"Internet connection is not available!",Toast.LENGTH_LONG).show();

        }
    }

}
