/*
 * Shows products in a RecyclerView where each row can be selected, searched by brand name and
 * opened in a details dialog. The adapter keeps two lists: a full copy that is the source for
 * filtering, and the visible list that backs getItemCount and every binding. setFilter rebuilds
 * the visible list from the full copy, while setList replaces both lists; each then calls
 * notifyDataSetChanged so the rows rebind. Selection is stored on the ProductModel objects, which
 * both lists share, so a product selected while filtered stays selected when the filter is
 * cleared.
 */
package com.samsung.zascorporation.product;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.zascorporation.R;
import com.samsung.zascorporation.model.ProductModel;

import java.util.ArrayList;

public class ProductListProductModelAdapter extends RecyclerView.Adapter<ProductListProductModelAdapter.ViewHolder> {

    /**
     * Looks up each row's views once, when the row is inflated, so binding a recycled row does not
     * repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvProductName, tvProductStock, tvProductPackSize, tvProductPrice;
        public CheckBox cbSelectProduct;
        public ImageView imgvProductInfo;
        public LinearLayout llproductListRoot,llProductInfo;

        ViewHolder(View view) {
            super(view);
            tvProductName = view.findViewById(R.id.tv_list_item_product_list_medicine_name);
            tvProductStock = view.findViewById(R.id.tv_list_item_product_list_medicine_stock);
            tvProductPackSize = view.findViewById(R.id.tv_list_item_product_list_medicine_pack_size);
            tvProductPrice = view.findViewById(R.id.tv_list_item_product_list_price);
            cbSelectProduct = view.findViewById(R.id.cb_list_item_product_list);
            imgvProductInfo = view.findViewById(R.id.imgv_product_info);
            llproductListRoot = view.findViewById(R.id.ll_list_item_product_list_root);
            llProductInfo = view.findViewById(R.id.ll_product_info);
        }
    }

    /**
     * Visible rows, either all products or a filtered subset of the list below; it is cleared and
     * refilled in place rather than replaced.
     */
    private ArrayList<ProductModel> productModelList = new ArrayList<>();
    /**
     * Full unfiltered list: only setList changes it, and setFilter reads from it.
     */
    private ArrayList<ProductModel> productModelSearchtList = new ArrayList<>();
    private Context context;

    /**
     * Both lists are new ArrayLists filled from the caller's list, so later adds or removes on the
     * caller's list do not reach the adapter; the ProductModel objects themselves are shared.
     */
    public ProductListProductModelAdapter(ArrayList<ProductModel> productModelList, Context context) {
        this.productModelList = new ArrayList<>();
        this.productModelList.addAll(productModelList);

        productModelSearchtList = new ArrayList<>();
        productModelSearchtList.addAll(productModelList);

        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row gets its layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_product_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tvProductName.setText(productModelList.get(position).getBrandName());
        holder.tvProductStock.setText(String.valueOf(productModelList.get(position).getProductStock()));
        holder.tvProductPackSize.setText(productModelList.get(position).getProductPackSize());
        holder.tvProductPrice.setText(String.valueOf(productModelList.get(position).getProductTradePrice()));
        // The checkbox is set from the model on every bind because holders are recycled and would
        // otherwise keep another row's checked state.
        holder.cbSelectProduct.setChecked(productModelList.get(position).isSelected());

        holder.llproductListRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row sets the checkbox to the negated old model value,
                // then negates the model, so both end equal: an unselected product gets a checked
                // box and its model becomes true.
                holder.cbSelectProduct.setChecked(!productModelList.get(position).isSelected());
                productModelList.get(position).setSelected(!productModelList.get(position).isSelected());
            }
        });

        holder.cbSelectProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the checkbox itself has already flipped its checked state, so only the
                // model is flipped here to match it.
                productModelList.get(position).setSelected(!productModelList.get(position).isSelected());
            }
        });

        holder.llProductInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root is null because the layout becomes the dialog's content view, and the
                // adapter's context is used because that context also builds the dialog.
                View alertLayout = LayoutInflater.from(context).inflate(R.layout.alert_dialog_custom_product_details, null);

                TextView tvAlertProductCode = alertLayout.findViewById(R.id.tv_custom_alert_product_code);
                tvAlertProductCode.setText(productModelList.get(position).getProductCode());

                TextView tvAlertProductName = alertLayout.findViewById(R.id.tv_custom_alert_product_name);
                tvAlertProductName.setText(productModelList.get(position).getBrandName());

                TextView tvAlertProductManufacturerName = alertLayout.findViewById(R.id.tv_custom_alert_product_manufacturer);
                tvAlertProductManufacturerName.setText(productModelList.get(position).getManufacturer());

                TextView tvAlertProductOriginCountry = alertLayout.findViewById(R.id.tv_custom_alert_product_country_of_origin);
                tvAlertProductOriginCountry.setText(productModelList.get(position).getCountryOfOrigin());

                TextView tvAlertProductCategoryName = alertLayout.findViewById(R.id.tv_custom_alert_product_category);
                tvAlertProductCategoryName.setText(productModelList.get(position).getProductCategory());

                TextView tvProductPackSize = alertLayout.findViewById(R.id.tv_custom_alert_product_pack_size);
                tvProductPackSize.setText(String.valueOf(productModelList.get(position).getProductPackSize()));

                TextView tvAlertProductTradePrice = alertLayout.findViewById(R.id.tv_custom_alert_product_trade_price);
                tvAlertProductTradePrice.setText(String.valueOf(productModelList.get(position).getProductTradePrice()));

                TextView tvProductStock = alertLayout.findViewById(R.id.tv_custom_alert_product_stock);
                tvProductStock.setText(String.valueOf(productModelList.get(position).getProductStock()));

                AlertDialog.Builder alert = new AlertDialog.Builder(context);

                // Not cancelable, so back or an outside touch does not close it; only the OK
                // button dismisses it.
                alert.setCancelable(false)
                .setView(alertLayout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return productModelList.size();
    }

    public void setFilter(String strQuery) {
        // The visible list is emptied first because both branches rebuild it from the full list.
        productModelList.clear();

        // A blank or whitespace-only query restores every product.
        if (strQuery.trim().isEmpty()) {
            productModelList.addAll(productModelSearchtList);
        } else {
            for (int i = 0 ; i < productModelSearchtList.size(); i++){
                // Case-insensitive substring match on the brand name; the brand is trimmed and
                // lowercased but the query is only lowercased, so the query "na" matches the brand
                // " Napa ".
                if ((productModelSearchtList.get(i).getBrandName().trim().toLowerCase().contains(strQuery.toLowerCase()))){
                    productModelList.add(productModelSearchtList.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces both lists and so drops any active filter; the new products are copied into the
     * existing lists.
     */
    public void setList(ArrayList<ProductModel> productModelArrayList) {
        productModelList.clear();
        productModelList.addAll(productModelArrayList);

        productModelSearchtList.clear();
        productModelSearchtList.addAll(productModelArrayList);

        notifyDataSetChanged();
    }
}
