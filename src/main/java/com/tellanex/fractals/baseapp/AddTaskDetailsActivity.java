package com.tellanex.fractals.baseapp;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Task_pojo;
import com.tellanex.fractals.baseapp.support.Database;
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

/**
 * Form that saves a task under Global.sel_id_choose in Firebase and adds matching "activity" and
 * "Dashboard Activity" entries. When WRITE_CALENDAR is granted, it also adds a device calendar
 * event with a reminder.
 */
public class AddTaskDetailsActivity extends BaseActivity implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener, com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener {
    TextView tvDate_AddTask;
    TextView tvTime_AddTask;
    EditText etDescription_AddTask;
    TextView tvAlert_AddTask;
    ImageView ivClose_AddTask;
    Context context;
    ImageView ivSave_AddTask;
    SessionManager sessionManager;
    ImageView ivAlert_AddTask;
    TextView tvAssociation_AddTask;
    ImageView ivAssociation_AddTask;
    Dialog d;
    TextView tvOwner_AddTask;
    ImageView ivOwner_AddTask;
    int Success, Error;
    String error_msg, msg;
    int ret;
    String user_id, user_name;
    String description;
    String from_date;
    String from_time;
    String alert;
    String associatewith;
    String owner;
    String parent_id, choose_status;
    private static final int PERMISSION_REQUEST_CODE = 1;
    String created;
    int owner_sel_pos;
    int alert_sel_pos;
    int associatewith_sel_pos;
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    ProgressDialog progress;
    com.tellanex.fractals.baseapp.support.UtilHelper utilHelper = new com.tellanex.fractals.baseapp.support.UtilHelper();
    Database db_Helper;

