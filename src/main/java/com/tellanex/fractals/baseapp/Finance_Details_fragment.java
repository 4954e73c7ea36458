/*
 * Shows the finance entries stored under the Firebase node "finance" plus the session's branch id
 * as a searchable list, and sends taps on a row to edit, assign or detail screens. onCreateView
 * reads the session values and wires the views and the search TextWatcher. onResume attaches a
 * ValueEventListener and onPause removes it, so updates arrive only while the fragment is resumed.
 * Each snapshot rebuilds UnSortLeadList_Pojo, kept to the user's own entries for Level2 and
 * reversed for other levels, then replays the watcher so the current query is applied to the new
 * data. Row clicks pass the chosen entry to other screens through static Global fields.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Finance_pojo;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo;
import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class Finance_Details_fragment extends Fragment {

    Context context;
    UtilHelper utilHelper = new UtilHelper();
    Database db_Helper;
    SessionManager sessionManager;
    /**
     * Session values copied once in onCreateView; the "" + prefix turns a null into the text
     * "null", so the equals checks on level and the path built from branch never see null.
     */
    String level,user_id,role,branch;
    FloatingActionButton fab_FinanceDetailsFrag;
    EditText etLeadSearch_FinanceDetailsFrag;
    ImageView ivClearSearch_FinanceDetailsFrag;
    LinearLayout rvLeadHide_FinanceDetailsFrag;
    /**
     * Master list behind the search, refilled by every snapshot and read by the TextWatcher; with
     * an empty query the adapter wraps this same list object, not a copy.
     */
    ArrayList<Finance_pojo> UnSortLeadList_Pojo = new ArrayList<>();
    RecyclerView rvLeads_FinanceDetailsFrag;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    Lead_pojo lead_pojo;
    ValueEventListener valueEventListener;
    /**
     * Kept in a field so onDataChange can call afterTextChanged directly and reapply whatever
     * query is typed to the fresh data.
     */
    TextWatcher searchWatcher;

    Cursor cr = null;
    String Qry = "";
    int ret=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.finance_details_fragment,container,false);
        try {
            role="";
            level="";
            user_id="";
            context = getActivity().getApplicationContext();
            db_Helper = new Database(getActivity());
            // Writes to a TextView held statically in Global; if that field is null the exception
            // skips the rest of this setup and only the toast below is shown.
            Global.tvTitle_MainActivity.setText("Finance");

            sessionManager = new SessionManager(context);

            user_id=""+sessionManager.getUserID();
            level=""+sessionManager.getLevel();
            branch=""+sessionManager.getBranchId();
            role=""+sessionManager.getRole();

            Log.d("level",level+","+user_id+","+role);

            firebaseDatabase = FirebaseDatabase.getInstance();
            // The node is per branch: the branch id is appended to "finance" with no separator.
            databaseReference = firebaseDatabase.getReference("finance"+branch);

            fab_FinanceDetailsFrag = (FloatingActionButton) view.findViewById(R.id.fab_FinanceDetailsFrag);
            rvLeadHide_FinanceDetailsFrag = (LinearLayout) view.findViewById(R.id.rvLeadHide_FinanceDetailsFrag);
            etLeadSearch_FinanceDetailsFrag = (EditText) view.findViewById(R.id.etLeadSearch_FinanceDetailsFrag);
            ivClearSearch_FinanceDetailsFrag = (ImageView) view.findViewById(R.id.ivClearSearch_FinanceDetailsFrag);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvLeads_FinanceDetailsFrag = (RecyclerView) view.findViewById(R.id.rvLeads_FinanceDetailsFrag);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_FinanceDetailsFrag.setLayoutManager(layoutManager);

            fab_FinanceDetailsFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), Add_Finance.class);
                    // Request code 0; when the user comes back, onResume attaches a new listener,
                    // which reloads the list.
                    startActivityForResult(intent, 0);
                }
            });

            ivClearSearch_FinanceDetailsFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires the watcher, whose empty-query branch shows the
                    // full list again.
                    etLeadSearch_FinanceDetailsFrag.setText("");
                }
            });

            searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        ArrayList<Finance_pojo> SortLeadList_Array = new ArrayList<>();

                        if (etLeadSearch_FinanceDetailsFrag.getText().length() != 0) {
                            // Only the query is lowercased; the stored bank and emi values go to
                            // fieldContains unchanged.
                            String spnId = etLeadSearch_FinanceDetailsFrag.getText().toString().toLowerCase();

                            for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {
                                // An entry is kept when either its bank or its emi passes
                                // fieldContains, and kept entries stay in their
                                // UnSortLeadList_Pojo order.
                                if (UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getBank(), spnId) || UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getEmi(), spnId)) {
                                    SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                                }
                            }
                            // The filtered result is a fresh list, so later snapshot updates do
                            // not change it. The next update runs this filter again.
                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
                            rvLeads_FinanceDetailsFrag.setAdapter(mAdapter);
                        } else {
                            // No copy here: the adapter shows UnSortLeadList_Pojo itself, which
                            // onDataChange clears and refills before installing a new adapter
                            // through the call at its end.
                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(UnSortLeadList_Pojo);
                            rvLeads_FinanceDetailsFrag.setAdapter(mAdapter);
                        }
                    } catch (Exception e) {
                        // Any exception during filtering is shown as a message and the previous
                        // adapter stays on screen.
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            };
            etLeadSearch_FinanceDetailsFrag.addTextChangedListener(searchWatcher);
        }
        catch (Exception e)
        {
            // Setup stops at the first failing step; the view is still returned, possibly with
            // listeners unwired.
            Toast.makeText(context, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            // Fetched again on each resume; the path matches the one from onCreateView because
            // branch is only set there.
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("finance"+branch);

            // Read from the database
            valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {

                    // Holds every child in snapshot order before the level rule picks and orders
                    // them.
                    ArrayList<Finance_pojo> FinanceList_Pojo = new ArrayList<>();
                    // Cleared before refilling so entries from the previous snapshot are not kept
                    // twice.
                    UnSortLeadList_Pojo.clear();

                    // Read on each update; a Level2 user later sees only entries whose fse_name
                    // equals this name exactly, using case-sensitive String.equals.
                    final String name=""+sessionManager.getUserName();
                    Log.d("name",name);

                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {


                        // Each child is mapped to Finance_pojo by Firebase's bean mapping.
                        Finance_pojo Finance_pojo = postSnapshot.getValue(Finance_pojo.class);

                        System.out.println(  Finance_pojo.getBank());
                        FinanceList_Pojo.add(Finance_pojo);
                    }

                    // Level2 keeps snapshot order and filters by user; every other level,
                    // including an empty level, takes all entries reversed.
                    if(level.equals("Level2"))
                    {
                        for (int j = 0; j < FinanceList_Pojo.size(); j++) {

                            String driver_name="" + FinanceList_Pojo.get(j).getFse_name();
                            if(name.equals(driver_name))
                            {
                                UnSortLeadList_Pojo.add(FinanceList_Pojo.get(j));
                            }
                        }
                    }
                    else
                    {
                        // newest entries first
                        for (int i = FinanceList_Pojo.size(); i > 0; i--)
                        {
                            // i runs from size down to 1 and reads index i-1, so snapshot order
                            // [A, B, C] becomes [C, B, A]; an empty snapshot adds nothing.
                            UnSortLeadList_Pojo.add(FinanceList_Pojo.get(i-1));
                        }
                    }
                    // Replays the search with the text now in the box, so a query typed before the
                    // update still filters the new data.
                    searchWatcher.afterTextChanged(etLeadSearch_FinanceDetailsFrag.getText());

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                    // Failed to read value
                    System.out.println("The read failed: " + databaseError.getMessage());
                    // On a failed read the list is left as it was and the error text is shown.
                    utilHelper.Message(context, "" + databaseError.getMessage());
                }
            };
            // Attached here and removed in onPause, so at most one listener from this fragment is
            // active at a time.
            databaseReference.addValueEventListener(valueEventListener);

        }
        catch (Exception e)
        {
            utilHelper.Message(context, e.getMessage().toString());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Guards a pause that comes before any listener was created in onResume.
        if (valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
    }

    /**
     * Adapter over the list it is given; it keeps the reference, so it always reads the caller's
     * list.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder>
    {
        ArrayList<Finance_pojo> arrayList;
        /**
         * Scratch fields overwritten on each bind; they carry nothing from one row to the next.
         */
        String name,bank,fse_name,finanace_user_nam;

        public RecyclerAdapter2(ArrayList<Finance_pojo> ProductList) {
            arrayList=ProductList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {

                // The "" + prefix shows a missing value as the text "null" instead of throwing.
                name = "" + arrayList.get(position).getLead_sel_name();
                bank = "" + arrayList.get(position).getBank();
                fse_name = "" + arrayList.get(position).getFse_name();
                finanace_user_nam = "" + arrayList.get(position).getUser_name();

                holder.tvLeadName_TestDriveListItem.setText(name);
                holder.tvCompanyName_TestDriveListItem.setText(bank);
                holder.tvDriver_TestDriveListItem.setText(fse_name);
                holder.tv_namefse.setText("Added by "+finanace_user_nam);

                // Any fse_name other than exactly "Add Fse", including "null", gets the #B71C1C
                // text colour and the finance_red icon; exactly "Add Fse" gets #1B5E20 and
                // finance_green.
                if(!fse_name.equals("Add Fse"))
                {
                    holder.tvDriver_TestDriveListItem.setTextColor(Color.parseColor("#B71C1C"));
                    holder.ivDriver_TestDriveListItem.setImageResource(R.drawable.finance_red);
                }
                else
                {
                    holder.tvDriver_TestDriveListItem.setTextColor(Color.parseColor("#1B5E20"));
                    holder.ivDriver_TestDriveListItem.setImageResource(R.drawable.finance_green);
                }


            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the test drive row layout; the ViewHolder swaps in finance icons.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.testdrive_list_item,parent,false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout llLead_TestDriveListItem, llDriver_TestDriveListItem;
            private TextView tvLeadName_TestDriveListItem, tvCompanyName_TestDriveListItem, tvDriver_TestDriveListItem,tvTDstart_TestDriverListItem;
            private ImageView ivLead_TestDriveListItem, ivEdit_TestDriveListItem, ivDriver_TestDriveListItem,ivTDStart_TestDriveListItem;
            private TextView tv_namefse;


            public ViewHolder(View itemView) {
                super(itemView);

                llLead_TestDriveListItem = (LinearLayout) itemView.findViewById(R.id.llLead_TestDriveListItem);
                llDriver_TestDriveListItem = (LinearLayout) itemView.findViewById(R.id.llDriver_TestDriveListItem);

                tvLeadName_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvLeadName_TestDriveListItem);
                tvCompanyName_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_TestDriveListItem);
                tvDriver_TestDriveListItem = (TextView) itemView.findViewById(R.id.tvDriver_TestDriveListItem);

                ivLead_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivLead_TestDriveListItem);
                ivEdit_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivEdit_TestDriveListItem);
                ivDriver_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivDriver_TestDriveListItem);

                tvTDstart_TestDriverListItem = (TextView) itemView.findViewById(R.id.tvTDStart_TestDriveListItem);
                ivTDStart_TestDriveListItem = (ImageView) itemView.findViewById(R.id.ivTDStart_TestDriveListItem);

                tv_namefse = (TextView) itemView.findViewById(R.id.tv_namefse);

                ivLead_TestDriveListItem.setImageResource(R.drawable.finance);
                // Default icon, replaced on each bind by the fse_name rule.
                ivDriver_TestDriveListItem.setImageResource(R.drawable.finance_green);

                // Visibility is set once per holder from the fragment's level, not per bind;
                // Level2 rows hide the assign area, so its click handler below cannot be reached
                // there.
                if(level.equals("Level2"))
                {
                    llDriver_TestDriveListItem.setVisibility(View.GONE);
                }
                if (level.equals("Level1"))
                {
                    tvTDstart_TestDriverListItem.setVisibility(View.GONE);
                }
                // Hidden at every level.
                ivTDStart_TestDriveListItem.setVisibility(View.GONE);

                ivEdit_TestDriveListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try
                        {
                            // getAdapterPosition is read at click time, so the entry used is the
                            // one now at this holder's position in arrayList.
                            Global.lead_sel_pos=getAdapterPosition();
                            Global.sel_id=""+arrayList.get(getAdapterPosition()).getId();
                            Global.sel_fse_name=""+arrayList.get(getAdapterPosition()).getFse_name();
                            Global.Fse_id=""+arrayList.get(getAdapterPosition()).getFse_id();
                            Global.sel_name_choose=""+arrayList.get(getAdapterPosition()).getLead_sel_name();

                            // The selection reaches Edit_Finance only through the static Global
                            // fields set above, not through Intent extras.
                            startActivity(new Intent(context,Edit_Finance.class));


                        }
                        catch (Exception e)
                        {
                            utilHelper.Message(context,e.getMessage().toString());
                        }

                             }
                });


                llDriver_TestDriveListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                                // Stores the entry id in sel_drive_id rather than sel_id, the
                                // field the edit click uses.
                                Global.sel_drive_id = "" + arrayList.get(getAdapterPosition()).getId();
                                Global.sel_name_choose=""+arrayList.get(getAdapterPosition()).getLead_sel_name();

                                startActivity(new Intent(context, Choose_Fse_Finance.class));


                    }
                });


                llLead_TestDriveListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Global.sel_name_choose=""+arrayList.get(getAdapterPosition()).getLead_sel_name();
                        Global.sel_id_choose=""+arrayList.get(getAdapterPosition()).getLead_sel_id();
                        // Built from session values, e.g. role "R" and level "Level1" give
                        // "ImgUpload_R_Level1".
                        Global.upload_img="ImgUpload_"+role+"_"+level;
                        startActivity(new Intent(context,Lead_Info.class));
                    }
                });

            }
        }


    }
}
