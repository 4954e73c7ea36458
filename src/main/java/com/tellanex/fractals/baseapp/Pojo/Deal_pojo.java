/*
 * Plain data holder for a deal: ten String properties with a no-argument constructor and an
 * accessor pair for each. Firebase's object mapping can write and rebuild it, naming keys after
 * the accessors, so getStage_status maps to "stage_status".
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Deal_pojo {

    /**
     * value is a String, with the currency kept in a separate field, so amounts are stored as text
     * and need parsing before any sum or comparison.
     */
    String id, dealname, association, stage, value, currency, source, stage_status, owner, created_at;

    /**
     * Used when mapping reads a deal back; fields absent from the record stay null.
     */
    public Deal_pojo() {

    }

    /**
     * Ten String parameters in field order; swapped arguments compile and land under the wrong
     * keys.
     */
    public Deal_pojo(String id, String dealname, String association, String stage, String value, String currency, String source, String stage_status, String owner, String created_at) {
        this.id = id;
        this.dealname = dealname;
        this.association = association;
        this.stage = stage;
        this.value = value;
        this.currency = currency;
        this.source = source;
        this.stage_status = stage_status;
        this.owner = owner;
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDealname() {
        return dealname;
    }

    public void setDealname(String dealname) {
        this.dealname = dealname;
    }

    public String getAssociation() {
        return association;
    }

    public void setAssociation(String association) {
        this.association = association;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getStage_status() {
        return stage_status;
    }

    public void setStage_status(String stage_status) {
        this.stage_status = stage_status;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
