/*
 * Holds one start-and-end record as eleven String values: an id, a lat, lang and address for the
 * start and for the end, and separate date and time strings for each. Every value has its own
 * getter and setter, and nothing is computed or checked. The object can be built empty and filled
 * field by field, or filled in one constructor call.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class LocationTrace_pojo {

    /**
     * Coordinates are kept as text, not numbers, so a caller must parse the lat and lang values
     * before any arithmetic on them. A null or unparsable string shows up only at that parse.
     */
    String id, lat_start, lang_start, address_start,
       lat_end, lang_end, address_end,
       date_start, date_end,
       time_start, time_end  ;


    /**
     * Every field stays null until its setter runs, so a record built this way and only partly
     * filled returns null from the unset getters.
     */
    public LocationTrace_pojo(){

    }

    /**
     * Parameter order matches the declarations: the three start values, then the three end values,
     * then both dates, then both times.
     */
    public LocationTrace_pojo(String id, String lat_start, String lang_start, String address_start, String lat_end, String lang_end, String address_end, String date_start, String date_end, String time_start, String time_end) {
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
}
