/*
 * Holds one record of eighteen independent String values about an enquiry and its prospect. It has
 * a no-argument constructor, an all-values constructor, and a getter and setter for each value. No
 * method reads or changes more than one field, so there is no shared state, required call order or
 * validation. Whatever a caller stores, including null or an empty string, comes back unchanged
 * from the matching getter.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Lead_pojo_list {


    /**
     * All eighteen fields are package-private Strings, so dates, numbers and phone values are kept
     * as text exactly as given. Sorting or comparing them uses String ordering, where "10" comes
     * before "9", unless the caller parses them first.
     */
    String  dse_code,    dsa_name, dse_name, email_id,
     id, bc_status, enquiry_date, enquiry_no,
     enquiry_status, exchange_status, enquiry_status_date, finance_status,
    ref_mobile_no, status, mobile_number, prospect_name,
     test_drive_date, testdrive_status;

    /**
     * Leaves every field null until its setter runs, so readers must allow for a null result from
     * any field that was never set.
     */
    public Lead_pojo_list(){

    }

    /**
     * Arguments follow the field declaration order and are all Strings. Swapping two adjacent
     * arguments such as dse_name and email_id compiles without error and silently stores each
     * value in the other field.
     */
    public Lead_pojo_list(String dse_code, String dsa_name, String dse_name, String email_id, String id, String bc_status, String enquiry_date, String enquiry_no, String enquiry_status, String exchange_status, String enquiry_status_date, String finance_status, String ref_mobile_no, String status, String mobile_number, String prospect_name, String test_drive_date, String testdrive_status) {
        this.dse_code = dse_code;
        this.dsa_name = dsa_name;
        this.dse_name = dse_name;
        this.email_id = email_id;
        this.id = id;
        this.bc_status = bc_status;
        this.enquiry_date = enquiry_date;
        this.enquiry_no = enquiry_no;
        this.enquiry_status = enquiry_status;
        this.exchange_status = exchange_status;
        this.enquiry_status_date = enquiry_status_date;
        this.finance_status = finance_status;
        this.ref_mobile_no = ref_mobile_no;
        this.status = status;
        this.mobile_number = mobile_number;
        this.prospect_name = prospect_name;
        this.test_drive_date = test_drive_date;
        this.testdrive_status = testdrive_status;
    }

    /**
     * Each accessor name is its field name with the first letter capitalised. JavaBeans
     * introspection therefore turns getDse_code and setDse_code into a property named dse_code,
     * matching the field.
     */
    public String getDse_code() {
        return dse_code;
    }

    /**
     * Setters store the given reference with no check, so passing null clears a value and the
     * getter then returns null.
     */
    public void setDse_code(String dse_code) {
        this.dse_code = dse_code;
    }

    public String getDsa_name() {
        return dsa_name;
    }

    public void setDsa_name(String dsa_name) {
        this.dsa_name = dsa_name;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBc_status() {
        return bc_status;
    }

    public void setBc_status(String bc_status) {
        this.bc_status = bc_status;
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

    public String getEnquiry_status() {
        return enquiry_status;
    }

    public void setEnquiry_status(String enquiry_status) {
        this.enquiry_status = enquiry_status;
    }

    public String getExchange_status() {
        return exchange_status;
    }

    public void setExchange_status(String exchange_status) {
        this.exchange_status = exchange_status;
    }

    public String getEnquiry_status_date() {
        return enquiry_status_date;
    }

    public void setEnquiry_status_date(String enquiry_status_date) {
        this.enquiry_status_date = enquiry_status_date;
    }

    public String getFinance_status() {
        return finance_status;
    }

    public void setFinance_status(String finance_status) {
        this.finance_status = finance_status;
    }

    public String getRef_mobile_no() {
        return ref_mobile_no;
    }

    public void setRef_mobile_no(String ref_mobile_no) {
        this.ref_mobile_no = ref_mobile_no;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getProspect_name() {
        return prospect_name;
    }

    public void setProspect_name(String prospect_name) {
        this.prospect_name = prospect_name;
    }

    /**
     * This accessor keeps the underscore of test_drive_date, while the status pair below is
     * getTestdrive_status and setTestdrive_status, so the two test drive properties do not share a
     * prefix.
     */
    public String getTest_drive_date() {
        return test_drive_date;
    }

    public void setTest_drive_date(String test_drive_date) {
        this.test_drive_date = test_drive_date;
    }

    public String getTestdrive_status() {
        return testdrive_status;
    }

    public void setTestdrive_status(String testdrive_status) {
        this.testdrive_status = testdrive_status;
    }
}
