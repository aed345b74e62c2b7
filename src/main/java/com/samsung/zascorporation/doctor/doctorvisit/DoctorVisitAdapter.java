/*
 * Feeds the visit-history RecyclerView from a mixed list in which DateModel entries become day
 * header rows and DoctorVisitModel entries become visit rows. getItemViewType picks the row kind
 * by the entry's class, onCreateViewHolder inflates the matching layout and onBindViewHolder casts
 * the entry back to fill it. Tapping a visit row packs that visit's fields into a Bundle and opens
 * DoctorVisitViewDetailsActivity. The adapter keeps its own copy of the entries, replaced as a
 * whole by setList.
 */
package com.samsung.zascorporation.doctor.doctorvisit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.model.DateModel;
import com.samsung.zascorporation.model.DoctorVisitModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DoctorVisitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; the two values must stay distinct.
     */
    private final int DAY = 0;
    private final int NAME = 1;

    /**
     * Owned by the adapter: the constructor and setList copy into it, so a caller's list can
     * change without affecting the rows until setList is called.
     */
    private List<Object> doctorVisitItems = new ArrayList<>();

    public DoctorVisitAdapter(Context context,List<Object> items) {
        doctorVisitItems.addAll(items);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case DAY:
                View dayView = inflater.inflate(R.layout.list_item_day, parent, false);
                viewHolder = new DoctorVisitDayHolder(dayView);
                break;
            case NAME:
                View visitView = inflater.inflate(R.layout.list_item_doctor_visit, parent, false);
                viewHolder = new DoctorVisitNameHolder(visitView);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case DAY:
                // The pattern gives a two-digit day, abbreviated month name and four-digit year
                // for the header row.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                DoctorVisitDayHolder doctorVisitDayHolder = (DoctorVisitDayHolder) holder;
                doctorVisitDayHolder.tvDoctorVisitDay.setText(dateFormat.format(((DateModel) doctorVisitItems.get(position)).getDate()));
                break;
            case NAME:
                DoctorVisitNameHolder doctorVisitNameHolder = (DoctorVisitNameHolder) holder;
                doctorVisitNameHolder.tvDoctorName.setText(((DoctorVisitModel) doctorVisitItems.get(position)).getDoctorName());
                doctorVisitNameHolder.tvChamberAddress.setText(((DoctorVisitModel) doctorVisitItems.get(position)).getChamberAddress());

                // PA users get no visited-by line; any other role sees the user name stored with
                // the visit, and the line is made visible explicitly in that branch.
                if(ZasCorporationUtils.ROLE_NAME.equalsIgnoreCase("PA")){
                    doctorVisitNameHolder.llVisitedBy.setVisibility(View.GONE);
                }else{
                    doctorVisitNameHolder.tvVisitedBy.setText(((DoctorVisitModel) doctorVisitItems.get(position)).getUserName());
                    doctorVisitNameHolder.llVisitedBy.setVisibility(View.VISIBLE);
                }



                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Entries must be DateModel or DoctorVisitModel, since any other class maps to -1, which
        // neither switch handles. For example, a list of one DateModel followed by two visits
        // yields types 0, 1, 1: a day header over two visit rows.
        return (doctorVisitItems.get(position) instanceof DateModel) ? DAY :
                (doctorVisitItems.get(position) instanceof DoctorVisitModel) ? NAME : -1;
    }

    @Override
    public int getItemCount() {
        return doctorVisitItems.size();
    }

    /**
     * Replaces all entries with a copy of the given list and redraws every row, as there is no
     * per-item change notification.
     */
    public void setList(List<Object> doctorModelList) {
        doctorVisitItems.clear();
        doctorVisitItems.addAll(doctorModelList);
        notifyDataSetChanged();
    }

    public class DoctorVisitDayHolder extends RecyclerView.ViewHolder {

        public TextView tvDoctorVisitDay;

        public DoctorVisitDayHolder(View itemView) {
            super(itemView);

            tvDoctorVisitDay = itemView.findViewById(R.id.tv_list_item_day);

        }
    }

    /**
     * Taps are taken on the row's container view, whose listener is set in the constructor.
     */
    public class DoctorVisitNameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tvDoctorName;
        public TextView tvChamberAddress;
        public TextView tvVisitedBy;
        public LinearLayout llVisitedBy;
        public LinearLayout llDoctorName;

        public DoctorVisitNameHolder(View itemView) {
            super(itemView);

            tvDoctorName = itemView.findViewById(R.id.tv_list_item_doctor_visit_doctor_name);
            tvChamberAddress = itemView.findViewById(R.id.tv_list_item_doctor_visit_doctor_chamber_address);
            tvVisitedBy = itemView.findViewById(R.id.tv_list_item_doctor_visit_visited_by);
            llVisitedBy = itemView.findViewById(R.id.ll_list_item_doctor_visit_visited_by);

            llDoctorName = itemView.findViewById(R.id.ll_list_item_doctor_visit_item);
            llDoctorName.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while a layout change is pending; the
            // tap then has no row to open. Only the visit-row layout has this listener, so day
            // headers never reach the cast below.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            switch (view.getId()) {
                case R.id.ll_list_item_doctor_visit_item:
                    Log.w("Ss","Selected Ss:" + position);
                    Intent intent = new Intent(context,DoctorVisitViewDetailsActivity.class);
                    Bundle bundle = new Bundle();

                    // Visit rows only hold DoctorVisitModel, so this cast matches the view type.
                    // The visit date travels as a yyyy-MM-dd string, the pattern
                    // DoctorVisitViewDetailsActivity parses it back with, and the Bundle keys here
                    // must match the ones that screen reads.
                    DoctorVisitModel doctorVisitModel =(DoctorVisitModel) doctorVisitItems.get(position);
                    SimpleDateFormat simpleDateFormat= new SimpleDateFormat("yyyy-MM-dd");

                    bundle.putString("doctorName",doctorVisitModel.getDoctorName());
                    bundle.putString("doctorAddress",doctorVisitModel.getChamberAddress());
                    bundle.putString("visitDate",simpleDateFormat.format(doctorVisitModel.getVisitDate()));
                    bundle.putString("visited_with1",doctorVisitModel.getVisitedWith1ID());
                    bundle.putString("visited_with2",doctorVisitModel.getVisitedWith2ID());
                    bundle.putInt("visit_id",doctorVisitModel.getVisitID());
                    bundle.putInt("order_id", doctorVisitModel.getOrderId());
                    bundle.putString("remarks", doctorVisitModel.getRemarks());

                    intent.putExtras(bundle);
                    // Started from the context given to the constructor; DoctorVisitActivity
                    // passes itself.
                    context.startActivity(intent);
                    break;
            }
        }
    }

}
