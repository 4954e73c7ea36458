/*
 * Lists the test drives of one branch made by the driver whose name is in Global.sel_fse_name,
 * with a search box that narrows the list. onResume attaches a value listener to the branch's node
 * and onPause removes it, so updates arrive only between those two calls. Each snapshot rebuilds
 * UnSortLeadList_Pojo and then calls the shared searchWatcher. Its afterTextChanged builds a new
 * RecyclerAdapter2 from either the full list or the entries that match the query. The adapter
 * binds model, date, time and driver name into testdrive_list_item rows.
 */
package com.tellanex.fractals.baseapp;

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
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.TestDrive_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class TD_FseInfo extends AppCompatActivity {


    Context context;
    SessionManager sessionManager;
    UtilHelper utilHelper = new UtilHelper();
    LinearLayout rvLeadHide_TestDriveDetailsFrag;
    EditText etLeadSearch_TestDriveDetailsFrag;
    ImageView ivClearSearch_TestDriveDetailsFrag,ivClose_TDFseInfo;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Set in onResume and cleared in onPause, so a non-null value means a listener is currently
     * attached.
     */
    ValueEventListener tdListener;
    /**
     * Kept as a field so the database callback can rerun the search with the current text. It is
     * assigned in onCreate, which runs before onResume.
     */
    TextWatcher searchWatcher;
    RecyclerView rvLeads_TestDriveDetailsFrag;
    /**
     * The driver's entries from the last snapshot, before any search filtering. An empty query
     * hands this same list to the adapter.
     */
    ArrayList<TestDrive_pojo> UnSortLeadList_Pojo = new ArrayList<TestDrive_pojo>();
    String user_id="",user_level="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_fse_info);
        try {

                context = this;
                sessionManager = new SessionManager(context);
                user_id = ""+sessionManager.getUserID();
                user_level = ""+sessionManager.getLevel();

                firebaseDatabase = FirebaseDatabase.getInstance();
                // The node name is "test drive" followed directly by the branch id, with no
                // separator between them.
                databaseReference = firebaseDatabase.getReference("test drive" + sessionManager.getBranchId());

                rvLeadHide_TestDriveDetailsFrag = (LinearLayout) findViewById(R.id.rvLeadHide_TestDriveDetailsFrag);
                etLeadSearch_TestDriveDetailsFrag = (EditText) findViewById(R.id.etLeadSearch_TestDriveDetailsFrag);
                ivClearSearch_TestDriveDetailsFrag = (ImageView) findViewById(R.id.ivClearSearch_TestDriveDetailsFrag);

                ivClose_TDFseInfo = (ImageView) findViewById(R.id.ivClose_TDFseInfo);

                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                rvLeads_TestDriveDetailsFrag = (RecyclerView) findViewById(R.id.rvLeads_TestDriveDetailsFrag);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rvLeads_TestDriveDetailsFrag.setLayoutManager(layoutManager);

                ivClose_TDFseInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TD_FseInfo.this.finish();
                    }
                });


                ivClearSearch_TestDriveDetailsFrag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting empty text fires afterTextChanged, which then shows the full
                        // list again.
                        etLeadSearch_TestDriveDetailsFrag.setText("");
                    }
                });

                etLeadSearch_TestDriveDetailsFrag.addTextChangedListener(searchWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        //perform search here

                        ArrayList<TestDrive_pojo> SortLeadList_Array = new ArrayList<>();
                        final TD_FseInfo.RecyclerAdapter2 mAdapter;

                        // Every call, including each keystroke, replaces the adapter with a new
                        // one rather than updating the old one.
                        if (etLeadSearch_TestDriveDetailsFrag.getText().length() != 0) {

                            // The query is lowercased before it is handed to
                            // UtilHelper.fieldContains. An entry is kept when its model, date or
                            // time matches, so typing part of a model name keeps every drive of
                            // that model.
                            String spnId = etLeadSearch_TestDriveDetailsFrag.getText().toString().toLowerCase();

                            for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {

                                if (UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getModel(), spnId)
                                        || UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getDate(), spnId)
                                        || UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getTime(), spnId)) {

                                    SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                                }
                            }

                            mAdapter = new TD_FseInfo.RecyclerAdapter2(SortLeadList_Array);
                            rvLeads_TestDriveDetailsFrag.setAdapter(mAdapter);
                        } else {
                            mAdapter = new TD_FseInfo.RecyclerAdapter2(UnSortLeadList_Pojo);
                            rvLeads_TestDriveDetailsFrag.setAdapter(mAdapter);
                        }
                    }
                });


        } catch (Exception e) {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }//mainclose

    @Override
    public void onResume() {
        super.onResume();
        try {
            firebaseDatabase = FirebaseDatabase.getInstance();
            // The reference is rebuilt on each resume, and onPause removes the listener from this
            // same reference.
            databaseReference = firebaseDatabase.getReference("test drive" + sessionManager.getBranchId());

            // Reads the branch's whole "test drive" node and filters by driver on the device. Every later
            // change to the node runs this again.
            databaseReference.addValueEventListener(tdListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    ArrayList<TestDrive_pojo> TestDriveList_Pojo = new ArrayList();
                    // The list is cleared in place, so an adapter still bound to it sees an empty
                    // list until the rows below are added and a new adapter is set.
                    UnSortLeadList_Pojo.clear();
                    //The children inside the table
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                        TestDrive_pojo testDrive_pojo = postSnapshot.getValue(TestDrive_pojo.class);
                        System.out.println(""+testDrive_pojo.getModel());
                        TestDriveList_Pojo.add(testDrive_pojo);
                    }

                    for(int j=0;j<TestDriveList_Pojo.size();j++) {

                        String fse_name = "" + TestDriveList_Pojo.get(j).getDriver_name();
                        // Only an exact, case-sensitive match on the driver name keeps an entry. A
                        // missing driver name becomes the text "null" before the comparison.
                        if(fse_name.equals(Global.sel_fse_name)) {
                            UnSortLeadList_Pojo.add(TestDriveList_Pojo.get(j));

                        }
                    }
                    // The current search text is applied again to the new list.
                    searchWatcher.afterTextChanged(etLeadSearch_TestDriveDetailsFrag.getText());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // The list keeps whatever it last showed.
                    System.out.println("The read failed: " + databaseError.getMessage());
                    utilHelper.Message(context, "" + databaseError.getMessage());
                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (tdListener != null && databaseReference != null) {
            // Removing here pairs each attach in onResume with one detach. Without it, each return
            // to the screen would add another listener, and the list would be rebuilt once per
            // listener on every change.
            databaseReference.removeEventListener(tdListener);
            // Nulling marks that nothing is attached, so a second onPause does not try to remove
            // it again.
            tdListener = null;
        }
    }

    /**
     * Holds the list passed to it as is, not a copy, and binds one row per entry.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {

        ArrayList<TestDrive_pojo> ArrayList;
        /**
         * Scratch fields, overwritten on each bind; they carry nothing from one row to the next.
         */
        String date,time,model,driver_name;

        public RecyclerAdapter2(ArrayList<TestDrive_pojo> ProductList) {
            ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            try {
                date = ""+ArrayList.get(position).getDate();
                time = ""+ArrayList.get(position).getTime();
                model = ""+ArrayList.get(position).getModel();
                driver_name = ""+ArrayList.get(position).getDriver_name();

                holder.tvLeadName_TestDriveListItem.setText(model);
                // Date and time share one view, joined by " - ". Prefixing each with "" shows a
                // null field as the text null.
                holder.tvCompanyName_TestDriveListItem.setText(date + " - " + time);
                holder.tvDriver_TestDriveListItem.setText(driver_name);

            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row to itself when it lays
            // it out.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.testdrive_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);

            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {


            private LinearLayout llLead_TestDriveListItem,llDriver_TestDriveListItem;
            private TextView tvLeadName_TestDriveListItem, tvCompanyName_TestDriveListItem,tvDriver_TestDriveListItem;
            private ImageView ivLead_TestDriveListItem, ivEdit_TestDriveListItem,ivDriver_TestDriveListItem;


            public ViewHolder(View itemView) {
                super(itemView);

                llLead_TestDriveListItem = (LinearLayout) itemView.findViewById(R.id.llLead_TestDriveListItem);
                llDriver_TestDriveListItem = (LinearLayout) itemView.findViewById(R.id.llDriver_TestDriveListItem);

                tvLeadName_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvLeadName_TestDriveListItem);
                tvCompanyName_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_TestDriveListItem);
                tvDriver_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvDriver_TestDriveListItem);

                ivLead_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivLead_TestDriveListItem);
                ivEdit_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivEdit_TestDriveListItem);
                ivDriver_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivDriver_TestDriveListItem);

                // Every row gets the same test_drive2 icon, and the driver and edit icons are
                // hidden, so only that icon shows beside the text.
                ivLead_TestDriveListItem.setImageResource(R.drawable.test_drive2);

                ivDriver_TestDriveListItem.setVisibility(View.GONE);
                ivEdit_TestDriveListItem.setVisibility(View.GONE);

            }
        }

    }

}
