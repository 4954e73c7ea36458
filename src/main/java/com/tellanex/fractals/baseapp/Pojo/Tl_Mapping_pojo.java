/*
 * Holds one row of seven String values, six prefixed fsc plus an id, with a getter and setter for
 * each and no logic beyond storing and returning them.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Tl_Mapping_pojo {

    String fsc_branch, fsc_id, fsc_level, fsc_name, fsc_phone, fsc_role, id  ;


    /**
     * Every field stays null until its setter runs.
     */
    public Tl_Mapping_pojo(){

    }

    /**
     * The id is the last argument, and the six fsc values come first in declaration order. Because
     * all are Strings, passing id first compiles and stores it in fsc_branch.
     */
    public Tl_Mapping_pojo(String fsc_branch, String fsc_id, String fsc_level, String fsc_name, String fsc_phone, String fsc_role, String id) {
        this.fsc_branch = fsc_branch;
        this.fsc_id = fsc_id;
        this.fsc_level = fsc_level;
        this.fsc_name = fsc_name;
        this.fsc_phone = fsc_phone;
        this.fsc_role = fsc_role;
        this.id = id;
    }

    public String getFsc_branch() {
        return fsc_branch;
    }

    public void setFsc_branch(String fsc_branch) {
        this.fsc_branch = fsc_branch;
    }

    public String getFsc_id() {
        return fsc_id;
    }

    public void setFsc_id(String fsc_id) {
        this.fsc_id = fsc_id;
    }

    public String getFsc_level() {
        return fsc_level;
    }

    public void setFsc_level(String fsc_level) {
        this.fsc_level = fsc_level;
    }

    public String getFsc_name() {
        return fsc_name;
    }

    public void setFsc_name(String fsc_name) {
        this.fsc_name = fsc_name;
    }

    public String getFsc_phone() {
        return fsc_phone;
    }

    public void setFsc_phone(String fsc_phone) {
        this.fsc_phone = fsc_phone;
    }

    public String getFsc_role() {
        return fsc_role;
    }

    public void setFsc_role(String fsc_role) {
        this.fsc_role = fsc_role;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
