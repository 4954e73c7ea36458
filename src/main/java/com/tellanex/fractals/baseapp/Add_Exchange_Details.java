/*
 * Collects exchange details for a lead held in Global and writes one record to the branch's
 * exchange node in Firebase. onCreate binds the views and hides the quoted price, GAP and cancel
 * controls. It fills four spinners from fixed arrays and shows the current lead name from
 * Global.sel_name_choose; onActivityResult re-reads that name after Choose_Lead returns. save()
 * checks the input and builds an Exchange_pojo from the text fields and spinner indices. It writes
 * the record, reports the request through the inherited requestAdded and closes the screen.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.tellanex.fractals.baseapp.Pojo.Exchange_pojo;
import com.tellanex.fractals.baseapp.support.Global;

/**
 * Requests an exchange valuation for the chosen lead on edit_exchange_details_act. The record is
 * saved under "exchange"+branch with no FSE yet, and the lead's exchange_status becomes "waiting".
 */
public class Add_Exchange_Details extends BaseActivity {

    Context context;
    /**
     * Both are built with "" + value, so each is a String whatever the session returns; a null
     * becomes the text "null", and a branch id of 7 gives the node name "exchange7".
     */
    String user_id, branch;
    TextView tvAssociation_EditExchangeDetails;
    EditText etExistingVehicle_EditExchangeDetails, etPurchasePeriod_EditExchangeDetails, etLoanCompletion_EditExchangeDetails, etCurrentEMI_EditExchangeDetails,
            etKMS_EditExchangeDetails, etFinancierName_EditExchangeDetails, etExpectedPrice_EditExchangeDetails;
    Spinner spnBuyerType_EditExchangeDetails, spnPurchaseType_EditExchangeDetails, spnOwnertype_EditExchangeDetails, spnLoanType_EditExchangeDetails;
    /**
     * Spinner labels; save() indexes these arrays with getSelectedItemPosition(), so this order
     * must match what is shown, and reordering changes which label an old stored position stands
     * for.
     */
    String[] buyer_types = {"New customer", "Existing customer"};
    /**
     * purchase_types and loan_types have one entry each, so their spinners report position 0;
     * save() stores only those positions, never these labels.
     */
    String[] purchase_types = {"Month & Year",};
    String[] ownerships = {"First", "Second", "Third", "Fourth", "Fifth"};
    String[] loan_types = {"Month & Year"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_exchange_details_act);
        context = this;
        user_id = "" + sessionManager.getUserID();
        branch = "" + sessionManager.getBranchId();

