/*
 * Shows a searchable list of leads from the Firebase Realtime Database node lead1 and hands the
 * tapped one back to the caller. When the role is Genral and the level is Level2, onCreate
 * attaches one query for leads whose dse_code equals the user's id. For any other user it first
 * listens to that user's team_lead_mapping entry, and ChooseLead then attaches one query per
 * mapped FSE id and merges the results. Each data callback rebuilds the shared list
 * UnSortLeadList_Pojo1 and switches the empty placeholder. When leads exist, it also reruns the
 * search watcher, which installs a fresh RecyclerAdapter. onDestroy detaches every listener.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.firebase.client.Firebase;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo_list;
import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.QueryListeners;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists leads for the user to pick one. Tapping a row stores its position, id and prospect name in
 * Global and closes the screen with RESULT_OK, so the caller reads the choice from Global after
 * this activity finishes.
 */
public class Choose_Lead extends AppCompatActivity {

    Context context;
    Database db_Helper;
    UtilHelper utilHelper = new UtilHelper();
    SessionManager sessionManager;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference, databaseReferenceTeamLead;

    ArrayList<Lead_pojo> UnSortLeadList_Pojo = new ArrayList<>();
    /**
     * Holds every lead delivered by the active queries. The search filter and the unfiltered
     * adapter both read from it, and ChooseLead clears it when the listeners are rebuilt.
     */
    ArrayList<Lead_pojo_list> UnSortLeadList_Pojo1 = new ArrayList<>();

    public ArrayList<String> pr_name = new ArrayList<String>();
    public ArrayList<String> cmname = new ArrayList<String>();
    public ArrayList<String> dseename = new ArrayList<String>();
    public ArrayList<String> searchresults = new ArrayList<String>();

