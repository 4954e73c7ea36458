/*
 * Presents a form for a new sales lead, split into four sections that collapse and expand, and
 * saves it to Firebase Realtime Database when the add icon is tapped. onCreate binds every view,
 * fills the three spinners from fixed string arrays and wires the listeners, so the click handlers
 * can rely on the fields it set. The add handler copies each input into member strings, writes
 * them as a map under a freshly pushed key of the "lead" node, then writes an activity record
 * under "activity/<that key>". The screen closes only from the completion callback of the lead
 * write.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Form input and the values built from it live in member fields, so the anonymous listeners
 * created in onCreate can read and overwrite them on every click.
 */
public class AddLeadActivity extends AppCompatActivity {

    /**
     * Bound once in onCreate; the text is read only when the add icon is tapped, and every value
     * is trimmed before it is stored.
     */
    EditText etFirstName_BasicInformation, etLastName_BasicInformation, etCompanyName_BasicInformation, etTitle_BasicInformation, etEmail_BasicInformation, etPhoneno_BasicInformation
            , etMobileno_BasicInformation, etFax_ContactInformation, etWebsite_ContactInformation, etAddress_ContactInformation, etIndustry_ContactInformation, etlinkedin_SocialNetwork
            , etTwitter_SocialNetwork, etFacebook_SocialNetwork, etSkype_SocialNetwork, etAddInfo_Dscription;
    TextView tvBasicInfo_AddLead, tvContactInfo_AddLead, tvSocialNetwork_AddLead, tvDescription_AddLead;

    CheckBox cbLogStatus_BasicInformation;
    /**
     * The first four icons show each section's state: chevron_down when the section is collapsed,
     * chevron_up when it is expanded.
     */
    ImageView ivBasicInfo_AddLead, ivContactInfo_AddLead, ivSocialNetwork_AddLead, ivDescription_AddLead;
    ImageView ivClose_AddLead, ivAdd_AddLead;
    /**
     * Section containers that the header taps switch between VISIBLE and GONE; GONE also removes
     * them from layout space.
     */
    LinearLayout llAddBasicinfo_AddLead, llAddContactinfo_AddLead, llAddSocialinfo_AddLead, llAddDescription_AddLead;


    /**
     * Every value is reset to "" in onCreate and overwritten from the form on each add tap;
     * user_id is set once from the session and sent with every lead.
     */
    String user_id, emp_id, firstname, lastname, company, title, email, phone_no, mobile_no, log_status, status, source, owner, fax, website, address, industry, linkedin, twitter, facebook, skype, additional_information, upload_status, created_at;
    String msg, error_msg;
    int ret, Success, Error;
    FirebaseDatabase firebaseDatabase;
    /**
     * Points at the "lead" root for the whole life of the activity; each add tap pushes a new
     * child under it instead of replacing existing data.
     */
    DatabaseReference databaseReference;

    Spinner spnStatus_BasicInformation, spnSource_BasicInformation, spnOwner_BasicInformation;
    SpinnerValAdapter adptr;

    Context context;
    Database db_Helper;
    SessionManager sessionManager;
    ProgressDialog progress;
    /**
     * Created when the field is initialised, before onCreate runs, so the catch block at the end
     * of onCreate can still use it even if an earlier step throws.
     */
    UtilHelper utilHelper = new UtilHelper();
    String[] ITEMS1 = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5", "Item 6"};
    /**
     * The add handler maps the spinner's selected position back into this array by index, so its
     * order must match the adapter built from it; for example, position 1 gives "Working".
     */
    String[] Status = {"New", "Working", "Unqualified"};
    /**
     * Single-entry arrays, so these spinners can only ever select position 0.
     */
    String[] Source = {"No Source"};
    String[] Owner = {"Arun M"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lead);

