/*
 * Edits an existing test-drive record stored in Firebase, then spreads the change to appointments,
 * car availability, activity logs and an SMS. onCreate attaches a live listener on the record
 * ("test drive"+branch, child Global.sel_id), and that listener feeds setvalues(), which fills the
 * form and remembers the original car key and model name. A second live listener on car_model
 * fills the model spinner with active cars of the user's branch and keeps KeyId index-aligned with
 * the spinner. The save button writes the record and the two appointment copies, books the chosen
 * car, releases the old car, logs activity and calls sendSMSbyNet; the cancel button goes through
 * a confirmation dialog into cancelevent(). The date picker callback opens the time picker, and
 * onDestroy detaches the three persistent listeners.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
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
import com.firebase.client.ServerValue;
import com.firebase.client.utilities.Base64;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Appointment_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Signature_pojo;
import com.tellanex.fractals.baseapp.Pojo.TestDrive_pojo;
import com.tellanex.fractals.baseapp.signature.DrawingActivity;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Edit_Test_Drive_Details extends BaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    Context context;
    SessionManager sessionManager;
    FirebaseDatabase firebaseDatabase;
    /**
     * databaseReference is reassigned several times inside the save and cancel handlers, so its
     * target depends on which code ran last; testDriveRef keeps the original record node so
     * onDestroy detaches from the right place.
     */
    DatabaseReference databaseReference, databaseReference2, databaseReferenceApo2, databaseReferenceApo3, databaseReferenceAppointment, databaseReferenceAppointment_TeamLead;
    DatabaseReference databaseReference_sign, databaseReference_login;
    ProgressDialog dialog;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Holds at most one entry, filled by the one-time signature read in onCreate.
     */
    ArrayList<Signature_pojo> SignatureList_Pojo = new ArrayList<Signature_pojo>();
    /**
     * Holds at most one entry: the latest snapshot of the edited record, replaced on every change.
     * The save handler reads the original car key from index 0, and setvalues reads every form
     * value from it.
     */
    ArrayList<TestDrive_pojo> TestDriveList_Pojo = new ArrayList<TestDrive_pojo>();
    /**
     * The spinner position, not the text, is stored as sel_duration, and setvalues feeds the
     * stored int straight back into setSelection, so reordering this array would change the
     * meaning of saved records.
     */
    String[] durations = {"Time", "Kms"};
    /**
     * Same rule as durations: the position is saved as sel_place_type and restored as a spinner
     * index.
     */
    String[] place_types = {"Dealership", "Customer Place"};
    /**
     * Only mob_no has an initial value (""); the others stay null until the session, setvalues, a
     * picker or a listener assigns them.
     */
    String Testdrive_name, user_id, User_id, date, time, model, duration, place, reason, drive_no, branch, F_id, sel_from_date, user_name, modelca, modelcar, mob_no = "";
    EditText etTestDriveNo_EditTestDrive, etModelNo_EditTestDrive, etDuration_EditTestDrive, etPlace_EditTestDrive, etReason_EditTestDrive;
    TextView tvDate_EditTestDrive, tvTime_EditTestDrive, tvAssociation_EditTestDrive;
    ImageView ivAdd_EditTestDrive, ivClose_EditTestDrive, ivAssociation_EditTestDrive;
    Spinner etModelNo_SpinnerTestDrive, spnDurationTye_EditTestDrive, spnPlace_EditTestDrive;
    Button canceltest;
    DatabaseReference databaserefcarmodel;
    ArrayAdapter dataAdapter3;
    /**
     * Car_model node keys in the same order as the entries of dataAdapter3, so KeyId.get(i) is the
     * key of spinner item i; index 0 is "" for the "Choose model" placeholder.
     */
    ArrayList<String> KeyId = new ArrayList<>();
    /**
     * carId is the car key saved with the record; Car_model is the stored record's model name,
     * used when the placeholder is selected.
     */
    String carId,Car_model="";
    /**
     * Starts as the selected name and is replaced by the matching user's id once the Login_details
     * lookup finds a match; if no match is found, appointments and dashboard entries are written
     * under the name itself.
     */
    String driver_id;
    /**
     * Kept as fields so onDestroy can remove exactly these listeners.
     */
    ValueEventListener loginListener, testDriveListener, carModelListener;
    Query carModelQuery;
    DatabaseReference testDriveRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_test_drive_details_act);

        try {
            context = this;
            sessionManager = new SessionManager(context);
            // Prefixing "" turns a missing session value into the text "null" instead of a null
            // reference.
            user_id = "" + sessionManager.getUserID();
            branch = "" + sessionManager.getBranchId();
            Testdrive_name = "" + sessionManager.getUserName();

            firebaseDatabase = FirebaseDatabase.getInstance();
            // The branch id is part of the root node name, e.g. branch "3" gives "test drive3",
            // and the record sits under the selected id.
            databaseReference = firebaseDatabase.getReference("test drive"+branch).child(Global.sel_id);
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference_sign = firebaseDatabase.getReference("boardmetas").child(Global.sel_id);
            databaseReference_login = firebaseDatabase.getReference("Login_details");
            driver_id = Global.sel_fse_name;
            Log.d("Gid", Global.sel_id);
            databaserefcarmodel=firebaseDatabase.getReference("car_model");

            canceltest=(Button) findViewById(R.id.canceltestdrive);
            etModelNo_SpinnerTestDrive = (Spinner) findViewById(R.id.etModelNo_SpinnerTestDrive);
            etTestDriveNo_EditTestDrive = (EditText) findViewById(R.id.etTestDriveNo_EditTestDrive);
            etModelNo_EditTestDrive = (EditText) findViewById(R.id.etModelNo_EditTestDrive);
            etDuration_EditTestDrive = (EditText) findViewById(R.id.etDuration_EditTestDrive);
            etPlace_EditTestDrive = (EditText) findViewById(R.id.etPlace_EditTestDrive);
            etReason_EditTestDrive = (EditText) findViewById(R.id.etReason_EditTestDrive);
            tvDate_EditTestDrive = (TextView) findViewById(R.id.tvDate_EditTestDrive);
            tvTime_EditTestDrive = (TextView) findViewById(R.id.tvTime_EditTestDrive);
            tvAssociation_EditTestDrive = (TextView) findViewById(R.id.tvAssociation_EditTestDrive);
            spnDurationTye_EditTestDrive = (Spinner) findViewById(R.id.spnDurationTye_EditTestDrive);
            spnPlace_EditTestDrive = (Spinner) findViewById(R.id.spnPlace_EditTestDrive);
            ivClose_EditTestDrive = (ImageView) findViewById(R.id.ivClose_EditTestDrive);
            ivAssociation_EditTestDrive = (ImageView) findViewById(R.id.ivAssociation_EditTestDrive);
            ivAdd_EditTestDrive = (ImageView) findViewById(R.id.ivAdd_EditTestDrive);
            // Stored in a static Global field; both signature loaders and the click handler below
            // use that field.
            Global.ivSignature_AddTestDrive = (ImageView) findViewById(R.id.ivSignature_EditTestDrive);

            // The model text field is display-only; the model saved with the record comes from the
            // spinner selection (modelca).
            etModelNo_EditTestDrive.setEnabled(false);

            ivClose_EditTestDrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ivAssociation_EditTestDrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onActivityResult rereads Global.sel_name_choose whatever the result code, so
                    // the association label reflects whatever that global holds when this screen
                    // resumes.
                    Intent intent = new Intent(context, Choose_Lead.class);
                    startActivityForResult(intent, 0);
                }
            });

            ArrayAdapter dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, durations);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnDurationTye_EditTestDrive.setAdapter(dataAdapter);

            ArrayAdapter dataAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, place_types);
            dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnPlace_EditTestDrive.setAdapter(dataAdapter2);

            // Starts empty; the car_model listener fills it on each update.
            dataAdapter3 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                    android.R.id.text1);

            dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            etModelNo_SpinnerTestDrive.setAdapter(dataAdapter3);

            // Persistent listener over every Login_details child. The last child whose dsc_name
            // matches wins if several share a name; with no match, driver_id keeps its earlier
            // value and mob_no stays "".
            databaseReference_login.addValueEventListener(loginListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // driver_name holds the driver's display name: look up that user's id and number
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        if (Global.sel_fse_name.equals("" + ds.child("dsc_name").getValue())) {
                            driver_id = "" + ds.child("id").getValue();
                            mob_no = "" + ds.child("mobileno").getValue();
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });


            testDriveRef = databaseReference;
            // Fires on attach and on every change to the record, including the write made by this
            // screen's own save, and each time it refreshes the form through setvalues.
            databaseReference.addValueEventListener(testDriveListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    TestDriveList_Pojo.clear();
                    // A missing node gives null here, and that null is still added, which is why
                    // the save handler checks get(0) != null before reading the car key.
                    TestDrive_pojo testDrive_pojo = dataSnapshot.getValue(TestDrive_pojo.class);
                    Log.d("datasnapvalue", "" + dataSnapshot.getValue());
                    TestDriveList_Pojo.add(testDrive_pojo);

                    setvalues();


                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // One-time read of the signature board. A present thumbnail is decoded from Base64
            // into a bitmap; an absent one shows the add_sign placeholder. setvalues repeats a
            // similar read each time the record changes.
            databaseReference_sign.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        SignatureList_Pojo.clear();
                        Signature_pojo signature_pojo = dataSnapshot.getValue(Signature_pojo.class);
                        SignatureList_Pojo.add(signature_pojo);
                        if (SignatureList_Pojo.size() != 0) {
                            if (SignatureList_Pojo.get(0).getThumbnail() != null) {
                                try {

                                    Global.ivSignature_AddTestDrive.setImageBitmap(DrawingActivity.decodeFromBase64(SignatureList_Pojo.get(0).getThumbnail()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Global.ivSignature_AddTestDrive.setImageResource(R.drawable.add_sign);
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
            // Only cars with status "1" are listed. Saving sets the chosen car to "0", which
            // removes it from this list, and releasing the old car sets it back to "1"; the branch
            // filter is applied on the client below.
            Query query=databaserefcarmodel.orderByChild("status").equalTo("1");
            carModelQuery = query;
            query.addValueEventListener(carModelListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Both lists are cleared together so repeated updates do not duplicate entries
                    // and the key at each index still matches the spinner item at that index.
                    dataAdapter3.clear();
                    KeyId.clear();
                    for(DataSnapshot snapshot:dataSnapshot.getChildren())
                    {
                        String carmodel=""+snapshot.child("car_model").getValue();
                        String fueltyp=""+snapshot.child("fuel").getValue();
                        String branchname=""+snapshot.child("branch").getValue();
                        String Keyy=""+snapshot.getKey();

                        Log.d("fuleltype",fueltyp);
                        Log.d("valuecarmodel",carmodel);

                        // Branch ids are compared as strings; the "" prefix above makes a missing
                        // branch read "null", which never matches a real branch id.
                        if (branch.equals(branchname)){
                            KeyId.add(Keyy);
                            dataAdapter3.add(carmodel);
                            dataAdapter3.notifyDataSetChanged();
                        }

                    }
                    // keep KeyId aligned with the "Choose model" entry at position 0
                    KeyId.add(0, "");
                    dataAdapter3.insert("Choose model", 0);
                    dataAdapter3.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // A position above 0 takes the key and name at that index; position 0 (the
            // placeholder) falls back to the stored record's car key and model. Example: items
            // ["Choose model","A","B"] with KeyId ["","k1","k2"]; picking position 2 sets carId
            // "k2" and modelca "B".
            etModelNo_SpinnerTestDrive.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    String text = etModelNo_SpinnerTestDrive.getSelectedItem().toString();
                    Log.d("textselection", text + position);
                    if (position > 0) {

                        modelcar = KeyId.get(position);
                        carId=modelcar;
                        Log.d("caridd",modelcar);
                        modelca = text;
                        Log.d("carmodel", modelca);
                    }
                    else        //choose model
                    {
                        carId=modelcar;
                        modelca = Car_model;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Asks for confirmation; only "Yes" runs cancelevent, and "No" just closes the dialog.
            canceltest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(Edit_Test_Drive_Details.this);
                    builder1.setMessage("Are you sure want to abort this?");
                    builder1.setCancelable(true);

                    builder1.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    cancelevent();
                                }
                            });

                    builder1.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();

                }
            });
            ivAdd_EditTestDrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        date = tvDate_EditTestDrive.getText().toString().trim();
                        time = tvTime_EditTestDrive.getText().toString().trim();
                        model = etModelNo_EditTestDrive.getText().toString().trim();
                        // The spinner positions are stored alongside the free text so setvalues
                        // can restore both spinners later.
                        int sel_duration = spnDurationTye_EditTestDrive.getSelectedItemPosition();
                        duration = etDuration_EditTestDrive.getText().toString().trim();
                        int sel_place_type = spnPlace_EditTestDrive.getSelectedItemPosition();
                        place = etPlace_EditTestDrive.getText().toString().trim();
                        duration = etDuration_EditTestDrive.getText().toString().trim();
                        reason = etReason_EditTestDrive.getText().toString().trim();
                        String id = Global.sel_id;
                        // Captured before the write so the car that was booked before this edit
                        // can be released after the new one is booked; an empty or null entry
                        // leaves it "" and skips the release.
                        String oldCarId = "";
                        if (!TestDriveList_Pojo.isEmpty() && TestDriveList_Pojo.get(0) != null) {
                            oldCarId = "" + TestDriveList_Pojo.get(0).getCarId();
                        }

                        // user_name and sel_from_date come from the stored record unless the date
                        // picker has replaced sel_from_date; modelca and carId come from the
                        // spinner listener.
                        TestDrive_pojo testDrive_pojo = new TestDrive_pojo(id, user_name, sel_from_date, date, time, modelca, carId, duration, place, reason, Global.sel_id_choose, Global.sel_name_choose,Global.sel_fse_name, sel_duration, sel_place_type);
                        // setValue replaces the whole node with the pojo's fields, and the live
                        // record listener then refills the form from the written value.
                        databaseReference.setValue(testDrive_pojo);
                        utilHelper.Message(context, "Test Drive has been Updated");
                        Log.d("slct frm date", sel_from_date);
                        // One appointment copy goes under the driver's id and one under the
                        // current user; both are written at child(id), so saving again overwrites
                        // the same appointment instead of adding another.
                        databaseReferenceAppointment = firebaseDatabase.getReference("appointment_new").child(driver_id);
                        databaseReferenceAppointment_TeamLead = firebaseDatabase.getReference("appointment_new").child(user_id);
                        Log.d("Useriddfdf",User_id);
                        Log.d("user_id",user_id);
                        databaseReferenceApo2 = databaseReferenceAppointment.push();
                        databaseReferenceApo3 = databaseReferenceAppointment_TeamLead.push();
                        databaseReferenceApo2.getKey();
                        // The lead id and name come from Global, which setvalues sets from the
                        // stored record, so the appointment points at the record's own lead.
                        Appointment_pojo lead_pojo = new Appointment_pojo(id, "Test Drive", sel_from_date, date, time, "", "", "No alert", place, "", sel_from_date, Global.sel_id_choose, Global.sel_name_choose, "", user_id);
                        databaseReferenceAppointment.child(id).setValue(lead_pojo);
                        databaseReferenceAppointment_TeamLead.child(id).setValue(lead_pojo);
                        utilHelper.Message(context, "Appointment has been Added");

                        databaseReference = firebaseDatabase.getReference("test drive"+branch).child(Global.sel_id);
                        // Marks the chosen car as booked: status "0" removes it from the spinner
                        // query, and Booklead records which test drive holds it.
                        HashMap<String, Object> carmap = new HashMap<String, Object>();
                        carmap.put("status", "0");
                        carmap.put("Booklead",id);

                        // modelcar is either the key picked in the spinner or, with the
                        // placeholder selected, the stored record's car key.
                        databaserefcarmodel=firebaseDatabase.getReference("car_model").child(modelcar);
                        databaserefcarmodel.updateChildren(carmap);
                        // Runs only when a different car was picked. The "null" check covers
                        // records saved without a car key, since ""+null gives "null". Example:
                        // old "k1", new "k2": k1 is read once and set back to status "1" if its
                        // Booklead still equals this id.
                        if (!oldCarId.isEmpty() && !"null".equals(oldCarId) && !oldCarId.equals(modelcar)) {
                            final String bookedBy = id;
                            firebaseDatabase.getReference("car_model").child(oldCarId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // free the old car only while this drive still holds it
                                    if (bookedBy.equals("" + dataSnapshot.child("Booklead").getValue())) {
                                        HashMap<String, Object> freemap = new HashMap<String, Object>();
                                        freemap.put("status", "1");
                                        dataSnapshot.getRef().updateChildren(freemap);
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                        }

                        firebaseDatabase = FirebaseDatabase.getInstance();
                        // Activity log entry under the lead. The push key replaces id, so both
                        // dashboard entries below carry this activity key rather than the test
                        // drive id.
                        databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
                        databaseReference2 = databaseReference.push();
                        id = databaseReference2.getKey();
                        // created_at from GetDateTime(5) is stored joined with the current "hh:mm
                        // a" clock time by a comma.
                        String created_at = utilHelper.GetDateTime(5);
                        DateFormat sdfs = new SimpleDateFormat("hh:mm a");
                        Date datee = new Date();
                        String sdf = String.valueOf(sdfs.format(datee));
                        Log.d("dateFormat",""+sdf);
                        String field = "test drive";
                        String msg = Testdrive_name + " changed values on test drive info for Mr. " + Global.sel_name_choose;
                        Activity_pojo activity_pojo = new Activity_pojo(id, msg, field, created_at+","+sdf);
                        databaseReference2.setValue(activity_pojo);

                        // Dashboard Activity for sender
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
                        // This local variable shadows the databaseReference2 field for the rest of
                        // the handler.
                        DatabaseReference databaseReference2 = databaseReference.push();
                        field = "test drive";
                        String date = "" + utilHelper.GetDateTime(5);
                        created_at = utilHelper.GetDateTime(5);
                        msg = Testdrive_name + " changed values on test drive info for Mr. " + Global.sel_name_choose;
                        DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, field, date, created_at+","+sdf);
                        databaseReference2.setValue(dashboardActivity_pojo);

                        // dashboard activity for teamlead
                        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(driver_id);
                        DatabaseReference databaseReference3 = databaseReference.push();
                        databaseReference3.setValue(dashboardActivity_pojo);
                        // The SMS goes to the number found by the Login_details lookup; if no user
                        // matched, the number is "".
                        sendSMSbyNet(mob_no, msg);
                        // Firebase writes are queued locally and are not awaited before the screen
                        // closes.
                        finish();
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            });

            Global.ivSignature_AddTestDrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The signature is read-only on this screen; tapping it only shows a
                        // message.
                        utilHelper.Message(context, "Cannot edit signature");
                    } catch (Exception e) {
                        String s = "" + e.getMessage();
                    }


                }
            });

            tvDate_EditTestDrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens on today's date; the chosen date arrives in onDateSet, which then
                    // opens the time picker.
                    com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                            Edit_Test_Drive_Details.this,
                            Calendar.getInstance().get(Calendar.YEAR),
                            Calendar.getInstance().get(Calendar.MONTH),
                            Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                    );

                    dpd.show(getFragmentManager(), "datePicker");


                }
            });

            tvTime_EditTestDrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens on the current time with no minimum reset; onDateSet is the path that
                    // applies a minimum time.
                    TimePickerDialog dpd = TimePickerDialog.newInstance(
                            Edit_Test_Drive_Details.this,
                            Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                            Calendar.getInstance().get(Calendar.MINUTE),
                            Calendar.getInstance().get(Calendar.SECOND),
                            false

                    );

                    dpd.show(getFragmentManager(), "datePicker");


                }
            });

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }

    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, String week, String month) {
        try {
            // Capitalises the first letter of the weekday and month names; an empty name makes
            // substring throw, and the catch below shows that message.
            week = week.substring(0, 1).toUpperCase() + week.substring(1);
            month = month.substring(0, 1).toUpperCase() + month.substring(1);
            // monthOfYear is zero-based, so 1 is added, and nothing is zero-padded: monthOfYear 2
            // with dayOfMonth 5 gives "<year>-3-5".
            sel_from_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            Log.d("selectfrmdate", sel_from_date);

            slct_date = dayOfMonth;
            slct_mnth = monthOfYear + 1;
            slct_year = year;
            // Example: week "tuesday", month "march", day 5 displays "Tuesday, March 5".
            tvDate_EditTestDrive.setText(week + ", " + month + " " + dayOfMonth);

            Calendar c = Calendar.getInstance();
            int curr_minutes = c.get(Calendar.MINUTE);
            int curr_seconds = c.get(Calendar.SECOND);
            int curr_hour = c.get(Calendar.HOUR_OF_DAY);

            int curr_year = c.get(Calendar.YEAR);
            int curr_mnth = c.get(Calendar.MONTH) + 1;
            int curr_date = c.get(Calendar.DAY_OF_MONTH);


            // for today the earliest pickable time is now
            if (slct_date == curr_date && slct_mnth == curr_mnth && slct_year == curr_year) {
                TimePickerDialog.setMinTime(curr_hour, curr_minutes, curr_seconds);
                Log.d("true", "true");
                TimePickerDialog dpd = TimePickerDialog.newInstance(
                        Edit_Test_Drive_Details.this,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE),
                        Calendar.getInstance().get(Calendar.SECOND),
                        false
                );

                dpd.show(getFragmentManager(), "datePicker");
            } else {
                Log.d("false", "false");
                TimePickerDialog.setMinTime(24, 60, 60);
                TimePickerDialog dpd = TimePickerDialog.newInstance(
                        Edit_Test_Drive_Details.this,
                        Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                        Calendar.getInstance().get(Calendar.MINUTE),
                        Calendar.getInstance().get(Calendar.SECOND),
                        false
                );

                dpd.show(getFragmentManager(), "datePicker");
            }

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }

    }


    /**
     * Last picked date with a 1-based month, compared against today in onDateSet.
     */
    int slct_date, slct_mnth, slct_year;

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        try {
            String am_pm = "", hour_one = "", minute_one = "";
            // Converts 24-hour input to a zero-padded 12-hour value: 14 gives "02", 9 gives "09",
            // 12 stays "12", and 0 stays "00".
            if (hourOfDay > 12) {
                int hour = hourOfDay - 12;
                if (hour < 10) {

                    hour_one = "0" + hour;
                } else {
                    hour_one = "" + hour;
                }

            } else if (hourOfDay <= 12) {
                if (hourOfDay < 10) {
                    hour_one = "0" + hourOfDay;
                } else {
                    hour_one = "" + hourOfDay;
                }
            }
            if (minute < 10) {
                minute_one = "0" + minute;
            } else {
                minute_one = "" + minute;
            }

            // the seconds argument carries the AM/PM flag here
            if (second == 0) {
                am_pm = "AM";
            } else if (second == 1) {
                am_pm = "PM";
            }
            // Example: hour 14, minute 5, second 1 gives "02:05 PM"; a second value other than 0
            // or 1 leaves the suffix empty.
            tvTime_EditTestDrive.setText(hour_one + ":" + minute_one + " " + am_pm);

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }


    }

    /**
     * Writes a board node under boardmetas at the selected id, holding a server-side creation
     * timestamp and the screen size in pixels; setValue replaces the whole node, including any
     * stored thumbnail.
     */
    private void createBoard() {
        try {
            databaseReference2.getKey();
            Map<String, Object> newBoardValues = new HashMap<String, Object>();

            newBoardValues.put("createdAt", ServerValue.TIMESTAMP);

            Point size = new Point();

            getWindowManager().getDefaultDisplay().getSize(size);
            newBoardValues.put("width", size.x);
            newBoardValues.put("height", size.y);

            databaseReference_sign.setValue(newBoardValues);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }


    /**
     * Copies the first snapshot entry into the form and into fields used by save. It also
     * overwrites Global.sel_name_choose and sel_id_choose, so later writes use the stored lead.
     * Because it runs on every record change, unsaved edits in the form are replaced whenever the
     * record changes.
     */
    void setvalues() {
        try {
            if (TestDriveList_Pojo.size() != 0) {
                Global.sel_name_choose = "" + TestDriveList_Pojo.get(0).getLead_sel_name();
                Global.sel_id_choose = "" + TestDriveList_Pojo.get(0).getLead_sel_id();
                tvAssociation_EditTestDrive.setText(Global.sel_name_choose);
                etTestDriveNo_EditTestDrive.setText("" + TestDriveList_Pojo.get(0).getId());
                tvDate_EditTestDrive.setText("" + TestDriveList_Pojo.get(0).getDate());
                tvTime_EditTestDrive.setText("" + TestDriveList_Pojo.get(0).getTime());
                etModelNo_EditTestDrive.setText("" + TestDriveList_Pojo.get(0).getModel());
                Car_model=""+TestDriveList_Pojo.get(0).getModel();
                // Original car key, used both by the spinner placeholder and by the save handler
                // as the car to book.
                modelcar=""+TestDriveList_Pojo.get(0).getCarId();
                int sel_duration = TestDriveList_Pojo.get(0).getSel_duration();
                // The stored int is used directly as the spinner position.
                spnDurationTye_EditTestDrive.setSelection(sel_duration);
                etDuration_EditTestDrive.setText("" + TestDriveList_Pojo.get(0).getDuration());
                int sel_place_type = TestDriveList_Pojo.get(0).getSel_place_type();
                spnPlace_EditTestDrive.setSelection(sel_place_type);
                etPlace_EditTestDrive.setText("" + TestDriveList_Pojo.get(0).getPlace());
                etReason_EditTestDrive.setText("" + TestDriveList_Pojo.get(0).getReason());
                F_id = "" + TestDriveList_Pojo.get(0).getId();
                user_name = "" + TestDriveList_Pojo.get(0).getUser_name();
                User_id = "" + TestDriveList_Pojo.get(0).getDriver_name();
                sel_from_date = "" + TestDriveList_Pojo.get(0).getSel_from_date();

                Log.d("usernamee", User_id);
                Log.d("sel_from_date", sel_from_date);


                Log.d("datsnapsign", F_id);
                // Another one-time signature read, using only the thumbnail child; a missing
                // thumbnail returns early and leaves the current image as it is.
                databaseReference_sign.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("datsnapsign", "" + dataSnapshot);
                        Object thumbnail = dataSnapshot.child("thumbnail").getValue();
                        if (thumbnail == null) {
                            return;
                        }
                        String signdecode = "" + thumbnail;
                        try {
                            Bitmap decodesign = decodeFromBase64(signdecode);
                            Global.ivSignature_AddTestDrive.setImageBitmap(decodesign);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the three persistent listeners so their callbacks stop updating this screen
        // after it is destroyed; the signature reads fire once and need no removal.
        if (loginListener != null) {
            databaseReference_login.removeEventListener(loginListener);
        }
        if (testDriveListener != null) {
            testDriveRef.removeEventListener(testDriveListener);
        }
        if (carModelListener != null) {
            carModelQuery.removeEventListener(carModelListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            tvAssociation_EditTestDrive.setText(Global.sel_name_choose);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());

        }

    }

    /**
     * Decodes the Base64 text to bytes and then to a bitmap; BitmapFactory returns null when the
     * bytes are not an image.
     */
    public static Bitmap decodeFromBase64(String input) throws IOException {
        byte[] decodedByte = Base64.decode(input);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    public void sendSMSbyNet(String phoneNo, String msg) {

        RequestQueue requestQueue = UtilHelper.requestQueue(this);
        String encodedMsg;
        try {
            // URLEncoder turns spaces into "+", which are then replaced with "%20": "a b" becomes
            // "a%20b". The phone number is appended without encoding.
            encodedMsg = URLEncoder.encode(msg, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            encodedMsg = msg.replace(" ", "%20");
        }
        String URL = "https://bhashsms.com/api/sendmsg.php?user=YOUR_USER&pass=YOUR_PASSWORD&sender=YOUR_SENDER_ID&phone=" + phoneNo + "&text=" + encodedMsg + "&priority=ndnd&stype=normal";
        // The gateway reply is only logged; success or failure is never reported to the user.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                String JSONObject = "" + jsonObject.toString();
                Log.d("JSONObject", "" + JSONObject);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String Error = "" + volleyError.getMessage();
                Log.d("volleyError", "" + volleyError);
                Log.d("volleyError", "" + Error);
                volleyError.printStackTrace();
            }
        });
        // Each attempt waits up to 10 seconds, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Marks the lead's testdrive_status as "cancelled", logs a dashboard entry for both the
     * current user and the driver, sends the SMS, and closes the screen. The test drive record,
     * its appointments and the car's status are not changed here.
     */
    public void cancelevent() {
        firebaseDatabase=FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);
        HashMap<String, Object> hashMapsign = new HashMap<String, Object>();
        Log.d("imgncode","cancelled");
        hashMapsign.put("testdrive_status","cancelled");
        databaseReference.updateChildren(hashMapsign);

        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
        databaseReference2 = databaseReference.push();
        // The push key becomes the entry id, and the same pojo is pushed again under the driver's
        // id below.
        String id = databaseReference2.getKey();
        DateFormat sdfs = new SimpleDateFormat("hh:mm a");
        Date datee = new Date();
        String sdf = String.valueOf(sdfs.format(datee));
        Log.d("dateFormat",""+sdf);
        String field = "test drive";
        String date = "" + utilHelper.GetDateTime(5);
        String created_at = utilHelper.GetDateTime(5);
        String msg = Testdrive_name + " cancelled the test drive  for Mr. " + Global.sel_name_choose;
        DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, field, date, created_at+","+sdf);
        databaseReference2.setValue(dashboardActivity_pojo);
        // Send SMS notification
        sendSMSbyNet(mob_no, msg);
        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(driver_id);
        DatabaseReference databaseReference3 = databaseReference.push();
        databaseReference3.setValue(dashboardActivity_pojo);
        utilHelper.Message(context, "Test Drive has been Canceled");
        finish();

    }
}
