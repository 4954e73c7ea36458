/*
 * Shows, for the session's branch, the finance records picked out by fse_name and filters them as
 * the user types. onResume attaches a live database listener and onPause detaches it, so one
 * listener runs while the screen is in front. UnSortLeadList_Pojo is the state the listener and
 * the search watcher share. Each data change refills that list and then reruns the watcher, which
 * sets a new RecyclerAdapter2 over either the whole list or a filtered copy. onCreate has to run
 * first, because the listener calls the watcher that onCreate creates.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.os.Bundle;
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
import com.tellanex.fractals.baseapp.Pojo.Finance_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

/**
 * Lists the branch's "finance" records whose fse_name equals Global.sel_fse_name and lets the user narrow
 * them by typing part of a bank or EMI value.
 */
public class FI_FseInfo extends BaseActivity {

    UtilHelper utilHelper = new UtilHelper();
    RecyclerView rvLeads_FIFseInfo;
    Context context;
    LinearLayout rvLeadHide_FIFseInfo;
    EditText etLeadSearch_FIFseInfo;
    ImageView ivClearSearch_FIFseInfo;
    ImageView ivClose_FIFseInfo;

    /**
     * Holds only the records for the selected fse_name and is rebuilt on each database change.
     * When the search box is empty the adapter is given this same list object, so clearing it also
     * empties what that adapter shows until a new adapter is set.
     */
    ArrayList<Finance_pojo> UnSortLeadList_Pojo = new ArrayList<>();

    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    ValueEventListener financeListener;
    /**
     * Kept in a field so the database listener can call afterTextChanged directly and apply the
     * current filter again.
     */
    TextWatcher searchWatcher;

    SessionManager sessionManager;

