/*
 * Shows the signed-in user's activity feed, read from the Firebase node "Dashboard Activity/<user
 * id>", newest entry first in a vertical RecyclerView, with an empty-state layout when there are
 * none. onCreateView reads the user's id, level, role and branch from SessionManager, marks the
 * user online and attaches value listeners. Every activity snapshot rebuilds the shared
 * ActivityList and replaces the adapter. onDestroyView detaches the listeners kept in the
 * loadedReference, mappingQuery and listener fields. A floating button opens a grid bottom sheet
 * whose items each start a screen for adding a record.
 */
package com.tellanex.fractals.baseapp;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.getsentry.raven.android.Raven;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.floatingactionbutton.AddFloatingActionButton;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DashBoardFragment extends DialogFragment {
    UtilHelper utilHelper = new UtilHelper();
    RecyclerView rvActivities_Dashboard;
    Context context;
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    /**
     * One list shared by loadfromfirebase and TeamLeadActivities, and handed by reference to each
     * new RecyclerAdapter2. Every snapshot clears and refills it, so it only ever holds the latest
     * snapshot.
     */
    ArrayList<DashboardActivity_pojo> ActivityList = new ArrayList<>();
    AddFloatingActionButton add_tasks_fab_button;
    RecyclerAdapter2 adapter;
    ProgressBar progressBar;
    /**
     * Starts at 10 and grows by 10 each time a downward scroll reaches the end of the list, giving
     * 20, then 30.
     */
    int Limit = 10;
    int start = 1;
    String role, level;

    String branchId;
    LinearLayoutManager layoutManager;
    DatabaseReference datamapping, databaseReference_fse_id, databaseReferenceloginout;
    LinearLayout linearLayout;
    String user_id;
    private int previousTotal = 0;
    private boolean loading = true;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    ProgressDialog dialog;
    private int visibleThreshold = 5;
    boolean isLoading;
    /**
     * Child counts kept as decimal strings. They stay null until the totalListener and
     * activityListener callbacks first run.
     */
    String totalcount, querycount;
    DatabaseReference databaseReferenceASM;
    private ValueEventListener mConnectedListener;
    private Query mappingQuery;
    /**
     * Keeps the reference the two feed listeners were attached to. databaseReference itself is
     * reassigned in onResume and TeamLeadActivities, so onDestroyView must detach through this
     * field to reach the right node.
     */
    private DatabaseReference loadedReference;
    private ValueEventListener mappingListener, totalListener, activityListener;
    SessionManager sessionManager;
    BottomSheet sheet;

    @Override
    @TargetApi(23)
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_dash_board, container, false);

        try {
            // Blank defaults, replaced below by the values stored in the session.
            branchId = "";
            role = "";
            level = "";
            user_id = "";
            context = getActivity().getApplicationContext();
            // The host activity's toolbar views are reached through static fields on Global. This
            // fragment sets the title and hides the filter, search and notification icons while it
            // is shown.
            Global.tvTitle_MainActivity.setText("Dashboard");
            Global.ivFilter_MainActivity.setVisibility(View.GONE);
            Global.ivSearch_MainActivity.setVisibility(View.GONE);
            Global.ivNotification_MainActivity.setVisibility(View.GONE);

            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            branchId = sessionManager.getBranchId();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
            databaseReference_fse_id = firebaseDatabase.getReference("team_lead_mapping").child(user_id);
            datamapping = firebaseDatabase.getReference("team_lead_mapping");
            databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID());
            // databaseReferenceASM is built only for "Level4" users, keyed by user name rather
            // than id. TeamLeadActivities dereferences it, so it needs this branch to have run.
            if (level.equals("Level4")) {
                databaseReferenceASM = firebaseDatabase.getReference("asm_mapping").child(sessionManager.getUserName());
            }
            Log.d("user_id", user_id);
            Log.d("role", role);
            Log.d("destroyedactivity", "activity_destroyed");

            // updateChildren writes only the "status" key. Other children already stored under the
            // user's loginout_new node are left as they are.
            final HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("status", "online");
            databaseReferenceloginout.updateChildren(hashMap);


            rvActivities_Dashboard = (RecyclerView) view.findViewById(R.id.rvActivities_Dashboard);
            add_tasks_fab_button = (AddFloatingActionButton) view.findViewById(R.id.add_tasks_fab_button);
            progressBar = (ProgressBar) view.findViewById(R.id.progressdash);
            linearLayout = (LinearLayout) view.findViewById(R.id.lldashActivity_activityCollaborator);
            rvActivities_Dashboard.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvActivities_Dashboard.setLayoutManager(layoutManager);
            // The spinner stays visible until activityListener gets its first snapshot and hides
            // it.
            progressBar.setVisibility(View.VISIBLE);
            // Called only after the RecyclerView, progress bar and empty-state layout are found,
            // because the listener callbacks it registers touch all three views.
            loadfromfirebase();


            // Matches team_lead_mapping entries whose fsc_id child equals this user's id. The
            // listener and query are kept in fields so onDestroyView can remove the listener from
            // the same query.
            Query qry = datamapping.orderByChild("fsc_id").equalTo(user_id);
            mappingQuery = qry;
            mappingListener = qry.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("key of fse", "" + dataSnapshot.getKey());
                    Log.d("datansnapchat", "" + dataSnapshot);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

                 // Only downward scrolls (dy > 0) are checked, so upward scrolling never raises
                 // Limit.
                 rvActivities_Dashboard.setOnScrollListener(new RecyclerView.OnScrollListener() {
                     @Override
                     public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                         super.onScrolled(recyclerView, dx, dy);

                         if (dy > 0) //check for scroll down
                         {

                             Log.d("childcount", "" + layoutManager.getChildCount());
                             Log.d("firstvisible", "" + layoutManager.findFirstCompletelyVisibleItemPosition());
                             Log.d("itemcount", "" + layoutManager.getItemCount());
                             // True when the last adapter row is on screen. For example, with 10
                             // items, 4 children attached and the first visible at position 6, 4 +
                             // 6 = 10 >= 10.
                             if ((layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition()) >= layoutManager.getItemCount()) {

                                 Limit = Limit + 10;

                                 if (!totalcount.equals(querycount)) {

                                 }

                                 Log.d("true","true");


                             }

                         }


                     }
                 });

            // Each tap builds a new BottomSheet from R.menu.bottom_sheet_list and stores it in
            // sheet.
            add_tasks_fab_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sheet = new BottomSheet.Builder(getActivity()).sheet(R.menu.bottom_sheet_list).listener(new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the id of the tapped menu item. Each listed id starts its
                            // add screen from the application context, and any other id does
                            // nothing.
                            switch (which) {
                                case R.id.Lead_BottomSheetList:
                                    startActivity(new Intent(getActivity().getApplicationContext(), AddLeadActivity.class));
                                    break;
                                case R.id.Person_BottomSheetList:
                                    startActivity(new Intent(getActivity().getApplicationContext(), Add_Person.class));
                                    break;
                                case R.id.Company_BottomSheetList:
                                    startActivity(new Intent(getActivity().getApplicationContext(), AddCompanyDetailsActivity.class));
                                    break;
                                case R.id.Deal_BottomSheetList:
                                    startActivity(new Intent(getActivity().getApplicationContext(), AddDealDetailsActivity.class));
                                    break;
                                case R.id.Task_BottomSheetList:
                                    startActivity(new Intent(getActivity().getApplicationContext(), AddTaskDetailsActivity.class));
                                    break;
                                case R.id.Appointment_BottomSheetList:
                                    startActivity(new Intent(getActivity().getApplicationContext(), Add_Appointment.class));
                                    break;
                            }
                        }

                    }).grid().show();
                }
            });
        } catch (Exception e) {
            // Any exception thrown during setup is only logged. The inflated view is still
            // returned, possibly with some listeners or views not wired.
            Log.d("Exceptionee", "" + e);
        }


        return view;


    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reloads the session values on every resume, so the fields follow the current
            // session.
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            branchId = sessionManager.getBranchId();
            firebaseDatabase = FirebaseDatabase.getInstance();
            // Only the field is rebuilt here and no listener is attached to it. The feed keeps
            // coming from the listeners on loadedReference.
            databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);

            Log.d("userid=", user_id + "levl=" + level + "role=" + role);

        } catch (Exception e) {
            Raven.capture(e);

        }
    }

    /**
     * Attaches two value listeners to the current user's "Dashboard Activity" node and records
     * that node in loadedReference for removal in onDestroyView. Both listeners fire with the
     * whole node on attach and again on every change.
     */
    private void loadfromfirebase() {
        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
        // The query is the plain reference, with no ordering or limit, so every child under the
        // user's node is delivered on each change.
        Query query = (databaseReference);
        loadedReference = databaseReference;
        // Records how many activity entries exist, as a string in totalcount.
        totalListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("sizecounttotal", "" + dataSnapshot.getChildrenCount());
                totalcount = "" + dataSnapshot.getChildrenCount();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Turns each snapshot into the on-screen list. It refreshes querycount, rebuilds
        // ActivityList newest first, installs a fresh adapter and toggles the empty state and
        // spinner.
        activityListener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("teamleadsnap", "" + dataSnapshot);
                Log.d("sizecount", "" + dataSnapshot.getChildrenCount());
                querycount = "" + dataSnapshot.getChildrenCount();
                // Children are first collected in snapshot order (ascending key), so they can be
                // reversed below.
                ArrayList<DashboardActivity_pojo> arrayList = new ArrayList<DashboardActivity_pojo>();
                ActivityList.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Each child is mapped onto DashboardActivity_pojo by Firebase's bean mapping.
                    // A child that holds a bare null value yields a null entry.
                    DashboardActivity_pojo dashboardActivity_pojo = ds.getValue(DashboardActivity_pojo.class);
                    arrayList.add(dashboardActivity_pojo);
                }

                // Copies from the end backwards to reverse the order. Children keyed a, b, c end
                // up in ActivityList as c, b, a.
                for (int i = arrayList.size(); i > 0; i--) {
                    ActivityList.add(arrayList.get(i - 1));
                }
                // A new adapter over the same list replaces the old one, so every row is rebound
                // from the refreshed data.
                RecyclerAdapter2 adapter = new RecyclerAdapter2(ActivityList);
                rvActivities_Dashboard.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // The empty-state layout shows only when the snapshot had no children. Otherwise
                // it is hidden.
                if (ActivityList.size() == 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    linearLayout.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.GONE);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Removes the feed and mapping listeners before the view goes away. Their callbacks write into
     * this fragment's RecyclerView, progress bar and layout, and without removal they would keep
     * firing after the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        if (loadedReference != null) {
            if (totalListener != null) loadedReference.removeEventListener(totalListener);
            if (activityListener != null) loadedReference.removeEventListener(activityListener);
        }
        if (mappingQuery != null && mappingListener != null) {
            mappingQuery.removeEventListener(mappingListener);
        }
        super.onDestroyView();
    }

    /**
     * Reads the asm_mapping entry for this user name. For each child it takes the lead_id value
     * and listens to that lead's "Dashboard Activity" node, rendering it the same way as
     * activityListener. Requires databaseReferenceASM to have been set, which happens only for
     * Level4 users.
     */
    public void TeamLeadActivities() {
        databaseReferenceASM.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                Log.d("dataSnapshotASM", "" + dataSnapshot);

                for (DataSnapshot snap : dataSnapshot.getChildren()) {


                    // Concatenating with "" turns a missing lead_id into the text "null", so a
                    // path is still built for that child.
                    String Team_leadId = "" + snap.child("lead_id").getValue();
                    // databaseReference is overwritten once per mapped lead. After the loop it
                    // points at the last lead's node.
                    databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(Team_leadId);

                    databaseReference.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            ArrayList<DashboardActivity_pojo> arrayList = new ArrayList<DashboardActivity_pojo>();
                            // Every lead's callback clears and refills the same ActivityList. The
                            // list therefore shows the children of whichever lead's snapshot
                            // arrived most recently, newest first.
                            ActivityList.clear();
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                DashboardActivity_pojo dashboardActivity_pojo = ds.getValue(DashboardActivity_pojo.class);
                                arrayList.add(dashboardActivity_pojo);
                            }

                            for (int i = arrayList.size(); i > 0; i--) {
                                ActivityList.add(arrayList.get(i - 1));
                            }
                            RecyclerAdapter2 adapter = new RecyclerAdapter2(ActivityList);
                            rvActivities_Dashboard.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            if (ActivityList.size() == 0) {
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                linearLayout.setVisibility(View.GONE);
                            }
                            progressBar.setVisibility(View.GONE);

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
     * Binds DashboardActivity_pojo entries to schedule_details rows. It shows a date header when a
     * row starts a new date, an icon chosen by the field value, the message and the creation time.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        ArrayList<DashboardActivity_pojo> arrayList;
        /**
         * Scratch strings shared across all bindings and overwritten for each row. They carry no
         * state from one onBindViewHolder call to the next.
         */
        String msg, date_time, date_staus, field;
        final int VIEW_ITEM = 1;
        final int VIEW_PROG = 0;

        private int totalItemCount;
        private int lastVisibleItem;
        private int visibleThreshold = 5;
        private boolean isLoading;

        public RecyclerAdapter2(ArrayList<DashboardActivity_pojo> ProductList) {
            arrayList = ProductList;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry in the list is reported as the progress view type, and any other entry
            // as a normal item.
            return arrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        public void setLoaded() {
            isLoading = false;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {


                //For date.. one date ac to data's length gets added to textDate
                msg = "" + arrayList.get(position).getMsg();
                // Concatenating with "" turns a null getter result into the text "null" instead of
                // throwing. A row with no field value therefore falls through to the icon-clearing
                // branch.
                field = "" + arrayList.get(position).getField();
                date_time = "" + arrayList.get(position).getCreated_at();
                date_staus = "" + arrayList.get(position).getDate();
                // The date header is hidden when the row above, at position - 1, has the same
                // date, so the result does not depend on the order in which rows are bound.
                if (position > 0 && ("" + arrayList.get(position - 1).getDate()).equals(date_staus)) {
                    holder.tvDate_Status_Dashboard_LI.setVisibility(View.GONE);
                } else {
                    // When the row's date string equals the string utilHelper returns for
                    // GetDateTime(5), the header reads "Today". Otherwise it shows the stored date
                    // as is.
                    if (date_staus.equals("" + utilHelper.GetDateTime(5))) {
                        holder.tvDate_Status_Dashboard_LI.setText("Today");
                    } else {
                        holder.tvDate_Status_Dashboard_LI.setText(date_staus);
                    }
                    holder.tvDate_Status_Dashboard_LI.setVisibility(View.VISIBLE);
                }


                // Any field value not listed clears the image, so a recycled holder does not
                // keep the previous row's icon.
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

                holder.tvMsg_Dashboard_LI.setText(msg);


                holder.tvDate_Time_Dashboard_LI.setText(date_time);
            } catch (Exception e) {
                // A failure while binding one row is passed to utilHelper.Message with the
                // exception message instead of propagating, so the remaining rows still bind.
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            ViewHolder vh;
            // Normal entries inflate schedule_details, whose views the ViewHolder looks up once.
            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_details, parent, false);

                vh = new ViewHolder(v);

            } else {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);

                new ProgressViewHolder(v);
                vh = null;
            }
            return vh;


        }


        /**
         * Caches the row's three text views and icon when the holder is created, so
         * onBindViewHolder does no view lookups while scrolling.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvDate_Status_Dashboard_LI, tvMsg_Dashboard_LI, tvDate_Time_Dashboard_LI;
            private ImageView ivActivity_Dashboard_LI;

            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    tvDate_Status_Dashboard_LI = (TextView) itemView.findViewById(R.id.tvDate_Status_Dashboard_LI);
                    tvMsg_Dashboard_LI = (TextView) itemView.findViewById(R.id.tvMsg_Dashboard_LI);
                    tvDate_Time_Dashboard_LI = (TextView) itemView.findViewById(R.id.tvDate_Time_Dashboard_LI);
                    ivActivity_Dashboard_LI = (ImageView) itemView.findViewById(R.id.ivActivity_Dashboard_LI);
                } catch (Exception e) {
                    utilHelper.Message(context, e.getMessage());
                }
            }
        }
    }

    /**
     * Holds the spinner from the item_progress layout, looked up once by id.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pBar;

        public ProgressViewHolder(View v) {
            super(v);
            pBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


}