        try {

            // A chained assignment, so no member string is null before the first add tap.
            user_id = emp_id = created_at = upload_status = additional_information = skype = facebook = twitter = linkedin = industry = address = website = fax = owner = source = status = log_status = mobile_no = phone_no = email = title = company = lastname = firstname =  "";

            context = this;
            db_Helper = new Database(context);
            sessionManager = new SessionManager (context);

            // Concatenating with "" turns the session's user id into text of whatever type it is;
            // a null reference would become the text "null".
            user_id = "" + sessionManager.getUserID();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("lead");

            tvBasicInfo_AddLead =  (TextView)findViewById(R.id.tvBasicInfo_AddLead);
            tvContactInfo_AddLead =  (TextView)findViewById(R.id.tvContactInfo_AddLead);
            tvSocialNetwork_AddLead =  (TextView)findViewById(R.id.tvSocialNetwork_AddLead);
            tvDescription_AddLead =  (TextView)findViewById(R.id.tvDescription_AddLead);

            etFirstName_BasicInformation =  (EditText)findViewById(R.id.etFirstName_BasicInformation);
            etLastName_BasicInformation =  (EditText)findViewById(R.id.etLastName_BasicInformation);
            etCompanyName_BasicInformation =  (EditText)findViewById(R.id.etCompanyName_BasicInformation);
            etTitle_BasicInformation =  (EditText)findViewById(R.id.etTitle_BasicInformation);
            etEmail_BasicInformation =  (EditText)findViewById(R.id.etEmail_BasicInformation);
            etPhoneno_BasicInformation =  (EditText)findViewById(R.id.etPhoneno_BasicInformation);
            etMobileno_BasicInformation =  (EditText)findViewById(R.id.etMobileno_BasicInformation);

            etFax_ContactInformation =  (EditText)findViewById(R.id.etFax_ContactInformation);
            etWebsite_ContactInformation =  (EditText)findViewById(R.id.etWebsite_ContactInformation);
            etAddress_ContactInformation =  (EditText)findViewById(R.id.etAddress_ContactInformation);
            etIndustry_ContactInformation =  (EditText)findViewById(R.id.etIndustry_ContactInformation);

            etlinkedin_SocialNetwork =  (EditText)findViewById(R.id.etlinkedin_SocialNetwork);
            etTwitter_SocialNetwork =  (EditText)findViewById(R.id.etTwitter_SocialNetwork);
            etFacebook_SocialNetwork =  (EditText)findViewById(R.id.etFacebook_SocialNetwork);
            etSkype_SocialNetwork =  (EditText)findViewById(R.id.etSkype_SocialNetwork);

            etAddInfo_Dscription =  (EditText)findViewById(R.id.etAddInfo_Dscription);

            ivBasicInfo_AddLead =  (ImageView)findViewById(R.id.ivBasicInfo_AddLead);
            ivContactInfo_AddLead =  (ImageView)findViewById(R.id.ivContactInfo_AddLead);
            ivSocialNetwork_AddLead =  (ImageView)findViewById(R.id.ivSocialNetwork_AddLead);
            ivDescription_AddLead =  (ImageView)findViewById(R.id.ivDescription_AddLead);

            ivClose_AddLead =  (ImageView)findViewById(R.id.ivClose_AddLead);
            ivAdd_AddLead =  (ImageView)findViewById(R.id.ivAdd_AddLead);

            llAddBasicinfo_AddLead =  (LinearLayout)findViewById(R.id.llAddBasicinfo_AddLead);
            llAddContactinfo_AddLead =  (LinearLayout)findViewById(R.id.llAddContactinfo_AddLead);
            llAddSocialinfo_AddLead =  (LinearLayout)findViewById(R.id.llAddSocialinfo_AddLead);
            llAddDescription_AddLead =  (LinearLayout)findViewById(R.id.llAddDescription_AddLead);

            cbLogStatus_BasicInformation =  (CheckBox)findViewById(R.id.cbLogStatus_BasicInformation);

            spnStatus_BasicInformation = (Spinner) this.findViewById(R.id.spnStatus_BasicInformation);
            spnSource_BasicInformation = (Spinner) this.findViewById(R.id.spnSource_BasicInformation);
            spnOwner_BasicInformation = (Spinner) this.findViewById(R.id.spnOwner_BasicInformation);

            adptr = new SpinnerValAdapter();

            // Each adapter wraps the same array that is later indexed by the selected position,
            // which keeps the displayed label and the stored value identical.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,Status);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnStatus_BasicInformation.setAdapter(dataAdapter);


            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,Source);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSource_BasicInformation.setAdapter(dataAdapter1);


            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,Owner);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnOwner_BasicInformation.setAdapter(dataAdapter2);





            // Closes the screen without saving anything.
            ivClose_AddLead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddLeadActivity.this.finish();
                }
            });



            ivAdd_AddLead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // push() creates a unique key on the client before any data is written.
                        // That key becomes the lead's "id" field and also the child name of its
                        // activity records.
                        DatabaseReference myRef1 = databaseReference.push();
                        String lead_pk = myRef1.getKey();

                        firstname = etFirstName_BasicInformation.getText().toString().trim();
                        lastname = etLastName_BasicInformation.getText().toString().trim();
                        company = etCompanyName_BasicInformation.getText().toString().trim();
                        title = etTitle_BasicInformation.getText().toString().trim();
                        email = etEmail_BasicInformation.getText().toString().trim();
                        phone_no = etPhoneno_BasicInformation.getText().toString().trim();
                        mobile_no = etMobileno_BasicInformation.getText().toString().trim();
                        // Stored as the text "true" or "false", not as a boolean.
                        log_status = String.valueOf(cbLogStatus_BasicInformation.isChecked());

                        // getSelectedItemPosition returns -1 when nothing is selected. Indexing
                        // the array with -1 would throw, and the catch below would stop the save
                        // before any write.
                        int status_pos = spnStatus_BasicInformation.getSelectedItemPosition();
                        status = Status[status_pos];

                        int source_pos = spnSource_BasicInformation.getSelectedItemPosition();
                        source = Source[source_pos];

                        int owner_pos = spnOwner_BasicInformation.getSelectedItemPosition();
                        owner = Owner[owner_pos];

                        fax = etFax_ContactInformation.getText().toString().trim();
                        website = etWebsite_ContactInformation.getText().toString().trim();
                        address = etAddress_ContactInformation.getText().toString().trim();
                        industry = etIndustry_ContactInformation.getText().toString().trim();
                        linkedin = etlinkedin_SocialNetwork.getText().toString().trim();
                        twitter = etTwitter_SocialNetwork.getText().toString().trim();
                        facebook = etFacebook_SocialNetwork.getText().toString().trim();
                        skype = etSkype_SocialNetwork.getText().toString().trim();
                        additional_information = etAddInfo_Dscription.getText().toString().trim();

                        // Every new lead starts with upload_status "0".
                        upload_status = "0";
                        created_at = utilHelper.GetDateTime(5); // getting current date time

                        //time
                        DateFormat f_time = new SimpleDateFormat("hh:mm a");
                        // A 12-hour clock with an AM/PM marker, so 14:05 is formatted as "02:05
                        // PM".
                        Date datee = new Date();
                        String sdf = String.valueOf(f_time.format(datee));
                        Log.d("dateFormat",""+sdf);

                        // Always stored empty for leads created here.
                        emp_id = "";
                        // store the lead's form under its new key
                        HashMap<String, Object> lead = new HashMap<>();
                        lead.put("id", lead_pk);
                        lead.put("firstname", firstname);
                        lead.put("lastname", lastname);
                        lead.put("company", company);
                        lead.put("title", title);
                        lead.put("email", email);
                        lead.put("phone_no", phone_no);
                        lead.put("mobile_no", mobile_no);
                        lead.put("log_status", log_status);
                        lead.put("status", status);
                        lead.put("source", source);
                        lead.put("owner", owner);
                        lead.put("fax", fax);
                        lead.put("website", website);
                        lead.put("address", address);
                        lead.put("industry", industry);
                        lead.put("linkedin", linkedin);
                        lead.put("twitter", twitter);
                        lead.put("facebook", facebook);
                        lead.put("skype", skype);
                        lead.put("additional_information", additional_information);
                        lead.put("upload_status", upload_status);
                        // Date and time are joined with a comma; a created_at of "D" at 14:05 is
                        // stored as "D,02:05 PM".
                        lead.put("created_at", created_at + "," + sdf);
                        lead.put("user_id", user_id);
                        // The screen closes only once the lead is stored; a rejected write is
                        // shown and the screen stays open.
                        myRef1.setValue(lead, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference ref) {
                                // The callback fires after the server accepts or rejects the
                                // write. An error only shows its message, and the typed form stays
                                // in place so the user can try again.
                                if (databaseError != null) {
                                    utilHelper.Message(context, databaseError.getMessage());
                                } else {
                                    // Refers to the enclosing activity's finish(), which closes
                                    // the form.
                                    finish();
                                }
                            }
                        });

                        // record a "create" activity entry under the new lead's key
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        // The activity node is reached through a local reference, so the field set
                        // in onCreate still points at "lead".
                        DatabaseReference activityRef = firebaseDatabase.getReference("activity").child(lead_pk);
                        // myRef1 is reused for the activity child; the lead write already holds
                        // its own reference, so the pending callback is not affected.
                        myRef1 = activityRef.push();
                        String activity_pk = myRef1.getKey();
                        String action = "create";
                        msg = "you have created lead";
                        // Here the date and time are joined with no separator, so "D" at 14:05
                        // becomes "D02:05 PM".
                        Activity_pojo activitypojo = new Activity_pojo(activity_pk, msg, action, created_at+ sdf);
                        // No completion listener is attached, so the result of this write neither
                        // closes the screen nor shows a message.
                        myRef1.setValue(activitypojo);


                    } catch (Exception e){

                        // An exception thrown while reading the form or building the map only
                        // prints a stack trace. Any write already started before the throw still
                        // goes ahead.
                        e.printStackTrace();
                    }



                }
            });

            // All four headers follow the same toggle: a visible section is hidden with a down
            // chevron, and any other state (GONE or INVISIBLE) is made visible with an up chevron.
            tvBasicInfo_AddLead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (llAddBasicinfo_AddLead.getVisibility() == View.VISIBLE) {
                        llAddBasicinfo_AddLead.setVisibility(View.GONE);
                        ivBasicInfo_AddLead.setImageResource(R.drawable.chevron_down);
                    } else {
                        llAddBasicinfo_AddLead.setVisibility(View.VISIBLE);
                        ivBasicInfo_AddLead.setImageResource(R.drawable.chevron_up);

                    }

                }
            });



            // Toggles the contact section in the same way as the basic-information header.
            tvContactInfo_AddLead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (llAddContactinfo_AddLead.getVisibility() == View.VISIBLE) {
                        llAddContactinfo_AddLead.setVisibility(View.GONE);
                        ivContactInfo_AddLead.setImageResource(R.drawable.chevron_down);
                    } else {
                        llAddContactinfo_AddLead.setVisibility(View.VISIBLE);
                        ivContactInfo_AddLead.setImageResource(R.drawable.chevron_up);

                    }

                }
            });



            // Toggles the social-network section in the same way.
            tvSocialNetwork_AddLead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (llAddSocialinfo_AddLead.getVisibility() == View.VISIBLE) {
                        llAddSocialinfo_AddLead.setVisibility(View.GONE);
                        ivSocialNetwork_AddLead.setImageResource(R.drawable.chevron_down);
                    } else {
                        llAddSocialinfo_AddLead.setVisibility(View.VISIBLE);
                        ivSocialNetwork_AddLead.setImageResource(R.drawable.chevron_up);

                    }

                }
            });



            // Toggles the description section in the same way.
            tvDescription_AddLead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (llAddDescription_AddLead.getVisibility() == View.VISIBLE) {
                        llAddDescription_AddLead.setVisibility(View.GONE);
                        ivDescription_AddLead.setImageResource(R.drawable.chevron_down);
                    } else {
                        llAddDescription_AddLead.setVisibility(View.VISIBLE);
                        ivDescription_AddLead.setImageResource(R.drawable.chevron_up);

                    }

                }
            });


        } catch (Exception e){
            // If binding fails partway, the message is shown through UtilHelper and every listener
            // after the failing step is left unset.
            utilHelper.Message (context, e.getMessage().toString());
        }

    }




    /**
     * Reports ITEMS1.length rows and shows ITEMS1[position] in each. getItem returns null and
     * getItemId returns 0 for every position, so callers can only identify a row by its position.
     */
    public class SpinnerValAdapter extends BaseAdapter {
        public int getCount() {
            return ITEMS1.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and does not use convertView, with no parent passed
            // to the inflater.
            View view = getLayoutInflater().inflate(
                    R.layout.singletext_layout, null);
            TextView single_textView = (TextView) view
                    .findViewById(R.id.single_textView);
            single_textView.setText(ITEMS1[position]);
            return view;
        }

    }


}
