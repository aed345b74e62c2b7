/*
 * Holds one attendance record: the user, the doctor or chemist, the position as latitude and
 * longitude, an address and a time. The six-argument constructor parses the time text into a Date
 * and sets everything except the address. The address is filled only through its setter, and the
 * time cannot be changed after construction.
 */
package com.samsung.zascorporation.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AttendanceHistoryModel {

    private int trackingId;
    private int userId;
    private int drOrChemistId; // Holds either a doctor id or a chemist id
    /**
     * Set only by the parsing constructor; it is null when that parse fails or when the
     * no-argument constructor is used.
     */
    private Date attendanceHistoryTime;
    private double attendanceHistoryLatitude;
    private double attendanceHistoryLongitude;
    private String attendanceHistoryAddress;

    public AttendanceHistoryModel() {
    }

    public AttendanceHistoryModel(int trackingId, int userId, int drOrChemistId, double historyLatitude, double historyLongitude, String historyTime) {
        // The pattern expects a 24-hour time with seconds; SimpleDateFormat reads it in the
        // device's default time zone and is lenient by default, so an out-of-range field such as
        // minute 75 rolls over instead of failing.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        this.trackingId = trackingId;
        this.userId = userId;
        this.drOrChemistId = drOrChemistId;

        Date date = null;
        try {
            date = dateFormat.parse(historyTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.attendanceHistoryTime = date;
        this.attendanceHistoryLatitude = historyLatitude;
        this.attendanceHistoryLongitude = historyLongitude;
    }

    public int getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(int trackingId) {
        this.trackingId = trackingId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getDrOrChemistId() {
        return drOrChemistId;
    }

    public void setDrOrChemistId(int drOrChemistId) {
        this.drOrChemistId = drOrChemistId;
    }

    public Date getAttendanceHistoryTime() {
        return attendanceHistoryTime;
    }

    public double getAttendanceHistoryLatitude() {
        return attendanceHistoryLatitude;
    }

    public void setAttendanceHistoryLatitude(double attendanceHistoryLatitude) {
        this.attendanceHistoryLatitude = attendanceHistoryLatitude;
    }

    public double getAttendanceHistoryLongitude() {
        return attendanceHistoryLongitude;
    }

    public void setAttendanceHistoryLongitude(double attendanceHistoryLongitude) {
        this.attendanceHistoryLongitude = attendanceHistoryLongitude;
    }

    public String getAttendanceHistoryAddress() {
        return attendanceHistoryAddress;
    }

    public void setAttendanceHistoryAddress(String attendanceHistoryAddress) {
        this.attendanceHistoryAddress = attendanceHistoryAddress;
    }
}
