/*
 * Carries a doctor's id, name and institution address, and rebuilds them from a Parcel through
 * CREATOR.
 */
package com.samsung.zascorporation.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Doctor data that can be passed between Android components as a Parcel.
 */
public class DoctorModel implements Parcelable {
    private Integer doctorID;
    private String doctorName;
    private String institutionAddress;

    /**
     * Android uses this to recreate one model, or an array of them, when it reads them from a
     * Parcel.
     */
    public static final Creator<DoctorModel> CREATOR = new Creator<DoctorModel>() {
        @Override
        public DoctorModel createFromParcel(Parcel in) {
            return new DoctorModel(in);
        }

        @Override
        public DoctorModel[] newArray(int size) {
            return new DoctorModel[size];
        }
    };

    public DoctorModel(Integer doctorID, String doctorName, String institutionAddress) {
        this.doctorID = doctorID;
        this.doctorName = doctorName;
        this.institutionAddress = institutionAddress;
    }

    /**
     * The fields are read in the same order writeToParcel writes them; changing the order, or
     * adding a field in only one of the two places, would mix up the values.
     */
    protected DoctorModel(Parcel in) {
        doctorID = in.readInt();
        doctorName = in.readString();
        institutionAddress = in.readString();
    }

    public Integer getDoctorID() {
        return doctorID;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getInstitutionAddress() {
        return institutionAddress;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the contents flag is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(doctorID);
        parcel.writeString(doctorName);
        parcel.writeString(institutionAddress);
    }
}
