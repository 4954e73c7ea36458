/*
 * Holds one lead record as seventy-five String fields. The fields are filled either all at once
 * through the full constructor or one at a time through the setters, and read back through
 * matching getters. No method computes, parses or checks a value: each accessor reads or writes
 * exactly one field, so whatever text a caller stores comes back unchanged. The object keeps no
 * state beyond these fields and needs no particular order of calls. A field that was never
 * assigned reads as null.
 */
package com.tellanex.fractals.baseapp.Pojo;

/**
 * Mutable holder with no synchronization, so callers must coordinate access themselves if one
 * instance is shared across threads while setters run. The class does not override equals,
 * hashCode or toString. Two instances with identical field values are therefore different keys in
 * a HashMap or HashSet, and they print in the default class-name-and-hash form.
 */
public class Lead_pojo {

    /**
     * Every field is a String with no access modifier, so code in the same package can read or
     * overwrite the fields directly and skip the setters. Dates, prices, phone numbers and codes
     * are all kept as text. Nothing here checks a date format or parses a number, so a caller that
     * needs a real date or amount must parse it and handle bad or empty strings itself. All fields
     * start as null until assigned.
     */
    String address, address_fse, ageing, bc_status,bought_date,buyer_type,buying_no,company_institution,
            customer_exp_price, customer_request, customer_type,date_of_birth,date_of_wedding,dealer_location,
            dealer_name,district,dsa_name,dse_code,dse_name,email_id,enquiry_date,enquiry_no,enquiry_status,
            enquiry_status_date,evaluation_date,evaluator_mspin,evaluator_name,exchange_status,fax_number,
            feedback_or_remarks,finance_status,financier_name,fuel_type,fvisit_date,id,latest_offered_price,
            log_status,lost_or_drop_reason,lost_to_poc,mobile_number,mode,model_code,model_name,office_phone,
            old_car_owner_name,old_veh_status,pin_code,pin_desc,prospect_name,re_offered_price,ref_mobile_no,
            ref_price,ref_vehicle_regn_no,reference_no,reference_type,referred_by,res_phone,source,state_desc,
            status,std_code_fax,std_code_office_phone,std_code_res_phone,sub_company,sub_source,team_lead_name,
            tehsil_desc,test_drive_date,test_drive_given,testdrive_status,title_name,tradein,variant_code,
            variant_name,village_name;

    /**
     * Package-private no-argument constructor: only classes in this package can call it, and the
     * object it returns has every field null. Code outside the package has to use the full
     * constructor.
     */
    Lead_pojo(){

    }

