/*
 * Keeps the shared Global.ContactTask_Array on screen as a vertical list, or shows a placeholder
 * layout when it is empty. onCreateView binds the views and makes the floating button start
 * AddTaskDetailsActivity for a result with request code 0. onResume wraps the shared list in a new
 * adapter each time the fragment becomes visible. onActivityResult refills that list from the
 * ADD_TASK table for the selected contact and then repeats the same show-or-hide and adapter
 * steps. Tapping a row stores its index in Global.task_sel_pos and opens Task_Review.
 */
package com.tellanex.fractals.baseapp.Contact_Details;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.AddTaskDetailsActivity;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.Task_Review;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fragment listing the tasks linked to the selected contact. The list lives in
 * Global.ContactTask_Array and is reloaded from ADD_TASK when the add-task screen returns.
 */
public class Tasks_Contact extends Fragment {

    // Context variable
    Context context;

    // Progress Dialog
    ProgressDialog progress;

    //Variable for database
    Database db_Helper;

    // Initializing xml objects
    FloatingActionButton fab_TasksCollaborator;
    /**
     * Placeholder shown instead of rvTask_TaskCollaborator when the task list is empty.
     */
    LinearLayout llTaskHide_TaskCollaborator;
    RecyclerView rvTask_TaskCollaborator;

    //Variables for Sqlite database
    Cursor cr=null;
    /**
     * qry, cr and ret are reused by each onActivityResult call to hold the query text, its cursor
     * and its row count.
     */
    String qry="";
    int ret=0;

