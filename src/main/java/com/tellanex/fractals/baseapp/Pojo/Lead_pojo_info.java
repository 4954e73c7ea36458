/*
 * Holds a twelve-field lead summary as Strings that are set through the full constructor or the
 * setters and read back through the getters, with no parsing or checks. Each field name matches a
 * field of Lead_pojo. Neither class has a method that converts one into the other, so moving data
 * across means copying each value through the accessors.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Lead_pojo_info {

    String address,dse_code,dse_name,email_id, enquiry_date,enquiry_no,id,mobile_number,model_code, model_name,prospect_name,source;

    /**
     * Public, unlike Lead_pojo's no-argument constructor, so any package can create an empty
     * instance whose fields read as null until set.
     */
    public Lead_pojo_info(){

    }

    /**
     * Assigns each argument to the field of the same name, with parameters in alphabetical order.
     * All twelve are Strings, so arguments given in the wrong order still compile.
     */
    public Lead_pojo_info(String address, String dse_code, String dse_name, String email_id, String enquiry_date, String enquiry_no, String id, String mobile_number, String model_code, String model_name, String prospect_name, String source) {
        this.address = address;
        this.dse_code = dse_code;
        this.dse_name = dse_name;
        this.email_id = email_id;
        this.enquiry_date = enquiry_date;
        this.enquiry_no = enquiry_no;
        this.id = id;
        this.mobile_number = mobile_number;
        this.model_code = model_code;
        this.model_name = model_name;
        this.prospect_name = prospect_name;
        this.source = source;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDse_code() {
        return dse_code;
    }

    public void setDse_code(String dse_code) {
        this.dse_code = dse_code;
    }

    public String getDse_name() {
        return dse_name;
    }

    public void setDse_name(String dse_name) {
        this.dse_name = dse_name;
    }

    public String getEmail_id() {
        return email_id;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public String getEnquiry_date() {
        return enquiry_date;
    }

    public void setEnquiry_date(String enquiry_date) {
        this.enquiry_date = enquiry_date;
    }

    public String getEnquiry_no() {
        return enquiry_no;
    }

    public void setEnquiry_no(String enquiry_no) {
        this.enquiry_no = enquiry_no;
    }

    /**
     * The id is plain text and plays no part in equality, because equals and hashCode are not
     * overridden.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getModel_code() {
        return model_code;
    }

    public void setModel_code(String model_code) {
        this.model_code = model_code;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getProspect_name() {
        return prospect_name;
    }

    public void setProspect_name(String prospect_name) {
        this.prospect_name = prospect_name;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
