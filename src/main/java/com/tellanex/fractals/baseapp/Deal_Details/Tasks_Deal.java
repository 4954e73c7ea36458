/*
 * Tasks for the current deal are shown in a vertical RecyclerView, or llTaskHide is shown when
 * Global.DealTask_Array is empty. onResume redraws from whatever the shared list holds. The
 * floating button opens AddTaskDetailsActivity for a result. onActivityResult rebuilds the list
 * from the database and redraws it. Tapping a row records its index in Global.task_sel_pos, sets
 * Global.task_review to "deal" and opens Task_Review. The order of steps is: pick a deal, then add
 * a task, then reload on return, then review.
 */
package com.tellanex.fractals.baseapp.Deal_Details;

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
 * Lists the tasks linked to the deal at Global.deal_sel_pos. The data lives in
 * Global.DealTask_Array and is reloaded from ADD_TASK when AddTaskDetailsActivity returns.
 */
public class Tasks_Deal extends Fragment {
    FloatingActionButton fab_TaskDeal;
    LinearLayout llTaskHide_TaskDeal;
    RecyclerView rvTask_TaskDeal;
    UtilHelper utilHelper=new UtilHelper();
    Context context;
    ProgressDialog progress;
    Database db_Helper;
    /**
     * The query text, row count and cursor are fields that onActivityResult reuses on each reload.
     */
    String qry="";
    int ret=0;
    Cursor cr=null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tasks_deal,container,false);
        try {

            context=getActivity().getApplicationContext();
            db_Helper = new Database(context);
            fab_TaskDeal= (FloatingActionButton) view.findViewById(R.id.fab_TaskDeal);
            llTaskHide_TaskDeal= (LinearLayout) view.findViewById(R.id.llTaskHide_TaskDeal);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvTask_TaskDeal = (RecyclerView) view.findViewById(R.id.rvTask_TaskDeal);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvTask_TaskDeal.setLayoutManager(layoutManager);

            fab_TaskDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), AddTaskDetailsActivity.class);
                    // Request code 0 starts the add screen. onActivityResult checks neither this
                    // code nor the result code, so it reloads after any return, even a cancelled
                    // one.
                    startActivityForResult(intent, 0);
                }
            });
        }catch (Exception e){
            utilHelper.Message(context,e.getMessage().toString());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The empty/non-empty switch matches the one in onActivityResult. Both decide only from
        // the shared list's size.
        if (Global.DealTask_Array.size()==0){
            llTaskHide_TaskDeal.setVisibility(View.VISIBLE);
            rvTask_TaskDeal.setVisibility(View.GONE);
        }else {
            progress = ProgressDialog.show(getActivity(), "", "Loading...", true);
            llTaskHide_TaskDeal.setVisibility(View.GONE);
            rvTask_TaskDeal.setVisibility(View.VISIBLE);
            RecyclerAdapter mAdapter = new RecyclerAdapter(Global.DealTask_Array);
            rvTask_TaskDeal.setAdapter(mAdapter);
            progress.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The reload does not depend on the result: any return from an activity started here runs
        // the full query again.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The list is cleared before refilling, so each reload replaces the rows instead of
            // appending a second copy.
            Global.DealTask_Array.clear();
            // Global.deal_sel_pos must be a valid index into Global.DealList_Array. Otherwise get
            // throws, and the catch below reports it.
            String fname=""+Global.DealList_Array.get(Global.deal_sel_pos).get("dealname"),
                    lname="",
                    id=""+Global.DealList_Array.get(Global.deal_sel_pos).get("id");
            // Tasks are linked to a deal by "<dealname>_<id>", as in Deal_Info
            String associatewith=""+fname+lname+"_"+id;

            // Single quotes are doubled for the SQL literal: "O'Neil" becomes "O''Neil". Example
            // key: dealname "Fleet", id "7" gives "Fleet_7". Rows come newest
            // first by created_at.
            qry="select * from ADD_TASK where associatewith = '"+associatewith.replace("'","''")+"' order by created_at desc;";
            cr=db_Helper.GetCursorData(qry);
            // Rows are copied by index from 0 to getCount()-1. An empty result leaves the list
            // empty and shows the empty-state layout below.
            ret = cr.getCount();
            for(int i = 0; i < ret; i++) {
                cr.moveToPosition(i);
                // Columns are read by position, so the code assumes ADD_TASK's order is: id,
                // description, from_date, from_time, alert, associatewith, owner, task_status,
                // created_at, updated_at. A table with a different column order would put values
                // under the wrong keys.
                id = cr.getString(0);
                String description = cr.getString(1);
                String from_date = cr.getString(2);
                String from_time = cr.getString(3);
                String alert = cr.getString(4);
                associatewith = cr.getString(5);
                String owner = cr.getString(6);
                String task_status = cr.getString(7);
                String created_at = cr.getString(8);
                String updated_at = cr.getString(9);

                // Each row becomes a fresh map keyed by column name. The adapter reads
                // "description", "from_date" and "from_time" from it.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                map.put("description", description);
                map.put("from_date", from_date);
                map.put("from_time", from_time);
                map.put("alert", alert);
                map.put("associatewith", associatewith);
                map.put("owner", owner);
                map.put("task_status", task_status);
                map.put("created_at", created_at);
                map.put("updated_at", updated_at);
                Global.DealTask_Array.add(map);
            }
            // The cursor is closed once every row has been copied, since the maps hold plain
            // Strings.
            cr.close();
            // The list was just rebuilt, so the view is switched here as well as in onResume.
            if (Global.DealTask_Array.size()==0){
                llTaskHide_TaskDeal.setVisibility(View.VISIBLE);
                rvTask_TaskDeal.setVisibility(View.GONE);
            }else {
                progress = ProgressDialog.show(getActivity(), "", "Loading...", true);
                llTaskHide_TaskDeal.setVisibility(View.GONE);
                rvTask_TaskDeal.setVisibility(View.VISIBLE);
                RecyclerAdapter mAdapter = new RecyclerAdapter(Global.DealTask_Array);
                rvTask_TaskDeal.setAdapter(mAdapter);
                progress.dismiss();
            }
        }catch (Exception e){
            utilHelper.Message(context,e.getMessage().toString());
        }
    }

    /**
     * The adapter binds task maps from the shared list to rows.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> ArrayList;
        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llLead_LeadListItem;
            public TextView tvLeadName_LeadListItem;
            public TextView tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;


            public ViewHolder(View itemView) {
                super(itemView);
                llLead_LeadListItem=(LinearLayout)itemView.findViewById(R.id.llLead_LeadListItem);
                tvLeadName_LeadListItem=(TextView)itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem=(TextView)itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem=(ImageView)itemView.findViewById(R.id.ivLead_LeadListItem);
            }
        }

        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList){
            this.ArrayList = ProductList;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Task rows reuse the lead_list_item layout, which is why the holder's view ids carry
            // Lead names.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            RecyclerAdapter.ViewHolder holder = new RecyclerAdapter.ViewHolder(view);
            return holder;
        }

        /**
         * Scratch fields, overwritten on every bind, that hold the current row's values.
         */
        String description, from_date,from_time;
        @Override
        public void onBindViewHolder(final RecyclerAdapter.ViewHolder holder, final int position) {
            try {
                description= "" + ArrayList.get(position).get("description");
                from_date= "" + ArrayList.get(position).get("from_date");
                from_time= "" + ArrayList.get(position).get("from_time");
                holder.tvLeadName_LeadListItem.setText(description);
                // Date and time share one line, joined by a tab: from_date "D" and from_time "T"
                // show as "D", a tab, then "T".
                holder.tvCompanyName_LeadListItem.setText(from_date+"\t"+from_time);
                holder.ivLead_LeadListItem.setImageResource(R.drawable.task_collaborator);
                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index points into Global.DealTask_Array. Task_Review gets no extras,
                        // so both globals must be set before it starts.
                        Global.task_sel_pos=position;
                        Global.task_review="deal";
                        startActivity(new Intent(context, Task_Review.class));
                    }
                });
            }catch (Exception e){
                // Unlike the other catch blocks, a bind failure here is only printed to the stack
                // trace and shows nothing to the user.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // The count is the live size of the shared task list.
            return ArrayList.size();
        }
    }
}
