/*
 * Carries one check-in/check-out record: coordinates and an address for the in point and the out
 * point, a creation time and feedback, all kept as Strings. The class does no parsing, so lat and
 * long values are not checked as numbers and created_at is not checked as a time. Callers convert
 * these values when they need them. It is built empty and filled by setters, or filled at once by
 * the nine-argument constructor.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class CheckInOut_pojo {
    /**
     * These fields are package-private and null until assigned. An out side that is never set
     * stays null, and readers must allow for that.
     */
    String id, lat_in, long_in, address_in, lat_out, long_out, address_out, created_at, feedback;

    /**
     * Takes nine Strings in field order. Since they all share one type, the compiler cannot catch
     * lat and long passed in swapped order.
     */
    public CheckInOut_pojo(String id, String lat_in, String long_in, String address_in, String lat_out, String long_out, String address_out, String created_at, String feedback) {
        this.id = id;
        this.lat_in = lat_in;
        this.long_in = long_in;
        this.address_in = address_in;
        this.lat_out = lat_out;
        this.long_out = long_out;
        this.address_out = address_out;
        this.created_at = created_at;
        this.feedback = feedback;
    }

    public CheckInOut_pojo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLat_in() {
        return lat_in;
    }

    public void setLat_in(String lat_in) {
        this.lat_in = lat_in;
    }

    public String getLong_in() {
        return long_in;
    }

    public void setLong_in(String long_in) {
        this.long_in = long_in;
    }

    public String getAddress_in() {
        return address_in;
    }

    public void setAddress_in(String address_in) {
        this.address_in = address_in;
    }

    public String getLat_out() {
        return lat_out;
    }

    public void setLat_out(String lat_out) {
        this.lat_out = lat_out;
    }

    public String getLong_out() {
        return long_out;
    }

    public void setLong_out(String long_out) {
        this.long_out = long_out;
    }

    public String getAddress_out() {
        return address_out;
    }

    public void setAddress_out(String address_out) {
        this.address_out = address_out;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
