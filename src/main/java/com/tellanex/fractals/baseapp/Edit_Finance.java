/*
 * Loads one stored finance record into an edit form, fills the bank and car model spinners from
 * the Firebase database, and computes a monthly EMI from the loan amount, the number of months and
 * an interest rate looked up for the chosen bank and model. onCreate wires everything together.
 * Value listeners fill the spinners and the form, a one-second timer refreshes the matching rate
 * into EMIIterest, and the interest button turns that rate into the EMI text. Saving overwrites
 * the record, appends activity and dashboard entries, sends an SMS to the mobile number read from
 * the login details, and closes the screen. Cancelling marks the lead's finance status as
 * cancelled and then does the same dashboard, SMS and close steps. Shared state lives in fields
 * and in Global's selected record, lead and FSE ids, which setvalues rewrites from the stored
 * record, and onDestroy stops the timer and detaches the four long-lived listeners.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.tellanex.fractals.baseapp.Pojo.Finance_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Edit_Finance extends BaseActivity {

    Context context;

    Spinner etBank_EditFinance;
    EditText  etDownPayment_EditFinance, etEMI_EditFinance, etDocumentCharge_EditFinance;
    EditText etModel_EditFinance,etOnRod_EditFinance, etLoanAmt_EditFinance;
    TextView tvAssociation_EditFinance;

    Button cancelbtn,interset;

    UtilHelper utilHelper = new UtilHelper();
    String user_name,bank,model,branch,on_road,loan_amount,downpayment,emi,document_charge;
    /**
     * The finance listener clears this list and then adds exactly one record, so readers only use
     * index 0. An empty list means the record has not arrived yet, which is why the spinner
     * listeners check isEmpty before selecting.
     */
    ArrayList<Finance_pojo> FinanceList_Pojo = new ArrayList<>();
    EditText numberofmonths;

    DatabaseReference databaseReference, databaseReferenceBank,databaserefcarmodel,databaseReferenceInterest,databaseReference_login;
    FirebaseDatabase firebaseDatabase;
    Spinner etModelNo_AddTestDrive;
    ArrayAdapter dataAdapter4;
    ImageView ivClose_EditFinance, ivAdd_EditFinance, ivFinanceStructure_EditFinance, ivAssociation_EditFinance;
    String user_id= "", TeamLeaduser_name = "";
    SessionManager sessionManager;
    /**
     * This is the SMS destination. It stays empty until the login-details listener first delivers
     * data.
     */
    String mob_no = "";
    /**
     * EMIIterest starts empty and is only filled when a timed lookup finds a row for both the
     * selected bank and the selected model. The interest button refuses to compute while it is
     * empty.
     */
    String number_of_months;String carmodel;String modelNumb;String interestF;String EMIIterest="";
    Timer timer;
    /**
     * This keeps the finance node reference, because databaseReference is reassigned by the save
     * and cancel paths. onDestroy therefore still detaches financeListener from the node it was
     * added to.
     */
    DatabaseReference databaseReferenceFinance;
    /**
     * These are held in fields so that onDestroy removes the same listener objects that were
     * registered.
     */
    ValueEventListener loginListener, bankListener, carModelListener, financeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_finance_act);

        context = this;
        sessionManager = new SessionManager(context);

        // Concatenating with "" turns a null session value into the text "null" instead of null.
        // branch becomes part of the finance node name, for example "finance" + "3".
        user_id = ""+sessionManager.getUserID();
        branch = ""+sessionManager.getBranchId();
        TeamLeaduser_name = ""+sessionManager.getUserName();

        firebaseDatabase = FirebaseDatabase.getInstance();
        // Both references point at the record selected by Global.sel_id, under the branch's
        // finance node.
        databaseReference = databaseReferenceFinance = firebaseDatabase.getReference("finance"+branch).child(Global.sel_id);
        databaseReferenceBank = firebaseDatabase.getReference("bank");
        databaserefcarmodel =  firebaseDatabase.getReference("car_model");
        databaseReferenceInterest = firebaseDatabase.getReference("emi");
        // This reads the login details of Global.Fse_id. Its mobileno child is where both the save
        // path and the cancel path send the SMS.
        databaseReference_login = firebaseDatabase.getReference("Login_details").child(Global.Fse_id);
        etBank_EditFinance = findViewById(R.id.etBank_EditFinance);
        etModel_EditFinance = findViewById(R.id.etModel_EditFinance);
        etOnRod_EditFinance = findViewById(R.id.etOnRod_EditFinance);
        etLoanAmt_EditFinance = findViewById(R.id.etLoanAmt_EditFinance);
        etDownPayment_EditFinance = findViewById(R.id.etDownPayment_EditFinance);
        numberofmonths = findViewById(R.id.numberofmonths);
        etEMI_EditFinance = findViewById(R.id.etEMI_EditFinance);
        etDocumentCharge_EditFinance = findViewById(R.id.etDocumentCharge_EditFinance);

        ivClose_EditFinance = findViewById(R.id.ivClose_EditFinance);
        ivAdd_EditFinance = findViewById(R.id.ivAdd_EditFinance);
        ivFinanceStructure_EditFinance = findViewById(R.id.ivFinanceStructure_EditFinance);
        ivAssociation_EditFinance = findViewById(R.id.ivAssociation_EditFinance);
        tvAssociation_EditFinance = findViewById(R.id.tvAssociation_EditFinance);
        // The EMI field is not typed into. It is filled only by the interest button or by
        // setvalues from the stored record.
        etEMI_EditFinance.setEnabled(false);
         etModelNo_AddTestDrive = findViewById(R.id.etModelNo_AddTestDrive);
         cancelbtn = findViewById(R.id.cancelbtn);

         interset = findViewById(R.id.interset);


        ivClose_EditFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvAssociation_EditFinance.setText(Global.sel_name_choose);
        ivFinanceStructure_EditFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,Finance_Structure.class);
                startActivity(i);
            }
        });

        ivAssociation_EditFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context,Choose_Lead.class);
                // Request code 0 starts Choose_Lead. onActivityResult refreshes the association
                // label for any request code or result.
                startActivityForResult(i, 0);
            }
        });
        databaseReference_login.addValueEventListener(loginListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener stays attached, so mob_no follows later changes. A missing mobileno
                // child gives the text "null".
                mob_no = ""+dataSnapshot.child("mobileno").getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        cancelbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder1 = new AlertDialog.Builder(Edit_Finance.this);
                builder1.setMessage("Are you sure want to abort this?");
                builder1.setCancelable(true);

                builder1.setPositiveButton(
                        "Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // cancelevent is only reached through the Yes button. No dismisses
                                // the dialog without writing anything.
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
        // Both adapters start empty and are filled only by the database listeners below.
        dataAdapter4 =
                new ArrayAdapter(this,
                        android.R.layout.simple_spinner_item,
                        android.R.id.text1);

        dataAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
         etModelNo_AddTestDrive.setAdapter(dataAdapter4);

        final ArrayAdapter dataAdapter3 =
                new ArrayAdapter(this,
                        android.R.layout.simple_spinner_item,
                        android.R.id.text1);

        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        etBank_EditFinance.setAdapter(dataAdapter3);

        databaseReferenceBank.addValueEventListener(bankListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("banksnap",""+dataSnapshot);
                // Each change replaces the whole list. A child without a "bank" value adds the
                // text "null".
                dataAdapter3.clear();
                for(DataSnapshot s:dataSnapshot.getChildren()) {
                    String Banks = ""+s.child("bank").getValue();
                    Log.d("Banks",Banks);
                    dataAdapter3.add(Banks);
                    dataAdapter3.notifyDataSetChanged();

                }
                // The bank list and the finance record arrive independently. Both this listener
                // and setvalues try to select the stored bank, so whichever arrives second sets
                // the selection.
                if (!FinanceList_Pojo.isEmpty()) {
                    selectIfListed(etBank_EditFinance, FinanceList_Pojo.get(0).getBank());
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        databaserefcarmodel.addValueEventListener(carModelListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The same clear-and-refill pattern as the bank list applies here. The stored
                // model is selected here or in setvalues, whichever runs later.
                dataAdapter4.clear();

                for(DataSnapshot s:dataSnapshot.getChildren()) {
                    String Carmodel = ""+s.child("car_model").getValue();
                    Log.d("Carmodel",Carmodel);
                    dataAdapter4.add(Carmodel);
                    dataAdapter4.notifyDataSetChanged();

                }
                if (!FinanceList_Pojo.isEmpty()) {
                    selectIfListed(etModelNo_AddTestDrive, FinanceList_Pojo.get(0).getModel());
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        etBank_EditFinance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String banktxt = etBank_EditFinance.getSelectedItem().toString();
                Log.d("bank",banktxt);
                // bank feeds the timed interest query and the saved record.
                bank = banktxt;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        etModelNo_AddTestDrive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String cars = etModelNo_AddTestDrive.getSelectedItem().toString();
                Log.d("bank",cars);
                // carmodel is matched against each interest row and saved as the record's model.
                carmodel = cars;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Every second, look up the interest rate for the selected bank and car model
        int delay = 1000;
        // With a delay of 1000 ms and a period of 1000 ms, the first lookup runs one second after
        // onCreate.
        int period = 1000;
        timer = new Timer();
        // The first run is after 1000 ms and then every 1000 ms on the timer thread. bank is read
        // again at each tick, so a new spinner choice is used by the next query. Each tick reads
        // the query once; onDestroy stops the timer.
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // This keeps only the emi rows whose bank child equals the current selection. The
                // model is then matched client-side in the loop below.
                Query query = databaseReferenceInterest.orderByChild("bank").equalTo(bank);
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // interestF takes every row's rate, but EMIIterest is set only on a model
                        // match. When several rows match, the last one wins. With no match,
                        // EMIIterest is left empty.
                        EMIIterest = "";
                        for(DataSnapshot s:dataSnapshot.getChildren()) {
                                  modelNumb =""+s.child("car_model").getValue();
                                  String interest = ""+s.child("emi").getValue();
                                  interestF  = interest;
                            if(modelNumb.equals(carmodel)) {
                                Log.d("interest", interestF);
                                EMIIterest = interestF;
                            }
                        }
                        Log.d("datasnapchat",""+dataSnapshot);
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        }, delay, period);
        interset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This message fires only when all three inputs are empty. The else-chain below
                // still runs afterwards, so in that case the loan field also gets its error.
                if(etLoanAmt_EditFinance.getText().toString().equals("") && numberofmonths.getText().toString().equals("") && EMIIterest.equals("")){
                    utilHelper.Message(context, "Give required inputs");
                }
                if(etLoanAmt_EditFinance.getText().toString().equals(""))
                    etLoanAmt_EditFinance.setError("give input");
                else if(numberofmonths.getText().toString().equals(""))
                    numberofmonths.setError("give input");
                else if(EMIIterest.equals(""))
                    utilHelper.Message(context, "No interest rate found for this bank and model");
                else {
                       // The values are parsed as float and then widened to double, so they carry
                       // float precision into the formula.
                       double Principleamt = Float.parseFloat(etLoanAmt_EditFinance.getText().toString());
                       // EMIIterest is set once the timed lookup finds a row matching both the
                       // selected bank and model.
                       double dintrest = Float.parseFloat(EMIIterest);
                       double dNOM = Float.parseFloat(numberofmonths.getText().toString());
                       // The annual percentage rate is turned into a monthly fraction. For
                       // example, 12 gives 12/1200 = 0.01.
                       double dMIR = dintrest/1200;
                        double with_pow  = 1+dMIR;
                       // A rate of 0 makes this 0, so eachcalculation becomes 1/months and the EMI
                       // is the loan divided by the months.
                       double powervalue = Math.pow(with_pow,dNOM)-1;
                       double eachcalculation = dMIR == 0 ? 1/dNOM : dMIR/powervalue;
                       double allcalculations =eachcalculation+dMIR;
                       // This is the standard EMI, P*r/(1-(1+r)^-n), written as P*(r +
                       // r/((1+r)^n-1)). For P = 100000, r = 0.01 and n = 12: (1.01)^12-1 ≈
                       // 0.126825, 0.01/0.126825 ≈ 0.078849, plus 0.01 gives 0.088849, and times P
                       // gives about 8884.88.
                       double emiresult = allcalculations*Principleamt;
                       double totalpayment = emiresult*dNOM;
                    Log.d("emiresultt","" +emiresult);
                    Log.d("totalpayment","" +totalpayment);
                       // The "##.##" pattern keeps at most two fraction digits with no grouping,
                       // so 8884.8848 becomes "8884.88".
                       String emi = new DecimalFormat("##.##").format(emiresult);
                       etEMI_EditFinance.setText(emi);
                }
            }
        });

        ivAdd_EditFinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All fields are read fresh at click time. The bank and model that are saved come
                // from the spinner selections, not from these text fields.
                model  = ""+etModel_EditFinance.getText().toString().trim();
                on_road  = ""+etOnRod_EditFinance.getText().toString().trim();
                loan_amount  = ""+etLoanAmt_EditFinance.getText().toString().trim();
                downpayment  = ""+ etDownPayment_EditFinance.getText().toString().trim();
                emi = ""+ etEMI_EditFinance.getText().toString().trim();
                document_charge  = ""+etDocumentCharge_EditFinance.getText().toString().trim();
                number_of_months =""+ numberofmonths.getText().toString().trim();

                Finance_pojo finance_pojo = new Finance_pojo(Global.sel_id, user_name, bank, carmodel,on_road, loan_amount,number_of_months, downpayment, emi, document_charge,Global.sel_id_choose,Global.sel_name_choose,Global.sel_fse_name,Global.Fse_id);
                // setValue replaces the whole record node, so any child not set in the pojo is
                // removed.
                databaseReference.setValue(finance_pojo);

                utilHelper.Message(context, "Finance Information has been Updated");

                firebaseDatabase = FirebaseDatabase.getInstance();
                // From here on, databaseReference points away from the finance node. That is why
                // onDestroy uses databaseReferenceFinance.
                databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose);

                // push generates a new unique key for the activity log entry. The same key is
                // reused as the id of both dashboard entries.
                DatabaseReference databaseReference2 = databaseReference.push();
                String id = databaseReference2.getKey();
                String created_at = utilHelper.GetDateTime(5);

                SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                Date datee = new Date();
                String sdf = "" + String.valueOf(dateFormat.format(datee));
                Log.d("dateFormat", "" + sdf);
                String field = "finance";
                String msg = TeamLeaduser_name + " have changed values on finance";
                // The created-at value is the helper's date, a comma, and the local time in "hh:mm
                // a" form, for example "..., 03:45 PM".
                Activity_pojo activity_pojo = new Activity_pojo(id,msg,field,created_at +","+sdf);
                databaseReference2.setValue(activity_pojo);


                // dashboard activity

                firebaseDatabase = FirebaseDatabase.getInstance();
                databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
                databaseReference2 = databaseReference.push();
                String field1 = "finance";
                String timestamp = "" + utilHelper.GetDateTime(5);
                String created_at1 = utilHelper.GetDateTime(5);
                String msg1 = TeamLeaduser_name + " changed values on finace info for Mr. "+ Global.sel_name_choose;
                DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg1, field1, timestamp,created_at1 +","+sdf);
                databaseReference2.setValue(dashboardActivity_pojo);

                firebaseDatabase = FirebaseDatabase.getInstance();
                // The same dashboard pojo, carrying msg1, is written to the current user's feed
                // and to the FSE's feed. msg2 has identical text and is only used for the SMS.
                databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(Global.Fse_id);
                databaseReference2 = databaseReference.push();
                String msg2 = TeamLeaduser_name + " changed values on finace info for Mr. "+ Global.sel_name_choose;
                databaseReference2.setValue(dashboardActivity_pojo);

                sendSMSbyNet(mob_no, msg2);


                // finish runs right after the writes are issued, so the screen closes without
                // waiting for any write or the SMS to complete.
                finish();
            }
        });

        // This is registered while databaseReference still points at the finance record. Each
        // change replaces the single list entry and repopulates the form.
        databaseReference.addValueEventListener(financeListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                FinanceList_Pojo.clear();
                Log.d("fianancce snap",""+dataSnapshot);
                Finance_pojo finance_pojo = dataSnapshot.getValue(Finance_pojo.class);
                FinanceList_Pojo.add(finance_pojo);

                setvalues();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try{
            // The label is refreshed from Global.sel_name_choose whether or not a lead was picked.
            // An exception's message is shown instead of being thrown.
            tvAssociation_EditFinance.setText(Global.sel_name_choose);
        }catch (Exception e){
            utilHelper.Message(context,e.getMessage());
        }
    }

    /**
     * This overwrites the Global lead and FSE values with the stored record's values on every
     * change, replacing a lead picked through Choose_Lead. The spinners are set to the record's
     * bank and model where they list them; bank and carmodel then come from the spinner selections.
     */
    void setvalues(){
        // Every field is read from index 0, so this needs the finance listener to have added a
        // record first.
        Global.sel_name_choose = ""+FinanceList_Pojo.get(0).getLead_sel_name();
        Global.sel_id_choose = ""+FinanceList_Pojo.get(0).getLead_sel_id();
        Global.Fse_id = ""+FinanceList_Pojo.get(0).getFse_id();
        tvAssociation_EditFinance.setText(Global.sel_name_choose);
        etModel_EditFinance.setText(""+FinanceList_Pojo.get(0).getModel());
        etOnRod_EditFinance.setText(""+FinanceList_Pojo.get(0).getOn_road());
        etLoanAmt_EditFinance.setText(""+FinanceList_Pojo.get(0).getLoan_amount());

        etDownPayment_EditFinance.setText(""+FinanceList_Pojo.get(0).getDownpayment());
        etEMI_EditFinance.setText(""+FinanceList_Pojo.get(0).getEmi());
        etDocumentCharge_EditFinance.setText(""+FinanceList_Pojo.get(0).getDocument_charge());
        numberofmonths.setText(""+FinanceList_Pojo.get(0).getNumber_of_months());
        selectIfListed(etBank_EditFinance, FinanceList_Pojo.get(0).getBank());
        selectIfListed(etModelNo_AddTestDrive, FinanceList_Pojo.get(0).getModel());

        user_name  =""+FinanceList_Pojo.get(0).getUser_name();
    }

    /** Selects value in the spinner when the spinner's list holds it. */
    private void selectIfListed(Spinner spinner, String value) {
        // getPosition matches with equals and returns -1 when the value is absent, in which case
        // the current selection is kept.
        int pos = ((ArrayAdapter<String>) spinner.getAdapter()).getPosition(value);
        if (pos >= 0) spinner.setSelection(pos);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further interest lookups. The listeners are removed so that
        // no callback touches the views after the activity ends.
        timer.cancel();
        databaseReference_login.removeEventListener(loginListener);
        databaseReferenceBank.removeEventListener(bankListener);
        databaserefcarmodel.removeEventListener(carModelListener);
        databaseReferenceFinance.removeEventListener(financeListener);
    }

    public void sendSMSbyNet(String phoneNo, String msg){

        RequestQueue requestQueue = UtilHelper.requestQueue(this);
        // The phone number and the message are URI-encoded so that spaces and symbols survive
        // inside the query string.
        String URL = "https://bhashsms.com/api/sendmsg.php?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&sender=YOUR_SENDER_ID&phone="+Uri.encode(phoneNo)+"&text="+Uri.encode(msg)+"&priority=ndnd&stype=normal";
        // JsonObjectRequest parses the reply as a JSON object. A body that is not JSON is reported
        // to the error listener instead. Either outcome is only logged.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        String JSONObject = ""+response.toString();
                        Log.d("JSONObject",JSONObject+"");

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        String Error = ""+error.getMessage();
                        Log.d("volleyError",""+error);
                        Log.d("volleyError",""+Error);
                        error.printStackTrace();
                    }
                });

        // The first attempt times out after 10000 ms. Retries and backoff use Volley's defaults.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);
    }


    public void cancelevent(){

        firebaseDatabase = FirebaseDatabase.getInstance();
        // updateChildren changes only finance_status on the lead node and leaves its other
        // children as they are.
        databaseReference = firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);
        HashMap<String, Object> result = new HashMap<>();
        result.put("finance_status", "cancelled");
        databaseReference.updateChildren(result);
        utilHelper.Message(context, Global.sel_name_choose+ " Finance Information has been canceled");
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        Date datee = new Date();
        // The comma is part of sdf here, so created_at1 + sdf has the same "date,time" shape that
        // the save path builds.
        String sdf = ","+String.valueOf(dateFormat.format(datee));
        Log.d("dateFormat", ""+sdf);

        // push only generates a key under the lead node. It is used as the dashboard entry id and
        // nothing is written at that key.
        DatabaseReference databaseReference2 = databaseReference.push();
        String id = databaseReference2.getKey();


        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
        databaseReference2 = databaseReference.push();
        String field1 = "finance";
        String timestamp = "" + utilHelper.GetDateTime(5);
        String created_at1 = utilHelper.GetDateTime(5);
        String msg1 = TeamLeaduser_name + " cancelled finace form for Mr. "+ Global.sel_name_choose;
        DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg1, field1, timestamp,created_at1 +sdf);
        databaseReference2.setValue(dashboardActivity_pojo);

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(Global.Fse_id);
        databaseReference2 = databaseReference.push();
        // msg1 ("cancelled") goes to both dashboards, and the SMS gets this "cancelled"
        // text.
        String msg2 = TeamLeaduser_name + " cancelled finace form for Mr. "+ Global.sel_name_choose;
        databaseReference2.setValue(dashboardActivity_pojo);

        sendSMSbyNet(mob_no, msg2);

        // As in the save path, the screen closes as soon as the writes and the SMS request have
        // been issued.
        finish();
    }
}