        // The edit_exchange_details_act layout carries controls this screen never reads, so it
        // hides the cancel control and the quoted price and GAP inputs with their labels.
        findViewById(R.id.cancelbutn).setVisibility(View.GONE);
        findViewById(R.id.etQuotedPrice_EditExchangeDetails).setVisibility(View.GONE);
        findViewById(R.id.etGAP_EditExchangeDetails).setVisibility(View.GONE);
        findViewById(R.id.tvQuotedPrice_EditExchangeDetails).setVisibility(View.GONE);
        findViewById(R.id.tvGAP_EditExchangeDetails).setVisibility(View.GONE);
        tvAssociation_EditExchangeDetails = (TextView) findViewById(R.id.tvAssociation_EditExchangeDetails);
        etExistingVehicle_EditExchangeDetails = (EditText) findViewById(R.id.etExistingVehicle_EditExchangeDetails);
        etPurchasePeriod_EditExchangeDetails = (EditText) findViewById(R.id.etPurchasePeriod_EditExchangeDetails);
        etLoanCompletion_EditExchangeDetails = (EditText) findViewById(R.id.etLoanCompletion_EditExchangeDetails);
        etCurrentEMI_EditExchangeDetails = (EditText) findViewById(R.id.etCurrentEMI_EditExchangeDetails);
        etKMS_EditExchangeDetails = (EditText) findViewById(R.id.etKMS_EditExchangeDetails);
        etFinancierName_EditExchangeDetails = (EditText) findViewById(R.id.etFinancierName_EditExchangeDetails);
        etExpectedPrice_EditExchangeDetails = (EditText) findViewById(R.id.etExpectedPrice_EditExchangeDetails);
        spnBuyerType_EditExchangeDetails = (Spinner) findViewById(R.id.spnBuyerType_EditExchangeDetails);
        spnPurchaseType_EditExchangeDetails = (Spinner) findViewById(R.id.spnPurchaseType_EditExchangeDetails);
        spnOwnertype_EditExchangeDetails = (Spinner) findViewById(R.id.spnOwnertype_EditExchangeDetails);
        spnLoanType_EditExchangeDetails = (Spinner) findViewById(R.id.spnLoanType_EditExchangeDetails);
        spnBuyerType_EditExchangeDetails.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, buyer_types));
        spnPurchaseType_EditExchangeDetails.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, purchase_types));
        spnOwnertype_EditExchangeDetails.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, ownerships));
        spnLoanType_EditExchangeDetails.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, loan_types));
        // Shows whatever lead Global already holds, so a lead picked earlier is preselected; an
        // empty name leaves the label blank.
        tvAssociation_EditExchangeDetails.setText(Global.sel_name_choose);

        findViewById(R.id.ivClose_EditExchangeDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ivAssociation_EditExchangeDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is not checked on return; onActivityResult refreshes the label
                // for any result, including a cancel.
                startActivityForResult(new Intent(context, Choose_Lead.class), 0);
            }
        });
        findViewById(R.id.ivAdd_EditExchangeDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        String expected_price = etExpectedPrice_EditExchangeDetails.getText().toString().trim();
        // Only a lead id and an expected price are required; every other input may be blank and is
        // saved as an empty string after trim().
        if (Global.sel_id_choose.equals("") || expected_price.equals("")) {
            utilHelper.Message(context, "Kindly choose the lead and enter the expected price");
            return;
        }
        // push() makes a new unique child key under "exchange"+branch; it runs only after
        // validation passes, and the key becomes the record's id.
        DatabaseReference databaseReference = firebaseDatabase.getReference("exchange" + branch).push();
        // These positions index buyer_types and ownerships below and are also stored as ints, so
        // the record keeps both the label and the spinner index.
        int sel_buyer_type = spnBuyerType_EditExchangeDetails.getSelectedItemPosition();
        int sel_ownership = spnOwnertype_EditExchangeDetails.getSelectedItemPosition();
        String loan_completion = etLoanCompletion_EditExchangeDetails.getText().toString().trim();
        Exchange_pojo exchange_pojo = new Exchange_pojo(databaseReference.getKey(), user_name, buyer_types[sel_buyer_type],
                etExistingVehicle_EditExchangeDetails.getText().toString().trim(), etPurchasePeriod_EditExchangeDetails.getText().toString().trim(),
                ownerships[sel_ownership], loan_completion, loan_completion, etCurrentEMI_EditExchangeDetails.getText().toString().trim(),
                etKMS_EditExchangeDetails.getText().toString().trim(), etFinancierName_EditExchangeDetails.getText().toString().trim(),
                expected_price, "", "", Global.sel_id_choose, Global.sel_name_choose, "Add fse", sel_buyer_type,
                spnPurchaseType_EditExchangeDetails.getSelectedItemPosition(), sel_ownership, spnLoanType_EditExchangeDetails.getSelectedItemPosition(), user_id);
        // setValue is not awaited: the message and finish() run at once, whatever the later
        // outcome of the write.
        databaseReference.setValue(exchange_pojo);
        // Passes the status field name, the category text and a notice such as "<user> requested
        // an exchange for Mr. <lead>", built from user_name and Global.sel_name_choose.
        requestAdded("exchange_status", "exchange", user_name + " requested an exchange for Mr. " + Global.sel_name_choose);
        utilHelper.Message(context, "Exchange Information has been Added");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name is read from Global, not from data, which may be null on cancel, so the label
        // shows whatever Global holds when control returns.
        tvAssociation_EditExchangeDetails.setText(Global.sel_name_choose);
    }
}
