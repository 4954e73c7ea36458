/*
 * Builds a test-drive request for the lead held in Global and writes it to the branch's test drive
 * node in Firebase. onCreate reserves the record key up front, so one drive_id goes to
 * DrawingActivity for the signature and later becomes the record's id. A live query over car_model
 * fills the model spinner and a parallel KeyId list. The date and time pickers call back into
 * onDateSet and onTimeSet, which set the values save() checks. save() validates, builds a
 * TestDrive_pojo, writes it, reports it through requestAdded and closes; onDestroy detaches the
 * model listener.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.TestDrive_pojo;
import com.tellanex.fractals.baseapp.signature.DrawingActivity;
import com.tellanex.fractals.baseapp.support.Global;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Requests a new test drive for the chosen lead on edit_test_drive_details_act. The record is
 * saved under "test drive"+branch with no driver yet, and the lead's testdrive_status becomes
 * "waiting".
 */
public class Add_Test_Drive_Details extends BaseActivity implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    Context context;
    DatabaseReference databaseReference;
    /**
     * Labels for the duration and place spinners; only the selected positions are saved, so this
     * order defines what each stored index means.
     */
    String[] durations = {"Time", "Kms"};
    String[] place_types = {"Dealership", "Customer Place"};
    /**
     * sel_from_date holds the picked date as year-month-day numbers and stays "" until onDateSet
     * runs, which is how save() tells whether a date was chosen.
     */
    String branch, sel_from_date = "", drive_id;
    EditText etDuration_EditTestDrive, etPlace_EditTestDrive, etReason_EditTestDrive;
    TextView tvDate_EditTestDrive, tvTime_EditTestDrive, tvAssociation_EditTestDrive;
    Spinner etModelNo_SpinnerTestDrive, spnDurationTye_EditTestDrive, spnPlace_EditTestDrive;
    ArrayAdapter<String> modelAdapter;
    /**
     * Database keys of the models, kept index for index with modelAdapter: slot 0 is the "Choose
     * model" placeholder with key "", and slot n holds the key of the n-th listed model.
     */
    ArrayList<String> KeyId = new ArrayList<>();
    Query modelQuery;
    ValueEventListener modelListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_test_drive_details_act);
        context = this;
        branch = "" + sessionManager.getBranchId();
        // The key is made when the screen opens, before anything is saved, so the signature screen
        // and the record share one id; leaving without saving writes nothing under it from this
        // class.
        databaseReference = firebaseDatabase.getReference("test drive" + branch).push();
        drive_id = databaseReference.getKey();

        findViewById(R.id.canceltestdrive).setVisibility(View.GONE);
        findViewById(R.id.etTestDriveNo_EditTestDrive).setVisibility(View.GONE);
        findViewById(R.id.etModelNo_EditTestDrive).setVisibility(View.GONE);
        etModelNo_SpinnerTestDrive = (Spinner) findViewById(R.id.etModelNo_SpinnerTestDrive);
        etDuration_EditTestDrive = (EditText) findViewById(R.id.etDuration_EditTestDrive);
        etPlace_EditTestDrive = (EditText) findViewById(R.id.etPlace_EditTestDrive);
        etReason_EditTestDrive = (EditText) findViewById(R.id.etReason_EditTestDrive);
        tvDate_EditTestDrive = (TextView) findViewById(R.id.tvDate_EditTestDrive);
        tvTime_EditTestDrive = (TextView) findViewById(R.id.tvTime_EditTestDrive);
        tvAssociation_EditTestDrive = (TextView) findViewById(R.id.tvAssociation_EditTestDrive);
        spnDurationTye_EditTestDrive = (Spinner) findViewById(R.id.spnDurationTye_EditTestDrive);
        spnPlace_EditTestDrive = (Spinner) findViewById(R.id.spnPlace_EditTestDrive);
        // The signature ImageView is kept in Global, so code outside this activity can reach it;
        // Global holds it until something reassigns it.
        Global.ivSignature_AddTestDrive = (ImageView) findViewById(R.id.ivSignature_EditTestDrive);
        tvAssociation_EditTestDrive.setText(Global.sel_name_choose);

        spnDurationTye_EditTestDrive.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, durations));
        spnPlace_EditTestDrive.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, place_types));
        modelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>());
        etModelNo_SpinnerTestDrive.setAdapter(modelAdapter);
        // Matches models whose status is the string "1"; a numeric 1 in the database would not
        // match equalTo("1"). Branch is filtered in the callback, since the query orders on status
        // only.
        modelQuery = firebaseDatabase.getReference("car_model").orderByChild("status").equalTo("1");
        modelQuery.addValueEventListener(modelListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change rebuilds both lists from scratch, so removed or edited models drop
                // out and the two lists stay aligned index for index.
                modelAdapter.clear();
                KeyId.clear();
                modelAdapter.add("Choose model");
                KeyId.add("");
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // "" + value turns a missing branch into "null", which never equals a real
                    // branch id, so such models are skipped.
                    if (branch.equals("" + snapshot.child("branch").getValue())) {
                        KeyId.add(snapshot.getKey());
                        modelAdapter.add("" + snapshot.child("car_model").getValue());
                    }
                }
                modelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        findViewById(R.id.ivClose_EditTestDrive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ivAssociation_EditTestDrive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, Choose_Lead.class), 0);
            }
        });
        Global.ivSignature_AddTestDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, DrawingActivity.class).putExtra(DrawingActivity.BOARD_ID, drive_id));
            }
        });
        tvDate_EditTestDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Opens on the current day taken from a fresh Calendar.
                DatePickerDialog.newInstance(Add_Test_Drive_Details.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "datePicker");
            }
        });
        tvTime_EditTestDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Starts at the current time; the final false asks for 12-hour mode.
                TimePickerDialog.newInstance(Add_Test_Drive_Details.this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), false).show(getFragmentManager(), "timePicker");
            }
        });
        findViewById(R.id.ivAdd_EditTestDrive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    void save() {
        String date = tvDate_EditTestDrive.getText().toString().trim();
        String time = tvTime_EditTestDrive.getText().toString().trim();
        int model_pos = etModelNo_SpinnerTestDrive.getSelectedItemPosition();
        // model_pos < 1 rejects the placeholder at index 0 and -1 when nothing is selected; the
        // date is checked through sel_from_date, not the label text.
        if (Global.sel_id_choose.equals("") || Global.sel_name_choose.equals("") || sel_from_date.equals("") || time.equals("") || model_pos < 1) {
            utilHelper.Message(context, "Kindly choose the lead, date, time and model");
            return;
        }
        // Stores the raw sel_from_date next to the display date, the model label with its key from
        // the same index, and the duration and place spinner positions rather than their labels.
        TestDrive_pojo testDrive_pojo = new TestDrive_pojo(drive_id, user_name, sel_from_date, date, time,
                modelAdapter.getItem(model_pos), KeyId.get(model_pos), etDuration_EditTestDrive.getText().toString().trim(),
                etPlace_EditTestDrive.getText().toString().trim(), etReason_EditTestDrive.getText().toString().trim(),
                Global.sel_id_choose, Global.sel_name_choose, "Add Driver",
                spnDurationTye_EditTestDrive.getSelectedItemPosition(), spnPlace_EditTestDrive.getSelectedItemPosition());
        databaseReference.setValue(testDrive_pojo);
        // Same reporting call as the exchange screen, with the testdrive_status field, the "test
        // drive" category and a notice naming the lead.
        requestAdded("testdrive_status", "test drive", user_name + " requested a test drive for Mr. " + Global.sel_name_choose);
        utilHelper.Message(context, "Test Drive has been Added");
        finish();
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, String week, String month) {
        // monthOfYear is zero-based, so one is added; nothing is zero-padded, so month index 2 and
        // day 5 give "<year>-3-5", and such strings do not sort by date as text.
        sel_from_date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        // Uppercases only the first letter of the weekday and month names the picker supplies, so
        // "tuesday" becomes "Tuesday"; both strings must be non-empty for substring to work.
        tvDate_EditTestDrive.setText(week.substring(0, 1).toUpperCase() + week.substring(1) + ", "
                + month.substring(0, 1).toUpperCase() + month.substring(1) + " " + dayOfMonth);
    }

    /**
     * Only hours above 12 are reduced, so 14:05 shows as "02:05", 12 stays "12" and 0 shows as
     * "00"; the text is saved exactly as shown.
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // the seconds argument carries the AM/PM flag here
        tvTime_EditTestDrive.setText(String.format("%02d:%02d %s", hourOfDay > 12 ? hourOfDay - 12 : hourOfDay, minute, second == 1 ? "PM" : "AM"));
    }

    @Override
    protected void onDestroy() {
        // Removing the listener stops the live query from refilling the adapter of a destroyed
        // activity; the null checks cover an onCreate that never got as far as setting them.
        if (modelQuery != null && modelListener != null) {
            modelQuery.removeEventListener(modelListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As on the exchange screen, the label is re-read from Global for any request or result
        // code.
        tvAssociation_EditTestDrive.setText(Global.sel_name_choose);
    }
}
