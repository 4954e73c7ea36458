/*
 * Shows the current branch's exchange entries from the Firebase Realtime Database in a vertical
 * RecyclerView, with a text search, a four-way filter dialog and per-row actions that open other
 * screens. onResume subscribes to the exchange path built from the session's branch id. On each
 * data change it rebuilds the shared master list UnSortLeadList_Pojo and re-runs the search
 * watcher, which builds a fresh RecyclerAdapter2 over the whole list or the matching subset;
 * onPause unsubscribes. The filter dialog and the search both build from that same master list, so
 * whichever ran last decides what is shown. Row clicks pass the chosen entry's fields to the next
 * screen through static fields on Global, and onStart/onStop attach and detach a listener on the
 * .info/connected location.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Exchange_pojo;
import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

/**
 * onCreateView writes straight into the host activity's static Global views. Any exception during
 * setup is caught and shown as a toast, and the setup steps after the failing one are then
 * skipped.
 */
public class Exchange_Details_fragment extends Fragment {
    UtilHelper utilHelper = new UtilHelper();
    Context context;
    SessionManager sessionManager;
    Database db_Helper;

    FloatingActionButton fab_ExchangeDetailsFrag;
    LinearLayout rvLeadHide_ExchangeDetailsFrag;
    EditText etLeadSearch_ExchangeDetailsFrag;
    ImageView ivClearSearch_ExchangeDetailsFrag;
    RecyclerView rvLeads_ExchangeDetailsFrag;
    String user_id;
    String level;
    String role;
    String branch;


