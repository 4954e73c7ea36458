/*
 * Edits one stored appointment. onCreate reads the record at
 * appointment_new/Global.user_id/Global.sel_id_appointment once, and setValues copies it into the
 * form. The date and time pickers, the lead screen, the place search and the alert dialog then
 * change what the form shows. Date_Time_Status tells the date picker and the time picker after it
 * which pair of views to fill, and location_sel_status tells onActivityResult whether a returned
 * result is a place or a lead. Saving rewrites the whole appointment record, writes an activity
 * entry and a dashboard entry that share one generated key, then closes the screen; it needs the
 * load to have finished, because it reads the status from the loaded record.
 */
package com.tellanex.fractals.baseapp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.tellanex.fractals.baseapp.Pojo.Appointment_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Edit_Appointment extends BaseActivity implements
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,PlaceSelectionListener {

    /**
     * Set to this activity in onCreate and used for messages, the dialog and intents.
     */
    Context context;
    UtilHelper utilHelper = new UtilHelper();

    /**
     * Index into Alert of the last row tapped in the alert dialog.
     */
    int alert_sel_pos;
    /**
     * One dialog is built in onCreate and reused every time the alert row is tapped; tapping a row
     * cancels it.
     */
    Dialog d;

    ImageView ivAdd_EditAppointment, ivClose_EditAppointment;

    TextView tvFromDate_EditAppointment, tvToDate_EditAppointment,
            tvFromTime_EditAppointment, tvToTime_EditAppointment,
            tvAlert_EditAppointment, tvChooseLead_EditAppointment,
            etTitle_EditAppointment;

    EditText etDescription_EditAppointment;

    RelativeLayout rlFromAppointement_EditAppointment,
            rlToAppointement_EditAppointment, rlChooseLead_EditAppointment,
            rlAlert_EditAppointment;

    /**
     * Machine form of the From date as year-month-day without zero padding, set by onDateSet or
     * copied from the loaded record, and saved separately from the displayed from_date.
     */
    String sel_from_date;
    /**
     * Holds "FromDate" or "ToDate" from the last date row tapped, or empty text before any tap;
     * onDateSet and onTimeSet both branch on it, so it must stay unchanged from the date pick to
     * the time pick that follows.
     */
    String Date_Time_Status;
    String title, from_date, to_date, from_time, to_time, alert, location,
            description,attendees,sel_lead_name,sel_lead_id,user_id;

    SessionManager sessionManager;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    /**
     * onDataChange clears this list and adds one item, so it holds at most one entry, and the save
     * reads index 0 for the status.
     */
    ArrayList<Appointment_pojo> AppointmentList_Pojo = new ArrayList<>();

    /**
     * Eight labels shown by AlertAdapter in this order; the label text, not its index, is what
     * gets saved.
     */
    String[] Alert = {"No Alert","At Time of Event","5 Minutes","15 Minutes","30 Minutes","1 hour","1 Day","1 Week"};
    /**
     * 1 while the place search is open, 0 once a lead pick starts or a place result has been
     * handled; onActivityResult routes results by it.
     */
    int location_sel_status;
    private static final int REQUEST_SELECT_PLACE = 1000;

    TextView tvLocation_EditAppointment;

    /**
     * Southwest and northeast corners passed to the place search as a bias, so results inside are
     * preferred but others are not excluded.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_appointment_act);
        try{

            // Every string field starts as empty text, so none of them is null before the load
            // fills them.
            sel_lead_name = "";
            sel_lead_id = "";
            user_id = "";
            sel_from_date = "";
            description = "";
            attendees = "";
            location = "";
            alert = "";
            to_date = "";
            from_date = "";
            to_time = "";
            from_time = "";
            title = "";
            Date_Time_Status = "";

            context = Edit_Appointment.this;

            sessionManager = new SessionManager(context);

            // The session user id keys the Dashboard Activity path below, while the appointment
            // path uses Global.user_id.
            user_id = "" + sessionManager.getUserID();

            firebaseDatabase = FirebaseDatabase.getInstance();
            // Global.user_id and Global.sel_id_appointment must be set before this screen starts,
            // since together they pick the node that is read here and overwritten on save.
            databaseReference = firebaseDatabase.getReference("appointment_new")
                    .child(Global.user_id)
                    .child(Global.sel_id_appointment);

            // Full app theme with no title; its list is filled only when the alert row is tapped.
            d = new Dialog(context,R.style.AppTheme);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.spinner_dialog);

            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);

            etTitle_EditAppointment = (TextView) findViewById(R.id.etTitle_EditAppointment);
            tvFromDate_EditAppointment = (TextView) findViewById(R.id.tvFromDate_EditAppointment);
            tvToDate_EditAppointment = (TextView) findViewById(R.id.tvToDate_EditAppointment);
            tvFromTime_EditAppointment = (TextView) findViewById(R.id.tvFromTime_EditAppointment);
            tvToTime_EditAppointment = (TextView) findViewById(R.id.tvToTime_EditAppointment);
            tvAlert_EditAppointment = (TextView) findViewById(R.id.tvAlert_EditAppointment);
            tvChooseLead_EditAppointment = (TextView) findViewById(R.id.tvChooseLead_EditAppointment);
            tvLocation_EditAppointment = (TextView) findViewById(R.id.tvLocation_EditAppointment);
            etDescription_EditAppointment = (EditText) findViewById(R.id.etDescription_EditAppointment);

            rlFromAppointement_EditAppointment = (RelativeLayout) findViewById(R.id.rlFromAppointement_EditAppointment);
            rlToAppointement_EditAppointment = (RelativeLayout) findViewById(R.id.rlToAppointement_EditAppointment);
            rlChooseLead_EditAppointment = (RelativeLayout) findViewById(R.id.rlChooseLead_EditAppointment);
            rlAlert_EditAppointment = (RelativeLayout) findViewById(R.id.rlAlert_EditAppointment);

            ivAdd_EditAppointment = (ImageView) findViewById(R.id.ivAdd_EditAppointment);
            ivClose_EditAppointment = (ImageView) findViewById(R.id.ivClose_EditAppointment);




            // This listener reads the node once and then detaches itself.
            // The callback calls setValues, which overwrites whatever is currently in the form.
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Clearing first keeps index 0 as the record just read.
                    AppointmentList_Pojo.clear();

                    Appointment_pojo appointment_pojo = dataSnapshot.getValue(Appointment_pojo.class);
                    AppointmentList_Pojo.add(appointment_pojo);

                    setValues();

                }

                // A cancelled read does nothing, so AppointmentList_Pojo stays empty and the form
                // keeps its blank texts.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            rlFromAppointement_EditAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens on today's date, not on the date already shown.
                    Date_Time_Status = "FromDate";
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(Edit_Appointment.this, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show(getFragmentManager(), "datePicker");
                }
            });
            rlToAppointement_EditAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same flow as the From row, but onDateSet sets no machine-form date on this
                    // path, so only the displayed To date changes.
                    Date_Time_Status = "ToDate";
                    DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(Edit_Appointment.this, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show(getFragmentManager(), "datePicker");

                }
            });

            rlChooseLead_EditAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the flag so that the Choose_Lead result takes the lead branch of
                    // onActivityResult.
                    location_sel_status = 0;
                    Intent intent = new Intent(context, Choose_Lead.class);
                    startActivityForResult(intent, 0);
                }
            });
            tvLocation_EditAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Must be set before the search starts, because onActivityResult reads it
                        // to tell a place result from a lead result.
                        location_sel_status = 1;
                        Intent intent =
                                new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                        .setBoundsBias(BOUNDS_MOUNTAIN_VIEW)
                                        .build(Edit_Appointment.this);
                        startActivityForResult(intent, REQUEST_SELECT_PLACE);
                    } catch (GooglePlayServicesRepairableException
                            | GooglePlayServicesNotAvailableException e) {
                        // When the search cannot open, the flag stays 1, but the lead row resets
                        // it before its own launch.
                        e.printStackTrace();
                        utilHelper.Message(context, "Google Play Services is not available");
                    }


                }
            });

            rlAlert_EditAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The dialog is shown before its views are looked up; a new adapter on
                        // each tap rebuilds every row, so no tick from an earlier choice remains.
                        d.show();
                        TextView tvTitle_SpinnerDialog = (TextView) d.findViewById(R.id.tvTitle_SpinnerDialog);
                        ListView lvReasons_SpinnerDialog = (ListView) d.findViewById(R.id.lvReasons_SpinnerDialog);

                        tvTitle_SpinnerDialog.setText("Select Alert");

                        lvReasons_SpinnerDialog.setAdapter(new AlertAdapter());

                    }
                    catch (Exception e){

                        utilHelper.Message(context,e.getMessage().toString());
                    }
                }
            });

            ivClose_EditAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing discards the edits; nothing is written.
                    finish();
                }
            });
            ivAdd_EditAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{

                        // The save sends the form as shown, plus sel_from_date, the lead id and
                        // name, the loaded check-in status and the owner, Global.user_id.
                        final String id = Global.sel_id_appointment;
                        // The displayed texts are what get saved, including the formatted From and
                        // To dates and the place address.
                        title = etTitle_EditAppointment.getText().toString().trim();
                        from_time = tvFromTime_EditAppointment.getText().toString().trim();
                        to_time = tvToTime_EditAppointment.getText().toString().trim();
                        from_date = tvFromDate_EditAppointment.getText().toString().trim();
                        to_date = tvToDate_EditAppointment.getText().toString().trim();
                        alert = tvAlert_EditAppointment.getText().toString().trim();
                        location = tvLocation_EditAppointment.getText().toString().trim();
                        description = etDescription_EditAppointment.getText().toString().trim();


                        // This one stamp is the record's created_at and also the prefix of both
                        // activity times below.
                        String created_at = utilHelper.GetDateTime(5);

                        // AppointmentList_Pojo.get(0) throws when no record has loaded; the catch
                        // below then shows the message, and nothing has been written by that
                        // point.
                        Appointment_pojo appointment_pojo = new Appointment_pojo
                                (id,title,sel_from_date,from_date,from_time,to_date,
                                        to_time,alert,location,description,
                                        created_at,sel_lead_id,sel_lead_name,AppointmentList_Pojo.get(0).getStatus(),Global.user_id);

                        // setValue replaces the whole node and runs asynchronously, so the success
                        // message appears without waiting for the write's outcome.
                        databaseReference.setValue(appointment_pojo);

                        utilHelper.Message(context,"Appointment has been Updated");

                        firebaseDatabase = FirebaseDatabase.getInstance();

                        // From here databaseReference points at the activity list rather than the
                        // appointment; the screen finishes right after, so no later code relies on
                        // the old target.
                        databaseReference = firebaseDatabase
                                .getReference("activity")
                                .child(Global.sel_fse_id);

                        // push creates a child with a generated key, which becomes both the id
                        // inside the activity entry and the key of the dashboard entry, tying the
                        // two together.
                        DatabaseReference child = databaseReference.push();
                        final String activity_id = child.getKey();


                        // The name in this text comes from Global.sel_name_choose, not from the
                        // sel_lead_name loaded with the record.
                        String activity_text = sessionManager.getUserName() +
                                " have modified values on appointment for Mr. "+ Global.sel_name_choose+
                                " in " + location + " on " +
                                from_date + " - " + from_time;
                        String activity_type = "appointment";

                        //get current time

                        DateFormat dateFormat=new SimpleDateFormat("hh:mm a");
                        // The pattern gives a 12-hour time with a two-digit hour and a marker,
                        // such as "03:07 PM", which is appended to created_at below.
                        java.util.Date datee=new Date();
                        String sdf= String.valueOf(dateFormat.format(datee));
                        android.util.Log.d("dateFormat",sdf+"");



                        // The time field is created_at and sdf joined with no separator between
                        // them.
                        Activity_pojo activity_pojo = new Activity_pojo
                                (activity_id,activity_text,activity_type,
                                        created_at + sdf);

                        child.setValue(activity_pojo);

                        firebaseDatabase = FirebaseDatabase.getInstance();

                        // Keyed by the session user id and the same activity_id as the pushed
                        // activity entry.
                        child = firebaseDatabase
                                .getReference("Dashboard Activity")
                                .child(user_id)
                                .child(activity_id);


                        activity_type = "appointment";

                        // GetDateTime(5) is called a second time, so date_time can differ from
                        // created_at if the clock moves between the two calls.
                        String date_time =  utilHelper.GetDateTime(5)+"";

                        activity_text = "You have modified values on appointment for Mr. "+ Global.sel_name_choose+
                                " in " + location + " on " +
                                from_date + " - " + from_time;

                        DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(activity_id,activity_text,
                                activity_type,date_time,created_at+sdf);
                        child.setValue(dashboardActivity_pojo);

                        // finish runs as soon as the writes have been started, not after they
                        // complete.
                        finish();


                    }
                    catch (Exception e){
                        utilHelper.Message(context,e.getMessage().toString());
                    }
                }
            });





        }
        catch (Exception e){

            // Any setup exception only shows its message; listeners attached before the failure
            // stay attached.
            utilHelper.Message(context,e.getMessage().toString());
        }


    }
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, String week, String month) {

        try {

            Calendar cal = Calendar.getInstance();
            cal.set(year,monthOfYear,dayOfMonth);

            // Capitalises the first letter of the names the picker passes, so "monday" becomes
            // "Monday"; an empty name throws in substring and ends in the toast below.
            week = week.substring(0, 1).toUpperCase() + week.substring(1);
            month = month.substring(0, 1).toUpperCase() + month.substring(1);

            if (Date_Time_Status.equals("FromDate")) {

                tvFromDate_EditAppointment.setText(week + ", " + month + " " + dayOfMonth);

                // monthOfYear is zero-based, hence the +1; monthOfYear 2 and dayOfMonth 5 give the
                // year followed by "-3-5", with no zero padding.
                sel_from_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                // The initial hour comes from Calendar.HOUR_OF_DAY, which is 0 to 23. The picker is
                // opened in 12-hour mode. Its result arrives in onTimeSet.
                TimePickerDialog timePickerDialog

                        = TimePickerDialog.newInstance(
                        this,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE),
                        Calendar.getInstance().get(Calendar.SECOND),
                        false);

                timePickerDialog.show(getFragmentManager(), "datePicker");
            }

            else if (Date_Time_Status.equals("ToDate")) {

                // The To path stores only the displayed date; no machine-form date is kept for it.
                tvToDate_EditAppointment.setText(week + ", " + month + " " + dayOfMonth);

                TimePickerDialog timePickerDialog

                        = TimePickerDialog.newInstance(
                        this,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE),
                        Calendar.getInstance().get(Calendar.SECOND),
                        false);




                // The chosen time reaches onTimeSet, which fills the To time because
                // Date_Time_Status is still "ToDate".
                timePickerDialog.show(getFragmentManager(), "datePicker");

            }

        }
        catch (Exception e){

            // On an exception a short toast shows the message and the earlier texts stay.
            Toast.makeText(context,""+e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        try{
            String hour = "";
            String min = "";
            String am_pm = "";


            // Maps the 0 to 23 hour to a two-digit 12-hour number: 13 becomes "01", 23 becomes
            // "11", 12 stays "12" and 0 becomes "00".
            if (hourOfDay > 12) {

                int get_hourOfDay = hourOfDay - 12;

                if (get_hourOfDay < 10) {

                    hour = "0" + get_hourOfDay;
                }
                else {

                    hour = "" + get_hourOfDay;
                }

            }
            else if (hourOfDay <= 12) {

                if (hourOfDay < 10) {
                    hour = "0" + hourOfDay;
                }
                else {

                    hour = "" + hourOfDay;

                }
            }


            // Minutes are padded the same way, so 5 becomes "05".
            if (minute < 10) {
                min = "0" + minute;
            }
            else {
                min = "" + minute;
            }

            if (second == 0) {

                am_pm = "AM";
            }

            else if (second == 1) {

                am_pm = "PM";

            }
            // The time goes to the same pair of views that the preceding date pick filled.
            if (Date_Time_Status.equals("FromDate")) {

                tvFromTime_EditAppointment.setText(hour + ":" + min + " " + am_pm);
            } else if (Date_Time_Status.equals("ToDate")) {
                tvToTime_EditAppointment.setText(hour + ":" + min + " " + am_pm);

            }

        } catch (Exception e) {

            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onPlaceSelected(Place place) {
        Log.i("Place Selected: ", ""+place.getName());
        // The address, not the place name, becomes the location text, and a save stores that text.
        tvLocation_EditAppointment.setText(""+place.getAddress());
        // Attributions, if any, are only logged; the address stays as the location.
        if (!TextUtils.isEmpty(place.getAttributions())){
            Log.i("Place attributions: ", "" + Html.fromHtml(place.getAttributions().toString()));
        }

    }

    @Override
    public void onError(Status status) {
        // Reached from onActivityResult when the search returns an error; the location text is
        // left as it was.
        Log.e("onError: Status = ", ""+status.toString());
        Toast.makeText(this, "Place selection failed: " + status.getStatusMessage(), Toast.LENGTH_SHORT ).show();
    }

    /**
     * A result counts as a place pick only when location_sel_status is 1 and the request code
     * matches. Every other RESULT_OK is taken as a lead choice and copies Global.sel_id_choose and
     * Global.sel_name_choose.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            if (location_sel_status==1) {

                if (requestCode == REQUEST_SELECT_PLACE) {
                    if (resultCode == RESULT_OK) {
                        Place place = PlaceAutocomplete.getPlace(Edit_Appointment.this, data);
                        onPlaceSelected(place);
                    } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                        Status status = PlaceAutocomplete.getStatus(Edit_Appointment.this, data);
                        onError(status);
                    }
                }
                // Reset after any result while the flag is 1, including a cancelled search, so a
                // later lead result takes the lead branch.
                location_sel_status = 0;
            }
            else if (resultCode == RESULT_OK) {

                // This branch reads the Global fields rather than the returned Intent, so they
                // must hold the chosen lead when the result arrives; a cancelled Choose_Lead
                // leaves the lead unchanged.
                sel_lead_id = Global.sel_id_choose;
                sel_lead_name = Global.sel_name_choose;
                tvChooseLead_EditAppointment.setText(sel_lead_name);

            }

        }
        catch (Exception e){

            utilHelper.Message(context,e.getMessage().toString());

        }

    }

    /**
     * Feeds the Alert labels to the dialog list; each getView inflates a fresh row without reusing
     * convertView, and tapping a row writes the choice straight into tvAlert_EditAppointment.
     */
    class AlertAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Alert.length;
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return 0;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row = li.inflate(R.layout.spinner_dialog_list_item, null);
            TextView tvReason_SpinnerDialogListItem = (TextView) row.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem = (ImageView) row.findViewById(R.id.ivReason_SpinnerDialogListItem);
            LinearLayout llReason_SpinnerDialogListItem = (LinearLayout) row.findViewById(R.id.llReason_SpinnerDialogListItem);

            tvReason_SpinnerDialogListItem.setText(""+Alert[position]);



            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is recorded here, but the save reads the label from
                    // tvAlert_EditAppointment.
                    alert_sel_pos = position;
                    tvAlert_EditAppointment.setText("" + Alert[position]);
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);
                    // The 250 ms delay keeps the red tick visible for a moment before the dialog
                    // closes.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            d.cancel();
                        }
                    }, 250);

                }
            });
            return row;
        }

    }

    /**
     * Copies the loaded appointment into the fields and the form. A missing (null) field becomes
     * empty text, which is then shown and would be saved back. The To date
     * is shown as stored. sel_from_date is kept so that a save without a new pick preserves it.
     */
    void setValues() {

        try {

            // An empty list, as before the load completes, leaves the form untouched.
            if (AppointmentList_Pojo.size()!=0) {

                title = valueOrEmpty( AppointmentList_Pojo.get(0).getTitle());
                sel_from_date =valueOrEmpty( AppointmentList_Pojo.get(0).getSel_from_date());
                from_date = valueOrEmpty( AppointmentList_Pojo.get(0).getFrom_date());
                from_time = valueOrEmpty( AppointmentList_Pojo.get(0).getFrom_time());
                to_date = valueOrEmpty( AppointmentList_Pojo.get(0).getTo_date());
                to_time = valueOrEmpty( AppointmentList_Pojo.get(0).getTo_time());
                alert = valueOrEmpty( AppointmentList_Pojo.get(0).getAlert());
                // The lead id and name are kept in fields so that a save without a new lead pick
                // writes them back unchanged.
                sel_lead_id =valueOrEmpty( AppointmentList_Pojo.get(0).getSel_lead_id());
                sel_lead_name = valueOrEmpty( AppointmentList_Pojo.get(0).getSel_lead_name());
                location = valueOrEmpty( AppointmentList_Pojo.get(0).getLocation());
                description = valueOrEmpty( AppointmentList_Pojo.get(0).getDescription());

                etTitle_EditAppointment.setText(title);
                tvFromDate_EditAppointment.setText(from_date);
                tvFromTime_EditAppointment.setText(from_time);
                tvToDate_EditAppointment.setText(to_date);
                tvToTime_EditAppointment.setText(to_time);
                tvAlert_EditAppointment.setText(alert);
                tvChooseLead_EditAppointment.setText(sel_lead_name);
                tvLocation_EditAppointment.setText(location);
                etDescription_EditAppointment.setText(description);

            }

        }

        catch (Exception e){

            utilHelper.Message(context,e.getMessage().toString());

        }

    }
}
