/*
 * Edits one existing note in Firebase. onCreate takes parent_id, id, text and created_at from the
 * launching Intent and shows the text. A save overwrites notes/parent_id/id with the new text
 * while keeping the original created_at, then closes the screen. GetNotesInfo_DB separately
 * reloads notes from the local ADD_NOTES table into one of three Global lists, chosen by
 * Global.update_note.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.Pojo.Notes_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.HashMap;

public class Update_Note extends BaseActivity {
    Context context;
    Database db_Helper;
    SessionManager sessionManager;
    UtilHelper utilHelper = new UtilHelper();
    String user_id, Qry, notes_id, qry, created_at, notes, id;
    ImageView ivAdd_UpdateNote, ivClose_UpdateNote;
    EditText tvNotes_UpdateNote;
    Cursor cr = null;
    int ret, Error, Success;
    String parent_id, msg, error_msg;

    ProgressDialog progress;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_note_activity);
        try {
            user_id = "";
            Qry = "";
            notes_id = "";
            qry = "";
            created_at = "";
            notes = "";
            id = "";
            parent_id = "";
            context = this;
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);
            tvNotes_UpdateNote = findViewById(R.id.tvNotes_UpdateNote);
            ivAdd_UpdateNote = findViewById(R.id.ivAdd_UpdateNote);
            ivClose_UpdateNote = findViewById(R.id.ivClose_UpdateNote);
            ivClose_UpdateNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            user_id = "" + sessionManager.getUserID();
            // A missing extra becomes the text "null", so the Firebase path would then contain a
            // child literally named null.
            parent_id = "" + getIntent().getStringExtra("parent_id");
            id = "" + getIntent().getStringExtra("id");
            notes = "" + getIntent().getStringExtra("notes");
            created_at = "" + getIntent().getStringExtra("created_at");

            firebaseDatabase = FirebaseDatabase.getInstance();
            // Built once from the Intent values; every save writes to this same node.
            databaseReference = firebaseDatabase.getReference("notes").child(parent_id).child(id);
            tvNotes_UpdateNote.setText(notes);
            ivAdd_UpdateNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notes = tvNotes_UpdateNote.getText().toString().trim();
                    // Trimming means text made only of spaces or line breaks counts as empty and
                    // is refused.
                    if (notes.length() == 0) {
                        utilHelper.Message(context, "Kindly add notes, Its empty");
                    } else {
                        // created_at comes from the Intent unchanged, so the note keeps its
                        // original creation time. setValue then replaces the whole node with these
                        // four fields.
                        Notes_pojo notes_pojo = new Notes_pojo(parent_id, id, notes, created_at);
                        databaseReference.setValue(notes_pojo);
                        utilHelper.Message(context, "Notes Updated Successfully");
                        // The screen closes right after setValue is called, without waiting for
                        // the server to confirm the write.
                        finish();
                    }
                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /**
     * Clears and refills the list that Global.update_note names: "lead", "contact" or "deal". Any
     * other value leaves every list unchanged and loads nothing. Rows are read by column position
     * 0 to 4 and kept newest first.
     */
    void GetNotesInfo_DB() {
        try {
            if (Global.update_note.equals("lead")) {   //lead array
                Global.LeadNotes_Array.clear();
            } else if (Global.update_note.equals("contact")) {       //contact Array
                Global.ContactNotes_Array.clear();
            } else if (Global.update_note.equals("deal")) {
                Global.DealNotes_Array.clear();
            }
            // quotes are doubled so the table name stays inside the SQL string literal
            Qry = "select * from ADD_NOTES where table_name = '" + String.valueOf(Global.table_name).replace("'", "''") + "' order by created_at desc;";
            cr = db_Helper.GetCursorData(Qry);
            ret = cr.getCount();
            // Visits each row by position, from 0 up to the row count, so an empty result adds
            // nothing.
            for (int i = 0; i < ret; i++) {
                cr.moveToPosition(i);
                String id = cr.getString(0);
                String notes = cr.getString(1);
                String table_name = cr.getString(2);
                String created_at = cr.getString(3);
                String updated_at = cr.getString(4);
                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("notes", notes);
                map.put("table_name", table_name);
                map.put("created_at", created_at);
                map.put("updated_at", updated_at);
                if (Global.update_note.equals("lead")) {
                    // Lead notes become Notes_pojo objects with Global.sel_id_choose as the
                    // parent, keeping only id, text and created_at. Contact and deal notes keep
                    // all five columns in a map.
                    Global.LeadNotes_Array.add(new Notes_pojo(Global.sel_id_choose, id, notes, created_at));
                } else if (Global.update_note.equals("contact")) {
                    Global.ContactNotes_Array.add(map);
                } else if (Global.update_note.equals("deal")) {
                    Global.DealNotes_Array.add(map);
                }
            }
            cr.close();
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }
}
