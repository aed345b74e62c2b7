/*
 * Backs a RecyclerView of doctors with two lists: doctorList is what is shown, and
 * doctorSearchtList keeps the full set, which setFilter narrows from and setList replaces. Each
 * row shows the name and institution address. A tap acts according to referrerActivity. When the
 * list came from DoctorListActivity, it opens DoctorDetailActivity with the doctor's id. When it
 * came from NewDoctorVisitActivity, it returns the chosen doctor as an activity result and
 * finishes.
 */
package com.samsung.zascorporation.doctor.doctorlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.doctor.doctorvisit.NewDoctorVisitActivity;
import com.samsung.zascorporation.model.DoctorModel;

import java.util.ArrayList;
import java.util.List;

public class DoctorListDoctorModelAdapter extends RecyclerView.Adapter<DoctorListDoctorModelAdapter.ViewHolder> {
    private List<DoctorModel> doctorList = new ArrayList<>();
    /**
     * Master copy; it is never filtered, so clearing a search can restore every row.
     */
    private List<DoctorModel> doctorSearchtList = new ArrayList<>();
    private String referrerActivity;
    /**
     * In NewDoctorVisitActivity mode this collects tapped doctors and is sent whole as the
     * selected_doctor result.
     */
    private List<DoctorModel> selectedDoctor = new ArrayList<>();

    private Context context;
    private Activity activity;

    // data is passed into the constructor
    public DoctorListDoctorModelAdapter(ArrayList<DoctorModel> doctorList, Activity activity, Context context, String referrerActivity) {
        // Both lists are fresh copies of the caller's list, so later changes to that list do not
        // change the rows; setList is the way to replace them.
        this.doctorList = new ArrayList<>();
        this.doctorList.addAll(doctorList);
        this.doctorSearchtList = new ArrayList<>();
        this.doctorSearchtList.addAll(doctorList);
        this.activity = activity;
        this.context = context;
        this.referrerActivity = referrerActivity;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_doctor_list, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textviews in each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvDoctorName.setText(doctorList.get(position).getDoctorName());
        holder.tvInstitutionAddress.setText(doctorList.get(position).getInstitutionAddress());
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return doctorList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDoctorName;
        public TextView tvInstitutionAddress;
        public LinearLayout llDoctorNameAddressHolder;

        ViewHolder(View itemView) {
            super(itemView);
            tvDoctorName = itemView.findViewById(R.id.tv_doctor_name);
            tvInstitutionAddress = itemView.findViewById(R.id.tv_institution_address);
            llDoctorNameAddressHolder = itemView.findViewById(R.id.ll_doctor_name_address_holder);
            llDoctorNameAddressHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // a tap while the list is being redrawn has no row to open
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The comparison uses the fully qualified class name, so the caller must pass
                    // getName() of one of these two activities; any other value makes the tap do
                    // nothing.
                    if (referrerActivity.equalsIgnoreCase(DoctorListActivity.class.getName())) {
                        Intent intent = new Intent();
                        intent.setClass(context, DoctorDetailActivity.class);
                        intent.putExtra("doctor_id", doctorList.get(getAdapterPosition()).getDoctorID());
                        context.startActivity(intent);
                    } else if (referrerActivity.equalsIgnoreCase(NewDoctorVisitActivity.class.getName())) {
                        // The result carries every doctor added so far, not only this one.
                        selectedDoctor.add(doctorList.get(getAdapterPosition()));

                        Intent intent = new Intent();
                        intent.setClass(context, NewDoctorVisitActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("selected_doctor", (ArrayList<? extends Parcelable>) selectedDoctor);

                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Hands the list back to the activity that started this one for a result,
                        // then closes this one.
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds doctorList from the master list. A blank or whitespace-only query restores all
     * rows. Otherwise a doctor matches when its trimmed, lowercased name contains the lowercased
     * query, and the query itself is not trimmed. Example: query "AB" matches "Dr. Abc" because
     * "dr. abc" contains "ab"; " ab" with a leading space also matches, but only because a space
     * precedes "ab" in that name.
     */
    public void setFilter(String query) {
        System.out.println("CSL: " + doctorSearchtList.size());
        System.out.println("CL: " + doctorList.size());
        doctorList.clear();
        if (query.trim().isEmpty()) {
            doctorList.addAll(doctorSearchtList);
        } else {
            for (int i = 0; i < doctorSearchtList.size(); i++) {
                if (doctorSearchtList.get(i).getDoctorName().trim().toLowerCase().contains(query.toLowerCase())) {
                    this.doctorList.add(doctorSearchtList.get(i));
                }
            }
        }
        notifyDataSetChanged();
        System.out.println("CSL: " + doctorSearchtList.size());
        System.out.println("CL: " + doctorList.size());
    }

    /**
     * Replaces both the shown list and the master list, discarding any active filter.
     */
    public void setList(ArrayList<DoctorModel> doctorList) {
        this.doctorList.clear();
        this.doctorList.addAll(doctorList);
        this.doctorSearchtList.clear();
        this.doctorSearchtList.addAll(doctorList);
        notifyDataSetChanged();
    }

}