    Cursor cr = null;
    String Qry = "";
    int ret = 0;
    /**
     * Master list for the current branch, cleared and refilled on every database change. All
     * search and filter results are built from it, and the All filter or an empty search hands
     * this very list to the adapter rather than a copy.
     */
    ArrayList<Exchange_pojo> UnSortLeadList_Pojo = new ArrayList<>();

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    /**
     * The listener objects are kept so onStop and onPause can detach exactly what was attached.
     * Both are set back to null after removal, so a second detach call does nothing.
     */
    private ValueEventListener mConnectedListener;
    private ValueEventListener mExchangeListener;
    /**
     * Kept in a field so onDataChange can call afterTextChanged directly and apply the current
     * query again to freshly loaded data.
     */
    TextWatcher searchWatcher;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exchange_details_fragment, container, false);
        try {
            // Cleared before the session is read, so a failure later in setup leaves empty strings
            // rather than values from an earlier view.
            role = "";
            level = "";
            user_id = "";

            context = getActivity().getApplicationContext();
            db_Helper = new Database(getActivity());
            Global.tvTitle_MainActivity.setText("Exchange");

            Global.ivSearch_MainActivity.setVisibility(View.GONE);
            Global.ivNotification_MainActivity.setVisibility(View.GONE);
            Global.ivFilter_MainActivity.setVisibility(View.VISIBLE);

            sessionManager = new SessionManager(context);
            // Prefixing with an empty string makes a null session value become the text null
            // instead of leaving the field null, so later equals calls on these fields do not
            // throw.
            user_id = "" + sessionManager.getUserID();
            level = "" + sessionManager.getLevel();
            role = "" + sessionManager.getRole();
            branch = "" + sessionManager.getBranchId();

            firebaseDatabase = FirebaseDatabase.getInstance();
            // Each branch has its own node. For example, branch id 3 gives the path exchange3, and
            // a null branch id gives exchangenull because of the concatenation above.
            databaseReference = firebaseDatabase.getReference("exchange"+branch);

            fab_ExchangeDetailsFrag = (FloatingActionButton) view.findViewById(R.id.fab_ExchangeDetailsFrag);
            rvLeadHide_ExchangeDetailsFrag = (LinearLayout) view.findViewById(R.id.rvLeadHide_ExchangeDetailsFrag);
            etLeadSearch_ExchangeDetailsFrag = (EditText) view.findViewById(R.id.etLeadSearch_ExchangeDetailsFrag);
            ivClearSearch_ExchangeDetailsFrag = (ImageView) view.findViewById(R.id.ivClearSearch_ExchangeDetailsFrag);
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(getActivity().getApplicationContext());
            rvLeads_ExchangeDetailsFrag = (RecyclerView) view.findViewById(R.id.rvLeads_ExchangeDetailsFrag);

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_ExchangeDetailsFrag.setLayoutManager(layoutManager);

            fab_ExchangeDetailsFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), Add_Exchange_Details.class);
                    // Opens the add screen with request code 0.
                    startActivityForResult(intent, 0);
                }
            });

            ivClearSearch_ExchangeDetailsFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires the watcher's afterTextChanged, which then shows
                    // the full master list again.
                    etLeadSearch_ExchangeDetailsFrag.setText("");
                }
            });

            // Replaces the host's filter icon listener each time this view is created, so while
            // this fragment is shown the icon filters this fragment's list.
            Global.ivFilter_MainActivity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        // Not cancellable, so only a filter choice or the Cancel button closes the
                        // dialog.
                        alertDialogBuilder.setCancelable(false);

                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        final View dialog = inflater.inflate(R.layout.filter_exchange, null);
                        alertDialogBuilder.setView(dialog);

                        final AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();



                        final RelativeLayout rlAll_FilterExchange = (RelativeLayout) dialog.findViewById(R.id.rlAll_FilterExchange);
                        final RelativeLayout rlEP_FilterExchange = (RelativeLayout) dialog.findViewById(R.id.rlEP_FilterExchange);
                        final RelativeLayout rlQP_FilterExchange = (RelativeLayout) dialog.findViewById(R.id.rlQP_FilterExchange);
                        final RelativeLayout rlEP_QP_FilterExchange = (RelativeLayout) dialog.findViewById(R.id.rlEP_QP_FilterExchange);
                        final ImageView ivAll_FilterExchange = (ImageView) dialog.findViewById(R.id.ivAll_FilterExchange);
                        final ImageView ivEP_FilterExchange = (ImageView) dialog.findViewById(R.id.ivEP_FilterExchange);
                        final ImageView ivQP_FilterExchange = (ImageView) dialog.findViewById(R.id.ivQP_FilterExchange);
                        final ImageView ivEP_QP_FilterExchange = (ImageView) dialog.findViewById(R.id.ivEP_QP_FilterExchange);
                        final Button btnCancel_FilterExchange = (Button) dialog.findViewById(R.id.btnCancel_FilterExchange);


                        // Shows the full master list. Any search text stays in the box even though
                        // the list no longer reflects it.
                        rlAll_FilterExchange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ivAll_FilterExchange.setImageResource(R.drawable.tick_round_or);
                                    // The 500 ms delay leaves the tick visible before the list is
                                    // swapped and the dialog closes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(UnSortLeadList_Pojo);
                                            rvLeads_ExchangeDetailsFrag.setAdapter(mAdapter);
                                            alertDialog.dismiss();
                                        }
                                    }, 500);
                                }catch (Exception e){
                                    utilHelper.Message(context, e.getMessage());
                                }
                            }
                        });


                        // Keeps entries whose expected price is an empty string. A null price
                        // becomes the text null through the concatenation below, so such an entry
                        // is not kept.
                        rlEP_FilterExchange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ivEP_FilterExchange.setImageResource(R.drawable.tick_round_or);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ArrayList<Exchange_pojo> SortLeadList_Array = new ArrayList<>();
                                            for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {
                                                String expected_price = "" + UnSortLeadList_Pojo.get(i).getExpected_price();
                                                if (expected_price.equals("")) {
                                                    SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                                                }
                                            }
                                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
                                            rvLeads_ExchangeDetailsFrag.setAdapter(mAdapter);
                                            alertDialog.dismiss();
                                        }
                                    }, 500);
                                }catch (Exception e){
                                    utilHelper.Message(context, e.getMessage());
                                }
                            }
                        });


                        // Same as the expected-price filter, but tests the quoted price.
                        rlQP_FilterExchange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ivQP_FilterExchange.setImageResource(R.drawable.tick_round_or);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ArrayList<Exchange_pojo> SortLeadList_Array = new ArrayList<>();
                                            for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {
                                                String quoted_price = "" + UnSortLeadList_Pojo.get(i).getQuoted_price();
                                                if (quoted_price.equals("")) {
                                                    SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                                                }
                                            }
                                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
                                            rvLeads_ExchangeDetailsFrag.setAdapter(mAdapter);
                                            alertDialog.dismiss();
                                        }
                                    }, 500);
                                }catch (Exception e){
                                    utilHelper.Message(context, e.getMessage());
                                }
                            }
                        });


                        // Keeps only entries with both prices empty. For example, an entry with
                        // expected price "" and quoted price "500" appears under the
                        // expected-price filter but not here.
                        rlEP_QP_FilterExchange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ivEP_QP_FilterExchange.setImageResource(R.drawable.tick_round_or);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ArrayList<Exchange_pojo> SortLeadList_Array = new ArrayList<>();
                                            for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {
                                                String Quoted_price = "" + UnSortLeadList_Pojo.get(i).getQuoted_price();
                                                String expected_price = "" + UnSortLeadList_Pojo.get(i).getExpected_price();
                                                if (expected_price.equals("") && Quoted_price.equals("")) {
                                                    SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                                                }
                                            }
                                            RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
                                            rvLeads_ExchangeDetailsFrag.setAdapter(mAdapter);
                                            alertDialog.dismiss();
                                        }
                                    }, 500);
                                }catch (Exception e){
                                    utilHelper.Message(context, e.getMessage());
                                }
                            }
                        });


                        // Closes the dialog and leaves whatever list is currently shown.
                        btnCancel_FilterExchange.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();

                            }
                        });
                    }catch (Exception e){
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            });

            // Only afterTextChanged does work. Every edit rebuilds the shown list from the master
            // list, which drops any filter chosen earlier in the dialog.
            etLeadSearch_ExchangeDetailsFrag.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    ArrayList<Exchange_pojo> SortLeadList_Array = new ArrayList<>();

                    // An empty box shows the whole master list.
                    if (etLeadSearch_ExchangeDetailsFrag.getText().length() != 0) {
                        // The query is lowercased before matching. For example, typing ABC
                        // searches for abc.
                        String spnId = (etLeadSearch_ExchangeDetailsFrag.getText().toString().toLowerCase());

                        for (int i = 0; i < UnSortLeadList_Pojo.size(); i++) {
                            // UtilHelper.fieldContains decides whether an entry's lead name
                            // matches the query. Only the lead name is searched.
                            if (UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getLead_sel_name(), spnId)) {
                                SortLeadList_Array.add(UnSortLeadList_Pojo.get(i));
                            }
                        }
                        // A new adapter is set on each keystroke instead of updating the existing
                        // one, so the list is rebound in full every time.
                        RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortLeadList_Array);
                        rvLeads_ExchangeDetailsFrag.setAdapter(mAdapter);
                    } else {
                        RecyclerAdapter2 mAdapter = new RecyclerAdapter2(UnSortLeadList_Pojo);
                        rvLeads_ExchangeDetailsFrag.setAdapter(mAdapter);
                    }
                }
            });
        } catch (Exception e) {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // databaseReference is reassigned here because onStart points it at the login node.
            // onStart runs before onResume.
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("exchange"+branch);

            // Listen for changes to this branch's exchange entries
            mExchangeListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Collects every child of the branch node before applying the level rule.
                    ArrayList<Exchange_pojo> ExchangeList_Pojo = new ArrayList<>();
                    // Cleared before refilling so that repeated change events do not duplicate
                    // entries.
                    UnSortLeadList_Pojo.clear();
                    String name = "" + sessionManager.getUserName();
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                        // Each child's fields are mapped onto an Exchange_pojo by the Firebase
                        // client.
                        Exchange_pojo Exchange_pojo = postSnapshot.getValue(Exchange_pojo.class);
                        ExchangeList_Pojo.add(Exchange_pojo);
                    }

                    // Level2 users see only entries whose fse name equals their session user name,
                    // kept in snapshot order.
                    if (level.equals("Level2")) {
                        for (int j = 0; j < ExchangeList_Pojo.size(); j++) {
                            String driver_name = "" + ExchangeList_Pojo.get(j).getFse_name();
                            if (name.equals(driver_name)) {
                                UnSortLeadList_Pojo.add(ExchangeList_Pojo.get(j));
                            }
                        }
                    } else {
                        // All other levels see every entry in reverse snapshot order. With three
                        // children the loop runs i = 3, 2, 1 and adds get(2), get(1), get(0).
                        for (int i = ExchangeList_Pojo.size(); i > 0; i--) {
                            UnSortLeadList_Pojo.add(ExchangeList_Pojo.get(i - 1));
                        }
                    }
                    // The current search text is applied again to the new list.
                    searchWatcher.afterTextChanged(etLeadSearch_ExchangeDetailsFrag.getText());
                }


                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On a failed read the error is printed and shown, and the current list is
                    // left unchanged.
                    System.out.println("The read failed: " + databaseError.getMessage());
                    utilHelper.Message(context, "" + databaseError.getMessage());

                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null check stops a second removal. This runs together with the registration in
        // onResume.
        if (mExchangeListener != null) {
            // A new reference is built to the same exchange path that onResume used, because
            // branch is only set in onCreateView.
            firebaseDatabase.getReference("exchange"+branch).removeEventListener(mExchangeListener);
            mExchangeListener = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //We're going to setup a listener on the ".info/connected" endpoint. This path is managed by the Firebase
        //client, so it's a way to test for online/offline state.
        firebaseDatabase = FirebaseDatabase.getInstance();
        // databaseReference is overwritten with the login node here; onResume later points it back
        // at the exchange node.
        databaseReference = firebaseDatabase.getReference("login");
        mConnectedListener = databaseReference.getRoot().child(".info/connected").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean connected = (Boolean) dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // No-op
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mConnectedListener != null) {
            // getRoot gives the database root whichever path databaseReference holds now, so this
            // targets the same .info/connected location that onStart subscribed to.
            databaseReference.getRoot().child(".info/connected").removeEventListener(mConnectedListener);
            mConnectedListener = null;
        }
    }

    /**
     * Keeps the list passed to it, not a copy, and binds one exchange entry per row. Every search
     * or filter creates a new instance over its own result list.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        ArrayList<Exchange_pojo> arrayList;
        /**
         * Scratch fields shared by all binds. Each onBindViewHolder call overwrites them before
         * use.
         */
        String expected_price, quoted_price, Lead_sel_name, fse_name,exchange_fse_name;

        public RecyclerAdapter2(ArrayList<Exchange_pojo> ProductList) {
            this.arrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
            public void onBindViewHolder (ViewHolder holder,int position){
            try {
                // A null getter value is shown as the text null because of the empty-string
                // prefix.
                expected_price = "" + arrayList.get(position).getExpected_price();
                quoted_price = "" + arrayList.get(position).getQuoted_price();
                Lead_sel_name = "" + arrayList.get(position).getLead_sel_name();
                fse_name = "" + arrayList.get(position).getFse_name();
                exchange_fse_name =""+arrayList.get(position).getUser_name();

                holder.tvLeadName_ExchangeListItem.setText(Lead_sel_name);
                holder.tvEP2_ExchangeListItem.setText(expected_price);
                holder.tvQP2_ExchangeListItem.setText(quoted_price);
                holder.tvDriver_ExchangeListItem.setText(fse_name);
                // The user name is shown after the fixed prefix Added by.
                holder.tv_exfse_name.setText("Added by "+exchange_fse_name);

                // A row whose fse name is exactly Add fse gets the green drawable and colour; any
                // other value, including null, gets the red ones.
                if (!fse_name.equals("Add fse")) {
                    holder.tvDriver_ExchangeListItem.setTextColor(Color.parseColor("#B71C1C"));
                    holder.ivDriver_ExchangeListItem.setImageResource(R.drawable.exchange_red);
                } else {
                    holder.tvDriver_ExchangeListItem.setTextColor(Color.parseColor("#1B5E20"));
                    holder.ivDriver_ExchangeListItem.setImageResource(R.drawable.exchange_green);
                }
            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exchange_list_item, parent, false);
            Exchange_Details_fragment.RecyclerAdapter2.ViewHolder viewHolder = new Exchange_Details_fragment.RecyclerAdapter2.ViewHolder(view);
            return viewHolder;
        }


        /**
         * Looks up the row views once and sets default icons. It wires three click handlers that
         * read the row position only when clicked, so they use the current adapter position rather
         * than the one at creation.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvLeadName_ExchangeListItem, tvEP2_ExchangeListItem, tvQP2_ExchangeListItem, tvDriver_ExchangeListItem,tv_exfse_name;
            private LinearLayout llLead_ExchangeListItem, llDriver_ExchangeListItem;
            private ImageView ivLead_ExchangeListItem, ivEdit_ExchangeListItem, ivDriver_ExchangeListItem;

            public ViewHolder(final View itemView) {
                super(itemView);
                llLead_ExchangeListItem = (LinearLayout) itemView.findViewById(R.id.llLead_ExchangeListItem);
                llDriver_ExchangeListItem = (LinearLayout) itemView.findViewById(R.id.llDriver_ExchangeListItem);
                tvLeadName_ExchangeListItem = (TextView) itemView.findViewById(R.id.tvLeadName_ExchangeListItem);
                tvQP2_ExchangeListItem = (TextView) itemView.findViewById(R.id.tvQP2_ExchangeListItem);
                tvEP2_ExchangeListItem = (TextView) itemView.findViewById(R.id.tvEP2_ExchangeListItem);
                tvDriver_ExchangeListItem = (TextView) itemView.findViewById(R.id.tvDriver_ExchangeListItem);
                tv_exfse_name = (TextView) itemView.findViewById(R.id.tv_exfse_name);
                ivLead_ExchangeListItem = (ImageView) itemView.findViewById(R.id.ivLead_ExchangeListItem);
                ivEdit_ExchangeListItem = (ImageView) itemView.findViewById(R.id.ivEdit_ExchangeListItem);
                ivDriver_ExchangeListItem = (ImageView) itemView.findViewById(R.id.ivDriver_ExchangeListItem);
                ivLead_ExchangeListItem.setImageResource(R.drawable.exchange);
                // Green is only the starting icon; onBindViewHolder sets the final one for each
                // row.
                ivDriver_ExchangeListItem.setImageResource(R.drawable.exchange_green);

                // Level2 rows hide the driver section, so those users cannot open the fse chooser
                // from a row.
                if (level.equals("Level2")) {
                    llDriver_ExchangeListItem.setVisibility(View.GONE);
                }

                ivEdit_ExchangeListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A removed or not-yet-laid-out row reports position -1. The list
                            // lookup below then throws, and the catch shows the message.
                            Global.lead_sel_pos = getAdapterPosition();
                            Global.sel_id = "" + arrayList.get(getAdapterPosition()).getId();
                            Global.sel_fse_name = "" + arrayList.get(getAdapterPosition()).getFse_name();
                            Global.Fse_id = "" + arrayList.get(getAdapterPosition()).getFse_id();
                            Global.sel_name_choose = "" + arrayList.get(getAdapterPosition()).getLead_sel_name();

                            Log.d("Globalselid", Global.sel_id);
                            // The Global fields are set before the start so that they hold this
                            // row's values when the edit screen opens.
                            startActivity(new Intent(context, Edit_Exchange_Details.class));
                        } catch (Exception e) {
                            utilHelper.Message(context, e.getMessage().toString());
                        }
                    }
                });

                llDriver_ExchangeListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry id goes into sel_drive_id here, while the edit handler puts it
                        // into sel_id.
                        Global.sel_drive_id = "" + arrayList.get(getAdapterPosition()).getId();
                        Global.sel_name_choose = "" + arrayList.get(getAdapterPosition()).getLead_sel_name();
                        startActivity(new Intent(context, Choose_Fse_Exchange.class));
                    }
                });

                llLead_ExchangeListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Global.sel_name_choose = "" + arrayList.get(getAdapterPosition()).getLead_sel_name();
                        Global.sel_id_choose = "" + arrayList.get(getAdapterPosition()).getLead_sel_id();
                        // Built from the session role and level. For example, role R at Level2
                        // gives ImgUpload_R_Level2.
                        Global.upload_img = "ImgUpload_" + role + "_" + level;
                        startActivity(new Intent(context, Lead_Info.class));
                    }
                });
            }
        }
    }
}
