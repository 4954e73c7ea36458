/*
 * Lets the user write a note for the record chosen in Global.sel_id_choose and stores it in
 * Firebase Realtime Database. On the add tap, an empty or whitespace-only note is rejected.
 * Otherwise three writes go out: the note under notes/<chosen id> with a fresh push key, an
 * activity entry under activity/<chosen id> with that same key, and a dashboard entry under
 * Dashboard Activity/<user id> with its own push key. Only the note write is watched for
 * completion, and that callback alone shows success and closes the screen. User id and name are
 * read from SessionManager once, at creation.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Notes_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Add_New_Note extends BaseActivity {
    Context context;
    Database db_Helper;
    SessionManager sessionManager;
    String msg;
    UtilHelper utilHelper = new UtilHelper();
    ProgressDialog progress;
    int ret;
    Cursor cr = null;
    String error_msg;
    String Qry;
    ImageView ivClose_AddNewNote, ivAdd_AddNewNote;
    EditText tvNotes_AddNewNote;
    String user_id, updated_at, created_at, qry, notes,user_name;
    int Success, Error;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add__new__note_activity);

        try {
            user_id = "";
            Qry = "";
            updated_at = "";
            created_at = "";
            qry = "";
            notes = "";
            context = this;
            db_Helper = new Database(context);

            sessionManager = new SessionManager(context);
            // Prefixing with "" turns a null from the session into the text "null", so user_id and
            // user_name are always non-null strings and the dashboard path below always gets a
            // child segment.
            user_id = "" + sessionManager.getUserID();
            user_name = "" + sessionManager.getUserName();

            firebaseDatabase = FirebaseDatabase.getInstance();
            // This path is fixed from Global.sel_id_choose when the screen is created.
            // Global.sel_name_choose is read later, at tap time.
            databaseReference = firebaseDatabase.getReference("notes").child(Global.sel_id_choose);
            tvNotes_AddNewNote = (EditText) findViewById(R.id.tvNotes_AddNewNote);
            ivAdd_AddNewNote = (ImageView) findViewById(R.id.ivAdd_AddNewNote);
            ivClose_AddNewNote = (ImageView) findViewById(R.id.ivClose_AddNewNote);

            ivClose_AddNewNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            ivAdd_AddNewNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Trimming first means a note of only spaces or newlines has length 0 and
                    // takes the empty branch, so nothing is written.
                    notes = tvNotes_AddNewNote.getText().toString().trim();
                    if(notes.length()==0){
                        utilHelper.Message(context,"Kindly add notes, Its empty");
                    }else {
                        // push() creates the key on the device before anything is sent, so uuid is
                        // known at once and can be reused for the activity entry in the same tap.
                        DatabaseReference databaseReference1 = databaseReference.push();
                        String uuid = databaseReference1.getKey();
                        String sel_id =Global.sel_id_choose;
                        created_at = utilHelper.GetDateTime(5);

                        // hh gives a zero-padded 12-hour clock with an AM/PM marker from the
                        // default locale. At 14:05 this yields "02:05 PM", and the stored stamp
                        // becomes the GetDateTime(5) text, then a comma, then "02:05 PM".
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                        Date datee = new Date();
                        String sdf = String.valueOf(dateFormat.format(datee));
                        Log.d("dateFormat", "" + sdf);
                        Notes_pojo notes_pojo = new Notes_pojo(sel_id,uuid, notes, created_at + "," + sdf);
                        // The message and finish() run only once the note is stored; a rejected
                        // write is shown and the screen stays open.
                        databaseReference1.setValue(notes_pojo, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError databaseError, DatabaseReference ref) {
                                if (databaseError != null) {
                                    utilHelper.Message(context, databaseError.getMessage());
                                    return;
                                }
                                utilHelper.Message(context, "Notes has been Added");
                                finish();
                            }
                        });

                        //Activity Log
                        String type = "Notes";
                        String activity = user_name+" created notes for "+Global.sel_name_choose;
                        // The note key is reused, so the activity entry and the note share one
                        // key. A local reference to the activity branch is used, so the field keeps
                        // pointing to the notes branch.
                        DatabaseReference activityReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose).child(uuid);
                        Activity_pojo activity_pojo = new Activity_pojo(uuid, activity, type, created_at + "," + sdf);
                        // This write and the dashboard write carry no completion listener and are
                        // issued right after the note write without waiting for it, so their
                        // outcome never reaches the user and the screen may already be finishing.
                        activityReference.setValue(activity_pojo);

                        //Dashboard Activity
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        // A separate push key is made here, so each tap adds a new dashboard
                        // child; the note key travels inside the pojo rather than in the path.
                        databaseReference1 = firebaseDatabase.getReference("Dashboard Activity").child(user_id).push();
                        type = "Notes";
                        // The time is read again rather than reused, so created_time and
                        // created_at here are fresh readings, and the shared created_at field is
                        // overwritten.
                        String created_time = "" + utilHelper.GetDateTime(5);
                        created_at = utilHelper.GetDateTime(5);
                        activity = user_name+" created notes for "+Global.sel_name_choose;
                        DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(uuid, activity, type, created_time, created_at + "," + sdf);
                        databaseReference1.setValue(dashboardActivity_pojo);
                    }
                }
            });
        } catch (Exception e) {
            // An error while binding views or opening the session ends setup at that step, so any
            // listener after the failing step is never attached; the error text is shown instead.
            utilHelper.Message(context, e.getMessage().toString());
        }


    }
}
