/*
 * Binds a list of ProductModel order lines to rows of list_item_chemist_visit_view_details. Each
 * row shows the brand name, product code, trade price, quantity and a computed line total. The
 * adapter reads straight from the list it was given, so the owner changes that list and notifies
 * the adapter to refresh the rows.
 */
package com.samsung.zascorporation.chemist.chemistvisit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.model.ProductModel;

import java.util.ArrayList;

    public class ChemistVisitViewDetailsProductModelAdapter extends RecyclerView.Adapter<ChemistVisitViewDetailsProductModelAdapter.ViewHolder> {

        /**
         * The initial empty list is replaced by the constructor argument, and the caller's list
         * object itself is kept.
         */
        private ArrayList<ProductModel> chemistVisitViewDetailsList = new ArrayList<>();
        private Context context;

        public ChemistVisitViewDetailsProductModelAdapter(ArrayList<ProductModel> chemistVisitViewDetailsList, Context context) {
            this.chemistVisitViewDetailsList = chemistVisitViewDetailsList;
            this.context = context;
        }

        @Override
        public ChemistVisitViewDetailsProductModelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // attachToRoot is false because the RecyclerView adds the row view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chemist_visit_view_details, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            // position indexes directly into the shared list and runs from 0 to getItemCount() -
            // 1.
            holder.tvMedicineName.setText(chemistVisitViewDetailsList.get(position).getBrandName());
            holder.tvMedicineCode.setText(chemistVisitViewDetailsList.get(position).getProductCode());
            holder.tvMedicineTradePrice.setText(String.valueOf(chemistVisitViewDetailsList.get(position).getProductTradePrice()));

            // The line total is trade price times quantity, so a price of 12.5 with quantity 4
            // shows 50. It is computed at bind time, not read from the model.
            holder.tvMedicineTotalPrice.setText(String.valueOf(chemistVisitViewDetailsList.get(position).getProductTradePrice() *
                    chemistVisitViewDetailsList.get(position).getProductQuantity()));

            holder.tvMedicineQuantity.setText(String.valueOf(chemistVisitViewDetailsList.get(position).getProductQuantity()));
            }

        @Override
        public int getItemCount() {
            // The row count follows the shared list, so an empty list shows no rows.
            return chemistVisitViewDetailsList.size();
        }

        /**
         * Holds the five row TextViews so the lookups happen once per row view, not on every bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvMedicineName;
            public TextView tvMedicineTradePrice;
            public TextView tvMedicineCode;
            public TextView tvMedicineTotalPrice;
            public TextView tvMedicineQuantity;

            ViewHolder(View itemView) {

                super(itemView);

                tvMedicineName = itemView.findViewById(R.id.tv_list_item_chemist_visit_view_details_medicine_name);
                tvMedicineTradePrice = itemView.findViewById(R.id.tv_list_item_chemist_visit_view_details_trade_price);
                tvMedicineCode = itemView.findViewById(R.id.tv_list_item_chemist_visit_view_details_medicine_code);
                tvMedicineTotalPrice = itemView.findViewById(R.id.tv_list_item_chemist_visit_view_details_total_price);
                tvMedicineQuantity = itemView.findViewById(R.id.tv_list_item_chemist_visit_view_details_quantity);

            }
        }
    }
