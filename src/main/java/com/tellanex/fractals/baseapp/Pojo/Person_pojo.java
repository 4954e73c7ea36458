/*
 * Holds one contact record as strings: name, company and title, several ways to reach the person
 * (email, phone_no, mobile_no, fax, website, address and four social handles), owner, industry,
 * three separate status fields and free text. It offers an empty constructor for field-by-field
 * filling and a full constructor for building a record in one call; beyond storing and returning
 * values it has no behavior.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Person_pojo {

    /**
     * All twenty-two fields are Strings and null until set. customer_status, prospect_status and
     * log_status are independent: nothing here keeps them consistent with one another, so code
     * that moves a record between states must update each one it relies on.
     */
    String id, first_name, last_name, company, title, email, phone_no, mobile_no, owner, customer_status,
    prospect_status, log_status, fax, website, address, industry, linkedin, twitter, facebook, skype,
    additional_information, created_at;

    /**
     * Leaves every field null; callers set only what they have, so getters for the rest return
     * null and need a null check before use.
     */
    public Person_pojo() {

    }

    /**
     * Copies each argument into the field of the same name, in the order id, first_name,
     * last_name, company, title, email, phone_no, mobile_no, owner, the three statuses, fax,
     * website, address, industry, the four social handles, additional_information and created_at.
     * Since every parameter is a String, a swapped pair still compiles, so callers must follow
     * this order exactly.
     */
    public Person_pojo(String id, String first_name, String last_name, String company, String title, String email, String phone_no, String mobile_no, String owner, String customer_status, String prospect_status, String log_status, String fax, String website, String address, String industry, String linkedin, String twitter, String facebook, String skype, String additional_information, String created_at) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.company = company;
        this.title = title;
        this.email = email;
        this.phone_no = phone_no;
        this.mobile_no = mobile_no;
        this.owner = owner;
        this.customer_status = customer_status;
        this.prospect_status = prospect_status;
        this.log_status = log_status;
        this.fax = fax;
        this.website = website;
        this.address = address;
        this.industry = industry;
        this.linkedin = linkedin;
        this.twitter = twitter;
        this.facebook = facebook;
        this.skype = skype;
        this.additional_information = additional_information;
        this.created_at = created_at;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getCustomer_status() {
        return customer_status;
    }

    public void setCustomer_status(String customer_status) {
        this.customer_status = customer_status;
    }

    public String getProspect_status() {
        return prospect_status;
    }

    public void setProspect_status(String prospect_status) {
        this.prospect_status = prospect_status;
    }

    public String getLog_status() {
        return log_status;
    }

    public void setLog_status(String log_status) {
        this.log_status = log_status;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getSkype() {
        return skype;
    }

    public void setSkype(String skype) {
        this.skype = skype;
    }

    public String getAdditional_information() {
        return additional_information;
    }

    public void setAdditional_information(String additional_information) {
        this.additional_information = additional_information;
    }

    /**
     * created_at is stored as text, so sorting records by it gives time order only if every writer
     * uses one format that sorts lexically.
     */
    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
