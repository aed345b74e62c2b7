/*
 * Shows each chosen product as a row with name, code, pack size, price, stock and an editable
 * quantity. Quantity edits and removals are written straight into the list it was given, which is
 * the activity's productModelList, so they are what the activity checks and sends. Row actions
 * find their item through the holder's current adapter position instead of the position passed at
 * bind time.
 */
package com.samsung.zascorporation.chemist.chemistvisit;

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

public class ChemistVisitNewOrderProductModelAdapter extends RecyclerView.Adapter<ChemistVisitNewOrderProductModelAdapter.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so both sides share one object.
     */
    private ArrayList<ProductModel> productOrderList = new ArrayList<>();
    private Context context;

    public ChemistVisitNewOrderProductModelAdapter(ArrayList<ProductModel> productOrderList, Context context) {
        this.productOrderList = productOrderList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_new_order, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvMedicineName.setText(productOrderList.get(position).getBrandName());
        holder.tvMedicineCode.setText(productOrderList.get(position).getProductCode());
        holder.tvMedicinePackSize.setText(productOrderList.get(position).getProductPackSize());
        // Price and stock are numbers, turned into text with String.valueOf before display.
        holder.tvMedicinePrice.setText(String.valueOf(productOrderList.get(position).getProductTradePrice()));
        holder.tvProductStock.setText(String.valueOf(productOrderList.get(position).getProductStock()));
        // a reused row's box shows its own line's quantity, empty while none is typed
        Integer quantity = productOrderList.get(position).getProductQuantity();
        holder.etMedicineQuantity.setText(quantity == null || quantity == 0 ? "" : String.valueOf(quantity));

        // Each bind sets a fresh click listener on the row's remove button.
        holder.imgRemoveOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the row's current item; none while the rows wait to be redrawn
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    // Removing from the shared list also drops the product from the order the
                    // activity will send. The full refresh then rebinds every row.
                    productOrderList.remove(adapterPosition);
                    notifyDataSetChanged();
                }
            }
        });

        // Each keystroke parses the whole box text into the current item's quantity.
        holder.etMedicineQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Integer productQuantity;

                if (charSequence.length() > 0 ) {
                    // Integer.parseInt needs the text to be a whole decimal int; for example, "12"
                    // gives 12 and "007" gives 7.
                    productQuantity = Integer.parseInt(charSequence.toString());
                } else {
                    // An empty box stores 0, which isZeroProductPiecesExist treats as an invalid
                    // quantity.
                    productQuantity = 0;
                }

                // watchers stay on recycled rows: the row's current item takes the quantity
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
        // The count follows the shared list, so activity refills and row removals both change it.
        return productOrderList.size();
    }

    /**
     * Looks up the row's views once, so binding only sets their values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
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
