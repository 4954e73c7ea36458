/*
 * Shows a searchable list of test-drive records for the user's branch, read live from the Firebase
 * Realtime Database. onCreateView reads the session and wires the add button, the clear icon and
 * the search box. onResume attaches a value listener on the branch node that rebuilds
 * UnSortLeadList_Pojo on each change and then reruns the search watcher, which sets a fresh
 * RecyclerAdapter2 over either the full list or a filtered copy. onPause detaches that listener,
 * so updates arrive only while the fragment is resumed. Row taps copy the chosen record's ids and
 * names into static Global fields and start the next activity with no Intent extras, and the
 * session level decides which row actions are visible.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo;
import com.tellanex.fractals.baseapp.Pojo.TestDrive_pojo;
import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class TestDrive_Details_fragment extends Fragment {

    LinearLayout rvLeadHide_TestDriveDetailsFrag;
    RecyclerView rvLeads_TestDriveDetailsFrag;
    FloatingActionButton fab_TestDriveDetailsFrag;
    EditText etLeadSearch_TestDriveDetailsFrag;
    ImageView ivClearSearch_TestDriveDetailsFrag;
    /**
     * Filled in onCreateView with "" + value, so a null from SessionManager becomes the text
     * "null" rather than null, and later equals calls on level cannot throw for that reason.
     */
    String user_id, level, role, branch;

    UtilHelper utilHelper = new UtilHelper();

    Context context;
    SessionManager sessionManager;
    Database db_Helper;
    Lead_pojo lead_pojo;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference, databaseReference_lead;
    /**
     * Master list shared by the Firebase listener, which refills it, and the search watcher, which
     * reads it. With an empty search box the adapter wraps this same object, so clearing it also
     * changes the data behind the adapter currently on screen.
     */
    ArrayList<TestDrive_pojo> UnSortLeadList_Pojo = new ArrayList<TestDrive_pojo>();
    ArrayList<String> Fse_name = new ArrayList<String>();
    Cursor cr = null;
    String Qry = "";
    int ret = 0;
    ValueEventListener testDriveListener;
    /**
     * Kept in a field so onDataChange can call afterTextChanged directly and reapply whatever
     * filter text is showing.
     */
    TextWatcher searchWatcher;

    public TestDrive_Details_fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.test_drive_details_fragment, container, false);

        try {
            // Reset before the session is read, so if a later step throws, these three hold empty
            // strings instead of values from an earlier view.
            role = "";
            level = "";
            user_id = "";
            // The application context is used for toasts and for starting activities from list
            // rows.
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            user_id = ("" + sessionManager.getUserID());
            level = ("" + sessionManager.getLevel());
            role = ("" + sessionManager.getRole());
            branch = ("" + sessionManager.getBranchId());
            db_Helper = new Database(getActivity());
            Global.tvTitle_MainActivity.setText("Test Drive");

            firebaseDatabase = FirebaseDatabase.getInstance();
            // The node name is "test drive" with the branch id appended and no separator; branch
            // "12" gives "test drive12".
            databaseReference = firebaseDatabase.getReference("test drive" + branch);
            databaseReference_lead = firebaseDatabase.getReference("lead1");

            fab_TestDriveDetailsFrag = (FloatingActionButton) view.findViewById(R.id.fab_TestDriveDetailsFrag);
            rvLeadHide_TestDriveDetailsFrag = (LinearLayout) view.findViewById(R.id.rvLeadHide_TestDriveDetailsFrag);
            etLeadSearch_TestDriveDetailsFrag = (EditText) view.findViewById(R.id.etLeadSearch_TestDriveDetailsFrag);
            ivClearSearch_TestDriveDetailsFrag = (ImageView) view.findViewById(R.id.ivClearSearch_TestDriveDetailsFrag);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvLeads_TestDriveDetailsFrag = (RecyclerView) view.findViewById(R.id.rvLeads_TestDriveDetailsFrag);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_TestDriveDetailsFrag.setLayoutManager(layoutManager);


            fab_TestDriveDetailsFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(getActivity().getApplicationContext(), Add_Test_Drive_Details.class);
                    // Request code 0; the list refreshes through the value listener when the
                    // stored data changes.
                    startActivityForResult(intent, 0);
                }
            });

            ivClearSearch_TestDriveDetailsFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting empty text fires afterTextChanged, which puts the unfiltered list
                    // back.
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

                    // A new result list and a new adapter are built on every text change instead
                    // of updating the existing adapter.
                    ArrayList<TestDrive_pojo> SortLeadList_Array = new ArrayList<TestDrive_pojo>();
                    if (etLeadSearch_TestDriveDetailsFrag.getText().length() != 0) {
                        // Only the query is lower-cased here; how each field is compared is left
                        // to UtilHelper.fieldContains.
                        String spnId = etLeadSearch_TestDriveDetailsFrag.getText().toString().toLowerCase();

                        for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {
                            // Typing "SW" searches for "sw"; a record is kept if model, date or
                            // time matches, and the short-circuit || adds it at most once even if
                            // several fields match.
                            if (UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getModel(), spnId) ||
                                    UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getDate(), spnId) ||
                                    UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getTime(), spnId)) {
                                SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                            }
                        }
                        RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
                        rvLeads_TestDriveDetailsFrag.setAdapter(mAdapter);
                    } else {
                        //assigning recyclerview adapter
                        RecyclerAdapter2 mAdapter = new RecyclerAdapter2(UnSortLeadList_Pojo);
                        rvLeads_TestDriveDetailsFrag.setAdapter(mAdapter);
                    }
                }
            });

        } catch (Exception e) {
            // Any setup failure is reported as a toast of the exception message, and the view is
            // still returned, possibly with some listeners not attached.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            firebaseDatabase = FirebaseDatabase.getInstance();
            // Rebuilt on every resume from the branch read in onCreateView, so the listener always
            // targets the same node that onPause detaches from.
            databaseReference = firebaseDatabase.getReference("test drive" + branch);
            testDriveListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        // Holds every record in the order getChildren yields them, before the
                        // level filter and reversal below.
                        ArrayList<TestDrive_pojo> TestDriveList_Pojo = new ArrayList<TestDrive_pojo>();
                        // Each event carries the whole node, so the master list is emptied first;
                        // otherwise each change would append duplicates.
                        UnSortLeadList_Pojo.clear();
                        // Compared with each record's driver name for Level2 users; the "" +
                        // prefix turns a missing name into the text "null".
                        String name = "" + sessionManager.getUserName();
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            Log.d("snapchat",""+postSnapshot);
                            // If a child maps to null, the getter call on the next line throws,
                            // the catch reports it, and UnSortLeadList_Pojo stays empty for that
                            // event.
                            TestDrive_pojo testDrive_pojo = postSnapshot.getValue(TestDrive_pojo.class);
                            TestDriveList_Pojo.add(testDrive_pojo);
                            String user_name = testDrive_pojo.getUser_name();
                            String driver_name = testDrive_pojo.getDriver_name();
                            Log.d("username",""+user_name);
                            Log.d("driver_name",""+driver_name);
                        }

                        // Level2 users only see the drives assigned to them as driver
                        if (level.equals("Level2")) {
                            for (int j = 0; j < TestDriveList_Pojo.size(); j++) {
                                String driver_name = "" + TestDriveList_Pojo.get(j).getDriver_name();

                                // Exact, case-sensitive match: a driver named "Ravi" does not
                                // match a session name "ravi".
                                if (name.equals(driver_name)) {
                                    UnSortLeadList_Pojo.add(TestDriveList_Pojo.get(j));
                                }
                            }
                        } else {
                            // everyone else sees all drives in reverse order
                            for (int i = TestDriveList_Pojo.size(); i > 0; i--) {
                                // For records [A, B, C], i runs 3, 2, 1 and reads indexes 2, 1, 0,
                                // giving C, B, A.
                                UnSortLeadList_Pojo.add(TestDriveList_Pojo.get(i - 1));
                            }
                        }
                        // The search text still shown is applied to the new list.
                        searchWatcher.afterTextChanged(etLeadSearch_TestDriveDetailsFrag.getText());
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read is only printed; the list on screen keeps whatever it last
                    // showed.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            };
            databaseReference.addValueEventListener(testDriveListener);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check covers an onResume that threw before the listener was made; clearing the
        // field afterwards keeps a repeated onPause from removing it twice. Each onResume makes a
        // new listener, so this pairing leaves at most one attached.
        if (testDriveListener != null) {
            databaseReference.removeEventListener(testDriveListener);
            testDriveListener = null;
        }
    }

    /**
     * An inner, non-static class, so it reads the fragment's level, role, context and utilHelper
     * directly. It keeps a reference to the list it is given, not a copy.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        ArrayList<TestDrive_pojo> arrayList;
        /**
         * Overwritten on every bind, so these hold the values of the last bound row only.
         */
        String lead_name, driver_name, date, time, fse_name;

        public RecyclerAdapter2(ArrayList<TestDrive_pojo> ProductList) {
            this.arrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            Log.d("arralisttt", "" + arrayList.size());
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // Missing fields show as the text "null" because of the "" + prefix.
                date = "" + arrayList.get(position).getDate();
                time = "" + arrayList.get(position).getTime();
                lead_name = "" + arrayList.get(position).getLead_sel_name();
                driver_name = "" + arrayList.get(position).getDriver_name();
                fse_name = "" + arrayList.get(position).getUser_name();
                Log.d("user_name",""+arrayList.get(position).getUser_name());
                    holder.tvLeadName_TestDriveListItem.setText(lead_name);
                    // Date and time share one line joined by " - ", e.g. "01/02 - 10:30".
                    holder.tvCompanyName_TestDriveListItem.setText(date + " - " + time);
                    holder.tvDriver_TestDriveListItem.setText(driver_name);
                    // fse_name comes from the record's user_name, the person who created it.
                    holder.tv_fse_name.setText("Added by " + fse_name);

                    // The text "Add Driver" in the driver name means no driver has been chosen
                    // yet. Any other value counts as assigned and is drawn red; the placeholder is
                    // drawn green.
                    if (!driver_name.equals("Add Driver")) {
                        holder.tvDriver_TestDriveListItem.setTextColor(Color.parseColor("#B71C1C"));
                        holder.ivDriver_TestDriveListItem.setImageResource(R.drawable.driver_red);
                    } else {
                        holder.tvDriver_TestDriveListItem.setTextColor(Color.parseColor("#1B5E20"));
                        holder.ivDriver_TestDriveListItem.setImageResource(R.drawable.driver_green);
                    }
                }

            catch (Exception e) {
                // Binding errors are reported per row; the row keeps whatever the recycled holder
                // last showed.
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.testdrive_list_item, parent, false);

            ViewHolder holder = new ViewHolder(view);
            return holder;

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvLeadName_TestDriveListItem, tvCompanyName_TestDriveListItem, tvDriver_TestDriveListItem, tv_fse_name;
            private ImageView ivLead_TestDriveListItem, ivEdit_TestDriveListItem, ivDriver_TestDriveListItem;
            private LinearLayout llLead_TestDriveListItem, llDriver_TestDriveListItem, llTDStart_TestDriveListItem;

            /**
             * Listeners are attached once per holder and look up getAdapterPosition at click time,
             * so a recycled holder acts on the row it currently shows.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                llLead_TestDriveListItem = (LinearLayout) itemView.findViewById(R.id.llLead_TestDriveListItem);
                llDriver_TestDriveListItem = (LinearLayout) itemView.findViewById(R.id.llDriver_TestDriveListItem);
                llTDStart_TestDriveListItem = (LinearLayout) itemView.findViewById(R.id.llTDStart_TestDriveListItem);
                tvLeadName_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvLeadName_TestDriveListItem);
                tvCompanyName_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_TestDriveListItem);
                tvDriver_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvDriver_TestDriveListItem);
                tv_fse_name = (TextView) itemView.findViewById(R.id.tv_namefse);
                ivLead_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivLead_TestDriveListItem);
                ivEdit_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivEdit_TestDriveListItem);
                ivDriver_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivDriver_TestDriveListItem);


                ivLead_TestDriveListItem.setImageResource(R.drawable.test_drive2);

                // Level2 hides the choose-driver panel and Level1 hides the start panel; any other
                // level shows both.
                if (level.equals("Level2")) {
                    llDriver_TestDriveListItem.setVisibility(View.GONE);
                } else if (level.equals("Level1")) {
                    llTDStart_TestDriveListItem.setVisibility(View.GONE);
                }

                ivEdit_TestDriveListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // sel_fse_name receives the driver name of the row, not the creator's
                            // name.
                            Global.sel_id = "" + arrayList.get(getAdapterPosition()).getId();
                            Global.sel_fse_name = "" + arrayList.get(getAdapterPosition()).getDriver_name();
                            Global.sel_name_choose = ""+ arrayList.get(getAdapterPosition()).getLead_sel_name();
                            startActivity(new Intent(context, Edit_Test_Drive_Details.class));
                        } catch (Exception e) {
                            utilHelper.Message(context, e.getMessage().toString());
                        }
                    }
                });

                llLead_TestDriveListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Global.sel_name_choose = "" + arrayList.get(getAdapterPosition()).getLead_sel_name();
                        Global.sel_id_choose = "" + arrayList.get(getAdapterPosition()).getLead_sel_id();
                        // Built from the session role and level, e.g. role "R" with level "Level1"
                        // gives "ImgUpload_R_Level1".
                        Global.upload_img = "ImgUpload_" + role + "_" + level;
                        startActivity(new Intent(context, Lead_Info.class));
                    }
                });

                llDriver_TestDriveListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // sel_drive_id carries the test-drive record id, while sel_name_choose
                        // carries the lead's name for the driver screen.
                        Global.sel_drive_id = "" + arrayList.get(getAdapterPosition()).getId();
                        Global.sel_name_choose = "" + arrayList.get(getAdapterPosition()).getLead_sel_name();
                        startActivity(new Intent(context, Choose_Driver.class));
                    }
                });

                llTDStart_TestDriveListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starting a drive sets both the record id and the lead id, so the next
                        // screen receives the drive and its lead together.
                        Global.sel_id = "" + arrayList.get(getAdapterPosition()).getId();
                        Global.sel_name_choose = "" + arrayList.get(getAdapterPosition()).getLead_sel_name();
                        Global.sel_id_choose = "" + arrayList.get(getAdapterPosition()).getLead_sel_id();
                        startActivity(new Intent(context, TestDrive_Start.class));
                    }
                });
            }
        }
    }
}
