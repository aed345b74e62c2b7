/*
 * Binds the products of one visit's order into rows of the details screen, each showing brand
 * name, code, trade price, quantity and the line total. It reads the list it was given directly,
 * so the owning activity refreshes the rows by changing that list and notifying the adapter.
 */
package com.samsung.zascorporation.doctor.doctorvisit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.model.ProductModel;

import java.util.ArrayList;

public class DoctorVisitViewDetailsProductModelAdapter extends RecyclerView.Adapter<DoctorVisitViewDetailsProductModelAdapter.ViewHolder> {

    private Context context;
    /**
     * The empty initializer is replaced in the constructor by the caller's list; no copy is made.
     */
    private ArrayList<ProductModel> doctorVisitViewDetailsList = new ArrayList<>();


    public DoctorVisitViewDetailsProductModelAdapter(ArrayList<ProductModel> doctorVisitViewDetailsList, Context context) {
         this.doctorVisitViewDetailsList = doctorVisitViewDetailsList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_doctor_visit_view_details, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        holder.tvMedicineName.setText(doctorVisitViewDetailsList.get(position).getBrandName());
        holder.tvMedicineCode.setText(doctorVisitViewDetailsList.get(position).getProductCode());
        holder.tvMedicineTradePrice.setText(String.valueOf(doctorVisitViewDetailsList.get(position).getProductTradePrice()));
        // The line total is trade price times quantity, the same product the details screen adds
        // up for its order total; a price of 12.5 with quantity 4 shows 50.0.
        holder.tvMedicineTotalPrice.setText(String.valueOf(doctorVisitViewDetailsList.get(position).getProductTradePrice()*doctorVisitViewDetailsList.get(position).getProductQuantity()));
        holder.tvMedicineQuantity.setText(String.valueOf(doctorVisitViewDetailsList.get(position).getProductQuantity()));

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list's current size.
        return doctorVisitViewDetailsList.size();
    }


    /**
     * Looks up the five text views once per inflated row so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvMedicineName;
        public TextView tvMedicineTradePrice;
        public TextView tvMedicineCode;
        public TextView tvMedicineTotalPrice;
        public TextView tvMedicineQuantity;

        ViewHolder(View itemView) {
            super(itemView);

            tvMedicineName = itemView.findViewById(R.id.tv_list_item_doctor_visit_view_details_medicine_name);
            tvMedicineTradePrice = itemView.findViewById(R.id.tv_list_item_doctor_visit_view_details_trade_price);
            tvMedicineCode = itemView.findViewById(R.id.tv_list_item_doctor_visit_view_details_medicine_code);
            tvMedicineTotalPrice= itemView.findViewById(R.id.tv_list_item_doctor_visit_view_details_total_price);
            tvMedicineQuantity= itemView.findViewById(R.id.tv_list_item_doctor_visit_view_details_quantity);


        }

    }
}
