/*
 * Shows the FSEs that report to every team lead mapped to the signed-in user, and opens a lead
 * dashboard for the FSE that is tapped. onCreateView reads the session, sets up the list and calls
 * retrivedata. retrivedata shows the progress bar and calls TeamLeadActivities. That method
 * listens on the user's "asm_mapping" node, which is keyed by user name. For each lead it finds,
 * it adds a second listener on that lead's "team_lead_mapping" node, and each answer rebuilds the
 * matching lists fse_ids and fse_names. onDestroyView detaches both levels of listeners.
 */
package com.tellanex.fractals.baseapp;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.floatingactionbutton.AddFloatingActionButton;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.QueryListeners;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FseDashBoardFragment extends DialogFragment {
    UtilHelper utilHelper = new UtilHelper();
    RecyclerView rvActivities_Dashboard;
    Context context;

    ProgressDialog dialog;
    /**
     * databaseReferenceASM is kept so that onDestroyView removes asmListener from the same
     * reference it was added to. databaseReference_fse_id is reassigned for each lead inside the
     * loop, so afterwards it points at the last lead read.
     */
    DatabaseReference databaseReference, databaseReference_fse_id, databaseReferenceASM, datamapping;
    FirebaseDatabase firebaseDatabase;
    LinearLayoutManager layoutManager;
    ArrayList<DashboardActivity_pojo> ActivityList = new ArrayList<>();

    String user_id, level, role, branchId, querycount;
    String totalcount;
    SessionManager sessionManager;
    BottomSheet sheet;
    boolean isLoading;

    ProgressBar progressdash;

    LinearLayout linearLayout;

    @Override
    @TargetApi(23)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dash_board, container, false);
        // Everything from getActivity() through retrivedata runs in this try, so a failure shows
        // its message through utilHelper and the inflated view is still returned, possibly only
        // half set up.
        try {
            branchId = "";
            role = "";
            level = "";
            user_id = "";

            // The application context outlives the hosting activity and is used for
            // SessionManager, the layout manager and messages.
            context = getActivity().getApplicationContext();

            // Global holds the main activity's toolbar views. This screen sets the title and hides
            // the filter, search and notification icons.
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

            Log.d("user_id", user_id);
            Log.d("role", role);
            rvActivities_Dashboard = (RecyclerView) view.findViewById(R.id.rvActivities_Dashboard);
            add_tasks_fab_button = (AddFloatingActionButton) view.findViewById(R.id.add_tasks_fab_button);

            linearLayout = (LinearLayout) view.findViewById(R.id.lldashActivity_activityCollaborator);
            progressdash = (ProgressBar) view.findViewById(R.id.progressdash);

            // Fixed size tells RecyclerView that adapter changes do not alter its own bounds, so
            // it can skip a layout pass.
            rvActivities_Dashboard.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvActivities_Dashboard.setLayoutManager(layoutManager);
            // This call must come after progressdash and linearLayout are found, because
            // retrivedata shows the progress bar and the callbacks toggle both views.
            retrivedata();
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
        return view;
    }

    /**
     * Listens on asm_mapping/<user name>, not on the user id. addValueEventListener fires once
     * with the current data and again on every change, so the whole lead list and its inner
     * listeners are rebuilt each time.
     */
    public void TeamLeadActivities() {
        databaseReferenceASM = firebaseDatabase.getReference("asm_mapping").child(sessionManager.getUserName());
        asmListener = databaseReferenceASM.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("dataSnapshotASM", "" + dataSnapshot);
                // The outer callback empties the four lists. Inner callbacks rebuild fse_ids and
                // fse_names from the latest answer of each lead, so they gather the FSEs of every
                // lead. For example, two leads with 3 and 2 FSEs give 5 rows.
                removeFseListeners();
                ActivityList.clear();
                Team_leadId.clear();
                Team_leadNames.clear();
                fse_ids.clear();
                fse_names.clear();
                for (DataSnapshot snap : dataSnapshot.getChildren()) {
                    // Concatenating with "" turns a missing field into the text "null" rather than
                    // a null entry.
                    String teamleadid = "" + snap.child("lead_id").getValue();
                    String teamleadnames = "" + snap.child("lead_name").getValue();
                    Team_leadId.add(teamleadid);
                    Team_leadNames.add(teamleadnames);
                    databaseReference_fse_id = firebaseDatabase.getReference("team_lead_mapping").child(teamleadid);

                    // Each inner listener is kept in fseListeners so that removeFseListeners can
                    // remove them all in one call.
                    fseListeners.add(databaseReference_fse_id, new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.d("ref_fseid", "" + dataSnapshot);
                            // The snapshot is keyed by this listener instance, so a lead's newer
                            // answer replaces its older one instead of adding its rows twice. With
                            // lead A at 3 FSEs and lead B at 2, there are 5 rows. If A then
                            // changes to 4, A's entry is replaced and the rebuild gives 6 rows,
                            // with A's rows first because LinkedHashMap keeps the order in which
                            // the leads first answered.
                            fseSnapshots.put(this, dataSnapshot);
                            fse_ids.clear();
                            fse_names.clear();
                            for (DataSnapshot leadSnapshot : fseSnapshots.values()) {
                                for (DataSnapshot shot : leadSnapshot.getChildren()) {

                                    String fse_id = "" + shot.child("fsc_id").getValue();
                                    String fse_name = "" + shot.child("fsc_name").getValue();
                                    fse_ids.add(fse_id);
                                    fse_names.add(fse_name);
                                    ActivityList.clear();
                                }
                            }
                            // A new adapter is built on every answer from any lead. The empty
                            // placeholder is shown only when no lead has returned any FSE.
                            rvActivities_Dashboard.setAdapter(new RecyclerAdapter2(fse_names));
                            progressdash.setVisibility(View.GONE);
                            if (fse_ids.size() == 0) {
                                linearLayout.setVisibility(View.VISIBLE);
                            } else {
                                linearLayout.setVisibility(View.GONE);
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            progressdash.setVisibility(View.GONE);
                            if (fse_ids.size() == 0) {
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                            utilHelper.Message(context, databaseError.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressdash.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
                utilHelper.Message(context, databaseError.getMessage());
            }
        });
    }

    /**
     * Clearing fseSnapshots together with the listeners means the next rebuild counts only leads
     * from the current answer.
     */
    private void removeFseListeners() {
        fseListeners.removeAll();
        fseSnapshots.clear();
    }

    @Override
    public void onDestroyView() {
        if (asmListener != null) {
            databaseReferenceASM.removeEventListener(asmListener);
            asmListener = null;
        }
        removeFseListeners();
        super.onDestroyView();
    }

    AddFloatingActionButton add_tasks_fab_button;
    int Limit = 10;
    int start = 1;
    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    int visibleItemCount, totalItemCount, pastVisiblesItems;
    private ValueEventListener mConnectedListener;
    ArrayList<String> lists = new ArrayList<>();
    ArrayList<String> Team_leadId = new ArrayList<>();
    ArrayList<String> Team_leadNames = new ArrayList<>();
    ArrayList<String> fse_ids = new ArrayList<>();
    ArrayList<String> fse_names = new ArrayList<>();
    RecyclerAdapter2 adapter;
    ValueEventListener asmListener;
    /**
     * Holds the per-lead listeners added in TeamLeadActivities.
     */
    QueryListeners fseListeners = new QueryListeners();
    /**
     * Latest snapshot per lead listener. Insertion order fixes the row order of the rebuilt lists.
     */
    LinkedHashMap<ValueEventListener, DataSnapshot> fseSnapshots = new LinkedHashMap<>();

    /**
     * Re-reads the session values that onCreateView already loaded, shows the progress bar and
     * starts the listeners. The progress bar is hidden again by the first callback, whether it
     * succeeds or fails.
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
            progressdash.setVisibility(View.VISIBLE);

            TeamLeadActivities();

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }


    /**
     * Binds one row per FSE name. The id shown under each name is taken from fse_ids at the same
     * position, so both lists must keep the same length and order.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        String date_staus_old = "";
        ArrayList<String> arrayList;
        String date_time, date_staus, field, msg;
        private boolean isLoading;
        private int totalItemCount, lastVisibleItem;
        final int VIEW_ITEM = 1;
        final int VIEW_PROG = 0;
        private int visibleThreshold = 5;

        public RecyclerAdapter2(ArrayList<String> ProductList) {
            arrayList = ProductList;
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry would select the progress row type. Entries built with "" + value are
            // never null.
            return arrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        public void setLoaded() {
            isLoading = false;
        }

        @Override
        public int getItemCount() {
            Log.d("arraysoze", "" + arrayList.size());
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            try {
                // msg is an adapter field that is overwritten on every bind.
                msg = "" + arrayList.get(position);
                holder.tvLeadName_FscListItem.setText(msg);
                holder.tvCompanyName_FscListItem.setText(fse_ids.get(position));

                holder.llLead_FscListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens, not when the row is bound,
                        // so the id matches the row's current place in the list. The id is passed
                        // to LeadDashborad as the "fse_id" extra.
                        Log.d("fse_idd", fse_ids.get(holder.getAdapterPosition()));
                        Intent i = new Intent(getContext(), LeadDashborad.class);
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

            RecyclerAdapter2.ViewHolder vh = null;

            if (viewType == VIEW_ITEM) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fse_lists, parent, false);
                vh = new ViewHolder(v);
            } else {
                // the progress row is inflated but no holder is created for it
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            }
            return vh;
        }

        /**
         * Only the two text views and the clickable row layout are looked up. A lookup failure is
         * reported through utilHelper instead of being thrown.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvDate_Time_Dashboard_LI;
            private TextView tvLeadName_FscListItem;
            private TextView tvCompanyName_FscListItem;
            LinearLayout llLead_FscListItem;
            private ImageView ivActivity_Dashboard_LI;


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

}
