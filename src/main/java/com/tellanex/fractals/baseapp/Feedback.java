/*
 * Saves free-text feedback for the appointment whose id is in Global.sel_appointment_id and
 * records the action in two activity logs. On Add, the trimmed text is written as the "feedback"
 * child of CheckInOut/<appointment id>. An entry is then pushed under
 * activity/<Global.sel_id_choose>, and its push key is reused for a second entry under Dashboard
 * Activity/<user id>. The Global selections and session values are read when onCreate runs and
 * again when Add is tapped.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Feedback extends AppCompatActivity {

    ImageView ivClose_Feedback;
    ImageView ivAdd_Feedback;
    EditText etComments_Feedback;
    Context context;
    UtilHelper utilHelper = new UtilHelper();

    SessionManager sessionManager;

    String user_id;
    String level;
    String branchId;
    String role;
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);

        branchId = "";
        role = "";
        level = "";
        user_id = "";
        context = this;
        sessionManager = new SessionManager(context);
        user_id = sessionManager.getUserID();
        level = sessionManager.getLevel();
        role = sessionManager.getRole();
        branchId = sessionManager.getBranchId();

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("CheckInOut").child(Global.sel_appointment_id);

        ivClose_Feedback=(ImageView) findViewById(R.id.ivClose_Feedback);
        ivAdd_Feedback=(ImageView) findViewById(R.id.ivAdd_Feedback);
        etComments_Feedback=(EditText) findViewById(R.id.etComments_Feedback);

        ivClose_Feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without saving only shows a notice; nothing is written.
                utilHelper.Message(context,"You had not added feedback");
                finish();
            }
        });


        ivAdd_Feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is trimmed, so input of only spaces such as "   " becomes "" and goes
                // to the else branch.
                String feedBack_get="" +etComments_Feedback.getText().toString().trim();

                if (feedBack_get.length() !=0 && !feedBack_get.equals("")){

                    HashMap<String, Object> child = new HashMap<>();
                    child.put("feedback", feedBack_get);

                    // updateChildren sets only the feedback key and leaves the appointment's other
                    // children as they are. It does not wait for the write, so the success message
                    // follows the request, not its completion.
                    databaseReference.updateChildren(child);
                    utilHelper.Message(context,"Feedback added successfully");


                    //Activity
                    firebaseDatabase = FirebaseDatabase.getInstance();
                    // The field now points at the activity node for the chosen id. The screen
                    // finishes below, so the CheckInOut reference is not used again.
                    databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose);

                    // push() creates a new child with a unique key generated on the device. That
                    // key names this entry and the dashboard entry.
                    DatabaseReference databaseReference2 = databaseReference.push();
                    String key = databaseReference2.getKey();
                    String module = "appointment";

                    // Uses a 12-hour clock with an AM/PM marker, so 15:45 is formatted as "03:45
                    // PM".
                    DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                    Date date = new Date();
                    String dateFormat_Time = String.valueOf(dateFormat.format(date));
                    Log.d("dateFormat", "" + dateFormat_Time);

                    String name = "" + sessionManager.getUserName();
                    String datetime = "" + utilHelper.GetDateTime(5);
                    String description_get = name + " have added feedback to Mr. "+ Global.sel_name_choose +" for the appointment of " +Global.sel_appointment_title;


                    // The activity entry joins date and time with a space. The dashboard entry
                    // below joins them with a comma and also stores the date on its own.
                    Activity_pojo Activity_pojo = new Activity_pojo(key, description_get, module, datetime + " " + dateFormat_Time);

                    databaseReference2.setValue(Activity_pojo);


                    firebaseDatabase = FirebaseDatabase.getInstance();
                    databaseReference2 = firebaseDatabase.getReference("Dashboard Activity").child(user_id).child(key);
                    module = "appointment";
                    String date_get = "" + utilHelper.GetDateTime(5);

                    description_get = name + " have added feedback to Mr. "+ Global.sel_name_choose +" for the appointment of " +Global.sel_appointment_title;
                    DashboardActivity_pojo DashboardActivity_pojo = new DashboardActivity_pojo(key, description_get, module, date_get, datetime + "," + dateFormat_Time);
                    databaseReference2.setValue(DashboardActivity_pojo);

                    finish();

                }else{
                    utilHelper.Message(context,"Kindly add feedback");
                }

            }
        });
    }
}
