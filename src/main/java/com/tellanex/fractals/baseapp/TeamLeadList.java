/*
 * Shows the members mapped to one team lead as a searchable list, read live from
 * team_lead_mapping/<Global.sel_tl_id>. The title comes from Global.sel_tl_name, and the caller
 * sets both Global fields before starting this activity. onCreate registers the data listener,
 * which refills UnSortLeadList_Pojo and re-runs the search watcher; that watcher rebuilds the
 * RecyclerView adapter from the list on every edit. onStart and onStop attach and detach a second
 * listener that only records in firebase_state whether the Firebase connection is up. A row tap
 * passes the chosen member's id and name to FseList through Global.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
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
import com.tellanex.fractals.baseapp.Pojo.Tl_Mapping_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class TeamLeadList extends BaseActivity {

    Context context;
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    LinearLayout rvLeadHide_TeamLeadList;
    ImageView ivClearSearch_TeamLeadList, ivClose_TeamLeadList;
    EditText etLeadSearch_TeamLeadList;
    TextView tvFseName_TeamLeadList;
    RecyclerView rvLeads_TeamLeadList;
    SessionManager sessionManager;
    /**
     * 1 while .info/connected reports true, 0 otherwise; only the onStart listener sets it.
     */
    int firebase_state = 0;
    UtilHelper utilHelper =  new UtilHelper();
    private ValueEventListener mConnectedListener;
    /**
     * Held apart from databaseReference because onStart reassigns that field to the login node,
     * and onDestroy must remove mLeadsListener from the node it was added to.
     */
    private DatabaseReference mLeadsReference;
    private ValueEventListener mLeadsListener;
    TextWatcher searchWatcher;
    /**
     * Full member list from the latest snapshot. When the search box is empty, the adapter is
     * given this same object.
     */
    ArrayList<Tl_Mapping_pojo> UnSortLeadList_Pojo = new ArrayList<Tl_Mapping_pojo>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teamlead_list);

        try {
            context = TeamLeadList.this;

            sessionManager = new SessionManager(context);

            firebaseDatabase = FirebaseDatabase.getInstance();
            // Global.sel_tl_id is the child key, so it must be set before this activity starts.
            databaseReference = firebaseDatabase.getReference("team_lead_mapping").child(Global.sel_tl_id);

            rvLeadHide_TeamLeadList = (LinearLayout) findViewById(R.id.rvLeadHide_TeamLeadList);
            etLeadSearch_TeamLeadList = (EditText) findViewById(R.id.etLeadSearch_TeamLeadList);
            ivClearSearch_TeamLeadList= (ImageView) findViewById(R.id.ivClearSearch_TeamLeadList);
            ivClose_TeamLeadList= (ImageView) findViewById(R.id.ivClose_TeamLeadList);
            tvFseName_TeamLeadList= (TextView) findViewById(R.id.tvFseName_TeamLeadList);

            ivClose_TeamLeadList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            tvFseName_TeamLeadList.setText("Team of "+Global.sel_tl_name);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvLeads_TeamLeadList = (RecyclerView) findViewById(R.id.rvLeads_TeamLeadList);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_TeamLeadList.setLayoutManager(layoutManager);


            mLeadsReference = databaseReference;
            // addValueEventListener returns the listener it was given, which is the object
            // onDestroy removes. It stays attached from onCreate until onDestroy, including while
            // the activity is stopped.
            mLeadsListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Cleared and rebuilt from every child of the snapshot, so removed children
                    // disappear from the list.
                    UnSortLeadList_Pojo.clear();

                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                        Tl_Mapping_pojo Tl_Mapping_pojo = postSnapshot.getValue(Tl_Mapping_pojo.class);
                        UnSortLeadList_Pojo.add(Tl_Mapping_pojo);
                    }
                    // The search text still shown is applied to the new list.
                    searchWatcher.afterTextChanged(etLeadSearch_TeamLeadList.getText());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read is only printed, and the list keeps its previous contents.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            });

            ivClearSearch_TeamLeadList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etLeadSearch_TeamLeadList.setText("");
                }
            });

            etLeadSearch_TeamLeadList.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ArrayList<Tl_Mapping_pojo> SortLeadList_Array = new ArrayList<Tl_Mapping_pojo>();

                    // An empty box shows the full list; otherwise only entries matching the query
                    // are kept.
                    if (etLeadSearch_TeamLeadList.getText().length() != 0) {
                        // Lowercased before matching against fsc_name and fsc_phone through
                        // UtilHelper.fieldContains; e.g. typing "98" tests "98" against both
                        // fields.
                        String spnId = etLeadSearch_TeamLeadList.getText().toString().toLowerCase();

                        for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {
                            if (UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getFsc_name(), spnId)
                                    || UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getFsc_phone(), spnId)) {
                                SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                            }
                        }
                        // A new adapter per edit, so the RecyclerView always shows the latest
                        // result.
                        RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
                        rvLeads_TeamLeadList.setAdapter(mAdapter);
                    } else {
                        RecyclerAdapter2 mAdapter = new RecyclerAdapter2(UnSortLeadList_Pojo);
                        rvLeads_TeamLeadList.setAdapter(mAdapter);
                    }
                }
            });
        } catch (Exception e) {
            // Any setup exception is shown as a toast.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // track the Firebase connection state.
        firebaseDatabase = FirebaseDatabase.getInstance();
        // This reference is used only for its root, to reach the Firebase client's .info/connected
        // location.
        databaseReference = firebaseDatabase.getReference("login");
        mConnectedListener = databaseReference.getRoot().child(".info/connected").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean connected = (Boolean) dataSnapshot.getValue();
                // A true value sets firebase_state to 1 and a false value sets it to 0.
                if (connected) {
                    firebase_state = 1;
                } else {
                    firebase_state = 0;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onStop() {
        if (mConnectedListener != null) {
            // getRoot reaches the same .info/connected location used in onStart. Nulling the field
            // skips removal if onStop runs again and lets the next onStart register a fresh
            // listener.
            databaseReference.getRoot().child(".info/connected").removeEventListener(mConnectedListener);
            mConnectedListener = null;
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The leads listener lives for the whole activity, so it is removed only here, through
        // mLeadsReference.
        if (mLeadsListener != null) {
            mLeadsReference.removeEventListener(mLeadsListener);
            mLeadsListener = null;
        }
        super.onDestroy();
    }
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        ArrayList<Tl_Mapping_pojo> ArrayList;
        /**
         * Scratch values overwritten for each row that is bound.
         */
        String name , phone;

        public RecyclerAdapter2(ArrayList<Tl_Mapping_pojo> ProductList) {
            this.ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // For a missing field, "" + null shows the text "null".
                name = "" + ArrayList.get(position).getFsc_name();
                phone = ""+ArrayList.get(position).getFsc_phone();
                holder.tvLeadName_LeadListItem.setText(name);
                holder.tvCompanyName_LeadListItem.setText(phone);
            } catch (Exception e) {
                // A binding failure is shown through UtilHelper.Message instead of stopping the
                // list.
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            RecyclerAdapter2.ViewHolder holder = new RecyclerAdapter2.ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llLead_LeadListItem;
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
                tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);
                llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // getAdapterPosition is read at click time, so the member is taken
                            // from this adapter's list, which may be the filtered one. Its id and
                            // name are stored in Global before FseList starts.
                            Global.sel_fse_id = "" + ArrayList.get(getAdapterPosition()).getFsc_id();
                            Global.sel_fse_name = "" + ArrayList.get(getAdapterPosition()).getFsc_name();

                            startActivity(new Intent(context, FseList.class));
                        }catch (Exception e)
                        {
                            utilHelper.Message(context, e.getMessage().toString());
                        }
                    }
                });
            }
        }
    }

}
