/*
 * Carries one finance record, all as Strings: the bank, the model, the on_road value, the loan
 * amount, the term in months, the down payment, emi, the document charge, and the lead and fse
 * people tied to it. The class only stores values and never computes emi or loan_amount from the
 * other fields, so the caller must supply them consistently. It is built empty or through the
 * fourteen-argument constructor and then updated through setters.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Finance_pojo {
    /**
     * These fields are package-private and null until set. Numeric-looking values such as
     * number_of_months stay text, so parsing and its failure cases belong to the reader.
     */
    String id, user_name, bank, model, on_road, loan_amount, number_of_months, downpayment,
            emi, document_charge, lead_sel_id, lead_sel_name, fse_name, fse_id;

    public Finance_pojo() {
    }

    /**
     * Takes fourteen Strings in field order, ending with fse_name and then fse_id. Because every
     * parameter is a String, swapping any two compiles unnoticed.
     */
    public Finance_pojo(String id, String user_name, String bank, String model, String on_road, String loan_amount,
                        String number_of_months, String downpayment, String emi, String document_charge,
                        String lead_sel_id, String lead_sel_name, String fse_name, String fse_id) {
        this.id = id;
        this.user_name = user_name;
        this.bank = bank;
        this.model = model;
        this.on_road = on_road;
        // Stored as given and not checked against on_road or downpayment.
        this.loan_amount = loan_amount;
        this.number_of_months = number_of_months;
        this.downpayment = downpayment;
        this.emi = emi;
        this.document_charge = document_charge;
        this.lead_sel_id = lead_sel_id;
        this.lead_sel_name = lead_sel_name;
        this.fse_name = fse_name;
        this.fse_id = fse_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOn_road() {
        return on_road;
    }

    public void setOn_road(String on_road) {
        this.on_road = on_road;
    }

    public String getLoan_amount() {
        return loan_amount;
    }

    public void setLoan_amount(String loan_amount) {
        this.loan_amount = loan_amount;
    }

    public String getNumber_of_months() {
        return number_of_months;
    }

    public void setNumber_of_months(String number_of_months) {
        this.number_of_months = number_of_months;
    }

    public String getDownpayment() {
        return downpayment;
    }

    public void setDownpayment(String downpayment) {
        this.downpayment = downpayment;
    }

    public String getEmi() {
        return emi;
    }

    public void setEmi(String emi) {
        this.emi = emi;
    }

    public String getDocument_charge() {
        return document_charge;
    }

    public void setDocument_charge(String document_charge) {
        this.document_charge = document_charge;
    }

    public String getLead_sel_id() {
        return lead_sel_id;
    }

    public void setLead_sel_id(String lead_sel_id) {
        this.lead_sel_id = lead_sel_id;
    }

    public String getLead_sel_name() {
        return lead_sel_name;
    }

    public void setLead_sel_name(String lead_sel_name) {
        this.lead_sel_name = lead_sel_name;
    }

    public String getFse_name() {
        return fse_name;
    }

    public void setFse_name(String fse_name) {
        this.fse_name = fse_name;
    }

    public String getFse_id() {
        return fse_id;
    }

    /**
     * Setting fse_id does not change fse_name, so update both together when reassigning.
     */
    public void setFse_id(String fse_id) {
        this.fse_id = fse_id;
    }
}
