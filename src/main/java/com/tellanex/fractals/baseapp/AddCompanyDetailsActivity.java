/*
 * Collects a new company's details from a sectioned form and submits them to the CRM API as a
 * single GET request. onCreate clears the String fields, binds the views, fills the three spinners
 * from the String arrays, and attaches every click handler. Tapping the add icon copies the inputs
 * into those fields, percent-encodes them, and queues a JsonObjectRequest on a RequestQueue that
 * is created the first time it is needed. A successful reply closes the screen. onDestroy stops
 * that queue.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import org.json.JSONObject;

/**
 * Form screen for a new company, split into four sections that collapse and expand when their
 * header text is tapped. Tapping the add icon reads every input into the String fields below and
 * sends them to the CRM API's addcompany.
 */
public class AddCompanyDetailsActivity extends AppCompatActivity {
    /**
     * Its checked state is sent as the log_status parameter, as the text "true" or "false".
     */
    CheckBox cbLogStatus_BasicInfoCompany;
    /**
     * Each spinner's adapter is built from the matching array below, so a selected position is
     * also a valid index into that array.
     */
    Spinner spnCustomerStatus_BasicInfoCompany,spnProspectStatus_BasicInfoCompany,spnOwner_BasicInfoCompany;
    EditText etCompanyName_BasicInfoCompany,etEmail_BasicInfoCompany,etPhoneno_BasicInfoCompany,etMobileno_BasicInfoCompany,
            etFax_ContactInformation,etWebsite_ContactInformation,etAddress_ContactInformation,etIndustry_ContactInformation,
            etlinkedin_SocialNetwork,etTwitter_SocialNetwork,etFacebook_SocialNetwork,etSkype_SocialNetwork;
    EditText etAddInfo_Dscription;
    TextView tvBasicInfo_AddCompany,tvContactInfo_AddCompany,tvSocialNetwork_AddCompany,tvDescription_AddCompany;
    ImageView ivBasicInfo_AddCompany,ivContactInfo_AddCompany,ivSocialNetwork_AddCompany,ivDescription_AddCompany,ivClose_AddCompany,ivAdd_AddCompany;
    LinearLayout llAddBasicinfo_AddCompany,llAddContactinfo_AddCompany,llAddSocialinfo_AddCompany,llAddDescription_AddCompany;
    int Success,Error,ret;
    ProgressDialog progress;
    String error_msg,msg;
    Context context;
    Database db_Helper;
    UtilHelper utilHelper=new UtilHelper();
    private RequestQueue requestQueue;
    /**
     * Working copies of the form values. The add handler overwrites them on every tap, first with
     * the trimmed input and then with its percent-encoded form.
     */
    String company,email,phone_no,mobile_no,log_status,prospect_status,customer_status,owner,fax,website,address,additional_information,created,upload_status,skype,facebook,twitter,linkedin,industry;
    /**
     * The order matters: the handler converts the spinner's selected position back to a label by
     * indexing this array. For example, choosing "Past Customer" gives position 1 and sends
     * Customer_Status[1].
     */
    String[] Customer_Status={"Current Customer","Past Customer","Non Customer"};
    String[] Prospect_Status={"Current Prospect","Past Prospect","Non Prospects"};
    /**
     * This array has a single entry, so the owner spinner can only ever produce position 0.
     */
    String[] Owner={"Jordan M"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_details);
        try {

            // Every field starts as an empty string, so none of them is null before the first tap
            // on the add icon fills them from the form.
            created="";
            upload_status="";
            additional_information="";
            skype="";
            facebook="";
            twitter="";
            linkedin="";
            industry="";
            address="";
            website="";
            fax="";
            owner="";
            customer_status="";
            prospect_status="";
            log_status="";
            mobile_no="";
            phone_no="";
            email="";
            company="";

            context=this;
            // This helper is created here but is not called anywhere else in this class.
            db_Helper=new Database(context);
            tvBasicInfo_AddCompany=(TextView)findViewById(R.id.tvBasicInfo_AddCompany);
            tvContactInfo_AddCompany=(TextView)findViewById(R.id.tvContactInfo_AddCompany);
            tvSocialNetwork_AddCompany=(TextView)findViewById(R.id.tvSocialNetwork_AddCompany);
            tvDescription_AddCompany=(TextView)findViewById(R.id.tvDescription_AddCompany);
            etCompanyName_BasicInfoCompany=(EditText)findViewById(R.id.etCompanyName_BasicInfoCompany);
            etEmail_BasicInfoCompany=(EditText)findViewById(R.id.etEmail_BasicInfoCompany);
            etPhoneno_BasicInfoCompany=(EditText)findViewById(R.id.etPhoneno_BasicInfoCompany);
            etMobileno_BasicInfoCompany=(EditText)findViewById(R.id.etMobileno_BasicInfoCompany);
            etFax_ContactInformation=(EditText)findViewById(R.id.etFax_ContactInformation);
            etWebsite_ContactInformation=(EditText)findViewById(R.id.etWebsite_ContactInformation);
            etAddress_ContactInformation=(EditText)findViewById(R.id.etAddress_ContactInformation);
            etIndustry_ContactInformation=(EditText)findViewById(R.id.etIndustry_ContactInformation);
            etlinkedin_SocialNetwork=(EditText)findViewById(R.id.etlinkedin_SocialNetwork);
            etTwitter_SocialNetwork=(EditText)findViewById(R.id.etTwitter_SocialNetwork);
            etFacebook_SocialNetwork=(EditText)findViewById(R.id.etFacebook_SocialNetwork);
            etSkype_SocialNetwork=(EditText)findViewById(R.id.etSkype_SocialNetwork);
            etAddInfo_Dscription=(EditText)findViewById(R.id.etAddInfo_Dscription);
            ivBasicInfo_AddCompany=(ImageView)findViewById(R.id.ivBasicInfo_AddCompany);
            ivContactInfo_AddCompany=(ImageView)findViewById(R.id.ivContactInfo_AddCompany);
            ivSocialNetwork_AddCompany=(ImageView)findViewById(R.id.ivSocialNetwork_AddCompany);
            ivDescription_AddCompany=(ImageView)findViewById(R.id.ivDescription_AddCompany);
            ivClose_AddCompany=(ImageView)findViewById(R.id.ivClose_AddCompany);
            ivAdd_AddCompany=(ImageView)findViewById(R.id.ivAdd_AddCompany);
            llAddBasicinfo_AddCompany=(LinearLayout)findViewById(R.id.llAddBasicinfo_AddCompany);
            llAddContactinfo_AddCompany=(LinearLayout)findViewById(R.id.llAddContactinfo_AddCompany);
            llAddSocialinfo_AddCompany=(LinearLayout)findViewById(R.id.llAddSocialinfo_AddCompany);
            llAddDescription_AddCompany=(LinearLayout)findViewById(R.id.llAddDescription_AddCompany);
            // Each lookup casts to the widget type the rest of the class expects. A view id
            // missing from the layout would make these fields null, and the exception from the
            // first later use would be caught by the surrounding try.
            cbLogStatus_BasicInfoCompany=(CheckBox)findViewById(R.id.cbLogStatus_BasicInfoCompany);
            spnProspectStatus_BasicInfoCompany=(Spinner)findViewById(R.id.spnProspectStatus_BasicInfoCompany);
            spnCustomerStatus_BasicInfoCompany=(Spinner)findViewById(R.id.spnCustomerStatus_BasicInfoCompany);
            spnOwner_BasicInfoCompany=(Spinner)findViewById(R.id.spnOwner_BasicInfoCompany);

            // simple_spinner_item draws the closed spinner and simple_spinner_dropdown_item draws
            // the open list. The same pattern is repeated for all three spinners.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,Prospect_Status);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnProspectStatus_BasicInfoCompany.setAdapter(dataAdapter);

            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,Customer_Status);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnCustomerStatus_BasicInfoCompany.setAdapter(dataAdapter1);

            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,Owner);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnOwner_BasicInfoCompany.setAdapter(dataAdapter2);

            // Closing leaves the screen without reading or sending anything.
            ivClose_AddCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            // The whole submission runs on each tap. Nothing stops a second tap from queuing a
            // second identical request before the first reply arrives.
            ivAdd_AddCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // The raw text is trimmed before encoding, so leading or trailing spaces
                        // are never sent.
                        company=etCompanyName_BasicInfoCompany.getText().toString().trim();
                        email=etEmail_BasicInfoCompany.getText().toString().trim();
                        phone_no=etPhoneno_BasicInfoCompany.getText().toString().trim();
                        mobile_no=etMobileno_BasicInfoCompany.getText().toString().trim();
                        // Unlike the text fields, this value comes from a boolean, so it is always
                        // either "true" or "false".
                        log_status = String.valueOf(cbLogStatus_BasicInfoCompany.isChecked());
                        int status_pos=spnProspectStatus_BasicInfoCompany.getSelectedItemPosition();
                        prospect_status=Prospect_Status[status_pos];
                        int source_pos=spnCustomerStatus_BasicInfoCompany.getSelectedItemPosition();
                        customer_status=Customer_Status[source_pos];
                        int owner_pos=spnOwner_BasicInfoCompany.getSelectedItemPosition();
                        owner=Owner[owner_pos];
                        fax=etFax_ContactInformation.getText().toString().trim();
                        website=etWebsite_ContactInformation.getText().toString().trim();
                        address=etAddress_ContactInformation.getText().toString().trim();
                        industry=etIndustry_ContactInformation.getText().toString().trim();
                        linkedin=etlinkedin_SocialNetwork.getText().toString().trim();
                        twitter=etTwitter_SocialNetwork.getText().toString().trim();
                        facebook=etFacebook_SocialNetwork.getText().toString().trim();
                        skype=etSkype_SocialNetwork.getText().toString().trim();
                        additional_information=etAddInfo_Dscription.getText().toString().trim();
                        // The creation time is taken at the moment of the tap, not when the screen
                        // opened.
                        created=utilHelper.GetDateTime(1);

                        // Each value is percent-encoded, so spaces, "&" and "%" arrive as typed.
                        company=Uri.encode(company);
                        // The fields are re-read from the widgets before encoding on every tap, so
                        // values are never encoded twice across repeated taps.
                        email=Uri.encode(email);
                        phone_no=Uri.encode(phone_no);
                        mobile_no=Uri.encode(mobile_no);
                        owner=Uri.encode(owner);
                        customer_status=Uri.encode(customer_status);
                        prospect_status=Uri.encode(prospect_status);
                        log_status=Uri.encode(log_status);
                        fax=Uri.encode(fax);
                        website=Uri.encode(website);
                        address=Uri.encode(address);
                        industry=Uri.encode(industry);
                        linkedin=Uri.encode(linkedin);
                        twitter=Uri.encode(twitter);
                        facebook=Uri.encode(facebook);
                        skype=Uri.encode(skype);
                        additional_information=Uri.encode(additional_information);

                        // The URL is built by concatenation, so each value must already be
                        // encoded. For example, a company typed as "A & B" becomes
                        // company=A%20%26%20B. Left unencoded, its "&" would start a new
                        // parameter. The timestamp is encoded inline here rather than stored, so
                        // created itself keeps its plain form.
                        String Url=Global.Api_Url+"/api/addcompany?company="+company+"&email="+email+"&phone_no="+phone_no+"&mobile_no="+mobile_no+
                                "&owner="+owner+"&customer_status="+customer_status+"&prospect_status="+prospect_status+"&log_status="+log_status+
                                "&fax="+fax+"&website="+website+"&address="+address+"&industry="+industry+"&linkedin="+linkedin+"&twitter="+twitter+
                                "&facebook="+facebook+"&skype="+skype+"&additional_information="+additional_information+"&created_at="+Uri.encode(created);
                        // The request is a GET with a null body, so all the data travels in the
                        // query string. Any JSON object in the reply counts as success, and its
                        // contents are not inspected.
                        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Url, null, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                utilHelper.Message(context, "Company has been Added");
                                // Closing the activity after the confirmation message returns the
                                // user to the previous screen.
                                finish();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // On failure the screen stays open with the user's input intact,
                                // so the user can tap add again. The text shown is the error's
                                // toString output.
                                utilHelper.Message(context, volleyError.toString());
                            }
                        });
                        // The queue is created the first time a request is sent and then reused
                        // for later taps. onDestroy resets it to null.
                        if (requestQueue == null) {
                            requestQueue = Volley.newRequestQueue(context);
                        }
                        requestQueue.add(jsonObjectRequest);
                    }
                    catch (Exception e)
                    {
                        // An exception while reading or encoding the form is only printed to the
                        // log. The user sees no message and no request is sent.
                        e.printStackTrace();
                    }
                }
            });


            // Each of the four header handlers toggles its own section. GONE removes the section
            // from the layout instead of just hiding it. A down chevron marks a collapsed section
            // and an up chevron marks an open one.
            tvBasicInfo_AddCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap inverts whatever visibility the layout file gives the section,
                    // so a section that starts visible collapses on the first tap.
                    if (llAddBasicinfo_AddCompany.getVisibility()==View.VISIBLE)
                    {
                        llAddBasicinfo_AddCompany.setVisibility(View.GONE);
                        ivBasicInfo_AddCompany.setImageResource(R.drawable.chevron_down);
                    }
                    else
                    {
                        llAddBasicinfo_AddCompany.setVisibility(View.VISIBLE);
                        ivBasicInfo_AddCompany.setImageResource(R.drawable.chevron_up);
                    }
                }
            });
            // Same toggle as the basic-info header, applied to the contact-information section and
            // its chevron.
            tvContactInfo_AddCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (llAddContactinfo_AddCompany.getVisibility()==View.VISIBLE)
                    {
                        llAddContactinfo_AddCompany.setVisibility(View.GONE);
                        ivContactInfo_AddCompany.setImageResource(R.drawable.chevron_down);
                    }
                    else
                    {
                        llAddContactinfo_AddCompany.setVisibility(View.VISIBLE);
                        ivContactInfo_AddCompany.setImageResource(R.drawable.chevron_up);
                    }
                }
            });
            // Same toggle, applied to the social-network section and its chevron.
            tvSocialNetwork_AddCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (llAddSocialinfo_AddCompany.getVisibility()==View.VISIBLE)
                    {
                        llAddSocialinfo_AddCompany.setVisibility(View.GONE);
                        ivSocialNetwork_AddCompany.setImageResource(R.drawable.chevron_down);
                    }
                    else
                    {
                        llAddSocialinfo_AddCompany.setVisibility(View.VISIBLE);
                        ivSocialNetwork_AddCompany.setImageResource(R.drawable.chevron_up);
                    }
                }
            });
            // Same toggle, applied to the description section and its chevron.
            tvDescription_AddCompany.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (llAddDescription_AddCompany.getVisibility()==View.VISIBLE)
                    {
                        llAddDescription_AddCompany.setVisibility(View.GONE);
                        ivDescription_AddCompany.setImageResource(R.drawable.chevron_down);
                    }
                    else
                    {
                        llAddDescription_AddCompany.setVisibility(View.VISIBLE);
                        ivDescription_AddCompany.setImageResource(R.drawable.chevron_up);
                    }
                }
            });
        }
        catch (Exception ex)
        {
            // A failure while setting up the views or listeners is reported as a message, and the
            // activity stays open. Handlers attached before the failure keep working, but the ones
            // after it are never attached.
            utilHelper.Message(context,ex.getMessage().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if add was tapped at least once. Stopping it halts its
        // dispatchers, so queued requests are not processed for a destroyed screen. Setting it to
        // null releases the reference.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }
}
