/*
 * Shows the task list in a vertical RecyclerView with a search box, and shows an empty-state panel
 * when there are no tasks. Global.TaskList_Array is the shared list. onResume refills it from the
 * Firebase "task" node by reading each child key and then every task under it. GetCotactJson fills
 * it from the /api/gettask JSON, going through the local ADD_TASK table and
 * TaskInfo_from_dbAsynTask. After either load a RecyclerAdapter is set on that list, and the
 * search watcher builds a filtered copy whenever the text changes. onCreateView must run first,
 * because both loaders use the views and the searchWatcher it assigns.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Task_pojo;
import com.tellanex.fractals.baseapp.floatingactionbutton.AddFloatingActionButton;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every loader rewrites Global.TaskList_Array, so Task_Review, which is reached through
 * Global.task_sel_pos, sees the list in the order that was loaded last.
 */
public class TaskDetailsFragment extends Fragment {

    Context context;
    AddFloatingActionButton fab_TaskListFrag;
    LinearLayout llTaskHide_TaskListFrag;
    RelativeLayout rlSearchView_TaskListFrag;
    EditText etTaskSearch_TaskListFrag;
    ImageView ivClearSearch_TaskListFrag;
    RecyclerView rvTasks_TaskListFrag;
    /**
     * Each ProgressDialog.show replaces this field, so only the dialog shown last can still be
     * dismissed through it.
     */
    ProgressDialog progress;
    Database db_Helper;
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;

