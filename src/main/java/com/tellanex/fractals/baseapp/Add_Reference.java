/*
 * Confirms a booking or a cancellation for the lead whose id is in Global.sel_id_choose, once the
 * user has typed a reference. onCreate reads the user's id, level and role from SessionManager and
 * takes the team lead's phone number and id from the launching Intent. It also starts a one-time
 * read of the lead's dse_code from lead1 into Fse_id. Pressing add decides the outcome by level:
 * Level1 cancels and every other level books. The add handler then updates the lead, appends an
 * activity entry, writes dashboard entries, texts the team lead through sendSMSbyNet, and closes
 * both this screen and Global.Lead_Info.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class Add_Reference extends BaseActivity{


    Context context;

    FirebaseDatabase firebaseDatabase;
    /**
     * These references are reassigned several times inside the add handler, so each one points at
     * whichever node was set last.
     */
    DatabaseReference databaseReference,databsereflead,databaseReference2;
    ImageView ivAdd_AddReference, ivClose_AddReference;

    EditText etReference_AddReference;

    SessionManager sessionManager;
    String user_id,levels,role;
    UtilHelper utilHelper=new UtilHelper();
    /**
     * Filled from the Intent extras and the lead1 snapshot. The empty-string starting value of
     * Fse_id is what the Level1 guard in the add handler tests for.
     */
    String TeamLead_mobNo="",TeamLead_ID="",Fse_id="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_reference);
        try{


            role="";
            levels="";
            user_id="";
            context=this;
            sessionManager=new SessionManager(context);

            // The "" + prefix makes each value a non-null String, so the equals calls on levels
            // below cannot throw; a null session value becomes the text "null".
            user_id=""+sessionManager.getUserID();
            levels=""+sessionManager.getLevel();
            role=""+sessionManager.getRole();

            firebaseDatabase=FirebaseDatabase.getInstance();
            databaseReference=firebaseDatabase.getReference("activity").child(Global.sel_id_choose);

            databsereflead=firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);

            ivAdd_AddReference=(ImageView)findViewById(R.id.ivAdd_AddReference);
            ivClose_AddReference=(ImageView)findViewById(R.id.ivClose_AddReference);
            etReference_AddReference=(EditText)findViewById(R.id.etReference_AddReference);

            TeamLead_mobNo=""+getIntent().getStringExtra("Team_lead");
            TeamLead_ID=""+getIntent().getStringExtra("Team_leadId");
            // A single read, not a live listener: Fse_id is set once, some time after onCreate
            // returns, and stays empty until then.
            databsereflead.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    Fse_id=""+dataSnapshot.child("dse_code").getValue();
                    Log.d("Fse_idisdsds",Fse_id);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            ivAdd_AddReference.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming first makes a reference made only of spaces count as empty, so the
                    // prompt is shown.
                    String reference=""+etReference_AddReference.getText().toString().trim();
                    if(reference.length()==0 || reference.equals("")){
                        utilHelper.Message(context,"Kindly add your reference");
                    }else if (levels.equals("Level1") && Fse_id.length()==0) {
                        utilHelper.Message(context,"Lead details are still loading, please try again");
                    }else {
                        String bc_status = "";
                        // The same level test picks the toast, the SMS text and the second
                        // dashboard target further down, so Level1 always means cancel and every
                        // other level means book.
                        if (levels.equals("Level1")) {
                            bc_status = "cancelled";

                        } else {
                            bc_status = "booked";

                        }

                        firebaseDatabase=FirebaseDatabase.getInstance();
                        databaseReference2=firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);
                        HashMap<String,Object> hashMap=new HashMap<>();
                        hashMap.put("bc_status",bc_status);
                        hashMap.put("reference",reference);
                        // updateChildren changes only these two children of the lead and leaves
                        // its other fields as they are; the write is not awaited.
                        databaseReference2.updateChildren(hashMap);


                        firebaseDatabase=FirebaseDatabase.getInstance();
                        databaseReference=firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
                        // push() creates a new child with a generated key without a round trip;
                        // that key becomes id and is reused in both dashboard entries, so all
                        // three records share one id.
                        databaseReference2=databaseReference.push();

                        String id=""+databaseReference2.getKey();
                        // Activity entries use GetDateTime format 1, while the dashboard entries
                        // below use format 5 with a clock time appended.
                        String created_at = utilHelper.GetDateTime(1);
                        String user_name=""+sessionManager.getUserName();
                        String msg="";
                        String field="";

                        if(levels.equals("Level1")){
                            utilHelper.Message(context,"You have cancelled Mr. "+Global.sel_name_choose);
                            field="bc status";
                            msg=user_name+" have cancelled Mr. "+Global.sel_name_choose;
                            sendSMSbyNet(TeamLead_mobNo,msg);
                        }else {
                            utilHelper.Message(context,"You have booked Mr. "+Global.sel_name_choose);
                            field="bc status";
                            msg=user_name+" have booked Mr. "+Global.sel_name_choose;
                            sendSMSbyNet(TeamLead_mobNo,msg);

                        }
                        Activity_pojo activity_pojo=new Activity_pojo(id,msg,field,created_at);
                        databaseReference2.setValue(activity_pojo);


                        firebaseDatabase=FirebaseDatabase.getInstance();
                        databaseReference=firebaseDatabase.getReference("Dashboard Activity").child(user_id);
                        databaseReference2=databaseReference.push();

                        field="book_or_cancel";
                        String date=""+utilHelper.GetDateTime(5);
                        created_at = utilHelper.GetDateTime(5);
                        // Gives a 12-hour time with a marker, e.g. 14:05 becomes "02:05 PM", which
                        // is joined to created_at after a comma.
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                        Date datee = new Date();
                        String  sdf =String.valueOf(dateFormat.format(datee));

                        Log.d("dateFormat",""+sdf);



                        if(levels.equals("Level1")){
                            msg=user_name+" have cancelled Mr. "+Global.sel_name_choose;
                        }else {
                            msg=user_name+" have booked Mr. "+Global.sel_name_choose;
                        }

                        DashboardActivity_pojo dashboardActivity_pojo=new DashboardActivity_pojo
                                (id,msg,field,date,created_at+","+sdf);
                        databaseReference2.setValue(dashboardActivity_pojo);

                        // Second dashboard copy of the same entry: a cancel by Level1 goes to the
                        // FSE from the lead's dse_code, and a booking goes to the team lead id
                        // from the Intent.
                        if(levels.equals("Level1")){
                            databaseReference=firebaseDatabase.getReference("Dashboard Activity").child(Fse_id);
                            databaseReference2=databaseReference.push();

                            DashboardActivity_pojo dashboardActivity_pojo2=new DashboardActivity_pojo
                                    (id,msg,field,date,created_at+","+sdf);
                            databaseReference2.setValue(dashboardActivity_pojo2);
                        }else {
                            databaseReference=firebaseDatabase.getReference("Dashboard Activity").child(TeamLead_ID);
                            databaseReference2=databaseReference.push();
                            DashboardActivity_pojo dashboardActivity_pojo2=new DashboardActivity_pojo
                                    (id,msg,field,date,created_at+","+sdf);
                            databaseReference2.setValue(dashboardActivity_pojo2);

                        }




                        // Clearing the shared selection and finishing Global.Lead_Info as well
                        // takes the user past the lead's detail screen. Global.Lead_Info must be
                        // set by this point, because finish() is called on it directly.
                        Global.sel_id_choose = "";
                        Global.sel_name_choose = "";
                        Global.Lead_Info.finish();
                        finish();
                    }


                }
            });
            // Closing writes nothing; it only tells the user that the lead was left unchanged,
            // with wording chosen by level.
            ivClose_AddReference.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (levels.equals("Level1")){
                        utilHelper.Message(context,"You had not cancelled the lead");
                        finish();
                    }else {
                        utilHelper.Message(context,"You had not booked the lead");
                        finish();
                    }
                }
            });
        }catch (Exception e){
            utilHelper.Message(context,e.getMessage());
        }
    }
    /**
     * Queues an HTTP GET to an SMS gateway on UtilHelper's Volley queue and returns at once.
     * phoneNo and msg are URL-encoded with Uri.encode, so spaces and symbols in the name survive,
     * and the response or error is only logged.
     */
    public void sendSMSbyNet(String phoneNo,String msg){
        RequestQueue requestQueue = UtilHelper.requestQueue(this);
        String URL ="https://bhashsms.com/api/sendmsg.php?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&sender=YOUR_SENDER_ID&phone="+Uri.encode(phoneNo)+""+"&text="+Uri.encode(msg)+"&priority=ndnd&stype=normal";


        // JsonObjectRequest parses the reply as a JSON object; a reply that is not JSON is
        // delivered to the error listener as a parse error.
        JsonObjectRequest  jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject jsonObject)
                    {
                        String JSONObject=""+jsonObject.toString();
                        Log.d("JSONObject",""+JSONObject);
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError volleyError)
                    {
                        String Error=""+volleyError.getMessage();
                        Log.d("volleyError",""+volleyError);
                        Log.d("volleyError",""+Error);
                        volleyError.printStackTrace();
                    }
                }
        );
        // Each attempt gets a 10-second timeout, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