    // Initializing variables
    UtilHelper utilHelper =new UtilHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tasks_contact, container, false);

        try {

            // The application context is also what the adapter's row taps use to start
            // Task_Review.
            context = getActivity().getApplicationContext();

            //Initialization
            db_Helper =new Database(context);

            // Assigning xml objects
            fab_TasksCollaborator = (FloatingActionButton) view.findViewById(R.id.fab_TasksCollaborator);
            llTaskHide_TaskCollaborator = (LinearLayout) view.findViewById(R.id.llTaskHide_TaskCollaborator);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvTask_TaskCollaborator = (RecyclerView) view.findViewById(R.id.rvTask_TaskCollaborator);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvTask_TaskCollaborator.setLayoutManager(layoutManager);

            fab_TasksCollaborator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getActivity().getApplicationContext(), AddTaskDetailsActivity.class);
                    // Request code 0 is not checked later, because onActivityResult reloads
                    // whatever code comes back.
                    startActivityForResult(intent, 0);

                }
            });

        } catch (Exception e ) {
            utilHelper.Message(context,e.getMessage());
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list shows the placeholder with the list GONE, and otherwise the reverse
        // happens with a fresh adapter over the shared list.
        if(Global.ContactTask_Array.size()==0)
        {
            llTaskHide_TaskCollaborator.setVisibility(View.VISIBLE);
            rvTask_TaskCollaborator.setVisibility(View.GONE);

        }
        else
        {
            progress = ProgressDialog.show(getActivity(), "", "Loading...",true);

            llTaskHide_TaskCollaborator.setVisibility(View.GONE);
            rvTask_TaskCollaborator.setVisibility(View.VISIBLE);

            // The adapter keeps a reference to the global list, not a copy, so it shows whatever
            // the array holds when rows are bound.
            RecyclerAdapter mAdapter = new RecyclerAdapter(Global.ContactTask_Array);
            rvTask_TaskCollaborator.setAdapter(mAdapter);

            progress.dismiss();
        }
    }

    /**
     * The request and result codes are not checked, so the list is reloaded whenever a started
     * activity returns, cancelled or not. Android delivers this before onResume, so onResume then
     * also rebuilds the adapter over the reloaded list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // Cleared first so the list holds only rows from this query, and if a later step
            // throws, it keeps just the maps added before the failure.
            Global.ContactTask_Array.clear();


            // The contact comes from Global.ContactList_Array at Global.contact_sel_pos, as in
            // Contact_Info. An index out of range throws and is handled by the catch below.
            String fname =""+ Global.ContactList_Array.get(Global.contact_sel_pos).get("first_name");
            String lname =""+ Global.ContactList_Array.get(Global.contact_sel_pos).get("last_name");
            String id    =""+ Global.ContactList_Array.get(Global.contact_sel_pos).get("id");

            String strid    ="";
            String associatewith = "";
            // Built by plain concatenation with no separator between the names: first_name "Ann",
            // last_name "Lee" and id "7" give "AnnLee_7", and a missing key contributes the text
            // "null", as in "nullLee_7".
            strid = fname+lname+"_"+id;

            String description = "";
            String from_date = "";
            String from_time = "";
             String alert ="";
             String owner = "";
            String task_status  = "";
            String created_at = "";
            String updated_at = "";

            // Quotes are doubled so names containing an apostrophe stay inside the SQL literal
            qry="select * from ADD_TASK where associatewith = '"+strid.replace("'", "''")+"' order by created_at desc;";
            cr = db_Helper.GetCursorData(qry);
            // The count is read once, and rows are visited by absolute position from 0 to count
            // minus 1.
            ret = cr.getCount();

            for(int i=0;i<ret;i++)
            {

                cr.moveToPosition(i);
                // This overwrites the contact id, but strid is already built, so the query is not
                // affected.
                id    =cr.getString(0);
                // select * returns columns in table order, so indices 0 to 9 follow ADD_TASK's own
                // column order.
                description =cr.getString(1);

                from_date   =cr.getString(2);
                from_time   =cr.getString(3);
                alert       =cr.getString(4);

                associatewith=cr.getString(5);
                owner       =cr.getString(6);
                task_status =cr.getString(7);

                created_at=cr.getString(8);
                updated_at=cr.getString(9);

                HashMap<String, String> map = new HashMap<String, String>();
                // The adapter reads only description, from_date and from_time from these maps, and
                // the other keys are not read in this file.
                map.put("id",id);
                map.put("description",description);
                map.put("from_date",from_date);
                map.put("from_time",from_time);
                map.put("alert",alert);
                map.put("associatewith",associatewith);
                map.put("owner",owner);
                map.put("task_status",task_status);
                map.put("created_at",created_at);
                map.put("updated_at",updated_at);
                // Rows arrive newest created_at first, so list index 0, and therefore task_sel_pos
                // 0, is the most recently created task.
                Global.ContactTask_Array.add(map);

            }
            // Closed once every row is copied into its map, since the maps hold the strings
            // themselves.
            cr.close();

            // Applies the same show-or-hide and adapter steps as onResume, straight away, to the
            // reloaded list.
            if(Global.ContactTask_Array.size()==0)
            {
                llTaskHide_TaskCollaborator.setVisibility(View.VISIBLE);
                rvTask_TaskCollaborator.setVisibility(View.GONE);

            }
            else
            {
                progress = ProgressDialog.show(getActivity(), "", "Loading...",true);

                llTaskHide_TaskCollaborator.setVisibility(View.GONE);
                rvTask_TaskCollaborator.setVisibility(View.VISIBLE);

                RecyclerAdapter mAdapter = new RecyclerAdapter(Global.ContactTask_Array);
                rvTask_TaskCollaborator.setAdapter(mAdapter);

                progress.dismiss();
            }


        }
        catch(Exception e)
        {
            // Any failure, including a contact index out of range, is passed to utilHelper.Message
            // with the stored context.
            utilHelper.Message(context,e.getMessage());
        }
    }

    /**
     * Inner class so row taps can start Task_Review through the fragment's startActivity and
     * context.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        // Listdata
        ArrayList<HashMap<String, String>> ArrayList;

        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList) {
            this.ArrayList = ProductList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            //xml objects
            public TextView tvLeadName_LeadListItem,tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View itemView) {
                super(itemView);

                //Assigning xml objects
                llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
                tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);

            }
        }

        @Override
        public int getItemCount() {
            // The row count follows the shared list's current size.
            return ArrayList.size();
        }

        // Variable of xml to display
        String description;
        /**
         * description, from_date and from_time are scratch fields overwritten on each bind and
         * copied into the views at once.
         */
        String from_date;
        String from_time;

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                // Prefixing an empty string turns a missing key into the text "null".
                description = "" + ArrayList.get(position).get("description");
                from_date = "" + ArrayList.get(position).get("from_date");
                from_time = "" + ArrayList.get(position).get("from_time");

                holder.tvLeadName_LeadListItem.setText(description);
                // Date and time are joined with a tab character in the second text view.
                holder.tvCompanyName_LeadListItem.setText(from_date+"\t"+from_time);
                holder.ivLead_LeadListItem.setImageResource(R.drawable.task_collaborator); // Set Image

                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The index and the "contact" flag are stored before Task_Review starts,
                        // so both are set when it opens.
                        Global.task_sel_pos = position;
                        Global.task_review = "contact";
                        startActivity(new Intent(context,Task_Review.class));

                    }
                });


            } catch ( Exception e) {
                // Bind failures are only printed, unlike the notes list, which reports them
                // through utilHelper.
                e.printStackTrace();
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflate the custom layout
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            // Return a new holder instance
            ViewHolder holder = new ViewHolder(view);
            // Rows use the lead_list_item layout, inflated with attachToRoot false because the
            // RecyclerView attaches rows itself.
            return holder;
        }

    }

}
