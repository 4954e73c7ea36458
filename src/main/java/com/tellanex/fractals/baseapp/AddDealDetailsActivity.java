package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.Pojo.Deal_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

/**
 * Screen for entering one deal and writing it as a new child of the "deal" node in Firebase.
 */
public class AddDealDetailsActivity extends AppCompatActivity {

    ProgressDialog progress;
    String msg, error_msg;
    int ret;
    int Success, Error;
    UtilHelper utilHelper = new UtilHelper();
    Database db_Helper;

    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    Context context;
    ImageView ivSave_AddDeal, ivClose_AddDeal, ivAssociation_AddDeal;
    Spinner spnStage_AddDeal, spnCurrency_AddDeal,spnSource_AddDeal,spnOwner_AddDeal;
    EditText etDealName_AddDeal;
    CheckBox cbStage_AddDeal;
    String dealname,association,stage,value,currency,source,stage_status,owner,upload_status,created_at;
    EditText etValue_AddDeal;
    TextView  tvAssociation_AddDeal;
    String[] Association = {"Northwind"};
    String[] Stage = {"Prospecting","Qualified","Quote","Closure","Won","Unqualified","Lost"};
    String[] Currency = {"US","India","Indonesian","Japanese"};
    String[] Source = {"No Source","Newspaper Ad","Referral","Word of mouth","Our website"};
    String[] Owner = {"Alex M"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_deal_details);

        try {
            // Fields start as "" so a save without a chosen contact sends an empty association
            // rather than null.
            created_at  = "";
            upload_status = "";
            owner = "";
            stage_status = "";
            source = "";
            currency = "";
            value = "";
            stage = "";
            association = "";
            dealname = "";
            context = this;

            db_Helper = new Database(context);
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("deal");

            spnStage_AddDeal = (Spinner) findViewById(R.id.spnStage_AddDeal);
            spnCurrency_AddDeal = (Spinner) findViewById(R.id.spnCurrency_AddDeal);
            spnSource_AddDeal = (Spinner) findViewById(R.id.spnSource_AddDeal);
            spnOwner_AddDeal = (Spinner) findViewById(R.id.spnOwner_AddDeal);
            etDealName_AddDeal = (EditText) findViewById(R.id.etDealName_AddDeal);
            etValue_AddDeal = (EditText) findViewById(R.id.etValue_AddDeal);
            tvAssociation_AddDeal = (TextView) findViewById(R.id.tvAssociation_AddDeal);
            cbStage_AddDeal = (CheckBox) findViewById(R.id.cbStage_AddDeal);
            ivSave_AddDeal = (ImageView) findViewById(R.id.ivSave_AddDeal);
            ivClose_AddDeal = (ImageView) findViewById(R.id.ivClose_AddDeal);
            ivAssociation_AddDeal = (ImageView) findViewById(R.id.ivAssociation_AddDeal);

            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<String>(this , android.R.layout.simple_spinner_item, Stage);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnStage_AddDeal.setAdapter(dataAdapter2);

            ArrayAdapter<String> dataAdapter3 = new ArrayAdapter<String>(this , android.R.layout.simple_spinner_item, Currency);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnCurrency_AddDeal.setAdapter(dataAdapter3);

            ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(this , android.R.layout.simple_spinner_item, Source);
            dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSource_AddDeal.setAdapter(dataAdapter4);

            ArrayAdapter<String> dataAdapter5 = new ArrayAdapter<String>(this , android.R.layout.simple_spinner_item, Owner);
            dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnOwner_AddDeal.setAdapter(dataAdapter5);

            ivClose_AddDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ivAssociation_AddDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,Choose_Contact.class);
                    // Request code 0 is the only one this screen starts.
                    startActivityForResult(intent, 0);
                }
            });

            ivSave_AddDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // push() creates a new unique child key under "deal" on the client, so the
                        // id is known before any write. The same id is stored inside the record,
                        // so the node key and the record's id field always match.
                        DatabaseReference databaseReference1 = databaseReference.push();
                        String id = databaseReference1.getKey();
                        dealname = etDealName_AddDeal.getText().toString().trim();
                        int stage_pos = spnStage_AddDeal.getSelectedItemPosition();
                        // Spinner positions index the same arrays the adapters were built from, so
                        // each array and its adapter must keep the same order.
                        stage = Stage[stage_pos];
                        value = etValue_AddDeal.getText().toString().trim();
                        int currency_pos = spnCurrency_AddDeal.getSelectedItemPosition();
                        currency = Currency[currency_pos];
                        int source_pos = spnSource_AddDeal.getSelectedItemPosition();
                        source = Source[source_pos];
                        // The checkbox is stored as the text "true" or "false", not as a boolean.
                        stage_status = String.valueOf(cbStage_AddDeal.isChecked());
                        int owner_pos = spnOwner_AddDeal.getSelectedItemPosition();
                        owner = Owner[owner_pos];
                        upload_status = "0";
                        created_at = utilHelper.GetDateTime(1);
                        // association stays "" unless a contact was picked through the association
                        // screen before saving.
                        Deal_pojo deal_pojo = new Deal_pojo(id, dealname, association, stage, value, currency, source, stage_status, owner, created_at);
                        // setValue returns without waiting for the write to finish. The success
                        // message and finish() follow only once the write is confirmed.
                        databaseReference1.setValue(deal_pojo, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference ref) {
                                if (databaseError != null) {
                                    utilHelper.Message(context, databaseError.getMessage());
                                } else {
                                    utilHelper.Message(context, "Successfully Deal has Added");
                                    finish();
                                }
                            }
                        });

                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage().toString());
                    }
                }
            });

        }catch (Exception e){
            utilHelper.Message(context,e.getMessage().toString());
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a row tap in Choose_Contact returns RESULT_OK. The selection is read from Global
            // rather than from the returned intent.
            if(resultCode == RESULT_OK && Global.ContactList_Array.size() != 0) {
                // The ""+ prefix turns a missing map value into the text "null" instead of a null
                // String.
                String id         = ""+Global.ContactList_Array.get(Global.contact_sel_pos).get("id");
                String first_name = ""+Global.ContactList_Array.get(Global.contact_sel_pos).get("first_name");
                String last_name  = ""+Global.ContactList_Array.get(Global.contact_sel_pos).get("last_name");

                // The names are joined without a separator before the id. For example, "Ann",
                // "Lee" and id "7" give "AnnLee_7", while the label shows "Ann Lee".
                association = first_name+last_name+"_"+id;
                tvAssociation_AddDeal.setText(first_name+" "+last_name);
            }
        }catch (Exception e){
            utilHelper.Message(context,e.getMessage().toString());
        }
    }
}
