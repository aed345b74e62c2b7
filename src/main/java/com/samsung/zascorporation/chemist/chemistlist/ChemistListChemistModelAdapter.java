/*
 * A RecyclerView adapter that shows chemist names and addresses, filters them by name and decides
 * what a row tap does. It keeps two lists: chemistList holds the rows currently shown, and
 * chemistSearchtList holds the full set the filter reads from. setList replaces both lists, while
 * setFilter rebuilds only the shown one. Depending on the referrer name given to the constructor,
 * a tap either opens the details screen for that chemist or returns it as the result of the
 * hosting activity and closes it.
 */
package com.samsung.zascorporation.chemist.chemistlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.chemist.chemistvisit.ChemistVisitNewOrderActivity;
import com.samsung.zascorporation.model.ChemistModel;

import java.util.ArrayList;
import java.util.List;

public class ChemistListChemistModelAdapter extends RecyclerView.Adapter<ChemistListChemistModelAdapter.ViewHolder> {
    /**
     * Rows currently displayed. Positions in onBindViewHolder and in the click handler index into
     * this list, not the full one.
     */
    private List<ChemistModel> chemistList = new ArrayList<>();
    /**
     * Full unfiltered set. setFilter reads it and never changes it.
     */
    private List<ChemistModel> chemistSearchtList = new ArrayList<>();
    /**
     * Chosen chemists, sent whole as the result. It is created as an ArrayList, so the cast when
     * building the bundle holds.
     */
    private List<ChemistModel> selectedChemist = new ArrayList<>();
    private Activity activity;
    private Context context;
    private String referrerActivity;
    private Integer openParticularActivity;

    public ChemistListChemistModelAdapter(ArrayList<ChemistModel> chemistList, Activity activity, Context context, String referrerActivity) {
        // Both lists are new copies. Later changes to the caller's list do not reach the adapter,
        // and filtering never changes the caller's list.
        this.chemistList = new ArrayList<>();
        this.chemistList.addAll(chemistList);
        this.chemistSearchtList = new ArrayList<>();
        this.chemistSearchtList.addAll(chemistList);
        this.activity = activity;
        this.context = context;
        this.referrerActivity = referrerActivity;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chemist_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvChemistName.setText(chemistList.get(position).getChemistName());
        holder.tvChemistAddress.setText(chemistList.get(position).getChemistAddress());
    }

    @Override
    public int getItemCount() {
        return chemistList.size();
    }

    public void setFilter(String s) {
        System.out.println("CSL: " + chemistSearchtList.size());
        System.out.println("CL: " + chemistList.size());
        chemistList.clear();
        // A blank or spaces-only query restores every chemist.
        if (s.trim().isEmpty()) {
            chemistList.addAll(chemistSearchtList);
        } else {
            for (int i = 0; i < chemistSearchtList.size(); i++) {
                // A name matches if, trimmed and lowercased, it contains the lowercased query. The
                // query is not trimmed: " med" matches "City Medicos" but not "Medline".
                if (chemistSearchtList.get(i).getChemistName().trim().toLowerCase().contains(s.toLowerCase())) {
                    chemistList.add(chemistSearchtList.get(i));
                }
            }
        }
        // Full refresh, because filtering can remove or restore rows at any position.
        notifyDataSetChanged();
        System.out.println("CSL: " + chemistSearchtList.size());
        System.out.println("CL: " + chemistList.size());
    }

    /**
     * Replaces both lists, so a filter applied earlier is dropped until the search text changes
     * again.
     */
    public void setList(ArrayList<ChemistModel> list) {
        chemistList.clear();
        chemistList.addAll(list);
        chemistSearchtList.clear();
        chemistSearchtList.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvChemistName, tvChemistAddress;
        public LinearLayout llChemistNameAddressHolder;

        ViewHolder(View itemView) {
            super(itemView);
            tvChemistName = itemView.findViewById(R.id.tv_chemist_name);
            tvChemistAddress = itemView.findViewById(R.id.tv_chemist_address);
            llChemistNameAddressHolder = itemView.findViewById(R.id.ll_chemist_name_address_holder);
            llChemistNameAddressHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // a tap while the list is being redrawn has no row to open
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Opened from the list screen itself: start the details screen with the tapped
                    // row's chemist id.
                    if (referrerActivity.equalsIgnoreCase(ChemistListActivity.class.getName())) {
                        Intent intent = new Intent();
                        intent.setClass(context, ChemistDetailsActivity.class);
                        intent.putExtra("chemist_id", chemistList.get(getAdapterPosition()).getChemistId());
                        context.startActivity(intent);
                    } else if (referrerActivity.equalsIgnoreCase(ChemistVisitNewOrderActivity.class.getName())) {
                        // Opened from the new-order visit screen: the tapped chemist is returned
                        // under selected_chemist as an OK result, and the hosting activity
                        // finishes. ChemistModel has to be Parcelable for putParcelableArrayList
                        // to accept the list.
                        selectedChemist.add(chemistList.get(getAdapterPosition()));
                        Intent intent = new Intent();
                        intent.setClass(context, ChemistVisitNewOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("selected_chemist", (ArrayList<ChemistModel>) selectedChemist);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    } else if (Integer.valueOf(2).equals(openParticularActivity)) {
                    }
                }
            });
        }
    }
}
