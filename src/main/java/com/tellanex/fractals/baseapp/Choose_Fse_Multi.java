/*
 * Lets the signed-in user tick several entries from their team-lead mapping in the Firebase
 * Realtime Database and passes the ticked IDs back through Global. onCreate reads the user ID from
 * SessionManager and listens on team_lead_mapping/<user_id>. Each data change rebuilds
 * UnDriverList_Pojo, resets the shared Global.FseList_Chek flags and re-runs the search watcher to
 * install an adapter. The watcher picks SortedAdapter for a non-empty query, which maps filtered
 * rows back to full-list indexes through Filterpos, and UnSortedAdapter otherwise; both adapters
 * read and write ticks in Global.FseList_Chek by full-list index. The add button copies the ticked
 * fsc_id values into Global.FilterdFseList_Array and closes the screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.tellanex.fractals.baseapp.Pojo.Tl_Mapping_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class Choose_Fse_Multi extends AppCompatActivity {

    ImageView ivClearSearch_Choose_Fse_Multi, ivClose_Choose_Fse_Multi,ivAdd_Choose_Fse_Multi;
    EditText etLeadSearch_Choose_Fse_Multi;
    RecyclerView rvLeads_Choose_Fse_Multi;
    LinearLayout llLeadHide_Choose_Fse_Multi;
    RelativeLayout rlSearchView_Choose_Fse_Multi;
    /**
     * Full-list index of the row most recently bound by SortedAdapter; each bind sets it and
     * stores it straight into the checkbox tag, so its value between binds carries no meaning.
     */
    int sort_pos = 0;
    DatabaseReference databaseReference;
    Context context;
    ProgressDialog progress;
    SessionManager sessionManager;
    UtilHelper utilHelper = new UtilHelper();
    String user_id, level, role, branchId;
    /**
     * Rows from the latest snapshot, in child order; index i here matches Global.FseList_Chek[i].
     * UnSortedAdapter holds this same list object, which is why it is cleared and refilled in
     * place rather than replaced.
     */
    ArrayList<Tl_Mapping_pojo> UnDriverList_Pojo = new ArrayList<>();
    /**
     * For the current non-empty query, Filterpos.get(k) is the UnDriverList_Pojo index of filtered
     * row k; it is rebuilt only while the search text is non-empty.
     */
    ArrayList<Integer> Filterpos = new ArrayList<>();
    FirebaseDatabase firebaseDatabase;
    /**
     * Kept in fields so onDestroy can detach the database listener and onDataChange can re-run the
     * search filter directly.
     */
    ValueEventListener valueEventListener;
    TextWatcher searchWatcher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_fse_multi);

        try {
            branchId = "";
            role = "";
            level = "";
            user_id = "";
            context = this;
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            branchId = sessionManager.getBranchId();

            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("team_lead_mapping").child(user_id);

            llLeadHide_Choose_Fse_Multi = (LinearLayout) findViewById(R.id.llLeadHide_Choose_Fse_Multi);
            rlSearchView_Choose_Fse_Multi = (RelativeLayout) findViewById(R.id.rlSearchView_Choose_Fse_Multi);
            etLeadSearch_Choose_Fse_Multi = (EditText) findViewById(R.id.etLeadSearch_Choose_Fse_Multi);
            ivClearSearch_Choose_Fse_Multi = (ImageView) findViewById(R.id.ivClearSearch_Choose_Fse_Multi);
            ivClose_Choose_Fse_Multi = (ImageView) findViewById(R.id.ivClose_Choose_Fse_Multi);
            ivAdd_Choose_Fse_Multi = (ImageView) findViewById(R.id.ivAdd_Choose_Fse_Multi);

            ivClose_Choose_Fse_Multi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });


            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvLeads_Choose_Fse_Multi = (RecyclerView) findViewById(R.id.rvLeads_Choose_Fse_Multi);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_Choose_Fse_Multi.setLayoutManager(layoutManager);

            // Fires with the current data and again on every later change until onDestroy removes
            // it. Callbacks arrive on the main thread after onCreate has returned, so
            // searchWatcher, which is assigned further down, is already set when the callback uses
            // it.
            databaseReference.addValueEventListener(valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        // Get Post object and use the values to update the UI
                        UnDriverList_Pojo.clear();
                        // Each child becomes one row in snapshot order; clearing the list first
                        // means every change replaces the whole list rather than appending to it.
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {

                            Tl_Mapping_pojo tl_mapping_pojo = postSnapshot.getValue(Tl_Mapping_pojo.class);
                            UnDriverList_Pojo.add(tl_mapping_pojo);
                        }
                        // A new Boolean array starts full of nulls, and setChecked would fail
                        // unboxing a null, so every slot is set to false. This also drops all
                        // ticks whenever the data changes: 5 rows with 2 ticked become 5 unticked
                        // rows after any update.
                        Global.FseList_Chek = new Boolean[UnDriverList_Pojo.size()];
                        for (int i = 0; i < UnDriverList_Pojo.size(); i++) {

                            Global.FseList_Chek[i] = false;
                        }

                        // With no rows, the empty-state view replaces both the list and the search
                        // bar; the adapter is left as it was because the list is hidden.
                        if(UnDriverList_Pojo.size()==0){
                            llLeadHide_Choose_Fse_Multi.setVisibility(View.VISIBLE);
                            rvLeads_Choose_Fse_Multi.setVisibility(View.GONE);
                            rlSearchView_Choose_Fse_Multi.setVisibility(View.GONE);
                        }else {
                            llLeadHide_Choose_Fse_Multi.setVisibility(View.GONE);
                            rvLeads_Choose_Fse_Multi.setVisibility(View.VISIBLE);
                            rlSearchView_Choose_Fse_Multi.setVisibility(View.VISIBLE);
                            // Re-runs the filter with the current query so the new adapter
                            // reflects both the fresh rows and whatever the user has typed.
                            searchWatcher.afterTextChanged(etLeadSearch_Choose_Fse_Multi.getText());
                        }
                    } catch (Exception e) {

                        utilHelper.Message(context, e.getMessage());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed or denied read is only printed; the list and the view visibility
                    // stay as they were.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            });

            ivClearSearch_Choose_Fse_Multi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires afterTextChanged with empty input, which swaps back
                    // to the unfiltered list.
                    etLeadSearch_Choose_Fse_Multi.setText("");
                }
            });

            ivAdd_Choose_Fse_Multi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The result list is rebuilt from scratch on each tap, so it holds only the
                    // current ticks.
                    Global.FilterdFseList_Array.clear();
                    for (int i=0;i<UnDriverList_Pojo.size();i++){
                        // The Boolean is compared through its string form, so only true adds an
                        // entry and a null flag, which becomes "null", is skipped. For example,
                        // flags [false, true, true] add the fsc_id of rows 1 and 2.
                        if((Global.FseList_Chek[i]+"").equals("true")){
                            Global.FilterdFseList_Array.add(""+UnDriverList_Pojo.get(i).getFsc_id());
                        }
                    }
                    // Set just before finishing, so the flag is in place together with the ID list
                    // when this screen closes.
                    Global.isFrtime = true;
                    finish();
                }
            });

            etLeadSearch_Choose_Fse_Multi.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // A new adapter is built on every text change. For example, rows [A, B, C]
                    // with a query matching B and C give SortLeadList_Array [B, C] and Filterpos
                    // [1, 2], so filtered row 0 reads and writes Global.FseList_Chek[1].
                    final ArrayList<Tl_Mapping_pojo> SortLeadList_Array = new ArrayList<>();
                    if (etLeadSearch_Choose_Fse_Multi.getText().length() != 0) {

                        Filterpos.clear();
                        // Lowercased once, so every row's name and phone are tested by
                        // UtilHelper.fieldContains against the same query string.
                        String spnId = etLeadSearch_Choose_Fse_Multi.getText().toString().toLowerCase();
                        for (int i = 0; i < UnDriverList_Pojo.size(); i++) {

                            if (UtilHelper.fieldContains(UnDriverList_Pojo.get(i).getFsc_name(), spnId) || UtilHelper.fieldContains(UnDriverList_Pojo.get(i).getFsc_phone(), spnId)) {
                                SortLeadList_Array.add(UnDriverList_Pojo.get(i));
                                // Records the full-list index in step with the filtered list,
                                // which keeps Filterpos and SortLeadList_Array the same length.
                                Filterpos.add(i);
                            }

                        }
                        final SortedAdapter mAdapter = new SortedAdapter(SortLeadList_Array);
                        rvLeads_Choose_Fse_Multi.setAdapter(mAdapter);
                    } else {
                        // With no query the full list is shown, and row positions equal flag
                        // indexes directly.
                        UnSortedAdapter mAdapter = new UnSortedAdapter(UnDriverList_Pojo);
                        rvLeads_Choose_Fse_Multi.setAdapter(mAdapter);
                    }
                }
            });



        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());

        }
    }

    @Override
    protected void onDestroy() {
        // Both fields are null if onCreate threw before attaching the listener. Removing the
        // listener stops callbacks from touching the views of a destroyed activity.
        if (databaseReference != null && valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * Shows only the filtered rows but keeps ticks in full-list order, reading the mapping from
     * the activity's Filterpos.
     */
    public class SortedAdapter extends RecyclerView.Adapter<SortedAdapter.ViewHolder> {

        ArrayList<Tl_Mapping_pojo> ArrayList;
        String mobileno;
        String name;

        public SortedAdapter(ArrayList<Tl_Mapping_pojo> ProductList) {
            this.ArrayList = ProductList;

        }


        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                // Concatenating with an empty string turns a null name or phone into the text
                // "null" instead of failing.
                name = "" + ArrayList.get(position).getFsc_name();
                mobileno = "" + ArrayList.get(position).getFsc_phone();

                holder.tvLeadName_AttendeeListItem.setText(name);
                holder.tvCompanyName_AttendeeListItem.setText(mobileno);
                // Map the filtered row back to its index in the full list
                sort_pos = Filterpos.get(position);
                // The tag is set before setChecked because a recycled holder still carries the
                // shared listener. If setChecked fires that listener, it writes the value just
                // read back to the same index, not to the row the holder showed before.
                holder.cbStatus_AttendeeListItem.setTag(Integer.valueOf(sort_pos));
                holder.cbStatus_AttendeeListItem.setChecked(Global.FseList_Chek[sort_pos]);
                holder.cbStatus_AttendeeListItem.setOnCheckedChangeListener(myCheckChangList);

            } catch (Exception e) {
                // A failure while binding leaves the row partly filled and is only printed.
                e.printStackTrace();
            }
        }

        /**
         * One listener serves every row and finds its flag through the Integer tag, which holds
         * the full-list index.
         */
        CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                Global.FseList_Chek[(Integer) buttonView.getTag()] = isChecked;
            }
        };

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.attendee_list_item, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        /**
         * Looks up the row views once per holder, so each bind only sets text, tag and check
         * state.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLeadName_AttendeeListItem, tvCompanyName_AttendeeListItem;
            public ImageView ivLead_AttendeeListItem;

            LinearLayout llLead_AttendeeListItem;
            CheckBox cbStatus_AttendeeListItem;

            public ViewHolder(View itemView) {
                super(itemView);

                llLead_AttendeeListItem = (LinearLayout) itemView.findViewById(R.id.llLead_AttendeeListItem);
                tvLeadName_AttendeeListItem = (TextView) itemView.findViewById(R.id.tvLeadName_AttendeeListItem);
                tvCompanyName_AttendeeListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_AttendeeListItem);
                ivLead_AttendeeListItem = (ImageView) itemView.findViewById(R.id.ivLead_AttendeeListItem);
                cbStatus_AttendeeListItem = (CheckBox) itemView.findViewById(R.id.cbStatus_AttendeeListItem);


            }


        }
    }

    /**
     * Shows the full list, so adapter position and flag index coincide; it holds the same list
     * object as UnDriverList_Pojo.
     */
    public class UnSortedAdapter extends RecyclerView.Adapter<UnSortedAdapter.ViewHolder> {

        ArrayList<Tl_Mapping_pojo> ArrayList;
        String mobileno;
        String name;

        public UnSortedAdapter(ArrayList<Tl_Mapping_pojo> ProductList) {
            this.ArrayList = ProductList;

        }


        @Override
        public int getItemCount() {
            return ArrayList.size();
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {
                name = "" + ArrayList.get(position).getFsc_name();
                mobileno = "" + ArrayList.get(position).getFsc_phone();

                holder.tvLeadName_AttendeeListItem.setText(name);
                holder.tvCompanyName_AttendeeListItem.setText(mobileno);
                // Same tag-before-setChecked order as SortedAdapter, with the adapter position
                // used directly as the flag index.
                holder.cbStatus_AttendeeListItem.setTag(Integer.valueOf(position));
                holder.cbStatus_AttendeeListItem.setChecked(Global.FseList_Chek[position]);
                holder.cbStatus_AttendeeListItem.setOnCheckedChangeListener(myCheckChangList);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Writes the tick back by the tag's full-list index, so ticks survive switching
                // between the filtered and unfiltered views.
                Global.FseList_Chek[(Integer) buttonView.getTag()] = isChecked;
            }
        };

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.attendee_list_item, parent, false);

            ViewHolder viewHolder = new ViewHolder(view);

            return viewHolder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLeadName_AttendeeListItem, tvCompanyName_AttendeeListItem;
            public ImageView ivLead_AttendeeListItem;

            LinearLayout llLead_AttendeeListItem;
            CheckBox cbStatus_AttendeeListItem;

            public ViewHolder(View itemView) {
                super(itemView);

                llLead_AttendeeListItem = (LinearLayout) itemView.findViewById(R.id.llLead_AttendeeListItem);
                tvLeadName_AttendeeListItem = (TextView) itemView.findViewById(R.id.tvLeadName_AttendeeListItem);
                tvCompanyName_AttendeeListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_AttendeeListItem);
                ivLead_AttendeeListItem = (ImageView) itemView.findViewById(R.id.ivLead_AttendeeListItem);
                cbStatus_AttendeeListItem = (CheckBox) itemView.findViewById(R.id.cbStatus_AttendeeListItem);


            }


        }
    }
}
