/*
 * Plain data holder for an activity entry: four String properties with getters, setters and a
 * no-argument constructor, the shape Firebase Realtime Database object mapping needs.
 * DashboardActivity_pojo extends it with a date.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Activity_pojo {

    String id, msg, field, created_at;

    public Activity_pojo() {

    }

    public Activity_pojo(String id, String msg, String field, String created_at) {
        this.id = id;
        this.msg = msg;
        this.field = field;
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

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
