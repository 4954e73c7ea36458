/*
 * Describes one test-drive booking: who booked it (user_name), when (sel_from_date, date, time),
 * which car (model, carId), duration, place and reason, the linked lead (lead_sel_id,
 * lead_sel_name) and driver_name. Most values are strings; sel_duration and sel_place_type are
 * ints kept beside the string duration and place.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class TestDrive_pojo {

    String id, user_name, sel_from_date, date, time, model, carId, duration, place, reason, lead_sel_id,
    lead_sel_name, driver_name;
    /**
     * These two ints default to 0 when the empty constructor is used, so 0 cannot be told apart
     * from never set. The class keeps no link between sel_duration and duration or between
     * sel_place_type and place, so code that changes one of a pair must update the other itself.
     */
    int sel_duration, sel_place_type;

    public TestDrive_pojo() {

    }

    /**
     * Takes the thirteen strings in field order and then the two ints; because the strings share
     * one type, swapping two of them, for example date and time, still compiles, so this order
     * must be kept.
     */
    public TestDrive_pojo(String id, String user_name, String sel_from_date, String date, String time, String model, String carId, String duration, String place, String reason, String lead_sel_id, String lead_sel_name, String driver_name, int sel_duration, int sel_place_type) {
        this.id = id;
        this.user_name = user_name;
        this.sel_from_date = sel_from_date;
        this.date = date;
        this.time = time;
        this.model = model;
        this.carId = carId;
        this.duration = duration;
        this.place = place;
        this.reason = reason;
        this.lead_sel_id = lead_sel_id;
        this.lead_sel_name = lead_sel_name;
        this.driver_name = driver_name;
        this.sel_duration = sel_duration;
        this.sel_place_type = sel_place_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getSel_from_date() {
        return sel_from_date;
    }

    public void setSel_from_date(String sel_from_date) {
        this.sel_from_date = sel_from_date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * lead_sel_id and lead_sel_name are set separately, so nothing here stops them naming
     * different leads; set them together.
     */
    public String getLead_sel_id() {
        return lead_sel_id;
    }

    public void setLead_sel_id(String lead_sel_id) {
        this.lead_sel_id = lead_sel_id;
    }

    public String getLead_sel_name() {
        return lead_sel_name;
    }

    public void setLead_sel_name(String lead_sel_name) {
        this.lead_sel_name = lead_sel_name;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public int getSel_duration() {
        return sel_duration;
    }

    public void setSel_duration(int sel_duration) {
        this.sel_duration = sel_duration;
    }

    public int getSel_place_type() {
        return sel_place_type;
    }

    public void setSel_place_type(int sel_place_type) {
        this.sel_place_type = sel_place_type;
    }
}