    /**
     * Copies all seventy-five arguments into the fields of the same name. The parameters follow
     * the field names in alphabetical order, from address, address_fse, ageing through to
     * village_name. Because every parameter is a String, the compiler cannot catch two arguments
     * given in the wrong order. For example, passing the model name where model_code belongs still
     * compiles and stores each value in the other field. Null and empty arguments are stored as
     * given.
     */
    public Lead_pojo(String address, String address_fse, String ageing, String bc_status, String bought_date, String buyer_type, String buying_no, String company_institution, String customer_exp_price, String customer_request, String customer_type, String date_of_birth, String date_of_wedding, String dealer_location, String dealer_name, String district, String dsa_name, String dse_code, String dse_name, String email_id, String enquiry_date, String enquiry_no, String enquiry_status, String enquiry_status_date, String evaluation_date, String evaluator_mspin, String evaluator_name, String exchange_status, String fax_number, String feedback_or_remarks, String finance_status, String financier_name, String fuel_type, String fvisit_date, String id, String latest_offered_price, String log_status, String lost_or_drop_reason, String lost_to_poc, String mobile_number, String mode, String model_code, String model_name, String office_phone, String old_car_owner_name, String old_veh_status, String pin_code, String pin_desc, String prospect_name, String re_offered_price, String ref_mobile_no, String ref_price, String ref_vehicle_regn_no, String reference_no, String reference_type, String referred_by, String res_phone, String source, String state_desc, String status, String std_code_fax, String std_code_office_phone, String std_code_res_phone, String sub_company, String sub_source, String team_lead_name, String tehsil_desc, String test_drive_date, String test_drive_given, String testdrive_status, String title_name, String tradein, String variant_code, String variant_name, String village_name) {
        // No argument is trimmed or converted; each field holds the same String reference that was
        // passed in.
        this.address = address;
        this.address_fse = address_fse;
        this.ageing = ageing;
        this.bc_status = bc_status;
        this.bought_date = bought_date;
        this.buyer_type = buyer_type;
        this.buying_no = buying_no;
        this.company_institution = company_institution;
        this.customer_exp_price = customer_exp_price;
        this.customer_request = customer_request;
        this.customer_type = customer_type;
        this.date_of_birth = date_of_birth;
        this.date_of_wedding = date_of_wedding;
        this.dealer_location = dealer_location;
        this.dealer_name = dealer_name;
        this.district = district;
        this.dsa_name = dsa_name;
        this.dse_code = dse_code;
        this.dse_name = dse_name;
        this.email_id = email_id;
        this.enquiry_date = enquiry_date;
        this.enquiry_no = enquiry_no;
        this.enquiry_status = enquiry_status;
        this.enquiry_status_date = enquiry_status_date;
        this.evaluation_date = evaluation_date;
        this.evaluator_mspin = evaluator_mspin;
        this.evaluator_name = evaluator_name;
        this.exchange_status = exchange_status;
        this.fax_number = fax_number;
        this.feedback_or_remarks = feedback_or_remarks;
        this.finance_status = finance_status;
        this.financier_name = financier_name;
        this.fuel_type = fuel_type;
        this.fvisit_date = fvisit_date;
        this.id = id;
        this.latest_offered_price = latest_offered_price;
        this.log_status = log_status;
        this.lost_or_drop_reason = lost_or_drop_reason;
        this.lost_to_poc = lost_to_poc;
        this.mobile_number = mobile_number;
        this.mode = mode;
        this.model_code = model_code;
        this.model_name = model_name;
        this.office_phone = office_phone;
        this.old_car_owner_name = old_car_owner_name;
        this.old_veh_status = old_veh_status;
        this.pin_code = pin_code;
        this.pin_desc = pin_desc;
        this.prospect_name = prospect_name;
        this.re_offered_price = re_offered_price;
        this.ref_mobile_no = ref_mobile_no;
        this.ref_price = ref_price;
        this.ref_vehicle_regn_no = ref_vehicle_regn_no;
        this.reference_no = reference_no;
        this.reference_type = reference_type;
        this.referred_by = referred_by;
        this.res_phone = res_phone;
        this.source = source;
        this.state_desc = state_desc;
        this.status = status;
        this.std_code_fax = std_code_fax;
        this.std_code_office_phone = std_code_office_phone;
        this.std_code_res_phone = std_code_res_phone;
        this.sub_company = sub_company;
        this.sub_source = sub_source;
        this.team_lead_name = team_lead_name;
        this.tehsil_desc = tehsil_desc;
        this.test_drive_date = test_drive_date;
        this.test_drive_given = test_drive_given;
        this.testdrive_status = testdrive_status;
        this.title_name = title_name;
        this.tradein = tradein;
        this.variant_code = variant_code;
        this.variant_name = variant_name;
        this.village_name = village_name;
    }

    /**
     * Returns the stored reference with no default value. A lead built with the no-argument
     * constructor therefore returns null here until setAddress runs.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Like every setter in this class, accepts any value including null or an empty string and
     * overwrites the previous value without a check.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The accessor names keep the underscore of their field, as in getAddress_fse. JavaBeans-style
     * introspection therefore derives property names identical to the field names, for example
     * address_fse.
     */
    public String getAddress_fse() {
        return address_fse;
    }

    public void setAddress_fse(String address_fse) {
        this.address_fse = address_fse;
    }

    public String getAgeing() {
        return ageing;
    }

    /**
     * Ageing is stored text like every other field; nothing here derives it from enquiry_date or
     * any other date, so it holds only what the caller supplied.
     */
    public void setAgeing(String ageing) {
        this.ageing = ageing;
    }

    public String getBc_status() {
        return bc_status;
    }

    public void setBc_status(String bc_status) {
        this.bc_status = bc_status;
    }

    public String getBought_date() {
        return bought_date;
    }

    public void setBought_date(String bought_date) {
        this.bought_date = bought_date;
    }

    public String getBuyer_type() {
        return buyer_type;
    }

    public void setBuyer_type(String buyer_type) {
        this.buyer_type = buyer_type;
    }

    public String getBuying_no() {
        return buying_no;
    }

    public void setBuying_no(String buying_no) {
        this.buying_no = buying_no;
    }

    public String getCompany_institution() {
        return company_institution;
    }

    public void setCompany_institution(String company_institution) {
        this.company_institution = company_institution;
    }

    public String getCustomer_exp_price() {
        return customer_exp_price;
    }

    public void setCustomer_exp_price(String customer_exp_price) {
        this.customer_exp_price = customer_exp_price;
    }

    public String getCustomer_request() {
        return customer_request;
    }

    public void setCustomer_request(String customer_request) {
        this.customer_request = customer_request;
    }

    public String getCustomer_type() {
        return customer_type;
    }

    public void setCustomer_type(String customer_type) {
        this.customer_type = customer_type;
    }

    /**
     * Dates come back exactly as stored. Nothing enforces one format, so the same day written two
     * ways counts as two different strings under equals.
     */
    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getDate_of_wedding() {
        return date_of_wedding;
    }

