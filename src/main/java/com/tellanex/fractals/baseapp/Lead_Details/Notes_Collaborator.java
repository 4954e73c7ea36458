/*
 * Shows the notes stored in Firebase under notes/<Global.sel_id_choose> as a vertical list, with
 * an empty-state panel when there are none. onCreateView sets up the layout and the add button.
 * onResume attaches a value listener that refills the shared Global.LeadNotes_Array and installs a
 * new adapter, and onPause detaches it, so the list only updates while the fragment is resumed.
 * Tapping a row's delete area stores the note id in Global.sel_notes_id and opens a confirmation
 * dialog that removes that node. Tapping the row itself sends the note's fields to Update_Note as
 * intent extras.
 */
package com.tellanex.fractals.baseapp.Lead_Details;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Add_New_Note;
import com.tellanex.fractals.baseapp.Pojo.Notes_pojo;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.Update_Note;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class Notes_Collaborator extends Fragment
{
    FloatingActionButton fab_notesCollaborator;
    LinearLayout llNotesHide_notesCollaborator;
    RecyclerView rvNotes_notesCollaborator;
    SessionManager sessionManager;
    Database db_Helper;
    int ret;
    UtilHelper utilHelper = new UtilHelper();
    int Success, Error;
    ProgressDialog progress;
    String msg, error_msg;
    String user_id;
    Context context;
    Cursor cr=null;
    String noteId="";
    FirebaseDatabase firebaseDatabase;
    /**
     * Points at notes/<Global.sel_id_choose>. Only onCreateView and onResume assign it, so onPause
     * removes the listener from the same reference onResume added it to.
     */
    DatabaseReference databaseReference;
    Query query;
    /**
     * Kept so that onPause can detach the exact listener onResume attached; null means no listener
     * is attached.
     */
    ValueEventListener notesListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.notes_collaborator,container,false);
        // An exception anywhere in this setup is caught and ignored, and the inflated view is
        // returned either way.
        try
        {
            user_id = "";
            // The application context is used for the database helper, the session manager and the
            // intents started later; dialogs use getActivity() instead.
            context = getActivity().getApplicationContext();
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);
            // Concatenating with "" turns the session user id into text; in this class it is only
            // logged, not used in any Firebase path.
            user_id = "" + sessionManager.getUserID();
            firebaseDatabase=FirebaseDatabase.getInstance();
            // onResume builds this reference again, and that later one is the one the listener is
            // attached to.
            databaseReference = firebaseDatabase.getReference("notes").child(Global.sel_id_choose);
            fab_notesCollaborator = (FloatingActionButton) view.findViewById(R.id.fab_notesCollaborator);
            llNotesHide_notesCollaborator = (LinearLayout) view.findViewById(R.id.llNotesHide_notesCollaborator);
            RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getActivity().getApplicationContext());
            rvNotes_notesCollaborator = (RecyclerView) view.findViewById(R.id.rvNotes_notesCollaborator);
            ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            rvNotes_notesCollaborator.setLayoutManager(layoutManager);
            fab_notesCollaborator.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The global flag is set before startActivity, so it is already in place when
                    // Add_New_Note runs.
                    Global.add_new_note = "lead";
                    Intent intent=new Intent(context,Add_New_Note.class);
                    startActivity(intent);
                }
            });
        }
        catch (Exception e)
        {
        }
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Global.sel_id_choose is read again on every resume, so coming back from another
            // screen picks up a changed selection.
            firebaseDatabase=FirebaseDatabase.getInstance();
            Log.d("iddds",""+user_id+Global.sel_id);
            databaseReference = firebaseDatabase.getReference("notes").child(Global.sel_id_choose);
            // The listener fires once with the current data and again on every change under this
            // node. Each call rebuilds the whole list. Each resume attaches it again after onPause removed it.
            notesListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    // Clearing first makes each callback replace the list instead of appending: 3
                    // children before and 2 after a delete leave exactly 2 entries.
                    Global.LeadNotes_Array.clear();
                    Log.d("iddds",""+dataSnapshot);
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        // getValue maps each child's fields onto Notes_pojo by property name.
                        Notes_pojo post = postSnapshot.getValue(Notes_pojo.class);
                        Global.LeadNotes_Array.add(post);
                    }

                    // Zero children shows the empty-state panel and hides the list; any other
                    // count does the reverse.
                    if(Global.LeadNotes_Array.size()==0)
                    {
                        llNotesHide_notesCollaborator.setVisibility(View.VISIBLE);
                        rvNotes_notesCollaborator.setVisibility(View.GONE);
                    }
                    else
                    {
                        llNotesHide_notesCollaborator.setVisibility(View.GONE);
                        rvNotes_notesCollaborator.setVisibility(View.VISIBLE);
                        // A new adapter over the shared list is set on every change, rather than
                        // notifying the old one.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(Global.LeadNotes_Array);
                        rvNotes_notesCollaborator.setAdapter(mAdapter);
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read is only printed, and the list keeps whatever it last showed.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            };
            databaseReference.addValueEventListener(notesListener);

        }
        catch (Exception e)
        {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // The null check turns a second onPause without an onResume in between into a no-op.
        if (notesListener != null)
        {
            databaseReference.removeEventListener(notesListener);
            notesListener = null;
        }
    }
    /**
     * Keeps the list it is given, not a copy, so it reads Global.LeadNotes_Array directly; the
     * fragment replaces the adapter on every data change anyway.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>
    {
        ArrayList<Notes_pojo> ArrayList;
        /**
         * Scratch fields shared by all binds; each bind overwrites both before using them.
         */
        String notes,created_at;
        public RecyclerAdapter(ArrayList<Notes_pojo> ProductList)
        {
            ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position)
        {
            try
            {
                // Concatenating with "" turns a null note or date into the text "null" instead of
                // throwing.
                notes=""+ArrayList.get(position).getNotes();
                created_at=""+ArrayList.get(position).getCreated_at();
                holder.tvLeadName_NotesListItem.setText(notes);
                // The company-name view of the row layout is reused here to show the creation
                // time.
                holder.tvCompanyName_NotesListItem.setText(created_at);
            }
            catch (Exception e)
            {
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.notes_list_item,parent,false);
            ViewHolder holder=new ViewHolder(view);
            return holder;
        }
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            LinearLayout llLead_NotesListItem,llDelete_NotesListItem;
            public TextView tvLeadName_NotesListItem;
            public TextView tvCompanyName_NotesListItem;
            public ImageView ivLead_NotesListItem;
            /**
             * The click handlers are set once per holder and look up the row with
             * getAdapterPosition at click time, so they stay correct when holders are recycled.
             */
            public ViewHolder(final View itemView)
            {
                super(itemView);
                tvLeadName_NotesListItem=(TextView)itemView.findViewById(R.id.tvLeadName_NotesListItem);
                tvCompanyName_NotesListItem=(TextView)itemView.findViewById(R.id.tvCompanyName_NotesListItem);
                ivLead_NotesListItem=(ImageView)itemView.findViewById(R.id.ivLead_NotesListItem);
                llDelete_NotesListItem=(LinearLayout)itemView.findViewById(R.id.llDelete_NotesListItem);
                llLead_NotesListItem=(LinearLayout)itemView.findViewById(R.id.llLead_NotesListItem);
                ivLead_NotesListItem.setImageResource(R.drawable.sticky_notes);
                llDelete_NotesListItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // NO_POSITION means the row was removed, or the adapter swapped, between
                        // layout and click; the click is then ignored.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        {
                            return;
                        }
                        // deletenote reads Global.sel_notes_id, so it has to be set before the
                        // call.
                        Global.notes_sel_pos = getAdapterPosition();
                        Global.sel_notes_id = ""+ArrayList.get(getAdapterPosition()).getId();
                        Log.d("sel_notes_id",Global.sel_notes_id);
                        deletenote();
                    }
                });
                llLead_NotesListItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        {
                            return;
                        }
                        Global.notes_sel_pos = getAdapterPosition();
                        Global.update_note="lead";
                        String parent_id=""+ArrayList.get(getAdapterPosition()).getParent_id();
                        String id=""+ArrayList.get(getAdapterPosition()).getId();
                        String notes=""+ArrayList.get(getAdapterPosition()).getNotes();
                        String created_at=""+ArrayList.get(getAdapterPosition()).getCreated_at();
                        // Update_Note receives parent id, id, text and creation time as string
                        // extras. Global.update_note and Global.notes_sel_pos are set just before
                        // the activity starts.
                        Intent intent=new Intent(context,Update_Note.class);
                        intent.putExtra("parent_id",parent_id);
                        intent.putExtra("id",id);
                        intent.putExtra("notes",notes);
                        intent.putExtra("created_at",created_at);
                        startActivity(intent);
                    }
                });
            }
        }
    }
    /**
     * Asks for confirmation and, on Yes, removes the note whose id the delete click stored. The
     * list is not touched here: the value listener attached in onResume fires on the removal and
     * rebuilds the list.
     */
    public void deletenote()
    {
        // An AlertDialog needs an activity window, so the activity is used here rather than the
        // application context.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Are you sure want to delete this?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int id)
            {
                firebaseDatabase=FirebaseDatabase.getInstance();
                // Removes notes/<Global.sel_id_choose>/<sel_notes_id>, using the id stored by the row
                // click that opened this dialog.
                DatabaseReference dbRef=firebaseDatabase.getReference("notes").child(Global.sel_id_choose).child(Global.sel_notes_id);
                dbRef.removeValue();
            }
        });
        builder.setNegativeButton("No",new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog,int id)
            {
                dialog.cancel();
            }
        });
        AlertDialog alert11 = builder.create();
        alert11.show();
    }
    /**
     * A DialogFragment form of the same delete confirmation. The lint check is suppressed because
     * a non-static inner fragment cannot be recreated by the system from its class alone.
     */
    @SuppressLint("ValidFragment")
    public class MyDialogFragment extends DialogFragment
    {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            return new AlertDialog.Builder(getActivity())
                    .setTitle("Alert Confirmation")
                    .setMessage("Are you sure to Remove...?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            firebaseDatabase=FirebaseDatabase.getInstance();
                            // Same path as in deletenote:
                            // notes/<Global.sel_id_choose>/<Global.sel_notes_id>.
                            DatabaseReference dbRef=firebaseDatabase.getReference("notes").child(Global.sel_id_choose).child(Global.sel_notes_id);
                            dbRef.removeValue();
                        }
                    })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                    .create();
        }
    }
}
