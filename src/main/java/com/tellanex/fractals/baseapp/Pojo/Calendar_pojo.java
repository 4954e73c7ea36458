/*
 * Plain data holder for a calendar entry: fifteen String properties plus the int alert_sel_pos,
 * with a no-argument constructor and an accessor pair for each. Firebase's object mapping builds
 * it through the no-argument constructor and names keys after the accessors, so getAlert_sel_pos
 * maps to "alert_sel_pos". Dates and times are stored as text.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Calendar_pojo {

    /**
     * The fields are package-private, so stored keys come from the public accessors; renaming one
     * renames its key.
     */
    String id, sel_id, sel_name, title, sel_from_date, from_date, from_time, to_date, to_time, alert,
    location, description, created_at, attendees, deal;
    /**
     * Being an int, it reads as 0 when a stored record has no alert_sel_pos key, and a non-numeric
     * value under that key makes the mapping throw.
     */
    int alert_sel_pos;

    public Calendar_pojo() {

    }

    /**
     * Fifteen Strings come before the int; since the Strings share one type, swapped arguments
     * compile and store values under the wrong keys.
     */
    public Calendar_pojo(String id, String sel_id, String sel_name, String title, String sel_from_date, String from_date, String from_time, String to_date, String to_time, String alert, String location, String description, String created_at, String attendees, String deal, int alert_sel_pos) {
        this.id = id;
        this.sel_id = sel_id;
        this.sel_name = sel_name;
        this.title = title;
        this.sel_from_date = sel_from_date;
        this.from_date = from_date;
        this.from_time = from_time;
        this.to_date = to_date;
        this.to_time = to_time;
        this.alert = alert;
        this.location = location;
        this.description = description;
        this.created_at = created_at;
        this.attendees = attendees;
        this.deal = deal;
        this.alert_sel_pos = alert_sel_pos;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSel_id() {
        return sel_id;
    }

    public void setSel_id(String sel_id) {
        this.sel_id = sel_id;
    }

    public String getSel_name() {
        return sel_name;
    }

    public void setSel_name(String sel_name) {
        this.sel_name = sel_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSel_from_date() {
        return sel_from_date;
    }

    public void setSel_from_date(String sel_from_date) {
        this.sel_from_date = sel_from_date;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAttendees() {
        return attendees;
    }

    public void setAttendees(String attendees) {
        this.attendees = attendees;
    }

    public String getDeal() {
        return deal;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }

    public int getAlert_sel_pos() {
        return alert_sel_pos;
    }

    public void setAlert_sel_pos(int alert_sel_pos) {
        this.alert_sel_pos = alert_sel_pos;
    }
}
