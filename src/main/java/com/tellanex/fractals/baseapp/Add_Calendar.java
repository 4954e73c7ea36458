/*
 * Builds an appointment form for the lead whose id and display name are read from
 * Global.sel_id_choose and Global.sel_name_choose. On save it writes a Calendar_pojo under
 * appointment_lead/<user id>/<lead id> in Firebase, then an activity entry and a dashboard entry.
 * Each date row opens a date picker and then a time picker, and Date_Time_Status tells the shared
 * callbacks which row to fill. Attendees and deals are picked in Choose_Attendee and
 * Choose_Deal_Appoint; on return, onActivityResult rebuilds the local lists from the shared flag
 * arrays in Global, and each list's delete button clears the matching flag. The place picker and
 * both choosers share onActivityResult, and location_sel_status tells their results apart.
 */
package com.tellanex.fractals.baseapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Calendar_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own listener for the date picker, the time picker and place selection, so one
 * onDateSet and one onTimeSet serve both the From row and the To row.
 */
public class Add_Calendar extends BaseActivity  implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,PlaceSelectionListener {
    TextView etTitle_AddCalendarDetails;
    TextView tvFromDate_AddCalendarDetails;
    TextView tvToDate_AddCalendarDetails;
    TextView tvFromTime_AddCalendarDetails;
    TextView tvToTime_AddCalendarDetails;
    TextView tvAlert_AddCalendarDetails;
    RelativeLayout llToAppointement_AddCalendarDetails;
    RelativeLayout llFromAppointement_AddCalendarDetails;
    LinearLayout llAddAttendee_AddCalendarDetails;
    RecyclerView rvAttendeeList_AddCalendarDetails;
    LinearLayout llAddDeal_AddCalendarDetails;
    RecyclerView rvDealList_AddCalendarDetails;
    EditText etDescription_AddCalendarDetails;
    TextView tvLocation_AddCalendarDetails;
    ImageView ivAdd_AddCalendarDetails;
    ImageView ivAlert_AddCalendarDetails;
    ImageView ivClose_AddCalendarDetails;

    /**
     * Full-screen spinner dialog that lists the alert choices. It is built once in onCreate and
     * shown again on each tap of the alert icon.
     */
    Dialog d;
    UtilHelper utilHelper=new UtilHelper();
    Context context;
    FirebaseDatabase firebaseDatabase;
    /**
     * Points at this user's appointments for the chosen lead at first. The save handler later
     * repoints it to the lead's activity node.
     */
    DatabaseReference databaseReference;
    DatabaseReference databaseReference_lead;
    /**
     * Kept so onDestroy can detach the listener from lead1. Otherwise it would go on rewriting
     * Global.Attendee_Pojo after the screen closes.
     */
    ValueEventListener leadListener;
    SessionManager sessionManager;
    Database db_Helper;

    TextView LeadName;
    int Success,Error;

    /**
     * Ticked attendees and deals as onActivityResult rebuilds them. These exact list objects are
     * handed to the adapters, so clearing them also empties what an existing adapter shows.
     */
    ArrayList<Lead_pojo> Add_Attendee_Array=new ArrayList<>();
    ArrayList<HashMap<String,String>> Add_DealList_Array=new ArrayList<>();
    ProgressDialog progress;
    String title,from_date,to_date,alert,location,description;
    String from_time,to_time;
    String attendees, deal, sendinvitation;
    String user_id,user_name,error_msg;
    String msg;
    /**
     * Holds "FromDate" or "ToDate" from the last row tapped. onDateSet and onTimeSet read it to
     * choose which TextViews to write.
     */
    String Date_Time_Status;
    /**
     * Machine-readable start date set only by the From date picker. It stays "" if the user saves
     * without opening that picker.
     */
    String sel_from_date;

    private static final int REQUEST_SELECT_PLACE = 1000;
    /**
     * Passed only as a bias to the autocomplete intent, so it favours results inside the box and
     * does not restrict what the user can pick.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    /**
     * Set to 1 only while the place picker is open. onActivityResult uses it, not the request
     * code, to tell a place result from a chooser result.
     */
    int location_sel_status;

