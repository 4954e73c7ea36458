/*
 * Holds one start-and-end record with the same eleven String values as the location trace class
 * (id, lat and lang, addresses, dates, times), plus two long values for start and end. Every value
 * has a plain getter and setter, and the constructors only copy arguments. So nothing keeps the
 * long values in step with the date and time strings.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class TestDriveStart_pojo {

    String id, lat_start, lang_start, address_start,
            lat_end, lang_end, address_end,
            date_start, date_end,
            time_start, time_end  ;

    /**
     * These two are primitives, so the no-argument constructor leaves them at 0 rather than null,
     * and a reader cannot tell an unset value from one set to 0. Comparing them is numeric, unlike
     * the String date and time fields above.
     */
    long date_time_start, date_time_end;


    public TestDriveStart_pojo(){

    }

    /**
     * The two long arguments come last, after the eleven Strings, in the same order as their
     * declarations.
     */
    public TestDriveStart_pojo(String id, String lat_start, String lang_start, String address_start, String lat_end, String lang_end, String address_end, String date_start, String date_end, String time_start, String time_end, long date_time_start, long date_time_end) {
        this.id = id;
        this.lat_start = lat_start;
        this.lang_start = lang_start;
        this.address_start = address_start;
        this.lat_end = lat_end;
        this.lang_end = lang_end;
        this.address_end = address_end;
        this.date_start = date_start;
        this.date_end = date_end;
        this.time_start = time_start;
        this.time_end = time_end;
        this.date_time_start = date_time_start;
        this.date_time_end = date_time_end;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLat_start() {
        return lat_start;
    }

    public void setLat_start(String lat_start) {
        this.lat_start = lat_start;
    }

    public String getLang_start() {
        return lang_start;
    }

    public void setLang_start(String lang_start) {
        this.lang_start = lang_start;
    }

    public String getAddress_start() {
        return address_start;
    }

    public void setAddress_start(String address_start) {
        this.address_start = address_start;
    }

    public String getLat_end() {
        return lat_end;
    }

    public void setLat_end(String lat_end) {
        this.lat_end = lat_end;
    }

    public String getLang_end() {
        return lang_end;
    }

    public void setLang_end(String lang_end) {
        this.lang_end = lang_end;
    }

    public String getAddress_end() {
        return address_end;
    }

    public void setAddress_end(String address_end) {
        this.address_end = address_end;
    }

    public String getDate_start() {
        return date_start;
    }

    public void setDate_start(String date_start) {
        this.date_start = date_start;
    }

    public String getDate_end() {
        return date_end;
    }

    public void setDate_end(String date_end) {
        this.date_end = date_end;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public long getDate_time_start() {
        return date_time_start;
    }

    /**
     * Stores the value as given. No check ties it to date_start or time_start, or requires the end
     * value to be at least the start value.
     */
    public void setDate_time_start(long date_time_start) {
        this.date_time_start = date_time_start;
    }

    public long getDate_time_end() {
        return date_time_end;
    }

    public void setDate_time_end(long date_time_end) {
        this.date_time_end = date_time_end;
    }
}
