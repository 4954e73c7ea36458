/*
 * Shows the notes held in Global.ContactNotes_Array as a vertical list, or a placeholder layout
 * when that list is empty. onCreateView inflates notes_contact, binds the views and reads the
 * session user id. It also makes the floating button set Global.add_new_note to "contact" and
 * start Add_New_Note. onResume builds a fresh adapter over the shared list each time the fragment
 * becomes visible, so the rows reflect the list's contents at that moment. Row taps write the
 * tapped index to Global.notes_sel_pos and then either open Update_Note, with Global.update_note
 * set to "contact", or show the remove confirmation dialog.
 */
package com.tellanex.fractals.baseapp.Contact_Details;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.Add_New_Note;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.Update_Note;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Notes_Contact extends Fragment {

    Context context;

    // Progress Dialog
    ProgressDialog progress;

    //Variable for database
    Database db_Helper;

    // Initializing xml objects
    FloatingActionButton fab_notesContact;
    LinearLayout llNotesHide_notesContact;
    RecyclerView rvNotes_notesContact;

    //Temp variable
    String user_id;
    /**
     * Created with the application context and used here only to read the user id.
     */
    SessionManager sessionManager;

    // Initializing variables
    UtilHelper utilHelper =new UtilHelper();

    String msg,error_msg;
    int ret, Success, Error;

    //Variables for Sqlite database
    Cursor cr=null;
    String sel_updated_at;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notes_contact, container, false);

        try {

            // Starts empty, so if an earlier step in this try block throws, user_id stays empty
            // rather than keeping a value from a previous call.
            user_id="";
            context = getActivity().getApplicationContext();

            //Initialization
            db_Helper =new Database(context);
            sessionManager = new SessionManager(context);

            // Assigning xml objects
            fab_notesContact = (FloatingActionButton) view.findViewById(R.id.fab_notesContact);
            llNotesHide_notesContact = (LinearLayout) view.findViewById(R.id.llNotesHide_notesContact);
            // The manager is made vertical before it is attached, so the list lays rows out top to
            // bottom from its first layout.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvNotes_notesContact = (RecyclerView) view.findViewById(R.id.rvNotes_notesContact);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvNotes_notesContact.setLayoutManager(layoutManager);

            // String concatenation turns the id into text, and a null id would become the literal
            // text "null".
            user_id = ""+ sessionManager.getUserID(); // user_id

            fab_notesContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Set before startActivity, so the shared flag already reads "contact" when
                    // the new screen starts.
                    Global.add_new_note = "contact";
                    startActivity(new Intent(context,Add_New_Note.class));

                }
            });

        } catch (Exception e ) {
            utilHelper.Message(context,e.getMessage().toString());
        }

        return view;
    }

    /**
     * Runs after onCreateView and again each time the fragment returns to the foreground, so any
     * change made to Global.ContactNotes_Array while another screen was in front appears here on
     * return.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Exactly one of the placeholder and the list is visible: an empty list shows the
        // placeholder and removes the RecyclerView from layout with GONE, and any entry reverses
        // that.
        if(Global.ContactNotes_Array.size()==0)
        {
            llNotesHide_notesContact.setVisibility(View.VISIBLE);
            rvNotes_notesContact.setVisibility(View.GONE);

        }
        else
        {
            progress = ProgressDialog.show(getActivity(), "", "Loading...",true);

            llNotesHide_notesContact.setVisibility(View.GONE);
            rvNotes_notesContact.setVisibility(View.VISIBLE);

            // The adapter keeps a reference to the global list itself, not a copy, so later
            // changes to that list show only once the adapter is rebuilt or notified of them.
            RecyclerAdapter mAdapter = new RecyclerAdapter(Global.ContactNotes_Array);
            rvNotes_notesContact.setAdapter(mAdapter);


            progress.dismiss();

        }

    }


    /**
     * Inner class, not static, so its listeners can call the fragment's startActivity and
     * getFragmentManager and can use its context and utilHelper.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        // Listdata
        ArrayList<HashMap<String, String>> ArrayList;

        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList) {
            this.ArrayList = ProductList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            //xml objects
            public TextView tvLeadName_NotesListItem,tvCompanyName_NotesListItem;
            public ImageView ivLead_NotesListItem;
            LinearLayout llDelete_NotesListItem,llLead_NotesListItem;

            public ViewHolder(View itemView) {
                super(itemView);

                //Assigning xml objects
                tvLeadName_NotesListItem = (TextView) itemView.findViewById(R.id.tvLeadName_NotesListItem);
                tvCompanyName_NotesListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_NotesListItem);
                ivLead_NotesListItem = (ImageView) itemView.findViewById(R.id.ivLead_NotesListItem);
                llDelete_NotesListItem = (LinearLayout) itemView.findViewById(R.id.llDelete_NotesListItem);
                llLead_NotesListItem = (LinearLayout) itemView.findViewById(R.id.llLead_NotesListItem);
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list's current size.
            return ArrayList.size();
        }

        // Variable of xml to display
        String notes;
        /**
         * notes and created_at are scratch fields overwritten on each bind, and their values go
         * straight into the row's views, so sharing them across rows does not mix rows.
         */
        String created_at;
        String updated_at;

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // Assigning values
                notes = "" + ArrayList.get(position).get("notes");
                // Prefixing an empty string turns a missing key into the text "null" instead of
                // passing null to setText.
                created_at = "" + ArrayList.get(position).get("created_at");

                // The note text fills the first text view and its creation time fills the second.
                holder.tvLeadName_NotesListItem.setText(notes);
                holder.tvCompanyName_NotesListItem.setText(created_at);
                holder.ivLead_NotesListItem.setImageResource(R.drawable.sticky_notes); // Set Image

                holder.llDelete_NotesListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only the index is handed on: the dialog takes no arguments, so the
                        // tapped row reaches it through Global.notes_sel_pos.
                        Global.notes_sel_pos = position;

                        // Show popup
                        FragmentManager fm = getFragmentManager();
                        DialogFragment dialogFragment = new MyDialogFragment ();
                        // The tag names the dialog inside the fragment manager.
                        dialogFragment.show(fm, "Sample Fragment");

                    }
                });

                holder.llLead_NotesListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Both shared values are set before the activity starts, so Update_Note is
                        // launched with the tapped index already stored.
                        Global.notes_sel_pos = position;
                        Global.update_note = "contact";
                        startActivity(new Intent(context,Update_Note.class));

                    }
                });


            } catch ( Exception e) {
                // A failed bind is reported per row, and the holder then keeps whatever text and
                // listeners it got from an earlier bind.
                utilHelper.Message(context,e.getMessage().toString());
            }

        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the custom layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_list_item, parent, false);
            // Return a new holder instance
            ViewHolder holder = new ViewHolder(view);
            // Inflated with attachToRoot false because the RecyclerView attaches rows itself, and
            // each holder caches its views so later binds avoid repeated lookups.
            return holder;
        }

    }

    // Popup fragment class

    @SuppressLint("ValidFragment")
    public static class MyDialogFragment extends DialogFragment {

        /**
         * Asks the user to confirm removing the note at Global.notes_sel_pos. As a static nested
         * class, it needs no enclosing Notes_Contact instance.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Built on getActivity() so the dialog uses the hosting activity, and the negative
            // button only dismisses it.
            return new AlertDialog.Builder(getActivity())
                    .setTitle("Alert Confirmation")
                    .setMessage("Are you sure to Remove...?")
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }
                    )
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    // if user click cancel, do nothing
                                }
                            }
                    ).create();
        }
    }

}
