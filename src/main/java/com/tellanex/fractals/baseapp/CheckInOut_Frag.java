/*
 * Lists the signed-in user's appointments from the Firebase node appointment_new/<user_id>, newest
 * first, and lets the user filter them by lead name or title and check in or out of one at the
 * device's geocoded position. onCreateView builds the views and the search filter, and follows
 * Login_details to learn the team lead's mobile number. onResume attaches the appointment listener
 * (onPause detaches it), which refills UnSortList_Pojo and reapplies the filter. A row's check-in
 * or check-out tap sets CheckInOut_status, Global.sel_appointment_id and sel_pos, then goes
 * through the permission check and getAddress to sendLocationInfo. sendLocationInfo writes the
 * check record, the appointment status, a lead activity and a dashboard activity, and texts the
 * team lead through sendSMSbyNet.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Appointment_pojo;
import com.tellanex.fractals.baseapp.Pojo.CheckInOut_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.support.GPSTracker;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class CheckInOut_Frag extends Fragment{
    UtilHelper utilHelper = new UtilHelper();
    LinearLayout rvLeadHide_CheckInOut;
    EditText etLeadSearch_CheckInOut;
    RecyclerView rvLeads_CheckInOut;
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    ImageView ivClearSearch_CheckInOut;
    Context context;
    SessionManager sessionManager;
    /**
     * onCreateView sets these to "" so the equals checks on them cannot hit null.
     * CheckInOut_status holds "check_in" or "check_out" from the row buttons, and sendLocationInfo
     * reads it to choose which writes to make.
     */
    String user_id, level, role, branchId,CheckInOut_status,full_Address;
    /**
     * onRequestPermissionsResult only acts on a result that carries this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    String user_name;
    GPSTracker gps;
    private ValueEventListener mConnectedListener;
    String CusAddress,CusCity,CusState,CusCountry,CusPincode;
    Geocoder geocoder;
    List<Address> addresses;
    DatabaseReference databaserefdashreq;
    GPSTracker gpsTrack;
    /**
     * Filled by the team-lead listener in onCreateView and read when a check is sent. Until that
     * read arrives it stays "", and a missing mobileno becomes the text "null" through string
     * concatenation.
     */
    String  TeamLead_mobNo="";
    /**
     * Every appointment from the last Firebase read, in reverse child order. The search filter
     * draws from it, and sel_pos indexes into it.
     */
    ArrayList<Appointment_pojo>UnSortList_Pojo=new ArrayList<Appointment_pojo>();
    /**
     * Index in UnSortList_Pojo of the appointment last tapped for check in or out.
     * sendLocationInfo uses it to read the lead's id, name, location and schedule.
     */
    int sel_pos=0;
    /**
     * Each reference is paired with the listener in the next field, so the exact registration can
     * be removed later.
     */
    private DatabaseReference loginRef, teamLeadRef, appointmentRef;
    private ValueEventListener loginListener, teamLeadListener, appointmentListener;
    /**
     * Kept in a field so the appointment listener can rerun the filter over fresh data without the
     * user typing.
     */
    TextWatcher searchWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.check_in_out, container, false);
        try
        {
            // Resets the fields that later code compares or concatenates, so a recreated view does
            // not carry over an earlier status or address.
            CheckInOut_status= "";full_Address= "";CusCountry= "";CusPincode= "";CusState= "";CusCity= "";CusAddress= "";branchId= "";role= "";level= "";user_id= "";
            context=getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            user_name = sessionManager.getUserName();
            level = sessionManager .getLevel();
            role = sessionManager.getRole();
            branchId = sessionManager.getBranchId();
            firebaseDatabase=FirebaseDatabase.getInstance();
            Log.d("TL userid",user_id);
            // onResume builds this same reference again and attaches the listener there. This
            // assignment only gives the field a value before then.
            databaseReference = firebaseDatabase.getReference("appointment_new").child(user_id);

            // These header views belong to the host activity and are shared through Global. Each
            // screen sets its own title and decides which icons are visible.
            Global.tvTitle_MainActivity.setText("Check In/Out");
            Global.ivFilter_MainActivity.setVisibility(View.VISIBLE);
            Global.ivSearch_MainActivity.setVisibility(View.GONE);
            Global.ivNotification_MainActivity.setVisibility(View.GONE);
            Log.d("timeforamt",utilHelper.getReminingTime());
            rvLeadHide_CheckInOut=(LinearLayout)view.findViewById(R.id.rvLeadHide_CheckInOut);
            etLeadSearch_CheckInOut=(EditText)view.findViewById(R.id.etLeadSearch_CheckInOut);
            ivClearSearch_CheckInOut=(ImageView)view.findViewById(R.id.ivClearSearch_CheckInOut);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvLeads_CheckInOut=(RecyclerView)view.findViewById(R.id.rvLeads_CheckInOut);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_CheckInOut.setLayoutManager(layoutManager);

            ivClearSearch_CheckInOut.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged, which puts the unfiltered list
                    // back on the RecyclerView.
                    etLeadSearch_CheckInOut.setText("");
                }
            });
            Global.ivFilter_MainActivity.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });

            etLeadSearch_CheckInOut.addTextChangedListener(searchWatcher=new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Rebuilds the adapter on every edit. For non-empty text it keeps each appointment
                // whose lead name or title passes UtilHelper.fieldContains against the lowercased
                // query; empty text shows UnSortList_Pojo itself. For example, typing "Ra"
                // searches for "ra", and only the matching rows are shown, in their current order.
                public void afterTextChanged(Editable s) {
                    try {

                        ArrayList<Appointment_pojo> SortList_Array = new ArrayList<Appointment_pojo>();
                        if (etLeadSearch_CheckInOut.getText().length() != 0) {
                            String spnId=etLeadSearch_CheckInOut.getText().toString().toLowerCase();
                            for(int i=0;i<UnSortList_Pojo.size();i++)
                            {
                                if(UtilHelper.fieldContains(UnSortList_Pojo.get(i).getSel_lead_name(), spnId) ||
                                        UtilHelper.fieldContains(UnSortList_Pojo.get(i).getTitle(), spnId))
                                {
                                    SortList_Array.add(UnSortList_Pojo.get(i));
                                }
                            }
                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortList_Array);
                            rvLeads_CheckInOut.setAdapter(mAdapter);
                        }
                        else
                            {
                            // The adapter holds this same list object, so a later clear and refill
                            // of UnSortList_Pojo changes what this adapter shows.
                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(UnSortList_Pojo);
                            rvLeads_CheckInOut.setAdapter(mAdapter);

                        }
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            });
            databaserefdashreq=firebaseDatabase.getReference("Login_details");
            loginRef=databaserefdashreq.child(user_id);
            // Listens to the user's Login_details entry. Each change reads team_mapping as the
            // team lead's id and re-subscribes to that lead's entry to get their mobile number.
            loginRef.addValueEventListener(loginListener=new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Concatenating with "" turns a missing team_mapping into the text "null", so
                    // the lookup then goes to a child named "null" and does not fail.
                    String team_leadid=dataSnapshot.child("team_mapping").getValue()+"";
                    Log.d("team_leadid",team_leadid);
                    // Drops the listener on the previous team lead, so a change of team_mapping
                    // leaves only one team-lead listener active.
                    if(teamLeadListener!=null) teamLeadRef.removeEventListener(teamLeadListener);
                    teamLeadRef=databaserefdashreq.child(team_leadid);
                    teamLeadRef.addValueEventListener(teamLeadListener=new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            TeamLead_mobNo=dataSnapshot.child("mobileno").getValue()+"";
                            Log.d("mobilenoTeamLead",TeamLead_mobNo);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        catch (Exception e)
        {
            Toast.makeText(context, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching here pairs with the attach in onResume. Without it, every resume would add one
        // more listener, and each one would rebuild the list.
        if (appointmentRef != null && appointmentListener != null) {
            appointmentRef.removeEventListener(appointmentListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the two listeners that onCreateView registered, so they stop writing into fields
        // of a view that no longer exists.
        if (loginListener != null) loginRef.removeEventListener(loginListener);
        if (teamLeadListener != null) teamLeadRef.removeEventListener(teamLeadListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            // Reads the session again because the user id may have changed while the fragment was
            // paused. The appointment path below depends on that id.
            context=getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager .getLevel();
            role = sessionManager.getRole();
            branchId = sessionManager.getBranchId();
            firebaseDatabase=FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("appointment_new").child(user_id);

            appointmentRef = databaseReference;
            appointmentRef.addValueEventListener(appointmentListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try
                    {
                        // Each child of appointment_new/<user_id> is turned into one
                        // Appointment_pojo, kept in the order the snapshot returns the children.
                        ArrayList<Appointment_pojo>LeadList_Pojo=new ArrayList<Appointment_pojo>();
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                            Appointment_pojo appointment_pojo = postSnapshot.getValue(Appointment_pojo.class);
                            LeadList_Pojo.add(appointment_pojo);
                        }
                        UnSortList_Pojo.clear();
                        // newest first
                        for(int i=LeadList_Pojo.size();i>0;i--) {
                            UnSortList_Pojo.add(LeadList_Pojo.get(i-1));
                        }
                        // the search text is applied again to the new list
                        searchWatcher.afterTextChanged(etLeadSearch_CheckInOut.getText());
                        // Shows the empty-state layout only when the user has no appointments at
                        // all, whatever the search text filters out.
                        if(UnSortList_Pojo.size()==0)
                        {
                            rvLeadHide_CheckInOut.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            rvLeadHide_CheckInOut.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read only prints a message. The list keeps the data from the last
                    // successful read.
                    System.out.println("The read failed: "+databaseError.getMessage());
                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }
    private boolean checkPermission() {
        // Checks fine location only. sendLocationInfo relies on it to read coordinates through
        // GPSTracker.
        int result = ContextCompat.checkSelfPermission(getActivity(), ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }
    private void requestPermission() {
        try {
            // When Android says a rationale should be shown, only the toast appears and no request
            // is made. The user then has to grant the permission in settings and tap again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), ACCESS_FINE_LOCATION)) {
                Toast.makeText(context, "GPS permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
            } else {
                // The fragment's own requestPermissions sends the answer to this fragment's
                // onRequestPermissionsResult, not only to the activity's.
                requestPermissions(new String[]{ACCESS_FINE_LOCATION}, PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, because just one permission is requested. A denial
        // does nothing, so the check in or out is silently dropped.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getAddress();
        }
    }

    /**
     * Continues a check in or out once permission is granted. If no location provider is on, the
     * GPS_Enable screen opens and onActivityResult picks up the flow; otherwise the location is
     * sent at once.
     */
    private void getAddress() {
        try {
            Boolean location=LocationEnabled();
            if(location==false)
            {
                Intent intent=new Intent(context,GPS_Enable.class);
                // Request code 0 is not checked when the result comes back; onActivityResult
                // decides only on Global.Gps_Enabled.
                startActivityForResult(intent,0);
            }
            else
            {
                sendLocationInfo();
            }
        }
        catch (Exception e)
        {
            utilHelper.Message(context, e.getMessage());
        }

    }
    /**
     * Reads the current coordinates, reverse-geocodes them to one address and, when an address is
     * found, writes the check in or out to Firebase. For check-in it writes the check record, the
     * appointment status, a lead activity and a dashboard activity, then texts the team lead.
     * Check-out does the same writes, then opens the feedback screen.
     */
    private void sendLocationInfo()
    {
        try
        {
            gps = new GPSTracker(context);
            gpsTrack = new GPSTracker(context);
            geocoder = new Geocoder(context, Locale.getDefault());
            // Only gpsTrack supplies coordinates. The tracker in gps is not read anywhere in this
            // class.
            double lat = gpsTrack.getLatitude();
            double lng = gpsTrack.getLongitude();
            // Asks for at most one address for the point, so index 0 below is the only candidate.
            addresses = geocoder.getFromLocation(lat, lng, 1);
            Log.d("lat",""+gpsTrack.getLatitude());
            Log.d("lng",""+gpsTrack.getLongitude());
            if(addresses.size()!=0)
            {
                CusAddress=""+ addresses.get(0).getAddressLine(0);
                CusCity=""+  addresses.get(0).getLocality();
                CusState=""+ addresses.get(0).getAdminArea();
                CusCountry=""+ addresses.get(0).getCountryName();
                CusPincode=""+ addresses.get(0).getPostalCode();
                String created_at=utilHelper.GetDateTime(1);

                // Twelve-hour clock time with AM/PM, for example "03:45 PM". It is appended to the
                // activity timestamps below.
                DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                Date datee = new Date();
                String sdf= String.valueOf( dateFormat.format( datee));
                Log.d("dateFormat",""+sdf);
                // Joins the five geocoded parts with commas, for example "12 Main
                // St,Springfield,Kerala,India,682001". A part the geocoder lacks shows as "null"
                // because of the "" concatenation.
                full_Address=""+CusAddress+","+CusCity+","+CusState+","+CusCountry+","+CusPincode;
                firebaseDatabase=FirebaseDatabase.getInstance();
                // The check record is keyed by the selected appointment id. Both branches below
                // write here first, and then databaseReference is pointed elsewhere.
                databaseReference=firebaseDatabase.getReference("CheckInOut").child(Global.sel_appointment_id);
                if(CheckInOut_status.equals("check_in"))
                {
                    CheckInOut_pojo checkInOut_pojo=new CheckInOut_pojo(Global.sel_appointment_id,""+lat,""+lng,full_Address,"","","",created_at,"");
                    // setValue replaces the whole record. The check-out fields go in as empty
                    // strings here and are filled by updateChildren at check-out.
                    databaseReference.setValue(checkInOut_pojo);
                    utilHelper.Message(context, "Check In Successfully");
                    //STATUS CHANGED TO CHECK_IN
                    firebaseDatabase = FirebaseDatabase.getInstance();
                    // Moving the appointment to "check_in" makes the list show the check-out
                    // button for it on the next Firebase update.
                    databaseReference = firebaseDatabase.getReference("appointment_new").child(user_id).child(Global.sel_appointment_id);
                    HashMap<String, Object> hashMap2 = new HashMap<>();
                    hashMap2.put("status", "check_in");
                    databaseReference.updateChildren(hashMap2);

                    //LEAD ACTIVITY
                    String sel_lead_id=""+UnSortList_Pojo.get(sel_pos).getSel_lead_id();
                    firebaseDatabase=FirebaseDatabase.getInstance();
                    databaseReference=firebaseDatabase.getReference("activity").child(sel_lead_id);
                    // push() creates a unique child key on the device. That key is reused as the
                    // id of the dashboard entry, so both activity entries share one id.
                    DatabaseReference databaseReference2=databaseReference.push();
                    String id=databaseReference2.getKey();
                    String activity_type="appointment",created_by=""+sessionManager.getUserName(),lead_name=""+UnSortList_Pojo.get(sel_pos).getSel_lead_name(),location=""+UnSortList_Pojo.get(sel_pos).getLocation(),
                            scheduled_date=""+UnSortList_Pojo.get(sel_pos).getSel_from_date(),scheduled_time=""+UnSortList_Pojo.get(sel_pos).getFrom_time(),created=""+utilHelper.GetDateTime(1),
                            created2=""+utilHelper.GetDateTime(5), comments="";
                    // The lead's activity text uses the geocoded address where the user stood,
                    // while the dashboard text below uses the appointment's stored location.
                    comments= ""+created_by+" have checked in to Mr. "+lead_name+" in "+full_Address+" on "+scheduled_date+" - "+scheduled_time;
                    Activity_pojo activity_pojo=new Activity_pojo(id,comments,activity_type,created2+","+sdf);
                    databaseReference2.setValue(activity_pojo);

                    //dashboard ativity
                    firebaseDatabase=FirebaseDatabase.getInstance();
                    // Stored under Dashboard Activity/<user_id>/<id>, so each user has their own
                    // feed.
                    databaseReference2=firebaseDatabase.getReference("Dashboard Activity").child(user_id).child(id);
                    String activity_type2="appointment",created_by2=""+utilHelper.GetDateTime(5),activity=""+user_name+" have checked in to Mr. "+lead_name+" in "+location+" on "+scheduled_date+" - "+scheduled_time;
                    DashboardActivity_pojo dashboardActivity_pojo=new DashboardActivity_pojo(id,activity,activity_type2,created_by2,""+created2+", "+sdf);
                    databaseReference2.setValue(dashboardActivity_pojo);
                    // The SMS body is the dashboard text. The number is whatever the team-lead
                    // listener has loaded by now.
                    sendSMSbyNet(TeamLead_mobNo,activity);

                }
                else if(CheckInOut_status.equals("check_out"))
                {
                    // updateChildren changes only these three keys, so the check-in coordinates,
                    // address and time already stored under this record are kept.
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("lat_out", ""+lat);
                    hashMap.put("long_out", ""+lng);
                    hashMap.put("address_out", full_Address);
                    // This must run before databaseReference is pointed at the appointment below,
                    // because at this moment it still refers to the CheckInOut record.
                    databaseReference.updateChildren(hashMap);
                    utilHelper.Message(context, "Check Out Successfully");

                    //STATUS CHANGED TO CHECK_OUT
                    firebaseDatabase = FirebaseDatabase.getInstance();
                    databaseReference = firebaseDatabase.getReference("appointment_new").child(user_id).child(Global.sel_appointment_id);
                    HashMap<String, Object> hashMap2 = new HashMap<>();
                    hashMap2.put("status", "check_out");
                    // Records the end time from utilHelper.getReminingTime alongside the new
                    // status, which makes the list show only the status icon for this appointment.
                    hashMap2.put("to_time",utilHelper.getReminingTime());
                    databaseReference.updateChildren(hashMap2);

                    //LEAD ACTIVITY
                    String sel_lead_id=""+UnSortList_Pojo.get(sel_pos).getSel_lead_id();
                    firebaseDatabase=FirebaseDatabase.getInstance();
                    databaseReference=firebaseDatabase.getReference("activity").child(sel_lead_id);
                    DatabaseReference databaseReference2=databaseReference.push();
                    String id=databaseReference2.getKey();
                    String activity_type="appointment",created_by=""+sessionManager.getUserName(),lead_name=""+UnSortList_Pojo.get(sel_pos).getSel_lead_name(),location=""+UnSortList_Pojo.get(sel_pos).getLocation(),
                            scheduled_date=""+UnSortList_Pojo.get(sel_pos).getSel_from_date(),scheduled_time=""+UnSortList_Pojo.get(sel_pos).getFrom_time(),created=""+utilHelper.GetDateTime(1),
                            created2=""+utilHelper.GetDateTime(5), comments="";
                    comments= ""+created_by+" have checked out to Mr. "+lead_name+" in "+full_Address+" on "+scheduled_date+" - "+scheduled_time;
                    // Here the date and time are joined with ", ". The check-in entry above joins
                    // them with "," only.
                    Activity_pojo activity_pojo=new Activity_pojo(id,comments,activity_type,created2+", "+sdf);
                    databaseReference2.setValue(activity_pojo);

                    //dashboard ativity
                    firebaseDatabase=FirebaseDatabase.getInstance();
                    databaseReference2=firebaseDatabase.getReference("Dashboard Activity").child(user_id).child(id);
                    String activity_type2="appointment",created_by2=""+utilHelper.GetDateTime(5),activity=""+user_name+" have checked out to Mr. "+lead_name+" in "+location+" on "+scheduled_date+" - "+scheduled_time;
                    DashboardActivity_pojo dashboardActivity_pojo=new DashboardActivity_pojo(id,activity,activity_type2,created_by2,""+created2+" "+sdf);
                    databaseReference2.setValue(dashboardActivity_pojo);
                    sendSMSbyNet(TeamLead_mobNo,activity);
                    // The Feedback activity reads the selected lead id, lead name and appointment
                    // title from these Global fields, so they are set before it starts.
                    Global.sel_id_choose=""+UnSortList_Pojo.get(sel_pos).getSel_lead_id();
                    Global. sel_name_choose=""+UnSortList_Pojo.get(sel_pos).getSel_lead_name();
                    Global. sel_appointment_title=""+ UnSortList_Pojo.get(sel_pos).getTitle();
                    startActivity(new Intent(context, Feedback.class));
                }
            }
            else
            {
                // No address came back, so nothing is written and the user is asked to try again.
                if(CheckInOut_status.equals("check_in"))
                {
                    utilHelper.Message(context, "Unble to get Location, Click CheckIn Again OR check GPS ");
                }
                else  if(CheckInOut_status.equals("check_out"))
                {
                    utilHelper.Message(context, "Unble to get Location, Click CheckOut Again check GPS ");
                }
            }
        }
        catch (Exception e)
        {
            utilHelper.Message(context, e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Runs after the GPS_Enable screen closes, whatever the request or result code. It
            // goes on only when that screen has set Global.Gps_Enabled to 1.
            if (Global.Gps_Enabled == 1) {
                sendLocationInfo();
            }
        }
        catch (Exception e)
        {
            utilHelper.Message(context, e.getMessage());
        }

    }

    /**
     * Returns true when either the GPS or the network provider is on. If reading a provider
     * throws, that provider counts as off. If the LocationManager cannot be obtained, the result
     * is false.
     */
    public boolean LocationEnabled()
    {
        boolean network_enabled=false;
        LocationManager locationManager=null;
        boolean gps_enabled=false;
        if(locationManager==null)
        {
            try {
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            }
            catch (Exception e)
            {
                utilHelper.Message(context, e.getMessage());
                return gps_enabled|| network_enabled;
            }
        }
        try{
            gps_enabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch(Exception ex)
        {}
        try{
            network_enabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch(Exception ex)
        {}

        return gps_enabled|| network_enabled;
    }
    /**
     * Binds a list of Appointment_pojo to checkinout_li rows and wires each row's open, check-in
     * and check-out taps. It keeps the list passed in, not a copy.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        /**
         * Adapter-level scratch values that each bind overwrites. They hold only the row being
         * bound at that moment.
         */
        String name,from_time,to_time,title,alert,location,status;
        ArrayList<Appointment_pojo>arrayList;

        public RecyclerAdapter2(ArrayList<Appointment_pojo> ProductList) {

            arrayList= ProductList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try
            {
                // Prefixing "" turns a null property into the text "null" instead of failing when
                // the text is set.
                name=""+arrayList.get(position).getSel_lead_name();
                from_time=""+arrayList.get(position).getFrom_time();
                to_time=""+arrayList.get(position).getTo_time();
                title=""+arrayList.get(position).getTitle();
                alert=""+arrayList.get(position).getAlert();
                location=""+arrayList.get(position).getLocation();
                status=""+arrayList.get(position).getStatus();
                holder.tvName_CheckInOut_LI.setText(name);
                holder.tvFromTime_CheckInOut_LI.setText(from_time);
                holder.tvToTime_CheckInOut_LI.setText(to_time);
                holder.tvTitle_CheckInOut_LI.setText(title);
                holder.tvAlert_CheckInOut_LI.setText(alert);
                holder.tvLocation_CheckInOut_LI.setText(location);
                // The status picks the row's single action: empty shows check-in, "check_in" shows
                // check-out, and "check_out" hides both buttons and shows the status icon.
                if(status.equals(""))
                {
                    holder.tvCheckIn_CheckInOut_LI.setVisibility(View.VISIBLE);
                    holder.tvCheckOut_CheckInOut_LI.setVisibility(View.GONE);
                    holder.ivStatus_CheckInOut_LI.setVisibility(View.GONE);
                }
                else if(status.equals("check_in"))
                {
                    holder.tvCheckIn_CheckInOut_LI.setVisibility(View.GONE);
                    holder.tvCheckOut_CheckInOut_LI.setVisibility(View.VISIBLE);
                    holder.ivStatus_CheckInOut_LI.setVisibility(View.GONE);
                }
                else if(status.equals("check_out"))
                {
                    holder.tvCheckIn_CheckInOut_LI.setVisibility(View.GONE);
                    holder.tvCheckOut_CheckInOut_LI.setVisibility(View.GONE);
                    holder.ivStatus_CheckInOut_LI.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e)
            {
                // e.getMessage() can be null, and calling toString on it would throw inside this
                // catch.
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkinout_li, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        /**
         * Finds the row's views and sets the click listeners once per holder. The listeners read
         * getAdapterPosition at click time, so they follow whichever appointment the recycled row
         * is currently showing.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvFromTime_CheckInOut_LI, tvTitle_CheckInOut_LI,tvAlert_CheckInOut_LI,
                    tvLocation_CheckInOut_LI,tvToTime_CheckInOut_LI,tvName_CheckInOut_LI,tvCheckIn_CheckInOut_LI,tvCheckOut_CheckInOut_LI;
            private RelativeLayout rlShow_CheckInOut_LI,rlCheckInOut_CheckInOut_LI;
            private ImageView ivStatus_CheckInOut_LI;
            public ViewHolder(View itemView) {
                super(itemView);
                try
                {
                    tvFromTime_CheckInOut_LI=(TextView)itemView.findViewById(R.id.tvFromTime_CheckInOut_LI);
                    tvTitle_CheckInOut_LI=(TextView)itemView.findViewById(R.id.tvTitle_CheckInOut_LI);
                    tvAlert_CheckInOut_LI=(TextView)itemView.findViewById(R.id.tvAlert_CheckInOut_LI);
                    tvLocation_CheckInOut_LI=(TextView)itemView.findViewById(R.id.tvLocation_CheckInOut_LI);
                    tvToTime_CheckInOut_LI=(TextView)itemView.findViewById(R.id.tvToTime_CheckInOut_LI);
                    tvName_CheckInOut_LI=(TextView)itemView.findViewById(R.id.tvName_CheckInOut_LI);
                    tvCheckIn_CheckInOut_LI=(TextView)itemView.findViewById(R.id.tvCheckIn_CheckInOut_LI);
                    tvCheckOut_CheckInOut_LI=(TextView)itemView.findViewById(R.id.tvCheckOut_CheckInOut_LI);
                    rlShow_CheckInOut_LI=(RelativeLayout)itemView.findViewById(R.id.rlShow_CheckInOut_LI);
                    rlCheckInOut_CheckInOut_LI=(RelativeLayout)itemView.findViewById(R.id.rlCheckInOut_CheckInOut_LI);
                    ivStatus_CheckInOut_LI=(ImageView)itemView.findViewById(R.id.ivStatus_CheckInOut_LI);

                    rlShow_CheckInOut_LI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Before CheckInOutInfo starts, Global holds exactly one appointment,
                            // the tapped one, and its id is kept as the selected id.
                            Global.Sel_AppointmentInfo_pojo.clear();
                            Global.sel_appointment_id=""+arrayList.get(getAdapterPosition()).getId();
                            Global. Sel_AppointmentInfo_pojo.add(arrayList.get(getAdapterPosition()));
                            startActivity(new Intent(context,CheckInOutInfo.class));

                        }
                    });
                    tvCheckIn_CheckInOut_LI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try
                            {
                                // The status must be set before getAddress runs, because
                                // sendLocationInfo reads it to choose the check-in writes.
                                CheckInOut_status="check_in";
                                Global.sel_appointment_id=""+arrayList.get(getAdapterPosition()).getId();
                                // Maps the row in the possibly filtered list back to its index in
                                // the full list. For example, if the filter shows only C and the
                                // full list is C, B, A, the row at position 0 gives sel_pos 0, and
                                // the same row would give 2 in a full list of A, B, C.
                                sel_pos=UnSortList_Pojo.indexOf(arrayList.get(getAdapterPosition()));
                                if (!checkPermission()) {
                                    // Without permission the flow pauses here and resumes in
                                    // onRequestPermissionsResult, which calls getAddress once
                                    // access is granted.
                                    requestPermission();
                                } else {
                                    getAddress();
                                }
                            }
                            catch (Exception e) {
                                utilHelper.Message(context, e.getMessage());
                            }
                        }
                    });

                    tvCheckOut_CheckInOut_LI.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try
                            {
                                // Same flow as check-in. The status differs, so sendLocationInfo
                                // only adds the exit coordinates and address to the existing check
                                // record.
                                CheckInOut_status="check_out";
                                Global.sel_appointment_id=""+arrayList.get(getAdapterPosition()).getId();
                                sel_pos=UnSortList_Pojo.indexOf(arrayList.get(getAdapterPosition()));
                                if (!checkPermission()) {
                                    requestPermission();
                                } else {
                                    getAddress();
                                }
                            } catch (Exception e) {
                                utilHelper.Message(context, e.getMessage());
                            }
                        }
                    });
                }
                catch (Exception e) {
                    utilHelper.Message(context, e.getMessage());
                }
            }
        }
    }
    /**
     * Sends msg to phoneNo as an SMS through an HTTP GET to the SMS gateway, queued on Volley. The
     * reply or error is only logged, so callers are never told whether the text was sent.
     */
    public void sendSMSbyNet(String phoneNo, String msg) {
        RequestQueue requestQueue = UtilHelper.requestQueue(context);
        String text;
        try {
            // URLEncoder writes spaces as "+", and these are swapped for "%20": "checked in"
            // becomes "checked%20in". A real "+" in msg is already encoded as "%2B", so the swap
            // does not touch it.
            text=URLEncoder.encode(msg,"UTF-8").replace("+","%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback is not reached
            // in practice.
            text=msg.replace(" ","%20");
        }
        // Uri.encode escapes characters such as a leading "+" in the number so they stay part of
        // the phone parameter.
        String phone=Uri.encode(phoneNo);
        String URL="https://bhashsms.com/api/sendmsg.php?user=SMS_USER&pass=SMS_PASSWORD&sender=SENDER_ID&phone="+phone+"&text="+text+"&priority=ndnd&stype=normal";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String JSONObject1 = "" + jsonObject.toString();
                        Log.d("JSONObject", "" + JSONObject1);

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String Error = "" + volleyError.getMessage();
                        Log.d("volleyError", "" + volleyError);
                        Log.d("volleyError", "" + Error);
                        volleyError.printStackTrace();
                    }
                }
        );
        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

}
