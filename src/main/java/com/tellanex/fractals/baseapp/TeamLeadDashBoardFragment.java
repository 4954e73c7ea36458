/*
 * Shows the signed-in user a dashboard list of the team members mapped to them, read from Firebase
 * Realtime Database. onCreateView reads the session, binds the views and calls retrivedata. For
 * level "Level4", retrivedata uses TeamLeadActivities (members under asm_mapping, keyed by user
 * name); for any other level it uses DSEActivities (members under team_lead_mapping, keyed by user
 * id). Each mapping change resets the shared member and activity lists and adds one listener per
 * member on that member's "Dashboard Activity" node. Those callbacks merge activities into
 * ActivityList, set a new RecyclerAdapter2 over fse_names and toggle the empty-state layout, and
 * onDestroyView detaches the mapping listener and the member listeners.
 */
package com.tellanex.fractals.baseapp;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

/**
 * Firebase delivers its value callbacks on the main thread, so the shared fields below are only
 * read and written from that thread, by the callbacks and the adapter alike.
 */
public class TeamLeadDashBoardFragment extends DialogFragment {
    SessionManager sessionManager;
    AddFloatingActionButton add_tasks_fab_button;
    LinearLayout linearLayout;
    FirebaseDatabase firebaseDatabase;
    String user_id;
    String branchId, role, level;
    /**
     * databaseReference starts at the user's own Dashboard Activity node, but the mapping
     * callbacks reassign it for each member, so after a mapping update it points at the last
     * member processed.
     */
    DatabaseReference databaseReference, datamapping, databaseReference_fse_id, databaseReferenceASM;
    Context context;
    LinearLayoutManager layoutManager;
    ProgressDialog dialog;
    private ValueEventListener mConnectedListener;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * ActivityList is filled by every member listener at once; each listener first removes its own
     * previous contribution (its added list) and then adds the new one.
     */
    ArrayList<DashboardActivity_pojo> ActivityList = new ArrayList<>();
    RecyclerView rvActivities_Dashboard;
    BottomSheet sheet;
    ProgressBar progressdash;
    RecyclerAdapter2 adapter;
    /**
     * mappingReference and mappingListener are set together by whichever mapping method
     * retrivedata chose, so onDestroyView can detach exactly that listener.
     */
    DatabaseReference mappingReference;
    ValueEventListener mappingListener;
    /**
     * Holds the per-member listeners; its removeAll is called at the start of each mapping update
     * and again in onDestroyView.
     */
    QueryListeners activityListeners = new QueryListeners();

    String totalcount, querycount;

    int visibleItemCount, totalItemCount, pastVisiblesItems;
    boolean isLoading;
    /**
     * Page size for the limitToLast query in loadfromfirebase.
     */
    int Limit = 10;
    int start = 1;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;

