package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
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
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo_list;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.QueryListeners;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class CancelledLead_Frag extends Fragment {

    DatabaseReference databaseReference ,databaseReference_fse_id;
    private ValueEventListener mConnectedListener;
    private ValueEventListener mFseIdListener, mLeadListener;
    private TextWatcher searchWatcher;
    private Query mLeadQuery;
    private QueryListeners mFseQueryListeners = new QueryListeners();
    FirebaseDatabase firebaseDatabase;
    UtilHelper utilHelper = new UtilHelper();
    Context context;
    String user_level,user_id;
    SessionManager sessionManager;
    ArrayList<Lead_pojo_list> UnSortLeadList_Pojo = new ArrayList<>();
    RecyclerView rvLeads_BookedLead;
    ProgressDialog dialog;
    EditText etLeadSearch_BookedLead;
    ImageView ivClearSearch_BookedLead;
    LinearLayout rvLeadHide_BookedLead;
    ProgressBar progressBar;
    LinearLayout linearLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.booked_lead, container, false);
        try {

            user_level = "";
            user_id = "";
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            user_level = sessionManager.getLevel();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("lead1");

            databaseReference_fse_id = firebaseDatabase.getReference("team_lead_mapping").child(user_id);
            Global.FilterdFseList_Array.clear();

            rvLeadHide_BookedLead = (LinearLayout) view.findViewById(R.id.rvLeadHide_BookedLead);
            etLeadSearch_BookedLead = (EditText)view.findViewById(R.id.etLeadSearch_BookedLead);
            ivClearSearch_BookedLead=(ImageView)view.findViewById(R.id.ivClearSearch_BookedLead);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_book);
            linearLayout = (LinearLayout)view.findViewById(R.id.llLeadActivity_activityCollaborator);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvLeads_BookedLead = (RecyclerView) view.findViewById(R.id.rvLeads_BookedLead);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_BookedLead.setLayoutManager(layoutManager);
            progressBar.setVisibility(View.VISIBLE);

            ivClearSearch_BookedLead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

                    ArrayList<Lead_pojo_list> SortLeadList_Array = new ArrayList<>();

                    if (etLeadSearch_BookedLead.getText().length() != 0) {

                        String spnId = etLeadSearch_BookedLead.getText().toString().toLowerCase();

                        for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {
                            if (UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getProspect_name(), spnId) || UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getMobile_number(), spnId)) {
                                SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                            }
                        }

                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortLeadList_Array);
                        rvLeads_BookedLead.setAdapter(mAdapter);

                    } else {

                        RecyclerAdapter mAdapter = new RecyclerAdapter(UnSortLeadList_Pojo);
                        rvLeads_BookedLead.setAdapter(mAdapter);
                    }

                }
            });

        } catch (Exception e) {
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("login");

            // Watches the database connection state
            mConnectedListener = databaseReference.getRoot().child(".info/connected").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    boolean connected = (Boolean) dataSnapshot.getValue();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        UnSortLeadList_Pojo.clear();
        UnSortLeadList_Pojo.clear();
        if (user_level.equals("Level1")) {

            mFseIdListener = databaseReference_fse_id .addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    mFseQueryListeners.removeAll();
                    UnSortLeadList_Pojo.clear();
                    searchWatcher.afterTextChanged(etLeadSearch_BookedLead.getText());
                    if (!dataSnapshot.hasChildren()) {
                        progressBar.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        final String fseIds = "" + snapshot.child("fsc_id").getValue();

                        Log.d("fseref_id", "" + fseIds);

                        databaseReference = firebaseDatabase.getReference("lead1");
                        Query queryRef = databaseReference.orderByChild("dse_code").equalTo(fseIds);
                        mFseQueryListeners.add(queryRef, new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                try {

                                    ArrayList<Lead_pojo_list> LeadList_Pojo = new ArrayList<>();
                                    for (int k = UnSortLeadList_Pojo.size() - 1; k >= 0; k--) {
                                        if (fseIds.equals(UnSortLeadList_Pojo.get(k).getDse_code())) {
                                            UnSortLeadList_Pojo.remove(k);
                                        }
                                    }

                                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                        Lead_pojo_list lead_pojo = postSnapshot.getValue(Lead_pojo_list.class);
                                        LeadList_Pojo.add(lead_pojo);
                                    }

                                    for (int j = 0; j < LeadList_Pojo.size(); j++) {
                                        String user_id_pojo = "" + LeadList_Pojo.get(j).getDse_code();
                                        String bc_status_pojo = "" + LeadList_Pojo.get(j).getBc_status();
                                        String dsename = "" + LeadList_Pojo.get(j).getDse_name();
                                        Log.d("statuz", user_id_pojo + bc_status_pojo + dsename);
                                        if (bc_status_pojo.equals("cancelled")) {
                                            UnSortLeadList_Pojo.add(LeadList_Pojo.get(j));
                                        }
                                        Log.d("sizeofpojo", "" + UnSortLeadList_Pojo.size());
                                    }

                                    searchWatcher.afterTextChanged(etLeadSearch_BookedLead.getText());

                                    if (UnSortLeadList_Pojo.size() == 0) {
                                        progressBar.setVisibility(View.GONE);
                                        linearLayout.setVisibility(View.VISIBLE);
                                    } else
                                        linearLayout.setVisibility(View.GONE);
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
                    databaseReference = firebaseDatabase.getReference("lead1");
                    Query queryRef1 = databaseReference.orderByChild("dse_code").equalTo(user_id);
                    mLeadQuery = queryRef1;
                    mLeadListener = queryRef1.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.d("quer ref1", "" + dataSnapshot);
                            try {

                                ArrayList<Lead_pojo_list> LeadList_Pojo = new ArrayList<>();
                                UnSortLeadList_Pojo.clear();
                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    Lead_pojo_list lead_pojo = postSnapshot.getValue(Lead_pojo_list.class);
                                    LeadList_Pojo.add(lead_pojo);

                                }
                                for (int j = 0; j < LeadList_Pojo.size(); j++) {
                                    String user_id_pojo = "" + LeadList_Pojo.get(j).getDse_code();
                                    String bc_status_pojo = "" + LeadList_Pojo.get(j).getBc_status();
                                    String dsename ="" +LeadList_Pojo.get(j).getDse_name();
                                    Log.d("statuz", user_id_pojo+bc_status_pojo+dsename);
                                    if (bc_status_pojo.equals("cancelled")) {
                                        UnSortLeadList_Pojo.add(LeadList_Pojo.get(j));
                                    }
                                    Log.d("size of pojo", "" + UnSortLeadList_Pojo.size());
                                }
                                searchWatcher.afterTextChanged(etLeadSearch_BookedLead.getText());
                                if (UnSortLeadList_Pojo.size() == 0) {
                                    progressBar.setVisibility(View.GONE);
                                    linearLayout.setVisibility(View.VISIBLE);
                                } else
                                    linearLayout.setVisibility(View.GONE);
                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e) {
                            }                }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
        }

    @Override
    public void onPause() {
        super.onPause();
        if (mFseIdListener != null) {
            databaseReference_fse_id.removeEventListener(mFseIdListener);
            mFseIdListener = null;
        }
        mFseQueryListeners.removeAll();
        if (mLeadQuery != null && mLeadListener != null) {
            mLeadQuery.removeEventListener(mLeadListener);
            mLeadQuery = null;
            mLeadListener = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mConnectedListener != null) {
            databaseReference.getRoot().child(".info/connected").removeEventListener(mConnectedListener);
            mConnectedListener = null;
        }
    }


    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<Lead_pojo_list> arrayList;
        String name;
        String mobileno,dsename;

        public RecyclerAdapter(ArrayList<Lead_pojo_list> ProductList) {
            this.arrayList = ProductList;
        }

        @Override
        public int getItemCount() {

            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {

                name = ""+arrayList.get(position).getProspect_name();
                mobileno = ""+arrayList.get(position).getMobile_number();
                dsename =""+arrayList.get(position).getDse_name();

                holder.tvLeadName_LeadListItem.setText(name);
                holder.tvCompanyName_LeadListItem.setText(mobileno);
                holder.tvdseName_LeadListItem.setText(dsename);


            } catch (Exception e) {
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
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem,tvdseName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(final View itemView) {
                super(itemView);
                try {
                    llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
                    tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                    tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                    ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);
                    tvdseName_LeadListItem =(TextView)itemView.findViewById(R.id.tvdseName_LeadListItem);

                    tvdseName_LeadListItem.setVisibility(View.VISIBLE);
                    llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Global.LeadInfo_Pojo.clear();
                                Global.sel_id = "" + arrayList.get(getAdapterPosition()).getId();

                                Global.lead_sel_pos = getAdapterPosition();
                                Global.sel_mobile_no = "" + arrayList.get(getAdapterPosition()).getMobile_number();
                                Global.sel_id_choose = "" + arrayList.get(getAdapterPosition()).getId();
                                Global.sel_name_choose = "" + arrayList.get(getAdapterPosition()).getProspect_name();
                                Global.Dsenumber = "" + arrayList.get(getAdapterPosition()).getDse_code();
                                Log.d("Dse_code", "" + Global.Dsenumber);
                                Global.BC_Show = 0;
                                startActivity(new Intent(context, Lead_Info.class));
                            } catch (Exception e) {}
                        }
                    });
                } catch (Exception e) {}
            }
        }
    }
}
