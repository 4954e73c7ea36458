/*
 * Holds one lead record as seven text values: its own id plus the lead's branch, id, level, name,
 * phone and role. It can be built empty and filled through setters, or filled at once by the
 * seven-argument constructor. Nothing is validated, so nulls and empty strings pass through
 * unchanged.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class AsmMapping_pojo {
    /**
     * These fields are package-private, so classes in this package can read and write them
     * directly without the accessors. Each stays null until it is set.
     */
    String id, lead_branch, lead_id, lead_level, lead_name, lead_phone, lead_role;

    public AsmMapping_pojo() {
    }

    /**
     * All seven arguments are Strings taken in field order, so a call with two arguments swapped
     * still compiles.
     */
    public AsmMapping_pojo(String id, String lead_branch, String lead_id, String lead_level, String lead_name, String lead_phone, String lead_role) {
        this.id = id;
        this.lead_branch = lead_branch;
        this.lead_id = lead_id;
        this.lead_level = lead_level;
        this.lead_name = lead_name;
        this.lead_phone = lead_phone;
        this.lead_role = lead_role;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLead_branch() {
        return lead_branch;
    }

    public void setLead_branch(String lead_branch) {
        this.lead_branch = lead_branch;
    }

    public String getLead_id() {
        return lead_id;
    }

    public void setLead_id(String lead_id) {
        this.lead_id = lead_id;
    }

    public String getLead_level() {
        return lead_level;
    }

    public void setLead_level(String lead_level) {
        this.lead_level = lead_level;
    }

    public String getLead_name() {
        return lead_name;
    }

    public void setLead_name(String lead_name) {
        this.lead_name = lead_name;
    }

    public String getLead_phone() {
        return lead_phone;
    }

    public void setLead_phone(String lead_phone) {
        this.lead_phone = lead_phone;
    }

    public String getLead_role() {
        return lead_role;
    }

    public void setLead_role(String lead_role) {
        this.lead_role = lead_role;
    }
}
