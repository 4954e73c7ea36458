/*
 * Carries one exchange record: the buyer, the existing vehicle with its loan and ownership, price
 * figures, and the lead and fse people linked to it. Most values are text, and four int fields sit
 * beside text fields on related topics. The class does not keep the ints and the text in step, so
 * whoever fills one must fill the other. No arithmetic or validation happens here: expected_price,
 * quoted_price and gap are stored as given, so gap is not derived from the two prices.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Exchange_pojo {
    /**
     * These fields are package-private and null until assigned. kms, current_emi and the price
     * fields are text, so numeric parsing and its failures belong to the callers.
     */
    String id, user_name, buyer_type, existing_vehicle_details, purchase_type, ownership, loan_completion_type, completion_period,
            current_emi, kms, financier_name, expected_price, quoted_price, gap, lead_sel_id, lead_sel_name, fse_name;

    /**
     * These default to 0 when the object comes from the no-argument constructor and is not set
     * later, so a stored 0 cannot be told apart from an unset value.
     */
    int sel_buyer_type, sel_purchase_period, sel_ownership, sel_loan_completion;

    /**
     * Declared apart from the other Strings but handled the same way: it is set by the
     * constructor's last argument or by setFse_id.
     */
    String fse_id;

    /**
     * Has no access modifier, so only classes in this package can create an empty instance. Code
     * outside the package must use the full constructor.
     */
    Exchange_pojo() {
    }

    /**
     * Takes twenty-two arguments: the seventeen Strings in field order, then the four ints, with
     * fse_id last. A reordered call whose types still match compiles without warning.
     */
    public Exchange_pojo(String id, String user_name, String buyer_type, String existing_vehicle_details,
                         String purchase_type, String ownership, String loan_completion_type, String completion_period,
                         String current_emi, String kms, String financier_name, String expected_price,
                         String quoted_price, String gap, String lead_sel_id, String lead_sel_name,
                         String fse_name, int sel_buyer_type, int sel_purchase_period, int sel_ownership,
                         int sel_loan_completion, String fse_id) {
        this.id = id;
        this.user_name = user_name;
        this.buyer_type = buyer_type;
        this.existing_vehicle_details = existing_vehicle_details;
        this.purchase_type = purchase_type;
        this.ownership = ownership;
        this.loan_completion_type = loan_completion_type;
        this.completion_period = completion_period;
        this.current_emi = current_emi;
        this.kms = kms;
        this.financier_name = financier_name;
        this.expected_price = expected_price;
        this.quoted_price = quoted_price;
        // Copied as passed, with no check that it agrees with expected_price and quoted_price.
        this.gap = gap;
        this.lead_sel_id = lead_sel_id;
        this.lead_sel_name = lead_sel_name;
        this.fse_name = fse_name;
        // The int values are stored independently of the related text fields assigned above.
        this.sel_buyer_type = sel_buyer_type;
        this.sel_purchase_period = sel_purchase_period;
        this.sel_ownership = sel_ownership;
        this.sel_loan_completion = sel_loan_completion;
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

    public String getBuyer_type() {
        return buyer_type;
    }

    public void setBuyer_type(String buyer_type) {
        this.buyer_type = buyer_type;
    }

    public String getExisting_vehicle_details() {
        return existing_vehicle_details;
    }

    public void setExisting_vehicle_details(String existing_vehicle_details) {
        this.existing_vehicle_details = existing_vehicle_details;
    }

    public String getPurchase_type() {
        return purchase_type;
    }

    public void setPurchase_type(String purchase_type) {
        this.purchase_type = purchase_type;
    }

    public String getOwnership() {
        return ownership;
    }

    public void setOwnership(String ownership) {
        this.ownership = ownership;
    }

    public String getLoan_completion_type() {
        return loan_completion_type;
    }

    public void setLoan_completion_type(String loan_completion_type) {
        this.loan_completion_type = loan_completion_type;
    }

    public String getCompletion_period() {
        return completion_period;
    }

    public void setCompletion_period(String completion_period) {
        this.completion_period = completion_period;
    }

    public String getCurrent_emi() {
        return current_emi;
    }

    public void setCurrent_emi(String current_emi) {
        this.current_emi = current_emi;
    }

    public String getKms() {
        return kms;
    }

    public void setKms(String kms) {
        this.kms = kms;
    }

    public String getFinancier_name() {
        return financier_name;
    }

    public void setFinancier_name(String financier_name) {
        this.financier_name = financier_name;
    }

    public String getExpected_price() {
        return expected_price;
    }

    public void setExpected_price(String expected_price) {
        this.expected_price = expected_price;
    }

    public String getQuoted_price() {
        return quoted_price;
    }

    public void setQuoted_price(String quoted_price) {
        this.quoted_price = quoted_price;
    }

    public String getGap() {
        return gap;
    }

    /**
     * Accepts any text, including a value that disagrees with the two price fields.
     */
    public void setGap(String gap) {
        this.gap = gap;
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

    public int getSel_buyer_type() {
        return sel_buyer_type;
    }

    /**
     * Any int is accepted, negatives included, because no range is enforced here.
     */
    public void setSel_buyer_type(int sel_buyer_type) {
        this.sel_buyer_type = sel_buyer_type;
    }

    public int getSel_purchase_period() {
        return sel_purchase_period;
    }

    public void setSel_purchase_period(int sel_purchase_period) {
        this.sel_purchase_period = sel_purchase_period;
    }

    public int getSel_ownership() {
        return sel_ownership;
    }

    public void setSel_ownership(int sel_ownership) {
        this.sel_ownership = sel_ownership;
    }

    public int getSel_loan_completion() {
        return sel_loan_completion;
    }

    public void setSel_loan_completion(int sel_loan_completion) {
        this.sel_loan_completion = sel_loan_completion;
    }

    public String getFse_id() {
        return fse_id;
    }

    public void setFse_id(String fse_id) {
        this.fse_id = fse_id;
    }
}
