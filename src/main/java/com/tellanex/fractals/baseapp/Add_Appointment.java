/*
 * Collects an appointment on one screen. When the add icon is tapped, it stores the appointment in
 * Firebase under the user and logs it in the chosen lead's activity feed and the user's dashboard
 * feed. It then texts the team lead through an HTTP SMS gateway and adds a calendar event with an
 * optional reminder. The date and time pickers share one mode string that decides whether a pick
 * fills the from or to fields; only the from pick also fills the numeric parts used by the
 * calendar step. A live listener on the user's login record looks up the team lead's mobile number
 * ahead of the save. Lead choice and place search both return through onActivityResult, told apart
 * by a flag set just before each launch.
 */
package com.tellanex.fractals.baseapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Builds the appointment and is its own listener for the date picker, the time picker and place
 * selection, so every pick comes back to the callbacks below.
 */
public class Add_Appointment extends BaseActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, PlaceSelectionListener {

    TextView tvFromDate_AddAppointment, tvToDate_AddAppointment, tvFromTime_AddAppointment,
            tvToTime_AddAppointment, tvAlert_AddAppointment,
            tvChooseLead_AddAppointment, tvLocation_AddAppointment, etTitle_AddAppointment;
    EditText etDescription_AddAppointment;
    RelativeLayout rlFromAppointement_AddAppointment, rlToAppointement_AddAppointment,
            rlChooseLead_AddAppointment, rlAlert_AddAppointment;
    Context context;
    Dialog d;
    ImageView ivAdd_AddAppointment,ivClose_AddAppointment;
    /**
     * Holds "FromDate" or "ToDate", set by the row tapped. onDateSet and onTimeSet read it to
     * choose which labels to fill, so the time picker opened after a date pick writes to the same
     * side.
     */
    String Date_Time_Status;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference, databaserefdashreq;
    ValueEventListener loginDetailsListener;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Date of the from pick as year-month-day without zero padding; it is stored with the
     * appointment and stays empty if no from date is picked.
     */
    String sel_from_date;
    String sel_lead_name, sel_lead_id, user_id;
    SessionManager sessionManager;
    /**
     * Parts of the from pick, kept as text for addReminderInCalendar to parse, with the hour in
     * 24-hour form. TeamLead_mobNo stays empty until the Firebase lookup in onCreate returns.
     */
    String sel_from_min, sel_from_hr, sel_from_year, sel_from_month, sel_from_day, TeamLead_mobNo = "";
    /**
     * Labels shown in the alert dialog; the tapped index is kept in alert_sel_pos and is also used
     * to look up the reminder minutes.
     */
    String[] Alert = {"No Alert", "At Time of Event", "5 Minutes", "15 Minutes", "30 Minutes", "1 hour", "1 Day", "1 Week"};
    // Reminder minutes for each Alert entry, by the same index. Index 0 ("No Alert") is unused.
    int[] Alert_Minutes = {0, 0, 5, 15, 30, 60, 1440, 10080};

    /**
     * Snapshots of the form, taken when the add icon is tapped; the calendar step later reads
     * title, description and location from them.
     */
    String title, from_date, to_date, from_time, to_time, alert, location, description, attendees;
    /**
     * Index into Alert of the last tapped alert row. It is 0 by default, which gives no calendar
     * alarm and no reminder row.
     */
    int alert_sel_pos;
    /**
     * Set to 1 while the place search is open and 0 otherwise; onActivityResult uses it to read
     * the result as a place rather than a lead, then resets it.
     */
    int location_sel_status;

