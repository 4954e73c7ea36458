/*
 * Watches phone calls and, after an outgoing call to the number in Global.sel_mobile_no ends,
 * writes a call record, an activity entry and a dashboard entry to the database, then opens
 * Call_Trace. A NEW_OUTGOING_CALL broadcast stores the dialled number; other broadcasts register a
 * static PhonecallStartEndDetector with TelephonyManager. The detector turns call-state changes
 * into started, ended and missed callbacks. When an outgoing call starts, a lookup by mobile
 * number fills Fname; when it ends, setvalues writes the data. State passes between these steps
 * through the fields savedNumber, Fname and isinside.
 */
package com.tellanex.fractals.baseapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Call_Trace_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo_list;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.InternetDetector;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OutgoingCallReceiver extends BroadcastReceiver {
    /**
     * Static, so one detector lasts across broadcasts. As an inner class it is bound to the
     * receiver instance that created it, and all its callbacks read and write that instance's
     * fields.
     */
    static PhonecallStartEndDetector listener;
    String outgoingSavedNumber;
    UtilHelper utilHelper = new UtilHelper();
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference, databaseReference2;
    /**
     * Records from the latest lead lookup, replaced on each answer.
     */
    ArrayList<Lead_pojo_list> UnSortLeadList_Pojo = new ArrayList<>();
    public ArrayList<String> Prospectname = new ArrayList<String>();
    public ArrayList<String> Mobilenumber = new ArrayList<String>();
    /**
     * activity_open is set back to 0 after Call_Trace is launched.
     */
    int activity_open = 0, match_pos = 0;
    /**
     * Fname comes from the lead lookup and is cleared when an outgoing call starts and after
     * Call_Trace is launched; savedNumber holds the dialled or ringing number.
     */
    String Fname = "", savedNumber = "";
    protected Context savedContext;
    InternetDetector internetDetector;
    /**
     * isinside becomes true once an outgoing call starts while online; no shown code sets it back
     * to false.
     */
    Boolean isavilable,isinside=false;
    SessionManager sessionManager;
    String LeadName,LeadMob,LeadIds;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            savedContext = context;
            // Runs only on the first broadcast in the process. Connectivity is sampled here and
            // again when an outgoing call starts.
            if (listener == null) {
                listener = new PhonecallStartEndDetector();
                internetDetector = new InternetDetector(context);
                isavilable = internetDetector.checkMobileInternetConn();
                firebaseDatabase = FirebaseDatabase.getInstance();
                databaseReference = firebaseDatabase.getReference("lead1");
                // This query's listener only logs what it receives.
                Query query = databaseReference.orderByChild("mobile_number").equalTo(""+Global.sel_mobile_no);
                query.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("snapqueryy",""+dataSnapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
            // The dialled number reaches savedNumber on the instance that created the detector,
            // which is the instance whose fields the call callbacks later use.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                //Outgoing call
                listener.setOutgoingNumber(intent.getExtras().getString("android.intent.extra.PHONE_NUMBER"));
            } else {
                //Phone state change
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Registers the detector for call-state changes each time such a broadcast
                // arrives.
                telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }

        } catch (Exception e) {
            // Any failure, including a missing action or missing extras, is only logged.
            Log.d("Exceptionerrorr",""+e);
        }
    }
    public class PhonecallStartEndDetector extends PhoneStateListener {
        /**
         * Starting at idle makes the first RINGING or OFFHOOK count as a change.
         */
        int lastState = TelephonyManager.CALL_STATE_IDLE;
        Date callStartTime;
        boolean isIncoming;

        public void setOutgoingNumber(String no) {
            //Outgoing call number
            savedNumber = no;
        }
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            try {
                // Repeated reports of the same state are ignored; lastState is updated only after
                // the switch.
                if (lastState == state) {
                    //No change, debounce extras
                    return;
                }
                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        isIncoming = true;
                        callStartTime = new Date();
                        savedNumber = incomingNumber;
                        onIncomingCallStarted(incomingNumber, callStartTime);
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        //Transition of ringing->offhook are pickups of incoming calls.  Nothing done on them
                        if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                            isIncoming = false;
                            callStartTime = new Date();
                            onOutgoingCallStarted(savedNumber, callStartTime);
                        }
                        break;
                    // For example, IDLE→OFFHOOK→IDLE gives an outgoing start then an outgoing end,
                    // and IDLE→RINGING→IDLE gives a missed call.
                    case TelephonyManager.CALL_STATE_IDLE:
                        //Went to idle-  this is the end of a call.  What type depends on previous state(s)
                        if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                            //Ring but no pickup-  a miss
                            onMissedCall(savedNumber, callStartTime);
                        } else if (isIncoming) {
                            onIncomingCallEnded(savedNumber, callStartTime, new Date());
                        } else {
                            isIncoming = false;
                            onOutgoingCallEnded(savedNumber, callStartTime, new Date());
                        }
                        break;
                }
                // If a callback throws, the exception is swallowed and lastState keeps its old
                // value.
                lastState = state;
            }
            catch (Exception e){

            }
        }
    }
    void onIncomingCallStarted(String number, Date start) {

    }
    /**
     * Checks the connection again. If online, it marks isinside and asynchronously looks up the
     * lead whose mobile_number equals Global.sel_mobile_no. If that answer comes after the call
     * ends, Fname is still empty, and setvalues writes only the call record.
     */
    void onOutgoingCallStarted(String number, Date start) {
        Log.d("sel_name_choose",Global.sel_name_choose);
            isavilable = internetDetector.checkMobileInternetConn();
            if(isavilable) {
                isinside=true;
                Log.d("isavilable",""+isavilable);
                Log.d("Globalsel_mobile_no",""+Global.sel_mobile_no);
                Log.d("Globalsel_mobile_number",""+number);

                // Reset so that a name from the previous call cannot be reused.
                Fname="";
                databaseReference = firebaseDatabase.getReference("lead1");
                Query query = databaseReference.orderByChild("mobile_number").equalTo(""+Global.sel_mobile_no);
                // The listener is removed after its first answer, and UnSortLeadList_Pojo holds
                // only that answer's records.
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("valueofsnap",""+dataSnapshot);
                        UnSortLeadList_Pojo.clear();
                        // With several matches, Fname ends up as the last child's prospect_name.
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                                Lead_pojo_list lead_pojo = data.getValue(Lead_pojo_list.class);
                                UnSortLeadList_Pojo.add(lead_pojo);
                                String leadId =  ""+data.child("id").getValue();
                                Fname = ""+data.child("prospect_name").getValue();
                                  Log.d("suspect_name",""+Fname);
                        }
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

            }
            else
            {

                // Offline: nothing is looked up, and isinside keeps its earlier value.
                Log.d("no internet connection","no internet connection");

        }
        }

    void onIncomingCallEnded(String number, Date start, Date end) {

    }

    void onOutgoingCallEnded(String number, Date start, Date end) {
        Log.d("Globalsel_mobilenumber2",""+number);

        Log.d("onOutgoingCallEnded","onOutgoingCallEnded");
        if(isinside){
            Log.d("isinside","isinside");
            String Dialled_no = Global.sel_mobile_no;
            // A value longer than 10 characters loses its first three; a 13-character value, such
            // as "+91" followed by ten digits, leaves those ten digits.
            if(Dialled_no.length() > 10){
                Dialled_no = Dialled_no.substring(3,Dialled_no.length());
            }
            // Records Global.sel_mobile_no without its country code, not the number argument.
            setvalues(start,end,Dialled_no);
            // Cleared after the write so that the next call's suffix check starts from its own
            // number.
            savedNumber = "";
        }
        else {
            Log.d("during","during call time we cant");
        }
    }
    void onMissedCall(String number, Date start) {

    }

    /**
     * Pushes a call record under call/<Global.sel_id_choose>. Its generated key becomes the id of
     * the activity entry and of the intent extras. The activity entry, dashboard entry and screen
     * follow only when a name was found.
     */
    void setvalues(Date start, Date end, String number){

        Log.d("setvaluesinside","setvaluesinside"+Fname);
        sessionManager = new SessionManager(savedContext);
        final String user_id = ""+sessionManager.getUserID();
        final String user_name = ""+sessionManager.getUserName();

        databaseReference2 = firebaseDatabase.getReference("call").child(Global.sel_id_choose);
        // push() creates a new unique key, so each call gets its own record.
        DatabaseReference databaseReferencenew = databaseReference2.push();
        String id = databaseReferencenew.getKey();
        String firstname = LeadName;
        String lastname = "";
        String mobile_no = LeadMob;
        // The start and end times are stored in Date.toString() form.
        String from_date = ""+start;
        final String to_date = ""+end;
        String call_date = from_date;

        Log.d("Fname",""+Fname);
        Call_Trace_pojo call_trace_pojo = new Call_Trace_pojo(id,Fname,lastname,""+number,"","",from_date,to_date,call_date);
        // A dialled string with a prefix still matches: ten digits preceded by "0" end with those
        // ten digits.
        if(savedNumber.endsWith(number)) {
            databaseReferencenew.setValue(call_trace_pojo);
        }
        final String created_at = utilHelper.GetDateTime(4);
        firebaseDatabase = FirebaseDatabase.getInstance();
        final String LeadID = id;

        Log.d("savedContext",Fname);
        Log.d("sel_name_choose",Global.sel_name_choose);
        Log.d("sel_name_choose",Global.sel_name_choose);
        Log.d("sel_mobile_no",Global.sel_mobile_no);
        Log.d("number",number);

        // The rest runs only if the dialled string ends with the selected number without its
        // country code and the lookup found a name.
        if(savedNumber.endsWith(number)) {
            if(!Fname.equals("")) {
                 // setValue on activity/<sel_id_choose>/<push key> replaces anything already at
                 // that path.
                 databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose).child(LeadID);
                final String field = "call";
                String createdtime = utilHelper.GetDateTime(5);
                String leadname = user_name + " called Mr. " + Fname + " " + lastname + " " + "(" + number + ")";
                // A 12-hour time with an AM/PM marker, appended after a comma to GetDateTime(5).
                DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                Date date = new Date();
                String dateFormat = String.valueOf(timeFormat.format(date));
                Log.d("dateFormat",""+dateFormat);
                Activity_pojo activity_pojo = new Activity_pojo(LeadID, leadname,field, createdtime+","+dateFormat);
                databaseReference.setValue(activity_pojo);

                firebaseDatabase = FirebaseDatabase.getInstance();
                databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
                databaseReference2 = databaseReference.push();
                final String type = "call";
                final String sub_type = "" + utilHelper.GetDateTime(5);
                final String created_at_str = utilHelper.GetDateTime(5);
                // The dashboard text uses Global.sel_name_choose, while the activity text uses the
                // looked-up Fname.
                String leadnames = user_name + " called Mr. " + Global.sel_name_choose+ " " + lastname + " " + "(" + number + ")";
                DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(LeadID, leadnames, type, sub_type, created_at_str+","+dateFormat);
                databaseReference2.setValue(dashboardActivity_pojo);

                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's
                // non-Activity context.
                Intent in = new Intent(savedContext, Call_Trace.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("parent_id", Global.sel_id_choose);
                in.putExtra("id", LeadID);
                in.putExtra("firstname", Fname);
                // Cleared after it goes into the intent, so the next call starts with no name.
                Fname="";
                in.putExtra("lastname", lastname);
                in.putExtra("mobile_no", number);
                in.putExtra("from_date", created_at_str+","+dateFormat);
                in.putExtra("to_date", to_date);
                Log.d("savedContextnumber",number);
                Log.d("sel_mobile_no",Global.sel_mobile_no);
                savedContext.startActivity(in);
                activity_open = 0;
            }

        }

    }

    /**
     * Opens Call_Trace with no extras.
     */
    void gonext(){
        Intent in = new Intent(savedContext, Call_Trace.class);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        savedContext.startActivity(in);
    }
}
