/*
 * Shows a list of products as editable order rows in a RecyclerView and keeps the typed quantities
 * in the list items themselves. The constructor keeps the caller's list, so rows removed with the
 * cancel image and quantities typed into each row's box change that same list. Binding fills a row
 * from the item at its position, while the remove and quantity listeners look the item up again
 * through the holder's current adapter position when they fire, not the position captured at bind
 * time.
 */
package com.samsung.zascorporation.doctor.doctorvisit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.model.ProductModel;

import java.util.ArrayList;

public class NewDoctorVisitProductModelAdapter extends RecyclerView.Adapter<NewDoctorVisitProductModelAdapter.ViewHolder> {

    /**
     * Replaced by the constructor's argument, so the list is shared with the caller rather than
     * copied, and its size is the row count.
     */
    private ArrayList<ProductModel> productOrderList = new ArrayList<>();
    private Context context;

    public NewDoctorVisitProductModelAdapter(ArrayList<ProductModel> productOrderList, Context context) {
        this.productOrderList = productOrderList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // parameters while leaving it to the RecyclerView to attach the view.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_new_order, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvMedicineName.setText(productOrderList.get(position).getBrandName());
        holder.tvMedicineCode.setText(productOrderList.get(position).getProductCode());
        holder.tvMedicinePackSize.setText(productOrderList.get(position).getProductPackSize());
        // String.valueOf turns the numbers into text; TextView.setText given an int would instead
        // treat it as a string resource id.
        holder.tvMedicinePrice.setText(String.valueOf(productOrderList.get(position).getProductTradePrice()));
        holder.tvProductStock.setText(String.valueOf(productOrderList.get(position).getProductStock()));
        // a reused row's box shows its own line's quantity, empty while none is typed
        Integer quantity = productOrderList.get(position).getProductQuantity();
        holder.etMedicineQuantity.setText(quantity == null || quantity == 0 ? "" : String.valueOf(quantity));
        // A view holds one click listener, so this replaces the listener set by the row's previous
        // bind.
        holder.imgRemoveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the item the row shows now; a tap before the rows are redrawn after an
                // earlier removal has none (NO_POSITION) and removes nothing.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    productOrderList.remove(adapterPosition);
                    // A full refresh rebinds every row, so later rows show their shifted items:
                    // removing index 1 of three items moves the former index 2 into row 1 and
                    // leaves two rows.
                    notifyDataSetChanged();
                }
            }
        });
        holder.etMedicineQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty field counts as quantity 0; the box takes digits only, at most nine
                // (list_item_new_order), so any quantity typed fits an int.
                Integer productQuantity = charSequence.length() > 0 ? Integer.parseInt(charSequence.toString()) : 0;
                // Watchers stay on recycled views, so resolve the item the holder currently shows
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    productOrderList.get(adapterPosition).setProductQuantity(productQuantity);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list each time, so after a removal the count drops by one.
        return productOrderList.size();
    }

    /**
     * Holds one inflated row's views, found once when the row is created so that every later bind
     * reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvMedicineName;
        private TextView tvMedicineCode;
        private TextView tvMedicinePackSize;
        private TextView tvMedicinePrice;
        private TextView tvProductStock;
        private EditText etMedicineQuantity;
        private ImageView imgRemoveOrder;

        ViewHolder(View itemView) {
            super(itemView);
            tvMedicineName = itemView.findViewById(R.id.tv_list_item_chemist_visit_new_order_medicine_name);
            tvMedicineCode = itemView.findViewById(R.id.tv_list_item_chemist_visit_new_order_medicine_code);
            tvMedicinePackSize = itemView.findViewById(R.id.tv_list_item_chemist_visit_new_order_pack_size);
            tvMedicinePrice = itemView.findViewById(R.id.tv_list_item_chemist_visit_new_order_total_price);
            tvProductStock = itemView.findViewById(R.id.tv_list_item_chemist_visit_new_order_stock);
            etMedicineQuantity = itemView.findViewById(R.id.et_list_item_chemist_visit_new_order_quantity);
            imgRemoveOrder = itemView.findViewById(R.id.imgv_list_item_chemist_visit_new_order_cancel_order);
        }
    }
}
