/*
 * Edits one stored appointment of a lead and saves the changed fields back to the Firebase
 * Realtime Database. onCreate starts a live read of the leads under "lead1", which are the
 * attendee choices, and a one-time read of the appointments under "appointment_lead"/user/lead.
 * setValues then fills the form from the entry at Global.postion and ticks its stored attendees
 * and deals again. Dates and times come from a chained date-then-time picker, the location from
 * Places autocomplete and the alert from a dialog list. Attendees and deals are picked on other
 * screens, which share the tick arrays kept in Global. Saving writes eleven fields through
 * updateChildren and pushes an activity log entry for the lead.
 */
package com.tellanex.fractals.baseapp;

import android.app.Activity;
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
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Class for Edit_Calendar screen
 */

public class Edit_Calendar extends BaseActivity
        implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, PlaceSelectionListener {

    TextView tvFromDate_EditCalendarDetails, tvToDate_EditCalendarDetails;
    TextView tvFromTime_EditCalendarDetails, tvToTime_EditCalendarDetails;
    TextView tvLocation_EditCalendarDetails, tvAlert_EditCalendarDetails, etTitle_EditCalendarDetails;
    EditText etDescription_EditCalendarDetails;
    RelativeLayout llFromAppointement_EditCalendarDetails, llToAppointement_EditCalendarDetails;
    ImageView ivAlert_EditCalendarDetails, ivClose_EditCalendarDetails, ivAdd_EditCalendarDetails;
    /**
     * Holds "FromDate" or "ToDate", set by the two date rows. onDateSet and onTimeSet read it to
     * decide which pair of fields they write, so one picker chain serves both ends of the
     * appointment.
     */
    String Date_Time_Status;
    String alert, from_time, from_date, to_time, user_id, to_date, title, sel_from_date;
    Database db_Helper;
    Context context;
    ProgressDialog progress;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference, databaseReference_lead;
    ValueEventListener leadListener;
    LinearLayout llAddAttendee_EditCalendarDetails, llAddDeal_EditCalendarDetails;
    RecyclerView rvAttendeeList_EditCalendarDetails, rvDealList_EditCalendarDetails;
    String location, description, attendees, sendinvitation, deal, appointment_id;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Index of the alert row picked last. The save reads the label shown in
     * tvAlert_EditCalendarDetails, not this index.
     */
    int alert_sel_pos;
    /**
     * Request code for the place picker. It differs from the 0 used for the attendee and deal
     * choosers, but onActivityResult chooses its branch by location_sel_status first.
     */
    private static final int REQUEST_SELECT_PLACE = 1000;
    /**
     * Rectangle, given by its south-west and north-east corners, that biases autocomplete
     * suggestions toward that area without limiting them to it.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    /**
     * Attendees ticked in Global.AttendeeList_Chek, rebuilt in onActivityResult. AttendeeAdapter
     * keeps a reference to this same list, so clearing or removing from it changes what the
     * adapter shows.
     */
    ArrayList<Lead_pojo> Add_Attendee_Array = new ArrayList<>();
    /**
     * Deal maps ticked in Global.DealList_Chek, rebuilt the same way and shared with DealAdapter
     * by reference.
     */
    ArrayList<HashMap<String, String>> Add_DealList_Array = new ArrayList<>();
    String msg;
    /**
     * Full-screen dialog built once and reused each time the alert icon is tapped. AlertAdapter
     * cancels it after a row is picked.
     */
    Dialog d;
    /**
     * Every appointment stored under this user and lead, in snapshot order. Global.postion indexes
     * into it.
     */
    ArrayList<Calendar_pojo> All_Calendar_pojo = new ArrayList<>();
    /**
     * Alert labels in display order. The chosen label text itself is what gets saved.
     */
    String[] Alert = {"No Alert", "At Time of Event", "5 Minutes", "15 Minutes", "30 Minutes", "1 hour", "1 Day", "1 Week"};
    /**
     * Set to 1 just before the place picker opens, so the next onActivityResult is taken as a
     * place result and not as an attendee or deal change.
     */
    int location_sel_status, Error, Success;
    SessionManager sessionManager;
    Cursor cr = null;
    String error_msg, Qry = "";
    int ret = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_calendar_act);
        try {
            // Every text field starts empty, not null, so values read before the appointment has
            // loaded are empty strings.
            user_id = "";
            sel_from_date = "";
            description = "";
            deal = "";
            sendinvitation = "";
            attendees = "";
            location = "";
            alert = "";
            to_date= "";
            from_date= "";
            to_time  = "";
            from_time = "";
            title = "";
            Date_Time_Status = "";
            context = this;
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);
            // The user id becomes a path segment of the appointment reference below.
            user_id = "" + sessionManager.getUserID();

            firebaseDatabase = FirebaseDatabase.getInstance();
            // Reference to the full lead list. A live listener is attached to it below and removed
            // in onDestroy.
            databaseReference_lead = firebaseDatabase.getReference("lead1");
            firebaseDatabase = FirebaseDatabase.getInstance();
            // Path to this lead's appointments for the current user. The save later narrows it to
            // one child by appointment_id.
            databaseReference = firebaseDatabase.getReference("appointment_lead").child(user_id).child(Global.sel_id_choose);
            // The dialog has no title bar and closes on back or on an outside touch.
            d = new Dialog(context, R.style.AppTheme);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.spinner_dialog);
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);


            etTitle_EditCalendarDetails = (TextView) findViewById(R.id.etTitle_EditCalendarDetails);
            tvFromDate_EditCalendarDetails = (TextView) findViewById(R.id.tvFromDate_EditCalendarDetails);
            tvToDate_EditCalendarDetails = (TextView) findViewById(R.id.tvToDate_EditCalendarDetails);
            tvFromTime_EditCalendarDetails = (TextView) findViewById(R.id.tvFromTime_EditCalendarDetails);
            tvToTime_EditCalendarDetails = (TextView) findViewById(R.id.tvToTime_EditCalendarDetails);
            tvAlert_EditCalendarDetails = (TextView) findViewById(R.id.tvAlert_EditCalendarDetails);
            tvLocation_EditCalendarDetails = (TextView) findViewById(R.id.tvLocation_EditCalendarDetails);
            etDescription_EditCalendarDetails = (EditText) findViewById(R.id.etDescription_EditCalendarDetails);
            llFromAppointement_EditCalendarDetails = (RelativeLayout) findViewById(R.id.llFromAppointement_EditCalendarDetails);
            llToAppointement_EditCalendarDetails = (RelativeLayout) findViewById(R.id.llToAppointement_EditCalendarDetails);
            llAddAttendee_EditCalendarDetails = (LinearLayout) findViewById(R.id.llAddAttendee_EditCalendarDetails);
            llAddDeal_EditCalendarDetails = (LinearLayout) findViewById(R.id.llAddDeal_EditCalendarDetails);

            ivAdd_EditCalendarDetails = (ImageView) findViewById(R.id.ivAdd_EditCalendarDetails);
            ivAlert_EditCalendarDetails = (ImageView) findViewById(R.id.ivAlert_EditCalendarDetails);
            ivClose_EditCalendarDetails = (ImageView) findViewById(R.id.ivClose_EditCalendarDetails);

            // Each RecyclerView gets its own LinearLayoutManager, because one layout manager
            // cannot serve two lists.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvAttendeeList_EditCalendarDetails = (RecyclerView) findViewById(R.id.rvAttendeeList_EditCalendarDetails);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvAttendeeList_EditCalendarDetails.setLayoutManager(layoutManager);

            LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
            rvDealList_EditCalendarDetails = (RecyclerView) findViewById(R.id.rvDealList_EditCalendarDetails);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvDealList_EditCalendarDetails.setLayoutManager(layoutManager1);

            // Logs the selected appointment id that the screen was opened with.
            Log.d("global sel id", Global.sel_id_appointment);

            // The attendee choices are the leads under "lead1", as in Add_Calendar, all unticked
            // apart from the appointment's stored attendees;
            // Global.DealList_Chek is kept parallel to Global.DealList_Array the same way.
            leadListener = databaseReference_lead.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each change under "lead1" rebuilds the whole shared list from the snapshot.
                    Global.Attendee_Pojo.clear();
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        Global.Attendee_Pojo.add(snapshot.getValue(Lead_pojo.class));
                    }
                    // The tick array is rebuilt to the new list length, so indexes stay parallel
                    // to Global.Attendee_Pojo. Any later change under "lead1" therefore resets the
                    // ticks to the stored attendees.
                    Global.AttendeeList_Chek = new Boolean[Global.Attendee_Pojo.size()];
                    Arrays.fill(Global.AttendeeList_Chek, false);
                    restoreAttendeeTicks();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            // Runs synchronously in onCreate, before any Firebase callback, so the deal ticks are
            // cleared before setValues restores the stored ones. It sizes from whatever
            // Global.DealList_Array already holds, because the deal list is not reloaded here.
            Global.DealList_Chek = new Boolean[Global.DealList_Array.size()];
            Arrays.fill(Global.DealList_Chek, false);

            //***********************get appointment lead*******************************************
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("datasanapcharedit", "" + dataSnapshot);
                    // The appointments are read once, so later changes below the path do not
                    // replace edits in progress. setValues runs after all children are loaded.
                    // If the list holds no more than Global.postion entries, the lookup there
                    // throws and setValues reports it through its own catch.
                    All_Calendar_pojo.clear();
                    for (DataSnapshot Dittos : dataSnapshot.getChildren()) {
                        Calendar_pojo Appoint_Lead = Dittos.getValue(Calendar_pojo.class);
                        Log.d("appoint size", "" + Dittos.getChildrenCount());
                        All_Calendar_pojo.add(Appoint_Lead);
                    }
                    setValues();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

            /*
            * @method onClick for choose from date
            */
            llFromAppointement_EditCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before the picker opens so the callbacks write the "from" fields.
                    Date_Time_Status = "FromDate";
                    // The picker opens on today's date, not on the stored from date.
                    DatePickerDialog dialog = DatePickerDialog.newInstance(Edit_Calendar.this, Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH),
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    dialog.show(getFragmentManager(), "datePicker");
                }
            });

            /*
            * @method onClick for choose to date
            */
            llToAppointement_EditCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same as the from row, but the callbacks then write the "to" fields.
                    Date_Time_Status = "ToDate";
                    DatePickerDialog dialog = DatePickerDialog.newInstance(Edit_Calendar.this,
                            Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH),
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    dialog.show(getFragmentManager(), "datePicker");
                }
            });

            /*
            * @method onClick for choose location
            */
            tvLocation_EditCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Marks the next onActivityResult as a place result; it is cleared there,
                        // or below if the picker cannot open.
                        location_sel_status = 1;
                        // Builds a full-screen autocomplete screen whose suggestions are biased to
                        // the rectangle above. The result comes back to onActivityResult with
                        // REQUEST_SELECT_PLACE.
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                .setBoundsBias(BOUNDS_MOUNTAIN_VIEW)
                                .build(Edit_Calendar.this);
                        startActivityForResult(intent, REQUEST_SELECT_PLACE);
                    } catch (GooglePlayServicesRepairableException
                            | GooglePlayServicesNotAvailableException e) {
                        // Indicates that Google Play Services is either not installed or not up to date.
                        e.printStackTrace();
                        location_sel_status = 0;
                        utilHelper.Message(context, "Google Play Services is not available");
                    }
                }
            });

            /*
            * @method onClick for set alert
            */
            ivAlert_EditCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog must be shown before its views are looked up. A fresh
                        // AlertAdapter is set on each open, so every row starts without a tick.
                        d.show();
                        TextView tvTitle_SpinnerDialog = (TextView) d.findViewById(R.id.tvTitle_SpinnerDialog);
                        final ListView lvReasons_SpinnerDialog = (ListView) d.findViewById(R.id.lvReasons_SpinnerDialog);
                        tvTitle_SpinnerDialog.setText("Select Alert");
                        lvReasons_SpinnerDialog.setAdapter(new AlertAdapter());
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage().toString());
                    }
                }
            });

            // Closes without saving. Any edits are dropped, and any tick changes stay only in the
            // Global arrays.
            ivClose_EditCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            /*
            * @method onClick for update appointment
            */
           ivAdd_EditCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        String sel_id_appointment = Global.sel_id_appointment;
                        // Every saved value is read back from the on-screen fields, so what the
                        // user sees is exactly what gets stored.
                        title = etTitle_EditCalendarDetails.getText().toString().trim();
                        from_time = tvFromTime_EditCalendarDetails.getText().toString().trim();
                        to_time = tvToTime_EditCalendarDetails.getText().toString().trim();
                        from_date = tvFromDate_EditCalendarDetails.getText().toString().trim();
                        to_date = tvToDate_EditCalendarDetails.getText().toString().trim();
                        alert = tvAlert_EditCalendarDetails.getText().toString().trim();
                        location = tvLocation_EditCalendarDetails.getText().toString().trim();
                        description = etDescription_EditCalendarDetails.getText().toString().trim();
                        // Creation stamp for the activity log entry, taken before the writes.
                        String created = utilHelper.GetDateTime(1);

                        // The ticked indexes are encoded against the current list sizes. They are
                        // positions in the Global lists, not ids, which is why restoreTicks later
                        // checks each one against the array length.
                        String sel_attendeeList = UtilHelper.tickedPositions(Global.AttendeeList_Chek, Global.Attendee_Pojo.size());
                        String sel_dealList = UtilHelper.tickedPositions(Global.DealList_Chek, Global.DealList_Array.size());


                        // Only these eleven fields go to updateChildren. Any other fields of the
                        // stored appointment are left as stored.
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("title", "" + title);
                        result.put("from_time", "" + from_time);
                        result.put("to_time", "" + to_time);
                        result.put("from_date", "" + from_date);
                        result.put("to_date", "" + to_date);
                        result.put("alert", "" + alert);
                        result.put("location", "" + location);
                        result.put("description", "" + description);
                        result.put("attendees", sel_attendeeList);
                        result.put("deal", sel_dealList);
                        result.put("sel_from_date", "" + sel_from_date);

                        // appointment_id is only set in setValues, so this path needs the
                        // appointment to have loaded first. The field now points at the single
                        // appointment; the appointment was read once through the reference
                        // built in onCreate.
                        databaseReference = firebaseDatabase.getReference("appointment_lead").child(user_id).child(Global.sel_id_choose).child(appointment_id);
                        // updateChildren writes asynchronously and its result is not awaited, so
                        // the toast and finish below happen whether or not the write later
                        // succeeds.
                        databaseReference.updateChildren(result);
                        utilHelper.Message(context, "Appointment has been Updated");

                        firebaseDatabase = FirebaseDatabase.getInstance();
                        // The activity log is kept under the lead, Global.sel_id_choose.
                        databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
                        // push creates a new child with a unique, time-ordered key. That key is
                        // also stored inside the entry, so each entry knows its own id.
                        DatabaseReference messageRef = databaseReference.push();
                        String key = messageRef.getKey();
                        String type = "appointment";
                        // The log text uses the new location, from date and from time, not the
                        // values from before the edit.
                        msg = "you have modified values on appointment for the " + location + " on " + from_date + " - " + from_time;

                        Activity_pojo activity = new Activity_pojo(key, msg, type, created);
                        messageRef.setValue(activity);

                        // Closes right after the writes are queued. Firebase still sends queued
                        // writes after the activity is gone.
                        finish();

                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage().toString());
                    }

                }
            });

            llAddAttendee_EditCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chooser edits Global.AttendeeList_Chek directly, so nothing is passed in
                    // the intent. onActivityResult then rebuilds the list from the ticks.
                    Intent intent = new Intent(context, Choose_Attendee.class);
                    // Request code 0 is shared with the deal chooser, so onActivityResult rebuilds
                    // both lists after either one returns.
                    startActivityForResult(intent, 0);
                }
            });

            llAddDeal_EditCalendarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
               public void onClick(View view) {
                    Intent intent = new Intent(context, Choose_Deal_Appoint.class);
                    startActivityForResult(intent, 0);
                }
            });

        } catch (Exception e) {
            // A failure anywhere in setup stops wiring the remaining views, which are then left
            // without their click listeners.
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching stops later changes under "lead1" from rewriting the Global attendee arrays
        // after this screen is gone. The appointment listener fires once and needs no removal.
        if (leadListener != null) {
            databaseReference_lead.removeEventListener(leadListener);
        }
        super.onDestroy();
    }

    private void restoreAttendeeTicks() {
        // Called from both the lead listener and setValues, so the stored ticks are restored
        // whichever of the two reads arrives last. Before the appointments load, the size check
        // makes this do nothing.
        if (All_Calendar_pojo.size() > Global.postion) {
            restoreTicks(All_Calendar_pojo.get(Global.postion).getAttendees(), Global.AttendeeList_Chek);
        }
    }

    /** Ticks again the stored positions ("0^2^") that the list still holds. */
    private void restoreTicks(String positions, Boolean[] ticks) {
        // "" + turns a null into "null", which fails the digit check, so nothing is ticked. split
        // drops trailing empty parts, so "0^2^" gives "0" and "2".
        for (String pos : ("" + positions).split("\\^")) {
            // Skips blanks, non-digits and positions past the end. For example, "0^2^5^" against
            // an array of length 3 ticks only 0 and 2.
            if (pos.matches("[0-9]+") && Integer.parseInt(pos) < ticks.length) {
                ticks[Integer.parseInt(pos)] = true;
            }
        }
    }

    /*
    * @method call back for set date and display from date and to date
    */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, String week, String month) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);

            // Capitalises the first letter of the week and month names from the picker. An empty
            // name throws here, which the catch reports as a toast.
            String day = week.substring(0, 1).toUpperCase() + week.substring(1);
            String month1 = month.substring(0, 1).toUpperCase() + month.substring(1);

            if (Date_Time_Status.equals("FromDate")) {
                tvFromDate_EditCalendarDetails.setText(day + ", " + month1 + " " + dayOfMonth);
                // monthOfYear is zero-based and nothing is zero-padded, so month index 2 and day 5
                // give "<year>-3-5". Only the from date sets this value.
                sel_from_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                // Picking a date leads straight into picking a time, which onTimeSet writes using
                // the same Date_Time_Status. The picker opens on the current hour of day.
                TimePickerDialog dialog = TimePickerDialog.newInstance(this,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE),
                        Calendar.getInstance().get(Calendar.SECOND),
                        false
                );
                dialog.show(getFragmentManager(), "datePicker");
            } else if (Date_Time_Status.equals("ToDate")) {
                // The to date is kept only as display text. No sortable form is stored for it.
                tvToDate_EditCalendarDetails.setText(day + ", " + month1 + " " + dayOfMonth);
                TimePickerDialog dialog = TimePickerDialog.newInstance(this,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE),
                        Calendar.getInstance().get(Calendar.SECOND),
                        false
                );
                dialog.show(getFragmentManager(), "datePicker");
            }
        } catch (Exception e) {
            // Picker failures are shown as a toast instead of ending the screen.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /*
    * @method call back for time and display from time and to time
    */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        try {
            String AM_PM = "";
            String hour = "";
            String mint = "";

            // Converts to a 12-hour clock with a leading zero, so 15 gives "03", 9 gives "09" and
            // 12 stays "12". Hour 0 gives "00".
            if (hourOfDay > 12) {
                int h = hourOfDay - 12;
                if (h < 10)
                    hour = "0" + h;
                else
                    hour = "" + h;
            } else if (hourOfDay <= 12) {
                if (hourOfDay < 10)
                    hour = "0" + hourOfDay;
                else
                    hour = "" + hourOfDay;
            }

            // Pads minutes to two digits, so 5 gives "05".
            if (minute < 10)
                mint = "0" + minute;
            else
                mint = "" + minute;

            // The third value is read as a flag: 0 gives AM and 1 gives PM. Any other value leaves
            // the suffix empty. For example, (15, 5, 1) displays "03:05 PM".
            if (second == 0)
                AM_PM = "AM";
            else if (second == 1)
                AM_PM = "PM";

            // Uses the same Date_Time_Status that onDateSet used, so the time lands beside the
            // date that was just picked.
            if (Date_Time_Status.equals("FromDate")) {
                tvFromTime_EditCalendarDetails.setText(hour + ":" + mint + " " + AM_PM);
            } else if (Date_Time_Status.equals("ToDate")) {
                tvToTime_EditCalendarDetails.setText(hour + ":" + mint + " " + AM_PM);
            }
        } catch (Exception e) {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPlaceSelected(Place place) {
        // Called from onActivityResult with the place returned by the full-screen picker.
        Log.i("Place Selected: ", "" + place.getName());
        // The address is shown in the field. When the place carries attributions, they are shown
        // in a toast, parsed as HTML.
        tvLocation_EditCalendarDetails.setText("" + place.getAddress());
        if (!TextUtils.isEmpty(place.getAttributions()))
            Toast.makeText(this, Html.fromHtml(place.getAttributions().toString()), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(Status status) {
        // Logs and shows the status message from the picker's error result.
        Log.e("onError: Status = ", "" + status.toString());
        Toast.makeText(this, "Place selection failed: " + status.getStatusMessage(),
                Toast.LENGTH_SHORT).show();
    }

    /*
    * @method call back for choose location, attendees and deals
    */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call keeps results reaching any fragments as usual.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Resolve the intent
            if (location_sel_status == 1) {
                // Only REQUEST_SELECT_PLACE is handled here. A cancelled picker returns another
                // result code and changes nothing.
                if (requestCode == REQUEST_SELECT_PLACE) {
                    if (resultCode == Activity.RESULT_OK) {
                        Place place = PlaceAutocomplete.getPlace(this, data);
                        onPlaceSelected(place);
                    } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                        Status status = PlaceAutocomplete.getStatus(this, data);
                        onError(status);
                    }
                }
                // Cleared on every path, so the next result goes to the attendee and deal branch.
                location_sel_status = 0;

            } else {
                // Both lists are rebuilt from scratch from the Global tick arrays, whichever
                // chooser returned. Each tick array must still match its list in length.
                Add_Attendee_Array.clear();
                Add_DealList_Array.clear();

                // Keeps list order, not tick order. With ticks false, true, true, the 2nd and 3rd
                // leads are shown in that order.
                for (int i = 0; i < Global.Attendee_Pojo.size(); i++) {
                    if (Global.AttendeeList_Chek[i].equals(true)) {
                        Add_Attendee_Array.add(Global.Attendee_Pojo.get(i));
                    }
                }
                for (int i = 0; i < Global.DealList_Array.size(); i++) {
                    if (Global.DealList_Chek[i].equals(true)) {
                        Add_DealList_Array.add(Global.DealList_Array.get(i));
                    }
                }
                // A non-empty list gets a new adapter. An empty list only refreshes the old
                // adapter, which holds this same now-cleared list and so shows no rows.
                if (Add_Attendee_Array.size() != 0) {
                    AttendeeAdapter attendeeAdapter = new AttendeeAdapter(Add_Attendee_Array);
                    rvAttendeeList_EditCalendarDetails.setAdapter(attendeeAdapter);
                } else if (rvAttendeeList_EditCalendarDetails.getAdapter() != null) {
                    rvAttendeeList_EditCalendarDetails.getAdapter().notifyDataSetChanged();
                }
                if (Add_DealList_Array.size() != 0) {
                    DealAdapter dealAdapter = new DealAdapter(Add_DealList_Array);
                    rvDealList_EditCalendarDetails.setAdapter(dealAdapter);
                } else if (rvDealList_EditCalendarDetails.getAdapter() != null) {
                    rvDealList_EditCalendarDetails.getAdapter().notifyDataSetChanged();
                }

            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /*
    * @method display values
    */
    void setValues() {
        try {
            // The list on screen is not rebuilt here. The attendee and deal rows appear only after
            // a chooser returns through onActivityResult.
            Add_Attendee_Array.clear();
            // With no appointments loaded, the form stays blank and appointment_id stays unset.
            if (All_Calendar_pojo.size() != 0) {
                // Global.postion picks which loaded appointment is edited. A missing field becomes
                // empty text.
                title = valueOrEmpty(All_Calendar_pojo.get(Global.postion).getTitle());
                sel_from_date = valueOrEmpty(All_Calendar_pojo.get(Global.postion).getSel_from_date());
                from_date = valueOrEmpty(All_Calendar_pojo.get(Global.postion).getFrom_date());
                from_time = valueOrEmpty(All_Calendar_pojo.get(Global.postion).getFrom_time());
                to_date = valueOrEmpty(All_Calendar_pojo.get(Global.postion).getTo_date());
                to_time = valueOrEmpty(All_Calendar_pojo.get(Global.postion).getTo_time());
                alert = valueOrEmpty(All_Calendar_pojo.get(Global.postion).getAlert());
                location = valueOrEmpty(All_Calendar_pojo.get(Global.postion).getLocation());
                description = valueOrEmpty(All_Calendar_pojo.get(Global.postion).getDescription());
                // The stored id is kept apart from the text fields because the save uses it to
                // address this appointment's child node.
                appointment_id = "" + All_Calendar_pojo.get(Global.postion).getId();

                etTitle_EditCalendarDetails.setText(title);
                tvFromDate_EditCalendarDetails.setText(from_date);
                tvFromTime_EditCalendarDetails.setText(from_time);
                tvToDate_EditCalendarDetails.setText(to_date);
                tvToTime_EditCalendarDetails.setText(to_time);
                tvAlert_EditCalendarDetails.setText(alert);
                tvLocation_EditCalendarDetails.setText(location);
                etDescription_EditCalendarDetails.setText(description);
                // The stored attendee and deal positions ("0^2^") are ticked again, so a save
                // keeps them.
                restoreAttendeeTicks();
                restoreTicks(All_Calendar_pojo.get(Global.postion).getDeal(), Global.DealList_Chek);
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }


    /**
     * Shows the chosen deals as rows in the list layout. Each row can be removed, which also
     * unticks that deal in Global.DealList_Chek.
     */
    public class DealAdapter extends RecyclerView.Adapter<DealAdapter.ViewHolder> {

        /**
         * The list passed in by reference, usually Add_DealList_Array itself.
         */
        ArrayList<HashMap<String, String>> ArrayList;
        /**
         * Shared across rows and overwritten on each bind, so a row's listener must not read these
         * later.
         */
        String dealname, association;

        public DealAdapter(ArrayList<HashMap<String, String>> ProductList) {
            this.ArrayList = ProductList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLeadName_NotesListItem, tvCompanyName_NotesListItem;
            public ImageView ivLead_NotesListItem;
            LinearLayout llDelete_NotesListItem, llLead_NotesListItem;

            public ViewHolder(View view) {
                super(view);
                tvLeadName_NotesListItem = (TextView) view.findViewById(R.id.tvLeadName_NotesListItem);
                tvCompanyName_NotesListItem = (TextView) view.findViewById(R.id.tvCompanyName_NotesListItem);
                ivLead_NotesListItem = (ImageView) view.findViewById(R.id.ivLead_NotesListItem);
                llDelete_NotesListItem = (LinearLayout) view.findViewById(R.id.llDelete_NotesListItem);
                llLead_NotesListItem = (LinearLayout) view.findViewById(R.id.llLead_NotesListItem);
            }
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                // Each deal is a map read by the keys "dealname", "association" and "id". "" +
                // turns a missing key into the text "null".
                dealname = "" + ArrayList.get(position).get("dealname");
                association = "" + ArrayList.get(position).get("association");
                // name of this row, kept for the confirmation message
                final String itemName = dealname;


                holder.tvLeadName_NotesListItem.setText(dealname);
                holder.tvCompanyName_NotesListItem.setText(association);
                holder.ivLead_NotesListItem.setImageResource(R.drawable.dollar_round);


                // position is captured when the row is bound. This works only because each removal
                // below installs a new adapter, which binds every row again with its current
                // position.
                holder.llDelete_NotesListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Confirmation");
                        alert.setMessage("Are you sure to remove " + itemName);
                        alert.setCancelable(false);

                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Matches by id, not by position, because a row's position in the
                                // selected list differs from its index in Global.DealList_Array.
                                // Every entry with that id is unticked.
                                String attendees_id = ArrayList.get(position).get("id");
                                for (int i = 0; i < (Global.DealList_Array).size(); i++) {
                                    String old_id = (Global.DealList_Array).get(i).get("id");
                                    if (attendees_id.equals(old_id)) {
                                        Global.DealList_Chek[i] = false;
                                    }
                                }
                                // Removes from the shared list, so a later save or chooser return
                                // also sees the deal as gone.
                                Add_DealList_Array.remove(position);
                                // A fresh adapter rebinds all rows, so every remaining delete
                                // listener captures its current position.
                                DealAdapter dealAdapter = new DealAdapter(Add_DealList_Array);
                                rvDealList_EditCalendarDetails.setAdapter(dealAdapter);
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
        public DealAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both adapters use the same row layout.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_list_item, parent, false);
            DealAdapter.ViewHolder viewHolder = new DealAdapter.ViewHolder(itemView);
            return viewHolder;
        }

    }


    /**
     * Shows the chosen leads and contacts. Removing a row unticks the matching entry in
     * Global.AttendeeList_Chek.
     */
    public class AttendeeAdapter extends RecyclerView.Adapter<AttendeeAdapter.ViewHolder> {

        ArrayList<Lead_pojo> ArrayList;
        /**
         * lname is never assigned after "", so names show the prospect name alone. These fields
         * are shared across rows, as in DealAdapter.
         */
        String fname, lname = "", cname, status;

        public AttendeeAdapter(ArrayList<Lead_pojo> ProductList) {
            this.ArrayList = ProductList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLeadName_NotesListItem, tvCompanyName_NotesListItem;
            public ImageView ivLead_NotesListItem;
            LinearLayout llDelete_NotesListItem, llLead_NotesListItem;

            public ViewHolder(View view) {
                super(view);
                tvLeadName_NotesListItem = (TextView) view.findViewById(R.id.tvLeadName_NotesListItem);
                tvCompanyName_NotesListItem = (TextView) view.findViewById(R.id.tvCompanyName_NotesListItem);
                ivLead_NotesListItem = (ImageView) view.findViewById(R.id.ivLead_NotesListItem);
                llDelete_NotesListItem = (LinearLayout) view.findViewById(R.id.llDelete_NotesListItem);
                llLead_NotesListItem = (LinearLayout) view.findViewById(R.id.llLead_NotesListItem);
            }
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                // The second line of each row shows the mobile number.
                fname = "" + ArrayList.get(position).getProspect_name();
                cname = "" + ArrayList.get(position).getMobile_number();
                status = "" + ArrayList.get(position).getStatus();
                // name of this row, kept for the confirmation message
                final String itemName = fname + lname;


                holder.tvLeadName_NotesListItem.setText(fname + lname);
                holder.tvCompanyName_NotesListItem.setText(cname);
                // Only "lead" and "contact" set an icon. Any other status leaves the image view as
                // it is.
                if (status.equals("lead")) {
                    holder.ivLead_NotesListItem.setImageResource(R.drawable.leads_logo);
                } else if (status.equals("contact")) {
                    holder.ivLead_NotesListItem.setImageResource(R.drawable.user_sheet);
                }

                holder.llDelete_NotesListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setTitle("Confirmation");
                        alert.setMessage("Are you sure to remove " + itemName);
                        alert.setCancelable(false);

                        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                // Matched by lead id against the full list, so the untick holds
                                // even if the lead list was reloaded and reordered meanwhile.
                                String attendees_id = ArrayList.get(position).getId();
                                for (int i = 0; i < (Global.Attendee_Pojo).size(); i++) {
                                    String old_id = (Global.Attendee_Pojo).get(i).getId();
                                    if (attendees_id.equals(old_id)) {
                                        Global.AttendeeList_Chek[i] = false;
                                    }
                                }
                                // Removes from Add_Attendee_Array, which this adapter also holds
                                // by reference.
                                Add_Attendee_Array.remove(position);
                                // Rebinds all rows so each delete listener captures its position
                                // after the removal.
                                AttendeeAdapter attendeeAdapter = new AttendeeAdapter(Add_Attendee_Array);
                                rvAttendeeList_EditCalendarDetails.setAdapter(attendeeAdapter);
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
        public AttendeeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_list_item, parent, false);
            AttendeeAdapter.ViewHolder viewHolder = new AttendeeAdapter.ViewHolder(itemView);
            return viewHolder;
        }
    }

    /**
     * Lists the Alert labels inside dialog d. Tapping a row writes that label into the alert field
     * and closes the dialog.
     */
    class AlertAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Alert.length;
        }

        @Override
        public Object getItem(int i) {
            // Item and id are not used. Rows are looked up straight from Alert by position.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call, without reusing the recycled view. This fits a
            // list as short as the eight alert labels.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.spinner_dialog_list_item, null);
            TextView tvReason_SpinnerDialogListItem = (TextView) rowView.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem = (ImageView) rowView.findViewById(R.id.ivReason_SpinnerDialogListItem);
            final LinearLayout llReason_SpinnerDialogListItem = (LinearLayout) rowView.findViewById(R.id.llReason_SpinnerDialogListItem);

            tvReason_SpinnerDialogListItem.setText("" + Alert[position]);
            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the text below is saved. The index is just kept in this field.
                    alert_sel_pos = position;

                    tvAlert_EditCalendarDetails.setText("" + Alert[position]);
                    // Ticks only the tapped row. The tick is not cleared on other rows, but the
                    // dialog closes right after.
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);

                    final Handler handler = new Handler();
                    // Closing is delayed 250 ms so the red tick is visible before the dialog
                    // disappears.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            d.cancel();
                        }
                    }, 250);  //the time is in miliseconds
                }
            });
            // Each row is returned newly built, with its click listener bound to this position.
            return rowView;
        }
    }

}
