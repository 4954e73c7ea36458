/*
 * Shows the attendee list held in Global.Attendee_Pojo in a RecyclerView with a checkbox on each
 * row, and filters it as the user types into the search box. Ticking a box writes into
 * Global.AttendeeList_Chek at that attendee's index in the full list, so choices stay in place
 * while the filter changes and after the screen closes through the close or add icons. An empty
 * query binds UnSortedAdapter over the full list, where a row's position is already its index. A
 * non-empty query binds SortedAdapter over the matches and fills Filterpos, which maps each
 * filtered row back to its full-list index.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.Pojo.Lead_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class Choose_Attendee extends AppCompatActivity {
    android.content.Context context;
    com.tellanex.fractals.baseapp.support.Database db_Helper;
    ProgressDialog progress;
    com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton fab_ChooseAttendee;
    android.widget.LinearLayout llAttendeeHide_ChooseAttendee;
    RelativeLayout rlSearchView_ChooseAttendee;
    EditText etSearch_ChooseAttendee;
    ImageView ivClearSearch_ChooseAttendee,ivClose_ChooseAttendee,ivAdd_ChooseAttendee;
    RecyclerView rvAttendee_ChooseAttendee;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Maps filtered rows to full-list rows and is shared between the search watcher, which
     * rebuilds it, and SortedAdapter, which reads it. Entry k is the index in Global.Attendee_Pojo
     * of the k-th match, so it must be refilled in step with the list given to each new
     * SortedAdapter.
     */
    ArrayList<Integer> Filterpos = new ArrayList<Integer>();
    android.database.Cursor cr = null;
    String Qry = "";
    /**
     * sort_pos is working space for SortedAdapter.onBindViewHolder and holds the full-list index
     * of the row being bound.
     */
    int ret = 0,sort_pos=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_attendee_activity);
        try {
            context = this;
            //Connect to Database
            db_Helper = new com.tellanex.fractals.baseapp.support.Database(context);

            fab_ChooseAttendee = (com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton) findViewById(R.id.fab_ChooseAttendee);
            llAttendeeHide_ChooseAttendee = (android.widget.LinearLayout) findViewById(R.id.llAttendeeHide_ChooseAttendee);
            rlSearchView_ChooseAttendee = (RelativeLayout) findViewById(R.id.rlSearchView_ChooseAttendee);
            etSearch_ChooseAttendee = (EditText) findViewById(R.id.etSearch_ChooseAttendee);
            ivClearSearch_ChooseAttendee = (ImageView) findViewById(R.id.ivClearSearch_ChooseAttendee);
            ivClose_ChooseAttendee= (ImageView) findViewById(R.id.ivClose_ChooseAttendee);
            ivAdd_ChooseAttendee= (ImageView) findViewById(R.id.ivAdd_ChooseAttendee);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvAttendee_ChooseAttendee = (RecyclerView) findViewById(R.id.rvAttendee_ChooseAttendee);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvAttendee_ChooseAttendee.setLayoutManager(layoutManager);

            // Starts with the unfiltered list, whose row positions index Global.AttendeeList_Chek
            // directly, so that array needs an entry for every attendee.
            UnSortedAdapter mAdapter = new UnSortedAdapter(Global.Attendee_Pojo);
            rvAttendee_ChooseAttendee.setAdapter(mAdapter);

            fab_ChooseAttendee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(context, AddLeadActivity.class));
                }
            });

            ivClearSearch_ChooseAttendee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text fires afterTextChanged with an empty query, which puts the
                    // full-list adapter back.
                    etSearch_ChooseAttendee.setText("");
                }
            });
            ivClose_ChooseAttendee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ivAdd_ChooseAttendee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add icon also just closes the screen, because each checkbox change has
                    // already been written to Global.AttendeeList_Chek and nothing more needs
                    // saving here.
                    finish();
                }
            });

            etSearch_ChooseAttendee.addTextChangedListener(new TextWatcher() {
                @SuppressLint("DefaultLocale")
                @Override
                public void afterTextChanged(Editable s) {
                    try{
                        ArrayList<Lead_pojo> SortAttendeeList_Array = new ArrayList<Lead_pojo>();
                        // A new adapter is built on every edit instead of updating the old one, so
                        // the list shown and Filterpos always belong to the current query.
                        if (etSearch_ChooseAttendee.getText().length() != 0) {
                            // Filterpos must be emptied before the loop. Otherwise indexes from
                            // the previous query would stay ahead of this query's, and
                            // SortedAdapter would read the wrong checkbox slots.
                            Filterpos.clear();
                            // Only the query is lowercased here; how each field is compared is
                            // left to UtilHelper.fieldContains.
                            String spnId = etSearch_ChooseAttendee.getText().toString().toLowerCase();
                            for (int i = 0; i < Global.Attendee_Pojo.size(); i++) {
                                // A row matches if its prospect name or mobile number contains the
                                // query, and matches keep their full-list order. Example:
                                // attendees A, B, C where B and C match give the list B, C and
                                // Filterpos 1, 2.
                                if (UtilHelper.fieldContains(Global.Attendee_Pojo.get(i).getProspect_name(), spnId)
                                        || UtilHelper.fieldContains(Global.Attendee_Pojo.get(i).getMobile_number(), spnId)) {
                                    SortAttendeeList_Array.add(Global.Attendee_Pojo.get(i));
                                    Filterpos.add(i);
                                }
                            }
                            SortedAdapter sAdapter = new SortedAdapter(SortAttendeeList_Array);
                            rvAttendee_ChooseAttendee.setAdapter(sAdapter);
                        } else {
                            // An empty query goes back to the full list, where positions need no
                            // mapping.
                            UnSortedAdapter mAdapter = new UnSortedAdapter(Global.Attendee_Pojo);
                            rvAttendee_ChooseAttendee.setAdapter(mAdapter);
                        }
                    }catch (Exception e){
                        utilHelper.Message(context,e.getMessage().toString());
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
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /**
     * Binds attendees by their position in the list it is given. That list must be
     * Global.Attendee_Pojo itself, because the position is used directly as the index into
     * Global.AttendeeList_Chek.
     */
    public class UnSortedAdapter extends RecyclerView.Adapter<UnSortedAdapter.ViewHolder> {
        ArrayList<Lead_pojo> ArrayList;
        String fname, lname, cname,status;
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
                cbStatus_AttendeeListItem= (CheckBox) itemView.findViewById(R.id.cbStatus_AttendeeListItem);
            }
        }

        public UnSortedAdapter(ArrayList<Lead_pojo> ProductList) {
            this.ArrayList = ProductList;
        }

        @Override
        public UnSortedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendee_list_item, parent, false);
            UnSortedAdapter.ViewHolder holder = new UnSortedAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final UnSortedAdapter.ViewHolder holder, final int position) {
            try {
                // Concatenating with "" turns a null name, number or status into the text "null"
                // instead of throwing.
                fname = "" + ArrayList.get(position).getProspect_name();
                cname = "" + ArrayList.get(position).getMobile_number();
                status=""+ArrayList.get(position).getStatus();
                holder.tvLeadName_AttendeeListItem.setText(  fname);
                holder.tvCompanyName_AttendeeListItem.setText(cname);
                // Only "lead" and "contact" set an icon; any other status leaves the image view as
                // it is.
                if (status.equals("lead")){
                    holder.ivLead_AttendeeListItem.setImageResource(R.drawable.leads_logo);
                }else if (status.equals("contact")){
                    holder.ivLead_AttendeeListItem.setImageResource(R.drawable.user_sheet);
                }

                // The tag is set before setChecked because setChecked can fire the listener still
                // attached from this view's previous bind. With the new tag already in place, that
                // call writes the value just read back into this row's own slot instead of into
                // the previous row's.
                holder.cbStatus_AttendeeListItem.setTag( position);
                holder.cbStatus_AttendeeListItem.setChecked(Global.AttendeeList_Chek[position]);
                holder.cbStatus_AttendeeListItem.setOnCheckedChangeListener(myCheckChangList);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * One listener is shared by all rows, and it learns which attendee changed only from the
         * button's tag, so the tag must hold the full-list index.
         */
        CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Global.AttendeeList_Chek[(Integer) buttonView.getTag()] = isChecked;
            }
        };

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }
    }
    /**
     * Uses the same row layout and binding as UnSortedAdapter, but for the filtered list:
     * positions here are filtered positions, so the checkbox index is taken from Filterpos.
     */
    public class SortedAdapter extends RecyclerView.Adapter<SortedAdapter.ViewHolder> {
        ArrayList<Lead_pojo> ArrayList;
        String fname, lname, cname,status;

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
                cbStatus_AttendeeListItem= (CheckBox) itemView.findViewById(R.id.cbStatus_AttendeeListItem);
            }
        }

        public SortedAdapter(ArrayList<Lead_pojo> ProductList) {
            this.ArrayList = ProductList;
        }

        @Override
        public SortedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendee_list_item, parent, false);
            SortedAdapter.ViewHolder holder = new SortedAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final SortedAdapter.ViewHolder holder, final int position) {
            try {
                fname = "" + ArrayList.get(position).getProspect_name();
                cname = "" + ArrayList.get(position).getMobile_number();
                status=""+ArrayList.get(position).getStatus();
                holder.tvLeadName_AttendeeListItem.setText(  fname);
                holder.tvCompanyName_AttendeeListItem.setText(cname);

                if (status.equals("lead")){
                    holder.ivLead_AttendeeListItem.setImageResource(R.drawable.leads_logo);
                }else if (status.equals("contact")){
                    holder.ivLead_AttendeeListItem.setImageResource(R.drawable.user_sheet);
                }

                // Checked state is kept against the position in the full attendee list
                sort_pos=Filterpos.get(position);
                // Example: with Filterpos 1, 2, binding row 0 reads, and later writes,
                // Global.AttendeeList_Chek[1].
                holder.cbStatus_AttendeeListItem.setTag( sort_pos);
                holder.cbStatus_AttendeeListItem.setChecked(Global.AttendeeList_Chek[sort_pos]);
                holder.cbStatus_AttendeeListItem.setOnCheckedChangeListener(myCheckChangList);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Global.AttendeeList_Chek[(Integer) buttonView.getTag()] = isChecked;
            }
        };

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }
    }
}
