/*
 * Lists the FSEs under team_lead_mapping/<user id>, filters them by the search box on name or
 * phone, and on a tap records the chosen FSE in Global and opens a screen picked by the user's
 * role. onCreateView sets up the views and the search watcher. onResume attaches a Firebase
 * listener that replaces the list and runs the watcher again. onPause detaches that listener. The
 * watcher is kept as a field so the data callback can reuse the same filtering that typing
 * triggers.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Tl_Mapping_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class FseDetailsFragment extends Fragment {
    RecyclerView rvTasks_FscListFrag;
    RelativeLayout rlSearchView_FscListFrag;
    LinearLayout llTaskHide_FscListFrag;
    EditText etTaskSearch_FscListFrag;
    ImageView ivClearSearch_FscListFrag;
    UtilHelper utilHelper = new UtilHelper();

    Database db_Helper;
    ProgressDialog progress;
    /**
     * Holds the full list from the latest snapshot. Filtering builds new lists from it, while an
     * empty search box gives the adapter this same list object.
     */
    ArrayList<Tl_Mapping_pojo> FscList_Pojo = new ArrayList<>();
    Context context;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ValueEventListener valueEventListener;
    /**
     * Stored so that onDataChange can call afterTextChanged directly and filter fresh data by
     * whatever text is already in the box.
     */
    TextWatcher searchWatcher;

    String user_id, role;
    SessionManager sessionManager;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fsc_details_frag, container, false);
        // A failure anywhere in setup shows a toast with the message, and the view is still
        // returned.
        try {
            role = "";
            user_id = "";
            context = getActivity().getApplicationContext();
            db_Helper = new Database(getActivity());
            Global.tvTitle_MainActivity.setText("Fse List");


            Global.ivFilter_MainActivity.setVisibility(View.GONE);
            Global.ivSearch_MainActivity.setVisibility(View.GONE);
            Global.ivNotification_MainActivity.setVisibility(View.GONE);

            sessionManager = new SessionManager(context);
            // Concatenating with "" turns a null session value into "null", so the child path is
            // never built from null.
            user_id = "" + sessionManager.getUserID();
            role = "" + sessionManager.getRole();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("team_lead_mapping").child(user_id);

            Log.d("user_id", "" + user_id);
            Log.d("role", "" + role);

            llTaskHide_FscListFrag = (LinearLayout) view.findViewById(R.id.llTaskHide_FscListFrag);
            rlSearchView_FscListFrag = (RelativeLayout) view.findViewById(R.id.rlSearchView_FscListFrag);
            etTaskSearch_FscListFrag = (EditText) view.findViewById(R.id.etTaskSearch_FscListFrag);
            ivClearSearch_FscListFrag = (ImageView) view.findViewById(R.id.ivClearSearch_FscListFrag);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvTasks_FscListFrag = (RecyclerView) view.findViewById(R.id.rvTasks_FscListFrag);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvTasks_FscListFrag.setLayoutManager(layoutManager);

            // Emptying the box fires afterTextChanged, which sets the adapter back to the full
            // list.
            ivClearSearch_FscListFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etTaskSearch_FscListFrag.setText("");
                }
            });

            etTaskSearch_FscListFrag.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The query is lowercased before it is passed to UtilHelper.fieldContains with
                    // the name and the phone, and a row is kept if either field matches. Typing
                    // "Ra" searches with "ra". Each keystroke builds a new adapter.
                    ArrayList<Tl_Mapping_pojo> SortTaskList_Array = new ArrayList<>();
                    if (etTaskSearch_FscListFrag.getText().length() != 0) {
                        final String spnId = etTaskSearch_FscListFrag.getText().toString().toLowerCase();

                        for (int i = 0; i < FscList_Pojo.size(); i++) {
                            if (UtilHelper.fieldContains(FscList_Pojo.get(i).getFsc_name(), spnId)
                                    || UtilHelper.fieldContains(FscList_Pojo.get(i).getFsc_phone(), spnId)) {
                                SortTaskList_Array.add(FscList_Pojo.get(i));
                            }
                        }
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortTaskList_Array);
                        rvTasks_FscListFrag.setAdapter(mAdapter);

                    } else {
                        RecyclerAdapter mAdapter = new RecyclerAdapter(FscList_Pojo);
                        rvTasks_FscListFrag.setAdapter(mAdapter);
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
        // The listener is added on every resume and removed on every pause, so at most one
        // listener from this fragment is active while it is resumed.
        super.onResume();

        try {
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            user_id = "" + sessionManager.getUserID();

            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("team_lead_mapping").child(user_id);
            // Each snapshot replaces the whole list, and the text in the search box is applied
            // to it again.
            valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try {

                        // The new rows are gathered in a separate list and only then swapped into
                        // FscList_Pojo. Each child is mapped onto Tl_Mapping_pojo by Firebase.
                        ArrayList<Tl_Mapping_pojo> TeamList_Pojo = new ArrayList<>();
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            Tl_Mapping_pojo tl_mapping_pojo = ds.getValue(Tl_Mapping_pojo.class);
                            TeamList_Pojo.add(tl_mapping_pojo);
                        }
                        FscList_Pojo.clear();
                        FscList_Pojo.addAll(TeamList_Pojo);

                        // With no FSEs, the placeholder is shown and the list hidden.
                        if (FscList_Pojo.size() == 0) {
                            llTaskHide_FscListFrag.setVisibility(View.VISIBLE);
                            rvTasks_FscListFrag.setVisibility(View.GONE);

                        } else {
                            llTaskHide_FscListFrag.setVisibility(View.GONE);
                            rvTasks_FscListFrag.setVisibility(View.VISIBLE);
                        }
                        // The current filter is applied to the new data. If the box holds "ra" and
                        // a snapshot brings 5 FSEs of which 2 match, the adapter is set with those
                        // 2 rows.
                        searchWatcher.afterTextChanged(etTaskSearch_FscListFrag.getText());

                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read is only printed; the list on screen stays as it was.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            };
            databaseReference.addValueEventListener(valueEventListener);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover a pause after onResume failed before assigning the listener.
        // Setting it to null keeps a second pause from removing it again.
        if (databaseReference != null && valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
            valueEventListener = null;
        }
    }

    /**
     * Shows the name and phone of each FSE from the list it is given, either the full list or a
     * filtered copy.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<Tl_Mapping_pojo> arrayList;
        String name, phone;

        public RecyclerAdapter(ArrayList<Tl_Mapping_pojo> ProductList) {
            arrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // Concatenating with "" shows "null" for a missing field. A failed bind is only
                // printed, and the row keeps whatever text it had before.
                name = "" + arrayList.get(position).getFsc_name();
                phone = "" + arrayList.get(position).getFsc_phone();

                holder.tvLeadName_FscListItem.setText(name);
                holder.tvCompanyName_FscListItem.setText(phone);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fsc_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        /**
         * The click listeners are set once, when the holder is created. Each one reads
         * getAdapterPosition at click time, so it acts on the row the holder currently shows.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvLeadName_FscListItem, tvCompanyName_FscListItem;
            public ImageView ivLead_FscListItem, ivMap_FscListItem;
            LinearLayout llLead_FscListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                tvLeadName_FscListItem = (TextView) itemView.findViewById(R.id.tvLeadName_FscListItem);
                tvCompanyName_FscListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_FscListItem);
                ivLead_FscListItem = (ImageView) itemView.findViewById(R.id.ivLead_FscListItem);
                ivMap_FscListItem = (ImageView) itemView.findViewById(R.id.ivMap_FscListItem);
                llLead_FscListItem = (LinearLayout) itemView.findViewById(R.id.llLead_FscListItem);

                // Every row uses the same user icon.
                ivLead_FscListItem.setImageResource(R.drawable.user_round);

                llLead_FscListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The selected id and name are written to Global before the next
                            // screen starts, so that screen can read them. "Genral" opens FseList,
                            // "Test Drive" opens TD_FseInfo, "Exchange" opens Ex_FseInfo and
                            // "Finance" opens FI_FseInfo. Any other role sets the Global values
                            // but opens nothing.
                            Global.sel_fse_id = "" + arrayList.get(ViewHolder.this.getAdapterPosition()).getFsc_id();
                            Global.sel_fse_name = "" + arrayList.get(ViewHolder.this.getAdapterPosition()).getFsc_name();

                            if(role .equals("Genral"))
                            {
                                startActivity(new Intent(context, FseList.class));
                            }
                            else if(role.equals("Test Drive"))
                            {
                                startActivity(new Intent(context,TD_FseInfo.class));
                            }
                            else if(role.equals("Exchange")){
                                startActivity(new Intent(context,Ex_FseInfo.class));
                            }
                            else if(role.equals("Finance")){
                                startActivity(new Intent(context,FI_FseInfo.class));
                            }
                        } catch (Exception e) {
                            utilHelper.Message(context, e.getMessage());
                        }
                    }
                });

                ivMap_FscListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The map icon records only the FSE id, in Global.maplist_sel_id,
                            // before it opens MapList.
                            Global.maplist_sel_id = "" + arrayList.get(ViewHolder.this.getAdapterPosition()).getFsc_id();
                            startActivity(new Intent(context, MapList.class));
                        } catch (Exception e) {
                            utilHelper.Message(context, e.getMessage());
                        }
                    }
                });
            }
        }
    }

    Cursor cr = null;
    String Qry = "";

    int ret = 0;
}
