/*
 * Shows the signed-in user's open leads (those whose bc_status is neither booked nor cancelled) in
 * a RecyclerView that can be searched by prospect name or mobile number, and measures how long the
 * screen stays in use. Level2 users get a live lead1 query on their own dse_code. Level1 users get
 * the team_lead_mapping members under their id and one live lead1 query per member, or, when
 * Global.FilterdFseList_Array holds chosen members, a subset of the leads already loaded. Both
 * paths rebuild the static lists UnSortLeadList_Pojo1 and arrayList2, which the search watcher and
 * RecyclerAdapter2 read. onResume stamps a start time in SessionManager and attaches the
 * listeners; onPause and onDestroy stamp an end time, detach them and call Calculate, which adds
 * the session's length to today's total in Firebase or, without a mobile connection, to an offline
 * total in SessionManager.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo_list;
import com.tellanex.fractals.baseapp.Pojo.Tl_Mapping_pojo;
import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.InternetDetector;
import com.tellanex.fractals.baseapp.support.QueryListeners;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * State lives in fields shared by the lifecycle methods, the Firebase callbacks and the inner
 * adapter. The lead lists are static, so every instance of this fragment reads and rebuilds the
 * same lists.
 */
public class LeadListfragment extends Fragment {


    Lead_pojo lead_pojo;
    Lead_pojo_list lead_pojo_list;

    LinearLayout rvLeadHide_LeadListFrag;
    EditText etLeadSearch_LeadListFrag;
    ImageView ivClearSearch_LeadListFrag;
    LinearLayout linearLayout;
    /**
     * Filled from SessionManager in onCreateView. level picks the loading path in onResume, which
     * matches only the exact strings Level2 and Level1. role and level also name the upload
     * targets that a lead click puts in Global.
     */
    String branchId, role, level, user_id, user_name;

    UtilHelper utilHelper = new UtilHelper();

    RecyclerView rvLeads_LeadListFrag;
    RecyclerView rvLeadsFilter_LeadListFrag;
    LinearLayoutManager layoutManager;
    LinearLayoutManager layoutManager1;
    RecyclerAdapter2 mAdapter;
    Context context;
    ProgressDialog dialog;
    ProgressBar progressBar;
    boolean isConnection;
    FirebaseDatabase firebaseDatabase;

    DatabaseReference databaseReference, databaseReferenceloginout;
    /**
     * Today's total from loginout_history as HH:mm, refreshed by the listener that retriveAlrdy
     * attaches. It becomes the text null when that record has no mytime, and Calculate resets it
     * to 00:00 after writing a new total.
     */
    String AlrdyTime = "00:00";
    /**
     * Set by Calculate once it has computed newTime, and cleared after the online write; the
     * offline branch leaves it as it is.
     */
    boolean isvalue;
    ArrayList<Lead_pojo_list> UnSortLeadList_Pojo = new ArrayList<Lead_pojo_list>();
    ArrayList<Lead_pojo> UnSortLeadList_Pojo2 = new ArrayList<Lead_pojo>();

    /**
     * Working list of open leads, shared through the static field. Each load rebuilds it, and the
     * search watcher reads it. Its order depends on the path: snapshot order after a Level2 load,
     * ascending enquiry date after a Level1 member load, newest first after the filter branch.
     */
    public static ArrayList<Lead_pojo_list> UnSortLeadList_Pojo1 = new ArrayList<Lead_pojo_list>();
    /**
     * Level2 scratch list: the open leads in reverse snapshot order, then sorted by enquiry date.
     */
    public static ArrayList<Lead_pojo_list> UnSortLeadList_Pojo12 = new ArrayList<Lead_pojo_list>();
    /**
     * Display list that both query paths set on the adapter, holding the open leads with the
     * newest enquiry first. The Level1 filter branch reads it as its only source.
     */
    public static ArrayList<Lead_pojo_list> arrayList2 = new ArrayList<Lead_pojo_list>();
    /**
     * Collects the filter branch's matching leads before they are copied back, newest first, into
     * UnSortLeadList_Pojo1.
     */
    public static ArrayList<Lead_pojo_list> arrayList3 = new ArrayList<Lead_pojo_list>();
    String newTime;
    SessionManager sessionManager;
    InternetDetector internetDetector;
    FloatingActionButton fab_LeadList;
    Cursor cr = null;
    String Qry = "";
    int ret = 0;
    /**
     * 1 while the .info/connected listener reports a connection, else 0.
     */
    int firebase_state = 0;
    /**
     * Size of the last list built for display.
     */
    int Return_size = 0;
    String totalcount = "", querycount = "";
    Boolean frsttym = false;
    int Count = 0;
    String keyy = "";
    boolean isTrue = false;
    /**
     * Updated with the list size each time the adapter is asked for its item count.
     */
    int Prev_count = 0;
    /**
     * Each listener is kept together with the reference or query it was added to, so that it can
     * later be removed from that same place.
     */
    private ValueEventListener mConnectedListener;
    private Query mLevel2Query;
    private ValueEventListener mLevel2Listener;
    private DatabaseReference mMappingRef;
    private ValueEventListener mMappingListener;
    /**
     * Holds the per-member lead1 listeners of the Level1 path, so they can be removed together
     * before a new set is added and when the fragment pauses.
     */
    private QueryListeners mMemberListeners = new QueryListeners();
    private DatabaseReference mAlrdyRef;
    private ValueEventListener mAlrdyListener;
    /**
     * Kept so that a data callback can re-run the current search on the freshly loaded list.
     */
    private TextWatcher searchWatcher;

