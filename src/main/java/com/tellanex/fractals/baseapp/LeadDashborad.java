/*
 * Shows a live, newest-first list of dashboard activity rows read from Firebase Realtime Database.
 * onCreate reads the session values and the fse_id intent extra, sets up the RecyclerView, then
 * calls loadfromfirebase, which watches the Dashboard Activity node for fse_id. TeamLeadActivities
 * (a three-level walk through mapping nodes) and DSEActivities (reached through retrivedata) are
 * other ways to fill the same list; both sort rows by date text before showing them. All paths
 * share ActivityList, the RecyclerView, the empty-state layout and the progress bar. Every
 * listener they add goes into one of three QueryListeners, which onDestroy clears.
 * RecyclerAdapter2 binds each row to a date header, an icon, a message and a time.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.floatingactionbutton.AddFloatingActionButton;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.QueryListeners;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class LeadDashborad extends AppCompatActivity {
    RecyclerView rvActivities_Dashboard;
    SessionManager sessionManager;
    DatabaseReference databaseReference;
    DatabaseReference datamapping;
    DatabaseReference databaseReferenceASM;
    DatabaseReference databaseReference_fse_id;
    FirebaseDatabase firebaseDatabase;
    /**
     * totalcount and querycount hold the child count of the watched node as text, written by the
     * two loadfromfirebase listeners.
     */
    String user_id,role,level,branchId,totalcount,querycount;
    Context context;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    RecyclerAdapter2 adapter;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Shared by every listener callback, which clear and refill it. The adapter built in
     * loadfromfirebase wraps this list directly, while the other paths show a reversed copy of it.
     */
    ArrayList<DashboardActivity_pojo> ActivityList = new ArrayList<>();
    LinearLayoutManager layoutManager;

    int Limit = 10, start = 1;

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;

    boolean isLoading;

    private ValueEventListener mConnectedListener;
    /**
     * Collects the msg text of every row read by DSEActivities and the team listeners. Nothing
     * here clears it, so it grows with each callback.
     */
    ArrayList<String> lists =new ArrayList<>();
    /**
     * Gets one entry per asm_mapping child on each asm_mapping change, without being cleared, so
     * repeated changes add the same ids again.
     */
    ArrayList<String> Team_leadId =new ArrayList<>();
    ProgressDialog dialog;
    LinearLayout linearLayout;
    ProgressBar progressdash;
    RelativeLayout add_lead_toolbar;
    AddFloatingActionButton add_tasks_fab_button;
    ImageView ivClose_AddTestDrive;
    BottomSheet sheet;
    /**
     * Empty until onCreate sets it from the intent. Because of the "" + prefix, a missing extra
     * becomes the text "null", and the node child("null") is read.
     */
    String fse_id ="";
    // The listeners this screen adds, by level, so that onDestroy can remove them all, and each
    // lead's latest team_lead_mapping answer.
    QueryListeners dashboardListeners = new QueryListeners();
    QueryListeners fseListeners = new QueryListeners();
    QueryListeners activityListeners = new QueryListeners();
    /**
     * Keyed by the listener instance of each lead. A LinkedHashMap keeps leads in the order their
     * listener first answered; a later put for the same listener replaces the snapshot in place.
     */
    LinkedHashMap<ValueEventListener, DataSnapshot> fseSnapshots = new LinkedHashMap<>();



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.fragment_dash_board);
        // Any exception during setup shows its message, and the rest is skipped, including
        // loadfromfirebase.
        try{
            // Cleared first so that a failing session read leaves empty text rather than a value
            // from an earlier run.
            branchId = "";
            role = "";
            level = "";
            user_id = "";
            context=getApplicationContext();
            // These are static views held in Global; this screen sets their title and hides three
            // icons.
            Global.tvTitle_MainActivity.setText("Dashboard");
            Global.ivFilter_MainActivity.setVisibility(View.GONE);
            Global.ivSearch_MainActivity.setVisibility(View.GONE);
            Global.ivNotification_MainActivity.setVisibility(View.GONE);
            sessionManager=new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            // The fse_id taken here picks the node loadfromfirebase and DSEActivities read.
            fse_id =""+getIntent().getStringExtra("fse_id");
            branchId = sessionManager.getBranchId();
            firebaseDatabase=FirebaseDatabase.getInstance();
            // Points at the session user's node, but loadfromfirebase replaces it with the fse_id
            // node before any listener is added.
            databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
            // Overwritten per lead inside TeamLeadActivities, so this first value is only a
            // starting point.
            databaseReference_fse_id = firebaseDatabase.getReference("team_lead_mapping").child(user_id);
            Log.d("user_id",user_id);
            Log.d("role",role);
            rvActivities_Dashboard = (RecyclerView)findViewById(R.id.rvActivities_Dashboard);
            add_lead_toolbar =(RelativeLayout)findViewById(R.id.add_lead_toolbar);
            add_tasks_fab_button =(AddFloatingActionButton)findViewById(R.id.add_tasks_fab_button);
            ivClose_AddTestDrive =(ImageView) findViewById(R.id.ivClose_AddTestDrive);
            linearLayout =(LinearLayout)findViewById(R.id.lldashActivity_activityCollaborator);
            progressdash =(ProgressBar)findViewById(R.id.progressdash);

            // Tells RecyclerView that its own size does not change with the adapter contents, so
            // item changes skip a full relayout.
            rvActivities_Dashboard.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvActivities_Dashboard.setLayoutManager(layoutManager);

            // Makes the bar that holds the close button visible.
            add_lead_toolbar.setVisibility(View.VISIBLE);

            ivClose_AddTestDrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Called last, after every view is found, because its callbacks use
            // rvActivities_Dashboard and linearLayout.
            loadfromfirebase();
        } catch (Exception e){
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches every listener this screen added before the activity goes away. Without this,
        // callbacks would keep arriving and updating views of a finished activity.
        dashboardListeners.removeAll();
        fseListeners.removeAll();
        activityListeners.removeAll();
        super.onDestroy();
    }



    private void loadfromfirebase() {
        // Re-points the shared field at the fse_id node, so the two listeners below watch the same
        // place.
        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(fse_id);
        Query query = databaseReference;

        // Fires on every change under the node, until onDestroy, and only records the child count
        // in totalcount.
        dashboardListeners.add(query, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.d("sizecounttotal",""+dataSnapshot.getChildrenCount());
                totalcount = ""+dataSnapshot.getChildrenCount();

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // A second listener on the same query; each gets its own callback, and this one rebuilds
        // the visible list.
        dashboardListeners.add(query, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("teamleadsnap",""+dataSnapshot);
                Log.d("sizecount",""+dataSnapshot.getChildrenCount());
                querycount = ""+dataSnapshot.getChildrenCount();
                // Children arrive in key order; arrayList keeps that order before it is reversed
                // into ActivityList.
                ArrayList<DashboardActivity_pojo> arrayList = new ArrayList<>();
                        // Cleared on each change so the list holds only this snapshot's rows,
                        // never rows from an earlier one.
                        ActivityList.clear();
                          for (DataSnapshot ds : dataSnapshot.getChildren()) {
                              // Maps one child's fields onto a DashboardActivity_pojo.
                              DashboardActivity_pojo dashboardActivity_pojo = ds.getValue(DashboardActivity_pojo.class);

                              arrayList.add(dashboardActivity_pojo);

                          }
                          // Reverse so the latest entries come first
                          for (int i =  arrayList.size(); i > 0; i--) {
                              ActivityList.add(arrayList.get(i - 1));

                          }
                // A new adapter on each change rebinds every row. Example: children with keys a,
                // b, c give ActivityList [c, b, a], shown top to bottom.
                RecyclerAdapter2 adapter = new RecyclerAdapter2(ActivityList);
                rvActivities_Dashboard.setAdapter(adapter);
                adapter.notifyDataSetChanged();


                        // The empty-state layout shows only when the node has no children.
                        if(ActivityList.size()==0)
                        {
                            linearLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            linearLayout.setVisibility(View.GONE);
                        }

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Walks three levels: asm_mapping under the session user name gives team lead ids,
     * team_lead_mapping under each gives fsc_id values, and each of those opens a Dashboard
     * Activity listener. Every listener stays attached until onDestroy and fires again on later
     * changes; a change at one level first removes the listeners it added below.
     */
    public void TeamLeadActivities() {
        // The asm_mapping node is keyed by the session user name, not the user id.
        databaseReferenceASM = firebaseDatabase.getReference("asm_mapping").child(sessionManager.getUserName());
        dashboardListeners.add(databaseReferenceASM, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("dataSnapshotASM",""+dataSnapshot);

                // Drops every lead listener, its stored snapshot and all activity listeners before
                // re-adding them from this snapshot, so leads removed from asm_mapping stop
                // feeding the list.
                fseListeners.removeAll();
                fseSnapshots.clear();
                activityListeners.removeAll();
                ActivityList.clear();

                for (DataSnapshot snap : dataSnapshot.getChildren()) {
                    // A child without lead_id gives the text "null", and the team_lead_mapping
                    // node child("null") is watched.
                    String teamleadid = "" +snap.child("lead_id").getValue();
                    Team_leadId.add(teamleadid);
                    databaseReference_fse_id = firebaseDatabase.getReference("team_lead_mapping").child(teamleadid);
                    // One listener per lead. Each answer rebuilds the activity listeners of every
                    // lead, using the snapshots kept in fseSnapshots.
                    fseListeners.add(databaseReference_fse_id, new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.d("ref_fseid",""+dataSnapshot);
                            // Each lead's latest mapping is kept, and the Dashboard Activity
                            // listeners of every lead are added afresh from them, so a change
                            // adds no listener twice. Rows come back as those listeners answer.
                            fseSnapshots.put(this, dataSnapshot);
                            // Removing all activity listeners before the loop below means each
                            // fsc_id node across all leads ends up with exactly one listener.
                            activityListeners.removeAll();
                            ActivityList.clear();
                            for (DataSnapshot leadSnapshot : fseSnapshots.values()) {
                                for (DataSnapshot snap : leadSnapshot.getChildren()) {
                                    // This local fse_id hides the field of the same name, so the
                                    // field keeps the intent value.
                                    String fse_id= "" +snap.child("fsc_id").getValue();
                                    Log.d("fseref_id",""+fse_id);

                                    databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(fse_id);
                                    // Each Dashboard Activity listener answers on its own. The
                                    // list therefore fills node by node, and each answer redraws
                                    // the whole list.
                                    activityListeners.add(databaseReference, new ValueEventListener() {
                                        // The rows this listener last put in ActivityList.
                                        ArrayList<DashboardActivity_pojo> added = new ArrayList<>();

                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            ArrayList<DashboardActivity_pojo> arrayList = new ArrayList<>();
                                            // arrayList12 is the final newest-date-first copy
                                            // handed to the adapter.
                                            ArrayList<DashboardActivity_pojo> arrayList12 = new ArrayList<>();

                                            for (DataSnapshot snap : dataSnapshot.getChildren()) {

                                                String msg = "" + snap.child("msg").getValue();
                                                lists.add(msg);

                                                // "null" here is the text produced when msg is
                                                // absent, so only real messages are logged.
                                                if(!msg.equals("null"))
                                                {
                                                    Log.d("msg", msg);
                                                }

                                                DashboardActivity_pojo dashboardActivity_pojo = snap.getValue(DashboardActivity_pojo.class);

                                                arrayList.add(dashboardActivity_pojo);

                                                // Reads the date of each mapped row, which the sort
                                                // below then uses.
                                                Log.d("date", "" + dashboardActivity_pojo.getDate());

                                            }
                                            // Replaces this node's earlier rows in the shared
                                            // ActivityList with its rows, newest-key first; the
                                            // other nodes' rows stay.
                                            ActivityList.removeAll(added);
                                            added = arrayList;
                                            for (int i = arrayList.size(); i > 0; i--) {
                                                ActivityList.add(arrayList.get(i - 1));

                                            }

                                            // Dates are compared as plain strings, so this
                                            // ascending order is chronological only if the stored
                                            // date text sorts that way character by character. A
                                            // missing date compares as the text "null".
                                            Collections.sort(ActivityList, new Comparator<DashboardActivity_pojo>() {
                                                @Override
                                                public int compare(DashboardActivity_pojo profile1, DashboardActivity_pojo profile2) {
                                                    return ("" + profile1.getDate()).compareTo("" + profile2.getDate());
                                                }
                                            });

                                            Log.d("activity list", "" + ActivityList);
                                            // Reversing the ascending sort puts the greatest date
                                            // text at the top. Example: dates sorted as [x, y, z]
                                            // give arrayList12 [z, y, x].
                                            for (int i = ActivityList.size(); i > 0; i--) {
                                                arrayList12.add(ActivityList.get(i - 1));

                                            }

                                            // The adapter gets the reversed copy, so later changes
                                            // to ActivityList do not reach rows already shown
                                            // until the next callback sets a new adapter.
                                            rvActivities_Dashboard.setAdapter(new RecyclerAdapter2(arrayList12));
                                            // Hidden as soon as any one node answers, even while
                                            // others are still loading.
                                            progressdash.setVisibility(View.GONE);

                                            // The empty state shows when the merged list of every
                                            // node answered so far is empty.
                                            if(arrayList12.size()==0)
                                            {
                                                linearLayout.setVisibility(View.VISIBLE);
                                            }
                                            else
                                            {
                                                linearLayout.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }

                                    });
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }

                    });

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });
    }

    /**
     * Reads the Dashboard Activity node under the fse_id field. ActivityList is cleared in the
     * callback, so each change shows the node's rows once.
     */
    public void DSEActivities() {
        // Reads only the fse_id node. The list is rebuilt in full on each change, so no
        // per-listener bookkeeping like TeamLeadActivities' is needed.
        Log.d("ref_fseid","calleddseActivities");
        // Replaces the user_id reference that retrivedata set just before calling this.
        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(fse_id);
        dashboardListeners.add(databaseReference, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ActivityList.clear();
                ArrayList<DashboardActivity_pojo> arrayList = new ArrayList<>();
                ArrayList<DashboardActivity_pojo> arrayList12 = new ArrayList<>();

                for (DataSnapshot snap : dataSnapshot.getChildren()) {

                    String msg = "" + snap.child("msg").getValue();
                    lists.add(msg);

                    if(!msg.equals("null"))
                    {
                        Log.d("msg", msg);
                    }

                    DashboardActivity_pojo dashboardActivity_pojo = snap.getValue(DashboardActivity_pojo.class);

                    arrayList.add(dashboardActivity_pojo);

                    Log.d("date", "" + dashboardActivity_pojo.getDate());

                }
                // Adds this snapshot's rows newest-key first to ActivityList.
                for (int i = arrayList.size(); i > 0; i--) {
                    ActivityList.add(arrayList.get(i - 1));

                }

                // Collections.sort is stable. Rows with equal date text keep the newest-key-first
                // order from above, and the reversal below then shows them oldest key first.
                // Example: keys a, b share a date and ActivityList is [b, a]; the sort keeps [b,
                // a], and the screen shows a then b.
                Collections.sort(ActivityList, new Comparator<DashboardActivity_pojo>() {
                    @Override
                    public int compare(DashboardActivity_pojo profile1, DashboardActivity_pojo profile2) {
                        return ("" + profile1.getDate()).compareTo("" + profile2.getDate());
                    }
                });

                Log.d("activity list", "" + ActivityList);
                // Builds the descending-date copy for display, with the greatest date text first.
                for (int i = ActivityList.size(); i > 0; i--) {
                    arrayList12.add(ActivityList.get(i - 1));

                }

                rvActivities_Dashboard.setAdapter(new RecyclerAdapter2(arrayList12));
                // Hidden once the node answers, pairing with the show in retrivedata.
                progressdash.setVisibility(View.GONE);

                // An empty node shows the empty-state layout instead of rows.
                if(arrayList12.size()==0)
                {
                    linearLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    linearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }

        });
    }


    /**
     * Binds DashboardActivity_pojo rows to list items. It keeps the list passed to it rather than
     * copying it, so changes to that list show once the adapter is notified.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder>{
        ArrayList<DashboardActivity_pojo> arrayList;
        final int VIEW_ITEM = 1;
        final int VIEW_PROG = 0;
        String msg,field,date_time,date_staus;

        private boolean isLoading;
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        @Override
        public int getItemViewType(int position) {
            // Null entries get VIEW_PROG and all others VIEW_ITEM, which picks the layout in
            // onCreateViewHolder.
            return arrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        public RecyclerAdapter2(ArrayList<DashboardActivity_pojo> ProductList ){
            this.arrayList=ProductList;
        }

        public void setLoaded() {
            isLoading = false;
        }

        @Override
        public int getItemCount(){
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try{
                // Each value is turned into text with "" +, so a missing field shows as "null".
                msg = "" + arrayList.get(position).getMsg();
                field = "" + arrayList.get(position).getField();
                date_time = "" + arrayList.get(position).getCreated_at();
                // The date text is also what the header check and the "Today" check compare.
                date_staus = "" + arrayList.get(position).getDate();

                // The date header is hidden when the row above, at position - 1, has the same
                // date, so the result does not depend on the order in which rows are bound.
                if (position > 0 && ("" + arrayList.get(position - 1).getDate()).equals(date_staus)) {
                    holder.tvDate_Status_Dashboard_LI.setVisibility(View.GONE);
                } else {
                    // "Today" appears only when the stored date text equals what GetDateTime(5)
                    // returns, character for character.
                    if (date_staus.equals("" + utilHelper.GetDateTime(5))) {
                        holder.tvDate_Status_Dashboard_LI.setText("Today");
                    } else {
                        holder.tvDate_Status_Dashboard_LI.setText(date_staus);
                    }
                    holder.tvDate_Status_Dashboard_LI.setVisibility(View.VISIBLE);
                }
                // A field matching none of these names clears the image, so a recycled holder
                // does not keep the icon it showed before.
                if (field.equals("appointment")) {


                    holder.ivActivity_Dashboard_LI.setImageResource(R.drawable.calendar_white);
                } else if (field.equals("test drive")) {


                    holder.ivActivity_Dashboard_LI.setImageResource(R.drawable.test_drive_white);
                } else if (field.equals("exchange")) {


                    holder.ivActivity_Dashboard_LI.setImageResource(R.drawable.exchange_white);
                } else if (field.equals("finance")) {


                    holder.ivActivity_Dashboard_LI.setImageResource(R.drawable.finance_white);
                } else if (field.equals("call")) {


                    holder.ivActivity_Dashboard_LI.setImageResource(R.drawable.call_wh);
                } else if (field.equals("book_or_cancel")) {


                    holder.ivActivity_Dashboard_LI.setImageResource(R.drawable.bc_wh);
                } else if (field.equals("upload")) {


                    holder.ivActivity_Dashboard_LI.setImageResource(R.drawable.upload);
                } else if (field.equals("Tasks")) {


                    holder.ivActivity_Dashboard_LI.setImageResource(R.drawable.notes_icon_new);
                } else if (field.equals("Notes")) {


                    holder.ivActivity_Dashboard_LI.setImageResource(R.drawable.tasks_icon_new);
                } else {
                    holder.ivActivity_Dashboard_LI.setImageDrawable(null);
                }

                // The message and the created_at time are set on every bind, so a recycled holder
                // shows no text left from another row.
                holder.tvMsg_Dashboard_LI.setText(msg);
                holder.tvDate_Time_Dashboard_LI.setText(date_time);

            } catch (Exception e){
                utilHelper.Message(context, e.getMessage().toString());
            }
        }


        @Override
        public ViewHolder     onCreateViewHolder(ViewGroup parent, int viewType) {
            // Real rows inflate schedule_details, whose four views ViewHolder looks up.
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_details, parent, false);
                ViewHolder vh = new ViewHolder(v);
                return vh;
            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
                RecyclerView.ViewHolder vh = new ProgressViewHolder(v);
                return null;
            }
        }

        /**
         * Looks up the row views once per holder, so onBindViewHolder only sets their values.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            private TextView tvDate_Status_Dashboard_LI, tvMsg_Dashboard_LI,tvDate_Time_Dashboard_LI;
            private ImageView ivActivity_Dashboard_LI;

            public ViewHolder(final View itemView) {
                super(itemView);
                // A failed lookup is reported through utilHelper.Message, and the fields it missed
                // stay null.
                try{
                    tvDate_Status_Dashboard_LI = (TextView)itemView.findViewById(R.id.tvDate_Status_Dashboard_LI);
                    tvMsg_Dashboard_LI = (TextView)itemView.findViewById(R.id.tvMsg_Dashboard_LI);
                    tvDate_Time_Dashboard_LI = (TextView)itemView.findViewById(R.id.tvDate_Time_Dashboard_LI);
                    ivActivity_Dashboard_LI = (ImageView)itemView.findViewById(R.id.ivActivity_Dashboard_LI);


                } catch (Exception e){
                    utilHelper.Message(context, e.getMessage());
                }
            }
        }
    }

    /**
     * Re-reads the session values, shows the progress bar, then starts DSEActivities, whose
     * callback hides the bar again. It needs progressdash, so it must run after onCreate has found
     * the views.
     */
    void retrivedata(){
        try{
            context=getApplicationContext();
            sessionManager=new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            branchId = sessionManager.getBranchId();

            firebaseDatabase=FirebaseDatabase.getInstance();

            // DSEActivities replaces this reference with the fse_id node, so the user_id node is
            // not what gets read.
            databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);


                Log.d("userid=", user_id + "levl=" + level + "role=" + role);
             progressdash.setVisibility(View.VISIBLE);
                DSEActivities();

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    /**
     * Holds the progress bar of the item_progress layout used for null rows.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pBar;
        public ProgressViewHolder(View v) {
            super(v);
            pBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


}
