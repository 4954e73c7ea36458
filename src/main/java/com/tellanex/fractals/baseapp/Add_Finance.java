/*
 * Shows the finance details stored for the currently selected lead, lets the user save them and
 * mark the lead's finance as completed, and records and broadcasts each action. onCreate attaches
 * three Firebase listeners. One loads the lead's finance record into the form. One collects the
 * branch's Level1 Finance users. One resolves the current user's team lead and that lead's mobile
 * number. The add and accept buttons then write to the lead, activity and dashboard trees, fan the
 * message out to those users by dashboard entry and SMS, and close the screen. onActivityResult
 * re-points the finance query when another lead is chosen, and onDestroy detaches every listener.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class Add_Finance extends BaseActivity {
    /**
     * Form fields for the finance record. All of them are disabled in onCreate, so they only
     * display values the finance listener fills in, and the add button saves exactly those values
     * back.
     */
    EditText etBank_AddFinance, etModel_AddFinance,etDownPayment_AddFinance,etDocumentCharge_AddFinance, etOnRod_AddFinance, etLoanAmt_AddFinance, etEMI_AddFinance,numberofmonths_adfinance;
    ImageView ivAdd_AddFinance, ivClose_AddFinance, ivFinanceStructure_AddFinance, ivAssociation_AddFinance;
    TextView tvAssociation_AddFinance;
    Context context;
    UtilHelper utilHelper = new UtilHelper();
    SessionManager sessionManager;
    String branch, user_id,user_name;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference, databaseReferenceDashboard,databaseReferenceBank,databaseReferenceFinance;
    DatabaseReference databaserefdashreq;
    String TeamLead_mobNo="";
    String Finance_id="";
    /**
     * Salesperson name taken from the loaded finance record and written back unchanged when an
     * existing record is updated.
     */
    String F_FSE;
    /**
     * Key of the finance record loaded for the selected lead. Null means no record was found, so
     * the add button creates a new record instead of updating one.
     */
    String F_ID;
    String Finance_mob="";
    /**
     * Parallel lists of Level1 Finance users in this branch: index i of the mobile list belongs to
     * the user at index i of the id list.
     */
    ArrayList<String> finanaceid=new ArrayList<>();
    ArrayList<String> finanacemob = new ArrayList<>();
    LinearLayout accptbtnlay;
    Button accptbtn;
    /**
     * Set once the accept button is pressed in this activity instance. It decides whether the add
     * button writes a "waiting" or a "success" status.
     */
    Boolean B_accpt=false;
    String Team_leadid="";
    Query financeQuery, branchQuery;
    /**
     * Listeners are kept in fields so onActivityResult and onDestroy can detach the exact
     * instances that were attached.
     */
    ValueEventListener financeListener, branchListener, userListener, teamLeadListener;
    DatabaseReference teamLeadRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_finance_activity);

        try {
            user_name =  "";
            user_id = "";
            context = this;
            sessionManager = new SessionManager(context);
            // Appending "" turns a null session value into the text "null" instead of leaving a
            // null string, so the path built below never receives null.
            user_id = sessionManager.getUserID() + "";
            user_name = sessionManager.getUserName() + "";
            branch = sessionManager.getBranchId() + "";

            firebaseDatabase = FirebaseDatabase.getInstance();
            // Finance records live in a separate node per branch, e.g. branch 7 reads and writes
            // under "finance7".
            databaseReference = firebaseDatabase.getReference("finance"+branch);
            databaseReferenceBank = firebaseDatabase.getReference("bank");

            etBank_AddFinance = (EditText) findViewById(R.id.etBank_AddFinance);
            etModel_AddFinance = (EditText) findViewById(R.id.etModel_AddFinance);
            etOnRod_AddFinance = (EditText) findViewById(R.id.etOnRod_AddFinance);
            etLoanAmt_AddFinance = (EditText) findViewById(R.id.etLoanAmt_AddFinance);
            etLoanAmt_AddFinance = (EditText) findViewById(R.id.etLoanAmt_AddFinance);
            numberofmonths_adfinance = (EditText)findViewById(R.id.numberofmonths_adfinance);
            etEMI_AddFinance = (EditText) findViewById(R.id.etEMI_AddFinance);
            etDocumentCharge_AddFinance = (EditText)findViewById(R.id.etDocumentCharge_AddFinance);
            etDownPayment_AddFinance = (EditText)findViewById(R.id.etDownPayment_AddFinance);

            ivClose_AddFinance = (ImageView) findViewById(R.id.ivClose_AddFinance);
            ivAdd_AddFinance = (ImageView) findViewById(R.id.ivAdd_AddFinance);
            ivFinanceStructure_AddFinance = (ImageView) findViewById(R.id.ivFinanceStructure_AddFinance);
            ivAssociation_AddFinance = (ImageView) findViewById(R.id.ivAssociation_AddFinance);

            tvAssociation_AddFinance = (TextView) findViewById(R.id.tvAssociation_AddFinance);
            accptbtnlay = (LinearLayout)findViewById(R.id.accpetbutnlay);
            accptbtn = (Button)findViewById(R.id.accpetbutn);

            etBank_AddFinance.setEnabled(false);
            etModel_AddFinance.setEnabled(false);
            etOnRod_AddFinance.setEnabled(false);
            etLoanAmt_AddFinance.setEnabled(false);
            etDownPayment_AddFinance.setEnabled(false);
            etEMI_AddFinance.setEnabled(false);
            etDocumentCharge_AddFinance.setEnabled(false);
            numberofmonths_adfinance.setEnabled(false);

            // Global.sel_name_choose is the lead chosen on an earlier screen. Everything below is
            // keyed on it or on Global.sel_id_choose.
            Log.d("globalselname", Global.sel_name_choose);
            // The query matches finance records by lead name, not by lead id. If several records
            // match, each one overwrites the form and F_ID in turn, so the last child delivered
            // wins.
            financeQuery = databaseReference.orderByChild("lead_sel_name").equalTo(Global.sel_name_choose);
            financeListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("datasnapchat",dataSnapshot+"");
                    for(DataSnapshot dataSnapshot1:dataSnapshot.getChildren())
                    {
                        // A missing child yields null, and concatenating it with "" produces the
                        // literal text "null", which would then appear in the form.
                        String F_bank = dataSnapshot1.child("bank").getValue()+"";
                        String F_documentcharge = dataSnapshot1.child("document_charge").getValue()+"";
                        String F_downpayment = dataSnapshot1.child("downpayment").getValue()+"";
                        String F_emi = dataSnapshot1.child("emi").getValue()+"";
                        String F_fsename = dataSnapshot1.child("fse_name").getValue()+"";
                        F_FSE=F_fsename;
                        String F_id = dataSnapshot1.child("id").getValue()+"";
                        String F_leadSelId = dataSnapshot1.child("lead_sel_id").getValue()+"";
                        String F_leadSelName = dataSnapshot1.child("lead_sel_name").getValue()+"";
                        String F_loanamnt = dataSnapshot1.child("loan_amount").getValue()+"";
                        String F_numofmonths = dataSnapshot1.child("number_of_months").getValue()+"";
                        String F_model = dataSnapshot1.child("model").getValue()+"";
                        String F_onroad = dataSnapshot1.child("on_road").getValue()+"";
                        F_ID = F_id;
                        Log.d("F_ID",F_id);

                        etBank_AddFinance.setText(F_bank);
                        etDocumentCharge_AddFinance.setText(F_documentcharge);
                        etEMI_AddFinance.setText(F_emi);
                        etDownPayment_AddFinance.setText(F_downpayment);
                        etLoanAmt_AddFinance.setText(F_loanamnt);
                        etModel_AddFinance.setText(F_model);
                        etOnRod_AddFinance.setText(F_onroad);
                        numberofmonths_adfinance.setText(F_numofmonths);
                        // The accept button is shown only once at least one finance record exists
                        // for the lead. With no match the loop never runs and the button keeps its
                        // layout visibility.
                        accptbtnlay.setVisibility(View.VISIBLE);
                        Log.d("F_ID",F_ID);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            financeQuery.addValueEventListener(financeListener);

            databaserefdashreq =  firebaseDatabase.getReference("Login_details");
            // Reads every login record of this branch and keeps only those whose role is "Finance"
            // and level is "Level1". They are the recipients of dashboard entries and SMS
            // messages.
            branchQuery = databaserefdashreq.orderByChild("branch").equalTo(branch);
            branchListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("dataSnapshotforreqq",dataSnapshot+"");
                    // Value listeners fire again with the full result on every change, so both
                    // lists are rebuilt from scratch to avoid duplicate recipients.
                    finanaceid.clear();
                    finanacemob.clear();
                    for(DataSnapshot dataSnapshot1:dataSnapshot.getChildren())
                    {
                        String role = dataSnapshot1.child("role").getValue()+"";
                        String level=dataSnapshot1.child("level").getValue()+"";
                        Log.d("role",role);
                        Log.d("dataSnapshotforreqq1",dataSnapshot1+"");

                        if(role.equals("Finance") && level.equals("Level1"))
                        {
                            Finance_id = dataSnapshot1.child("id").getValue()+"";
                            Finance_mob = dataSnapshot1.child("mobileno").getValue()+"";
                            Log.d("Exchange_id",Finance_id);
                            Log.d("Finance_mob",Finance_mob);
                            finanaceid.add(Finance_id);
                            finanacemob.add(Finance_mob);
                        }

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            branchQuery.addValueEventListener(branchListener);


            userListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot5) {

                    // The user's team_mapping holds the team lead's login id. It becomes "null"
                    // text when absent, which the accept handler checks for.
                    Team_leadid = dataSnapshot5.child("team_mapping").getValue()+"";
                    Log.d("team_leadid",Team_leadid);

                    // Only one team-lead listener may stay attached. The previous one is removed
                    // before a new reference is built from the possibly changed team_mapping
                    // value.
                    if(teamLeadRef!=null) teamLeadRef.removeEventListener(teamLeadListener);
                    teamLeadRef = databaserefdashreq.child(Team_leadid);
                    teamLeadListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Stored for the add button, which texts the team lead. It keeps its
                            // initial empty value until this listener has delivered data.
                            TeamLead_mobNo = dataSnapshot.child("mobileno").getValue()+"";
                            Log.d("mobilenoTeamLead",TeamLead_mobNo);


                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    };
                    teamLeadRef.addValueEventListener(teamLeadListener);

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            databaserefdashreq.child(user_id).addValueEventListener(userListener);

            accptbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firebaseDatabase = FirebaseDatabase.getInstance();
                    // Accepting marks the lead's finance_status as "success" in the shared "lead1"
                    // tree.
                    databaseReference = firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);
                    HashMap<String,Object> hashMap = new HashMap<>();
                    hashMap.put("finance_status","success");
                    databaseReference.updateChildren(hashMap);
                    utilHelper.Message(context, "Finance Completed");
                    B_accpt = true;


                    // push() here only generates a unique key on the client. Nothing is written
                    // under the lead. The key names the activity entry and is stored inside the
                    // dashboard entries.
                    DatabaseReference databaseReference2 = databaseReference.push();
                    final String id = databaseReference2.getKey();

                    firebaseDatabase = FirebaseDatabase.getInstance();
                    databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose).child(id);

                    // Argument 5 selects one of UtilHelper's date formats. The time of day is
                    // appended separately below.
                    String created_at = utilHelper.GetDateTime(5);

                    String field = "finance";
                    // Twelve-hour clock with an AM/PM marker, e.g. 14:05 becomes "02:05 PM". The
                    // stored stamp is then created_at + "," + that text.
                    DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                    Date datee = new Date();
                    String sdf = String.valueOf(dateFormat.format(datee));
                    Log.d("dateFormat", "" + sdf);

                    String msg = user_name + " completed finance form for " + Global.sel_name_choose;

                    Activity_pojo activity_pojo = new Activity_pojo(id, msg, field, created_at + "," + sdf);

                    databaseReference.setValue(activity_pojo);

                    firebaseDatabase = FirebaseDatabase.getInstance();
                    databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
                    // Each dashboard entry gets its own pushed key, while the pojo carries the
                    // activity id generated above.
                    databaseReference2 = databaseReference.push();
                    field = "finance";
                    String date = utilHelper.GetDateTime(5) + "";
                    msg = user_name + " completed finance form for " + Global.sel_name_choose;

                    DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, field, date, created_at + "," + sdf);

                    databaseReference2.setValue(dashboardActivity_pojo);

                    // Every Level1 Finance user of the branch gets the same dashboard entry plus
                    // an SMS. The lists reflect whatever the branch listener last delivered, so
                    // they may still be empty if it has not fired yet.
                    for(int i=0;i<finanaceid.size();i++)
                    {

                    databaseReferenceFinance=firebaseDatabase.getReference("Dashboard Activity").child(finanaceid.get(i));
                    databaseReferenceDashboard=databaseReferenceFinance.push();
                    databaseReferenceDashboard.setValue(dashboardActivity_pojo);
                    sendSMSbyNet(finanacemob.get(i),msg);


                    }

                    // The team lead gets a dashboard entry only when team_mapping resolved to a
                    // real value. Both "" and the "null" text that a missing value produces are
                    // skipped.
                    if(!Team_leadid.isEmpty() && !Team_leadid.equals("null"))
                    {
                    databaseReferenceFinance=firebaseDatabase.getReference("Dashboard Activity").child(Team_leadid);
                    databaseReferenceDashboard=databaseReferenceFinance.push();
                    databaseReferenceDashboard.setValue(dashboardActivity_pojo);
                    }

                    // Closing right after the writes means they are queued by the Firebase client
                    // but not awaited.
                    finish();


                }
            });

            ivClose_AddFinance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();
                }
            });
            // Shows which lead the screen is working on.
            tvAssociation_AddFinance.setText(Global.sel_name_choose);
            ivFinanceStructure_AddFinance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(context, Finance_Structure.class);
                    startActivity(intent);

                }
            });
            ivAssociation_AddFinance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, Choose_Lead.class);
                    // Choose_Lead is started with request code 0. onActivityResult does not check
                    // the code or the returned intent and rereads Global.sel_name_choose instead.
                    startActivityForResult(intent,0);
                }
            });

            ivAdd_AddFinance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String bank = etBank_AddFinance.getText().toString().trim() + "";
                    String model = etModel_AddFinance.getText().toString().trim() + "";
                    String on_road = etOnRod_AddFinance.getText().toString().trim() + "";
                    String loan_amount = etLoanAmt_AddFinance.getText().toString().trim() + "";
                    String number_of_months = numberofmonths_adfinance.getText().toString().trim() + "";
                    String downpayment = etDownPayment_AddFinance.getText().toString().trim() + "";
                    String emi = etEMI_AddFinance.getText().toString().trim() + "";
                    String document_charge = etDocumentCharge_AddFinance.getText().toString().trim() + "";
                    String fse_name="Add Fse";

                    // Generates a fresh key under whatever node databaseReference currently points
                    // to. The key becomes the new record's id when creating, and it always names
                    // the activity entry.
                    DatabaseReference databaseReference2 = databaseReference.push();
                    String id = databaseReference2.getKey();

                    // Create-or-update choice: with no loaded record a full Finance_pojo is stored
                    // under the new key. Otherwise the existing record under F_ID is patched with
                    // updateChildren, so its other children are left intact.
                    if(F_ID==null)
                    {

                        // "Add Fse" is the fixed salesperson value for newly created records.
                        Finance_pojo finance_pojo = new Finance_pojo(id, user_name, bank, model, on_road, loan_amount, number_of_months,downpayment, emi, document_charge, Global.sel_id_choose, Global.sel_name_choose, fse_name,
                                user_id);
                        databaseReference2.setValue(finance_pojo);
                    }
                    else
                    {
                        HashMap<String,Object> hashMap = new HashMap<>();

                        hashMap.put("bank",bank);
                        hashMap.put("document_charge",document_charge);
                        hashMap.put("downpayment",downpayment);
                        hashMap.put("emi",emi);
                        // The update keeps the salesperson name and id read from the loaded
                        // record, so only the form values change.
                        hashMap.put("fse_name",F_FSE);
                        hashMap.put("id",F_ID);
                        hashMap.put("lead_sel_id",Global.sel_id_choose);
                        hashMap.put("lead_sel_name",Global.sel_name_choose);
                        hashMap.put("loan_amount",loan_amount);
                        hashMap.put("number_of_months",number_of_months);
                        hashMap.put("model",model);
                        hashMap.put("on_road",on_road);

                        databaseReference = firebaseDatabase.getReference("finance"+branch).child(F_ID);
                        databaseReference.updateChildren(hashMap);
                    }



                    // Without a prior accept the lead is set to "waiting". After an accept in this
                    // instance, the add button repeats the "success" status instead of downgrading
                    // it.
                    if(!B_accpt)
                    {
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReference = firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("finance_status","waiting");
                        databaseReference.updateChildren(hashMap);
                        utilHelper.Message(context, "Finance Information has been Added");
                    }
                    if(B_accpt)
                    {
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReference = firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);
                        HashMap<String,Object> hashMap = new HashMap<>();
                        hashMap.put("finance_status","success");
                        databaseReference.updateChildren(hashMap);
                        utilHelper.Message(context, "Finance Completed");
                    }




                    firebaseDatabase = FirebaseDatabase.getInstance();
                    databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose).child(id);

                    String created_at = utilHelper.GetDateTime(5);

                    String field = "finance";
                    DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                    Date datee = new Date();
                    String sdf = String.valueOf(dateFormat.format(datee));
                    Log.d("dateFormat", "" + sdf);

                    // Same activity and dashboard pattern as the accept handler, but the message
                    // says "created" rather than "completed".
                    String msg = user_name + " created finance form for " + Global.sel_name_choose;

                    Activity_pojo activity_pojo = new Activity_pojo(id, msg, field, created_at + "," + sdf);

                    databaseReference.setValue(activity_pojo);

                    firebaseDatabase = FirebaseDatabase.getInstance();
                    databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
                    databaseReference2 = databaseReference.push();
                    field = "finance";
                    String date = utilHelper.GetDateTime(5) + "";
                    msg = user_name + " created finance form for " + Global.sel_name_choose;

                    DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, field, date, created_at + "," + sdf);

                    databaseReference2.setValue(dashboardActivity_pojo);

                    // Fans the "created" message out to each Level1 Finance user as a dashboard
                    // entry and an SMS, pairing ids and mobiles by index.
                    for(int i=0;i<finanaceid.size();i++)
                    {

                        databaseReferenceFinance=firebaseDatabase.getReference("Dashboard Activity").child(finanaceid.get(i));
                        databaseReferenceDashboard=databaseReferenceFinance.push();
                        databaseReferenceDashboard.setValue(dashboardActivity_pojo);
                        sendSMSbyNet(finanacemob.get(i),msg);

                    }
                    // Unlike the accept handler, the team lead is notified by SMS, not by a
                    // dashboard entry, and with whatever number the team-lead listener last
                    // stored.
                    sendSMSbyNet(TeamLead_mobNo,msg);

                    finish();

                }
            });

        } catch (Exception e) {
            // Any exception thrown while wiring the screen is reported through UtilHelper.Message.
            // Views set up before the failure keep working and later ones stay unwired.
            utilHelper.Message(context, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Runs after Choose_Lead returns and refreshes the displayed lead from the global
            // selection.
            tvAssociation_AddFinance.setText(Global.sel_name_choose);
            // Clearing F_ID first means a newly chosen lead with no finance record is created
            // fresh instead of overwriting the previous lead's record.
            F_ID = null;
            // The same listener object is moved from the old query to one matching the new lead
            // name, so onDestroy can still detach it through financeQuery.
            if(financeListener!=null) {
                financeQuery.removeEventListener(financeListener);
                financeQuery = firebaseDatabase.getReference("finance"+branch).orderByChild("lead_sel_name").equalTo(Global.sel_name_choose);
                financeQuery.addValueEventListener(financeListener);
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching every listener stops Firebase callbacks from touching this activity's views
        // after it is destroyed. Each check guards a listener that may never have been created if
        // onCreate failed early.
        if(financeListener!=null) financeQuery.removeEventListener(financeListener);
        if(branchListener!=null) branchQuery.removeEventListener(branchListener);
        // Removal uses a reference to the same path as the one the listener was added to, which
        // Firebase matches by location.
        if(userListener!=null) databaserefdashreq.child(user_id).removeEventListener(userListener);
        // The team-lead listener exists only after the user listener has fired at least once, so
        // its reference is the guard.
        if(teamLeadRef!=null) teamLeadRef.removeEventListener(teamLeadListener);
        super.onDestroy();
    }

    // Sends the message as an SMS through the HTTP SMS gateway.
    public void sendSMSbyNet(String phoneNo, String msg) {

        // Requests go through UtilHelper's request queue and run asynchronously, so this method
        // returns before the SMS is sent.
        RequestQueue requestQueue= UtilHelper.requestQueue(this);
        // Phone number and message are URL-encoded, so a message such as "A completed finance form
        // for B" has its spaces sent as %20 and cannot break the query string.
        String URL = "https://bhashsms.com/api/sendmsg.php?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&sender=YOUR_SENDER_ID&phone="+Uri.encode(phoneNo)+"&text="+Uri.encode(msg)+"&priority=ndnd&stype=normal";

        // Volley's JsonObjectRequest expects a JSON object body. A response that is not JSON is
        // delivered to the error listener as a parse error, not to onResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>()  {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String JSONObject1=""+jsonObject.toString();
                Log.d("JSONObject",""+JSONObject1);
            }
        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged. The caller is not told, and the finance data is
                // already written either way.
                String Error=""+volleyError.getMessage();
                Log.d("volleyError",""+volleyError);
                Log.d("volleyError",""+Error);
                volleyError.printStackTrace();


            }
        });
        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

}
