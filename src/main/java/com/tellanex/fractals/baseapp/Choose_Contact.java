/*
 * Lists saved contacts from the ADD_PERSON table and lets the user pick one. onCreate wires the
 * views and calls GetCotactDb, which reloads Global.ContactList_Array from the database and binds
 * it to RecyclerAdapter, or shows a placeholder when there are no rows. Typing in the search box
 * rebinds the list to the contacts whose first name, last name or company contains the query.
 * Tapping a row stores that contact's index in the full Global.ContactList_Array as
 * Global.contact_sel_pos and finishes with RESULT_OK; the floating button opens AddLeadActivity
 * instead.
 */
package com.tellanex.fractals.baseapp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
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

import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Choose_Contact extends AppCompatActivity {
    android.content.Context context;
    Database db_Helper;
    ProgressDialog progress;
    com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton fab_ChooseContact;
    android.widget.LinearLayout llLeadHide_ChooseContact;
    RelativeLayout rlSearchView_ChooseContact;
    EditText etLeadSearch_ChooseContact;
    ImageView ivClearSearch_ChooseContact;
    RecyclerView rvLeads_ChooseContact;

    UtilHelper utilHelper = new UtilHelper();
    /**
     * cr, Qry and ret are working state for GetCotactDb: the cursor, its query text and its row
     * count.
     */
    android.database.Cursor cr = null;
    String Qry = "";
    int ret = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_contact_activity);
        try {
            context = this;
            //Connect to Database
            db_Helper = new Database(context);

            fab_ChooseContact = (com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton) findViewById(R.id.fab_ChooseContact);
            llLeadHide_ChooseContact = (android.widget.LinearLayout) findViewById(R.id.llLeadHide_ChooseContact);
            rlSearchView_ChooseContact = (RelativeLayout) findViewById(R.id.rlSearchView_ChooseContact);
            etLeadSearch_ChooseContact = (EditText) findViewById(R.id.etLeadSearch_ChooseContact);
            ivClearSearch_ChooseContact = (ImageView) findViewById(R.id.ivClearSearch_ChooseContact);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            rvLeads_ChooseContact = (RecyclerView) findViewById(R.id.rvLeads_ChooseContact);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_ChooseContact.setLayoutManager(layoutManager);

             // Runs before the search watcher is attached, so the list is filled from the database
             // before any filtering can take place.
             GetCotactDb();

            fab_ChooseContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Choose_Contact.this, AddLeadActivity.class));
                }
            });

            ivClearSearch_ChooseContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    etLeadSearch_ChooseContact.setText("");
                }
            });

            etLeadSearch_ChooseContact.addTextChangedListener(new TextWatcher() {
                @SuppressLint("DefaultLocale")
                @Override
                public void afterTextChanged(Editable s) {
                    ArrayList<HashMap<String, String>> SortContactList_Array = new ArrayList<HashMap<String, String>>();
                    if (etLeadSearch_ChooseContact.getText().length() != 0) {
                        String spnId = etLeadSearch_ChooseContact.getText().toString().toLowerCase();
                        for (int i = 0; i < Global.ContactList_Array.size(); i++) {
                            // Values are read from each map by key, and a contact matches if its
                            // first_name, last_name or company contains the lowercased query. The
                            // matched maps are the same objects held in Global.ContactList_Array,
                            // which the row click relies on.
                            if (UtilHelper.fieldContains(Global.ContactList_Array.get(i).get("first_name"), spnId)
                                    || UtilHelper.fieldContains(Global.ContactList_Array.get(i).get("last_name"), spnId)
                                    || UtilHelper.fieldContains(Global.ContactList_Array.get(i).get("company"), spnId)) {
                                SortContactList_Array.add(Global.ContactList_Array.get(i));
                            }
                        }
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortContactList_Array);
                        rvLeads_ChooseContact.setAdapter(mAdapter);
                    } else {
                        // An empty query shows the full list again.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(Global.ContactList_Array);
                        rvLeads_ChooseContact.setAdapter(mAdapter);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });
        } catch (Exception e) {
            // Any error during setup is shown as a short toast, and the screen stays open with
            // whatever was wired before the failure.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds Global.ContactList_Array from ADD_PERSON, with the newest created_at first. It
     * clears the list first so that a second call replaces the rows instead of appending to them.
     * Columns are read by position, 0 to 4 as id, first name, last name, company and title, so
     * this depends on that column order in the table.
     */
    void GetCotactDb() {
        Global.ContactList_Array.clear();
        Qry = "select * from ADD_PERSON order by created_at desc;";
        cr = db_Helper.GetCursorData(Qry);
        ret = cr.getCount();
        // With no rows the placeholder layout is shown, the search bar and list are hidden, and no
        // adapter is set.
        if (ret == 0) {
            cr.close();
            llLeadHide_ChooseContact.setVisibility(View.VISIBLE);
            rlSearchView_ChooseContact.setVisibility(View.GONE);
            rvLeads_ChooseContact.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < ret; i++) {
                cr.moveToPosition(i);
                String id = cr.getString(0);
                String first_name = cr.getString(1);
                String last_name = cr.getString(2);
                String company = cr.getString(3);
                String title = cr.getString(4);

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                map.put("first_name", first_name);
                map.put("last_name", last_name);
                map.put("company", company);
                map.put("title", title);
                Global.ContactList_Array.add(map);
            }
            // The cursor is closed once every row has been copied into maps, so the adapter holds
            // plain data and no cursor.
            cr.close();
            llLeadHide_ChooseContact.setVisibility(View.GONE);
            rlSearchView_ChooseContact.setVisibility(View.VISIBLE);
            rvLeads_ChooseContact.setVisibility(View.VISIBLE);
            RecyclerAdapter mAdapter = new RecyclerAdapter(Global.ContactList_Array);
            rvLeads_ChooseContact.setAdapter(mAdapter);
        }
    }
    /**
     * Shows each contact map as a name line and a company and title line; the same class serves
     * both the full list and a filtered one.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> Arraylist;
        String fname, lname, cname,title;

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

        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList) {
            this.Arraylist = ProductList;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            RecyclerAdapter.ViewHolder holder = new RecyclerAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerAdapter.ViewHolder holder, final int position) {
            try {
                // Concatenating with "" turns a missing key or null column into the text "null"
                // instead of throwing. A null company is taken as empty instead.
                fname = "" + Arraylist.get(position).get("first_name");
                lname = "" + Arraylist.get(position).get("last_name");
                cname = Arraylist.get(position).get("company") == null ? "" : Arraylist.get(position).get("company");
                title = "" + Arraylist.get(position).get("title");
                holder.tvLeadName_LeadListItem.setText(fname+" "+lname);
                // With a company, the second line reads "company, title"; with an empty company,
                // it shows only the title.
                if (cname.length()!=0){
                    holder.tvCompanyName_LeadListItem.setText(cname+", "+title);
                }else {
                    holder.tvCompanyName_LeadListItem.setText(title);
                }

                // indexOf compares maps by content, so it finds this contact in the full list even
                // when Arraylist is a filtered subset. Example: a full list X, Y, Z filtered down
                // to Z puts Z at row 0, and tapping it stores 2. Two contacts with identical
                // fields would both resolve to the first one.
                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stores this row's position in the full list, then closes the screen.
                        Global.contact_sel_pos = Global.ContactList_Array.indexOf(Arraylist.get(position));
                        // The result is set before finish so that RESULT_OK reaches the screen
                        // that started this one.
                        setResult(RESULT_OK);
                        finish();
                    }
                });

            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public int getItemCount() {
            return Arraylist.size();
        }
    }
}
