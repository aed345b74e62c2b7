/*
 * Turns one mixed list into RecyclerView rows: DateModel entries become day headers and
 * ChemistVisitModel entries become visit rows. getItemViewType picks the row kind with instanceof,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the entry at that
 * position and fills the views. The list is the caller's own object, so the caller changes it and
 * then notifies the adapter. Tapping a visit row opens ChemistVisitViewDetailsActivity with that
 * visit's fields as extras.
 */
package com.samsung.zascorporation.chemist.chemistvisit;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.model.ChemistVisitModel;
import com.samsung.zascorporation.model.DateModel;
import com.samsung.zascorporation.utils.ZasCorporationUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ChemistVisitChemistVisitModelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private Context context;
	/**
	 * The initializer is replaced in the constructor by the caller's list, so this adapter and its
	 * owner read and write the same entries.
	 */
	private ArrayList<Object> chemistVisitList = new ArrayList<>();

	/**
	 * View-type codes that getItemViewType returns and both switches branch on; they must stay
	 * distinct.
	 */
	private final int DAY = 0;
	private final int NAME = 1;
	
	public ChemistVisitChemistVisitModelAdapter(ArrayList<Object> chemistVisitList, Context context) {
		this.chemistVisitList = chemistVisitList;
		this.context = context;
	}
	
	// Create new views (invoked by the layout manager)
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;

		// create a new view
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		// Only the two codes from getItemViewType are handled here.
		switch (viewType) {
			case DAY:
				View dayView = inflater.inflate(R.layout.list_item_day, parent, false);
				viewHolder = new ChemistVisitDayHolder(dayView);
				break;
			case NAME:
				View customerNewOrderView = inflater.inflate(R.layout.list_item_chemist_visit, parent, false);
				viewHolder = new ChemistVisitNameHolder(customerNewOrderView);
				break;
		}
		
		return viewHolder;
	}
	
	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (holder.getItemViewType()) {
			case DAY:
				// Two-digit day, short month name and four-digit year, with month names in the
				// device's default locale.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
				
				ChemistVisitDayHolder chemistVisitDayHolder = (ChemistVisitDayHolder) holder;
				chemistVisitDayHolder.tvChemistVisitDay.setText(simpleDateFormat.format(((DateModel) chemistVisitList.get(position)).getDate()));
				break;
			case NAME:
				ChemistVisitNameHolder chemistVisitNameHolder = (ChemistVisitNameHolder) holder;

                chemistVisitNameHolder.tvChemistName.setText(((ChemistVisitModel) chemistVisitList.get(position)).getChemistName());
                chemistVisitNameHolder.tvTotalOrderPrice.setText(String.valueOf(((ChemistVisitModel) chemistVisitList.get(position)).getOrderValue()));

				// Both branches set visibility because holders are recycled; a reused row would
				// otherwise keep whatever visibility its last binding left.
				if(ZasCorporationUtils.ROLE_NAME.equalsIgnoreCase("PA")){
					chemistVisitNameHolder.llVisitedBy.setVisibility(View.GONE);
				} else {
					chemistVisitNameHolder.tvVisitedBy.setText(((ChemistVisitModel) chemistVisitList.get(position)).getVisitorName());
					chemistVisitNameHolder.llVisitedBy.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// Decides the row kind by the entry's runtime class; for example, a list of one DateModel
		// followed by two ChemistVisitModel entries gives types 0, 1, 1.
		if (chemistVisitList.get(position) instanceof DateModel) {
			return DAY;
		} else if (chemistVisitList.get(position) instanceof ChemistVisitModel) {
			return NAME;
		}
		
		return -1;
	}
	
	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// The count follows the shared list directly, so the owner must notify the adapter after
		// changing it.
		return chemistVisitList.size();
	}
	
	/**
	 * Holder for a day header; it shows only the formatted date.
	 */
	public class ChemistVisitDayHolder extends RecyclerView.ViewHolder {
		public TextView tvChemistVisitDay;
		
		public ChemistVisitDayHolder(View itemView) {
			super(itemView);
			
			tvChemistVisitDay = itemView.findViewById(R.id.tv_list_item_day);
		}
	}
	
	/**
	 * Holder for a visit row; the whole root layout takes taps and opens that visit's details.
	 */
	public class ChemistVisitNameHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		public TextView tvChemistName;
		public TextView tvTotalOrderPrice;
		public TextView tvVisitedBy;

		public LinearLayout llVisitedBy;

		public LinearLayout llListItemChemistVisitRoot;
		
		public ChemistVisitNameHolder(View itemView) {
			super(itemView);
			
			tvChemistName = itemView.findViewById(R.id.tv_list_item_chemist_visit_chemist_name);
			tvTotalOrderPrice = itemView.findViewById(R.id.tv_list_item_chemist_visit_total_price);
			tvVisitedBy = itemView.findViewById(R.id.tv_list_item_chemist_visit_visited_by);
			llVisitedBy = itemView.findViewById(R.id.ll_list_item_chemist_visit_new_order_visited_by);

			llListItemChemistVisitRoot = itemView.findViewById(R.id.ll_list_item_chemist_visit_root);
			
			// The root layout is the only view given this listener, which is why onClick checks
			// for its id.
			llListItemChemistVisitRoot.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View v) {
			// This is RecyclerView.NO_POSITION (-1) while a layout is pending: the tap then has no
			// row to open.
			int adapterPosition = getAdapterPosition();
			if (adapterPosition == RecyclerView.NO_POSITION) {
				return;
			}
			
			switch (v.getId()) {
				case R.id.ll_list_item_chemist_visit_root:
					// This pattern adds the short weekday name first and puts the month before the
					// day, unlike the header pattern.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("E, MMM dd yyyy");
					// The date is sent as already formatted text, while the other extras go as the
					// model returns them.
					String orderDate = simpleDateFormat.format(((ChemistVisitModel) chemistVisitList.get(adapterPosition)).getOrderDate());
					
					Intent intent = new Intent(context, ChemistVisitViewDetailsActivity.class);

					// Each extra is read back by its string key, so the receiving screen must use
					// these exact names.
					intent.putExtra("chemist_id", ((ChemistVisitModel) chemistVisitList.get(adapterPosition)).getChemistId());
					intent.putExtra("chemist_shop_name", ((ChemistVisitModel) chemistVisitList.get(adapterPosition)).getChemistName());
					intent.putExtra("chemist_shop_address", ((ChemistVisitModel) chemistVisitList.get(adapterPosition)).getChemistAddress());
					intent.putExtra("order_id", ((ChemistVisitModel) chemistVisitList.get(adapterPosition)).getOrderId());
					intent.putExtra("order_date", orderDate);
					intent.putExtra("order_value", ((ChemistVisitModel) chemistVisitList.get(adapterPosition)).getOrderValue());
					intent.putExtra("order_remarks", ((ChemistVisitModel) chemistVisitList.get(adapterPosition)).getOrderRemarks());
					
					// Uses the context given to the constructor; the activity passes itself there,
					// so the new screen starts from an activity context.
					context.startActivity(intent);
					break;
			}
		}
	}
}
