/*
 * Lists saved deals and lets the user search them and pick one. onCreate binds the views and calls
 * GetCotactDb, which loads every ADD_DEAL row into the shared Global.DealList_Array. That list is
 * the source for the unfiltered list and for each search result. Tapping a row stores that deal's
 * index in the full list into Global.deal_sel_pos, sets RESULT_OK and closes the screen. The
 * floating button opens AddLeadActivity.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Choose_Deal extends AppCompatActivity {
    EditText etLeadSearch_ChooseDeal;
    ImageView ivClearSearch_ChooseDeal;
    RelativeLayout rlSearchView_ChooseDeal;
    RecyclerView rvLeads_ChooseDeal;
    Context context;
    FloatingActionButton fab_ChooseDeal;
    LinearLayout llLeadHide_ChooseDeal;
    ProgressDialog progress;
    Database db_Helper;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Kept as a field so the finally block in GetCotactDb can close the cursor whichever path the
     * query took.
     */
    Cursor cr = null;
    String Qry = "";
    /**
     * Holds the row count of the last query; GetCotactDb uses it both as the empty check and as
     * the loop bound.
     */
    int ret = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_deal_activity);

        try {
            context = this;
            db_Helper = new Database(context);
            fab_ChooseDeal = (FloatingActionButton) findViewById(R.id.fab_ChooseDeal);
            llLeadHide_ChooseDeal = (LinearLayout) findViewById(R.id.llLeadHide_ChooseDeal);
            rlSearchView_ChooseDeal = (RelativeLayout) findViewById(R.id.rlSearchView_ChooseDeal);
            etLeadSearch_ChooseDeal = (EditText) findViewById(R.id.etLeadSearch_ChooseDeal);
            ivClearSearch_ChooseDeal = (ImageView) findViewById(R.id.ivClearSearch_ChooseDeal);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvLeads_ChooseDeal = (RecyclerView) findViewById(R.id.rvLeads_ChooseDeal);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_ChooseDeal.setLayoutManager(layoutManager);

            // Must run after the views and layout manager are bound, because it sets view
            // visibility and the adapter. It also fills Global.DealList_Array before the search
            // watcher below reads it.
            GetCotactDb();

            fab_ChooseDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Choose_Deal.this, AddLeadActivity.class));
                }
            });

            ivClearSearch_ChooseDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged with length 0, which puts the full
                    // list back.
                    etLeadSearch_ChooseDeal.setText("");
                }
            });

            etLeadSearch_ChooseDeal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ArrayList<HashMap<String, String>> SortContactList_Array = new ArrayList<>();
                    // Matching is a case-insensitive substring test on either name or association.
                    // For example, "ac" keeps a deal named "Acme" and also one whose association
                    // is "Pacific". The filtered list holds the same map objects as the full list,
                    // not copies.
                    if (etLeadSearch_ChooseDeal.getText().length() != 0) {
                        String spnId = etLeadSearch_ChooseDeal.getText().toString().toLowerCase();
                        for (int i = 0; i < Global.DealList_Array.size(); i++) {
                            if (Global.DealList_Array.get(i).get("dealname").toString().toLowerCase().contains(spnId) ||
                                    Global.DealList_Array.get(i).get("association").toString().toLowerCase().contains(spnId)) {
                                SortContactList_Array.add(Global.DealList_Array.get(i));
                            }
                        }

                        // A new adapter is built on each keystroke instead of updating the current
                        // one.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortContactList_Array);
                        rvLeads_ChooseDeal.setAdapter(mAdapter);
                    } else {
                        RecyclerAdapter mAdapter = new RecyclerAdapter(Global.DealList_Array);
                        rvLeads_ChooseDeal.setAdapter(mAdapter);
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds Global.DealList_Array from ADD_DEAL, switches between the list and the empty-state
     * view, and attaches an adapter over the full list. Any error is shown to the user.
     */
    void GetCotactDb() {
        try {
            // Clearing first keeps repeated loads from appending duplicate deals to the shared
            // list.
            Global.DealList_Array.clear();
            // Newest deals come first, so index 0 of the shared list is the most recently created
            // deal.
            Qry = "select * from ADD_DEAL order by created_at desc;";
            cr = db_Helper.GetCursorData(Qry);
            ret = cr.getCount();
            // With no rows, the list and search bar are hidden and the empty-state layout is
            // shown; no adapter is set.
            if (ret == 0) {
                rvLeads_ChooseDeal.setVisibility(View.GONE);
                rlSearchView_ChooseDeal.setVisibility(View.GONE);
                llLeadHide_ChooseDeal.setVisibility(View.VISIBLE);
            } else {
                for (int i = 0; i < ret; i++) {
                    cr.moveToPosition(i);
                    // Columns are read by position, so the first three columns of ADD_DEAL must be
                    // id, deal name and association, in that order.
                    String id = cr.getString(0);
                    String dealname = cr.getString(1);
                    String association = cr.getString(2);

                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", id);
                    map.put("dealname", dealname);
                    map.put("association", association);

                    Global.DealList_Array.add(map);
                }
                // The cursor is closed early on success. The finally block closes it on the other
                // paths and skips it when it is already closed.
                cr.close();
                rvLeads_ChooseDeal.setVisibility(View.VISIBLE);
                rlSearchView_ChooseDeal.setVisibility(View.VISIBLE);
                llLeadHide_ChooseDeal.setVisibility(View.GONE);

                RecyclerAdapter mAdapter = new RecyclerAdapter(Global.DealList_Array);
                rvLeads_ChooseDeal.setAdapter(mAdapter);
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        } finally {
            if (cr != null && !cr.isClosed()) {
                cr.close();
            }
        }
    }

    /**
     * Binds a list of deal maps to rows that show name and association. The same adapter is used
     * for the full list and for filtered results.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<HashMap<String, String>> ContactList;
        String dealname, association;

        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList) {
            // Keeps a reference to the list it is given, so later changes to Global.DealList_Array
            // show up in an adapter built over it.
            ContactList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ContactList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                // Concatenating with "" turns a missing value into the text "null" rather than
                // passing null to setText.
                dealname = "" + ContactList.get(position).get("dealname");
                association = "" + ContactList.get(position).get("association");
                holder.tvLeadName_LeadListItem.setText(dealname);
                holder.tvCompanyName_LeadListItem.setText(association);
                holder.ivLead_LeadListItem.setImageResource(R.drawable.dollar_round);
                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is looked up in the full list, not taken from position, so a
                        // pick from filtered results still points at the right deal. For example,
                        // filtered row 0 may be entry 3 of the full list, which gives 3. indexOf
                        // compares maps by content, so it finds the matching entry of the full
                        // list.
                        Global.deal_sel_pos = Global.DealList_Array.indexOf(ContactList.get(position));
                        // RESULT_OK reaches the caller only if this screen was started for a
                        // result; the chosen deal itself is passed through Global.deal_sel_pos.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);
                llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
            }
        }
    }
}
