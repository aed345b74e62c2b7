/*
 * Renders a mixed list in which each entry is either a day header or an attendance record.
 * getItemViewType returns DETAILS for AttendanceHistoryModel entries and DAY for anything else.
 * onCreateViewHolder inflates the matching row layout. onBindViewHolder casts the entry back and
 * formats it: headers get their date as dd MMM yyyy, and records get a time as hh:mm a plus an
 * address. The adapter works on its own copy of the list, and setAttendanceHistoryList replaces
 * that copy and redraws every row.
 */
package com.samsung.zascorporation.attendance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.model.AttendanceHistoryModel;
import com.samsung.zascorporation.model.DateModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AttendanceHistoryModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * The constructor replaces this with a fresh copy, so the adapter never holds the caller's
     * list object.
     */
    private ArrayList<Object> attendanceHistoryList=new ArrayList<Object>();
    private Context context;
    /**
     * These view type codes only need to differ from each other and match the cases in both
     * switches below.
     */
    private final int DAY = 0;
    private final int DETAILS = 1;

    public AttendanceHistoryModelAdapter(ArrayList<Object> attendanceHistoryList, Context context)
    {
        // Copying the entries means later edits to the caller's list reach the screen only through
        // setAttendanceHistoryList.
        this.attendanceHistoryList = new ArrayList<Object>();
        this.attendanceHistoryList.addAll(attendanceHistoryList);
        this.context = context;
    }




    public class AttendanceHistoryDayHolder extends RecyclerView.ViewHolder
    {
        public TextView tvAttendanceDay;

        public AttendanceHistoryDayHolder(View itemView)
        {
            super(itemView);

            tvAttendanceDay = itemView.findViewById(R.id.tv_list_item_day);
        }
    }




    public class AttendanceHistoryDetailsHolder extends RecyclerView.ViewHolder
    {
        public TextView tvAttendanceHistoryTime;
        public TextView attendanceHistoryAddress;

        public AttendanceHistoryDetailsHolder(View itemView)
        {
            super(itemView);

            tvAttendanceHistoryTime = itemView.findViewById(R.id.tv_attendance_history_time);
            attendanceHistoryAddress = itemView.findViewById(R.id.tv_attendance_history_address);
        }
    }




    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Stays null for any viewType other than DAY or DETAILS; getItemViewType produces only
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        switch(viewType){
            case DAY:
                v = inflater.inflate(R.layout.list_item_day, parent, false);
                viewHolder = new AttendanceHistoryDayHolder(v);
                break;

            case DETAILS:
                v = inflater.inflate(R.layout.list_item_attendance_history_details, parent, false);
                viewHolder = new AttendanceHistoryDetailsHolder(v);
                break;
        }

        return viewHolder;
    }




    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The holder's type came from getItemViewType for this same position, so the cast below
        // matches the entry stored there.
        switch (holder.getItemViewType()){
            case DAY:
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                AttendanceHistoryDayHolder attendanceHistoryDayHolder = (AttendanceHistoryDayHolder) holder;
                // Every entry that is not an AttendanceHistoryModel lands in this case, so it must
                // be a DateModel or the cast throws ClassCastException.
                attendanceHistoryDayHolder.tvAttendanceDay.setText(dateFormat.format(((DateModel)attendanceHistoryList.get(position)).getDate()));
                break;

            case DETAILS:
                // The 12-hour pattern with an AM/PM marker prints a record at 14:05 as 02:05 PM in
                // an English locale.
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                AttendanceHistoryDetailsHolder attendanceHistoryDetailsHolder = (AttendanceHistoryDetailsHolder) holder;
                attendanceHistoryDetailsHolder.tvAttendanceHistoryTime.setText(timeFormat.format(((AttendanceHistoryModel)attendanceHistoryList.get(position)).getAttendanceHistoryTime()));
                // String.valueOf turns the address value into the text shown under the time.
                attendanceHistoryDetailsHolder.attendanceHistoryAddress.setText( String.valueOf(((AttendanceHistoryModel)attendanceHistoryList.get(position)).getAttendanceHistoryAddress()) );
                break;

        }
    }




    @Override
    public int getItemViewType(int position)
    {
        System.out.println("TYPE " + attendanceHistoryList.get(position));
        // Falls back to DAY, so any entry type other than AttendanceHistoryModel is treated as a
        // day header.
        int type=DAY;

        if(attendanceHistoryList.get(position) instanceof AttendanceHistoryModel){
            System.out.println("Details TYPE FOUND");
            type=DETAILS;
        }
        return type;
    }




    @Override
    public int getItemCount() {
        return attendanceHistoryList.size();
    }

    /**
     * Clears the adapter's own copy and refills it from list, then notifyDataSetChanged rebinds
     * every visible row, because no per-item change is known.
     */
    public void setAttendanceHistoryList(List<Object> list) {
        attendanceHistoryList.clear();
        attendanceHistoryList.addAll(list);
        this.notifyDataSetChanged();
    }
}
