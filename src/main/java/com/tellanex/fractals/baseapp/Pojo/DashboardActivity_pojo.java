package com.tellanex.fractals.baseapp.Pojo;

public class DashboardActivity_pojo {

    String id, msg, field, date, created_at;

    public DashboardActivity_pojo() {

    }

    public DashboardActivity_pojo(String id, String msg, String field, String date, String created_at) {
        this.id = id;
        this.msg = msg;
        this.field = field;
        this.date = date;
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
