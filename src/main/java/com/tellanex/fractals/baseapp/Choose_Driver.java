/*
 * Pairs a live read of all login records with a branch-filtered list and a search box, then writes
 * the tapped person back to Firebase. The value listener refills UnDriverList_Pojo and then calls
 * searchWatcher directly, so new data and typing run through one filtering path. Each pass builds
 * a fresh RecyclerAdapter rather than notifying an old one. The adapter's row click performs two
 * separate writes and then closes the activity, and onDestroy detaches the listener. The branch
 * and user id read from SessionManager in onCreate feed both the filter and the write paths.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Login_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the users of the session's branch whose role is "Test Drive" and level is "Level2", read
 * from the "Login_details" node. Tapping one writes that user as driver_name on the test drive
 * record keyed by Global.sel_drive_id, logs a dashboard activity entry and closes the screen.
 */
public class Choose_Driver extends AppCompatActivity {
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ProgressDialog progress;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Holds the candidates that passed the role, level and branch test. The value callback refills
     * it and the search watcher reads it. With an empty search box the adapter shows this very
     * list, not a copy.
     */
    ArrayList<Login_pojo> UnDriverList_Pojo = new ArrayList<>();
    EditText etLeadSearch_ChooseDriver;
    LinearLayout llLeadHide_ChooseDriver;
    ImageView ivClearSearch_ChooseDriver;
    RecyclerView rvLeads_ChooseDriver;
    RelativeLayout rlSearchView_ChooseDriver;
    Database db_Helper;
    SessionManager sessionManager;
    Context context;
    String role;
    String level;
    String user_id;
    /**
     * Set once in onCreate. It is compared with each record's branch and also forms the "test
     * drive" node name used when a row is tapped.
     */
    String branchId;
    ValueEventListener loginListener;
    /**
     * Kept in a field so the data callback can rerun the current search after each refill.
     */
    TextWatcher searchWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_driver);
        try {
            branchId = "";
            role = "";
            level = "";
            user_id = "";
            context = this;
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            branchId = sessionManager.getBranchId();
            firebaseDatabase = FirebaseDatabase.getInstance();
            // The listener goes on this whole node, so every login record is downloaded and
            // filtered on the device rather than queried by branch on the server.
            databaseReference = firebaseDatabase.getReference("Login_details");
            llLeadHide_ChooseDriver = (LinearLayout) findViewById(R.id.llLeadHide_ChooseDriver);
            rlSearchView_ChooseDriver = (RelativeLayout) findViewById(R.id.rlSearchView_ChooseDriver);
            etLeadSearch_ChooseDriver = (EditText) findViewById(R.id.etLeadSearch_ChooseDriver);
            ivClearSearch_ChooseDriver = (ImageView) findViewById(R.id.ivClearSearch_ChooseDriver);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvLeads_ChooseDriver = (RecyclerView) findViewById(R.id.rvLeads_ChooseDriver);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_ChooseDriver.setLayoutManager(layoutManager);
            // A value listener stays attached until the screen is destroyed and receives the whole
            // "Login_details" node again on every change under it, so the list below is rebuilt
            // from scratch each time rather than patched.
            loginListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        // Cleared first because each callback carries the full node; without this
                        // every update would append duplicates of people already listed.
                        UnDriverList_Pojo.clear();
                        ArrayList<Login_pojo> LoginInfo_Pojo = new ArrayList<Login_pojo>();
                        // These locals shadow the role field read from the session, so the filter
                        // always matches the fixed "Test Drive" and "Level2" values, not the
                        // current user's own role or level.
                        String role = "Test Drive";
                        String levels = "Level2";
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            Login_pojo productInfo_pojo1 = ds.getValue(Login_pojo.class);
                            LoginInfo_Pojo.add(productInfo_pojo1);
                        }
                        for (int i = 0; i < LoginInfo_Pojo.size(); i++) {
                            String role_pojo = LoginInfo_Pojo.get(i).getRole();
                            String levels_pojo = LoginInfo_Pojo.get(i).getLevel();
                            String branch_pojo = LoginInfo_Pojo.get(i).getBranch();
                            // The constants sit on the left of equals, so a record missing role,
                            // level or branch simply fails the test. For example, five children of
                            // which two are Test Drive and Level2 in this branch leave two
                            // entries.
                            if (role.equals(role_pojo) && levels.equals(levels_pojo) &&
                                    branchId.equals(branch_pojo)) {
                                UnDriverList_Pojo.add(LoginInfo_Pojo.get(i));
                            }
                        }
                        // With no matches the empty-state layout shows and the list and search bar
                        // hide; no new adapter is set in this case.
                        if (UnDriverList_Pojo.size() == 0) {
                            llLeadHide_ChooseDriver.setVisibility(View.VISIBLE);
                            rvLeads_ChooseDriver.setVisibility(View.GONE);
                            rlSearchView_ChooseDriver.setVisibility(View.GONE);
                        } else {
                            // searchWatcher is assigned later in onCreate than this listener is
                            // registered. Firebase posts value events to the main thread after
                            // onCreate returns, so the watcher is already set when this branch
                            // runs.
                            llLeadHide_ChooseDriver.setVisibility(View.GONE);
                            rvLeads_ChooseDriver.setVisibility(View.VISIBLE);
                            rlSearchView_ChooseDriver.setVisibility(View.VISIBLE);
                            // With no search text the adapter keeps a reference to UnDriverList_Pojo
                            // rather than a copy, so the next callback's clear and refill change
                            // what it holds.
                            searchWatcher.afterTextChanged(etLeadSearch_ChooseDriver.getText());
                        }
                    } catch (Exception e) {
                        // Any exception while decoding or filtering is reported through
                        // utilHelper.Message instead of crashing the screen.
                        utilHelper.Message(context, e.getMessage());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read, such as one refused by database rules, is only logged and
                    // the screen keeps its current state.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            });

            ivClearSearch_ChooseDriver.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged, which swaps back to an adapter
                    // over the full candidate list.
                    etLeadSearch_ChooseDriver.setText("");
                }
            });
            etLeadSearch_ChooseDriver.addTextChangedListener(searchWatcher = new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }


                public void afterTextChanged(Editable s) {
                    ArrayList<Login_pojo> SortLeadList_Array = new ArrayList<Login_pojo>();
                    if (etLeadSearch_ChooseDriver.getText().length() != 0) {
                        // The text is lowercased once, then each candidate is kept if
                        // UtilHelper.fieldContains reports a match in its name or its mobile
                        // number.
                        String spnId = etLeadSearch_ChooseDriver.getText().toString().toLowerCase();
                        for (int i = 0; i < UnDriverList_Pojo.size(); i++) {
                            if ((UtilHelper.fieldContains(UnDriverList_Pojo.get(i).getDsc_name(), spnId)) ||
                                    (UtilHelper.fieldContains(UnDriverList_Pojo.get(i).getMobileno(), spnId))) {
                                SortLeadList_Array.add(UnDriverList_Pojo.get(i));
                            }
                        }

                        // The filtered list is a separate copy, so a data refill reaches it only
                        // when the callback reruns this filter.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortLeadList_Array);
                        rvLeads_ChooseDriver.setAdapter(mAdapter);
                    } else {
                        RecyclerAdapter mAdapter = new RecyclerAdapter(UnDriverList_Pojo);
                        rvLeads_ChooseDriver.setAdapter(mAdapter);
                    }

                }
            });
        } catch (
                Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }

    }

    @Override
    protected void onDestroy() {
        if (loginListener != null) {
            // A new reference to the same path is used here, since Firebase matches listeners for
            // removal by path and listener object. Without removal the callback would keep
            // touching views of a destroyed activity.
            FirebaseDatabase.getInstance().getReference("Login_details").removeEventListener(loginListener);
        }
        super.onDestroy();
    }

    /**
     * Binds one Login_pojo per row from whichever list it was built with, either the full
     * candidate list or a filtered copy. Clicks resolve against that same list.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<Login_pojo> ArrayList;

        public RecyclerAdapter(ArrayList<Login_pojo> ProductList) {
            ArrayList = ProductList;
        }

        /**
         * Scratch strings overwritten on every bind; they carry nothing between rows.
         */
        String name;
        String mobileno;

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // Concatenating with "" turns the values into strings, so a missing name or number
                // shows as the text "null" rather than throwing.
                name = "" + ArrayList.get(position).getDsc_name();
                mobileno = "" + ArrayList.get(position).getMobileno();
                holder.tvLeadName_LeadListItem.setText(name);
                holder.tvCompanyName_LeadListItem.setText(mobileno);
            } catch (Exception e) {
                // A bind failure is only printed, and the row keeps whatever text its recycled
                // views last held.
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lead_list_item, parent, false);

            ViewHolder holder = new ViewHolder(view);

            return holder;

        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLeadName_LeadListItem;
            public TextView tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View itemView) {

                super(itemView);

                llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);

                tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);
                // Set once per holder. getAdapterPosition is read at click time, so a recycled row
                // maps to the item it currently shows.
                llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Indexes this adapter's own list, so in a filtered view the pick comes
                        // from the filtered copy.
                        String driver_name = ""+ArrayList.get(getAdapterPosition()).getDsc_name();
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        // Global.sel_drive_id must already hold the chosen test drive's key before
                        // this screen opens; it is read here, at tap time.
                        databaseReference = firebaseDatabase.getReference("test drive" + branchId).
                                child(Global.sel_drive_id);
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("driver_name", driver_name);
                        // updateChildren writes only driver_name and leaves the record's other
                        // fields untouched. The call is not awaited, so the message below appears
                        // before any server confirmation.
                        databaseReference.updateChildren(hashMap);
                        utilHelper.Message(context, "Driver Info Updated");
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReference = firebaseDatabase.getReference("Dashboard Activity").
                                child(user_id);
                        // push creates a new unique key on the client, and that key is also stored
                        // inside the entry as its id.
                        DatabaseReference secondRef = databaseReference.push();
                        String id = "" + secondRef.getKey();
                        String field = "test drive";
                        // date and created_at come from two different GetDateTime modes of
                        // UtilHelper.
                        String date = "" + utilHelper.GetDateTime(2);
                        String created_at = utilHelper.GetDateTime(1);
                        String msg = "You have added "+driver_name+" as driver for Mr. "+Global.sel_name_choose;
                        DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, field, date, created_at);
                        secondRef.setValue(dashboardActivity_pojo);
                        // Closes the screen right after queuing both writes; the database client
                        // still sends queued writes after the activity finishes.
                        finish();
                    }
                });

            }

        }

    }
}
