/*
 * Collects a contact's details from sixteen text fields, one checkbox and three spinners, and
 * saves them as one record in Firebase Realtime Database. onCreate binds every view, fills the
 * spinners from the three fixed string arrays and attaches the listeners; nothing is read from the
 * form until the add tap. That tap trims each text, maps each spinner position back into its
 * array, builds a Person_pojo carrying the push key and writes it, closing the screen only after
 * the write succeeds. The header taps only change panel visibility and chevron icons and never
 * touch the data.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.Pojo.Person_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.UtilHelper;

/**
 * Form screen for a new contact. A tap on the add icon reads every field and writes one entry
 * under "person" with a fresh push key. The four section headers only expand or collapse their
 * panels.
 */
public class Add_Person extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and used by the click and completion callbacks to show
     * messages.
     */
    Context context;
    Database db_Helper;
    TextView tvBasicInfo_AddPerson, tvContactInfo_AddPerson, tvSocialNetwork_AddPerson, tvDescription_AddPerson;
    String msg, created_at, upload_status;
    UtilHelper utilHelper = new UtilHelper();
    ProgressDialog progress;
    int ret;
    /**
     * Each panel pairs with one header TextView and one chevron ImageView; the header's click
     * handler toggles the panel and swaps that chevron.
     */
    LinearLayout llAddBasicinfo_AddPerson, llAddContactinfo_AddPerson, llAddSocialinfo_AddPerson, llAddDescription_AddPerson;
    String error_msg;
    int Success, Error;
    /**
     * These fields are read only on the add tap and may all be empty; no field is checked before
     * saving.
     */
    EditText etFirstName_BasicInfoContact, etLastName_BasicInfoContact, etCompanyName_BasicInfoContact, etTitle_BasicInfoContact, etEmail_BasicInfoContact,
            etPhoneno_BasicInfoContact, etMobileno_BasicInfoContact, etFax_ContactInformation, etWebsite_ContactInformation,
            etAddress_ContactInformation, etIndustry_ContactInformation, etlinkedin_SocialNetwork, etTwitter_SocialNetwork,
            etFacebook_SocialNetwork, etSkype_SocialNetwork, etAddInfo_Dscription;

    ImageView ivBasicInfo_AddPerson, ivContactInfo_AddPerson, ivSocialNetwork_AddPerson, ivDescription_AddPerson, ivClose_AddPerson, ivAdd_AddPerson;
    /**
     * Working copies of the form values; each completed add tap overwrites every one of them
     * before the pojo is built, so values from an earlier tap never carry into a new record.
     */
    String first_name, last_name, company, title, email, phone_no, mobile_no,prospect_status,customer_status,owner,fax,website,address,industry,linkedin,twitter,facebook,skype,additional_information,log_status;
    Spinner spnOwner_BasicInfoContact, spnProspectStatus_BasicInfoContact, spnCustomerStatus_BasicInfoContact;
    CheckBox cbLogStatus_BasicInfoContact;
    /**
     * These arrays back both the spinner adapters and the lookup on the add tap, so a selected
     * position becomes text by indexing the same array; reordering an array changes the shown list
     * and the stored value together.
     */
    String[] Customer_Status = {"Current Customer", "Past Customer", "Non Customer"};
    String[] Prospect_Status = {"Current Prospect", "Past Prospect", "Non Prospects"};
    /**
     * With a single entry, the owner spinner can only select position 0, so every saved contact
     * gets this owner.
     */
    String[] Owner = {"Sam Rivera"};

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_person_activity);
        try {
            created_at = "";upload_status = "";additional_information = "";skype = "";facebook = "";twitter = "";linkedin = "";industry = "";address = "";website = "";fax = "";
            owner = "";customer_status = "";prospect_status = "";log_status = "";mobile_no = "";phone_no = "";email = "";title = "";company = "";last_name =
                    "";first_name = "";
            context = this;
            db_Helper = new Database(context);
            firebaseDatabase = FirebaseDatabase.getInstance();
            // Fixed to the person root at creation; each add tap makes a new child under it.
            databaseReference = firebaseDatabase.getReference("person");
            tvBasicInfo_AddPerson = (TextView) findViewById(R.id.tvBasicInfo_AddPerson);
            tvContactInfo_AddPerson = (TextView) findViewById(R.id.tvContactInfo_AddPerson);
            tvSocialNetwork_AddPerson = (TextView) findViewById(R.id.tvSocialNetwork_AddPerson);
            tvDescription_AddPerson = (TextView) findViewById(R.id.tvDescription_AddPerson);

            etFirstName_BasicInfoContact = (EditText) findViewById(R.id.etFirstName_BasicInfoContact);
            etLastName_BasicInfoContact = (EditText) findViewById(R.id.etLastName_BasicInfoContact);
            etCompanyName_BasicInfoContact = (EditText) findViewById(R.id.etCompanyName_BasicInfoContact);
            etTitle_BasicInfoContact = (EditText) findViewById(R.id.etTitle_BasicInfoContact);
            etEmail_BasicInfoContact = (EditText) findViewById(R.id.etEmail_BasicInfoContact);
            etPhoneno_BasicInfoContact = (EditText) findViewById(R.id.etPhoneno_BasicInfoContact);
            etMobileno_BasicInfoContact = (EditText) findViewById(R.id.etMobileno_BasicInfoContact);
            etFax_ContactInformation = (EditText) findViewById(R.id.etFax_ContactInformation);
            etWebsite_ContactInformation = (EditText) findViewById(R.id.etWebsite_ContactInformation);
            etAddress_ContactInformation = (EditText) findViewById(R.id.etAddress_ContactInformation);
            etIndustry_ContactInformation = (EditText) findViewById(R.id.etIndustry_ContactInformation);
            etlinkedin_SocialNetwork = (EditText) findViewById(R.id.etlinkedin_SocialNetwork);
            etTwitter_SocialNetwork = (EditText) findViewById(R.id.etTwitter_SocialNetwork);
            etFacebook_SocialNetwork = (EditText) findViewById(R.id.etFacebook_SocialNetwork);
            etSkype_SocialNetwork = (EditText) findViewById(R.id.etSkype_SocialNetwork);
            etAddInfo_Dscription = (EditText) findViewById(R.id.etAddInfo_Dscription);

            ivBasicInfo_AddPerson = (ImageView) findViewById(R.id.ivBasicInfo_AddPerson);
            ivContactInfo_AddPerson = (ImageView) findViewById(R.id.ivContactInfo_AddPerson);
            ivSocialNetwork_AddPerson = (ImageView) findViewById(R.id.ivSocialNetwork_AddPerson);
            ivDescription_AddPerson = (ImageView) findViewById(R.id.ivDescription_AddPerson);
            ivClose_AddPerson = (ImageView) findViewById(R.id.ivClose_AddPerson);
            ivAdd_AddPerson = (ImageView) findViewById(R.id.ivAdd_AddPerson);

            llAddBasicinfo_AddPerson = (LinearLayout) findViewById(R.id.llAddBasicinfo_AddPerson);
            llAddContactinfo_AddPerson = (LinearLayout) findViewById(R.id.llAddContactinfo_AddPerson);
            llAddSocialinfo_AddPerson = (LinearLayout) findViewById(R.id.llAddSocialinfo_AddPerson);
            llAddDescription_AddPerson = (LinearLayout) findViewById(R.id.llAddDescription_AddPerson);

            cbLogStatus_BasicInfoContact = (CheckBox) findViewById(R.id.cbLogStatus_BasicInfoContact);
            spnProspectStatus_BasicInfoContact = (Spinner) findViewById(R.id.spnProspectStatus_BasicInfoContact);
            spnCustomerStatus_BasicInfoContact = (Spinner) findViewById(R.id.spnCustomerStatus_BasicInfoContact);
            spnOwner_BasicInfoContact = (Spinner) findViewById(R.id.spnOwner_BasicInfoContact);
            // simple_spinner_item draws the closed spinner and simple_spinner_dropdown_item the
            // open list; both show the array strings as they are.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Prospect_Status);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnProspectStatus_BasicInfoContact.setAdapter(dataAdapter);
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Customer_Status);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnCustomerStatus_BasicInfoContact.setAdapter(dataAdapter1);
            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Owner);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnOwner_BasicInfoContact.setAdapter(dataAdapter2);

            ivClose_AddPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            ivAdd_AddPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A new key is made on every tap, and the screen closes only after the
                        // write completes, so tapping again before then saves a second contact
                        // under another key.
                        DatabaseReference databaseReference1 = databaseReference.push();
                        // Prefixing with "" keeps uuid a string; the key is then stored inside the
                        // record as well as forming its path.
                        String uuid = "" + databaseReference1.getKey();
                        first_name = etFirstName_BasicInfoContact.getText().toString().trim();
                        last_name = etLastName_BasicInfoContact.getText().toString().trim();
                        company = etCompanyName_BasicInfoContact.getText().toString().trim();
                        title = etTitle_BasicInfoContact.getText().toString().trim();
                        email = etEmail_BasicInfoContact.getText().toString().trim();
                        phone_no = etPhoneno_BasicInfoContact.getText().toString().trim();
                        mobile_no = etMobileno_BasicInfoContact.getText().toString().trim();
                        // Stored as the text "true" or "false" rather than as a boolean.
                        log_status = ""+cbLogStatus_BasicInfoContact.isChecked();
                        // A spinner with a non-empty adapter starts at position 0, so an untouched
                        // spinner stores the first entry, "Current Prospect"; position 2 maps to
                        // "Non Prospects".
                        int status_pos = spnProspectStatus_BasicInfoContact.getSelectedItemPosition();
                        prospect_status = Prospect_Status[status_pos];
                        // The same position-to-text mapping for customer status: position 1 gives
                        // "Past Customer".
                        int source_pos = spnCustomerStatus_BasicInfoContact.getSelectedItemPosition();
                        customer_status = Customer_Status[source_pos];
                        int owner_pos = spnOwner_BasicInfoContact.getSelectedItemPosition();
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
                        // The timestamp uses format code 1 of GetDateTime, a different code from
                        // the 5 the note screen uses.
                        created_at = utilHelper.GetDateTime(1);
                        // Values are positional, and customer_status comes before prospect_status
                        // here although they are read in the opposite order; the order must match
                        // Person_pojo's constructor or the two statuses are stored under each
                        // other's names.
                        Person_pojo person_pojo = new Person_pojo(uuid,first_name,last_name,company,title,email,phone_no,mobile_no,owner,customer_status,prospect_status,log_status,fax,website,address,industry,linkedin,twitter,facebook,skype,additional_information,created_at);
                        // The success message and finish() run only once the write completes
                        // without error.
                        databaseReference1.setValue(person_pojo, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference ref) {
                                if (databaseError != null) {
                                    utilHelper.Message(context, databaseError.getMessage());
                                    return;
                                }
                                utilHelper.Message(context, "Contact has been Added");
                                finish();
                            }
                        });

                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage().toString());
                    }
                }
            });
            // Toggles on the panel's current state: a visible panel becomes GONE with a down
            // chevron, and any other state, GONE or INVISIBLE, becomes VISIBLE with an up chevron.
            // The starting state comes from the layout.
            tvBasicInfo_AddPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (llAddBasicinfo_AddPerson.getVisibility() == View.VISIBLE) {
                        llAddBasicinfo_AddPerson.setVisibility(View.GONE);
                        ivBasicInfo_AddPerson.setImageResource(R.drawable.chevron_down);
                    } else {
                        llAddBasicinfo_AddPerson.setVisibility(View.VISIBLE);
                        ivBasicInfo_AddPerson.setImageResource(R.drawable.chevron_up);
                    }
                }
            });
            // The same toggle for the contact information panel and its chevron.
            tvContactInfo_AddPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (llAddContactinfo_AddPerson.getVisibility() == View.VISIBLE) {
                        llAddContactinfo_AddPerson.setVisibility(View.GONE);
                        ivContactInfo_AddPerson.setImageResource(R.drawable.chevron_down);
                    } else {
                        llAddContactinfo_AddPerson.setVisibility(View.VISIBLE);
                        ivContactInfo_AddPerson.setImageResource(R.drawable.chevron_up);
                    }
                }
            });
            // The same toggle for the social network panel and its chevron.
            tvSocialNetwork_AddPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (llAddSocialinfo_AddPerson.getVisibility() == View.VISIBLE) {
                        llAddSocialinfo_AddPerson.setVisibility(View.GONE);
                        ivSocialNetwork_AddPerson.setImageResource(R.drawable.chevron_down);
                    } else {
                        llAddSocialinfo_AddPerson.setVisibility(View.VISIBLE);
                        ivSocialNetwork_AddPerson.setImageResource(R.drawable.chevron_up);
                    }
                }
            });
            // The same toggle for the description panel and its chevron.
            tvDescription_AddPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (llAddDescription_AddPerson.getVisibility() == View.VISIBLE) {
                        llAddDescription_AddPerson.setVisibility(View.GONE);
                        ivDescription_AddPerson.setImageResource(R.drawable.chevron_down);
                    } else {
                        llAddDescription_AddPerson.setVisibility(View.VISIBLE);
                        ivDescription_AddPerson.setImageResource(R.drawable.chevron_up);
                    }
                }
            });
        } catch (Exception e) {
            // A failure during setup stops onCreate at that step, so views bound and listeners
            // attached after it are missing; only the message is shown and the screen stays open.
            utilHelper.Message(context, e.getMessage().toString());
        }
    }
}
