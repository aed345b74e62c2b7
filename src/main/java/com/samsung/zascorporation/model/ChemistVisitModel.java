/*
 * Holds one chemist order as shown in a list: the order and chemist ids, the chemist's name and
 * address, the visitor's name, the order date, its value and remarks. The single constructor sets
 * every field. Each field also has a getter and a setter, so any of them can be changed after
 * construction.
 */
package com.samsung.zascorporation.model;

import java.util.Date;

public class ChemistVisitModel {

    private Integer orderId;
    private Integer chemistId;
    private String chemistName;
    private Date orderDate;
    /**
     * A primitive, so it always has a value, unlike the boxed ids, which may be null.
     */
    private double orderValue;
    private String chemistAddress;
    private String orderRemarks;
    private String visitorName;

    /**
     * Argument order differs from the field order: visitorName comes before chemistAddress and
     * orderDate, so swapping those two adjacent String arguments still compiles but stores the
     * visitor's name as the address.
     */
    public ChemistVisitModel(Integer orderId, Integer chemistId, String chemistName,
                             String visitorName, String chemistAddress, Date orderDate,
                             double orderValue, String orderRemarks) {
        this.orderId = orderId;
        this.chemistId = chemistId;
        this.chemistName = chemistName;
        this.orderDate = orderDate;
        this.orderValue = orderValue;
        this.chemistAddress = chemistAddress;
        this.orderRemarks = orderRemarks;
        this.visitorName = visitorName;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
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

    public void setChemistName(String chemistName) {
        this.chemistName = chemistName;
    }

    public Date getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.orderDate = orderDate;
    }

    public double getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(double orderValue) {
        this.orderValue = orderValue;
    }

    public String getChemistAddress() {
        return chemistAddress;
    }

    public void setChemistAddress(String chemistAddress) {
        this.chemistAddress = chemistAddress;
    }

    public String getOrderRemarks() {
        return orderRemarks;
    }

    public void setOrderRemarks(String orderRemarks) {
        this.orderRemarks = orderRemarks;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }
}
