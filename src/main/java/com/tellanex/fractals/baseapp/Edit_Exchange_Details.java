package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Exchange_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class Edit_Exchange_Details extends BaseActivity {

    UtilHelper utilHelper = new UtilHelper();
    Context context;
    SessionManager sessionManager;
    TextView tvAssociation_EditExchangeDetails;
    ImageView ivClose_EditExchangeDetails, ivAdd_EditExchangeDetails, ivAssociation_EditExchangeDetails;
    EditText etExistingVehicle_EditExchangeDetails, etPurchasePeriod_EditExchangeDetails, etLoanCompletion_EditExchangeDetails, etCurrentEMI_EditExchangeDetails, etKMS_EditExchangeDetails, etFinancierName_EditExchangeDetails,
            etExpectedPrice_EditExchangeDetails, etQuotedPrice_EditExchangeDetails, etGAP_EditExchangeDetails;
    Spinner spnBuyerType_EditExchangeDetails, spnPurchaseType_EditExchangeDetails, spnOwnertype_EditExchangeDetails, spnLoanType_EditExchangeDetails;
    String level, role, user_id, gap, quoted_price, branch, expected_price, financier_name, kms, current_emi, completion_period, loan_completion_type,
            ownership, purchase_type, existing_vehicle_details, buyer_type;
    String user_name, user_name_TeamLead, mob_no = "", ExchangeTeamLead_id = "", ExchangeASM_id = "";
    DatabaseReference databaseReference, databaserefdashreq, databaseReference_login;
    FirebaseDatabase firebaseDatabase;
    ArrayList<Exchange_pojo> ExchangeList_Pojo = new ArrayList<>();
    String[] buyer_types = {"New customer", "Existing customer"};
    String[] purchase_types = {"Month & Year",};
    String[] ownerships = {"First", "Second", "Third", "Fourth", "Fifth"};
    String[] loan_types = {"Month & Year"};
    String mLastInput = "";
    Button cancelbtn;
    Boolean B_cancel = false;
    Query branchLoginQuery;
    DatabaseReference exchangeReference;
    ValueEventListener branchLoginListener, loginListener, exchangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_exchange_details_act);

        try {

            level = "";
            role = "";
            user_id = "";
            gap = "";
            quoted_price = "";
            expected_price = "";
            financier_name = "";
            kms = "";
            current_emi = "";
            completion_period = "";
            loan_completion_type = "";
            ownership = "";
            purchase_type = "";
            existing_vehicle_details = "";
            buyer_type = "";

            context = this;
            sessionManager = new SessionManager(context);

            user_id = "" + sessionManager.getUserID();
            user_name_TeamLead = "" + sessionManager.getUserName();
            role = "" + sessionManager.getRole();
            level = "" + sessionManager.getLevel();

            branch = "" + sessionManager.getBranchId();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("exchange" + branch).child(Global.sel_id);
            databaseReference_login = firebaseDatabase.getReference("Login_details").child(Global.Fse_id);

            Log.d("Globalselid", Global.sel_id);

            Log.d("Globalselid", Global.sel_id);

            tvAssociation_EditExchangeDetails = (TextView) findViewById(R.id.tvAssociation_EditExchangeDetails);

            ivClose_EditExchangeDetails = (ImageView) findViewById(R.id.ivClose_EditExchangeDetails);
            ivAdd_EditExchangeDetails = (ImageView) findViewById(R.id.ivAdd_EditExchangeDetails);
            ivAssociation_EditExchangeDetails = (ImageView) findViewById(R.id.ivAssociation_EditExchangeDetails);

            etExistingVehicle_EditExchangeDetails = (EditText) findViewById(R.id.etExistingVehicle_EditExchangeDetails);
            etPurchasePeriod_EditExchangeDetails = (EditText) findViewById(R.id.etPurchasePeriod_EditExchangeDetails);
            etLoanCompletion_EditExchangeDetails = (EditText) findViewById(R.id.etLoanCompletion_EditExchangeDetails);
            etCurrentEMI_EditExchangeDetails = (EditText) findViewById(R.id.etCurrentEMI_EditExchangeDetails);
            etKMS_EditExchangeDetails = (EditText) findViewById(R.id.etKMS_EditExchangeDetails);
            etFinancierName_EditExchangeDetails = (EditText) findViewById(R.id.etFinancierName_EditExchangeDetails);
            etExpectedPrice_EditExchangeDetails = (EditText) findViewById(R.id.etExpectedPrice_EditExchangeDetails);
            etQuotedPrice_EditExchangeDetails = (EditText) findViewById(R.id.etQuotedPrice_EditExchangeDetails);
            etGAP_EditExchangeDetails = (EditText) findViewById(R.id.etGAP_EditExchangeDetails);

            spnBuyerType_EditExchangeDetails = (Spinner) findViewById(R.id.spnBuyerType_EditExchangeDetails);
            spnPurchaseType_EditExchangeDetails = (Spinner) findViewById(R.id.spnPurchaseType_EditExchangeDetails);
            spnOwnertype_EditExchangeDetails = (Spinner) findViewById(R.id.spnOwnertype_EditExchangeDetails);
            spnLoanType_EditExchangeDetails = (Spinner) findViewById(R.id.spnLoanType_EditExchangeDetails);

            cancelbtn = (Button) findViewById(R.id.cancelbutn);


            ivClose_EditExchangeDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ArrayAdapter dataAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, buyer_types);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnBuyerType_EditExchangeDetails.setAdapter(dataAdapter);

            ArrayAdapter dataAdapter2 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, purchase_types);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnPurchaseType_EditExchangeDetails.setAdapter(dataAdapter2);

            ArrayAdapter dataAdapter3 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, ownerships);
            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnOwnertype_EditExchangeDetails.setAdapter(dataAdapter3);

            ArrayAdapter dataAdapter4 = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, loan_types);
            dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLoanType_EditExchangeDetails.setAdapter(dataAdapter4);


            tvAssociation_EditExchangeDetails.setText(Global.sel_name_choose);

            databaserefdashreq = firebaseDatabase.getReference("Login_details");


            // Looks up the branch's exchange team lead (Level1) and ASM (Level3)
            branchLoginQuery = databaserefdashreq.orderByChild("branch").equalTo(branch);
            branchLoginListener = branchLoginQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("dataSnapshotforreqq", "" + dataSnapshot);
                    for (DataSnapshot data : dataSnapshot.getChildren()) {

                        String reqrole = "" + data.child("role").getValue();
                        String reqlevel = "" + data.child("level").getValue();
                        Log.d("role", reqrole);
                        Log.d("dataSnapshotforreqq1", "" + data);

                        if (reqrole.equals("Exchange") && reqlevel.equals("Level1")) {

                            ExchangeTeamLead_id = "" + data.child("id").getValue();
                            Log.d("Exchange_id", ExchangeTeamLead_id);
                        }
                        if (reqrole.equals("Exchange") && reqlevel.equals("Level3")) {

                            ExchangeASM_id = "" + data.child("id").getValue();
                            Log.d("Exchange_id", ExchangeASM_id);
                        }
                    }
                }


                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            if (level.equals("Level4")) {

                try {
                    etQuotedPrice_EditExchangeDetails.setEnabled(true);

                    etExpectedPrice_EditExchangeDetails.setEnabled(false);

                    spnBuyerType_EditExchangeDetails.setEnabled(false);

                    ivAssociation_EditExchangeDetails.setEnabled(false);

                    etExistingVehicle_EditExchangeDetails.setEnabled(false);
                    spnPurchaseType_EditExchangeDetails.setEnabled(false);
                    etPurchasePeriod_EditExchangeDetails.setEnabled(false);
                    spnOwnertype_EditExchangeDetails.setEnabled(false);
                    spnLoanType_EditExchangeDetails.setEnabled(false);
                    etLoanCompletion_EditExchangeDetails.setEnabled(false);
                    etCurrentEMI_EditExchangeDetails.setEnabled(false);
                    etKMS_EditExchangeDetails.setEnabled(false);
                    etFinancierName_EditExchangeDetails.setEnabled(false);
                    etGAP_EditExchangeDetails.setEnabled(false);
                } catch (Exception e) {
                    utilHelper.Message(context, e.getMessage());
                }
            }



            if (level.equals("Level3")) {
                etQuotedPrice_EditExchangeDetails.setEnabled(true);
                cancelbtn.setVisibility(View.GONE);
                etExpectedPrice_EditExchangeDetails.setEnabled(false);

                spnBuyerType_EditExchangeDetails.setEnabled(false);

                ivAssociation_EditExchangeDetails.setEnabled(false);

                etExistingVehicle_EditExchangeDetails.setEnabled(false);
                spnPurchaseType_EditExchangeDetails.setEnabled(false);
                etPurchasePeriod_EditExchangeDetails.setEnabled(false);
                spnOwnertype_EditExchangeDetails.setEnabled(false);
                spnLoanType_EditExchangeDetails.setEnabled(false);
                etLoanCompletion_EditExchangeDetails.setEnabled(false);
                etCurrentEMI_EditExchangeDetails.setEnabled(false);
                etKMS_EditExchangeDetails.setEnabled(false);
                etFinancierName_EditExchangeDetails.setEnabled(false);
                etGAP_EditExchangeDetails.setEnabled(false);
            }


            loginListener = databaseReference_login.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    mob_no = "" + dataSnapshot.child("mobileno").getValue();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

            // Formats the input as MM/yy, inserting the slash after the month
            etPurchasePeriod_EditExchangeDetails.addTextChangedListener(new TextWatcher() {
                int prevL = 0;
                String mLastInput = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    prevL = etPurchasePeriod_EditExchangeDetails.getText().toString().length();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String input = s.toString();

                    SimpleDateFormat formatter = new SimpleDateFormat("MM/yy", Locale.GERMANY);
                    Calendar expiryDateDate = Calendar.getInstance();

                    try {
                        expiryDateDate.setTime(formatter.parse(input));
                    } catch (ParseException e) {
                        if (!input.matches("\\d+")) {
                            // Not a number yet, for example "1/": left as typed.
                        } else if (s.length() == 2 && !mLastInput.endsWith("/")) {
                            int month = Integer.parseInt(input);
                            if (month <= 12) {
                                etPurchasePeriod_EditExchangeDetails.setText(etPurchasePeriod_EditExchangeDetails.getText().toString() + "/");
                                etPurchasePeriod_EditExchangeDetails.setSelection(etPurchasePeriod_EditExchangeDetails.getText().toString().length());
                            }
                        } else if (s.length() == 2 && mLastInput.endsWith("/")) {
                            int month = Integer.parseInt(input);
                            if (month <= 12) {
                                etPurchasePeriod_EditExchangeDetails.setText(etPurchasePeriod_EditExchangeDetails.getText().toString().substring(0, 1));
                                etPurchasePeriod_EditExchangeDetails.setSelection(etPurchasePeriod_EditExchangeDetails.getText().toString().length());
                            } else {
                                etPurchasePeriod_EditExchangeDetails.setText("");
                                etPurchasePeriod_EditExchangeDetails.setSelection(etPurchasePeriod_EditExchangeDetails.getText().toString().length());
                                Toast.makeText(getApplicationContext(), "Enter a valid month", Toast.LENGTH_LONG).show();
                            }
                        } else if (s.length() == 1) {
                            int month = Integer.parseInt(input);
                            if (month > 1) {
                                etPurchasePeriod_EditExchangeDetails.setText("0" + etPurchasePeriod_EditExchangeDetails.getText().toString() + "/");
                                etPurchasePeriod_EditExchangeDetails.setSelection(etPurchasePeriod_EditExchangeDetails.getText().toString().length());
                            }

                        }
                        mLastInput = etPurchasePeriod_EditExchangeDetails.getText().toString();


                    }
                }
            });

            etLoanCompletion_EditExchangeDetails.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String input = s.toString();

                    SimpleDateFormat formatter = new SimpleDateFormat("MM/yy", Locale.GERMANY);
                    Calendar expiryDateDate = Calendar.getInstance();

                    try {
                        expiryDateDate.setTime(formatter.parse(input));
                    } catch (ParseException e) {
                        if (!input.matches("\\d+")) {
                            // Not a number yet, for example "1/": left as typed.
                        } else if (s.length() == 2 && !mLastInput.endsWith("/")) {

                            int month = Integer.parseInt(input);
                            if (month <= 12) {
                                etLoanCompletion_EditExchangeDetails.setText(etLoanCompletion_EditExchangeDetails.getText().toString() + "/");
                                etLoanCompletion_EditExchangeDetails.setSelection(etLoanCompletion_EditExchangeDetails.getText().toString().length());
                            }
                        } else if (s.length() == 2 && mLastInput.endsWith("/")) {
                            int month = Integer.parseInt(input);
                            if (month <= 12) {
                                etLoanCompletion_EditExchangeDetails.setText(etLoanCompletion_EditExchangeDetails.getText().toString().substring(0, 1));
                                etLoanCompletion_EditExchangeDetails.setSelection(etLoanCompletion_EditExchangeDetails.getText().toString().length());
                            } else {
                                etLoanCompletion_EditExchangeDetails.setText("");
                                etLoanCompletion_EditExchangeDetails.setSelection(etLoanCompletion_EditExchangeDetails.getText().toString().length());
                                Toast.makeText(getApplicationContext(), "Enter a valid month", Toast.LENGTH_LONG).show();
                            }
                        } else if (s.length() == 1) {
                            int month = Integer.parseInt(input);
                            if (month > 1) {
                                etLoanCompletion_EditExchangeDetails.setText("0" + etLoanCompletion_EditExchangeDetails.getText().toString() + "/");
                                etLoanCompletion_EditExchangeDetails.setSelection(etLoanCompletion_EditExchangeDetails.getText().toString().length());
                            }

                        }
                        mLastInput = etLoanCompletion_EditExchangeDetails.getText().toString();


                    }
                }
            });


            etQuotedPrice_EditExchangeDetails.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    String quo = "" + s;

                    if (!quo.equals("")) {

                        String xpected = etExpectedPrice_EditExchangeDetails.getText().toString();
                        try {
                        int gap = Integer.parseInt(xpected) - Integer.parseInt(quo);
                        Log.d("char", "" + gap);
                        etGAP_EditExchangeDetails.setText("" + gap);
                        } catch (NumberFormatException e) {
                            etGAP_EditExchangeDetails.setText("");
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            ivAssociation_EditExchangeDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, Choose_Lead.class);
                    startActivityForResult(i, 0);
                }
            });

            exchangeReference = databaseReference;
            exchangeListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    ExchangeList_Pojo.clear();
                    Log.d("dataSnapshotreff", "" + dataSnapshot.getRef());
                    Log.d("dataSnapshot", "" + dataSnapshot);
                    Exchange_pojo task_pojo = dataSnapshot.getValue(Exchange_pojo.class);
                    ExchangeList_Pojo.add(task_pojo);

                    setvalues();

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Edit_Exchange_Details.this);
                    builder1.setMessage("Are you sure want to abort this?");
                    builder1.setCancelable(true);

                    builder1.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    cancelevent();

                                }
                            });

                    builder1.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            });
            ivAdd_EditExchangeDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    int sel_buyer_type = spnBuyerType_EditExchangeDetails.getSelectedItemPosition();
                    buyer_type = buyer_types[sel_buyer_type];

                    existing_vehicle_details = "" + etExistingVehicle_EditExchangeDetails.getText().toString().trim();

                    int sel_purchase_period = spnPurchaseType_EditExchangeDetails.getSelectedItemPosition();
                    purchase_type = "" + etPurchasePeriod_EditExchangeDetails.getText().toString().trim();
                    int sel_ownership = spnOwnertype_EditExchangeDetails.getSelectedItemPosition();
                    ownership = ownerships[sel_ownership];


                    int sel_loan_completion = spnLoanType_EditExchangeDetails.getSelectedItemPosition();
                    loan_completion_type = "" + etLoanCompletion_EditExchangeDetails.getText().toString().trim();

                    completion_period = "" + etLoanCompletion_EditExchangeDetails.getText().toString().trim();

                    current_emi = "" + etCurrentEMI_EditExchangeDetails.getText().toString().trim();

                    kms = "" + etKMS_EditExchangeDetails.getText().toString().trim();

                    financier_name = "" + etFinancierName_EditExchangeDetails.getText().toString().trim();
                    expected_price = "" + etExpectedPrice_EditExchangeDetails.getText().toString().trim();

                    quoted_price = "" + etQuotedPrice_EditExchangeDetails.getText().toString().trim();

                    gap = "" + etGAP_EditExchangeDetails.getText().toString().trim();


                    String id = Global.sel_id;
                    if(!(level.equals("Level4"))){
                    Exchange_pojo task_pojo = new Exchange_pojo(id, user_name, buyer_type, existing_vehicle_details, purchase_type, ownership, loan_completion_type, completion_period, current_emi, kms, financier_name, expected_price, quoted_price, gap,
                            Global.sel_id_choose, Global.sel_name_choose, Global.sel_fse_name, sel_buyer_type, sel_purchase_period, sel_ownership, sel_loan_completion, Global.Fse_id);

                    databaseReference.setValue(task_pojo);
                    utilHelper.Message(context, "Exchange Information has been Updated");
                    }else {
                        HashMap<String, Object> postValues = new HashMap<String, Object>();
                        postValues.put("quoted_price",quoted_price);
                        postValues.put("gap",gap);
                        databaseReference.updateChildren(postValues);
                        utilHelper.Message(context, "Exchange Information has been Updated");
                    }
                    if ( B_cancel!= true){
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReference = firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);

                        HashMap<String, Object> postValues1 = new HashMap<String, Object>();
                        postValues1.put("exchange_status", "waiting");
                        databaseReference.updateChildren(postValues1);

                        finish();
                    }
                    if (B_cancel==true) {
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReference = firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);

                        HashMap<String, Object> postValues1 = new HashMap<String, Object>();
                        postValues1.put("exchange_status", "cancelled");
                        databaseReference.updateChildren(postValues1);
                    }
                    firebaseDatabase = FirebaseDatabase.getInstance();
                    databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
                    DatabaseReference databaseReference2 = databaseReference.push();
                    id = databaseReference2.getKey();
                    String created_at = utilHelper.GetDateTime(5);
                    DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                    Date datee = new Date();
                    String sdf = String.valueOf(dateFormat.format(datee));
                    Log.d("dateFormat","" + sdf);

                    String field = "exchange";
                    String name = "" + sessionManager.getUserName();
                    String msg;
                    if (level.equals("Level4")){
                        msg = name + " has changed Quoted price on exchange";
                    }else{
                        msg = name + " has changed values on exchange info";
                    }
                    Activity_pojo activity_pojo = new Activity_pojo(id, msg, field, created_at + "," + sdf);
                    databaseReference2.setValue(activity_pojo);


                    firebaseDatabase = FirebaseDatabase.getInstance();
                    databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
                    databaseReference2 = databaseReference.push();

                    field = "exchange";
                    String date = "" + utilHelper.GetDateTime(5);
                    created_at = utilHelper.GetDateTime(5);

                    if (level.equals("Level4")){
                        msg = name + " have changed Quoted price on exchange for Mr." + Global.sel_name_choose;
                    }else{
                        msg = name + " have changed values on exchange info for Mr." + Global.sel_name_choose;
                    }
                    DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, field, date, created_at + "," + sdf);
                    databaseReference2.setValue(dashboardActivity_pojo);
                    databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(Global.Fse_id);
                    databaseReference.push();
                    databaseReference2 = databaseReference.push();
                    databaseReference2.setValue(dashboardActivity_pojo);
                    if (level.equals("Level3")) {
                        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(ExchangeTeamLead_id);
                        databaseReference2 = databaseReference.push();
                        databaseReference2.setValue(dashboardActivity_pojo);

                    }
                    if (level.equals("Level1")) {
                        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(ExchangeASM_id);
                        databaseReference2 = databaseReference.push();
                        databaseReference2.setValue(dashboardActivity_pojo);

                    }
                    sendSMSbyNet(mob_no, msg);
                    finish();
                }
            });


        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }

    }

    @Override
    protected void onDestroy() {
        if (branchLoginListener != null) {
            branchLoginQuery.removeEventListener(branchLoginListener);
        }
        if (loginListener != null) {
            databaseReference_login.removeEventListener(loginListener);
        }
        if (exchangeListener != null) {
            exchangeReference.removeEventListener(exchangeListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            tvAssociation_EditExchangeDetails.setText(Global.sel_name_choose);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }

    }

    void setvalues() {

        try {

            if (ExchangeList_Pojo.size() != 0) {
                Global.sel_id_choose = "" + ExchangeList_Pojo.get(0).getLead_sel_id();
                Global.sel_name_choose = "" + ExchangeList_Pojo.get(0).getLead_sel_name();
                Global.Fse_id = "" + ExchangeList_Pojo.get(0).getFse_id();

                Log.d("GlobalfseFse_id", Global.Fse_id);

                spnBuyerType_EditExchangeDetails.setSelection(ExchangeList_Pojo.get(0).getSel_buyer_type());
                tvAssociation_EditExchangeDetails.setText(Global.sel_name_choose);
                etExistingVehicle_EditExchangeDetails.setText("" + ExchangeList_Pojo.get(0).getExisting_vehicle_details());
                spnPurchaseType_EditExchangeDetails.setSelection(ExchangeList_Pojo.get(0).getSel_purchase_period());
                etPurchasePeriod_EditExchangeDetails.setText("" + ExchangeList_Pojo.get(0).getPurchase_type());
                spnOwnertype_EditExchangeDetails.setSelection(ExchangeList_Pojo.get(0).getSel_ownership());
                spnLoanType_EditExchangeDetails.setSelection(ExchangeList_Pojo.get(0).getSel_loan_completion());
                etLoanCompletion_EditExchangeDetails.setText("" + ExchangeList_Pojo.get(0).getLoan_completion_type());
                etCurrentEMI_EditExchangeDetails.setText("" + ExchangeList_Pojo.get(0).getCurrent_emi());

                etKMS_EditExchangeDetails.setText("" + ExchangeList_Pojo.get(0).getKms());
                etFinancierName_EditExchangeDetails.setText("" + ExchangeList_Pojo.get(0).getFinancier_name());
                etExpectedPrice_EditExchangeDetails.setText("" + ExchangeList_Pojo.get(0).getExpected_price());
                etQuotedPrice_EditExchangeDetails.setText("" + ExchangeList_Pojo.get(0).getQuoted_price());
                etGAP_EditExchangeDetails.setText("" + ExchangeList_Pojo.get(0).getGap());

                user_name = "" + ExchangeList_Pojo.get(0).getUser_name();

            }


        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    public void sendSMSbyNet(String phoneNo, String msg) {

        RequestQueue requestQueue = UtilHelper.requestQueue(this);
        String encodedMsg;
        try {
            encodedMsg = URLEncoder.encode(msg, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedMsg = msg.replace(" ", "%20");
        }
        final String URL = "https://bhashsms.com/api/sendmsg.php?user=SMS_USER_PLACEHOLDER&pass=SMS_PASSWORD_PLACEHOLDER&sender=SENDER_ID_PLACEHOLDER&phone=" + phoneNo + "&text=" + encodedMsg + "&priority=ndnd&stype=normal";
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String JSONObject1 = "" + response.toString();
                Log.d("JSONObject", "" + JSONObject1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                String Error = "" + error.getMessage();
                Log.d("volleyError", "" + error);
                Log.d("volleyError", "" + Error);

                error.printStackTrace();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }
    public void cancelevent() {

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);

        HashMap<String, Object> postValues = new HashMap<String, Object>();
        postValues.put("exchange_status", "cancelled");
        databaseReference.updateChildren(postValues);

        utilHelper.Message(context, Global.sel_name_choose + " exchange information has been canceled");
        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(Global.Fse_id);
        DatabaseReference databaseReference2 = databaseReference.push();
        String id = databaseReference2.getKey();
        databaseReference2 = databaseReference.push();


        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        Date datee = new Date();
        String sdf = String.valueOf(dateFormat.format(datee));
        Log.d("dateFormat","" + sdf);
        String msg;
        String field = "exchange";
        String date = "" + utilHelper.GetDateTime(5);
        String created_at = utilHelper.GetDateTime(5);


        if (level.equals("Level4")){
            msg = Global.sel_name_choose + " exchange  has been canceled by " + user_name_TeamLead;
        }else{
            msg = Global.sel_name_choose + " exchange  has been canceled by " + user_name_TeamLead;
        }
        DashboardActivity_pojo dashboardActivity_pojo1 = new DashboardActivity_pojo(id, msg, field, date, created_at + ","+sdf);
        databaseReference2.setValue(dashboardActivity_pojo1);

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
        databaseReference2 = databaseReference.push();

        field = "exchange";
        created_at = utilHelper.GetDateTime(5);


        DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, field, date, created_at + "," + sdf);
        databaseReference2.setValue(dashboardActivity_pojo);
        sendSMSbyNet(mob_no, msg);
        B_cancel=true;
        finish();

    }
}
