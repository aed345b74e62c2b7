/*
 * Holds one product's catalogue details, trade price and stock, plus two pieces of screen state:
 * the quantity ordered and whether the product is ticked in a list. One constructor fills the
 * catalogue fields for a list row. The other fills only what an ordered line needs and leaves the
 * rest null or false. Every field goes into a Parcel and back in one fixed order, so the model
 * survives being passed between screens.
 */
package com.samsung.zascorporation.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product of the product list, or one line of an order with its quantity. It is passed between
 * screens as a Parcel.
 */
public class ProductModel implements Parcelable {
    private Integer productId;
    private String productCode;
    private String brandName;
    private String productCategory;
    private String manufacturer;
    private String countryOfOrigin;
    private String productPackSize;
    private double productTradePrice;
    /**
     * The stock is boxed so a Parcel can carry null, and the ordered-line constructor leaves it
     * null.
     */
    private Integer productStock;
    /**
     * The quantity is set only by the ordered-line constructor or by setProductQuantity, so a
     * catalogue row starts with null.
     */
    private Integer productQuantity;
    /**
     * This is the tick state shown in the product list, and it travels in the Parcel as one byte.
     */
    private boolean selected;

    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel in) {
            return new ProductModel(in);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };

    /**
     * An ordered line: the product with its trade price and quantity.
     */
    public ProductModel(Integer productId, String productCode, String brandName, double productTradePrice, Integer productQuantity) {
        // For an ordered line, category, manufacturer, origin, pack size and stock stay null, and
        // selected stays false.
        this.productId = productId;
        this.productCode = productCode;
        this.brandName = brandName;
        this.productTradePrice = productTradePrice;
        this.productQuantity = productQuantity;
    }

    /**
     * This builds a catalogue row: the quantity is left null, and the int id and stock are boxed
     * into the Integer fields.
     */
    public ProductModel(int productId, String productCode, String brandName, String productCategory, String manufacturer,
                        String countryOfOrigin, String productPackSize, double productTradePrice, int productStock, boolean selected) {
        this.productId = productId;
        this.productCode = productCode;
        this.brandName = brandName;
        this.productCategory = productCategory;
        this.manufacturer = manufacturer;
        this.countryOfOrigin = countryOfOrigin;
        this.productPackSize = productPackSize;
        this.productTradePrice = productTradePrice;
        this.productStock = productStock;
        this.selected = selected;
    }

    protected ProductModel(Parcel in) {
        // readValue with the Integer class loader matches writeValue, so a null id, stock or
        // quantity comes back as null instead of failing.
        productId = (Integer) in.readValue(Integer.class.getClassLoader());
        productCode = in.readString();
        brandName = in.readString();
        productCategory = in.readString();
        manufacturer = in.readString();
        countryOfOrigin = in.readString();
        productPackSize = in.readString();
        productTradePrice = in.readDouble();
        productStock = (Integer) in.readValue(Integer.class.getClassLoader());
        productQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        // Any non-zero byte reads as selected, and writeToParcel writes 1 or 0.
        selected = in.readByte() != 0;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getCountryOfOrigin() {
        return countryOfOrigin;
    }

    public String getProductPackSize() {
        return productPackSize;
    }

    public double getProductTradePrice() {
        return productTradePrice;
    }

    public Integer getProductStock() {
        return productStock;
    }

    public Integer getProductQuantity() {
        return productQuantity;
    }

    /**
     * This replaces the quantity, and passing null clears it.
     */
    public void setProductQuantity(Integer productQuantity) {
        this.productQuantity = productQuantity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order must match the read order in the Parcel constructor field for field,
        // eleven values in all.
        parcel.writeValue(productId);
        parcel.writeString(productCode);
        parcel.writeString(brandName);
        parcel.writeString(productCategory);
        parcel.writeString(manufacturer);
        parcel.writeString(countryOfOrigin);
        parcel.writeString(productPackSize);
        parcel.writeDouble(productTradePrice);
        parcel.writeValue(productStock);
        parcel.writeValue(productQuantity);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }
}
