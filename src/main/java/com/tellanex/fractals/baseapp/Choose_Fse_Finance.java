/*
 * Shows a searchable pick list of users for the branch stored in the session and writes the chosen
 * one back to Firebase. onCreate reads the session and attaches a live listener on "Login_details"
 * that keeps UnDriverList_Pojo filtered to matching users. It also wires a search box whose
 * watcher rebuilds the RecyclerView adapter from that list. Each data change reapplies the current
 * search text through the same watcher, so the list and the filter stay in step. A row tap in
 * RecyclerAdapter updates the selected finance record, appends a dashboard entry for the current
 * user and closes the activity, and onDestroy detaches the listener.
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Lists Finance users at Level2 from the "Login_details" node, filtered by branchId and searchable by name
 * or number. A tap records the chosen user as fse on the finance record in Global.sel_drive_id,
 * logs a dashboard entry, and closes the screen.
 */
public class Choose_Fse_Finance extends AppCompatActivity {
    //Firebase
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    UtilHelper utilHelper = new UtilHelper();
    Context context;
    ProgressDialog progress;
    SessionManager sessionManager;
    RecyclerView rvLeads_ChooseDriver;
    /**
     * Holds the users that passed the role, level and branch filter in the last data event; the
     * search watcher filters from this list, and the unfiltered adapter wraps it directly.
     */
    ArrayList<Login_pojo> UnDriverList_Pojo = new ArrayList<>();
    EditText etLeadSearch_ChooseDriver;
    ImageView ivClearSearch_ChooseDriver;
    TextView HeaderTitle;
    LinearLayout llLeadHide_ChooseDriver;
    String user_id,level,role,branchId;
    RelativeLayout rlSearchView_ChooseDriver;
    /**
     * Kept so onDestroy can detach this exact listener.
     */
    ValueEventListener loginListener;
    /**
     * Kept as a field so the data listener can reapply the current search text after each update.
     */
    TextWatcher searchWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_driver);
        try{
            branchId = "";
            role = "";
            level = "";
            user_id = "";
            context = this;
            sessionManager = new SessionManager(context);

            //Shared Preference
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            // branchId both filters the user list and, later, forms the name of the "finance" node
            // that a tap writes to.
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
            HeaderTitle = (TextView) findViewById(R.id.tvTitle_ChooseDriver);
            HeaderTitle.setText("Choose Fse");


            // The listener keeps firing until the screen is destroyed, so each change rebuilds the
            // list from scratch. That is why it is cleared first.
            loginListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // This method is called once with the initial value and again whenever data at this location is updated.
                    UnDriverList_Pojo.clear();
                    ArrayList<Login_pojo> LoginInfo_Pojo = new ArrayList<>();
                    // This local role shadows the activity's role field, so the session role takes
                    // no part in the filter; only users whose role is exactly "Finance" and whose
                    // level is exactly "Level2" pass.
                    String role = "Finance";
                    String levels = "Level2";


                    // Every child under Login_details is mapped to a Login_pojo first, then
                    // filtered in the second loop.
                    for (DataSnapshot ds : snapshot.getChildren()) {
                        Login_pojo login_pojo = ds.getValue(Login_pojo.class);
                        LoginInfo_Pojo.add(login_pojo);

                    }

                    for (int i=0;i<LoginInfo_Pojo.size();i++){
                        //Getting UnDriver Login
                        String role_pojo = LoginInfo_Pojo.get(i).getRole();
                        String levels_pojo = LoginInfo_Pojo.get(i).getLevel();
                        String branch_pojo = LoginInfo_Pojo.get(i).getBranch();

                        // The constants sit on the left of equals, so a user with a missing role,
                        // level or branch simply fails the test; for example, a session branch
                        // "B1" keeps only users whose branch is exactly "B1".
                        if (role.equals(role_pojo) && levels.equals(levels_pojo) && branchId.equals(branch_pojo)){
                            UnDriverList_Pojo.add(LoginInfo_Pojo.get(i));
                        }

                    }

                    // With no match, the empty-state layout is shown and both the list and the
                    // search box are hidden; the adapter is not refreshed in this branch.
                    if (UnDriverList_Pojo.size() == 0){
                        //HIDE LAYOUT LEADLIST VIEW
                        llLeadHide_ChooseDriver.setVisibility(View.VISIBLE);
                        rvLeads_ChooseDriver.setVisibility(View.GONE);
                        rlSearchView_ChooseDriver.setVisibility(View.GONE);

                    }else {
                        llLeadHide_ChooseDriver.setVisibility(View.GONE);
                        rvLeads_ChooseDriver.setVisibility(View.VISIBLE);
                        rlSearchView_ChooseDriver.setVisibility(View.VISIBLE);
                        //Set UnDriverListView Adapter
                        searchWatcher.afterTextChanged(etLeadSearch_ChooseDriver.getText());

                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a failed read, the list is left as it was and nothing is shown on screen.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            });

            ivClearSearch_ChooseDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged, which falls into the branch that
                    // restores the full list.
                    etLeadSearch_ChooseDriver.setText("");
                }
            });

            //TEXTCHANGE LISTENER FOR NAME & NUMBER SEARCH
            etLeadSearch_ChooseDriver.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // A fresh list is built on each change, so a result never mixes with the
                    // previous search.
                    ArrayList<Login_pojo> SortLeadList_Array = new ArrayList<>();

                    //Filter & Set Adapter For Search Text
                    if (etLeadSearch_ChooseDriver.getText().length() != 0) {
                        // The text is read from the field rather than from s, then lower-cased
                        // before it is passed to fieldContains; for example, "RaJ" becomes "raj".
                        String spnId = etLeadSearch_ChooseDriver.getText().toString().toLowerCase();

                        for (int i = 0; i < UnDriverList_Pojo.size(); i++) {

                            // A row is kept when either the name or the mobile number matches, so
                            // typing digits finds users by number.
                            if (UtilHelper.fieldContains(UnDriverList_Pojo.get(i).getDsc_name(), spnId) ||
                                    UtilHelper.fieldContains(UnDriverList_Pojo.get(i).getMobileno(), spnId)){
                                SortLeadList_Array.add(UnDriverList_Pojo.get(i));
                            }

                        }

                        //After Filter on the List
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortLeadList_Array);
                        rvLeads_ChooseDriver.setAdapter(mAdapter);
                    } else {
                        //Set Adapter For Full List
                        RecyclerAdapter mAdapter = new RecyclerAdapter(UnDriverList_Pojo);
                        rvLeads_ChooseDriver.setAdapter(mAdapter);
                    }

                }
            });

        }catch (Exception e){
            utilHelper.Message(context,e.getMessage().toString());
        }
    }

    @Override
    protected void onDestroy() {
        if (loginListener != null) {
            // A new reference to the same path is used because the databaseReference field may
            // point at a finance or dashboard node after a tap.
            FirebaseDatabase.getInstance().getReference("Login_details").removeEventListener(loginListener);
        }
        super.onDestroy();
    }

    /**
     * Binds a given list of users to lead_list_item rows, showing the name and mobile number, and
     * handles the selection tap.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<Login_pojo> ArrayList;
        String name;
        String mobileno;

        public RecyclerAdapter(ArrayList<Login_pojo> ProductList) {
            // Keeps the passed list by reference, so changes to it show on the next bind.
            ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // name and mobileno are adapter-wide fields that are overwritten on every bind,
                // not per-row state.
                name = ""+ArrayList.get(position).getDsc_name();
                mobileno = ""+ArrayList.get(position).getMobileno();

                holder.tvLeadName_LeadListItem.setText(name);
                holder.tvCompanyName_LeadListItem.setText(mobileno);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View itemView) {
                super(itemView);

                llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
                tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);

                llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getAdapterPosition gives the row's position in this adapter's list,
                        // which may be the filtered search result rather than UnDriverList_Pojo.
                        String driver_name = ""+ArrayList.get(getAdapterPosition()).getDsc_name();
                        // This reassigns the activity's fields. The value listener stays attached
                        // to the earlier "Login_details" reference object.
                        firebaseDatabase = FirebaseDatabase.getInstance();
                        // The record path joins "finance" with the branch id; for example, branch
                        // "B1" and Global.sel_drive_id "k7" give financeB1/k7.
                        databaseReference = firebaseDatabase.getReference("finance" + branchId).child(Global.sel_drive_id);

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("fse_name", driver_name);
                        // updateChildren changes only fse_name and leaves the record's other
                        // fields as they are; the write runs asynchronously, so the message below
                        // appears without waiting for it.
                        databaseReference.updateChildren(hashMap);

                        utilHelper.Message(context,"Finance Info Updated");

                        firebaseDatabase = FirebaseDatabase.getInstance();
                        databaseReference = firebaseDatabase.getReference("Dashboard Activity").child(user_id);
                        // push creates a new unique child under the current user's dashboard node,
                        // and its key is also stored inside the entry as id.
                        DatabaseReference databaseReference2 = databaseReference.push();  // dash key
                        String id = "" + databaseReference2.getKey();
                        String field = "finance";
                        String date = "" + utilHelper.GetDateTime(5);
                        // date and created_at are both produced by GetDateTime(5); only created_at
                        // gets the clock time appended when the entry is built.
                        String created_at = utilHelper.GetDateTime(5);

                        // Uses a 12-hour clock with an AM/PM marker, such as "03:45 PM", which is
                        // appended to created_at with no separator.
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                        Date datee = new Date();
                        String sdf = String.valueOf(dateFormat.format(datee));
                        Log.d("dateFormat", ""+sdf);


                        String msg = "You have added " + driver_name + " as fse for Mr. " + Global.sel_name_choose;
                        DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id,msg,field,date,created_at+sdf);
                        databaseReference2.setValue(dashboardActivity_pojo);



                        // The activity closes right after both writes are queued; neither write is
                        // awaited.
                        finish();
                    }
                });

            }
        }
    }
}