    /**
     * The array positions are fixed: 0 to 2 open the deal, contact and lead choosers, and
     * onActivityResult branches on the same indexes.
     */
    String[] Association = {"A Deal", "A Contact", "A Lead", "Not Specified"};
    String[] Owner = {"Alex Doe"};
    /**
     * alert_sel_pos indexes this array, and its default of 0 selects "No Alert".
     */
    String[] Alert = {"No Alert", "At Time of Event", "5 Minutes", "15 Minutes", "30 Minutes", "1 hour", "1 Day", "1 Week"};
    /**
     * Reminder minutes for each Alert entry, by the same index. Index 0 ("No Alert") is unused.
     */
    int[] Alert_Minutes = {0, 0, 5, 15, 30, 60, 1440, 10080};
    /**
     * These stay "" until onDateSet and onTimeSet run, and addReminderInCalendar parses them.
     */
    String sel_from_date = "";
    String sel_from_day = "";
    String sel_from_month = "";
    String sel_from_year = "";
    String sel_from_hr = "";
    String sel_from_min = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task_details);
        // All setup runs in one try block. An exception partway through leaves the later views
        // without listeners.
        try {
            user_id = "";
            choose_status = "";
            parent_id = "";
            created = "";
            owner = "";
            associatewith = "";
            alert = "";
            from_time = "";
            from_date = "";
            description = "";
            context = this;
            sessionManager = new SessionManager(context);
            user_id = "" + sessionManager.getUserID();
            user_name = "" + sessionManager.getUserName();
            db_Helper = new Database(context);
            // One dialog is shared by the alert, association and owner pickers. Each click handler
            // resets its title and adapter before use.
            d = new Dialog(context, R.style.AppTheme);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(R.layout.spinner_dialog);
            d.setCancelable(true);
            d.setCanceledOnTouchOutside(true);

            //Views
            tvDate_AddTask = (TextView) findViewById(R.id.tvDate_AddTask);
            tvTime_AddTask = (TextView) findViewById(R.id.tvTime_AddTask);
            etDescription_AddTask = (EditText) findViewById(R.id.etDescription_AddTask);
            tvAlert_AddTask = (TextView) findViewById(R.id.tvAlert_AddTask);
            tvAssociation_AddTask = (TextView) findViewById(R.id.tvAssociation_AddTask);
            tvOwner_AddTask = (TextView) findViewById(R.id.tvOwner_AddTask);
            ivClose_AddTask = (ImageView) findViewById(R.id.ivClose_AddTask);
            ivSave_AddTask = (ImageView) findViewById(R.id.ivSave_AddTask);
            ivAlert_AddTask = (ImageView) findViewById(R.id.ivAlert_AddTask);
            ivAssociation_AddTask = (ImageView) findViewById(R.id.ivAssociation_AddTask);
            ivOwner_AddTask = (ImageView) findViewById(R.id.ivOwner_AddTask);

            ivSave_AddTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        description = etDescription_AddTask.getText().toString().trim();
                        from_date = tvDate_AddTask.getText().toString().trim();
                        from_time = tvTime_AddTask.getText().toString().trim();
                        // alert_sel_pos defaults to 0 ("No Alert"), so alert is never empty and
                        // that part of the check below always passes.
                        alert = Alert[alert_sel_pos];
                        if (!description.equals("") && !from_date.equals("") && !from_time.equals("") && !alert.equals("") && !Global.sel_id_choose.equals("")) {
                            String created_at = utilHelper.GetDateTime(5);
                            // A deal, contact or lead chosen in onActivityResult is kept as "name_id";
                            // otherwise the label text is saved.
                            if (associatewith.equals("") || associatewith_sel_pos == 3) {
                                associatewith = tvAssociation_AddTask.getText().toString();
                            }
                            owner = tvOwner_AddTask.getText().toString();
                            DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                            Date datee = new Date();
                            // Current wall-clock time, for example "03:45 PM". It is appended
                            // after a comma to created_at in all three records.
                            String sdf = String.valueOf(dateFormat.format(datee));
                            Log.d("dateFormat", "" + sdf);

                            String msg;
                            String field;
                            String id;
                            firebaseDatabase = FirebaseDatabase.getInstance();
                            databaseReference = firebaseDatabase.getReference("task").child(Global.sel_id_choose);
                            // The push key is generated on the client before any write. The same
                            // id is used as the task key, as the key of the matching "activity"
                            // entry, and inside the dashboard record, which gets a push key of its
                            // own.
                            DatabaseReference push_child = databaseReference.push();
                            id = push_child.getKey();
                            Task_pojo task_pojo = new Task_pojo(id, description, from_date, from_time, alert, owner,
                                    associatewith, parent_id, choose_status, created_at + "," + sdf);
                            // The task is written before the calendar permission branch, so it is
                            // saved whether or not the calendar event can be added.
                            push_child.setValue(task_pojo);
                            // WRITE_CALENDAR is a runtime permission from API 23. Below that, it
                            // is granted at install, so the event is added directly.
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
                            // The same message and field are written to the activity entry and to
                            // the dashboard entry below.
                            field = "Tasks";
                            msg = user_name + " created task for " + Global.sel_name_choose;

                            databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose).child(id);
                            Activity_pojo data = new Activity_pojo(id, msg, field, created_at + "," + sdf);
                            databaseReference.setValue(data);

                            firebaseDatabase = FirebaseDatabase.getInstance();
                            databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
                            push_child = databaseReference.push();

                            field = "Tasks";
                            String date = "" + utilHelper.GetDateTime(5);
                            created_at = utilHelper.GetDateTime(5);
                            msg = user_name + " created task for " + Global.sel_name_choose;

                            DashboardActivity_pojo pojo = new DashboardActivity_pojo(id, msg, field,
                                    date, created_at + "," + sdf);
                            push_child.setValue(pojo);
                            utilHelper.Message(context, "Task has been Added");
                        } else {
                            utilHelper.Message(context, "Please enter all required fields");
                        }
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage().toString());
                    }
                }
            });
            ivClose_AddTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tvDate_AddTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(AddTaskDetailsActivity.this, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
                    dpd.show(getFragmentManager(), "datePicker");
                }
            });

            tvTime_AddTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker is preset to the current Calendar.HOUR_OF_DAY (0–23), minute and second.
                    com.wdullaer.materialdatetimepicker.time.TimePickerDialog dpd = com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(AddTaskDetailsActivity.this, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance().get(Calendar.SECOND), false);
                    dpd.show(getFragmentManager(), "datePicker");
                }
            });

            ivAlert_AddTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.show();
                    TextView tvTitle_SpinnerDialog = (TextView) d.findViewById(R.id.tvTitle_SpinnerDialog);
                    ListView lvReasons_SpinnerDialog = (ListView) d.findViewById(R.id.lvReasons_SpinnerDialog);
                    tvTitle_SpinnerDialog.setText("Select Alert");
                    lvReasons_SpinnerDialog.setAdapter(new AlertAdapter());
                }
            });
            ivAssociation_AddTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.show();
                    TextView tvTitle_SpinnerDialog = (TextView) d.findViewById(R.id.tvTitle_SpinnerDialog);
                    ListView lvReasons_SpinnerDialog = (ListView) d.findViewById(R.id.lvReasons_SpinnerDialog);
                    tvTitle_SpinnerDialog.setText("Select Alert");
                    lvReasons_SpinnerDialog.setAdapter(new AssociationAdapter());
                }
            });
            ivOwner_AddTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.show();
                    TextView tvTitle_SpinnerDialog = (TextView) d.findViewById(R.id.tvTitle_SpinnerDialog);
                    ListView lvReasons_SpinnerDialog = (ListView) d.findViewById(R.id.lvReasons_SpinnerDialog);
                    tvTitle_SpinnerDialog.setText("Select Alert");
                    lvReasons_SpinnerDialog.setAdapter(new OwnerAdapter());
                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, String week, String month) {
        try {
            String s = week.substring(0, 1).toUpperCase() + week.substring(1);
            String s1 = month.substring(0, 1).toUpperCase() + month.substring(1);
            tvDate_AddTask.setText(s + ", " + s1 + " " + dayOfMonth);
            // The parts are not zero-padded. For example, monthOfYear 2 and day 5 give the suffix
            // "-3-5".
            sel_from_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            sel_from_day = "" + dayOfMonth;
            sel_from_month = "" + (monthOfYear + 1);
            sel_from_year = "" + year;
            // Picking a date always opens the time picker next, so one date tap collects both
            // values.
            com.wdullaer.materialdatetimepicker.time.TimePickerDialog dpd = com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(AddTaskDetailsActivity.this, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), Calendar.getInstance().get(Calendar.SECOND), false);
            dpd.show(getFragmentManager(), "datePicker");
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onTimeSet(com.wdullaer.materialdatetimepicker.time.RadialPickerLayout view, int hourOfDay, int minute, int second) {
        try {
            String hr = "";
            String min = "";
            String AMPM = "";
            int original_hour = hourOfDay;
            if (hourOfDay > 12) {
                hourOfDay = hourOfDay - 12;
                if (hourOfDay < 10) {
                    hr = "0" + hourOfDay;
                } else
                    hr = "" + hourOfDay;
            } else if (hourOfDay <= 12) {

                if (hourOfDay < 10) {
                    hr = "0" + hourOfDay;
                } else
                    hr = "" + hourOfDay;
            }
            if (minute < 10) {
                min = "0" + minute;
            } else
                min = "" + minute;
            // second carries the AM/PM flag here
            if (second == 0) {
                AMPM = "AM";
            } else if (second == 1) {
                AMPM = "PM";
            }
            // These hold unpadded numbers for parseInt in addReminderInCalendar, separate from the
            // padded label text.
            sel_from_hr = "" + original_hour;
            sel_from_min = "" + minute;
            tvTime_AddTask.setText(hr + ":" + min + " " + AMPM);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode != RESULT_OK) return;
            if (associatewith_sel_pos == 0) {
                // An empty deal list leaves the label and associatewith as they were. Otherwise
                // deal_sel_pos must index into DealList_Array.
                if (Global.DealList_Array.size() != 0) {
                    String id = "" + Global.DealList_Array.get(Global.deal_sel_pos).get("id");
                    String dealname = "" + Global.DealList_Array.get(Global.deal_sel_pos).get("dealname");
                    // Stored as "name_id", for example "Renewal_42". Unlike contact and lead, a
                    // deal leaves parent_id unchanged.
                    associatewith = dealname + "_" + id;
                    tvAssociation_AddTask.setText(dealname);
                }
            } else if (associatewith_sel_pos == 1) {
                if (Global.ContactList_Array.size() != 0) {
                    String id = "" + Global.ContactList_Array.get(Global.contact_sel_pos).get("id");
                    String name = "" + Global.ContactList_Array.get(Global.contact_sel_pos).get("first_name")
                            + Global.ContactList_Array.get(Global.contact_sel_pos).get("last_name");
                    associatewith = name + "_" + id;
                    tvAssociation_AddTask.setText(name);
                    parent_id = id;
                }
            } else if (associatewith_sel_pos == 2) {
                associatewith = Global.sel_name_choose + "_" + Global.sel_id_choose;
                tvAssociation_AddTask.setText(Global.sel_name_choose);
                parent_id = Global.sel_id_choose;
            }

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /**
     * Builds a device calendar event from the sel_from_* fields, not from the label text. Those
     * fields start as "" and are set only by onDateSet and onTimeSet, so parseInt throws if either
     * picker never ran. Only NumberFormatException is caught here; any other exception reaches the
     * caller's handler.
     */
    private void addReminderInCalendar() {
        try {
            int year = Integer.parseInt(sel_from_year);
            int month = Integer.parseInt(sel_from_month);
            // sel_from_month is stored 1-based, but Calendar.MONTH is 0-based. For example, a
            // picker month of 2 is stored as "3" and turned back into 2 here.
            month = month - 1;
            int day = Integer.parseInt(sel_from_day);
            int hour = Integer.parseInt(sel_from_hr);
            int minute = Integer.parseInt(sel_from_min);
            // Seconds and milliseconds are not reset, so they keep the current clock values from
            // getInstance().
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            // The event time is shifted forward by the two offsets below.
            cal.set(Calendar.MINUTE, minute);
            Uri EVENTS_URI = Uri.parse(getCalendarUriBase(true) + "events");
            ContentResolver cr = getContentResolver();
            TimeZone timeZone = TimeZone.getDefault();

            /** Inserting an event in calendar. */
            ContentValues values = new ContentValues();
            // The event is always placed in the calendar with id 1.
            values.put(CalendarContract.Events.CALENDAR_ID, 1);
            values.put(CalendarContract.Events.TITLE, "task");
            values.put(CalendarContract.Events.DESCRIPTION, description);
            values.put(CalendarContract.Events.EVENT_LOCATION, "");
            values.put(CalendarContract.Events.ALL_DAY, 0);
            // event starts one minute after the chosen time
            values.put(CalendarContract.Events.DTSTART, cal.getTimeInMillis() + 60 * 1000);
            // ends two minutes after the chosen time
            values.put(CalendarContract.Events.DTEND, cal.getTimeInMillis() + 2 * 60 * 1000);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
            values.put(CalendarContract.Events.HAS_ALARM, alert_sel_pos == 0 ? 0 : 1);
            /** Put event to local calendar */
            Uri event = cr.insert(EVENTS_URI, values);
            // A device with no calendar 1 gives no event back, and so no event for a reminder.
            if (alert_sel_pos == 0 || event == null) return;
            /** adding reminder for event added. */
            Uri REMINDERS_URI = Uri.parse(getCalendarUriBase(true) + "reminders");
            values = new ContentValues();
            // The new event's id is the last path segment of the Uri returned by the insert, so
            // the reminder row must be inserted after the event row.
            values.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(event.getLastPathSegment()));
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            // The reminder uses the minutes that match the entry chosen from Alert.
            values.put(CalendarContract.Reminders.MINUTES, Alert_Minutes[alert_sel_pos]);
            cr.insert(REMINDERS_URI, values);
        } catch (NumberFormatException e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    /**
     * Returns the calendar provider base URI, using the legacy authority below API 8.
     */
    private String getCalendarUriBase(boolean eventUri) {
        // Both branches assign the Uri, so toString() below has a value. With eventUri set, the
        // result ends in "/", so appending "events" or "reminders" forms the full path.
        Uri calendarURI = null;
        try {
            if (Build.VERSION.SDK_INT <= 7) {
                if (eventUri)
                    calendarURI = Uri.parse("content://calendar/");
                else
                    calendarURI = Uri.parse("content://calendar/calendars");
            } else {
                if (eventUri)
                    calendarURI = Uri.parse("content://com.android.calendar/");
                else
                    calendarURI = Uri.parse("content://com.android.calendar/calendars");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendarURI.toString();
    }

    private boolean checkPermission() {
        // Only WRITE_CALENDAR is checked, because only inserts are made.
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        try {
            // When a rationale is due, the message is shown before the permission is requested.
            if (ActivityCompat.shouldShowRequestPermissionRationale(AddTaskDetailsActivity.this, Manifest.permission.WRITE_CALENDAR)) {
                utilHelper.Message(context, "Calendar permission allows us to send remainder notification to the appointement date");
            }
            ActivityCompat.requestPermissions(AddTaskDetailsActivity.this, new String[]{Manifest.permission.WRITE_CALENDAR}, PERMISSION_REQUEST_CODE);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                try {
                    // An empty grantResults means the request was interrupted, and it is treated
                    // like a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        utilHelper.Message(context, "Permission granted now you can read the storage");
                        addReminderInCalendar();
                        finish();
                    } else {
                        utilHelper.Message(context, "Oops you just denied the permission");
                    }
                    break;
                } catch (Exception e) {
                    utilHelper.Message(context, e.getMessage());
                }
        }
    }

    /**
     * Lists the Association entries in the shared dialog d and records the tapped index in
     * associatewith_sel_pos.
     */
    class AssociationAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Association.length;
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
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.spinner_dialog_list_item, null);
            TextView tvReason_SpinnerDialogListItem = (TextView) view.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem = (ImageView) view.findViewById(R.id.ivReason_SpinnerDialogListItem);
            LinearLayout llReason_SpinnerDialogListItem = (LinearLayout) view.findViewById(R.id.llReason_SpinnerDialogListItem);
            tvReason_SpinnerDialogListItem.setText("" + Association[position]);
            // The click is taken on the row layout, not through the ListView, which is why getItem
            // and getItemId return placeholders.
            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    associatewith_sel_pos = position;
                    tvAssociation_AddTask.setText("" + Association[position]);
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            d.cancel();
                            // Each of the first three rows opens its own chooser, and
                            // onActivityResult reads the choice back. choose_status is set right
                            // after the start call, before any result can arrive.
                            if (position == 0) {
                                Intent intent = new Intent(context, Choose_Deal.class);
                                startActivityForResult(intent, 0);
                                choose_status = "deal";
                            } else if (position == 1) {
                                Intent intent = new Intent(context, Choose_Contact.class);
                                startActivityForResult(intent, 0);
                                choose_status = "contact";
                            } else if (position == 2) {
                                Intent intent = new Intent(context, Choose_Lead.class);
                                startActivityForResult(intent, 0);
                                choose_status = "lead";
                            }

                        }
                    };
                    // The 250 ms delay lets the tick image show before the dialog closes and a
                    // picker opens.
                    handler.postDelayed(runnable, 250);
                }
            });
            return view;
        }
    }

    /**
     * Lists the Owner entries in dialog d and sets the owner label. owner is taken from that label
     * on save.
     */
    class OwnerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return Owner.length;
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

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.spinner_dialog_list_item, null);
            TextView tvReason_SpinnerDialogListItem = (TextView) view.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem = (ImageView) view.findViewById(R.id.ivReason_SpinnerDialogListItem);
            LinearLayout llReason_SpinnerDialogListItem = (LinearLayout) view.findViewById(R.id.llReason_SpinnerDialogListItem);
            tvReason_SpinnerDialogListItem.setText("" + Owner[position]);
            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    owner_sel_pos = position;
                    tvOwner_AddTask.setText("" + Owner[position]);
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            d.cancel();

                        }
                    };

                    handler.postDelayed(runnable, 250);
                }
            });
            return view;
        }
    }

    /**
     * Lists the Alert entries in dialog d. alert_sel_pos indexes Alert when the task is saved.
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

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.spinner_dialog_list_item, null);
            TextView tvReason_SpinnerDialogListItem = (TextView) view.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem = (ImageView) view.findViewById(R.id.ivReason_SpinnerDialogListItem);
            LinearLayout llReason_SpinnerDialogListItem = (LinearLayout) view.findViewById(R.id.llReason_SpinnerDialogListItem);
            tvReason_SpinnerDialogListItem.setText("" + Alert[position]);
            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert_sel_pos = position;
                    tvAlert_AddTask.setText("" + Alert[position]);
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);
                    final Handler handler = new Handler();
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            d.cancel();

                        }
                    };

                    handler.postDelayed(runnable, 250);
                }
            });
            return view;
        }
    }

}
