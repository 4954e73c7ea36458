/*
 * Lists the signed-in user's leads whose bc_status is "booked", with a search box that filters
 * them by prospect name or mobile number. A Level2 user sees leads whose dse_code is their own
 * user ID. A Level1 user sees leads of each member listed under their node in team_lead_mapping,
 * with one live query per member whose answers merge into UnSortLeadList_Pojo1. Every data change
 * and every keystroke goes through the search watcher, which rebuilds the RecyclerAdapter over the
 * full or filtered list. Tapping a row copies that lead into Global fields and opens Lead_Info.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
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

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo_list;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.QueryListeners;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class BookedLead_Frag extends Fragment {

    Context context;
    SessionManager sessionManager;
    LinearLayout rvLeadHide_BookedLead,linearLayout ;
    ImageView ivClearSearch_BookedLead;
    EditText etLeadSearch_BookedLead;
    String user_level, user_id;

    UtilHelper utilHelper = new UtilHelper();
    ArrayList<Lead_pojo> UnSortLeadList_Pojo = new ArrayList<Lead_pojo>();
    /**
     * The master list of booked leads that the adapter and search read. Listeners change it in
     * place rather than replacing it, because an unfiltered adapter holds this same object.
     */
    ArrayList<Lead_pojo_list> UnSortLeadList_Pojo1 = new ArrayList<Lead_pojo_list>();
    DatabaseReference databaseReference,databaseReference_fse_id;
    FirebaseDatabase firebaseDatabase;
    RecyclerView rvLeads_BookedLead;
    ProgressBar progressBar;
    /**
     * Kept so the lifecycle callbacks can detach exactly what was attached: the connection
     * listener in onStop, and the team mapping, member queries and Level2 query in onDestroyView.
     */
    private ValueEventListener mConnectedListener;
    private ValueEventListener mFseIdListener, mLeadListener;
    private TextWatcher searchWatcher;
    private Query mLeadQuery;
    private QueryListeners mMemberListeners = new QueryListeners();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.booked_lead, container, false);

        try {
            user_level = "";
            user_id = "";
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            // user_id keys both the team_lead_mapping lookup and the Level2 query.
            user_id = sessionManager.getUserID();

            user_level = sessionManager.getLevel();

            firebaseDatabase=FirebaseDatabase.getInstance();

            databaseReference=firebaseDatabase.getReference("lead1");

            Global.FilterdFseList_Array.clear();

            rvLeadHide_BookedLead = (LinearLayout) view.findViewById(R.id.rvLeadHide_BookedLead);
            etLeadSearch_BookedLead = (EditText) view.findViewById(R.id.etLeadSearch_BookedLead);
            ivClearSearch_BookedLead = (ImageView) view.findViewById(R.id.ivClearSearch_BookedLead);
            progressBar=(ProgressBar)view.findViewById(R.id.progress_book);
            linearLayout=(LinearLayout)view.findViewById(R.id.llLeadActivity_activityCollaborator);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvLeads_BookedLead = (RecyclerView) view.findViewById(R.id.rvLeads_BookedLead);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            rvLeads_BookedLead.setLayoutManager(layoutManager);
            // The spinner stays until a query answers; only the Level1 and Level2 paths ever hide
            // it.
            progressBar.setVisibility(View.VISIBLE);
            databaseReference_fse_id=firebaseDatabase.getReference("team_lead_mapping").child(user_id);

            ivClearSearch_BookedLead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires afterTextChanged, which restores the full list.
                    etLeadSearch_BookedLead.setText("");
                }
            });

            etLeadSearch_BookedLead.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ArrayList<Lead_pojo_list> SortLeadList_Array = new ArrayList<Lead_pojo_list>();
                    // Empty text shows the master list itself. With text, a fresh list is built of
                    // rows where UtilHelper.fieldContains matches the lowercased query in the
                    // prospect name or mobile number.
                    if (etLeadSearch_BookedLead.getText().length() != 0) {
                        String spnId = etLeadSearch_BookedLead.getText().toString().toLowerCase();
                        for (int i = 0; i < UnSortLeadList_Pojo1.size(); i++) {
                            if (UtilHelper.fieldContains(UnSortLeadList_Pojo1.get(i).getProspect_name(), spnId) || UtilHelper.fieldContains(UnSortLeadList_Pojo1.get(i).getMobile_number(), spnId) ) {
                                SortLeadList_Array.add(UnSortLeadList_Pojo1.get(i));
                            }
                        }
                        // A new adapter over a snapshot each time, so later data changes show only
                        // when the watcher runs again, which each data listener does.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortLeadList_Array);
                        rvLeads_BookedLead.setAdapter(mAdapter);
                    } else {
                        RecyclerAdapter mAdapter = new RecyclerAdapter(UnSortLeadList_Pojo1);
                        rvLeads_BookedLead.setAdapter(mAdapter);
                    }
                }
            });

            retrivefromfb();


        } catch (Exception e) {
        }

        return view;
    }





    //    listens for the connection state
    @Override
    public void onStart() {
        super.onStart();

        try {
            firebaseDatabase= FirebaseDatabase.getInstance();
            databaseReference=firebaseDatabase.getReference("login");

            // Listens on .info/connected from the database root; the value is read only inside the
            // callback.
            mConnectedListener = databaseReference.getRoot().child(".info/connected").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    boolean connected = (Boolean) dataSnapshot.getValue();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }catch (Exception e){}

    }


    public void onResume() {
        super.onResume();
        Log.d("level", user_level);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mConnectedListener != null) {
            // getRoot() gives the same root whatever databaseReference now points to
            // (retrivefromfb reassigns it to lead1), so this removes the listener added in
            // onStart.
            databaseReference.getRoot().child(".info/connected").removeEventListener(mConnectedListener);
            mConnectedListener = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The data listeners update views owned by this view, so they are detached when the view
        // is torn down.
        if (mFseIdListener != null) {
            databaseReference_fse_id.removeEventListener(mFseIdListener);
            mFseIdListener = null;
        }
        mMemberListeners.removeAll();
        if (mLeadQuery != null) {
            mLeadQuery.removeEventListener(mLeadListener);
            mLeadQuery = null;
        }
    }


    void retrivefromfb() {
        // Cleared before any query starts, and again whenever the team mapping changes. Level1
        // results from all team members then share this one list, each member's answer replacing
        // that member's rows.
        UnSortLeadList_Pojo1.clear();

        // Only "Level1" and "Level2" load anything. For any other level the list stays empty and
        // the spinner stays visible.
        if (user_level.equals("Level1")) {

            mFseIdListener = databaseReference_fse_id.addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // A mapping change drops every member query first, so a removed member's
                    // listener does not linger. Calling the watcher shows the emptied list while
                    // new answers arrive.
                    mMemberListeners.removeAll();
                    UnSortLeadList_Pojo1.clear();
                    searchWatcher.afterTextChanged(etLeadSearch_BookedLead.getText());
                    // With no mapped members no member query will ever answer, so the spinner is
                    // hidden and the empty-state view shown here.
                    if (!dataSnapshot.hasChildren()) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                    for (DataSnapshot categorySnapshot : dataSnapshot.getChildren()) {
                        // Read as "" + value, so a child without fsc_id queries dse_code "null".
                        final String fseref_id = "" + categorySnapshot.child("fsc_id").getValue();
                        Log.d("fseref_id", "" + fseref_id);

                        databaseReference=firebaseDatabase.getReference("lead1");
                        Query queryRef = databaseReference.orderByChild("dse_code").equalTo(fseref_id);
                        // Registered through mMemberListeners, whose removeAll the next mapping
                        // change and onDestroyView call. fseref_id is final, so each callback
                        // keeps its own member.
                        mMemberListeners.add(queryRef, new ValueEventListener() {

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                try {


                                    ArrayList<Lead_pojo_list> Lead_pojo_list1 = new ArrayList<Lead_pojo_list>();
                                    // Removes this member's earlier rows before adding its new
                                    // answer, walking backwards so removals don't shift rows not
                                    // yet checked. For example, with 4 rows from B and 1 from A,
                                    // an answer for A with 3 leads, 2 booked, leaves 4 from B and
                                    // 2 from A.
                                    for (int k = UnSortLeadList_Pojo1.size() - 1; k >= 0; k--) {
                                        if (fseref_id.equals(UnSortLeadList_Pojo1.get(k).getDse_code())) {
                                            UnSortLeadList_Pojo1.remove(k);
                                        }
                                    }
                                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                        Lead_pojo_list lead_pojo_list = postSnapshot.getValue(Lead_pojo_list.class);
                                        Lead_pojo_list1.add(lead_pojo_list);
                                    }

                                    for (int j = 0; j < Lead_pojo_list1.size(); j++) {

                                        String user_id_pojo = "" + Lead_pojo_list1.get(j).getDse_code();
                                        String bc_status_pojo = "" + Lead_pojo_list1.get(j).getBc_status();
                                        String dsename = "" + Lead_pojo_list1.get(j).getDse_name();


                                        Log.d("statuz", user_id_pojo + bc_status_pojo + dsename);

                                        // An exact, case-sensitive match. A missing status becomes
                                        // "null" and is left out.
                                        if (bc_status_pojo.equals("booked")) {

                                            UnSortLeadList_Pojo1.add(Lead_pojo_list1.get(j));

                                        }
                                        Log.d("sizeofpojo", "" + UnSortLeadList_Pojo1.size());

                                    }

                                    // Each member's answer rebuilds the adapter over the whole
                                    // accumulated list, filtered by any search text, so the
                                    // screen grows as answers arrive.
                                    searchWatcher.afterTextChanged(etLeadSearch_BookedLead.getText());

                                    // The empty-state view depends on the whole merged list, so a
                                    // member without bookings doesn't hide other members' rows.
                                    if (UnSortLeadList_Pojo1.size() == 0) {

                                        progressBar.setVisibility(View.GONE);
                                        linearLayout.setVisibility(View.VISIBLE);

                                    } else {
                                        linearLayout.setVisibility(View.GONE);
                                    }

                                    // Any one answer ends the spinner, even while other members
                                    // have not answered.
                                    progressBar.setVisibility(View.GONE);

                                } catch (Exception e) {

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
        if (user_level.equals("Level2")) {
            databaseReference=firebaseDatabase.getReference("lead1");
            // Level2 sees only leads where dse_code equals their own user ID.
            Query queryRef1 = databaseReference.orderByChild("dse_code").equalTo(user_id);
            mLeadQuery = queryRef1;
            mLeadListener = queryRef1.addValueEventListener(new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("querref1", ""+dataSnapshot);
                    try {

                        ArrayList<Lead_pojo_list> LeadList_Pojo = new ArrayList<Lead_pojo_list>();
                        // This single query owns the whole list, so it clears and rebuilds the
                        // list on each change.
                        UnSortLeadList_Pojo1.clear();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Lead_pojo_list lead_pojo = postSnapshot.getValue(Lead_pojo_list.class);
                            LeadList_Pojo.add(lead_pojo);
                        }

                        for (int j = 0; j < LeadList_Pojo.size(); j++) {

                            String user_id_pojo = "" + LeadList_Pojo.get(j).getDse_code();
                            String bc_status_pojo = "" + LeadList_Pojo.get(j).getBc_status();
                            String dsename = "" + LeadList_Pojo.get(j).getDse_name();

                            Log.d("statuz", user_id_pojo + bc_status_pojo + dsename);

                            if (bc_status_pojo.equals("booked")) {

                                UnSortLeadList_Pojo1.add(LeadList_Pojo.get(j));

                            }

                            Log.d("size of pojo", "" + UnSortLeadList_Pojo1.size());

                        }

                        searchWatcher.afterTextChanged(etLeadSearch_BookedLead.getText());

                        if (UnSortLeadList_Pojo1.size() == 0) {

                            progressBar.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.VISIBLE);

                        } else {
                            linearLayout.setVisibility(View.GONE);
                        }

                        progressBar.setVisibility(View.GONE);

                    } catch (Exception e) {

                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        /**
         * Keeps the list it is given without copying it, so the unfiltered adapter reads the live
         * master list.
         */
        ArrayList<Lead_pojo_list> arrayList;
        public RecyclerAdapter(ArrayList<Lead_pojo_list> ProductList) {
            this.arrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Shared across binds. "" + value shows a missing field as "null". The mobile number goes
         * into the company-name view.
         */
        String name, mobileno, dsename;
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                name = ""+arrayList.get(position).getProspect_name();
                mobileno=""+arrayList.get(position).getMobile_number();
                dsename=""+arrayList.get(position).getDse_name();


                holder.tvLeadName_LeadListItem.setText(name);
                holder.tvCompanyName_LeadListItem.setText(mobileno);

                holder.tvdseName_LeadListItem.setText(dsename);

            } catch (Exception e) {
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem,tvdseName_LeadListItem;
            LinearLayout llLead_LeadListItem;
            public ImageView ivLead_LeadListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                try{
                    llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
                    tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                    tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                    ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);
                    tvdseName_LeadListItem=(TextView)itemView.findViewById(R.id.tvdseName_LeadListItem);

                    // Shows the dse name line, which this screen's items display.
                    tvdseName_LeadListItem.setVisibility(View.VISIBLE);

                    llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                Global.LeadInfo_Pojo.clear();
                                // getAdapterPosition indexes arrayList, which is the filtered list
                                // while a search is active, so the lead copied is the one tapped.
                                Global.sel_id = "" + arrayList.get(getAdapterPosition()).getId();
                                Global.lead_sel_pos=getAdapterPosition();
                                Global.sel_mobile_no=""+arrayList.get(getAdapterPosition()).getMobile_number();

                                // Global.sel_id_choose is what BaseActivity.onCreate and
                                // requestAdded use to pick the lead's nodes under lead1, lead3 and
                                // activity.
                                Global.sel_id_choose=""+ arrayList.get(getAdapterPosition()).getId();
                                Global.sel_name_choose=""+arrayList.get(getAdapterPosition()).getProspect_name();
                                Global.Dsenumber=""+arrayList.get(getAdapterPosition()).getDse_code();
                                Log.d("Dse_code",""+Global.Dsenumber);

                                Global.BC_Show=0;

                                // context is the application context captured in onCreateView, and
                                // this startActivity resolves to the fragment's own method.
                                startActivity(new Intent(context, Lead_Info.class));

                            } catch (Exception e) {

                            }
                        }
                    });

                }
                catch (Exception e){
                    Log.d("errorhelper", e.getMessage());

                }

            }
        }
    }

}
