/*
 * Lists deals taken from Global.DealList_Array, with a live text filter. onCreateView copies the
 * global list into UnSortDealList_Array and shows either it or an empty placeholder. It then wires
 * the add button, a clear-search icon and a TextWatcher on the search box. Every edit builds a new
 * filtered list from the snapshot and swaps in a fresh RecyclerAdapter; an empty query restores
 * the whole snapshot. Rows show the deal name, the association and a fixed dollar icon, and have
 * no click action.
 */
package com.tellanex.fractals.baseapp.Contact_Details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.tellanex.fractals.baseapp.AddDealDetailsActivity;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Deal_Contact extends Fragment {

    FloatingActionButton fab_DealContact;
    EditText etLeadSearch_DealContact;
    Context context;
    ImageView ivClearSearch_DealContact;
    RecyclerView rvDeals_DealContact;
    LinearLayout llDealHide_DealContact;

    UtilHelper utilHelper = new UtilHelper();
    /**
     * This is the snapshot that the search filters. It stays empty when the global list is empty,
     * so any query then yields no rows.
     */
    ArrayList<HashMap<String, String>> UnSortDealList_Array = new ArrayList<>();

    public Deal_Contact() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.deal_contact_fragment, container, false);

        try {

            context = getActivity().getApplicationContext();
            fab_DealContact = (FloatingActionButton) view.findViewById(R.id.fab_DealContact);
            llDealHide_DealContact = (LinearLayout) view.findViewById(R.id.llDealHide_DealContact);
            etLeadSearch_DealContact = (EditText) view.findViewById(R.id.etLeadSearch_DealContact);
            ivClearSearch_DealContact = (ImageView) view.findViewById(R.id.ivClearSearch_DealContact);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

            rvDeals_DealContact = (RecyclerView) view.findViewById(R.id.rvDeals_DealContact);

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvDeals_DealContact.setLayoutManager(layoutManager);

            // An empty global list shows the placeholder and hides the RecyclerView. The search
            // watcher is still attached below.
            if (Global.DealList_Array.size() == 0) {
                llDealHide_DealContact.setVisibility(view.VISIBLE);
                rvDeals_DealContact.setVisibility(view.GONE);
            } else {

                llDealHide_DealContact.setVisibility(view.GONE);

                rvDeals_DealContact.setVisibility(view.VISIBLE);

                // Copies map references only, so the maps are shared with the global list. The
                // snapshot is cleared first, as the pager calls onCreateView again on the same
                // instance when the tab comes back into range.
                UnSortDealList_Array.clear();
                for (int i = 0; i < Global.DealList_Array.size(); i++) {
                    UnSortDealList_Array.add(Global.DealList_Array.get(i));
                }

                // The initial adapter shows every deal in the order of the global list.
                RecyclerAdapter mAdapter = new RecyclerAdapter(UnSortDealList_Array);
                rvDeals_DealContact.setAdapter(mAdapter);

            }

            fab_DealContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The snapshot is rebuilt only when onCreateView runs again, so this screen's
                    // list is not refreshed by the launch itself.
                    startActivity(new Intent(getActivity().getApplicationContext(), AddDealDetailsActivity.class));

                }
            });

            ivClearSearch_DealContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Setting empty text fires afterTextChanged with length 0, which puts the
                    // unfiltered snapshot back.
                    etLeadSearch_DealContact.setText("");

                }
            });

            etLeadSearch_DealContact.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // A fresh result list is built on every edit, so the filter never narrows an
                    // earlier result.
                    ArrayList<HashMap<String, String>> SortContactList_Array = new ArrayList<>();

                    if (etLeadSearch_DealContact.getText().length() != 0) {

                        // Both the query and the fields are lowercased with the default locale,
                        // which makes the match case-insensitive.
                        String spnId = etLeadSearch_DealContact.getText().toString().toLowerCase();

                        for (int i = 0; i < UnSortDealList_Array.size(); i++) {

                            // A row matches if either field contains the query, e.g. "acme"
                            // matches the deal name "ACME Renewal" or the association "Acme Ltd".
                            // A row matching both fields is added once, and the snapshot order is
                            // kept.
                            if (UnSortDealList_Array.get(i).get("dealname").
                                    toString().toLowerCase().contains(spnId) ||
                                    UnSortDealList_Array.get(i).get("association").
                                            toString().toLowerCase().contains(spnId)) {

                                SortContactList_Array.add(UnSortDealList_Array.get(i));

                            }
                        }

                        // A new adapter is set instead of notifying the old one, so the list is
                        // rebound from scratch on every keystroke.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortContactList_Array);
                        rvDeals_DealContact.setAdapter(mAdapter);

                    } else {

                        // An empty query shows the full snapshot again.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(UnSortDealList_Array);
                        rvDeals_DealContact.setAdapter(mAdapter);

                    }
                }
            });
        } catch (Exception e) {
            // Any setup failure is reported as a short toast. Prefixing "" turns a null message
            // into the text "null".
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    /**
     * Adapter over deal maps, reading the keys dealname and association for each row.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<HashMap<String, String>> ArrayList;
        /**
         * These are scratch fields overwritten per bind, holding only the last row's values.
         */
        String dealname, association;

        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList) {
            this.ArrayList = ProductList;

        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {

                // A missing key becomes the text "null" rather than an exception.
                dealname = "" + ArrayList.get(position).get("dealname");
                association = "" + ArrayList.get(position).get("association");

                holder.tvLeadName_LeadListItem.setText(dealname);
                holder.tvCompanyName_LeadListItem.setText(association);

                // Every row shows the same dollar icon, whatever its data.
                holder.ivLead_LeadListItem.setImageResource(R.drawable.dollar_round);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse the lead_list_item layout, so the holder's field names come from that
            // layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            /**
             * This container is looked up but given no click listener, so deal rows are not
             * clickable.
             */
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