    public LeadListfragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lead_listfragment, container, false);

        try {


            // Reset before the session values are read, so a failure part way through leaves empty
            // strings and onResume then loads neither level's list.
            branchId = "";
            role = "";
            level = "";
            user_id = "";

            // The application context is used for SessionManager, InternetDetector, messages and
            // the intents started from this fragment.
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            user_name = sessionManager.getUserName();
            branchId = sessionManager.getBranchId();
            firebaseDatabase = FirebaseDatabase.getInstance();
            // The dialog is built on the fragment's host context, since it is a window shown over
            // this screen.
            dialog = new ProgressDialog(getContext());
            internetDetector = new InternetDetector(context);
            databaseReference = firebaseDatabase.getReference("lead1");
            // Presence node of this user. onDestroy writes status offline through this field, and
            // Calculate points it at loginout_history and then back to this node while it writes
            // totals.
            databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID());
            progressBar = (ProgressBar) view.findViewById(R.id.progresss);

            // Each new view starts with no members chosen, so its first Level1 load takes the
            // per-member query path.
            Global.FilterdFseList_Array.clear();
            fab_LeadList = (FloatingActionButton) view.findViewById(R.id.fab_LeadList);
            rvLeadHide_LeadListFrag = (LinearLayout) view.findViewById(R.id.rvLeadHide_LeadListFrag);
            etLeadSearch_LeadListFrag = (EditText) view.findViewById(R.id.etLeadSearch_LeadListFrag);
            ivClearSearch_LeadListFrag = (ImageView) view.findViewById(R.id.ivClearSearch_LeadListFrag);
            linearLayout = (LinearLayout) view.findViewById(R.id.llLeadActivity_activityCollaborator);
            rvLeads_LeadListFrag = (RecyclerView) view.findViewById(R.id.rvLeads_LeadListFrag);


            // Stays visible until a data callback finishes building the list.
            progressBar.setVisibility(View.VISIBLE);

            rvLeads_LeadListFrag.setHasFixedSize(true);
            layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_LeadListFrag.setLayoutManager(layoutManager);



            Log.d("Mainmetodcalled", "Mainmetodcalled");


            // Opens the add-lead screen. When the user comes back, onResume runs the load again,
            // and the live query shows the new lead.
            fab_LeadList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent movetoVC = new Intent(LeadListfragment.this.getActivity().getApplicationContext(), AddLeadActivity.class);
                    startActivityForResult(movetoVC, 0);
                }
            });

            // Starts listening to today's recorded total as soon as the view exists. onResume
            // calls this again, and each call replaces the earlier listener.
            retriveAlrdy();
            ivClearSearch_LeadListFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etLeadSearch_LeadListFrag.setText("");
                }
            });

            // The filter icon belongs to the hosting activity and is reached through Global. It
            // opens the member chooser, and the next Level1 load reads the chosen members from
            // Global.FilterdFseList_Array.
            Global.ivFilter_MainActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        startActivity(new Intent(context, Choose_Fse_Multi.class));
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            });


            etLeadSearch_LeadListFrag.addTextChangedListener(searchWatcher = new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {


                        Log.d("UnSortLeadList_Pojo123", "" + UnSortLeadList_Pojo1.size());
                        ArrayList<Lead_pojo_list> SortLeadList_Array = new ArrayList<Lead_pojo_list>();

                        if (etLeadSearch_LeadListFrag.getText().length() != 0) {

                            String spnId = etLeadSearch_LeadListFrag.getText().toString().toLowerCase();
                            for (int i = 0; i < UnSortLeadList_Pojo1.size(); i++) {

                                if (UtilHelper.fieldContains(UnSortLeadList_Pojo1.get(i).getProspect_name(), spnId) ||
                                        UtilHelper.fieldContains(UnSortLeadList_Pojo1.get(i).getMobile_number(), spnId)) {
                                    SortLeadList_Array.add(UnSortLeadList_Pojo1.get(i));
                                }
                                Log.d("SortLeadList_Array", "" + SortLeadList_Array.size());

                            }
                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
                            rvLeads_LeadListFrag.setAdapter(mAdapter);
                        } else {
                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(LeadListfragment.UnSortLeadList_Pojo1);
                            rvLeads_LeadListFrag.setAdapter(mAdapter);
                        }
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                        Log.d("utilHelpererror", e.getMessage());
                    }


                }
            });

        } catch (Exception e) {
            // A failure while wiring the view only shows a toast, and the inflated view is still
            // returned.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        try {
            firebaseDatabase = FirebaseDatabase.getInstance();
            // onResume runs after onStart and points databaseReference back at lead1 before
            // Level2LeadList uses it.
            databaseReference = firebaseDatabase.getReference("login");
            // Firebase keeps .info/connected true while the client is connected to the database,
            // and that state is copied into firebase_state.
            mConnectedListener = databaseReference.getRoot().child(".info/connected").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    boolean connected = (Boolean) dataSnapshot.getValue();
                    if (connected) {
                        firebase_state = 1;
                    } else {
                        firebase_state = 0;
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the connection listener added in onStart and clears the handle, so a second stop
        // does nothing.
        if (mConnectedListener != null) {
            FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(mConnectedListener);
            mConnectedListener = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        try {
            Log.d("resumecalled", "resumecalled");
            firebaseDatabase = FirebaseDatabase.getInstance();

            // Marks the start of this visible session. Calculate measures from this stamp to the
            // end stamp that onPause writes, and it parses both with the pattern dd-MM-yyyy hh:mm
            // aa, so the UtilHelper parts must produce that form.
            String dateStop = utilHelper.GetDateTime(5) + " " + utilHelper.getReminingTime();
            sessionManager.StartTime(dateStop);
            Log.d("starttime", dateStop);
            // Level2LeadList queries from this reference, so it must be reset here after onStart
            // and Level1LeadList have pointed the field elsewhere.
            databaseReference = firebaseDatabase.getReference("lead1");

            retriveAlrdy();

            if (level.equals("Level2")) {
                Level2LeadList();
            } else if (level.equals("Level1")) {
                Log.d("resumeinsideeloop","insideeloop");
                Level1LeadList();
                // Level1 data arrives later through listeners. This adapter over
                // UnSortLeadList_Pojo1 shows whatever that list holds now, and the filter branch's
                // notifyDataSetChanged refreshes it.
                mAdapter = new RecyclerAdapter2(UnSortLeadList_Pojo1);
                rvLeads_LeadListFrag.setAdapter(mAdapter);
            }

            Global.isFrtime = false;
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    /**
     * Attaches a live query on lead1 for leads whose dse_code equals this user's id. Each change
     * rebuilds the lists from scratch, so every callback shows the full current set rather than a
     * delta. onPause removes the listener through mLevel2Query.
     */
    public void Level2LeadList() {


        Log.d("leve@tru", "leve@true");
        Log.d("resumecalled", "leve13");
        utilHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                Log.d("user_idData", user_id);
                // Relies on databaseReference pointing at lead1, as onResume sets it just before
                // the call.
                final Query queryRef1 = databaseReference.orderByChild("dse_code").equalTo(user_id);
                mLevel2Query = queryRef1;
                mLevel2Listener = queryRef1.addValueEventListener(new ValueEventListener() {

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("levedataSnapshot", "" + dataSnapshot);
                        Log.d("levedataSnapshotCount", "" + dataSnapshot.getChildrenCount());

                        // Counts every matching lead, including the booked and cancelled ones that
                        // are skipped below.
                        totalcount = "" + dataSnapshot.getChildrenCount();
                        ArrayList<Lead_pojo_list> LeadList_Pojo1 = new ArrayList<Lead_pojo_list>();
                        LeadList_Pojo1.clear();

                        // The static lists are cleared before they are refilled, so a repeated
                        // callback replaces the entries instead of appending to them.
                        LeadListfragment.UnSortLeadList_Pojo1.clear();
                        LeadListfragment.UnSortLeadList_Pojo12.clear();
                        LeadListfragment.arrayList2.clear();


                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Log.d("postSnapshot", "" + postSnapshot);

                            String bc_status = "" + postSnapshot.child("bc_status").getValue();

                            Log.d("bc_status", bc_status);
                            // The status is read as text, so a missing bc_status becomes the text
                            // null and the lead is kept as open.
                            if (!bc_status.equals("booked") && !bc_status.equals("cancelled")) {
                                Log.d("postsnapunsort", "" + postSnapshot);

                                Lead_pojo_list lead_pojo_list = postSnapshot.getValue(Lead_pojo_list.class);

                                UnSortLeadList_Pojo1.add(lead_pojo_list);

                            }

                        }
                        // Reversing, sorting and reversing again puts the newest lead first while
                        // leads with equal enquiry dates keep their snapshot order, because
                        // Collections.sort is stable. For snapshot order A, B with equal dates,
                        // this pass gives B, A, the sort keeps B, A, and the final pass gives A,
                        // B.
                        for (int i = UnSortLeadList_Pojo1.size(); i > 0; i--) {
                            UnSortLeadList_Pojo12.add(UnSortLeadList_Pojo1.get(i - 1));
                        }

                        Collections.sort(UnSortLeadList_Pojo12, new Comparator<Lead_pojo_list>() {
                            @Override
                            public int compare(Lead_pojo_list o1, Lead_pojo_list o2) {
                                return o1.getEnquiry_date().compareTo(o2.getEnquiry_date());
                            }
                        });

                        // newest enquiries first
                        for (int i = UnSortLeadList_Pojo12.size(); i > 0; i--) {
                            arrayList2.add(UnSortLeadList_Pojo12.get(i - 1));
                        }

                        Return_size = arrayList2.size();

                        mAdapter = new RecyclerAdapter2(arrayList2);
                        rvLeads_LeadListFrag.setAdapter(mAdapter);
                        // Re-applies the current search, so a live update doesn't replace a
                        // filtered view with the full list.
                        if (etLeadSearch_LeadListFrag.getText().length() != 0) {
                            searchWatcher.afterTextChanged(etLeadSearch_LeadListFrag.getText());
                        }
                        progressBar.setVisibility(View.GONE);
                        // The empty-state layout shows when no open lead is left.
                        if (UnSortLeadList_Pojo1.size() == 0) {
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
        });


    }

    /**
     * Listens to team_lead_mapping under this user's id, whose children name the team members. On
     * each change it either registers one lead1 query per member, or, when members are chosen in
     * Global.FilterdFseList_Array, narrows the leads already in arrayList2 to those members
     * without running a new query.
     */
    public void Level1LeadList() {

        try {

            firebaseDatabase = FirebaseDatabase.getInstance();

            // databaseReference now points at the mapping node; onResume resets it to lead1 on the
            // next resume.
            databaseReference = firebaseDatabase.getReference("team_lead_mapping").child(user_id);
            // The dialog can't be cancelled while the mapping loads. It is dismissed once the
            // member queries are registered or the filter has been applied, which is before the
            // member leads arrive, or when the read fails.
            dialog.show();
            dialog.setCancelable(false);
            mMappingRef = databaseReference;
            mMappingListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {


                    try {

                        // Rebuilt on each mapping change, with one entry per mapping child in
                        // snapshot order.
                        ArrayList<Tl_Mapping_pojo> FseList_Pojo = new ArrayList<Tl_Mapping_pojo>();
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                            Tl_Mapping_pojo tl_mapping_pojo = postSnapshot.getValue(Tl_Mapping_pojo.class);
                            FseList_Pojo.add(tl_mapping_pojo);
                        }


                        firebaseDatabase = FirebaseDatabase.getInstance();
                        DatabaseReference databaseReference2 = firebaseDatabase.getReference("lead1");


                        // With no filter chosen, one lead1 query is registered per mapped member.
                        // Each callback replaces that member's open leads in the shared
                        // UnSortLeadList_Pojo1, so the list grows as each member's results arrive.
                        if (Global.FilterdFseList_Array.size() == 0) {
                            LeadListfragment.UnSortLeadList_Pojo1.clear();
                            UnSortLeadList_Pojo2.clear();
                            LeadListfragment.UnSortLeadList_Pojo12.clear();
                            LeadListfragment.arrayList2.clear();
                            // Old member listeners are removed before new ones are added, so
                            // listeners from an earlier mapping stop writing into the shared list.
                            mMemberListeners.removeAll();
                            for (int i = 0; i < FseList_Pojo.size(); i++) {
                                // fse_id is final so that each listener keeps its own member's id.
                                final String fse_id = "" + FseList_Pojo.get(i).getFsc_id();
                                final Query queryRef = databaseReference2.orderByChild("dse_code").equalTo(fse_id);
                                mMemberListeners.add(queryRef, new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        querycount = "" + snapshot.getChildrenCount();
                                        Log.d("qry1count", querycount);

                                        try {

                                            // Walks backwards so that removing entry k doesn't
                                            // shift the entries still to be checked. Example: for
                                            // member m1 with entries [m1, m2, m1], k=2 removes the
                                            // last one, k=1 keeps m2 and k=0 removes the first,
                                            // leaving [m2]. The loop below then adds the member's
                                            // current open leads.
                                            for (int k = UnSortLeadList_Pojo1.size() - 1; k >= 0; k--) {
                                                if (fse_id.equals(UnSortLeadList_Pojo1.get(k).getDse_code())) {
                                                    UnSortLeadList_Pojo1.remove(k);
                                                }
                                            }
                                            for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                                                String bc_status = "" + postSnapshot.child("bc_status").getValue();

                                                Log.d("bc_status", bc_status);
                                                if (!bc_status.equals("booked") && !bc_status.equals("cancelled")) {
                                                    Log.d("postsnapunsort", "" + postSnapshot);

                                                    // Held in the shared lead_pojo_list field, which is
                                                    // reassigned for each lead; the list keeps every
                                                    // object added to it.
                                                    lead_pojo_list = postSnapshot.getValue(Lead_pojo_list.class);
                                                    UnSortLeadList_Pojo1.add(lead_pojo_list);

                                                }
                                            }


                                            Collections.reverseOrder();
                                            // Sorts the merged list by ascending enquiry date
                                            // after every member's update, so the display order
                                            // doesn't depend on which member's results arrived
                                            // first.
                                            Collections.sort(LeadListfragment.UnSortLeadList_Pojo1, new Comparator<Lead_pojo_list>() {
                                                @Override
                                                public int compare(Lead_pojo_list o1, Lead_pojo_list o2) {
                                                    return o1.getEnquiry_date().compareTo(o2.getEnquiry_date());
                                                }
                                            });

                                            // arrayList2 is rebuilt whole from the merged list,
                                            // newest first, after each member callback.
                                            LeadListfragment.arrayList2.clear();

                                            for (int i = UnSortLeadList_Pojo1.size(); i > 0; i--) {
                                                arrayList2.add(UnSortLeadList_Pojo1.get(i - 1));
                                            }

                                            Return_size = arrayList2.size();


                                            // A new adapter over arrayList2 replaces the one that
                                            // onResume set over UnSortLeadList_Pojo1.
                                            mAdapter = new RecyclerAdapter2(arrayList2);


                                            Log.d("arrayList1size", "" + arrayList2.size());

                                            rvLeads_LeadListFrag.setAdapter(mAdapter);
                                            // Re-applies the current search to the merged list.
                                            if (etLeadSearch_LeadListFrag.getText().length() != 0) {
                                                searchWatcher.afterTextChanged(etLeadSearch_LeadListFrag.getText());
                                            }
                                            progressBar.setVisibility(View.GONE);
                                            // The empty-state layout follows the merged list
                                            // across all members.
                                            if (LeadListfragment.UnSortLeadList_Pojo1.size() == 0) {
                                                linearLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                linearLayout.setVisibility(View.GONE);
                                            }
                                        } catch (Exception e) {
                                            utilHelper.Message(context, e.getMessage());
                                        }


                                    }

                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                        System.out.println("The read failed: " + databaseError.getMessage());
                                    }
                                });
                            }
                            // Dismissed as soon as the queries are registered; their results fill
                            // the list later.
                            dialog.dismiss();
                        }


                        // Works only on arrayList2 as earlier loads left it, so a chosen member's
                        // leads are found only if a member load has already brought them in.
                        if (Global.FilterdFseList_Array.size() > 0) {

                            LeadListfragment.UnSortLeadList_Pojo1.clear();
                            UnSortLeadList_Pojo2.clear();
                            LeadListfragment.UnSortLeadList_Pojo12.clear();
                            // arrayList3 grows across all chosen members, while
                            // UnSortLeadList_Pojo1 is cleared and refilled from it on each pass,
                            // so after the last pass it holds every match, newest first. Example:
                            // members a and b with two and one matching leads give arrayList3
                            // sizes 2 and then 3, and UnSortLeadList_Pojo1 ends with 3 leads.
                            LeadListfragment.arrayList3.clear();

                            for (int i = 0; i < Global.FilterdFseList_Array.size(); i++) {

                                String fse_id = "" + Global.FilterdFseList_Array.get(i);

                                Log.d("fse_id", fse_id);

                                Log.d("arrsize", "" + arrayList2.size());

                                for (int j = 0; j < arrayList2.size(); j++) {

                                    Log.d("getDse_code", arrayList2.get(j).getDse_code());
                                    if (fse_id.equals(arrayList2.get(j).getDse_code())) {

                                        Log.d("leadnames", arrayList2.get(j).getProspect_name());
                                        arrayList3.add(arrayList2.get(j));
                                    }

                                }


                                Collections.reverseOrder();
                                Collections.sort(arrayList3, new Comparator<Lead_pojo_list>() {
                                    @Override
                                    public int compare(Lead_pojo_list o1, Lead_pojo_list o2) {
                                        return o1.getEnquiry_date().compareTo(o2.getEnquiry_date());
                                    }
                                });

                                UnSortLeadList_Pojo1.clear();

                                for (int j = arrayList3.size(); j > 0; j--) {
                                    UnSortLeadList_Pojo1.add(arrayList3.get(j - 1));
                                }


                            }
                            // Refreshes whatever adapter mAdapter holds. onResume set it over
                            // UnSortLeadList_Pojo1, which this branch has just refilled.
                            mAdapter.notifyDataSetChanged();
                            dialog.dismiss();

                        }


                    } catch (Exception e) {

                        Log.d("Exceptionadapternew", "" + e);

                        utilHelper.Message(context, e.getMessage());
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    System.out.println("The read failed: " + databaseError.getMessage());
                    dialog.dismiss();
                }
            });


        } catch (Exception e) {
            Log.d("Exceptionadapternew2", "" + e);
            utilHelper.Message(context, e.getMessage());

        }

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();

    }

    void getFB() {


    }


    /**
     * Marks the user offline in loginout_new, stamps an end time and totals the session once more,
     * then stops the daily-total listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        HashMap<String, Object> HashMap1 = new HashMap<String, Object>();
        HashMap1.put("status", "offline");
        databaseReferenceloginout.updateChildren(HashMap1);


        String dateStop = utilHelper.GetDateTime(5) + " " + utilHelper.getReminingTime();
        sessionManager.EndTime(dateStop);
        Log.d("destroytime", "" + dateStop);
        String starttime = sessionManager.getStartTime();
        String endtime = sessionManager.getEndTime();
        Log.d("Pausetime", "" + dateStop);
        Log.d("starttime", "" + starttime);
        Log.d("endtime", "" + endtime);

        // A null id reads as the text null here, and in that case Calculate isn't run.
        String user_id = "" + sessionManager.getUserID();
        if (!user_id.equals("null")) {
            // When onPause's Calculate has already stored this session and cleared the start
            // stamp, this call finds an empty start and does nothing, so the session isn't counted
            // twice.
            Calculate();
        }
        // Only the daily-total listener is removed here; onPause has already removed the lead
        // listeners.
        if (mAlrdyRef != null) {
            mAlrdyRef.removeEventListener(mAlrdyListener);
        }


    }

    /**
     * Ends the timed session: the end stamp and the mobile-connection check feed Calculate. All
     * lead listeners are then removed, so a hidden fragment stops rebuilding the shared lists.
     */
    @Override
    public void onPause() {
        super.onPause();
        String dateStop = utilHelper.GetDateTime(5) + " " + utilHelper.getReminingTime();
        sessionManager.EndTime(dateStop);
        String starttime = sessionManager.getStartTime();
        String endtime = sessionManager.getEndTime();
        Log.d("Pausetime", "" + dateStop);
        Log.d("starttime", "" + starttime);
        Log.d("endtime", "" + endtime);
        // isConnection decides whether Calculate writes to Firebase or to the offline total;
        // onDestroy reuses the value set here.
        isConnection = internetDetector.checkMobileInternetConn();
        Calculate();
        if (mLevel2Query != null) {
            mLevel2Query.removeEventListener(mLevel2Listener);
            mLevel2Query = null;
        }
        if (mMappingRef != null) {
            mMappingRef.removeEventListener(mMappingListener);
            mMappingRef = null;
        }
        mMemberListeners.removeAll();
    }


    /**
     * Measures the span between the stored start and end stamps and adds it to a running daily
     * total. It does nothing while either stamp is empty, and it clears both stamps after the
     * online write or the offline update, so the same span isn't added again.
     */
    void Calculate() {
        String dateStart = "";
        String dateStop = "";
        String starttime = sessionManager.getStartTime();
        String endtime = sessionManager.getEndTime();
        dateStart = starttime;
        dateStop = endtime;

        if (!dateStart.equals("") && !dateStop.equals("")) {

            // Both stamps must follow this 12-hour pattern with AM/PM; a stamp that doesn't parse
            // leaves its Date null.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            Date d1 = null;
            Date d2 = null;

            try {
                d1 = format.parse(dateStart);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                d2 = format.parse(dateStop);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Get msec from each, and subtract.
            long diff1 = d2.getTime() - d1.getTime();

            // Example: a span of 5,430,000 ms is 5430 s, so seconds are 30, minutes are 90 % 60 =
            // 30, hours are 1 and days are 0, and onlinehrs below reads 0days1hrs:30mins.
            long diffSeconds1 = diff1 / 1000 % 60;
            long diffMinutes1 = diff1 / (60 * 1000) % 60;
            long diffHours1 = diff1 / (60 * 60 * 1000) % 24;
            long diffDays1 = diff1 / (24 * 60 * 60 * 1000);

            System.out.print(diffDays1 + " days, ");
            System.out.print(diffHours1 + " hours, ");
            System.out.print(diffMinutes1 + " minutes, ");
            System.out.print(diffSeconds1 + " seconds.");

            Log.d("diffSeconds1", "" + diffSeconds1);
            Log.d("diffMinutes1", "" + diffMinutes1);
            Log.d("diffHours1", "" + diffHours1);
            Log.d("diffDays1", "" + diffDays1);

            String onlinehrs = "" + diffDays1 + "days" + diffHours1 + "hrs:" + diffMinutes1 + "mins";
            Log.d("onlinehrs", "" + onlinehrs);

            String myTime = AlrdyTime;
            Log.d("myTime", myTime);

            // With no mytime recorded yet, AlrdyTime is the text null and the total starts from
            // 00:01, which lets the next check pass. A total of exactly 00:00 skips the addition
            // and leaves newTime and isvalue as they were.
            if (AlrdyTime.equals("null")) {
                myTime = "00:01";
            }

            if (!myTime.equals("00:00")) {


                // Only hours and minutes are added: the days part and the seconds are dropped, and
                // the HH:mm result wraps after 23:59. Example: 02:45 plus 1 hour 30 minutes gives
                // 04:15.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                Date d8 = null;
                try {
                    d8 = df.parse(myTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // add this session's duration to the time already recorded today
                Calendar cal = Calendar.getInstance();
                cal.setTime(d8);
                cal.add(Calendar.HOUR, (int) diffHours1);
                cal.add(Calendar.MINUTE, (int) diffMinutes1);

                newTime = df.format(cal.getTime());
                Log.d("newTime", "" + newTime);

                isvalue = true;
            }
            if (isConnection) {
                if (isvalue) {
                    if (!("" + sessionManager.getUserID()).equals("null")) {


                        // Today's record under loginout_history holds the online span and the new
                        // total. The listener from retriveAlrdy then reports this mytime, which
                        // refreshes AlrdyTime after the reset below.
                        databaseReferenceloginout = firebaseDatabase.getReference("loginout_history").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));
                        HashMap<String, Object> HashMap1 = new HashMap<String, Object>();
                        HashMap1.put("onlinehrs", onlinehrs);
                        HashMap1.put("mytime", newTime);
                        HashMap1.put("name", user_name);
                        HashMap1.put("date", utilHelper.GetDateTime(5));
                        HashMap1.put("branch", "" + sessionManager.getBranchId());

                        databaseReferenceloginout.updateChildren(HashMap1);

                        // Resetting the stamps means a later call without a new onResume stamp
                        // does nothing.
                        AlrdyTime = "00:00";
                        sessionManager.StartTime("");
                        sessionManager.EndTime("");

                        // The presence node also gets today's date and the new total.
                        databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID());
                        HashMap<String, Object> HashMap2 = new HashMap<String, Object>();
                        HashMap2.put("Last_date", utilHelper.GetDateTime(5));
                        HashMap2.put("mytime", newTime);


                        databaseReferenceloginout.updateChildren(HashMap2);

                        isvalue = false;


                        // The same fields are copied to History_login under the user id joined
                        // directly to today's date.
                        DatabaseReference databaseNewtable = firebaseDatabase.getReference("History_login").child(sessionManager.getUserID() + utilHelper.GetDateTime(5));
                        databaseNewtable.updateChildren(HashMap1);

                    }
                }
            } else {

                // Offline totals are kept in SessionManager together with the date they were
                // recorded on.
                String offlinetime = "" + sessionManager.getOfflineTime();
                String offlinedate = sessionManager.getOfflineDate();

                // An earlier offline total of today is extended by this session's hours and
                // minutes, and the offline date is set to today.
                if (!offlinetime.equals("") && !offlinetime.equals("null") && utilHelper.GetDateTime(5).equals(offlinedate)) {
                    Log.d("offlinetime1", "" + offlinetime);
                    Log.d("offlinedate1", "" + offlinedate);


                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                    Date dd = null;
                    try {
                        dd = df.parse(offlinetime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dd);
                    cal.add(Calendar.HOUR, (int) diffHours1);
                    cal.add(Calendar.MINUTE, (int) diffMinutes1);

                    String newTime1 = df.format(cal.getTime());

                    sessionManager.setOfflineDate(utilHelper.GetDateTime(5));
                    sessionManager.setOfflineTime(newTime1);

                    Log.d("newTime1", newTime1);

                } else {
                    String newTime = this.newTime;
                    utilHelper.GetDateTime(5);

                    // A new day or a missing total starts again from this session's span, written
                    // unpadded, so 1 hour 5 minutes is stored as 1:5.
                    sessionManager.setOfflineTime(diffHours1 + ":" + diffMinutes1);
                    sessionManager.setOfflineDate(utilHelper.GetDateTime(5));
                    Log.d("houroffline", "" + diffHours1 + ":" + diffMinutes1);

                }
                // Both stamps are cleared, so the next call counts only a new session.
                sessionManager.StartTime("");
                sessionManager.EndTime("");
            }


        }

    }


    /**
     * Keeps AlrdyTime in step with mytime in today's loginout_history record. The previous
     * listener is removed first, so the repeated calls from onCreateView and onResume leave only
     * one listener, and the path uses the date at the time of the call.
     */
    void retriveAlrdy() {
        if (mAlrdyRef != null) {
            mAlrdyRef.removeEventListener(mAlrdyListener);
        }
        mAlrdyRef = firebaseDatabase.getReference("loginout_history").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));
        mAlrdyListener = mAlrdyRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing mytime becomes the text null, which Calculate treats as a total of
                // 00:01.
                AlrdyTime = "" + dataSnapshot.child("mytime").getValue();
                Log.d("timealrdy", AlrdyTime);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }


    /**
     * Shows a list of leads, one row each with the prospect name and mobile number. It keeps a
     * reference to the list it is given, so changes made to that list show after
     * notifyDataSetChanged.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        private boolean isLoading;
        private int visibleThreshold = 5;
        private int lastVisibleItem, totalItemCount;
        OnLoadMoreListener mOnLoadMoreListener;

        public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
            this.mOnLoadMoreListener = mOnLoadMoreListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            LinearLayout llLead_LeadListItem;
            public ImageView ivLead_LeadListItem;

            public ViewHolder(View itemView) {

                super(itemView);

                try {
                    llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
                    tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                    tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                    ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);


                    // A tap publishes the chosen lead through Global fields and then opens
                    // Lead_Info. getAdapterPosition gives the row's current position in arrayList.
                    llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            try {
                                // Clears the details of the previously opened lead.
                                Global.LeadInfo_Pojo.clear();

                                Global.sel_id = "" + arrayList.get(getAdapterPosition()).getId();
                                Global.lead_sel_pos = getAdapterPosition();
                                Global.sel_mobile_no = "" + arrayList.get(getAdapterPosition()).getMobile_number();
                                Global.sel_id_choose = "" + arrayList.get(getAdapterPosition()).getId();
                                Global.sel_name_choose = "" + arrayList.get(getAdapterPosition()).getProspect_name();
                                Global.Dsenumber = "" + arrayList.get(getAdapterPosition()).getDse_code();

                                // These are fixed values for any lead opened from this list.
                                Global.BC_Show = 1;
                                Global.tl_mapping = 0;

                                // Upload names are built from the session role and level; for
                                // example, role r and level Level2 give ImgUpload_r_Level2.
                                Global.upload_img = "ImgUpload_" + role + "_" + level;
                                Global.upload_kyc = "KycUpload_" + role + "_" + level;

                                Log.d("ids", "selid" + Global.sel_id + "selfseid" + Global.sel_fse_id + "selidchoose" + Global.sel_id_choose);
                                startActivity(new Intent(context, Lead_Info.class));

                            } catch (Exception e) {
                                utilHelper.Message(context, e.getMessage().toString());
                            }


                        }
                    });

                } catch (Exception e) {
                    Log.d("Exceptionadapter", "" + e);
                    utilHelper.Message(context, e.getMessage());
                }
            }
        }


        ArrayList<Lead_pojo_list> arrayList;


        /**
         * Scratch fields that onBindViewHolder reuses for each row.
         */
        String mobileno, enqdate, name, bc_status;

        public RecyclerAdapter2(ArrayList<Lead_pojo_list> ProductList) {
            Log.d("ProductList", "" + ProductList.size());
            // Stores the given list itself, so the static lists passed in stay live in the
            // adapter.
            this.arrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            Log.d("arrayListsizeoldd", "" + arrayList.size());

            // Each call records the current size in the fragment's Prev_count.
            Prev_count = arrayList.size();

            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {

                name = "" + arrayList.get(position).getProspect_name();
                mobileno = "" + arrayList.get(position).getMobile_number();
                bc_status = "" + arrayList.get(position).getBc_status();
                // Values are read as text, so a missing field shows as null.
                enqdate = "" + arrayList.get(position).getEnquiry_date();

                // colour leads by enquiry date: today, yesterday, the day before, older
                String dateen = enqdate.replaceAll(" .+$", "");
                // Only the part before the first space is compared, so a value D T becomes D. That
                // part has to be written the same way as UtilHelper's date strings to count as
                // today, yesterday or the day before.
                String todaydate = "" + utilHelper.GetDateTime(2);
                String yesterdaydate = utilHelper.getYesterdayDateString();
                String daybfr = utilHelper.getdaybeforeDateString();
                if (dateen.equals(todaydate)) {
                    holder.tvLeadName_LeadListItem.setTextColor(Color.GREEN);
                    holder.tvCompanyName_LeadListItem.setTextColor(Color.GREEN);
                } else if (dateen.equals(yesterdaydate)) {
                    holder.tvLeadName_LeadListItem.setTextColor(Color.RED);
                    holder.tvCompanyName_LeadListItem.setTextColor(Color.RED);
                } else if (dateen.equals(daybfr)) {
                    holder.tvLeadName_LeadListItem.setTextColor(Color.BLUE);
                    holder.tvCompanyName_LeadListItem.setTextColor(Color.BLUE);
                } else {
                    holder.tvLeadName_LeadListItem.setTextColor(Color.BLACK);
                    holder.tvCompanyName_LeadListItem.setTextColor(Color.BLACK);
                }
                // The second text view shows the mobile number.
                holder.tvLeadName_LeadListItem.setText(name);
                holder.tvCompanyName_LeadListItem.setText(mobileno);
            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }


        }

        @Override
        public LeadListfragment.RecyclerAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates a lead_list_item row for each new holder; the click handling is set up in
            // the ViewHolder constructor.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }


        /**
         * Clears isLoading.
         */
        public void setLoaded() {
            isLoading = false;
        }
    }
}
