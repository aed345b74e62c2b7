/*
 * Holds one doctor visit: the visit, user, doctor and order ids, two visited-with ids, the date,
 * the doctor's and user's names, remarks and a chamber address. The nine-argument constructor sets
 * all but remarks and chamber address, which come only through their setters. The visit, user and
 * doctor ids, the visited-with ids, the date and the doctor's name have no setters, so they stay
 * as constructed.
 */
package com.samsung.zascorporation.model;

import java.util.Date;

public class DoctorVisitModel {

    private int visitID;
    private int userID;
    private int doctorID;
    /**
     * Kept as Strings while the other ids are ints; the constructor stores whatever it is given,
     * null included.
     */
    private String visitedWith1ID, visitedWith2ID;
    private Date visitDate;
    private String remarks;
    private String chamberAddress;
    private String doctorName;
    private int orderId;
    private String userName;

    /**
     * Leaves the ints at 0 and the references null, and those without setters keep these defaults.
     */
    public DoctorVisitModel() {
    }

    /**
     * orderId is the fourth argument though declared later, with the two visited-with Strings
     * after it, so callers must follow this order rather than the field order.
     */
    public DoctorVisitModel(int visitID, int userID, int doctorID, int orderId, String visitedWith1ID, String visitedWith2ID, Date visitDate, String doctorName, String userName) {
        this.visitID = visitID;
        this.userID = userID;
        this.doctorID = doctorID;
        this.visitedWith1ID = visitedWith1ID;
        this.visitedWith2ID = visitedWith2ID;
        this.visitDate = visitDate;
        this.doctorName = doctorName;
        this.orderId = orderId;
        this.userName = userName;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public Date getVisitDate() {
        return visitDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getChamberAddress() {
        return chamberAddress;
    }

    public void setChamberAddress(String chamberAddress) {
        this.chamberAddress = chamberAddress;
    }

    public int getVisitID() {
        return visitID;
    }

    public int getUserID() {
        return userID;
    }

    public int getDoctorID() {
        return doctorID;
    }

    public String getVisitedWith1ID() {
        return visitedWith1ID;
    }

    public String getVisitedWith2ID() {
        return visitedWith2ID;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
