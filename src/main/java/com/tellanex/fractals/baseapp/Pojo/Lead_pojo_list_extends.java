/*
 * Packs sixty-eight String values about an enquiry into one object through a single constructor.
 * There are no getters, setters or no-argument constructor, so every value must be supplied at
 * once. Afterwards the values can be read only by code in the same package, through the
 * package-private fields. Nothing is validated or derived: each argument is copied straight into
 * one field, and a null argument leaves that field null.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Lead_pojo_list_extends {


    /**
     * The declared order here differs from the constructor's parameter order, so this list is no
     * guide to argument positions.
     */
    String id, dse_code, dse_name,  prospect_name,  test_drive_date,
  address, ageing, email_id,
   mode, source, sub_source, title_name, enquiry_status,
           enquiry_status_date, test_drive_given, buyer_type, dsa_name,
            enquiry_no, reference_no, tehsil_desc,lost_or_drop_reason, re_offered_price,
            buying_no, ref_price, customer_exp_price, customer_type, model_code  , financier_name,
            model_name, latest_offered_price, fuel_type, dealer_name,
             referred_by, pin_desc, pin_code, company_institution, state_desc,
             district, village_name, tradein, log_status , address_fse, evaluator_name, customer_request,
            old_car_owner_name, old_veh_status, fvisit_date, evaluation_date , bought_date, lost_to_poc,
            dealer_location,  std_code_res_phone, std_code_office_phone, std_code_fax,res_phone, fax_number,
            variant_code, ref_vehicle_regn_no, date_of_birth, date_of_wedding, office_phone, feedback_or_remarks,
             reference_type, evaluator_mspin, sub_company, team_lead_name, status,ref_mobile_no ;



    /**
     * After the first four arguments (dseCode, dseName, prospectName, id), the remaining
     * parameters run in alphabetical order of parameter name, with uppercase sorting before
     * lowercase. For example, reOfferedPrice comes before refMobileNo, and refVehicleRegnNo before
     * referenceNo. So id, the first declared field, is the fourth argument, and ref_mobile_no is
     * the forty-sixth. Every argument is a String, so values passed in the wrong position compile
     * and land in the wrong fields.
     */
    public Lead_pojo_list_extends(String dseCode, String dseName, String prospectName, String id, String address, String addressFse, String ageing, String boughtDate, String buyerType, String buyingNo, String companyInstitution, String customerExpPrice, String customerRequest, String customerType, String dateOfBirth, String dateOfWedding, String dealerLocation, String dealerName, String district, String dsaName, String emailId, String enquiryNo, String enquiryStatus, String enquiryStatusDate, String evaluationDate, String evaluatorMspin, String evaluatorName, String faxNumber, String feedbackOrRemarks, String financierName, String fuelType, String fvisitDate, String latestOfferedPrice, String logStatus, String lostOrDropReason, String lostToPoc, String mode, String modelCode, String modelName, String officePhone, String oldCarOwnerName, String oldVehStatus, String pinCode, String pinDesc, String reOfferedPrice, String refMobileNo, String refPrice, String refVehicleRegnNo, String referenceNo, String referenceType, String referredBy, String resPhone, String source, String stateDesc, String status, String stdCodeFax, String stdCodeOfficePhone, String stdCodeResPhone, String subCompany, String subSource, String teamLeadName, String tehsilDesc, String testDriveDate, String testDriveGiven, String titleName, String tradein, String variantCode, String villageName) {
        // Each of the sixty-eight fields is assigned exactly once below. Where a parameter has the
        // same name as its field, such as id, address, mode, source, status or tradein, the this.
        // prefix is required. Without it the parameter is assigned to itself and the field stays
        // null.
        dse_code = dseCode;
        dse_name = dseName;
        prospect_name = prospectName;
        this.id = id;
        this.address = address;
        address_fse = addressFse;
        this.ageing = ageing;
        bought_date = boughtDate;
        buyer_type = buyerType;
        buying_no = buyingNo;
        company_institution = companyInstitution;
        customer_exp_price = customerExpPrice;
        customer_request = customerRequest;
        customer_type = customerType;
        date_of_birth = dateOfBirth;
        date_of_wedding = dateOfWedding;
        dealer_location = dealerLocation;
        dealer_name = dealerName;
        this.district = district;
        dsa_name = dsaName;
        email_id = emailId;
        enquiry_no = enquiryNo;
        enquiry_status = enquiryStatus;
        enquiry_status_date = enquiryStatusDate;
        evaluation_date = evaluationDate;
        evaluator_mspin = evaluatorMspin;
        evaluator_name = evaluatorName;
        fax_number = faxNumber;
        feedback_or_remarks = feedbackOrRemarks;
        financier_name = financierName;
        fuel_type = fuelType;
        fvisit_date = fvisitDate;
        latest_offered_price = latestOfferedPrice;
        log_status = logStatus;
        lost_or_drop_reason = lostOrDropReason;
        lost_to_poc = lostToPoc;
        this.mode = mode;
        model_code = modelCode;
        model_name = modelName;
        office_phone = officePhone;
        old_car_owner_name = oldCarOwnerName;
        old_veh_status = oldVehStatus;
        pin_code = pinCode;
        pin_desc = pinDesc;
        re_offered_price = reOfferedPrice;
        ref_mobile_no = refMobileNo;
        ref_price = refPrice;
        ref_vehicle_regn_no = refVehicleRegnNo;
        reference_no = referenceNo;
        reference_type = referenceType;
        referred_by = referredBy;
        res_phone = resPhone;
        this.source = source;
        state_desc = stateDesc;
        this.status = status;
        std_code_fax = stdCodeFax;
        std_code_office_phone = stdCodeOfficePhone;
        std_code_res_phone = stdCodeResPhone;
        sub_company = subCompany;
        sub_source = subSource;
        team_lead_name = teamLeadName;
        tehsil_desc = tehsilDesc;
        test_drive_date = testDriveDate;
        test_drive_given = testDriveGiven;
        title_name = titleName;
        this.tradein = tradein;
        variant_code = variantCode;
        village_name = villageName;

    }


}
