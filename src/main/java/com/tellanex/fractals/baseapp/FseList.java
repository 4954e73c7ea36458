/*
 * Shows the leads whose dse_code equals Global.sel_fse_id, read live from the "lead1" database
 * node, in a RecyclerView that the search box filters. onCreate attaches a value listener to the
 * query. Each data change rebuilds UnSortLeadList_Pojo in reverse query order and calls showLeads,
 * which also runs after every edit of the search text and builds a fresh adapter each time.
 * Tapping a row copies that lead's fields into Global and opens Lead_Info. onStart and onStop
 * track the connection state in firebase_state, and onDestroy detaches the lead listener.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo_list;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class FseList extends AppCompatActivity {
    SessionManager sessionManager;
    Context context;
    UtilHelper utilHelper = new UtilHelper();
    ImageView ivClose_FseList, ivClearSearch_FseList;
    TextView tvFseName_FseList, textView;
    LinearLayout rvLeadHide_FseList;
    EditText etLeadSearch_FseList;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Full lead list for the selected person, newest query position first. It is cleared and
     * refilled in place rather than replaced, so an adapter given this list by showLeads still
     * points at the same object.
     */
    ArrayList<Lead_pojo_list> UnSortLeadList_Pojo = new ArrayList<>();
    RecyclerView rvLeads_FseList;
    private ValueEventListener mConnectedListener;
    private Query queryRef;
    private ValueEventListener mLeadListener;
    /**
     * Set to 1 while the .info/connected listener reports a connection and to 0 otherwise.
     */
    int firebase_state = 0;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fse_list);
        try {
            context = this;
            sessionManager = new SessionManager(context);
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("lead1");
            rvLeadHide_FseList = (LinearLayout) findViewById(R.id.rvLeadHide_FseList);
            etLeadSearch_FseList = (EditText) findViewById(R.id.etLeadSearch_FseList);
            ivClearSearch_FseList = (ImageView) findViewById(R.id.ivClearSearch_FseList);
            ivClose_FseList = (ImageView) findViewById(R.id.ivClose_FseList);
            tvFseName_FseList = (TextView) findViewById(R.id.tvFseName_FseList);
            progressBar = (ProgressBar) findViewById(R.id.progressfselist);
            textView = (TextView) findViewById(R.id.textviewalert);

            ivClose_FseList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            tvFseName_FseList.setText("Leads for " + Global.sel_fse_name);

            final LinearLayoutManager layoutManager = new LinearLayoutManager(context);

            rvLeads_FseList = (RecyclerView) findViewById(R.id.rvLeads_FseList);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_FseList.setLayoutManager(layoutManager);

            Log.d("globalfseid", Global.sel_fse_id);
            Log.d("globalfsename", Global.sel_fse_name);

            // The query returns only children whose dse_code equals the selected id, so
            // Global.sel_fse_id must be set before this activity starts.
            queryRef = databaseReference.orderByChild("dse_code").equalTo(Global.sel_fse_id);

            // The returned listener is kept so onDestroy can remove it. It fires once with the
            // current data and again after every change under the query.
            mLeadListener = queryRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        ArrayList<Lead_pojo_list> LeadList_Pojo = new ArrayList<>();
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Lead_pojo_list lead_pojo = postSnapshot.getValue(Lead_pojo_list.class);
                            LeadList_Pojo.add(lead_pojo);
                        }
                        UnSortLeadList_Pojo.clear();
                        // Show leads in reverse order of the query result
                        for (int i = LeadList_Pojo.size(); i > 0; i--) {

                            // i counts down from size to 1 and reads index i - 1, so for three
                            // results A, B, C it adds indices 2, 1, 0 and gives C, B, A. An empty
                            // snapshot adds nothing.
                            UnSortLeadList_Pojo.add(LeadList_Pojo.get(i - 1));
                        }
                        // The current search text is applied again to the new data.
                        showLeads();

                        // The empty-state text depends on the whole list, not on the filtered
                        // result, so an active search with no matches still shows no alert.
                        if (UnSortLeadList_Pojo.size() == 0) {
                            textView.setVisibility(View.VISIBLE);
                        }
                        else{
                            textView.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        // A failure while reading children leaves UnSortLeadList_Pojo as it was.
                        utilHelper.Message(context, e.getMessage());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Only logged, so the last loaded list stays on screen.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            });

            ivClearSearch_FseList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text fires afterTextChanged, which redraws the unfiltered list.
                    etLeadSearch_FseList.setText("");
                }
            });

            etLeadSearch_FseList.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Every edit creates a new adapter from the latest UnSortLeadList_Pojo.
                    showLeads();
                }
            });

        } catch (Exception e) {
            // Any failure during setup ends up here, so the screen may be left partly wired.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("login");
        // getRoot makes the path independent of which node databaseReference points at.
        // .info/connected is the client's own connection flag, not stored data.
        mConnectedListener = databaseReference.getRoot().child(".info/connected").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The snapshot value is unboxed to a Boolean.
                boolean connected = (Boolean) dataSnapshot.getValue();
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
        super.onStop();
        if (mConnectedListener != null) {
            // This removes the listener from the same root path it was registered on in onStart.
            databaseReference.getRoot().child(".info/connected").removeEventListener(mConnectedListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lead listener is detached only here, not in onStop, so the list keeps updating while
        // the activity is stopped but not destroyed.
        if (queryRef != null && mLeadListener != null) {
            queryRef.removeEventListener(mLeadListener);
        }
    }

    private void showLeads() {
        ArrayList<Lead_pojo_list> SortLeadList_Array = new ArrayList<>();
        // With search text present, matches go into a new list, and the tap handler's positions
        // then index that filtered list. With no text, the shared list is shown directly.
        if (etLeadSearch_FseList.getText().length() != 0) {
            String spnId = etLeadSearch_FseList.getText().toString().toLowerCase();
            for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {
                Lead_pojo_list lead = UnSortLeadList_Pojo.get(i);
                // The text is lowercased before the check, and a lead is kept if
                // UtilHelper.fieldContains accepts either its prospect name or its mobile number.
                if (UtilHelper.fieldContains(lead.getProspect_name(), spnId) || UtilHelper.fieldContains(lead.getMobile_number(), spnId)) {
                    SortLeadList_Array.add(lead);
                }
            }
            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
            rvLeads_FseList.setAdapter(mAdapter);
        } else {
            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(UnSortLeadList_Pojo);
            rvLeads_FseList.setAdapter(mAdapter);
        }
    }

    /**
     * Binds the list it is given by reference, with no copy, so its size and contents follow that
     * list.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        ArrayList<Lead_pojo_list> ArrayList;
        String fname, lname, cname;

        public RecyclerAdapter2(ArrayList<Lead_pojo_list> ProductList) {
            ArrayList = ProductList;

        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder vHolder, int position) {
            try {
                // The string concatenation turns a null name or number into the text "null".
                fname = "" + ArrayList.get(position).getProspect_name();
                cname = "" + ArrayList.get(position).getMobile_number();

                vHolder.tvLeadName_LeadListItem.setText(fname);
                vHolder.tvCompanyName_LeadListItem.setText(cname);
            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView itself adds the row to the parent.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            ViewHolder vHolder = new ViewHolder(v);
            return vHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View v) {
                super(v);

                llLead_LeadListItem = (LinearLayout) v.findViewById(R.id.llLead_LeadListItem);
                tvLeadName_LeadListItem = (TextView) v.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) v.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem = (ImageView) v.findViewById(R.id.ivLead_LeadListItem);

                llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The previous lead details are cleared, then the tapped lead's id,
                            // number and name are stored in Global for Lead_Info to read.
                            // getAdapterPosition is read at tap time, so it indexes this adapter's
                            // current list, which may be the filtered one. Global.tl_mapping is
                            // set to 1 before Lead_Info starts.
                            Global.LeadInfo_Pojo.clear();
                            Global.sel_id = "" + ArrayList.get(getAdapterPosition()).getId();
                            Log.d("id", "" + ArrayList.get(getAdapterPosition()).getId());
                            Global.lead_sel_pos = getAdapterPosition();
                            Global.sel_mobile_no = "" + ArrayList.get(getAdapterPosition()).getMobile_number();
                            Global.sel_id_choose = "" + ArrayList.get(getAdapterPosition()).getId();
                            Global.sel_name_choose = "" + ArrayList.get(getAdapterPosition()).getProspect_name();
                            Global.tl_mapping = 1;
                            startActivity(new Intent(context, Lead_Info.class));
                        } catch (Exception e) {
                            utilHelper.Message(context, e.getMessage().toString());
                        }
                    }
                });
            }
        }
    }
}
