/*
 * Carries a chemist's contact details and an order total, and can be passed between Android
 * components as a Parcelable. writeToParcel writes the id and five strings, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. The order total is not
 * written, so a copy rebuilt from a parcel has it null. The several constructors fill different
 * subsets of fields and leave the rest null.
 */
package com.samsung.zascorporation.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChemistModel implements Parcelable {
    private Integer chemistId;
    private String chemistName;
    private String chemistAddress;
    private String chemistPhone;
    private String chemistEmail;
    private String proprietaryName;
    /**
     * Boxed so that null can stand for no total; it is not carried through a parcel.
     */
    private Integer totalOrderPrice;

    /**
     * Android uses this to rebuild objects from a Parcel and to make typed arrays when
     * unparcelling several of them.
     */
    public static final Creator<ChemistModel> CREATOR = new Creator<ChemistModel>() {
        @Override
        public ChemistModel createFromParcel(Parcel in) {
            return new ChemistModel(in);
        }

        @Override
        public ChemistModel[] newArray(int size) {
            return new ChemistModel[size];
        }
    };

    public ChemistModel() {

    }

    /**
     * Leaves chemistId null, so this object cannot be parcelled until setChemistId is called.
     */
    public ChemistModel(String chemistName, String chemistAddress) {
        this.chemistName = chemistName;
        this.chemistAddress = chemistAddress;
    }

    public ChemistModel(Integer chemistId, String chemistName, String chemistAddress) {
        this.chemistId = chemistId;
        this.chemistName = chemistName;
        this.chemistAddress = chemistAddress;
    }

    public ChemistModel(Integer chemistId, String chemistName, String chemistAddress, String chemistPhone, String proprietaryName) {
        this.chemistId = chemistId;
        this.chemistName = chemistName;
        this.chemistAddress = chemistAddress;
        this.chemistPhone = chemistPhone;
        this.proprietaryName = proprietaryName;
    }

    /**
     * Like the two-argument constructor, this leaves chemistId null, which writeToParcel cannot
     * unbox.
     */
    public ChemistModel(String chemistName, String chemistAddress, String chemistPhone, String chemistEmail, String proprietaryName, Integer totalOrderPrice) {
        this.chemistName = chemistName;
        this.chemistAddress = chemistAddress;
        this.chemistPhone = chemistPhone;
        this.chemistEmail = chemistEmail;
        this.proprietaryName = proprietaryName;
        this.totalOrderPrice = totalOrderPrice;
    }

    /**
     * Reads must match writeToParcel field for field and in order; an extra or reordered read
     * would shift every later string into the wrong field.
     */
    protected ChemistModel(Parcel in) {
        chemistId = in.readInt();
        chemistName = in.readString();
        chemistAddress = in.readString();
        chemistPhone = in.readString();
        chemistEmail = in.readString();
        proprietaryName = in.readString();
    }

    public Integer getChemistId() {
        return chemistId;
    }

    public void setChemistId(Integer chemistId) {
        this.chemistId = chemistId;
    }

    public String getChemistName() {
        return chemistName;
    }

    public void setChemistName(String shopName) {
        this.chemistName = shopName;
    }

    public String getChemistAddress() {
        return chemistAddress;
    }

    public void setChemistAddress(String chemistAddress) {
        this.chemistAddress = chemistAddress;
    }

    public String getChemistPhone() {
        return chemistPhone;
    }

    public void setChemistPhone(String chemistPhone) {
        this.chemistPhone = chemistPhone;
    }

    public String getChemistEmail() {
        return chemistEmail;
    }

    public void setChemistEmail(String chemistEmail) {
        this.chemistEmail = chemistEmail;
    }

    public String getProprietaryName() {
        return proprietaryName;
    }

    public void setProprietaryName(String proprietaryName) {
        this.proprietaryName = proprietaryName;
    }

    public Integer getTotalOrderPrice() {
        return totalOrderPrice;
    }

    public void setTotalOrderPrice(Integer totalOrderPrice) {
        this.totalOrderPrice = totalOrderPrice;
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeInt unboxes chemistId, so it must be non-null here; the strings may be null, which
        // Parcel writes and reads back as null.
        parcel.writeInt(chemistId);
        parcel.writeString(chemistName);
        parcel.writeString(chemistAddress);
        parcel.writeString(chemistPhone);
        parcel.writeString(chemistEmail);
        parcel.writeString(proprietaryName);
    }
}