    @TargetApi(Build.VERSION_CODES.M)
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dash_board, container, false);
        try {
            branchId = "";
            role = "";
            level = "";
            user_id = "";
            context = getActivity().getApplicationContext();
            // Updates toolbar views held in Global: it sets the title and hides the filter, search
            // and notification icons.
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
            // retrivedata builds databaseReference again, but databaseReference_fse_id is only
            // built here, so DSEActivities depends on onCreateView having run first.
            databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
            databaseReference_fse_id = firebaseDatabase.getReference("team_lead_mapping").child(user_id);
            Log.d("user_id", user_id);
            Log.d("role", role);
            rvActivities_Dashboard = (RecyclerView) v.findViewById(R.id.rvActivities_Dashboard);
            add_tasks_fab_button = (AddFloatingActionButton) v.findViewById(R.id.add_tasks_fab_button);
            linearLayout = (LinearLayout) v.findViewById(R.id.lldashActivity_activityCollaborator);
            progressdash = (ProgressBar) v.findViewById(R.id.progressdash);
            rvActivities_Dashboard.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvActivities_Dashboard.setLayoutManager(layoutManager);

            // Called only after the RecyclerView, progress bar and empty-state layout are found,
            // because retrivedata and the callbacks it starts use all three.
            retrivedata();
        } catch (Exception e) {
            // Any setup failure, such as an empty session value, is shown as a message, and the
            // inflated view is still returned.
            utilHelper.Message(context, e.getMessage().toString());
        }


        return v;
    }

    /**
     * Adds two listeners to whatever databaseReference points at when called: one on the whole
     * node stores its child count in totalcount, and one on the last Limit children stores
     * querycount and parses them. With 25 children and Limit 10, totalcount becomes "25" and
     * querycount becomes "10".
     */
    private void loadfromfirebase() {


        Query query = databaseReference.limitToLast(Limit);

        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("sizecounttotal", "" + dataSnapshot.getChildrenCount());
                totalcount = "" + dataSnapshot.getChildrenCount();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("teamleadsnap", "" + dataSnapshot);


                Log.d("sizecount", "" + dataSnapshot.getChildrenCount());
                querycount = "" + dataSnapshot.getChildrenCount();
                ArrayList<DashboardActivity_pojo> paginatedArrayList = new ArrayList<>();
                ActivityList.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    DashboardActivity_pojo dashboardActivity_pojo = ds.getValue(DashboardActivity_pojo.class);
                    paginatedArrayList.add(dashboardActivity_pojo);
                }
                // Hides the spinner once the limited page has arrived.
                progressdash.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Listens to asm_mapping/<user name>; each child carries lead_id and lead_name. Every snapshot
     * rebuilds fse_ids and fse_names together, so index i in both lists refers to the same lead.
     */
    public void TeamLeadActivities() {
        databaseReferenceASM = firebaseDatabase.getReference("asm_mapping").child(sessionManager.getUserName());
        mappingReference = databaseReferenceASM;
        mappingListener = databaseReferenceASM.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshotASM) {
                Log.d("dataSnapshotASM", "" + dataSnapshotASM);
                // Everything built from the previous mapping snapshot is reset here, before the
                // loop rebuilds it.
                activityListeners.removeAll();
                ActivityList.clear();
                fse_ids.clear();
                fse_names.clear();
                for (DataSnapshot snap : dataSnapshotASM.getChildren()) {
                    // The "" + value concatenation turns a missing lead_id into the text "null",
                    // so that lead's activities are read from Dashboard Activity/null; it also
                    // means no null ever enters fse_ids or fse_names.
                    String Team_leadId = "" + snap.child("lead_id").getValue();
                    String Team_leadName = "" + snap.child("lead_name").getValue();
                    fse_ids.add(Team_leadId);
                    fse_names.add(Team_leadName);

                    databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(Team_leadId);
                    activityListeners.add(databaseReference, new ValueEventListener() {
                        // added remembers what this member's last callback put into ActivityList,
                        // so the next callback can replace it rather than add it twice; removeAll
                        // matches entries by DashboardActivity_pojo's equals.
                        ArrayList<DashboardActivity_pojo> added = new ArrayList<>();

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ArrayList<DashboardActivity_pojo> arrayList = new ArrayList<>();
                            ArrayList<DashboardActivity_pojo> list = new ArrayList<>();
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                DashboardActivity_pojo dashboardActivity_pojo = ds.getValue(DashboardActivity_pojo.class);
                                arrayList.add(dashboardActivity_pojo);
                            }
                            ActivityList.removeAll(added);
                            added = arrayList;
                            // Children arrive in key order, so this walk appends them from the
                            // last key to the first.
                            for (int i = arrayList.size(); i > 0; i--) {
                                ActivityList.add(arrayList.get(i - 1));

                            }
                            // getDate() is compared as a string, so the order is only
                            // chronological when dates are fixed-width with the most significant
                            // part first. A missing date compares as the text "null".
                            Collections.sort(ActivityList, new Comparator<DashboardActivity_pojo>() {
                                @Override
                                public int compare(DashboardActivity_pojo o1, DashboardActivity_pojo o2) {
                                    return ("" + o1.getDate()).compareTo("" + o2.getDate());
                                }
                            });
                            // list is ActivityList in descending date order, taken from the
                            // ascending sort above.
                            for (int i = ActivityList.size(); i > 0; i--) {

                                list.add(ActivityList.get(i - 1));
                            }

                            // A new adapter over fse_names is set on every member callback, so the
                            // rows show the mapped members (name and id), not the activities;
                            // ActivityList only drives the empty-state check below.
                            TeamLeadDashBoardFragment.RecyclerAdapter2 rvADaptetr2 = new RecyclerAdapter2(fse_names);
                            rvActivities_Dashboard.setAdapter(rvADaptetr2);
                            progressdash.setVisibility(View.GONE);
                            // The empty layout shows only when no member has any activity, for
                            // example two leads whose nodes are both empty.
                            if (ActivityList.size() == 0) {
                                linearLayout.setVisibility(View.VISIBLE);

                            } else {
                                linearLayout.setVisibility(View.GONE);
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
     * Same pattern as TeamLeadActivities, but listening to team_lead_mapping/<user_id>, whose
     * children carry fsc_id and fsc_name. Its member callbacks also collect each activity's msg
     * text into lists and finish with ActivityList in descending date order.
     */
    public void DSEActivities() {
        Log.d("ref_fseid", "calleddseActivities");
        mappingReference = databaseReference_fse_id;
        mappingListener = databaseReference_fse_id.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("ref_fseid", "" + dataSnapshot);
                activityListeners.removeAll();
                fse_ids.clear();
                fse_names.clear();
                for (DataSnapshot shot : dataSnapshot.getChildren()) {
                    String fse_id = "" + shot.child("fsc_id").getValue();
                    String fse_name = "" + shot.child("fsc_name").getValue();
                    fse_ids.add(fse_id);
                    fse_names.add(fse_name);
                    Log.d("fseref_id", "" + fse_id);


                    // ActivityList is cleared on every pass of the loop, once per mapped member;
                    // with zero members the loop never runs, so ActivityList keeps its old
                    // contents.
                    ActivityList.clear();
                    databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(fse_id);
                    activityListeners.add(databaseReference, new ValueEventListener() {
                        ArrayList<DashboardActivity_pojo> added = new ArrayList<>();

                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ArrayList<DashboardActivity_pojo> arrayList = new ArrayList<>();
                            ArrayList<DashboardActivity_pojo> list = new ArrayList<>();

                            for (DataSnapshot shot : dataSnapshot.getChildren()) {
                                String msg = "" + shot.child("msg").getValue();
                                // lists is a fragment field that is not cleared here, so msg texts
                                // build up across callbacks; a missing msg is stored as "null".
                                lists.add(msg);


                                if (!msg.equals("null")) {
                                    Log.d("msg", msg);
                                }
                                DashboardActivity_pojo dashboardActivity_pojo = shot.getValue(DashboardActivity_pojo.class);
                                arrayList.add(dashboardActivity_pojo);
                                // Sorting inside the loop re-sorts the partial list after each
                                // child; after the last child the result equals a single sort at
                                // the end.
                                Collections.sort(arrayList, new Comparator<DashboardActivity_pojo>() {
                                    @Override
                                    public int compare(DashboardActivity_pojo o1, DashboardActivity_pojo o2) {
                                        return ("" + o1.getDate()).compareTo("" + o2.getDate());
                                    }
                                });
                                Log.d("date", "" + dashboardActivity_pojo.getDate());
                            }
                            // The backward walk plus the ascending sort below give the same set
                            // ordered by date, in place of what this member's last callback added.
                            ActivityList.removeAll(added);
                            added = arrayList;
                            for (int i = arrayList.size(); i > 0; i--) {
                                ActivityList.add(arrayList.get(i - 1));

                            }
                            Collections.sort(ActivityList, new Comparator<DashboardActivity_pojo>() {
                                @Override
                                public int compare(DashboardActivity_pojo o1, DashboardActivity_pojo o2) {
                                    return ("" + o1.getDate()).compareTo("" + o2.getDate());
                                }
                            });
                            Log.d("activity list", "" + ActivityList);

                            for (int i = ActivityList.size(); i > 0; i--) {

                                list.add(ActivityList.get(i - 1));
                            }
                            // list is ActivityList reversed and then sorted ascending again;
                            // Collections.sort is stable, so entries with equal dates keep their
                            // reversed order.
                            Collections.sort(list, new Comparator<DashboardActivity_pojo>() {
                                @Override
                                public int compare(DashboardActivity_pojo o1, DashboardActivity_pojo o2) {
                                    return ("" + o1.getDate()).compareTo("" + o2.getDate());
                                }
                            });
                            // Writes the descending list back over ActivityList in place after it
                            // has already been filled above.
                            for (int i = list.size(); i > 0; i--) {

                                // With list = [a, b, c] in ascending order, i=3 sets index 0 to c,
                                // i=2 sets index 1 to b, and i=1 sets index 2 to a, giving [c, b,
                                // a].
                                ActivityList.set(list.size() - i, list.get(i - 1));
                            }
                            // As in TeamLeadActivities, the rows come from fse_names, and a new
                            // adapter is set on each member callback.
                            RecyclerAdapter2 rvADaptetr22 = new RecyclerAdapter2(fse_names);
                            rvActivities_Dashboard.setAdapter(rvADaptetr22);
                            progressdash.setVisibility(View.GONE);
                            // list was copied from ActivityList before the write-back, so its size
                            // matches ActivityList as it stood at that point.
                            if (list.size() == 0) {
                                linearLayout.setVisibility(View.VISIBLE);

                            } else {
                                linearLayout.setVisibility(View.GONE);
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
     * mappingListener is non-null only after a mapping method has set both it and
     * mappingReference, so this check also guards mappingReference. Detaching before super stops
     * callbacks that would set adapters and visibility on views of a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        if (mappingListener != null) {
            mappingReference.removeEventListener(mappingListener);
            mappingListener = null;
        }
        activityListeners.removeAll();
        super.onDestroyView();
    }

    /**
     * Re-reads the session and chooses the member query: level "Level4" uses TeamLeadActivities,
     * and any other level uses DSEActivities. If level is null, equals throws, the error is shown
     * through utilHelper.Message, and no query is attached.
     */
    void retrivedata() {

        try {
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            branchId = sessionManager.getBranchId();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
            Log.d("userid=", user_id + "levl=" + level + "role=" + role);
            // The spinner stays visible until the first member callback hides it; if the mapping
            // has no children, no member listener exists and the spinner stays visible.
            progressdash.setVisibility(View.VISIBLE);
            if(level.equals("Level4"))
            {
                TeamLeadActivities();
            }else{
                DSEActivities();
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }

    }

    /**
     * lists gathers msg texts in DSEActivities; fse_ids and fse_names are parallel lists that the
     * mapping callbacks fill together.
     */
    ArrayList<String> lists = new ArrayList<>();
    ArrayList<String> fse_ids = new ArrayList<>();
    ArrayList<String> fse_names = new ArrayList<>();

    /**
     * Each row is one mapped member: it shows the name from the list passed in and the id at the
     * same index in fse_ids, and a tap opens LeadDashborad for that id.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        private boolean isLoading;
        private int totalItemCount;
        private int lastVisibleItem;
        private int visibleThreshold = 5;
        final int VIEW_ITEM = 1;
        final int VIEW_PROG = 0;
        String date_time, date_staus;

        String date_staus_old = "";
        ArrayList<String> arrayList = new ArrayList<>();
        String msg, field;

        /**
         * Keeps the passed list itself, not a copy, so when a mapping callback clears fse_names,
         * what this adapter reports changes until a new adapter is set.
         */
        public RecyclerAdapter2(ArrayList<String> ProductList) {

            this.arrayList = ProductList;
        }


        @Override
        public int getItemViewType(int position) {
            // Entries built with "" + value are never null, so every row over fse_names is
            // VIEW_ITEM.
            if (arrayList.get(position) != null) {
                return VIEW_ITEM;
            } else {
                return VIEW_PROG;
            }
        }

        public void setLoaded() {
            isLoading = false;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                msg = "" + arrayList.get(position);

                holder.tvLeadName_FscListItem.setText(msg);
                // Reads fse_ids at the same position as the name; an out-of-range index is caught
                // below and shown as a message.
                holder.tvCompanyName_FscListItem.setText(fse_ids.get(position));
                holder.llLead_FscListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getContext(), LeadDashborad.class);
                        // getAdapterPosition is read at click time, so the id matches the row's
                        // current position rather than the position it was bound at.
                        i.putExtra("fse_id", fse_ids.get(holder.getAdapterPosition()));
                        startActivity(i);
                    }
                });

            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder vh = null;
            if (viewType == VIEW_ITEM) {
                View v = null;
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fse_lists, parent, false);

                vh = new ViewHolder(v);
            } else { // VIEW_PROG

                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);

                new ProgressViewHolder(v1);
            }
            return vh;
        }


        /**
         * Looks up the name, id and clickable container views in fse_lists; a failed lookup is
         * shown as a message.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvLeadName_FscListItem;
            private TextView tvCompanyName_FscListItem;
            private ImageView ivActivity_Dashboard_LI;
            private TextView tvDate_Time_Dashboard_LI;
            LinearLayout llLead_FscListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    tvLeadName_FscListItem = (TextView) itemView.findViewById(R.id.tvLeadName_FscListItem);
                    tvCompanyName_FscListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_FscListItem);
                    llLead_FscListItem = (LinearLayout) itemView.findViewById(R.id.llLead_FscListItem);
                } catch (Exception e) {
                    utilHelper.Message(context, e.getMessage());
                }
            }
        }
    }

    /**
     * Holder for the progress bar in the item_progress layout.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar pBar;

        public ProgressViewHolder(View v) {
            super(v);
            pBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }


}
