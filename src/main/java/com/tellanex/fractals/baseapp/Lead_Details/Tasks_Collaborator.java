/*
 * Keeps a task list on screen in sync with Firebase while the fragment is resumed. onResume
 * attaches a value listener that refills the shared Global.LeadTask_Array and installs a new
 * adapter, and onPause detaches it through the saved taskListReference. The adapter binds
 * description and date-time for each row and wires the row tap and the delete icon; the delete
 * path reads the task node once before removing its children. onActivityResult runs when a started
 * activity returns: it queries the local ADD_TASK table for the selected lead and redraws from
 * Global.LeadTask_Array. Selections pass to other screens through Global fields, not intent
 * extras.
 */
package com.tellanex.fractals.baseapp.Lead_Details;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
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
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.AddTaskDetailsActivity;
import com.tellanex.fractals.baseapp.Edit_Task_Details;
import com.tellanex.fractals.baseapp.Pojo.Task_pojo;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the tasks under "task/<Global.sel_id_choose>" in Firebase. Rows open Edit_Task_Details or delete
 * the task after confirmation, and the button opens AddTaskDetailsActivity for a result.
 */
public class Tasks_Collaborator extends Fragment
{
    FloatingActionButton fab_TasksCollaborator;
    LinearLayout llTaskHide_TaskCollaborator;
    RecyclerView rvTask_TaskCollaborator;
    SessionManager sessionManager;
    Context context;
    Database db_Helper;
    UtilHelper utilHelper = new UtilHelper();
    ProgressDialog progress;
    String qry = "";
    String user_id = "";
    int ret = 0;
    Cursor cr = null;
    ImageView imageView;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Kept apart from databaseReference because a delete click points databaseReference at a
     * single task node. onPause has to remove the listener from the list node it was added to.
     */
    DatabaseReference taskListReference;
    /**
     * Null when no listener is attached.
     */
    ValueEventListener taskListListener;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.tasks_collaborator,container,false);
        try
        {
            // The application context is used for the database helper, the session and the
            // intents; dialogs use getActivity() instead.
            context = getActivity().getApplicationContext();
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);
            firebaseDatabase=FirebaseDatabase.getInstance();
            user_id = "" + sessionManager.getUserID();
            Log.d("Global.sel_id",Global.sel_id);
            Log.d("Global.sel_id_choose",Global.sel_id_choose);
            // onResume replaces this with a fresh reference to the same node before any read.
            databaseReference = firebaseDatabase.getReference("task").child(Global.sel_id_choose);
            fab_TasksCollaborator = (FloatingActionButton) view.findViewById(R.id.fab_TasksCollaborator);
            llTaskHide_TaskCollaborator = (LinearLayout) view.findViewById(R.id.llTaskHide_TaskCollaborator);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvTask_TaskCollaborator = (RecyclerView) view.findViewById(R.id.rvTask_TaskCollaborator);
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            rvTask_TaskCollaborator.setLayoutManager(layoutManager);
            fab_TasksCollaborator.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(getActivity().getApplicationContext(), AddTaskDetailsActivity.class);
                    // Request code 0. onActivityResult checks neither the request code nor the
                    // result code, so any return to this fragment from an activity it started
                    // reruns the reload.
                    startActivityForResult(intent, 0);
                }
            });
        }catch (Exception e)
        {
            Log.e("Tasks_Collaborator", "onCreateView failed", e);
        }
        return view;
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume attaches a value listener, removed again in onPause. It rebuilds the shared
        // list and adapter on every change.
        firebaseDatabase=FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("task").child(Global.sel_id_choose);
        taskListReference = databaseReference;
        taskListListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot)
            {
                // Clearing first makes each snapshot replace the list; a node with 0 children
                // leaves it empty and shows the placeholder.
                Global.LeadTask_Array.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // Each child is mapped onto Task_pojo by matching property names.
                    Task_pojo post = postSnapshot.getValue(Task_pojo.class);
                    Global.LeadTask_Array.add(post);
                }

                if(Global.LeadTask_Array.size()==0)
                {
                    llTaskHide_TaskCollaborator.setVisibility(View.VISIBLE);
                    rvTask_TaskCollaborator.setVisibility(View.GONE);
                }
                else
                {
                    llTaskHide_TaskCollaborator.setVisibility(View.GONE);
                    rvTask_TaskCollaborator.setVisibility(View.VISIBLE);
                    // A fresh adapter is set on each change. It holds the shared list itself, so
                    // later clears of Global.LeadTask_Array change what it reports.
                    RecyclerAdapter mAdapter = new RecyclerAdapter(Global.LeadTask_Array);
                    rvTask_TaskCollaborator.setAdapter(mAdapter);
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is only printed, and the list keeps its last contents.
                System.out.println("The read failed: " + databaseError.getMessage());
            }
        };
        taskListReference.addValueEventListener(taskListListener);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        if (taskListListener != null)
        {
            // taskListReference is used here instead of databaseReference, because a delete click
            // may have pointed databaseReference at a single task.
            taskListReference.removeEventListener(taskListListener);
            taskListListener = null;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // The lead is taken from Global.LeadList_Array at Global.lead_sel_pos. An out-of-range
            // position throws and is handled by the catch below.
            String fname = "",lname = "",id = "";
            String description = "", from_date = "", from_time = "", alert = "", associatewith = "", owner = "", task_status = "", created_at = "", updated_at = "";
            Global.LeadTask_Array.clear();
            fname = "" + Global.LeadList_Array.get(Global.lead_sel_pos).get("firstname");
            lname = "" + Global.LeadList_Array.get(Global.lead_sel_pos).get("lastname");
            id = "" + Global.LeadList_Array.get(Global.lead_sel_pos).get("id");
            // Joins first name, last name and id with no separator between the names: "first",
            // "last" and "42" give "firstlast_42".
            associatewith = fname + lname + "_" + id;
            // Single quotes are doubled so the key stays inside the SQL string literal; rows come
            // newest first by created_at.
            qry = "select * from ADD_TASK where associatewith = '" + associatewith.replace("'", "''") + "' order by created_at desc;";
            cr = db_Helper.GetCursorData(qry);
            // getCount sets the loop bound, and moveToPosition visits each row in order.
            ret = cr.getCount();
            for (int l = 0; l < ret; l++) {
                cr.moveToPosition(l);
                // Columns are read by index 0 to 9, so the ADD_TASK column order has to be id,
                // description, from_date, from_time, alert, associatewith, owner, task_status,
                // created_at, updated_at.
                id = cr.getString(0);
                description = cr.getString(1);
                from_date = cr.getString(2);
                from_time = cr.getString(3);
                alert = cr.getString(4);
                associatewith = cr.getString(5);
                owner = cr.getString(6);
                task_status = cr.getString(7);
                created_at = cr.getString(8);
                updated_at = cr.getString(9);
                // Each row becomes a map keyed by column name.
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("id", id);
                hm.put("description", description);
                hm.put("from_date", from_date);
                hm.put("from_time", from_time);
                hm.put("alert", alert);
                hm.put("associatewith", associatewith);
                hm.put("owner", owner);
                hm.put("task_status", task_status);
                hm.put("created_at", created_at);
                hm.put("updated_at", updated_at);
            }
            cr.close();
            // An empty list shows the placeholder. Otherwise a progress dialog wraps the adapter
            // swap, shown and dismissed within this same call on the UI thread.
            if (Global.LeadTask_Array.size() == 0)
            {
                llTaskHide_TaskCollaborator.setVisibility(View.VISIBLE);
                rvTask_TaskCollaborator.setVisibility(View.GONE);
            }
            else
            {
                progress = ProgressDialog.show(getActivity(), "", "Loading...", true);
                llTaskHide_TaskCollaborator.setVisibility(View.GONE);
                rvTask_TaskCollaborator.setVisibility(View.VISIBLE);
                RecyclerAdapter mAdapter = new RecyclerAdapter(Global.LeadTask_Array);
                rvTask_TaskCollaborator.setAdapter(mAdapter);
                progress.dismiss();
            }
        }catch(Exception e)
        {
            Log.e("Tasks_Collaborator", "onActivityResult failed", e);
        }
    }
    /**
     * Binds Task_pojo rows into the lead_list_item layout, which is reused here for tasks.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>
    {
        ArrayList<Task_pojo> ArrayList;
        /**
         * Scratch fields, overwritten on each bind.
         */
        String description;
        String from_date;
        String from_time;
        public RecyclerAdapter(ArrayList<Task_pojo> ProductList)
        {
            ArrayList = ProductList;
        }
        @Override
        public int getItemCount()
        {
            return ArrayList.size();
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position)
        {
            try
            {
                description=""+ArrayList.get(position).getDescription();
                from_date=""+ArrayList.get(position).getFrom_date();
                from_time=""+ArrayList.get(position).getFrom_time();
                holder.tvLeadName_LeadListItem.setText(description);
                // Date and time are joined with " - ": values D and T show as "D - T".
                holder.tvCompanyName_LeadListItem.setText(from_date + " - " + from_time);
                holder.ivLead_LeadListItem.setImageResource(R.drawable.task_collaborator);
                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Edit_Task_Details gets its task through Global.task_edit_id,
                        // task_sel_pos and task_review, all set here before the activity starts.
                        Global.task_sel_pos = position;
                        Global.task_review="lead";
                        Global.task_edit_id=ArrayList.get(position).getId();
                        Log.d("task_edit_id",""+Global.task_edit_id);
                        startActivity(new Intent(context,Edit_Task_Details.class));
                    }
                });
                holder.imgdelete.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // databaseReference is pointed at task/<sel_id_choose>/<task id> for this
                        // row before the dialog is shown; this is why onPause relies on
                        // taskListReference.
                        databaseReference = firebaseDatabase.getReference("task").child(Global.sel_id_choose).child(ArrayList.get(position).getId());
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage("Are you sure want to delete this?");
                        builder.setCancelable(true);
                        builder.setPositiveButton("Yes",new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int id)
                            {
                                // On Yes the task node is read once and each of its children is
                                // removed one by one; the list listener then rebuilds the list
                                // from that change.
                                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        for (DataSnapshot appleSnapshot: dataSnapshot.getChildren()) {
                                            appleSnapshot.getRef().removeValue();
                                        }
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        // A failed read shows the error in a short toast.
                                        Toast.makeText(context, "Delete failed: " + databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                });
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
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Task rows reuse the lead list item layout.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item,parent,false);
            ViewHolder holder=new ViewHolder(view);
            return holder;
        }
        public class ViewHolder extends RecyclerView.ViewHolder
        {
            LinearLayout llLead_LeadListItem;
            public TextView tvLeadName_LeadListItem;
            public TextView tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            ImageView imgdelete;
            public ViewHolder(final View itemView)
            {
                super(itemView);
                llLead_LeadListItem=(LinearLayout)itemView.findViewById(R.id.llLead_LeadListItem);
                tvLeadName_LeadListItem=(TextView)itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem=(TextView)itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem=(ImageView)itemView.findViewById(R.id.ivLead_LeadListItem);
                // lead_list_item must contain a view with the id llDelete_NotesListItem. It is
                // made visible here because task rows offer deletion.
                imgdelete=(ImageView)itemView.findViewById(R.id.llDelete_NotesListItem);
                imgdelete.setVisibility(View.VISIBLE);
            }
        }
    }
}