    Cursor cr = null;
    String Qry = "";
    int ret = 0;
    FloatingActionButton fab_ChooseLead;
    LinearLayout llLeadHide_ChooseLead;
    RelativeLayout rlSearchView_ChooseLead;
    EditText etLeadSearch_ChooseLead;
    ImageView ivClearSearch_ChooseLead;
    ProgressDialog progress;
    ScrollView scrollView;
    /**
     * FSE ids read from the team lead's mapping. ChooseLead opens one lead query for each entry.
     */
    ArrayList<String> arrfse_id = new ArrayList<String>();
    private DatabaseReference mDatabase;
    ProgressDialog dialog;
    RecyclerView rvLeads_ChooseLead;
    Firebase valuess;
    Firebase ref;
    Query queryRef1;
    ProgressBar progressBar;
    /**
     * Pairs each lead query with its listener, so ChooseLead and onDestroy can detach them all
     * with one removeAll call.
     */
    QueryListeners leadListeners = new QueryListeners();
    /**
     * Listener on the team lead mapping. It stays null on the Genral Level2 path, which is why
     * onDestroy checks it before removing.
     */
    ValueEventListener teamLeadListener;
    /**
     * Assigned at the end of onCreate and also called directly by the data callbacks to rebuild
     * the adapter from the current search text.
     */
    TextWatcher searchWatcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_lead_activity);
        try {
            context = this;
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);

            String user_id = sessionManager.getUserID();
            String role = sessionManager.getRole();
            String level = sessionManager.getLevel();

            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("lead1");
            Firebase.setAndroidContext(this);
            ref = new Firebase("https://sample-project.example/");
            valuess = ref.child("lead");
            dialog = new ProgressDialog(context);

            mDatabase = FirebaseDatabase.getInstance().getReference("lead1");

            fab_ChooseLead = (FloatingActionButton) findViewById(R.id.fab_ChooseLead);
            llLeadHide_ChooseLead = (LinearLayout) findViewById(R.id.llLeadHide_ChooseLead);
            rlSearchView_ChooseLead = (RelativeLayout) findViewById(R.id.rlSearchView_ChooseLead);
             etLeadSearch_ChooseLead = (EditText) findViewById(R.id.etLeadSearch_ChooseLead);
             ivClearSearch_ChooseLead = (ImageView) findViewById(R.id.ivClearSearch_ChooseLead);
            progressBar = (ProgressBar) findViewById(R.id.progresslead);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvLeads_ChooseLead = (RecyclerView) findViewById(R.id.rvLeads_ChooseLead);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_ChooseLead.setLayoutManager(layoutManager);

            // The progress bar is hidden only inside a database callback. If no query ever delivers,
            // for example when the team lead has no mapped FSE ids, it stays visible.
            progressBar.setVisibility(View.VISIBLE);
            // Cleared on open, so this name is set only by a row tapped during this visit.
            Global.sel_name_choose = "";

            // Selects the lead source. A Genral Level2 user sees only leads coded to their own id,
            // and every other user sees the leads of the FSEs mapped to them.
            if (role.equals("Genral") && level.equals("Level2")) {
                queryRef1 = databaseReference.orderByChild("dse_code").equalTo(user_id);
                // A single query delivers the user's full lead set on each change, so the callback
                // can clear and refill the list outright.
                leadListeners.add(queryRef1, new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The list is cleared first because this snapshot replaces everything this
                        // query returned before.
                        UnSortLeadList_Pojo1.clear();
                        HashMap<String, String> value = (HashMap<String, String>) snapshot.getValue();



                        String s = value != null ? value.get("mobile_number") : null;
                        ArrayList<Lead_pojo_list> LeadList_Pojo1 = new ArrayList<>();
                        LeadList_Pojo1.clear();
                        for (final DataSnapshot postSnapshot : snapshot.getChildren()) {
                            Log.d("titlename", "" + postSnapshot);
                            // Each child of the snapshot becomes one Lead_pojo_list row, in the
                            // order the query returns them.
                            Lead_pojo_list lead_pojo_list = postSnapshot.getValue(Lead_pojo_list.class);
                            UnSortLeadList_Pojo1.add(lead_pojo_list);

                            Log.d("ps", "" + postSnapshot.getValue());
                            // Concatenating with "" turns a missing field into the text "null", so
                            // the empty check below skips only fields stored as an empty string.
                            String values = "" + postSnapshot.child("prospect_name").getValue();

                            String dsename = "" + postSnapshot.child("dse_name").getValue();

                            if (!values.equals("")) {
                                pr_name.add(values);
                            }
                            if (!dsename.equals("")) {
                                dseename.add(dsename);
                            }

                            Log.d("ps", values);
                        }

                        Log.d("SizeofUnsortedlist",""+UnSortLeadList_Pojo1.size());
                        // With no leads, the placeholder replaces both the list and the search
                        // bar, and the progress bar is hidden in both branches.
                        if (UnSortLeadList_Pojo1.size() == 0) {
                            llLeadHide_ChooseLead.setVisibility(View.VISIBLE);
                            rvLeads_ChooseLead.setVisibility(View.GONE);
                            rlSearchView_ChooseLead.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            progressBar.setVisibility(View.GONE);
                            llLeadHide_ChooseLead.setVisibility(View.GONE);
                            rvLeads_ChooseLead.setVisibility(View.VISIBLE);
                            rlSearchView_ChooseLead.setVisibility(View.VISIBLE);
                            // With no search text the adapter is given the shared list itself, so
                            // the search filter and row taps work on the same objects.
                            searchWatcher.afterTextChanged(etLeadSearch_ChooseLead.getText());

                        }

                    }


                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed read is only logged, so the progress bar stays visible and the
                        // list stays empty.
                        System.out.println("The read failed: " + databaseError.getMessage());
                    }
                });


            } else {

                databaseReference = firebaseDatabase.getReference("lead1");
                // This unfiltered reference is a placeholder; ChooseLead overwrites queryRef1 with
                // a per-FSE query.
                queryRef1 = databaseReference;
                // Each child under team_lead_mapping/<user_id> carries one fsc_id naming an FSE
                // whose leads this user may pick from.
                databaseReferenceTeamLead = firebaseDatabase.getReference("team_lead_mapping").child(user_id);
                teamLeadListener = databaseReferenceTeamLead.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The ids are rebuilt from scratch so a removed mapping drops out before
                        // ChooseLead reattaches queries.
                        arrfse_id.clear();
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            String fse_id = "" + data.child("fsc_id").getValue();
                            arrfse_id.add(fse_id);


                        }
                        // Runs on every change to the mapping, including the first delivery, so
                        // the lead queries always follow the current FSE set.
                        ChooseLead();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Unlike the lead queries, a mapping failure hides the progress bar and
                        // shows the error to the user.
                        progressBar.setVisibility(View.GONE);
                        utilHelper.Message(context, databaseError.getMessage());
                    }
                });

            }

            fab_ChooseLead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lead queries stay attached while the add screen is open, so a newly
                    // saved lead that matches them appears here on return.
                    startActivity(new Intent(context, AddLeadActivity.class));
                }
            });

            ivClearSearch_ChooseLead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged, which restores the full
                    // unfiltered list.
                    etLeadSearch_ChooseLead.setText("");
                }
            });

           etLeadSearch_ChooseLead.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Runs on every keystroke and every data refresh, and each run installs a new
                    // adapter instead of updating the old one.
                    ArrayList<Lead_pojo_list> SortLeadList_Array = new ArrayList<>();

                    if (etLeadSearch_ChooseLead.getText().length() != 0) {
                        // The query is lowercased before being handed to fieldContains for both
                        // the prospect name and the mobile number.
                        String spnId = etLeadSearch_ChooseLead.getText().toString().toLowerCase();

                        for (int i = 0; i < UnSortLeadList_Pojo1.size(); i++) {
                            if (UtilHelper.fieldContains(UnSortLeadList_Pojo1.get(i).getProspect_name(), spnId) || UtilHelper.fieldContains(UnSortLeadList_Pojo1.get(i).getMobile_number(), spnId) ) {
                                SortLeadList_Array.add(UnSortLeadList_Pojo1.get(i));
                            }
                        }

                        // The filtered adapter holds its own new list. Later data changes reach it
                        // only when this watcher runs again.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortLeadList_Array);
                        rvLeads_ChooseLead.setAdapter(mAdapter);


                    } else {
                        RecyclerAdapter mAdapter = new RecyclerAdapter(UnSortLeadList_Pojo1);
                        rvLeads_ChooseLead.setAdapter(mAdapter);

                    }
                }
            });
        } catch (Exception e) {
            // Any exception during setup is reported as a message, and the screen remains with
            // whatever views were already configured.
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /**
     * Loads the local ADD_LEAD table, newest first, into Global.LeadList_Array as maps of id,
     * firstname, lastname and title. These come from columns 0, 1, 2 and 4; column 3 is read and
     * discarded.
     */
    void GetCotactDb() {
        try {

            // Cleared first so that calling this again does not append duplicates.
            Global.LeadList_Array.clear();

            Qry = "select * from ADD_LEAD order by created_at desc;";
            cr = db_Helper.GetCursorData(Qry);

            ret = cr.getCount();

            // An empty table shows the placeholder and hides the list and search bar.
            if (ret == 0) {
                llLeadHide_ChooseLead.setVisibility(View.VISIBLE);
                rvLeads_ChooseLead.setVisibility(View.GONE);
                rlSearchView_ChooseLead.setVisibility(View.GONE);
            } else {

                for (int i = 0; i < ret; i++) {
                    cr.moveToPosition(i);

                    String id = cr.getString(0);
                    String firstname = cr.getString(1);
                    String lastname = cr.getString(2);
                    cr.getString(3);
                    String title = cr.getString(4);

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", id);
                    map.put("firstname", firstname);
                    map.put("lastname", lastname);
                    map.put("title", title);
                    Global.LeadList_Array.add(map);

                }

                // The cursor is closed only after every row has been copied into the maps.
                cr.close();

                llLeadHide_ChooseLead.setVisibility(View.GONE);
                rvLeads_ChooseLead.setVisibility(View.VISIBLE);
                rlSearchView_ChooseLead.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    // Loads the leads of every FSE mapped to this team lead into one list
    void ChooseLead() {

        // Old per-FSE listeners are detached before new ones are added, so a mapping change does
        // not leave queries for removed FSEs writing into the list.
        leadListeners.removeAll();
        UnSortLeadList_Pojo1.clear();
        // The current adapter may wrap this same list. Notifying after the clear keeps the
        // RecyclerView from binding rows that no longer exist.
        if (rvLeads_ChooseLead.getAdapter() != null) {
            rvLeads_ChooseLead.getAdapter().notifyDataSetChanged();
        }

        // With three mapped ids, three independent queries run, and each one merges its own rows
        // into UnSortLeadList_Pojo1.
        for (int i = 0; i < arrfse_id.size(); i++) {

            // Each pass overwrites queryRef1. The field keeps only the last query; every query and
            // its listener are kept in leadListeners for removal.
            final String fse_id = arrfse_id.get(i);
            queryRef1 = databaseReference.orderByChild("dse_code").equalTo(fse_id);
            leadListeners.add(queryRef1, new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // This FSE's earlier rows are dropped, so a repeated answer replaces them.
                    for (int k = UnSortLeadList_Pojo1.size() - 1; k >= 0; k--) {
                        // The loop walks backwards so that removals do not shift unvisited
                        // indexes. For example, if FSE A has 3 rows and FSE B has 2, and A's query
                        // re-fires with 4 leads, the 3 A rows are removed and 4 are added, leaving
                        // 6.
                        if (fse_id.equals(UnSortLeadList_Pojo1.get(k).getDse_code())) {
                            UnSortLeadList_Pojo1.remove(k);
                        }
                    }
                    HashMap<String, String> value = (HashMap<String, String>) snapshot.getValue();

                    ArrayList<Lead_pojo_list> LeadList_Pojo1 = new ArrayList<>();
                    LeadList_Pojo1.clear();
                    for (final DataSnapshot postSnapshot : snapshot.getChildren()) {
                        Log.d("titlename", "" + postSnapshot);
                        Lead_pojo_list lead_pojo_list = postSnapshot.getValue(Lead_pojo_list.class);
                        UnSortLeadList_Pojo1.add(lead_pojo_list);

                        Log.d("ps", "" + postSnapshot.getValue());
                        String values = "" + postSnapshot.child("prospect_name").getValue();

                        String dsename = "" + postSnapshot.child("dse_name").getValue();


                        if (!values.equals("")) {
                            pr_name.add(values);
                        }

                        if (!dsename.equals("")) {
                            dseename.add(dsename);
                        }

                        Log.d("ps", values);
                    }
                    Log.d("SizeofUnsortedlist",""+UnSortLeadList_Pojo1.size());
                    // The empty check covers the merged list, so an FSE with no leads does not
                    // hide rows already delivered for other FSEs.
                    if (UnSortLeadList_Pojo1.size() == 0) {
                        llLeadHide_ChooseLead.setVisibility(View.VISIBLE);
                        rvLeads_ChooseLead.setVisibility(View.GONE);
                        rlSearchView_ChooseLead.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        llLeadHide_ChooseLead.setVisibility(View.GONE);
                        rvLeads_ChooseLead.setVisibility(View.VISIBLE);
                        rlSearchView_ChooseLead.setVisibility(View.VISIBLE);
                        searchWatcher.afterTextChanged(etLeadSearch_ChooseLead.getText());

                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failure on one FSE's query is only logged, and the rows from the other
                    // queries stay in the list.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            });

        }

    }

    @Override
    protected void onDestroy() {
        // Detaching here stops callbacks from touching the views of a destroyed activity.
        leadListeners.removeAll();
        if (teamLeadListener != null) {
            databaseReferenceTeamLead.removeEventListener(teamLeadListener);
        }
        super.onDestroy();
    }

    /**
     * Binds rows straight from the list reference it was given, so the row count and click
     * positions follow whatever that list holds at the time.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<Lead_pojo_list> ArrayList;
        ArrayList<String> prname;
        String fname, lname, cname,fsename;

        public RecyclerAdapter(ArrayList<Lead_pojo_list> ProductList) {
            this.ArrayList = ProductList;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            RecyclerAdapter.ViewHolder holder = new RecyclerAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            try {

                // The "" prefix shows a missing value as the text "null" rather than failing on a
                // null.
                fname = "" + ArrayList.get(position).getProspect_name();
                cname = "" + ArrayList.get(position).getMobile_number();
                fsename = "" +ArrayList.get(position).getDse_name();


                holder.tvLeadName_LeadListItem.setText(fname);
                holder.tvCompanyName_LeadListItem.setText(cname);
                // Visibility is set on every bind because row views are recycled between
                // positions.
                holder.tvCompanyName_LeadListItem.setVisibility(View.VISIBLE);
                holder.tvDseName_LeadListItem.setVisibility(View.VISIBLE);
                holder.tvDseName_LeadListItem.setText(fsename);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llLead_LeadListItem;
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem,tvDseName_LeadListItem;
            public ImageView ivLead_LeadListItem;

            public ViewHolder(View itemView) {

                super(itemView);
                llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
                tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                tvDseName_LeadListItem = (TextView) itemView.findViewById(R.id.tvdseName_LeadListItem);

                ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);

                // The click listener is attached once per holder, but it reads getAdapterPosition
                // at tap time, so it picks the row currently shown.
                llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Global.lead_sel_pos is an index into the adapter's list, which is the
                        // filtered list whenever a search is active.
                        Global.lead_sel_pos = getAdapterPosition();

                        Global.sel_name_choose = ""+ArrayList.get(getAdapterPosition()).getProspect_name();
                        Global.sel_id_choose = ""+ArrayList.get(getAdapterPosition()).getId();

                        // The result carries no data; the caller reads the selection from Global
                        // after this finish.
                        setResult(RESULT_OK);
                        finish();
                    }
                });


            }

        }
    }

}