    /**
     * Eight alert labels. The saved record stores both the chosen label and its index, so
     * reordering this array changes what indexes already stored mean.
     */
    String[] Alert = {"No Alert","At Time of Event","5 Minutes","15 Minutes","30 Minutes","1 hour","1 Day","1 Week"};
    int alert_sel_pos;
    Cursor cr = null;
    String Qry = "";
    int ret = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_calendar_activity);
        // All setup runs in one try. If any step throws, a message is shown and none of the click
        // listeners after that step are attached.
        try {
            user_id="";
            sel_from_date="";
            description="";
            deal="";
            sendinvitation="";
            attendees="";
            location="";
            alert="";
            to_date="";
            from_date="";
            to_time="";
            from_time="";
            title="";
            Date_Time_Status="";
            context=this;
            db_Helper = new Database(context);
            sessionManager=new SessionManager(context);
            // Concatenating with "" turns the session values into Strings. A null would become the
            // text "null" and end up in the Firebase path.
            user_id=""+sessionManager.getUserID();
            user_name=""+sessionManager.getUserName();
            firebaseDatabase=FirebaseDatabase.getInstance();
            // The record path is appointment_lead, then the user id, then the lead id from Global,
            // so each user's appointments are grouped per lead.
            databaseReference=firebaseDatabase.getReference("appointment_lead").child(user_id).child(Global.sel_id_choose);
            firebaseDatabase=FirebaseDatabase.getInstance();
            databaseReference_lead=firebaseDatabase.getReference("lead1");

            // The dialog uses the app theme, which makes it full screen. Cancel on back and on an
            // outside touch are both enabled.
            d = new Dialog(context,R.style.AppTheme);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.spinner_dialog);
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);
            etTitle_AddCalendarDetails=(TextView)findViewById(R.id.etTitle_AddCalendarDetails);
            tvFromDate_AddCalendarDetails=(TextView)findViewById(R.id.tvFromDate_AddCalendarDetails);
            tvToDate_AddCalendarDetails=(TextView)findViewById(R.id.tvToDate_AddCalendarDetails);
            tvFromTime_AddCalendarDetails=(TextView)findViewById(R.id.tvFromTime_AddCalendarDetails);
            tvToTime_AddCalendarDetails=(TextView)findViewById(R.id.tvToTime_AddCalendarDetails);
            tvAlert_AddCalendarDetails=(TextView)findViewById(R.id.tvAlert_AddCalendarDetails);
            tvLocation_AddCalendarDetails=(TextView)findViewById(R.id.tvLocation_AddCalendarDetails);
            etDescription_AddCalendarDetails=(EditText)findViewById(R.id.etDescription_AddCalendarDetails);
            llFromAppointement_AddCalendarDetails=(RelativeLayout) findViewById(R.id.llFromAppointement_AddCalendarDetails);
            llToAppointement_AddCalendarDetails=(RelativeLayout) findViewById(R.id.llToAppointement_AddCalendarDetails);
            llAddAttendee_AddCalendarDetails=(LinearLayout) findViewById(R.id.llAddAttendee_AddCalendarDetails);
            llAddDeal_AddCalendarDetails=(LinearLayout) findViewById(R.id.llAddDeal_AddCalendarDetails);
            ivAdd_AddCalendarDetails=(ImageView)findViewById(R.id.ivAdd_AddCalendarDetails);
            ivAlert_AddCalendarDetails=(ImageView)findViewById(R.id.ivAlert_AddCalendarDetails);
            ivClose_AddCalendarDetails=(ImageView)findViewById(R.id.ivClose_AddCalendarDetails);
            LeadName=(TextView)findViewById(R.id.chooselead_name);
            LeadName.setText(Global.sel_name_choose);

            LinearLayoutManager layoutManager= new LinearLayoutManager(context);
            rvAttendeeList_AddCalendarDetails=(RecyclerView)findViewById(R.id.rvAttendeeList_AddCalendarDetails);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvAttendeeList_AddCalendarDetails.setLayoutManager(layoutManager);

            LinearLayoutManager layoutManager2= new LinearLayoutManager(context);
            rvDealList_AddCalendarDetails=(RecyclerView)findViewById(R.id.rvDealList_AddCalendarDetails);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvDealList_AddCalendarDetails.setLayoutManager(layoutManager2);


            long date = System.currentTimeMillis();

            // Both date rows start at today in the "dd,MMM, yyyy" form: two-digit day, comma,
            // short month name, comma and space, year. This text is saved as is if no picker is
            // used, so it differs from the "Week, Month day" text the picker writes.
            SimpleDateFormat sdf = new SimpleDateFormat("dd,MMM, yyyy");
            String dateString = sdf.format(date);

            tvFromDate_AddCalendarDetails.setText(dateString);
            tvToDate_AddCalendarDetails.setText(dateString);
            Log.d("name nd Id",Global.sel_name_choose+Global.sel_id);

            // Fires once with the current lead1 data and again on every change. Each call replaces
            // the shared Global.Attendee_Pojo list with all children read as Lead_pojo.
            leadListener=databaseReference_lead.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Global.Attendee_Pojo.clear();
                    for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Global.Attendee_Pojo.add(snapshot.getValue(Lead_pojo.class));
                    }
                    // A new all-false array sized to the list keeps the flags aligned by index. It
                    // also means any change under lead1 clears every attendee tick made so far.
                    Global.AttendeeList_Chek=new Boolean[Global.Attendee_Pojo.size()];
                    for (int i=0;i<Global.Attendee_Pojo.size();i++)
                    {
                        Global.AttendeeList_Chek[i]=false;
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            // Global.DealList_Chek is kept parallel to Global.DealList_Array, all unticked.
            Global.DealList_Chek=new Boolean[Global.DealList_Array.size()];
            Arrays.fill(Global.DealList_Chek,false);


            llFromAppointement_AddCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The status is set before the picker is shown, so the later onDateSet and
                    // onTimeSet calls write to the From row.
                    Date_Time_Status="FromDate";
                    // The picker always opens on the current date, not on the date already shown
                    // in the row.
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            Add_Calendar.this,
                            Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH),
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                    );
                    datePickerDialog.show(getFragmentManager(), "datePicker");
                }
            });

            llToAppointement_AddCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes the following onDateSet and onTimeSet calls to the To row.
                    Date_Time_Status="ToDate";
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                            Add_Calendar.this,
                            Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH),
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                    );
                    datePickerDialog.show(getFragmentManager(), "datePicker");
                }
            });
            tvLocation_AddCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The flag is raised before launch so the result is treated as a place. It
                        // is lowered again if Play Services cannot build the intent, so a later
                        // chooser result is not mistaken for a place.
                        location_sel_status=1;
                        Intent intent = new PlaceAutocomplete.IntentBuilder
                                (PlaceAutocomplete.MODE_FULLSCREEN)
                                .setBoundsBias(BOUNDS_MOUNTAIN_VIEW)
                                .build(Add_Calendar.this);
                        startActivityForResult(intent, REQUEST_SELECT_PLACE);
                    } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                        location_sel_status=0;
                        utilHelper.Message(context,"Google Play Services is not available");
                    }
                }
            });
            ivAlert_AddCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog is shown first and its views are then looked up on its
                        // content. A fresh AlertAdapter is attached on each tap.
                        d.show();
                        TextView tvTitle_SpinnerDialog=(TextView) d.findViewById(R.id.tvTitle_SpinnerDialog);
                        ListView lvReasons_SpinnerDialog=(ListView) d.findViewById(R.id.lvReasons_SpinnerDialog);
                        tvTitle_SpinnerDialog.setText("Select Alert");
                        lvReasons_SpinnerDialog.setAdapter(new AlertAdapter());

                    } catch (Exception e) {
                        utilHelper.Message(context,e.getMessage().toString());
                    }
                }
            });

            ivClose_AddCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ivAdd_AddCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // push() generates a unique child key on the client. The same key is
                        // stored inside the record as its id field.
                        DatabaseReference tempDbRef=databaseReference.push();
                        String id =tempDbRef.getKey();

                        title=etTitle_AddCalendarDetails.getText().toString().trim();
                        from_time=tvFromTime_AddCalendarDetails.getText().toString().trim();
                        to_time=tvToTime_AddCalendarDetails.getText().toString().trim();

                        from_date=tvFromDate_AddCalendarDetails.getText().toString().trim();
                        to_date=tvToDate_AddCalendarDetails.getText().toString().trim();
                        alert=tvAlert_AddCalendarDetails.getText().toString().trim();
                        location=tvLocation_AddCalendarDetails.getText().toString().trim();
                        description=etDescription_AddCalendarDetails.getText().toString().trim();
                        // Creation stamp from the helper. The current clock time in "hh:mm a" form
                        // is later appended after a comma to make the stored created value.
                        String created=utilHelper.GetDateTime(5);
                        // Stores list positions, not lead ids. For example, ticking the first
                        // and third attendees gives "0^2^", with a trailing "^" after each index.
                        // With nothing ticked it stays "". The indexes only mean something against
                        // the order of Global.Attendee_Pojo at the moment of saving. The ticked
                        // deals are kept the same way, as positions in Global.DealList_Array.
                        String sel_attendeeList=UtilHelper.tickedPositions(Global.AttendeeList_Chek,Global.Attendee_Pojo.size());
                        String sel_dealList=UtilHelper.tickedPositions(Global.DealList_Chek,Global.DealList_Array.size());
                        // Twelve-hour clock with an AM or PM marker, taken from the device time at
                        // the moment of saving.
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                        Date datee = new Date();
                        String sdf =String.valueOf(dateFormat.format(datee));
                        Log.d("dateFormat",""+sdf);

                        // sel_from_date is "" unless the From date picker was used. alert_sel_pos
                        // is 0, the "No Alert" entry, unless a choice was tapped, because int
                        // fields start at 0.
                        Calendar_pojo lead_pojo=new Calendar_pojo(id,Global.sel_id,Global.sel_name_choose,title,sel_from_date,from_date,from_time,to_date,to_time,alert,location,description,created+","+sdf,sel_attendeeList,sel_dealList,alert_sel_pos);
                        // The write's outcome is not observed, so the confirmation message and the
                        // following writes go ahead without waiting for the server.
                        tempDbRef.setValue(lead_pojo);
                        utilHelper.Message(context,"Appointment has been Added");

                        firebaseDatabase=FirebaseDatabase.getInstance();
                        // From here databaseReference points at the lead's activity node, not at
                        // appointments.
                        databaseReference=firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
                        tempDbRef=databaseReference.push();
                        id=tempDbRef.getKey();

                        // The activity text is built from the raw location and From row values, so
                        // an empty location still produces " in  on ".
                        msg=user_name+" have created appointment in "+location+" on "+from_date +" - "+from_time ;
                        String field="appointment";
                        Activity_pojo activity_pojo=new Activity_pojo(id,msg,field,created+","+sdf);
                        tempDbRef.setValue(activity_pojo);
                        firebaseDatabase=FirebaseDatabase.getInstance();
                        // The dashboard entry is keyed by the same push id as the activity entry,
                        // under the current user, so both records share one id.
                        tempDbRef=firebaseDatabase.getReference("Dashboard Activity").child(user_id).child(id);
                        field="appointment";
                        // Taken from the same helper call as created. The dashboard record keeps
                        // this value on its own and also in the combined stamp.
                        String date=""+utilHelper.GetDateTime(5);
                        msg=user_name+" have created appointment for Mr. "+Global.sel_name_choose+" in "+location+" on "+from_date +" - "+from_time;
                        DashboardActivity_pojo dashboardActivity_pojo=new DashboardActivity_pojo(id,msg,field,date,created+","+sdf);
                        tempDbRef.setValue(dashboardActivity_pojo);
                        // Finish runs only after all three writes are issued. Any exception before
                        // it shows the message and leaves the form open.
                        finish();
                    } catch (Exception e) {
                        utilHelper.Message(context,e.getMessage().toString());
                    }
                }
            });

            llAddAttendee_AddCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,Choose_Attendee.class);
                    // Both choosers use request code 0. onActivityResult tells them apart from the
                    // place picker only because location_sel_status is 0 here.
                    startActivityForResult(intent,0);
                }
            });
            llAddDeal_AddCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context,Choose_Deal_Appoint.class);
                    startActivityForResult(intent,0);
                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }

    }

    @Override
    protected void onDestroy() {
        // Either reference can be null if onCreate threw before reaching it, so both are checked
        // before the listener is removed.
        if (databaseReference_lead != null && leadListener != null) {
            databaseReference_lead.removeEventListener(leadListener);
        }
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,String week,String month) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);
            // For example "monday" becomes "Monday". An empty string would throw inside substring;
            // the catch below turns that into a toast.
            week= week.substring(0,1).toUpperCase()+week.substring(1);
            month= month.substring(0,1).toUpperCase()+month.substring(1);

            if (Date_Time_Status.equals("FromDate")) {
                tvFromDate_AddCalendarDetails.setText(week+", "+month+" "+dayOfMonth);
                // No zero padding, and the zero-based month is shifted by one. For example,
                // monthOfYear 0 and dayOfMonth 5 give "<year>-1-5". Only the From path sets this
                // value.
                sel_from_date=""+year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
                // Choosing a date opens the time picker right away, seeded with the current time.
                // The last argument false selects 12-hour mode, which is why onTimeSet gets an
                // AM/PM flag.
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE),
                        Calendar.getInstance().get(Calendar.SECOND),
                        false
                );
                timePickerDialog.show(getFragmentManager(), "datePicker");
            }
            else if (Date_Time_Status.equals("ToDate")) {
                tvToDate_AddCalendarDetails.setText(week+", "+month+" "+dayOfMonth);
                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE),
                        Calendar.getInstance().get(Calendar.SECOND),
                        false
                );
                timePickerDialog.show(getFragmentManager(), "datePicker");
            }
        }catch (Exception e)
        {
            Toast.makeText(context,""+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        try {
            String hour_Str="",minute_Str="",AM_PM="";
            // Hours above 12 drop by 12; others keep their value and get a leading zero below 10.
            // For example, 14 gives "02", 12 gives "12" and 0 gives "00". With minute 5 and second
            // 1 the result is "02:05 PM".
            if(hourOfDay>12)
            {
                int hour=hourOfDay-12;
                if(hour<10)
                {
                    hour_Str="0"+hour;
                }
                else
                {
                    hour_Str=""+hour;
                }
            }
            else if(hourOfDay<=12)
            {
                if(hourOfDay<10)
                {
                    hour_Str="0"+hourOfDay;
                }
                else
                {
                    hour_Str=""+hourOfDay;
                }
            }
            if(minute<10)
            {
                minute_Str="0"+minute;
            }
            else
            {
                minute_Str=""+minute;
            }

            // The picker reports the AM/PM choice through the seconds argument
            if(second==0){
                AM_PM="AM";
            }
            else if(second==1){
                AM_PM="PM";
            }
            if (Date_Time_Status.equals("FromDate")) {
                tvFromTime_AddCalendarDetails.setText(hour_Str+":"+minute_Str+" "+AM_PM);
            }
            else if (Date_Time_Status.equals("ToDate")) {
                tvToTime_AddCalendarDetails.setText(hour_Str+":"+minute_Str+" "+AM_PM);
            }
        }catch (Exception e)
        {
            Toast.makeText(context,""+e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlaceSelected(Place place) {
        // Called directly from onActivityResult once the autocomplete activity returns a place.
        Log.i("Place Selected: ", "" + place.getName());
        // The address fills the label.
        tvLocation_AddCalendarDetails.setText(""+place.getAddress());

        // Attributions, when present, are shown in a short message
        if(!TextUtils.isEmpty(place.getAttributions())){
            // Attributions come as HTML, so they are parsed before being shown in the toast.
            Toast.makeText(this, Html.fromHtml(place.getAttributions().toString()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Status status) {
        // Reached from onActivityResult when the autocomplete activity returns RESULT_ERROR.
        Log.e("onError: Status = ", "" + status.toString());

        Toast.makeText(this, "Place selection failed: " + status.getStatusMessage(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // A raised flag means this result belongs to the place picker. Any other result is
            // taken as a return from the attendee or deal chooser.
            if(location_sel_status==1)
            {
                if (requestCode == REQUEST_SELECT_PLACE) {
                    if (resultCode == RESULT_OK) {
                        Place place = PlaceAutocomplete.getPlace(this, data);
                        onPlaceSelected(place);
                    } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                        Status status = PlaceAutocomplete.getStatus(this, data);
                        onError(status);
                    }
                }
                // The flag is lowered whatever the result code, so a cancelled place search does
                // not capture the next chooser result.
                location_sel_status=0;
            }
            else
            {
                // Both lists are rebuilt from the shared flags after either chooser returns, even
                // if only one of them was used.
                Add_Attendee_Array.clear();
                Add_DealList_Array.clear();
                // The loop runs over the Global list size, so the flag array must be at least that
                // long. In the lead1 listener the two are sized together.
                for(int i=0;i<Global.Attendee_Pojo.size();i++)
                {
                    if(Global.AttendeeList_Chek[i].equals(true))
                    {
                        Add_Attendee_Array.add(Global.Attendee_Pojo.get(i));
                    }
                }
                for(int i=0;i<Global.DealList_Array.size();i++)
                {
                    if(Global.DealList_Chek[i].equals(true))
                    {
                        Add_DealList_Array.add(Global.DealList_Array.get(i));
                    }
                }
                // A non-empty list gets a new adapter. An empty list reuses the old adapter, which
                // holds this same cleared list object, so notifying it shows no rows.
                if(Add_Attendee_Array.size()!=0)
                {
                    AttendeeAdapter attendeeAdapter=new AttendeeAdapter(Add_Attendee_Array);
                    rvAttendeeList_AddCalendarDetails.setAdapter(attendeeAdapter);
                }
                else if(rvAttendeeList_AddCalendarDetails.getAdapter()!=null)
                {
                    rvAttendeeList_AddCalendarDetails.getAdapter().notifyDataSetChanged();
                }
                if(Add_DealList_Array.size()!=0)
                {
                    DealAdapter dealAdapter=new DealAdapter(Add_DealList_Array);
                    rvDealList_AddCalendarDetails.setAdapter(dealAdapter);
                }
                else if(rvDealList_AddCalendarDetails.getAdapter()!=null)
                {
                    rvDealList_AddCalendarDetails.getAdapter().notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /**
     * Shows the ticked attendees with name, mobile number and a lead or contact icon. Each row has
     * a delete button that removes the attendee from this screen and clears its shared flag.
     */
    public class AttendeeAdapter extends RecyclerView.Adapter<AttendeeAdapter.ViewHolder> {
        /**
         * These fields are overwritten on each bind. lname is never set to anything but "", so
         * names show only the prospect name.
         */
        String fname,lname="",mobileno,status;
        ArrayList<Lead_pojo> ArrayList;

        public AttendeeAdapter(ArrayList<Lead_pojo> ProductList) {
            this.ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                fname = ""+ArrayList.get(position).getProspect_name();
                mobileno = ""+ArrayList.get(position).getMobile_number();
                status =  ""+ArrayList.get(position).getStatus();

                holder.tvLeadName_NotesListItem.setText(fname+lname);

                holder.tvCompanyName_NotesListItem.setText(mobileno);

                // Only "lead" and "contact" set an icon. Any other status leaves whatever image
                // the recycled row last had.
                if (status.equals("lead"))//lead
                {
                    holder.ivLead_NotesListItem.setImageResource(R.drawable.leads_logo);
                }
                else if (status.equals("contact"))
                {
                    holder.ivLead_NotesListItem.setImageResource(R.drawable.user_sheet);
                }


                // The position is captured at bind time. After a removal a fresh adapter is set,
                // so every row is bound again with its new position.
                holder.llDelete_NotesListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Confirmation");
                        alert.setMessage("Are you sure to remove "+ArrayList.get(position).getProspect_name()+lname);
                        alert.setCancelable(false);
                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Matching by id is needed because a row's position here differs
                                // from its position in Global.Attendee_Pojo. Every entry with that
                                // id is unticked.
                                String attendees_id = ArrayList.get(position).getId();

                                for(int i=0;i<Global.Attendee_Pojo.size();i++)
                                {
                                    String old_id = Global.Attendee_Pojo.get(i).getId();
                                    if (attendees_id.equals(old_id)) {
                                        Global.AttendeeList_Chek[i] = false;
                                    }
                                }
                                // Removing from the shared list also changes what onActivityResult
                                // starts from next time. The flag was already cleared above, so
                                // the attendee is not added back.
                                Add_Attendee_Array.remove(position);
                                AttendeeAdapter attendeeAdapter=new AttendeeAdapter(Add_Attendee_Array);
                                rvAttendeeList_AddCalendarDetails.setAdapter(attendeeAdapter);

                            }
                        });

                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    }
                });
            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvLeadName_NotesListItem;
            public TextView tvCompanyName_NotesListItem;
            public ImageView ivLead_NotesListItem;
            LinearLayout llDelete_NotesListItem;
            LinearLayout llLead_NotesListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    tvLeadName_NotesListItem = (TextView) itemView.findViewById(R.id.tvLeadName_NotesListItem);
                    tvCompanyName_NotesListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_NotesListItem);
                    ivLead_NotesListItem = (ImageView) itemView.findViewById(R.id.ivLead_NotesListItem);
                    llDelete_NotesListItem=(LinearLayout)itemView.findViewById(R.id.llDelete_NotesListItem);
                    llLead_NotesListItem=(LinearLayout)itemView.findViewById(R.id.llLead_NotesListItem);
                } catch (Exception e) {
                    utilHelper.Message(context,e.getMessage());
                }
            }
        }
    }

    /**
     * Shows the ticked deals, each a map with "dealname", "association" and "id" keys. It removes
     * deals and clears flags the same way AttendeeAdapter does.
     */
    public class DealAdapter extends RecyclerView.Adapter<DealAdapter.ViewHolder> {
        String dealname,association;
        ArrayList<HashMap<String,String>> ArrayList;

        public DealAdapter(ArrayList<HashMap<String,String>> ProductList) {
            this.ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                // A missing key concatenates to the text "null" rather than throwing.
                dealname = ""+ArrayList.get(position).get("dealname");
                association = ""+ArrayList.get(position).get("association");

                holder.tvLeadName_NotesListItem.setText(dealname);

                holder.tvCompanyName_NotesListItem.setText(association);

                holder.ivLead_NotesListItem.setImageResource(R.drawable.dollar_round);


                holder.llDelete_NotesListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Confirmation");
                        alert.setMessage("Are you sure to remove "+ArrayList.get(position).get("dealname"));
                        alert.setCancelable(false);
                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Holds the deal's "id" value. It is compared against every entry
                                // of Global.DealList_Array so that the matching flag is cleared
                                // whatever its position there.
                                String attendees_id = ArrayList.get(position).get("id");

                                for(int i=0;i<Global.DealList_Array.size();i++)
                                {
                                    String old_id = Global.DealList_Array.get(i).get("id");
                                    if (attendees_id.equals(old_id)) {
                                        Global.DealList_Chek[i] = false;
                                    }
                                }
                                // The row leaves the local list by position, and a new adapter is
                                // set so the remaining rows rebind with updated positions.
                                Add_DealList_Array.remove(position);
                                DealAdapter dealAdapter=new DealAdapter(Add_DealList_Array);
                                rvDealList_AddCalendarDetails.setAdapter(dealAdapter);

                            }
                        });

                        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    }
                });
            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvLeadName_NotesListItem;
            public TextView tvCompanyName_NotesListItem;
            public ImageView ivLead_NotesListItem;
            LinearLayout llDelete_NotesListItem;
            LinearLayout llLead_NotesListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                tvLeadName_NotesListItem = (TextView) itemView.findViewById(R.id.tvLeadName_NotesListItem);
                tvCompanyName_NotesListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_NotesListItem);
                ivLead_NotesListItem = (ImageView) itemView.findViewById(R.id.ivLead_NotesListItem);
                llDelete_NotesListItem=(LinearLayout)itemView.findViewById(R.id.llDelete_NotesListItem);
                llLead_NotesListItem=(LinearLayout)itemView.findViewById(R.id.llLead_NotesListItem);
            }
        }
    }

    /**
     * Fills the alert dialog's list from the Alert array. A tap records the choice, ticks the row
     * and closes the dialog.
     */
    class AlertAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return Alert.length;
        }

        @Override
        public Object getItem(int position) {
            // The dialog reads no items or ids through the adapter, because the click is handled
            // on each row's own layout.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = null;

            // A new row is inflated on every call and convertView is ignored. The list never holds
            // more than the eight Alert entries.
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View row = inflater.inflate(R.layout.spinner_dialog_list_item, null);

            TextView tvReason_SpinnerDialogListItem=(TextView)row.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem=(ImageView)row.findViewById(R.id.ivReason_SpinnerDialogListItem);
            LinearLayout llReason_SpinnerDialogListItem=(LinearLayout)row.findViewById(R.id.llReason_SpinnerDialogListItem);

            tvReason_SpinnerDialogListItem.setText(""+Alert[position]);

            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the index and the label are kept: the index goes into the saved record
                    // as alert_sel_pos, and the label is read back from the TextView as alert.
                    alert_sel_pos=position;
                    tvAlert_AddCalendarDetails.setText(""+Alert[position]);
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);
                    // Cancelling after 250 ms lets the red tick show briefly before the dialog
                    // closes.
                    Handler handler=new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            d.cancel();
                        }
                    },250);
                }
            });
            return row;
        }
    }
}
