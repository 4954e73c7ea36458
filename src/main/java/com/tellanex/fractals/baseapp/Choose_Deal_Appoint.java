/*
 * Shows the deals already in Global.DealList_Array as a checklist and lets the user tick any
 * number of them. A search box narrows the rows by name or association. Ticks are stored in
 * Global.DealList_Chek, a Boolean array with one slot per entry of the full deal list, matched by
 * index. UnSortedAdapter shows the full list and uses each row position as that index.
 * SortedAdapter shows search results and maps each row back through Filterpos, which the search
 * watcher rebuilds before each new SortedAdapter is set. The close and add icons both just finish;
 * the ticks stay in the global array.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Choose_Deal_Appoint extends AppCompatActivity {
    EditText etSearch_ChooseDealAppoint;
    ImageView ivClearSearch_ChooseDealAppoint, ivClose_ChooseDealAppoint, ivAdd_ChooseDealAppoint;
    RelativeLayout rlSearchView_ChooseDealAppoint;
    Context context;
    FloatingActionButton fab_ChooseDealAppoint;
    LinearLayout llAttendeeHide_ChooseDealAppoint;
    ProgressDialog progress;
    Database db_Helper;
    RecyclerView rvDeal_ChooseDealAppoint;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Maps each row of the current search result to its index in Global.DealList_Array; only
     * SortedAdapter reads it.
     */
    ArrayList<Integer> Filterpos = new ArrayList<>();
    Cursor cr = null;
    String Qry = "";
    /**
     * sort_pos is scratch space that SortedAdapter overwrites on every bind.
     */
    int ret = 0, sort_pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_deal_appoint);
        try {
            context = this;
            db_Helper = new Database(context);

            fab_ChooseDealAppoint = (FloatingActionButton) findViewById(R.id.fab_ChooseDealAppoint);
            llAttendeeHide_ChooseDealAppoint = (LinearLayout) findViewById(R.id.llAttendeeHide_ChooseDealAppoint);
            rlSearchView_ChooseDealAppoint = (RelativeLayout) findViewById(R.id.rlSearchView_ChooseDealAppoint);
            etSearch_ChooseDealAppoint = (EditText) findViewById(R.id.etSearch_ChooseDealAppoint);
            ivClearSearch_ChooseDealAppoint = (ImageView) findViewById(R.id.ivClearSearch_ChooseDealAppoint);
            ivClose_ChooseDealAppoint = (ImageView) findViewById(R.id.ivClose_ChooseDealAppoint);
            ivAdd_ChooseDealAppoint = (ImageView) findViewById(R.id.ivAdd_ChooseDealAppoint);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvDeal_ChooseDealAppoint = (RecyclerView) findViewById(R.id.rvDeal_ChooseDealAppoint);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvDeal_ChooseDealAppoint.setLayoutManager(layoutManager);

            // The flags array is rebuilt only when it is missing or its length no longer matches
            // the deal list, so earlier ticks survive reopening this screen. For example, with 5
            // deals and an existing array of length 5, the ticks are kept. If a sixth deal
            // appears, a new array of 6 false values replaces it and all earlier ticks are lost.
            if (Global.DealList_Chek == null || Global.DealList_Chek.length != Global.DealList_Array.size()) {
                Global.DealList_Chek = new Boolean[Global.DealList_Array.size()];
                for (int i = 0; i < Global.DealList_Chek.length; i++) {
                    Global.DealList_Chek[i] = false;
                }
            }
            // The full list is shown first, so row positions here are indexes into
            // Global.DealList_Chek.
            UnSortedAdapter mAdapter = new UnSortedAdapter(Global.DealList_Array);
            rvDeal_ChooseDealAppoint.setAdapter(mAdapter);


            fab_ChooseDealAppoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, AddLeadActivity.class));
                }
            });

            ivClearSearch_ChooseDealAppoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch_ChooseDealAppoint.setText("");
                }
            });

            ivClose_ChooseDealAppoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ivAdd_ChooseDealAppoint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding needs no extra step, because each tick was already written to
                    // Global.DealList_Chek when it changed.
                    finish();
                }
            });

            etSearch_ChooseDealAppoint.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        ArrayList<HashMap<String, String>> SortDealList_Array = new ArrayList<>();
                        if (etSearch_ChooseDealAppoint.getText().length() != 0) {
                            // Filterpos is cleared only for a non-empty search; an empty search
                            // switches to UnSortedAdapter, which does not read it.
                            Filterpos.clear();
                            String spnId = etSearch_ChooseDealAppoint.getText().toString().toLowerCase();
                            for (int i = 0; i < Global.DealList_Array.size(); i++) {
                                // Matching is case-insensitive on either field. For example, with
                                // 4 deals where entries 1 and 3 contain "ac", the search gives two
                                // rows and Filterpos becomes [1, 3].
                                if (Global.DealList_Array.get(i).get("dealname").toString().toLowerCase().contains(spnId) ||
                                        Global.DealList_Array.get(i).get("association").toString().toLowerCase().contains(spnId)) {
                                    SortDealList_Array.add(Global.DealList_Array.get(i));
                                    // Entries are added in the same order as the filtered rows, so
                                    // Filterpos.get(row) gives that row's index in the full list.
                                    Filterpos.add(i);
                                }
                            }

                            SortedAdapter mAdapter = new SortedAdapter(SortDealList_Array);
                            rvDeal_ChooseDealAppoint.setAdapter(mAdapter);
                        } else {
                            UnSortedAdapter mAdapter = new UnSortedAdapter(Global.DealList_Array);
                            rvDeal_ChooseDealAppoint.setAdapter(mAdapter);
                        }
                    } catch (Exception e) {
                        // A failure while filtering, such as a deal missing one of the two fields,
                        // is shown as a message and the current adapter is left in place.
                        utilHelper.Message(context, e.getMessage().toString());
                    }
                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }

    }

    /**
     * Shows search results with checkboxes whose state is read from and written to
     * Global.DealList_Chek at full-list indexes. It relies on Filterpos matching the list it was
     * built with.
     */
    public class SortedAdapter extends RecyclerView.Adapter<SortedAdapter.ViewHolder> {

        ArrayList<HashMap<String, String>> ArrayList;

        public SortedAdapter(ArrayList<HashMap<String, String>> ProductList) {
            ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                holder.tvLeadName_AttendeeListItem.setText("" + ArrayList.get(position).get("dealname"));
                holder.tvCompanyName_AttendeeListItem.setText("" + ArrayList.get(position).get("association"));
                holder.ivLead_AttendeeListItem.setImageResource(R.drawable.dollar_round);
                // map the filtered row back to its index in the full deal list
                sort_pos = Filterpos.get(position);
                // The tag is set before setChecked because a recycled row may still have this
                // adapter's listener attached. That listener reads the tag, so setChecked then
                // writes the row's own current value back into its own slot instead of into the
                // slot of the row it showed before. Using the example above, filtered row 1 gets
                // tag 3 and shows DealList_Chek[3].
                holder.cbStatus_AttendeeListItem.setTag(sort_pos);
                holder.cbStatus_AttendeeListItem.setChecked(Global.DealList_Chek[sort_pos]);
                holder.cbStatus_AttendeeListItem.setOnCheckedChangeListener(myCheckChangList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A single listener serves every row; it finds the full-list index from the checkbox tag,
         * not from the adapter position.
         */
        CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tag holds an Integer, so the cast unboxes it to the array index.
                Global.DealList_Chek[(int) buttonView.getTag()] = isChecked;
            }
        };

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendee_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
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

    /**
     * Shows the full deal list with checkboxes. Each row position is used directly as the index
     * into Global.DealList_Chek, which holds only because this adapter is only ever given
     * Global.DealList_Array.
     */
    public class UnSortedAdapter extends RecyclerView.Adapter<UnSortedAdapter.ViewHolder> {

        ArrayList<HashMap<String, String>> ArrayList;

        public UnSortedAdapter(ArrayList<HashMap<String, String>> ProductList) {
            ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                holder.tvLeadName_AttendeeListItem.setText("" + ArrayList.get(position).get("dealname"));
                holder.tvCompanyName_AttendeeListItem.setText("" + ArrayList.get(position).get("association"));
                holder.ivLead_AttendeeListItem.setImageResource(R.drawable.dollar_round);
                // As in SortedAdapter, the tag is set before setChecked so that a listener still
                // attached from an earlier bind writes to this row's slot.
                holder.cbStatus_AttendeeListItem.setTag(position);
                holder.cbStatus_AttendeeListItem.setChecked(Global.DealList_Chek[position]);
                holder.cbStatus_AttendeeListItem.setOnCheckedChangeListener(myCheckChangList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Writes the new checked state to the slot named by the checkbox tag, which here equals
         * the row position in the full list.
         */
        CompoundButton.OnCheckedChangeListener myCheckChangList = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Global.DealList_Chek[(int) buttonView.getTag()] = isChecked;
            }
        };

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendee_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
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
