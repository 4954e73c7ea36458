/*
 * Plain data holder for a call trace: nine String properties covering first and last name, mobile
 * number, outcome, comments, a from/to date range and the call date. It has a no-argument
 * constructor and an accessor pair for each property, the shape Firebase's object mapping uses.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Call_Trace_pojo {

    String id, firstname, lastname, mobile_no, outcome, comments, from_date, to_date, call_date;

    /**
     * Used when mapping reads a record back; fields absent from the record stay null.
     */
    public Call_Trace_pojo() {

    }

    /**
     * All nine parameters are Strings in field order, so a swapped pair such as from_date and
     * to_date compiles and is stored under the wrong keys.
     */
    public Call_Trace_pojo(String id, String firstname, String lastname, String mobile_no, String outcome, String comments, String from_date, String to_date, String call_date) {
        this.id = id;
        this.firstname = firstname;
        this.lastname = lastname;
        this.mobile_no = mobile_no;
        this.outcome = outcome;
        this.comments = comments;
        this.from_date = from_date;
        this.to_date = to_date;
        this.call_date = call_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getFrom_date() {
        return from_date;
    }

    public void setFrom_date(String from_date) {
        this.from_date = from_date;
    }

    public String getTo_date() {
        return to_date;
    }

    public void setTo_date(String to_date) {
        this.to_date = to_date;
    }

    public String getCall_date() {
        return call_date;
    }

    public void setCall_date(String call_date) {
        this.call_date = call_date;
    }
}
