/*
 * Shows the team leads mapped to the logged-in user as a searchable list, read live from the
 * Firebase node asm_mapping/<username>. onCreateView reads the session, sets the shared toolbar
 * views held in Global, and wires the search box. On each edit, the search box's TextWatcher
 * rebuilds the RecyclerView adapter from FscList_Pojo. onResume attaches a ValueEventListener that
 * refills FscList_Pojo and re-runs that same watcher, and onPause detaches it, so updates arrive
 * only while the fragment is resumed. Tapping a row passes the chosen lead's id and name to
 * TeamLeadList through Global fields, and tapping the map icon passes the id to MapList.
 */
package com.tellanex.fractals.baseapp;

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
import com.tellanex.fractals.baseapp.Pojo.AsmMapping_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class TeamLeadDetailsFrag extends Fragment {
    Context context;
    UtilHelper utilHelper = new UtilHelper();
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    LinearLayout llTaskHide_TeamLeadList;
    EditText etTaskSearch_TeamLeadList;
    ImageView ivClearSearch_TeamLeadList;
    RelativeLayout rlSearchView_TeamLeadList;
    SessionManager sessionManager;
    String role, level;
    String user_id, username;
    /**
     * Full list from the latest snapshot. The watcher filters from it, and when the search box is
     * empty the adapter is given this same list object rather than a copy.
     */
    ArrayList<AsmMapping_pojo> FscList_Pojo = new ArrayList<AsmMapping_pojo>();
    Cursor cr = null;
    String Qry = "";
    int ret = 0;
    RecyclerView rvTasks_TeamLeadList;
    ValueEventListener valueEventListener;
    /**
     * Kept in a field so onDataChange can call afterTextChanged directly and reapply the current
     * search text after each reload.
     */
    TextWatcher searchWatcher;

    public TeamLeadDetailsFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.teamlead_details_frag, container, false);

        try {
            role = "";
            level = "";
            user_id = "";
            context = getActivity().getApplicationContext();

            // Global holds the main activity's toolbar views, and this screen sets the title and
            // hides the filter, search and notification icons there.
            Global.tvTitle_MainActivity.setText("Team Lead List");
            Global.ivFilter_MainActivity.setVisibility(View.GONE);
            Global.ivSearch_MainActivity.setVisibility(View.GONE);
            Global.ivNotification_MainActivity.setVisibility(View.GONE);

            sessionManager = new SessionManager(context);
            // Prefixing with "" turns a null session value into the text "null" instead of a null
            // String.
            user_id = "" + sessionManager.getUserID();
            role = "" + sessionManager.getRole();
            level = "" + sessionManager.getLevel();

            username= ""+ sessionManager.getUserName();

            Log.d("username",username);

            firebaseDatabase = FirebaseDatabase.getInstance();
            // username is the child key under asm_mapping, so each user reads only their own
            // subtree; onResume builds this reference again.
            databaseReference = firebaseDatabase.getReference("asm_mapping").child(username);

            llTaskHide_TeamLeadList = (LinearLayout) view.findViewById(R.id.llTaskHide_TeamLeadList);
            rlSearchView_TeamLeadList = (RelativeLayout) view.findViewById(R.id.rlSearchView_TeamLeadList);
            etTaskSearch_TeamLeadList = (EditText) view.findViewById(R.id.etTaskSearch_TeamLeadList);
            ivClearSearch_TeamLeadList = (ImageView) view.findViewById(R.id.ivClearSearch_TeamLeadList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvTasks_TeamLeadList = (RecyclerView) view.findViewById(R.id.rvTasks_TeamLeadList);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvTasks_TeamLeadList.setLayoutManager(layoutManager);


            // Setting empty text fires afterTextChanged, which then restores the full list.
            ivClearSearch_TeamLeadList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etTaskSearch_TeamLeadList.setText("");
                }
            });

            etTaskSearch_TeamLeadList.addTextChangedListener(searchWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    ArrayList<AsmMapping_pojo> SortTaskList_Array = new ArrayList<AsmMapping_pojo>();

                    // An empty box shows FscList_Pojo itself; otherwise a new list holds only the
                    // matching entries.
                    if (etTaskSearch_TeamLeadList.getText().length() != 0) {
                        // The query is lowercased before matching, and a lead is kept if either
                        // its lead_name or its lead_phone passes UtilHelper.fieldContains with it;
                        // e.g. typing "98" tests "98" against both fields.
                        String spnId = etTaskSearch_TeamLeadList.getText().toString().toLowerCase();

                        for (int i = 0; i < FscList_Pojo.size(); i++) {
                            if (UtilHelper.fieldContains(FscList_Pojo.get(i).getLead_name(), spnId)
                                    || UtilHelper.fieldContains(FscList_Pojo.get(i).getLead_phone(), spnId)) {
                                SortTaskList_Array.add(FscList_Pojo.get(i));
                            }
                        }
                        // A new adapter is set on every edit instead of notifying the old one, so
                        // the RecyclerView always shows the latest result.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(SortTaskList_Array);
                        rvTasks_TeamLeadList.setAdapter(mAdapter);
                    } else {
                        RecyclerAdapter mAdapter = new RecyclerAdapter(FscList_Pojo);
                        rvTasks_TeamLeadList.setAdapter(mAdapter);
                    }
                }
            });
        } catch (Exception e) {
            // Any setup exception is shown as a toast, and the inflated view is still returned.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Session values are read again on each resume, but username is not: it keeps the
            // value set in onCreateView, which runs before onResume.
            context = getActivity().getApplicationContext();

            sessionManager = new SessionManager(context);
            user_id = "" + sessionManager.getUserID();
            role = "" + sessionManager.getRole();
            level = "" + sessionManager.getLevel();

            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("asm_mapping").child(username);

            valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    try {
                        // The list is cleared and rebuilt from every child of the snapshot, so it
                        // mirrors the node's current children.
                        FscList_Pojo.clear();
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            AsmMapping_pojo AsmMapping_pojo = ds.getValue(AsmMapping_pojo.class);
                            FscList_Pojo.add(AsmMapping_pojo);
                        }
                        // With no children, the empty-state layout replaces the RecyclerView; the
                        // adapter is left as it was because the list is hidden.
                        if (FscList_Pojo.size() == 0) {
                            llTaskHide_TeamLeadList.setVisibility(View.VISIBLE);
                            rvTasks_TeamLeadList.setVisibility(View.GONE);
                        } else {
                            llTaskHide_TeamLeadList.setVisibility(View.GONE);
                            rvTasks_TeamLeadList.setVisibility(View.VISIBLE);
                            // The search text still shown is applied to the new list.
                            searchWatcher.afterTextChanged(etTaskSearch_TeamLeadList.getText());
                        }
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read is only printed, and the list keeps its previous contents.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            };
            // Added on each resume and removed in onPause, so at most one of these listeners is
            // attached while the fragment runs.
            databaseReference.addValueEventListener(valueEventListener);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both can still be null if onResume threw before creating them.
        if (databaseReference != null && valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
    }

    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<AsmMapping_pojo> ArrayList;
        /**
         * Scratch values overwritten for each row that is bound.
         */
        String name, phoneno, role;


        public RecyclerAdapter(ArrayList<AsmMapping_pojo> ProductList) {
            this.ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // For a missing field, "" + null gives "null", which matches none of the role
                // names below.
                name = "" + ArrayList.get(position).getLead_name();
                phoneno = "" + ArrayList.get(position).getLead_phone();
                role = "" + ArrayList.get(position).getLead_role();
                holder.tvLeadName_FscListItem.setText(name);
                holder.tvCompanyName_FscListItem.setText(phoneno);

                // The role text picks the row icon by exact, case-sensitive match. Any other
                // value, including "null", clears the image so a recycled holder does not keep the
                // previous row's icon.
                if (role.equals("Genral")) {
                    holder.ivLead_FscListItem.setImageResource(R.drawable.user_round);
                } else if (role.equals("Test Drive")) {
                    holder.ivLead_FscListItem.setImageResource(R.drawable.test_drive);
                } else if (role.equals("Finance")) {
                    holder.ivLead_FscListItem.setImageResource(R.drawable.finance);
                } else if (role.equals("Exchange")) {
                    holder.ivLead_FscListItem.setImageResource(R.drawable.exchange);
                } else {
                    holder.ivLead_FscListItem.setImageDrawable(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the item view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fsc_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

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

                llLead_FscListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so the lead is taken from this
                        // adapter's list, which may be the filtered one. TeamLeadList reads
                        // sel_tl_id and sel_tl_name in its onCreate.
                        Global.sel_tl_id = "" + ArrayList.get(getAdapterPosition()).getLead_id();
                        Global.sel_tl_name = "" + ArrayList.get(getAdapterPosition()).getLead_name();

                        startActivity(new Intent(context, TeamLeadList.class));
                    }
                });
                ivMap_FscListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the lead id is stored, in Global.maplist_sel_id, before MapList
                        // starts.
                        Global.maplist_sel_id = "" + ArrayList.get(getAdapterPosition()).getLead_id();
                        startActivity(new Intent(context, MapList.class));
                    }
                });
            }
        }
    }
}
