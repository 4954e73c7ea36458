/*
 * Shows the current branch's "exchange" records from the Firebase Realtime Database whose fse_name
 * matches Global.sel_fse_name, in a RecyclerView that can be filtered by lead name. onCreate wires
 * the views and a search TextWatcher. onResume attaches a value listener to "exchange" plus the
 * branch id; each snapshot rebuilds UnSortLeadList_Pojo and then reruns the watcher, which
 * installs a fresh RecyclerAdapter2. onPause and onStop detach the listeners that onResume and
 * onStart attach. The databaseReference field is shared: onStart points it at "login", and
 * onResume then repoints it at the exchange node that onPause detaches from.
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
import com.tellanex.fractals.baseapp.Pojo.Exchange_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

/**
 * Lists the branch's "exchange" records whose fse_name equals Global.sel_fse_name, with a live search by
 * lead name.
 */
public class Ex_FseInfo extends AppCompatActivity {
    LinearLayout rvLeadHide_EXFseInfo;
    ImageView ivClearSearch_EXFseInfo, ivClose_EXFseInfo;
    EditText etLeadSearch_EXFseInfo;
    Context context;
    RecyclerView rvLeads_EXFseInfo;
    SessionManager sessionManager;
    /**
     * Holds the selected FSE's records from the latest snapshot. It is rebuilt in place on each
     * update, and it is also the list the adapter shows directly when the search box is empty.
     */
    ArrayList<Exchange_pojo> UnSortLeadList_Pojo = new ArrayList<>();
    String user_id = "", user_level = "";
    private ValueEventListener mConnectedListener;
    private ValueEventListener mExchangeListener;
    TextWatcher searchWatcher;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    UtilHelper utilHelper = new UtilHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ex_fse_info);
        try {
            context = this;
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID() + "";
            user_level = sessionManager.getLevel() + "";

            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("exchange" + sessionManager.getBranchId());

            rvLeadHide_EXFseInfo = (LinearLayout) findViewById(R.id.rvLeadHide_EXFseInfo);
            etLeadSearch_EXFseInfo = (EditText) findViewById(R.id.etLeadSearch_EXFseInfo);
            ivClearSearch_EXFseInfo = (ImageView) findViewById(R.id.ivClearSearch_EXFseInfo);
            ivClose_EXFseInfo = (ImageView) findViewById(R.id.ivClose_EXFseInfo);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvLeads_EXFseInfo = (RecyclerView) findViewById(R.id.rvLeads_EXFseInfo);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_EXFseInfo.setLayoutManager(layoutManager);

            ivClose_EXFseInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            ivClearSearch_EXFseInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etLeadSearch_EXFseInfo.setText("");
                }
            });
            // The watcher is kept in searchWatcher so that onDataChange can call afterTextChanged
            // directly. onCreate runs before onResume, so the field is set before any snapshot can
            // arrive.
            etLeadSearch_EXFseInfo.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Only this callback does any work. It rebuilds the filtered list from scratch on
                // every change and sets a new adapter instead of notifying the existing one.
                @Override
                public void afterTextChanged(Editable editable) {
                    try {
                        ArrayList<Exchange_pojo> SortLeadList_Array = new ArrayList<>();
                        if (etLeadSearch_EXFseInfo.getText().length() != 0) {
                            // The query is lowercased before matching, so typing "Ra" searches for
                            // "ra".
                            String spnId = etLeadSearch_EXFseInfo.getText().toString();
                            for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {

                                // A record with no lead name is skipped.
                                if (UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getLead_sel_name(), spnId.toLowerCase())) {
                                    SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                                }
                            }
                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
                            rvLeads_EXFseInfo.setAdapter(mAdapter);
                        } else {
                            // An empty box hands the shared list itself to the adapter, not a
                            // copy. This means the next onDataChange clears the very list that
                            // adapter is showing, until this method runs again.
                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(UnSortLeadList_Pojo);
                            rvLeads_EXFseInfo.setAdapter(mAdapter);
                        }
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            // Prefixing with "" turns a null message into the text "null", so the Toast call
            // itself cannot fail on it.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            firebaseDatabase = FirebaseDatabase.getInstance();
            // This reassignment is needed because onStart, which runs just before, pointed
            // databaseReference at "login". onPause depends on the field holding this exchange
            // reference when it removes the listener.
            databaseReference = firebaseDatabase.getReference("exchange" + sessionManager.getBranchId());
            // addValueEventListener returns the listener it was given. Keeping it in
            // mExchangeListener lets onPause remove exactly this one.
            mExchangeListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ArrayList<Exchange_pojo> ExchangeList_Pojo = new ArrayList<>();
                    // Each onDataChange delivers the whole branch "exchange" node, so the list is rebuilt
                    // from empty rather than appended to. The search box filters this same list.
                    UnSortLeadList_Pojo.clear();
                    // Each child of the branch node is mapped onto an Exchange_pojo through
                    // Firebase's bean mapping and collected before any filtering.
                    for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                        Exchange_pojo Exchange_pojo = postSnapshot.getValue(Exchange_pojo.class);
                        ExchangeList_Pojo.add(Exchange_pojo);
                    }
                    for (int j = 0; j < ExchangeList_Pojo.size(); j++) {
                        // Appending "" turns a missing fse_name into the text "null", so equals
                        // cannot throw. If Global.sel_fse_name is null, equals returns false for
                        // every record and the list stays empty.
                        String fse_name = ExchangeList_Pojo.get(j).getFse_name() + "";
                        if (fse_name.equals(Global.sel_fse_name)) {
                            // Keep only records of the selected FSE
                            UnSortLeadList_Pojo.add(ExchangeList_Pojo.get(j));
                        }
                    }
                    // The current search text is applied again to the new list.
                    searchWatcher.afterTextChanged(etLeadSearch_EXFseInfo.getText());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // Failed to read value
                    System.out.println("The read failed: " + databaseError.getMessage());
                    // The read error is shown to the user as well as printed. The "" prefix guards
                    // against a null message in the same way as in onCreate.
                    utilHelper.Message(context, "" + databaseError.getMessage());
                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("login");
        // getRoot() makes the "login" path irrelevant here, because the listener sits on the
        // root's ".info/connected" entry. It is stored so that onStop can remove it.
        mConnectedListener = databaseReference.getRoot().child(".info/connected").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean connected = (Boolean) dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check and the reset to null mean a second onPause without an onResume in
        // between does nothing. Each onResume attaches a new listener.
        if (mExchangeListener != null) {
            databaseReference.removeEventListener(mExchangeListener);
            mExchangeListener = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mConnectedListener != null) {
            // This goes through getRoot() again, which reaches the same ".info/connected" location
            // no matter which child databaseReference currently points to.
            databaseReference.getRoot().child(".info/connected").removeEventListener(mConnectedListener);
            mConnectedListener = null;
        }
    }

    /**
     * Displays whatever list it was built with: either the filtered copy from the search or the
     * shared UnSortLeadList_Pojo.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        ArrayList<Exchange_pojo> arrayList5;
        /**
         * These hold the values of the row currently being bound. They are overwritten by each
         * onBindViewHolder call rather than kept per row.
         */
        String Lead_sel_name, expected_price, quoted_price, fse_name;


        public RecyclerAdapter2(ArrayList<Exchange_pojo> ProductList) {
            this.arrayList5 = ProductList;
        }

        @Override
        public int getItemCount() {
            // The count is read live from the list. For the shared unfiltered list it changes as
            // soon as onDataChange clears or refills it.
            return arrayList5.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {

                // Each value has "" appended, so a missing price or name shows up as the text
                // "null" rather than causing an exception.
                expected_price = arrayList5.get(position).getExpected_price() + "";
                quoted_price = arrayList5.get(position).getQuoted_price() + "";
                Lead_sel_name = arrayList5.get(position).getLead_sel_name() + "";
                fse_name = arrayList5.get(position).getFse_name() + "";

                holder.tvLeadName_ExchangeListItem.setText(Lead_sel_name);
                holder.tvEP2_ExchangeListItem.setText(expected_price);
                holder.tvQP2_ExchangeListItem.setText(quoted_price);
                holder.tvDriver_ExchangeListItem.setText(fse_name);

            } catch (Exception e) {
                // Any exception while binding a row is only reported through utilHelper.Message,
                // and that row is left partly filled.
                utilHelper.Message(context, e.getMessage().toString());
            }

        }

        @Override
        public RecyclerAdapter2.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The item is inflated with the parent passed but not attached, as RecyclerView
            // requires, so that layout parameters come from the parent.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.exchange_list_item, viewGroup, false);
            RecyclerAdapter2.ViewHolder viewHolder = new RecyclerAdapter2.ViewHolder(view);

            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout llLead_ExchangeListItem;
            private LinearLayout llDriver_ExchangeListItem;
            private TextView tvLeadName_ExchangeListItem;
            private TextView tvQP2_ExchangeListItem;
            private TextView tvEP2_ExchangeListItem;
            private TextView tvDriver_ExchangeListItem;
            private ImageView ivLead_ExchangeListItem;
            private ImageView ivEdit_ExchangeListItem;
            private ImageView ivDriver_ExchangeListItem;

            // init the item view's
            public ViewHolder(View itemView) {
                super(itemView);
                // get the reference of item view's
                llLead_ExchangeListItem = (LinearLayout) itemView.findViewById(R.id.llLead_ExchangeListItem);
                llDriver_ExchangeListItem = (LinearLayout) itemView.findViewById(R.id.llDriver_ExchangeListItem);
                tvLeadName_ExchangeListItem = (TextView) itemView.findViewById(R.id.tvLeadName_ExchangeListItem);
                tvQP2_ExchangeListItem = (TextView) itemView.findViewById(R.id.tvQP2_ExchangeListItem);
                tvEP2_ExchangeListItem = (TextView) itemView.findViewById(R.id.tvEP2_ExchangeListItem);
                tvDriver_ExchangeListItem = (TextView) itemView.findViewById(R.id.tvDriver_ExchangeListItem);
                ivLead_ExchangeListItem = (ImageView) itemView.findViewById(R.id.ivLead_ExchangeListItem);
                ivEdit_ExchangeListItem = (ImageView) itemView.findViewById(R.id.ivEdit_ExchangeListItem);
                ivDriver_ExchangeListItem = (ImageView) itemView.findViewById(R.id.ivDriver_ExchangeListItem);

                // Every row on this screen hides the driver section and the edit icon. The same
                // exchange_list_item layout is inflated here, but only the lead name and the two
                // price fields stay visible.
                llDriver_ExchangeListItem.setVisibility(View.GONE);
                ivEdit_ExchangeListItem.setVisibility(View.GONE);
            }
        }
    }
}
