/*
 * Shows the notes of the current deal, read from the shared list Global.DealNotes_Array, in a
 * vertical RecyclerView, or an empty-state layout when that list has no entries. The fragment only
 * reads that list and never fills it. The floating button sets Global.add_new_note to "deal" and
 * opens Add_New_Note. Tapping a row's body stores its index in Global.notes_sel_pos, sets
 * Global.update_note to "deal" and opens Update_Note. Tapping its delete area stores the index and
 * shows a Yes/No dialog. onResume rebuilds the adapter, so the list shown after returning from
 * those screens is whatever the shared list holds then.
 */
package com.tellanex.fractals.baseapp.Deal_Details;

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

public class Notes_Deal extends Fragment {
    FloatingActionButton fab_notesDeal;
    LinearLayout llNotesHide_notesDeal;
    RecyclerView rvNotes_notesDeal;
    /**
     * Helper used by the catch blocks to show an exception's message through Message(context,
     * text).
     */
    UtilHelper utilHelper=new UtilHelper();
    Context context;
    Database db_Helper;
    ProgressDialog progress;
    SessionManager sessionManager;
    Cursor cr=null;
    int ret;
    String user_id;
    String sel_updated_at;
    int Success,Error;
    String error_msg,msg;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notes_deal,container,false);
        try {

            user_id="";
            // The application context backs Database and SessionManager, and is the context for
            // the Intents built below.
            context=getActivity().getApplicationContext();
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);
            fab_notesDeal= (FloatingActionButton) view.findViewById(R.id.fab_notesDeal);
            llNotesHide_notesDeal= (LinearLayout) view.findViewById(R.id.llNotesHide_notesDeal);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvNotes_notesDeal = (RecyclerView) view.findViewById(R.id.rvNotes_notesDeal);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvNotes_notesDeal.setLayoutManager(layoutManager);
            // Prefixing with "" turns the stored user ID into a String whatever type getUserID
            // returns.
            user_id=""+sessionManager.getUserID();

            fab_notesDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The note's target kind goes through Global rather than an Intent extra, so
                    // it must be set before startActivity runs.
                    Global.add_new_note="deal";
                    startActivity(new Intent(context,Add_New_Note.class));
                }
            });
        }catch (Exception e){
            // A failure while wiring views is reported as a message, and the inflated view is
            // still returned so the fragment can attach.
            utilHelper.Message(context,e.getMessage().toString());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including after Add_New_Note or Update_Note closes. An empty
        // shared list shows llNotesHide and hides the RecyclerView; otherwise it is the reverse.
        if (Global.DealNotes_Array.size()==0){
            llNotesHide_notesDeal.setVisibility(View.VISIBLE);
            rvNotes_notesDeal.setVisibility(View.GONE);
        }else {
            progress = ProgressDialog.show(getActivity(), "", "Loading...", true);
            llNotesHide_notesDeal.setVisibility(View.GONE);
            rvNotes_notesDeal.setVisibility(View.VISIBLE);
            // A new adapter is bound to the shared list itself, so rows and count follow its
            // current contents.
            RecyclerAdapter mAdapter = new RecyclerAdapter(Global.DealNotes_Array);
            rvNotes_notesDeal.setAdapter(mAdapter);
            progress.dismiss();
        }
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> ArrayList;
        String notes, created_at, updated_at;
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLeadName_NotesListItem;
            public TextView tvCompanyName_NotesListItem;
            public ImageView ivLead_NotesListItem;
            LinearLayout llDelete_NotesListItem,llLead_NotesListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                tvLeadName_NotesListItem=(TextView)itemView.findViewById(R.id.tvLeadName_NotesListItem);
                tvCompanyName_NotesListItem=(TextView)itemView.findViewById(R.id.tvCompanyName_NotesListItem);
                ivLead_NotesListItem=(ImageView)itemView.findViewById(R.id.ivLead_NotesListItem);
                llDelete_NotesListItem=(LinearLayout)itemView.findViewById(R.id.llDelete_NotesListItem);
                llLead_NotesListItem=(LinearLayout)itemView.findViewById(R.id.llLead_NotesListItem);
            }
        }

        /**
         * Keeps a reference to the caller's list, not a copy, so getItemCount sees later changes
         * to it.
         */
        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList) {
            this. ArrayList = ProductList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // Concatenating with "" yields text even for a missing key: a map without "notes"
                // shows the word "null" rather than throwing.
                notes= "" + ArrayList.get(position).get("notes");
                created_at= "" + ArrayList.get(position).get("created_at");
                holder.tvLeadName_NotesListItem.setText(notes);
                // The creation time goes in the second text view, under the note text.
                holder.tvCompanyName_NotesListItem.setText(created_at);
                holder.ivLead_NotesListItem.setImageResource(R.drawable.sticky_notes);

                holder.llDelete_NotesListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's index as it was at bind time is written to
                        // Global.notes_sel_pos, so code opened after this tap can find the row in
                        // Global.DealNotes_Array.
                        Global.notes_sel_pos=position;
                        FragmentManager fm = getFragmentManager();
                        MyDialogFragment alertDialogFragment = new MyDialogFragment();
                        // The dialog is shown through the fragment manager under the tag "Sample
                        // Fragment".
                        alertDialogFragment.show(fm, "Sample Fragment");
                    }
                });

                holder.llLead_NotesListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.notes_sel_pos=position;
                        // Both globals must be set before Update_Note starts, because this Intent
                        // carries no extras.
                        Global.update_note="deal";
                        startActivity(new Intent(context, Update_Note.class));
                    }
                });

            }catch (Exception e){
                utilHelper.Message(context,e.getMessage().toString());
            }
        }

        @Override
        public int getItemCount() {
            // The row count is the live size of the list passed to the constructor.
            return ArrayList.size();
        }
    }

    /**
     * A static nested class with a public no-argument constructor, so the framework can
     * recreate it on restore.
     */
    @SuppressLint("ValidFragment")
    public static class MyDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle("Alert Confirmation")
                    .setMessage("Are you sure to Remove...?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // "No" only closes the dialog.
                            dialog.dismiss();
                        }
                    })
                    .create();
        }
    }
}
