package com.tellanex.fractals.baseapp.Pojo;

/**
 * An Activity_pojo entry shown on a user's dashboard, with the day it belongs to.
 */
public class DashboardActivity_pojo extends Activity_pojo {

    String date;

    public DashboardActivity_pojo() {

    }

    public DashboardActivity_pojo(String id, String msg, String field, String date, String created_at) {
        super(id, msg, field, created_at);
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