    String user_id = "";
    String user_level = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fi_fse_info);

        try {

            context=this;
            sessionManager = new SessionManager(context);
            user_id = "" + sessionManager.getUserID();
            user_level = "" + sessionManager.getLevel();

            firebaseDatabase = FirebaseDatabase.getInstance();
            // The path is "finance" joined straight to the branch id, so a branch id of "7" gives
            // "finance7". onResume builds this reference again before it starts listening.
            databaseReference = firebaseDatabase.getReference("finance" + sessionManager.getBranchId());

            rvLeadHide_FIFseInfo=(LinearLayout) findViewById(R.id.rvLeadHide_FIFseInfo);
            etLeadSearch_FIFseInfo=(EditText) findViewById(R.id.etLeadSearch_FIFseInfo);
            ivClearSearch_FIFseInfo=(ImageView) findViewById(R.id.ivClearSearch_FIFseInfo);
            ivClose_FIFseInfo=(ImageView) findViewById(R.id.ivClose_FIFseInfo);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvLeads_FIFseInfo=(RecyclerView) findViewById(R.id.rvLeads_FIFseInfo);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_FIFseInfo.setLayoutManager(layoutManager);

            ivClose_FIFseInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            ivClearSearch_FIFseInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etLeadSearch_FIFseInfo.setText("");
                }
            });

            // Only afterTextChanged does any work. It replaces the adapter on every edit,
            // including the edit the clear button makes.
            etLeadSearch_FIFseInfo.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    try {

                        ArrayList<Finance_pojo> SortLeadList_Array = new ArrayList<>();

                        // An empty box shows the full list. Otherwise the text is lowercased, so
                        // "HDF" becomes "hdf", and it is checked against each record's bank and
                        // EMI. A record is added once if either field matches.
                        if (etLeadSearch_FIFseInfo.getText().length() != 0) {
                            String spnId = etLeadSearch_FIFseInfo.getText().toString().toLowerCase();
                            for (int i = 0 ; i < UnSortLeadList_Pojo.size() ; i++){
                                // A record whose bank or EMI is null does not match on that field.
                                if (UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getBank(), spnId)
                                        || UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getEmi(), spnId)
                                ){
                                    SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                                }
                            }

                            // A new adapter is set each time instead of updating the old one, so
                            // the view shows exactly the list built for this text.
                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
                            rvLeads_FIFseInfo.setAdapter(mAdapter);
                        }else{
                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(UnSortLeadList_Pojo);
                            rvLeads_FIFseInfo.setAdapter(mAdapter);
                        }

                    } catch (Exception ex) {
                        utilHelper.Message(context, ex.getMessage());
                    }
                }
            });

        } catch (Exception ex) {
            Toast.makeText(context, "" + ex.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // Rebuilt here so the listener uses the branch id current at each resume.
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("finance" + sessionManager.getBranchId());
            // Attach a listener to read the data at our posts reference

            financeListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    ArrayList<Finance_pojo> FinanceList_Pojo = new ArrayList<>();

                    // Cleared before refilling so repeated change events do not duplicate records.
                    // All children are first read into FinanceList_Pojo and then filtered into
                    // this list.
                    UnSortLeadList_Pojo.clear();

                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                        Finance_pojo Finance_pojo = postSnapshot.getValue(Finance_pojo.class);
                        System.out.println(Finance_pojo.getBank());
                        FinanceList_Pojo.add(Finance_pojo);
                    }


                    for (int j = 0; j < FinanceList_Pojo.size(); j++) {
                        // Prefixing "" turns a null fse_name into the text "null", so such a
                        // record is kept only if Global.sel_fse_name is that same text. The match
                        // is exact and case-sensitive.
                        String fse_name_get = "" + FinanceList_Pojo.get(j).getFse_name();

                        if (fse_name_get.equals(Global.sel_fse_name)) {
                            UnSortLeadList_Pojo.add(FinanceList_Pojo.get(j));
                        }
                    }

                    // The current search text is applied again to the new list.
                    searchWatcher.afterTextChanged(etLeadSearch_FIFseInfo.getText());
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Failed to read value
                    System.out.println("The read failed: " + error.getMessage());
                    utilHelper.Message(context, "" + error.getMessage());
                }
            };
            // addValueEventListener fires once with the current data and again on each later
            // change, until onPause removes it.
            databaseReference.addValueEventListener(financeListener);

        } catch (Exception ex) {
            utilHelper.Message(context, "" + ex.getMessage().toString());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listener here pairs with the add in onResume, so a resume after a pause
        // does not leave two listeners refilling the list.
        if (databaseReference != null && financeListener != null) {
            databaseReference.removeEventListener(financeListener);
        }
    }

    /**
     * Binds a list of finance records to the test drive row layout. It keeps the list it is given,
     * not a copy, so later changes to that list show up in the item count.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder>{

        ArrayList<Finance_pojo> arrayList;
        /**
         * Scratch fields that each bind overwrites; they hold no per-row state.
         */
        String name,fse_name,bank;

        public RecyclerAdapter2(ArrayList<Finance_pojo> ProductList) {
            arrayList = ProductList;
        }


        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            try {
                // Each value is prefixed with "" so a null field shows as "null" instead of
                // throwing. Bank goes in the lead name view, lead_sel_name in the company view and
                // fse_name in the driver view.
                name = ""+arrayList.get(position).getLead_sel_name();
                bank = ""+arrayList.get(position).getBank();
                fse_name = ""+arrayList.get(position).getFse_name();

                holder.tvLeadName_TestDriveListItem.setText(bank);
                holder.tvCompanyName_TestDriveListItem.setText(name);
                holder.tvDriver_TestDriveListItem.setText(fse_name);


            } catch (Exception ex) {
                utilHelper.Message(context, "" + ex.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.testdrive_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        /**
         * Holds the row's views. When the holder is created it sets the finance icon and hides the
         * driver and edit icons.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout llLead_TestDriveListItem,llDriver_TestDriveListItem;
            private TextView tvLeadName_TestDriveListItem, tvCompanyName_TestDriveListItem,tvDriver_TestDriveListItem;
            private ImageView ivLead_TestDriveListItem, ivEdit_TestDriveListItem;
            private ImageView ivDriver_TestDriveListItem;
            public ViewHolder(View itemView) {
                super(itemView);

                llLead_TestDriveListItem = (LinearLayout) itemView.findViewById(R.id.llLead_TestDriveListItem);
                llDriver_TestDriveListItem= (LinearLayout) itemView.findViewById(R.id.llDriver_TestDriveListItem);

                tvLeadName_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvLeadName_TestDriveListItem);
                tvCompanyName_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_TestDriveListItem);
                tvDriver_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvDriver_TestDriveListItem);

                ivLead_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivLead_TestDriveListItem);
                ivEdit_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivEdit_TestDriveListItem);
                ivDriver_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivDriver_TestDriveListItem);

                ivLead_TestDriveListItem.setImageResource(R.drawable.finance);
                ivDriver_TestDriveListItem.setVisibility(View.GONE);
                ivEdit_TestDriveListItem.setVisibility(View.GONE);


            }
        }
    }
}
