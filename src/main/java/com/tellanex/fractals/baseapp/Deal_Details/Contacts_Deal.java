/*
 * Lists the contacts in the shared Global.ContactList_Array and filters them as the user types.
 * When the shared list is empty, onCreateView shows a placeholder and hides both the search bar
 * and the list; otherwise it binds RecyclerAdapter to the shared list. Each text change in the
 * search box builds a fresh filtered list and swaps in a new adapter, and clearing the box rebinds
 * the full list. Tapping a row only stores its position in Global.contact_sel_pos.
 */
package com.tellanex.fractals.baseapp.Deal_Details;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Contacts_Deal extends Fragment {

    Context context;
    Database db_Helper;

    LinearLayout llContactHide_ContactsDeal;
    RecyclerView rvContacts_ContactsDeal;
    RelativeLayout rlSearchView_ContactsDeal;

    UtilHelper utilHelper = new UtilHelper();
    ProgressDialog progress;
    EditText etLeadSearch_ContactsDeal;
    ImageView ivClearSearch_ContactsDeal;
    Cursor cr = null;
    String Qry = "";
    int ret = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contacts_deal, container, false);
        try {
            // Set first, because the database helper, the layout manager and the toast in the
            // catch all use it.
            context = this.getActivity().getApplicationContext();
            db_Helper = new Database(context);

            llContactHide_ContactsDeal = (LinearLayout) v.findViewById(R.id.llContactHide_ContactsDeal);
            rlSearchView_ContactsDeal = (RelativeLayout) v.findViewById(R.id.rlSearchView_ContactsDeal);
            etLeadSearch_ContactsDeal = (EditText) v.findViewById(R.id.etLeadSearch_ContactsDeal);
            ivClearSearch_ContactsDeal = (ImageView) v.findViewById(R.id.ivClearSearch_ContactsDeal);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
            rvContacts_ContactsDeal = (RecyclerView) v.findViewById(R.id.rvContacts_ContactsDeal);
            ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            rvContacts_ContactsDeal.setLayoutManager(mLayoutManager);

            // With no contacts the search bar is hidden as well, so no filtering can be started.
            if (Global.ContactList_Array.size() == 0) {
                rlSearchView_ContactsDeal.setVisibility(View.GONE);
                rvContacts_ContactsDeal.setVisibility(View.GONE);
                llContactHide_ContactsDeal.setVisibility(View.VISIBLE);
            } else {
                llContactHide_ContactsDeal.setVisibility(View.GONE);
                rlSearchView_ContactsDeal.setVisibility(View.VISIBLE);
                rvContacts_ContactsDeal.setVisibility(View.VISIBLE);
                RecyclerAdapter mAdapter = new RecyclerAdapter(Global.ContactList_Array);
                rvContacts_ContactsDeal.setAdapter(mAdapter);
            }

            // Emptying the text fires afterTextChanged below, which rebinds the full list.
            ivClearSearch_ContactsDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etLeadSearch_ContactsDeal.setText("");
                }
            });

            // Only afterTextChanged does any work; the other two callbacks are empty bodies that
            // the interface requires.
            etLeadSearch_ContactsDeal.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A new list is built on every keystroke, so results from an earlier filter
                    // are never mixed in.
                    ArrayList<HashMap<String, String>> SortContactList_Array = new ArrayList<>();
                    if (etLeadSearch_ContactsDeal.getText().length() != 0) {

                        // Lower-cased once so the match ignores case; for example, typing "SMI"
                        // matches a last name of "Smith".
                        String spnId = etLeadSearch_ContactsDeal.getText().toString().toLowerCase();
                        for (int i = 0; i < Global.ContactList_Array.size(); i++) {
                            // A contact is added only once, even when several of first_name,
                            // last_name and company match. Each map must hold all three keys: a
                            // missing one makes toString throw, and this callback runs outside the
                            // try in onCreateView.
                            if (Global.ContactList_Array.get(i).get("first_name").toString().toLowerCase().contains(spnId) ||
                                    Global.ContactList_Array.get(i).get("last_name").toString().toLowerCase().contains(spnId)
                                    || Global.ContactList_Array.get(i).get("company").toString().toLowerCase().contains(spnId)) {
                                SortContactList_Array.add(Global.ContactList_Array.get(i));
                            }
                        }

                        // A new adapter is set rather than the old one being updated, so positions
                        // restart at 0 for the filtered rows.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortContactList_Array);
                        rvContacts_ContactsDeal.setAdapter(mAdapter);
                    } else {
                        // Empty text rebinds the shared list with no filter applied.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(Global.ContactList_Array);
                        rvContacts_ContactsDeal.setAdapter(mAdapter);
                    }
                }
            });
        } catch (Exception e) {
            // Setup errors are shown as a short toast; the "" prefix makes a null message appear
            // as "null".
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    /**
     * Binds each contact map into lead_list_item: the full name on the first line, company and
     * title on the second, and a fixed round user image.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> Arraylist;

        @Override
        public int getItemCount() {
            return Arraylist.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View v) {
                super(v);
                tvLeadName_LeadListItem = (TextView) v.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) v.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem = (ImageView) v.findViewById(R.id.ivLead_LeadListItem);
                llLead_LeadListItem = (LinearLayout) v.findViewById(R.id.llLead_LeadListItem);
            }
        }

        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList) {
            this.Arraylist = ProductList;
        }

        /**
         * Per-bind scratch values that are replaced for every row.
         */
        String fname, lname, cname, title;

        @Override
        public void onBindViewHolder(final RecyclerAdapter.ViewHolder holder, final int position) {
            try {
                // A missing key becomes the text "null" because of the "" prefix.
                fname = "" + Arraylist.get(position).get("first_name");
                lname = "" + Arraylist.get(position).get("last_name");
                cname = "" + Arraylist.get(position).get("company");
                title = "" + Arraylist.get(position).get("title");

                // First and last name are joined with a single space.
                holder.tvLeadName_LeadListItem.setText(fname + " " + lname);
                // An empty company shows the title alone. A missing company key becomes the
                // four-letter "null", so it still takes the first branch and gives, for example,
                // "null, Manager".
                if (cname.length() != 0) {
                    holder.tvCompanyName_LeadListItem.setText(cname + ", " + title);
                } else {
                    holder.tvCompanyName_LeadListItem.setText(title);
                }
                holder.ivLead_LeadListItem.setImageResource(R.drawable.user_round);

                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position indexes this adapter's own list, which is the filtered copy
                        // rather than Global.ContactList_Array while a search is active.
                        Global.contact_sel_pos = position;
                    }
                });

            } catch (Exception e) {
                // A failure while binding one row is reported through UtilHelper.Message, and the
                // rest of the list still binds.
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without attaching to the parent, because RecyclerView attaches the row
            // itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.lead_list_item, viewGroup, false);

            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
    }
}