    public void setDate_of_wedding(String date_of_wedding) {
        this.date_of_wedding = date_of_wedding;
    }

    public String getDealer_location() {
        return dealer_location;
    }

    public void setDealer_location(String dealer_location) {
        this.dealer_location = dealer_location;
    }

    public String getDealer_name() {
        return dealer_name;
    }

    public void setDealer_name(String dealer_name) {
        this.dealer_name = dealer_name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDsa_name() {
        return dsa_name;
    }

    public void setDsa_name(String dsa_name) {
        this.dsa_name = dsa_name;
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

    /**
     * Returned as text, so two enquiry numbers must be compared with equals rather than ==. A
     * value such as "007" is not equal to "7".
     */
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

    public String getEnquiry_status_date() {
        return enquiry_status_date;
    }

    public void setEnquiry_status_date(String enquiry_status_date) {
        this.enquiry_status_date = enquiry_status_date;
    }

    public String getEvaluation_date() {
        return evaluation_date;
    }

    public void setEvaluation_date(String evaluation_date) {
        this.evaluation_date = evaluation_date;
    }

    public String getEvaluator_mspin() {
        return evaluator_mspin;
    }

    public void setEvaluator_mspin(String evaluator_mspin) {
        this.evaluator_mspin = evaluator_mspin;
    }

    public String getEvaluator_name() {
        return evaluator_name;
    }

    public void setEvaluator_name(String evaluator_name) {
        this.evaluator_name = evaluator_name;
    }

    public String getExchange_status() {
        return exchange_status;
    }

    public void setExchange_status(String exchange_status) {
        this.exchange_status = exchange_status;
    }

    public String getFax_number() {
        return fax_number;
    }

    public void setFax_number(String fax_number) {
        this.fax_number = fax_number;
    }

    public String getFeedback_or_remarks() {
        return feedback_or_remarks;
    }

    public void setFeedback_or_remarks(String feedback_or_remarks) {
        this.feedback_or_remarks = feedback_or_remarks;
    }

    public String getFinance_status() {
        return finance_status;
    }

    public void setFinance_status(String finance_status) {
        this.finance_status = finance_status;
    }

    public String getFinancier_name() {
        return financier_name;
    }

    public void setFinancier_name(String financier_name) {
        this.financier_name = financier_name;
    }

    public String getFuel_type() {
        return fuel_type;
    }

    public void setFuel_type(String fuel_type) {
        this.fuel_type = fuel_type;
    }

    public String getFvisit_date() {
        return fvisit_date;
    }

    public void setFvisit_date(String fvisit_date) {
        this.fvisit_date = fvisit_date;
    }

    /**
     * The id is only a stored String. Nothing here makes it unique or uses it for equality, so two
     * Lead_pojo objects with the same id still differ under equals.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Prices are text, so any arithmetic or numeric ordering needs parsing first. Compared as
     * Strings, "1000" sorts before "900", because comparison goes character by character and '1'
     * comes before '9'.
     */
    public String getLatest_offered_price() {
        return latest_offered_price;
    }

    public void setLatest_offered_price(String latest_offered_price) {
        this.latest_offered_price = latest_offered_price;
    }

    public String getLog_status() {
        return log_status;
    }

    public void setLog_status(String log_status) {
        this.log_status = log_status;
    }

    /**
     * Kept independently of enquiry_status and status; the class neither clears this reason nor
     * requires it when a status changes.
     */
    public String getLost_or_drop_reason() {
        return lost_or_drop_reason;
    }

    public void setLost_or_drop_reason(String lost_or_drop_reason) {
        this.lost_or_drop_reason = lost_or_drop_reason;
    }

    public String getLost_to_poc() {
        return lost_to_poc;
    }

    public void setLost_to_poc(String lost_to_poc) {
        this.lost_to_poc = lost_to_poc;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * model_code with model_name and variant_code with variant_name are separate fields. The class
     * keeps no link between a code and its name, so nothing stops a mismatched pair.
     */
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

    public String getOffice_phone() {
        return office_phone;
    }

    public void setOffice_phone(String office_phone) {
        this.office_phone = office_phone;
    }

    public String getOld_car_owner_name() {
        return old_car_owner_name;
    }

    public void setOld_car_owner_name(String old_car_owner_name) {
        this.old_car_owner_name = old_car_owner_name;
    }

    public String getOld_veh_status() {
        return old_veh_status;
    }

    public void setOld_veh_status(String old_veh_status) {
        this.old_veh_status = old_veh_status;
    }

    /**
     * pin_code and pin_desc are independent. Setting one never updates the other, so a caller who
     * changes the code must also set the description if the two should match.
     */
    public String getPin_code() {
        return pin_code;
    }

    public void setPin_code(String pin_code) {
        this.pin_code = pin_code;
    }

    public String getPin_desc() {
        return pin_desc;
    }

    public void setPin_desc(String pin_desc) {
        this.pin_desc = pin_desc;
    }

    public String getProspect_name() {
        return prospect_name;
    }

    public void setProspect_name(String prospect_name) {
        this.prospect_name = prospect_name;
    }

    public String getRe_offered_price() {
        return re_offered_price;
    }

    public void setRe_offered_price(String re_offered_price) {
        this.re_offered_price = re_offered_price;
    }

    public String getRef_mobile_no() {
        return ref_mobile_no;
    }

    public void setRef_mobile_no(String ref_mobile_no) {
        this.ref_mobile_no = ref_mobile_no;
    }

    public String getRef_price() {
        return ref_price;
    }

    public void setRef_price(String ref_price) {
        this.ref_price = ref_price;
    }

    public String getRef_vehicle_regn_no() {
        return ref_vehicle_regn_no;
    }

    public void setRef_vehicle_regn_no(String ref_vehicle_regn_no) {
        this.ref_vehicle_regn_no = ref_vehicle_regn_no;
    }

    public String getReference_no() {
        return reference_no;
    }

    public void setReference_no(String reference_no) {
        this.reference_no = reference_no;
    }

    public String getReference_type() {
        return reference_type;
    }

    public void setReference_type(String reference_type) {
        this.reference_type = reference_type;
    }

    public String getReferred_by() {
        return referred_by;
    }

    public void setReferred_by(String referred_by) {
        this.referred_by = referred_by;
    }

    /**
     * res_phone and std_code_res_phone are separate fields, as are the office and fax pairs.
     * Nothing here joins a code to its number, so a caller who wants the full number must
     * concatenate the two itself.
     */
    public String getRes_phone() {
        return res_phone;
    }

    public void setRes_phone(String res_phone) {
        this.res_phone = res_phone;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getState_desc() {
        return state_desc;
    }

    public void setState_desc(String state_desc) {
        this.state_desc = state_desc;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only status; enquiry_status, testdrive_status, log_status and the other status
     * fields are separate and are not updated along with it.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStd_code_fax() {
        return std_code_fax;
    }

    public void setStd_code_fax(String std_code_fax) {
        this.std_code_fax = std_code_fax;
    }

    public String getStd_code_office_phone() {
        return std_code_office_phone;
    }

    public void setStd_code_office_phone(String std_code_office_phone) {
        this.std_code_office_phone = std_code_office_phone;
    }

    public String getStd_code_res_phone() {
        return std_code_res_phone;
    }

    public void setStd_code_res_phone(String std_code_res_phone) {
        this.std_code_res_phone = std_code_res_phone;
    }

    public String getSub_company() {
        return sub_company;
    }

    public void setSub_company(String sub_company) {
        this.sub_company = sub_company;
    }

    public String getSub_source() {
        return sub_source;
    }

    public void setSub_source(String sub_source) {
        this.sub_source = sub_source;
    }

    public String getTeam_lead_name() {
        return team_lead_name;
    }

    public void setTeam_lead_name(String team_lead_name) {
        this.team_lead_name = team_lead_name;
    }

    public String getTehsil_desc() {
        return tehsil_desc;
    }

    public void setTehsil_desc(String tehsil_desc) {
        this.tehsil_desc = tehsil_desc;
    }

    public String getTest_drive_date() {
        return test_drive_date;
    }

    public void setTest_drive_date(String test_drive_date) {
        this.test_drive_date = test_drive_date;
    }

    public String getTest_drive_given() {
        return test_drive_given;
    }

    public void setTest_drive_given(String test_drive_given) {
        this.test_drive_given = test_drive_given;
    }

    /**
     * The name mirrors the field testdrive_status, which has no underscore between test and drive,
     * unlike test_drive_date and test_drive_given. A mapper that matches names exactly must use
     * this spelling.
     */
    public String getTestdrive_status() {
        return testdrive_status;
    }

    public void setTestdrive_status(String testdrive_status) {
        this.testdrive_status = testdrive_status;
    }

    public String getTitle_name() {
        return title_name;
    }

    public void setTitle_name(String title_name) {
        this.title_name = title_name;
    }

    public String getTradein() {
        return tradein;
    }

    public void setTradein(String tradein) {
        this.tradein = tradein;
    }

    public String getVariant_code() {
        return variant_code;
    }

    public void setVariant_code(String variant_code) {
        this.variant_code = variant_code;
    }

    public String getVariant_name() {
        return variant_name;
    }

    public void setVariant_name(String variant_name) {
        this.variant_name = variant_name;
    }

    public String getVillage_name() {
        return village_name;
    }

    /**
     * Last accessor pair. Adding a field means adding it to the field list, to the full
     * constructor's parameters and assignments, and as a getter and setter, since each of these is
     * written out by hand.
     */
    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }
}
