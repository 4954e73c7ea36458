/*
 * Holds one record of ten String values, each with its own getter and setter. It can be built
 * empty or with every value in one constructor call. Values are stored as given and nothing is
 * derived, so dates, times and the alert value stay text.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Task_pojo {

    String id, description, from_date, from_time, alert, owner,
    associatewith, parent_id, choose_status, created_at ;


    /**
     * Every field is null until its setter is called.
     */
    public Task_pojo(){

    }

    /**
     * Arguments follow the declaration order, from id through created_at. All are Strings, so
     * misordered arguments still compile and fill the wrong fields.
     */
    public Task_pojo(String id, String description, String from_date, String from_time, String alert, String owner, String associatewith, String parent_id, String choose_status, String created_at) {
        this.id = id;
        this.description = description;
        this.from_date = from_date;
        this.from_time = from_time;
        this.alert = alert;
        this.owner = owner;
        this.associatewith = associatewith;
        this.parent_id = parent_id;
        this.choose_status = choose_status;
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getAssociatewith() {
        return associatewith;
    }

    public void setAssociatewith(String associatewith) {
        this.associatewith = associatewith;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    /**
     * Unlike every other accessor here, this pair has a lowercase c after get and set. Callers
     * must write getchoose_status and setchoose_status, because getChoose_status does not exist.
     */
    public String getchoose_status() {
        return choose_status;
    }

    public void setchoose_status(String choose_status) {
        this.choose_status = choose_status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