    UtilHelper utilHelper = new UtilHelper();
    /**
     * cr, Qry and ret are scratch state shared by GetCotactJson and the AsyncTask; ret first
     * receives ExeCmd results and later the cursor row count that onPostExecute reads.
     */
    Cursor cr = null;
    String Qry = "";
    int ret = 0;
    /**
     * Kept as a field so onResume can rerun the filter once new data has arrived.
     */
    TextWatcher searchWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_task_details, container, false);
        try {
        // The application context outlives the activity; it is used for toasts, the Volley queue
        // and the row click intent.
        context = getActivity().getApplicationContext();
        db_Helper = new Database(getActivity());
        // The header views live as static fields in Global; this screen sets the title, shows the
        // filter and search icons and hides the notification icon.
        Global.tvTitle_MainActivity.setText("Task");
        Global.ivFilter_MainActivity.setVisibility(View.VISIBLE);
        Global.ivSearch_MainActivity.setVisibility(View.VISIBLE);
        Global.ivNotification_MainActivity.setVisibility(View.GONE);

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("task");

        fab_TaskListFrag = (AddFloatingActionButton)view.findViewById(R.id.fab_TaskListFrag);
        llTaskHide_TaskListFrag = (LinearLayout)view.findViewById(R.id.llTaskHide_TaskListFrag);
        rlSearchView_TaskListFrag = (RelativeLayout)view.findViewById(R.id.rlSearchView_TaskListFrag);
        etTaskSearch_TaskListFrag = (EditText)view.findViewById(R.id.etTaskSearch_TaskListFrag);
        ivClearSearch_TaskListFrag = (ImageView)view.findViewById(R.id.ivClearSearch_TaskListFrag);

        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity().getApplicationContext());
        rvTasks_TaskListFrag = (RecyclerView)view.findViewById(R.id.rvTasks_TaskListFrag);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTasks_TaskListFrag.setLayoutManager(layoutManager);

        fab_TaskListFrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user comes back from the add screen, onResume runs again and reloads
                // the list.
                startActivity(new Intent(getActivity().getApplicationContext(), AddTaskDetailsActivity.class));
            }
        });

        ivClearSearch_TaskListFrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, whose empty branch puts the full list
                // back.
                etTaskSearch_TaskListFrag.setText("");
            }
        });

        etTaskSearch_TaskListFrag.addTextChangedListener(searchWatcher = new TextWatcher() {
            // The watcher keeps its own adapter and result list between keystrokes.
            RecyclerAdapter mAdapter;
            ArrayList<Task_pojo> SortTaskList_Array = new ArrayList<Task_pojo>();
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A fresh list on every change means the adapter from the previous keystroke keeps
                // its own items, and matches never pile up across calls.
                SortTaskList_Array = new ArrayList<Task_pojo>();
                if (etTaskSearch_TaskListFrag.getText().length() != 0) {
                    // The query is lowercased before matching. For example, typing "Call" searches
                    // for "call"; if four tasks exist and one matches on description and another
                    // on associatewith, the new adapter shows 2 rows.
                    String spnId = etTaskSearch_TaskListFrag.getText().toString().toLowerCase();
                    for (int i = 0; i < Global.TaskList_Array.size(); i++) {
                        if (UtilHelper.fieldContains(Global.TaskList_Array.get(i).getDescription(), spnId)||
                                    UtilHelper.fieldContains(Global.TaskList_Array.get(i).getAssociatewith(), spnId) )
                        {
                            SortTaskList_Array.add(Global.TaskList_Array.get(i));
                        }
                    }
                    mAdapter = new RecyclerAdapter(SortTaskList_Array);
                    rvTasks_TaskListFrag.setAdapter(mAdapter);
                } else {
                    // With an empty query the adapter wraps Global.TaskList_Array itself, not a
                    // copy, so later clears and adds on the global list show through once
                    // notified.
                    mAdapter = new RecyclerAdapter(Global.TaskList_Array);
                    rvTasks_TaskListFrag.setAdapter(mAdapter);
                }
            }
        });

        } catch (Exception e) {
            // The "" + prefix turns a null message into the text "null" rather than passing null.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            // A fresh root reference is taken because the nested reads below move
            // databaseReference down to a child node.
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("task");
            // The tasks are read once on every resume, so the list is rebuilt without repeats.
            databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    try
                    {
                        ArrayList<DataSnapshot> TaskList_DataSnapshot = new ArrayList();
                        // The list is cleared before any child read starts, so each resume starts
                        // from zero entries.
                        Global.TaskList_Array.clear();
                        // An existing adapter may wrap the global list (set by the empty-search
                        // branch or by onPostExecute); without this notify it would still report
                        // the old item count after the clear.
                        if (rvTasks_TaskListFrag.getAdapter() != null) {
                            rvTasks_TaskListFrag.getAdapter().notifyDataSetChanged();
                        }
                        // For an empty node the empty panel is shown here; the loop below then
                        // does nothing, so no other code changes the visibility.
                        if (!snapshot.hasChildren()) {
                            llTaskHide_TaskListFrag.setVisibility(View.VISIBLE);
                            rvTasks_TaskListFrag.setVisibility(View.GONE);
                        }
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            // The snapshot list is cleared for every child of "task", so
                            // TaskList_DataSnapshot only ever holds one entry and the loop below
                            // runs exactly once per child.
                            TaskList_DataSnapshot.clear();

                            TaskList_DataSnapshot.add(postSnapshot);
                            for(int i=0;i<TaskList_DataSnapshot.size();i++){

                                // Listen to the tasks stored under this child key
                                databaseReference = firebaseDatabase.getReference("task");
                                String key_value=""+postSnapshot.getKey();
                                databaseReference = databaseReference.child(key_value);
                                // Each child key gets its own one-time read; every Task_pojo under
                                // task/<key> is appended to Global.TaskList_Array, and the adapter
                                // is rebuilt.
                                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        // Each child read calls back on its own, so the list grows
                                        // one key at a time and the visibility, adapter and toast
                                        // are redone after each read. For example, keys holding 2
                                        // and 3 tasks end with 5 entries, with a toast after each
                                        // read.
                                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                            // Firebase maps the stored child fields onto
                                            // Task_pojo's properties.
                                            Task_pojo task_pojo = postSnapshot.getValue(Task_pojo.class);
                                            System.out.println(""+task_pojo.getDescription());
                                            Global.TaskList_Array.add(task_pojo);
                                        }
                                        if (Global.TaskList_Array.size()==0)
                                        {
                                            llTaskHide_TaskListFrag.setVisibility(View.VISIBLE);
                                            rvTasks_TaskListFrag.setVisibility(View.GONE);
                                        }
                                        else
                                        {
                                            llTaskHide_TaskListFrag.setVisibility(View.GONE);
                                            rvTasks_TaskListFrag.setVisibility(View.VISIBLE);

                                            // The search text still shown is applied to the new list.
                                            searchWatcher.afterTextChanged(etTaskSearch_TaskListFrag.getText());
                                        }
                                        utilHelper.Message(context,"Size : "+Global.TaskList_Array.size());
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {

                                    }
                                });
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        utilHelper.Message(context, e.getMessage());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // When the top-level read fails, onDataChange never ran, so the list and views
                    // keep their previous contents.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            });
        }
        catch (Exception e)
        {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    // Doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // For example, O'Neil becomes O''Neil, so the quote does not end the literal in the insert
        // statement.
        return value.replace("'", "''");
    }

    /**
     * Fetches the task array over HTTP, replaces every ADD_TASK row with one row per JSON object,
     * then hands off to TaskInfo_from_dbAsynTask to rebuild the global list from the table.
     */
    void GetCotactJson() {

        // The dialog stays up until the response, the error or a JSON failure dismisses it.
        progress = ProgressDialog.show(getActivity(), "", "Loading...", true);

        String Url = Global.Api_Url + "/api/gettask";

        Global.TaskList_Array.clear();

        // The table and the global list are emptied before the request goes out, so if the request
        // fails both stay empty.
        String qry = "delete from ADD_TASK";
        ret = db_Helper.ExeCmd(qry);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {

                        String temp = "" + jsonArray.toString();
                        Log.d("Json Values :", temp);
                        try {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getString throws JSONException when a key is absent. The catch
                                // then dismisses the dialog, the rows inserted so far stay in
                                // ADD_TASK, and the AsyncTask is not started.
                                String id = escapeSql("" + jsonArray.getJSONObject(i).getString("id"));
                                String description = escapeSql("" + jsonArray.getJSONObject(i).getString("description"));
                                String from_date = escapeSql("" + jsonArray.getJSONObject(i).getString("from_date"));
                                String from_time = escapeSql("" + jsonArray.getJSONObject(i).getString("from_time"));
                                String alert = escapeSql("" + jsonArray.getJSONObject(i).getString("alert"));
                                String associatewith = escapeSql("" + jsonArray.getJSONObject(i).getString("associatewith"));
                                String owner = escapeSql("" + jsonArray.getJSONObject(i).getString("owner"));
                                String task_status = escapeSql("" + jsonArray.getJSONObject(i).getString("task_status"));
                                String created_at = escapeSql("" + jsonArray.getJSONObject(i).getString("created_at"));
                                String updated_at = escapeSql("" + jsonArray.getJSONObject(i).getString("updated_at"));

                                // doInBackground reads ADD_TASK columns by position (0, 1 and 5),
                                // so those indexes depend on the column order of the ADD_TASK
                                // table.
                                String qry = "insert into ADD_TASK(id, description, from_date, from_time, alert, associatewith, owner, task_status, created_at, updated_at) values('" + id + "','" + description + "','" + from_date + "','" + from_time + "','" + alert + "', '" + associatewith + "','" + owner + "','" + task_status + "','" + created_at + "','" + updated_at + "');";
                                ret = db_Helper.ExeCmd(qry);
                            }
                            // The dialog is dismissed before execute because onPreExecute assigns
                            // a new dialog to the same field; dismissing afterwards would close
                            // only the new one.
                            progress.dismiss();
                            TaskDetailsFragment.TaskInfo_from_dbAsynTask TaskInfo_from_dbAsynTask;
                            TaskInfo_from_dbAsynTask = new TaskDetailsFragment.TaskInfo_from_dbAsynTask();
                            TaskInfo_from_dbAsynTask.execute();
                        } catch (JSONException e) {
                            utilHelper.Message(context, e.getMessage().toString());
                            progress.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        utilHelper.Message(context, volleyError.toString());
                        progress.dismiss();
                    }
                });

        // Volley runs the request off the main thread and delivers both listeners back on the main
        // thread.
        RequestQueue requestQueue = UtilHelper.requestQueue(context);
        requestQueue.add(jsonArrayRequest);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread between them.
     */
    class TaskInfo_from_dbAsynTask extends AsyncTask<Void,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progress = ProgressDialog.show(getActivity(), "", "Loading...", true);
            }
            catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try
            {
                // Cleared so that the table rows replace the list instead of being appended to
                // earlier entries.
                Global.TaskList_Array.clear();

                // Rows come newest first, as SQLite orders the stored created_at text.
                Qry = "select * from ADD_TASK order by created_at desc;";
                cr = db_Helper.GetCursorData(Qry);
                // The count drives both the loop and the empty check in onPostExecute; if anything
                // throws before this line, ret keeps the value last written to it.
                ret = cr.getCount();

                for (int i = 0; i < ret; i++)
                {
                    cr.moveToPosition(i);
                    String id = cr.getString(0);
                    String description = cr.getString(1);
                    String associatewith = cr.getString(5);

                    // Only id, description and associatewith are set; the other Task_pojo fields
                    // keep whatever defaults the class gives them.
                    Task_pojo task_pojo = new Task_pojo();
                    task_pojo.setId(id);
                    task_pojo.setDescription(description);
                    task_pojo.setAssociatewith(associatewith);
                    Global.TaskList_Array.add(task_pojo);
                }
                cr.close();
            }
            catch (Exception e)
            { 
                // A failure is only printed; onPostExecute still runs with whatever the list and
                // ret hold at that point.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try
            {
                // With no rows the search bar is hidden as well, while the Firebase path leaves
                // the search bar alone.
                if (ret == 0)
                {
                    llTaskHide_TaskListFrag.setVisibility(View.VISIBLE);
                    rlSearchView_TaskListFrag.setVisibility(View.GONE);
                    rvTasks_TaskListFrag.setVisibility(View.GONE);
                }
                else 
                {
                    llTaskHide_TaskListFrag.setVisibility(View.GONE);
                    rlSearchView_TaskListFrag.setVisibility(View.VISIBLE);
                    rvTasks_TaskListFrag.setVisibility(View.VISIBLE);

                    RecyclerAdapter mAdapter;
                    // The adapter wraps the global list directly, so the search watcher later
                    // filters from these same entries.
                    mAdapter = new RecyclerAdapter(Global.TaskList_Array);
                    rvTasks_TaskListFrag.setAdapter(mAdapter);
                }
                // Closes the dialog that onPreExecute opened.
                progress.dismiss();
            }
            catch (Exception e) 
            {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }
    }

    /**
     * Keeps the list reference it is given, which is either the global list or a filtered copy, so
     * the row count follows that list.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<Task_pojo> ArrayList;
        /**
         * Scratch fields that are overwritten on every bind.
         */
        String description,associatewith;


        public RecyclerAdapter(ArrayList<Task_pojo> ProductList) {
            ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            try {
                // The "" + prefix shows the text "null" when a field is missing instead of passing
                // null to setText.
                description = ""+ArrayList.get(position).getDescription();
                associatewith=""+ArrayList.get(position).getAssociatewith();
                holder.tvLeadName_LeadListItem.setText(description);
                holder.tvCompanyName_LeadListItem.setText(associatewith);

                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Task_Review indexes Global.TaskList_Array, also while a search is active.
                        Global.task_sel_pos = Global.TaskList_Array.indexOf(ArrayList.get(position));
                        // Marks the review screen as being opened from the task list.
                        Global.task_review = "task";
                        startActivity(new Intent(context, Task_Review.class));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public TaskDetailsFragment.RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse the lead_list_item layout: the name field shows the description and the
            // company field shows associatewith.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            TaskDetailsFragment.RecyclerAdapter.ViewHolder holder = new TaskDetailsFragment.RecyclerAdapter.ViewHolder(view);
            return holder;
        }

        /**
         * Caches the row's views once per holder so that binding does not search the layout again.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);
                llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
            }
        }
    }
}
