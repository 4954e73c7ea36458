/*
 * Lets the user pick a Level2 "Exchange" user of their own branch and stores that person's name as
 * fse_name on the exchange record named by Global.sel_drive_id. It reuses the driver-selection
 * layout, changing only its header, and runs the same loop. A value listener on "Login_details"
 * refills UnDriverList_Pojo and then calls searchWatcher, which builds a new RecyclerAdapter over
 * the full list or a filtered copy. A row tap writes the choice, logs a dashboard activity entry
 * under the current user and finishes the activity. The reference and listener are kept in fields
 * so onDestroy can detach exactly what onCreate attached.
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
import android.util.Log;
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
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Needs Global.sel_drive_id and Global.sel_name_choose to be set before it starts, since a row tap
 * reads both.
 */
public class Choose_Fse_Exchange extends AppCompatActivity {
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ProgressDialog progress;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Filtered candidate list shared by the data callback and the search watcher, and by the
     * adapter itself when the search box is empty.
     */
    ArrayList<Login_pojo> UnDriverList_Pojo = new ArrayList<>();
    EditText etLeadSearch_ChooseDriver;
    LinearLayout llLeadHide_ChooseDriver;
    ImageView ivClearSearch_ChooseDriver;
    RecyclerView rvLeads_ChooseDriver;
    RelativeLayout rlSearchView_ChooseDriver;
    SessionManager sessionManager;
    Context context;
    String role;
    String level;
    String user_id;
    String branchId;
    TextView HeaderTitle;
    /**
     * Held so onDestroy removes the listener from the same reference it was added to.
     */
    DatabaseReference loginReference;
    ValueEventListener loginListener;
    TextWatcher searchWatcher;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the driver-selection layout; only the header text in tvTitle_ChooseDriver changes
        // below.
        setContentView(R.layout.choose_driver);
        try {
            branchId = "";
            role = "";
            level = "";
            user_id = "";
            context = this;
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            // branchId drives both the filter below and the "exchange" node name used on a tap.
            branchId = sessionManager.getBranchId();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("Login_details");
            llLeadHide_ChooseDriver = (LinearLayout) findViewById(R.id.llLeadHide_ChooseDriver);
            rlSearchView_ChooseDriver = (RelativeLayout) findViewById(R.id.rlSearchView_ChooseDriver);
            etLeadSearch_ChooseDriver = (EditText) findViewById(R.id.etLeadSearch_ChooseDriver);
            ivClearSearch_ChooseDriver = (ImageView) findViewById(R.id.ivClearSearch_ChooseDriver);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvLeads_ChooseDriver = (RecyclerView) findViewById(R.id.rvLeads_ChooseDriver);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_ChooseDriver.setLayoutManager(layoutManager);
            HeaderTitle = (TextView)findViewById(R.id.tvTitle_ChooseDriver);
            HeaderTitle.setText("Choose Fse");
            // Stays attached until the activity is destroyed and receives the whole "Login_details" node
            // on every change, so the list is rebuilt from scratch each time.
            loginReference = databaseReference;
            loginListener = loginReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Logs the whole snapshot on every change, which for this node means every
                    // login record.
                    Log.d("snap", ""+snapshot);
                        // Cleared first because each callback carries the full node; without it
                        // every update would duplicate entries.
                        UnDriverList_Pojo.clear();
                        ArrayList<Login_pojo> LoginInfo_Pojo = new ArrayList<Login_pojo>();
                        // These locals shadow the role field read from the session, so the filter
                        // always uses the fixed "Exchange" and "Level2" values.
                        String role = "Exchange";
                        String levels = "Level2";
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            Login_pojo productInfo_pojo1 = ds.getValue(Login_pojo.class);
                            LoginInfo_Pojo.add(productInfo_pojo1);
                        }
                        for (int i = 0; i < LoginInfo_Pojo.size(); i++) {
                            String role_pojo = LoginInfo_Pojo.get(i).getRole();
                            String levels_pojo = LoginInfo_Pojo.get(i).getLevel();
                            String branch_pojo = LoginInfo_Pojo.get(i).getBranch();
                            // With the constants on the left, a record without role, level or
                            // branch fails the match. For example, a branch with three Exchange
                            // users, one of them at Level1, gives two entries.
                            if (role.equals(role_pojo) && levels.equals(levels_pojo) &&
                                    branchId.equals(branch_pojo)) {
                                UnDriverList_Pojo.add(LoginInfo_Pojo.get(i));
                            }
                        }
                        // With no matches the empty-state view appears and the list and search bar
                        // hide; the old adapter stays set but out of sight.
                        if (UnDriverList_Pojo.size() == 0) {
                            llLeadHide_ChooseDriver.setVisibility(View.VISIBLE);
                            rvLeads_ChooseDriver.setVisibility(View.GONE);
                            rlSearchView_ChooseDriver.setVisibility(View.GONE);
                        } else {
                            // With no search text the adapter holds this same list, not a copy, so
                            // later callbacks change its contents directly.
                            llLeadHide_ChooseDriver.setVisibility(View.GONE);
                            rvLeads_ChooseDriver.setVisibility(View.VISIBLE);
                            rlSearchView_ChooseDriver.setVisibility(View.VISIBLE);
                            // Reruns the current search against the refilled list. searchWatcher
                            // is assigned later in onCreate, but Firebase posts value events to
                            // the main thread after onCreate returns, so it is set by then.
                            searchWatcher.afterTextChanged(etLeadSearch_ChooseDriver.getText());
                        }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read is only logged; the screen keeps its last state.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            });

            ivClearSearch_ChooseDriver.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged, which restores the full candidate
                    // list.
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
                        // Lowercased once, then each candidate is kept if UtilHelper.fieldContains
                        // reports a match in its name or its mobile number.
                        String spnId = etLeadSearch_ChooseDriver.getText().toString().toLowerCase();
                        for (int i = 0; i < UnDriverList_Pojo.size(); i++) {
                            if (UtilHelper.fieldContains(UnDriverList_Pojo.get(i).getDsc_name(), spnId) ||
                                    UtilHelper.fieldContains(UnDriverList_Pojo.get(i).getMobileno(), spnId)) {
                                SortLeadList_Array.add(UnDriverList_Pojo.get(i));
                            }
                        }

                        // The filtered copy is independent of UnDriverList_Pojo, so a data refill
                        // reaches it only through the next call of this method.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortLeadList_Array);
                        rvLeads_ChooseDriver.setAdapter(mAdapter);
                    } else {
                        RecyclerAdapter mAdapter = new RecyclerAdapter(UnDriverList_Pojo);
                        rvLeads_ChooseDriver.setAdapter(mAdapter);
                    }

                }
            });
        } catch (Exception e) {
            // Any failure while setting up the views or the listener is reported as a message
            // instead of crashing the screen.
            utilHelper.Message(context, e.getMessage().toString());
        }

    }

    @Override
    protected void onDestroy() {
        if (loginReference != null && loginListener != null) {
            // Without this the listener would keep receiving the node and touching views of a
            // finished activity.
            loginReference.removeEventListener(loginListener);
        }
        super.onDestroy();
    }

    /**
     * Shows each candidate's name and mobile number, and resolves clicks against the list it was
     * built with.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<Login_pojo> ArrayList;

        public RecyclerAdapter(ArrayList<Login_pojo> ProductList) {
            ArrayList = ProductList;
        }

        /**
         * Scratch fields overwritten on every bind.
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
                // Concatenating with "" converts the values to strings, so a missing field shows
                // as the text "null".
                name = "" + ArrayList.get(position).getDsc_name();
                mobileno = "" + ArrayList.get(position).getMobileno();
                holder.tvLeadName_LeadListItem.setText(name);
                holder.tvCompanyName_LeadListItem.setText(mobileno);
            } catch (Exception e) {
                // A bind failure is only printed, and the recycled row keeps its previous text.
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
                // Registered once per holder. getAdapterPosition is read at click time, so a
                // recycled row maps to its current item.
                llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Holds the chosen person's display name from this adapter's list,
                        // filtered or full, and is written below as fse_name.
                        String driver_name = ""+ArrayList.get(getAdapterPosition()).getDsc_name();
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        // Each branch keeps its exchange records under its own node
                        databaseReference = firebaseDatabase.getReference("exchange" + branchId).
                                child(Global.sel_drive_id);
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("fse_name", driver_name);
                        // Only fse_name changes on the record. The write is queued, not awaited,
                        // so the message appears before any server confirmation.
                        databaseReference.updateChildren(hashMap);
                        utilHelper.Message(context, "Exchange Info Updated");
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReference = firebaseDatabase.getReference("Dashboard Activity").
                                child(user_id);
                        // push creates a unique key on the client, which is reused as the entry's
                        // own id field.
                        DatabaseReference secondRef = databaseReference.push();
                        String id = "" + secondRef.getKey();
                        String field = "exchange";
                        // The date uses GetDateTime mode 5 here, while created_at uses mode 1.
                        String date = "" + utilHelper.GetDateTime(5);
                        String created_at = utilHelper.GetDateTime(1);
                        String msg = "You have added "+driver_name+" as fse for Mr. "+Global.sel_name_choose;
                        DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, field, date, created_at);
                        secondRef.setValue(dashboardActivity_pojo);
                        // Finishes immediately after queuing both writes; the database client
                        // still sends them after the activity closes.
                        finish();
                    }
                });

            }

        }

    }
}
