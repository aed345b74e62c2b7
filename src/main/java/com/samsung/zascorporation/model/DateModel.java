package com.samsung.zascorporation.model;

import java.util.Date;

/**
 * A day header in the history lists.
 */
public class DateModel {

    private Date date;

    public DateModel(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