    /**
     * Corner points of a box that biases place autocomplete results toward that area without
     * excluding places outside it.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    /**
     * Request code for the place search; the lead chooser is launched with 0.
     */
    private static final int REQUEST_SELECT_PLACE = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add__appointment_activity);

        // Every string field is reset to empty first, so the validation and parsing steps see
        // empty text, not null, for anything the user never set.
        try {
            sel_from_min = "";
            sel_from_hr = "";
            sel_from_year = "";
            sel_from_month = "";
            sel_from_day = "";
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

            context = this;
            sessionManager = new SessionManager(context);

            // Prefixing with "" turns the stored ID into text; it names the child nodes under
            // appointment_new and Login_details.
            user_id = "" + sessionManager.getUserID();


            firebaseDatabase = FirebaseDatabase.getInstance();
            // Appointments for this user live under appointment_new/<user_id>, and each save
            // pushes a new child there.
            databaseReference = firebaseDatabase.getReference("appointment_new").child(user_id);

            // One dialog is built here and reused for the alert list; each tap on the alert row
            // shows it again with a new adapter.
            d = new Dialog(context, R.style.AppTheme);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.spinner_dialog);
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);

            etTitle_AddAppointment = (TextView) findViewById(R.id.etTitle_AddAppointment);
            tvFromDate_AddAppointment = (TextView) findViewById(R.id.tvFromDate_AddAppointment);
            tvToDate_AddAppointment = (TextView) findViewById(R.id.tvToDate_AddAppointment);
            tvFromTime_AddAppointment = (TextView) findViewById(R.id.tvFromTime_AddAppointment);
            tvToTime_AddAppointment = (TextView) findViewById(R.id.tvToTime_AddAppointment);
            tvAlert_AddAppointment = (TextView) findViewById(R.id.tvAlert_AddAppointment);
            tvChooseLead_AddAppointment = (TextView) findViewById(R.id.tvChooseLead_AddAppointment);
            tvLocation_AddAppointment = (TextView) findViewById(R.id.tvLocation_AddAppointment);
            etDescription_AddAppointment = (EditText) findViewById(R.id.etDescription_AddAppointment);

            rlFromAppointement_AddAppointment = (RelativeLayout) findViewById(R.id.rlFromAppointement_AddAppointment);
            rlToAppointement_AddAppointment = (RelativeLayout) findViewById(R.id.rlToAppointement_AddAppointment);
            rlChooseLead_AddAppointment = (RelativeLayout) findViewById(R.id.rlChooseLead_AddAppointment);
            rlAlert_AddAppointment = (RelativeLayout) findViewById(R.id.rlAlert_AddAppointment);
            ivAdd_AddAppointment = (ImageView) findViewById(R.id.ivAdd_AddAppointment);
            ivClose_AddAppointment= (ImageView) findViewById(R.id.ivClose_AddAppointment);

            // Both date labels start at today, so only the times are blank on first open. This is
            // display text only and does not fill sel_from_date or the other sel_from parts.
            long date = System.currentTimeMillis();

            SimpleDateFormat sdf = new SimpleDateFormat("dd,MMM, yyyy");
            String dateString = sdf.format(date);
            tvFromDate_AddAppointment.setText(dateString);
            tvToDate_AddAppointment.setText(dateString);

            rlFromAppointement_AddAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode must be set before the picker opens, because the date and time
                    // callbacks learn which side was tapped only from it.
                    Date_Time_Status = "FromDate";
                    // The picker opens on today's date, and a date pick chains straight into the
                    // time picker from onDateSet.
                    DatePickerDialog.newInstance(Add_Appointment.this, Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance()
                                    .get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "datePicker");
                }
            });

            rlToAppointement_AddAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date_Time_Status = "ToDate";
                    DatePickerDialog.newInstance(Add_Appointment.this, Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance()
                                    .get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "datePicker");
                }
            });

            rlChooseLead_AddAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the flag makes onActivityResult treat the next RESULT_OK as a
                    // chosen lead.
                    location_sel_status = 0;
                    Intent intent = new Intent(context, Choose_Lead.class);
                    // Request code 0 is not checked on return; the flag alone routes the result.
                    startActivityForResult(intent, 0);
                }
            });

            tvLocation_AddAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Set before launching, so the result is read as a place.
                        location_sel_status = 1;
                        Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                .setBoundsBias(BOUNDS_MOUNTAIN_VIEW)
                                .build(Add_Appointment.this);
                        startActivityForResult(intent, REQUEST_SELECT_PLACE);
                    } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                        utilHelper.Message(context, "Google Play Services is not available");
                    }
                }
            });

            rlAlert_AddAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The dialog's views are looked up each time it is shown, and a fresh
                        // AlertAdapter rebuilds every row, so the tick from an earlier pick is not
                        // kept.
                        d.show();
                        TextView tvTitle_SpinnerDialog = (TextView) d.findViewById(R.id.tvTitle_SpinnerDialog);
                        ListView lvReasons_SpinnerDialog = (ListView) d.findViewById(R.id.lvReasons_SpinnerDialog);

                        tvTitle_SpinnerDialog.setText("Select Alert");
                        lvReasons_SpinnerDialog.setAdapter(new AlertAdapter());
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage().toString());
                    }
                }
            });
            databaserefdashreq = firebaseDatabase.getReference("Login_details");

            // The listener stays attached until onDestroy, so each change to the user's login
            // record repeats the lookup below.
            loginDetailsListener = databaserefdashreq.child(user_id).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // team_mapping holds the team lead's user ID. If it is missing, concatenating
                    // with "" gives the text "null", and that child is read instead.
                    String team_leadid = "" + dataSnapshot.child("team_mapping").getValue();
                    Log.d("team_leadid", team_leadid);
                    // A single read of the lead's record copies mobileno into TeamLead_mobNo. If
                    // the add icon is tapped before this arrives, the SMS request carries an empty
                    // phone value.
                    databaserefdashreq.child(team_leadid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            TeamLead_mobNo = "" + dataSnapshot.child("mobileno").getValue();
                            Log.d("mobilenoTeamLead", TeamLead_mobNo);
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

            ivClose_AddAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ivAdd_AddAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // push() creates the new child key on the client before any write, so the
                        // ID is known and can be stored inside the record itself.
                        DatabaseReference databaseReference2 = databaseReference.push();
                        String id = databaseReference2.getKey();
                        Log.d("idddddddddddd", id);

                        title = etTitle_AddAppointment.getText().toString().trim();
                        from_time = tvFromTime_AddAppointment.getText().toString().trim();
                        to_time = tvToTime_AddAppointment.getText().toString().trim();
                        from_date = tvFromDate_AddAppointment.getText().toString().trim();
                        to_date = tvToDate_AddAppointment.getText().toString().trim();
                        alert = tvAlert_AddAppointment.getText().toString().trim();
                        location = tvLocation_AddAppointment.getText().toString().trim();
                        description = etDescription_AddAppointment.getText().toString().trim();

                        // Description and lead are optional, and every other field must be
                        // non-empty. The date labels are already filled by onCreate, so the title,
                        // times, alert and location decide this in practice.
                        if (!title.equals("") && !from_time.equals("") && !to_time.equals("") && !from_date.equals("")
                                && !to_date.equals("") && !alert.equals("") && !location.equals("")) {
                            String created = utilHelper.GetDateTime(5);
                            String status = "";
                            // Current clock time in 12-hour form, such as 02:05 PM, appended after
                            // a comma to the created value in all three records.
                            DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                            Date datee = new Date();
                            String sdf = String.valueOf(dateFormat.format(datee));
                            Log.d("dateFormat", "" + sdf);
                            Appointment_pojo lead_pojo = new Appointment_pojo(id, title, sel_from_date, from_date, from_time, to_date, to_time,
                                    alert, location, description, (created + "," + sdf), sel_lead_id, sel_lead_name, status, user_id);
                            // The Firebase client queues the write, and the toast shows at once
                            // without waiting for the server.
                            databaseReference2.setValue(lead_pojo);
                            utilHelper.Message(context, "Appointment has been Added");

                            firebaseDatabase = FirebaseDatabase.getInstance();
                            // The activity record is filed under the chosen lead's ID. Its push
                            // key becomes the new id and is reused below as the dashboard key, so
                            // both feeds share one key.
                            DatabaseReference activityReference = firebaseDatabase.getReference("activity").child(sel_lead_id);
                            databaseReference2 = activityReference.push();
                            id = databaseReference2.getKey();
                            String field = "appointment";
                            String name = "" + sessionManager.getUserName();
                            // The lead name comes from the shared Global field, and the same text
                            // goes to the activity feed, the dashboard feed and the SMS.
                            String msg = "" + (name + " have created appointment for Mr. " + Global.sel_name_choose
                                    + " in " + location + " on " + from_date + " - " + from_time);
                            Activity_pojo activity_pojo = new Activity_pojo(id, msg, field, (created + "," + sdf));
                            databaseReference2.setValue(activity_pojo);

                            firebaseDatabase = FirebaseDatabase.getInstance();
                            databaseReference2 = firebaseDatabase.getReference("Dashboard Activity").child(user_id).child(id);
                            field = "appointment";
                            // date and created both come from GetDateTime(5); only created has the
                            // clock time appended.
                            String date = "" + utilHelper.GetDateTime(5);
                            msg = "" + (name + " have created appointment for Mr. " + Global.sel_name_choose
                                    + " in " + location + " on " + from_date + " - " + from_time);
                            DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, field, date, (created + "," + sdf));
                            databaseReference2.setValue(dashboardActivity_pojo);
                            // The SMS is sent before the calendar step, so it goes out whether or
                            // not calendar permission is granted later.
                            sendSMSbyNet(TeamLead_mobNo, msg);

                            // On Android 6.0 and later, calendar access is a runtime permission.
                            // Without it the screen stays open, and onRequestPermissionsResult
                            // does the calendar step and closes the screen once access is granted.
                            // Earlier versions grant it at install and go straight on.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!checkPermission()) {
                                    requestPermission();
                                } else {
                                    addReminderInCalendar();
                                    finish();
                                }
                            } else {
                                addReminderInCalendar();
                                finish();
                            }

                        } else {
                            utilHelper.Message(Add_Appointment.this, "Please fill the all details");
                        }
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Removal must use the same path the listener was added to; user_id is not changed after
        // onCreate, so the paths match.
        if (loginDetailsListener != null) {
            databaserefdashreq.child(user_id).removeEventListener(loginDetailsListener);
        }
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, String week, String month) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);
            // Capitalises the first letter of the weekday and month names from the picker, e.g.
            // "monday" becomes "Monday". An empty name throws here and ends in the toast below.
            String s = week.substring(0, 1).toUpperCase() + week.substring(1);
            String s1 = month.substring(0, 1).toUpperCase() + month.substring(1);
            if (Date_Time_Status.equals("FromDate")) {
                // The label reads weekday, month name and day, without the year.
                tvFromDate_AddAppointment.setText(s + ", " + s1 + " " + dayOfMonth);
                // monthOfYear is 0-based, so 1 is added. Parts are not zero padded, e.g. index 2
                // and day 7 give "3" and "7" in the text.
                sel_from_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;

                sel_from_day = "" + dayOfMonth;
                sel_from_month = "" + (monthOfYear + 1);
                sel_from_year = "" + year;

                // The time picker opens straight after the date, set to the current time. false
                // asks for a 12-hour clock, whose AM/PM choice comes back in onTimeSet.
                TimePickerDialog.newInstance(this, Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance()
                                .get(Calendar.SECOND), false).show(getFragmentManager(), "datePicker");
            } else if (Date_Time_Status.equals("ToDate")) {
                // The to date only updates its label; nothing from it is kept for the calendar
                // step.
                tvToDate_AddAppointment.setText(s + ", " + s1 + " " + dayOfMonth);
                TimePickerDialog.newInstance(this, Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance()
                                .get(Calendar.SECOND), false).show(getFragmentManager(), "datePicker");
            }
        } catch (Exception e) {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        try {
            // The 24-hour value is saved before hourOfDay is changed for display, because
            // addReminderInCalendar needs the 24-hour hour.
            int new_hourOfDay = hourOfDay;
            String minute_text = "", hour_text = "", second_text = "";
            // Hours 13 to 23 lose 12 and hours 0 to 12 are kept, each padded to two digits; e.g.
            // 14 becomes "02", 9 becomes "09" and 0 stays "00".
            if (hourOfDay > 12) {
                hourOfDay = hourOfDay - 12;
                if (hourOfDay < 10) {
                    hour_text = "0" + hourOfDay;
                } else {
                    hour_text = "" + hourOfDay;
                }
            } else if (hourOfDay <= 12) {
                if (hourOfDay < 10) {
                    hour_text = "0" + hourOfDay;
                } else {
                    hour_text = "" + hourOfDay;
                }
            }
            // Minutes under 10 get a leading zero, so 14:05 shows as "02:05" followed by the AM/PM
            // text.
            if (minute < 10) {
                minute_text = "0" + minute;
            } else {
                minute_text = "" + minute;
            }

            // the picker reports AM/PM through the seconds argument
            if (second == 0) {
                second_text = "AM";
            } else if (second == 1) {
                second_text = "PM";
            }

            // The mode set by the tapped row decides which label is written. Only the from pick
            // stores hour and minute for the calendar, e.g. 14:05 stores "14" and "5".
            if (Date_Time_Status.equals("FromDate")) {
                tvFromTime_AddAppointment.setText(hour_text + ":" + minute_text + " " + second_text);

                sel_from_hr = "" + new_hourOfDay;
                sel_from_min = "" + minute;
            } else if (Date_Time_Status.equals("ToDate")) {
                tvToTime_AddAppointment.setText(hour_text + ":" + minute_text + " " + second_text);
            }

        } catch (Exception e) {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * List adapter for the alert dialog. Each row is tied to Alert by its index and handles its
     * own tap, so getItem and getItemId play no part in the selection.
     */
    class AlertAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Alert.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no tick
            // carries over through recycling.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.spinner_dialog_list_item, null);

            TextView tvReason_SpinnerDialogListItem = (TextView) convertView.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem = (ImageView) convertView.findViewById(R.id.ivReason_SpinnerDialogListItem);
            LinearLayout llReason_SpinnerDialogListItem = (LinearLayout) convertView.findViewById(R.id.llReason_SpinnerDialogListItem);

            tvReason_SpinnerDialogListItem.setText("" + Alert[position]);

            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the index for addReminderInCalendar and shows the label, which the
                    // save step reads as alert.
                    alert_sel_pos = position;
                    tvAlert_AddAppointment.setText("" + Alert[position]);
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);
                    // The dialog closes 250 ms after the tap, and the red tick stays on screen
                    // until then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            d.cancel();
                        }
                    }, 250);
                }
            });

            return convertView;
        }
    }

    /**
     * Called from onActivityResult with the place search result. Only the address is kept, as the
     * location text the save step requires.
     */
    @Override
    public void onPlaceSelected(Place place) {
        Log.i("Place Selected: ", place.getName() + "");
        tvLocation_AddAppointment.setText(""+place.getAddress());

        // Print attributions if any.
        if (!TextUtils.isEmpty(place.getAttributions())) {
            Log.i("Place attributions: ", "" + Html.fromHtml(place.getAttributions().toString()));
        }
    }

    /**
     * On a failed place search, the status is logged and shown, and the location label keeps its
     * old text.
     */
    @Override
    public void onError(Status status) {
        Log.e("onError: Status = ", status.toString() + "");
        Toast.makeText(this, "Place selection failed: " + status.getStatusMessage(),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Results from the lead chooser and the place search both arrive here and are told apart by
     * location_sel_status. The place branch also checks the request code and resets the flag
     * whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (location_sel_status == 1) {
                if (requestCode == REQUEST_SELECT_PLACE) {
                    if (resultCode == Activity.RESULT_OK) {
                        Place place = PlaceAutocomplete.getPlace(this, data);
                        onPlaceSelected(place);
                    } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
                        Status status = PlaceAutocomplete.getStatus(this, data);
                        onError(status);
                    }
                }
                location_sel_status = 0;
            } else if (resultCode == Activity.RESULT_OK) {
                // Lead ID and name are read from the shared Global fields, not from the returned
                // Intent.
                sel_lead_id = Global.sel_id_choose;
                sel_lead_name = Global.sel_name_choose;
                tvChooseLead_AddAppointment.setText(sel_lead_name);
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /**
     * Request code for the calendar permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Writes one calendar event for the from date and time, then one reminder for it unless the
     * alert is "No Alert". Empty sel_from parts make parseInt throw; that NumberFormatException is
     * caught here and shown as a message, and nothing is inserted.
     */
    private void addReminderInCalendar() {
        try {
            int year = Integer.parseInt(sel_from_year);
            int month = Integer.parseInt(sel_from_month);
            // The stored month is 1-based, while Calendar months are 0-based.
            month = month - 1;
            int day = Integer.parseInt(sel_from_day);
            int hour = Integer.parseInt(sel_from_hr);
            int minute = Integer.parseInt(sel_from_min);
            // Seconds and milliseconds keep their current values, because only day, month, year,
            // hour and minute are set.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);
            // Events and reminders are written to the content provider base URI with the table
            // name appended.
            Uri EVENTS_URI = Uri.parse(getCalendarUriBase(true) + "events");

            ContentResolver cr = getContentResolver();
            TimeZone timeZone = TimeZone.getDefault();

            // creating content values for new event
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, 1); // getting first calendar
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.EVENT_LOCATION, location);
            values.put(CalendarContract.Events.ALL_DAY, 0);
            // The start is one minute after the chosen time and the end two minutes after it; e.g.
            // a 14:05 pick gives an event from 14:06 to 14:07 in the device time zone.
            values.put(CalendarContract.Events.DTSTART,  (cal.getTimeInMillis()+1*60*1000));
            values.put(CalendarContract.Events.DTEND, (cal.getTimeInMillis()+2*60*1000));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
            // The alarm flag follows the alert choice: index 0 gives 0, and any other index gives
            // 1.
            values.put(CalendarContract.Events.HAS_ALARM, alert_sel_pos == 0 ? 0 : 1);

            // creating new event
            Uri event = cr.insert(EVENTS_URI, values);
            // A device with no calendar 1 gives no event back, and so no event for a reminder.
            if (alert_sel_pos == 0 || event == null) return;
            // Inserting reminder
            Uri REMINDERS_URI = Uri.parse(getCalendarUriBase(true) + "reminders");

            ContentValues values1 = new ContentValues();
            // The new event's ID is the last segment of the URI returned by insert.
            values1.put( CalendarContract.Reminders.EVENT_ID, Long.parseLong(event.getLastPathSegment()));
            values1.put( CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT );
            // The reminder lead time comes from the parallel table; e.g. index 4, "30 Minutes",
            // gives 30, and "At Time of Event" gives 0.
            values1.put( CalendarContract.Reminders.MINUTES, Alert_Minutes[alert_sel_pos] );
            cr.insert( REMINDERS_URI, values1 );
        }catch (NumberFormatException e){
            utilHelper.Message(context, e.getMessage());
        }
    }

    /**
     * Builds the calendar provider base URI. API 7 and below use one authority and later versions
     * use com.android.calendar. With eventUri true the result ends in a slash, ready for a table
     * name; with false it points at the calendars table.
     */
    private String getCalendarUriBase(boolean eventUri) {
        Uri calendarURI = null;
        try {
            if (android.os.Build.VERSION.SDK_INT <= 7) {
                if (eventUri) {
                    calendarURI = Uri.parse("content://calendar/");
                } else {
                    calendarURI = Uri.parse("content://calendar/calendars");
                }
            } else {
                if (eventUri) {
                    calendarURI = Uri.parse("content://com.android.calendar/");
                } else {
                    calendarURI = Uri.parse("content://com.android.calendar/calendars");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendarURI.toString();
    }

    /**
     * True only while WRITE_CALENDAR is currently granted; it is checked only on Android 6.0 and
     * later.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When the platform says a rationale should be shown, only the message appears and the screen
     * stays open. Otherwise the system prompt is requested, and its answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale(Add_Appointment.this, Manifest.permission.WRITE_CALENDAR)) {
                utilHelper.Message(context, "Calendar permission allows us to send remainder notification to the appointement date");
            } else {
                ActivityCompat.requestPermissions(Add_Appointment.this, new String[]{Manifest.permission.WRITE_CALENDAR}, PERMISSION_REQUEST_CODE);
            }
        }catch (Exception e){
            utilHelper.Message(context, e.getMessage());
        }
    }

    //callback method
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the calendar request code is handled. A grant adds the event and closes the screen.
        // A denial leaves the screen open with the appointment already saved, so tapping add again
        // pushes a second copy.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                try {
                    // An empty result array means the request was interrupted, and it counts as a
                    // denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        utilHelper.Message(context, "Permission granted now you can read the storage");
                        addReminderInCalendar();
                        finish();
                    } else {
                        utilHelper.Message(context, "Oops you just denied the permission");
                    }
                }catch (Exception e){
                    utilHelper.Message(context, e.getMessage());
                }
                break;
        }
    }

    /**
     * Sends the message as a GET request to an SMS HTTP gateway. The number goes into the query
     * unchanged, while the text is URI-encoded. The reply is only logged, so the user is not told
     * about a failed send.
     */
    public void sendSMSbyNet(String phoneNo, String msg) {
        RequestQueue requestQueue = UtilHelper.requestQueue(this);
        String URL = "https://bhashsms.com/api/sendmsg.php?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&sender=YOUR_SENDER_ID&phone=" + phoneNo + "&text=" + Uri.encode(msg) + "&priority=ndnd&stype=normal";
        // A reply that does not parse as a JSON object reaches the error listener instead of
        // onResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String JSONObject = "" + jsonObject.toString();
                        Log.d("JSONObject", "" + JSONObject);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String Error = "" + volleyError.getMessage();
                Log.d("volleyError", "" + volleyError);
                Log.d("volleyError", "" + Error);
                volleyError.printStackTrace();
            }
        });
        // Each try has a 10-second timeout, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued and sent asynchronously, so this method returns before any reply.
        requestQueue.add(jsonObjectRequest);
    }
}
