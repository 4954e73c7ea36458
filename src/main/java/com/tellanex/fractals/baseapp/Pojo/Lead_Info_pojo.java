/*
 * Groups nine enquiry text fields with no accessors, so only same-package code reaches them.
 */
package com.tellanex.fractals.baseapp.Pojo;

public class Lead_Info_pojo {
    String id, prospect_name, email_id, model_name, model_code, address, enquiry_date, enquiry_no;
    String source;
}
