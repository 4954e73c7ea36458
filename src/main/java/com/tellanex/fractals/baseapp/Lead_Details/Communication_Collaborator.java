/*
 * Shows the call records stored under the "call" node for Global.sel_id_choose as a list, newest
 * first, and keeps it current while the view exists. onCreateView attaches a Firebase value
 * listener whose every callback refills two lists, toggles an empty-state layout and installs a
 * fresh RecyclerAdapter over the reversed list. onDestroyView detaches that listener, so the two
 * lifecycle methods must stay paired. The nested adapter binds each Call_Trace_pojo to a
 * lead_list_item row, and tapping a row stores its position in Global.lead_sel_pos.
 */
package com.tellanex.fractals.baseapp.Lead_Details;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Call_Trace_pojo;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class Communication_Collaborator extends Fragment {
    Context context;
    UtilHelper utilHelper=new UtilHelper();
    RecyclerView rvCalls_CommunicationCollaboraor;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ValueEventListener callsListener;
    /**
     * ActivityList is the display order handed to the adapter; CallList_Pojo holds the records in
     * the order Firebase returns them.
     */
    ArrayList<Call_Trace_pojo> ActivityList = new ArrayList<>();
    ArrayList<Call_Trace_pojo> CallList_Pojo = new ArrayList<>();
    FloatingActionButton fab_CommmunicationCollaborator;
    LinearLayout layyout;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.communication_collaborator, container, false);


        try {
            context=getActivity().getApplicationContext();
            firebaseDatabase=FirebaseDatabase.getInstance();
            // The path is built once per view creation, so a change to Global.sel_id_choose only
            // takes effect when the view is recreated.
            databaseReference = firebaseDatabase.getReference("call").child(Global.sel_id_choose);

            layyout = (LinearLayout) view.findViewById(R.id.layyout);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvCalls_CommunicationCollaboraor = (RecyclerView) view.findViewById(R.id.rvCalls_CommunicationCollaboraor);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvCalls_CommunicationCollaboraor.setLayoutManager(layoutManager);

                // The listener is kept in callsListener so onDestroyView can remove this exact
                // instance.
                databaseReference.addValueEventListener(callsListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // This method is called once with the initial value and again
                        // whenever data at this location is updated.
                        CallList_Pojo.clear();
                        // Both lists are cleared on every callback; otherwise each update would
                        // append the whole node again on top of the previous contents.
                        ActivityList.clear();
                        // getChildren yields the children in key order, which the reverse loop
                        // below flips.
                        for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                                Call_Trace_pojo Call_Trace_pojo = postSnapshot.getValue(Call_Trace_pojo.class);
                                CallList_Pojo.add(Call_Trace_pojo);


                        }

                        // newest entries first
                        for(int i =CallList_Pojo.size();i>0;i--){
                            // With three records, i runs 3, 2, 1 and adds indexes 2, 1, 0, so the
                            // last child comes first.
                            ActivityList.add(CallList_Pojo.get(i-1));
                        }

                        // The empty-state layout is shown only when the node has no children and
                        // is hidden otherwise.
                        if (CallList_Pojo.size() == 0)
                            layyout.setVisibility(View.VISIBLE);
                        else
                            layyout.setVisibility(View.GONE);

                        // A new adapter is set on each update instead of notifying the old one. It
                        // shares the ActivityList object, which the next callback clears before
                        // refilling.
                        RecyclerAdapter mAdapter=new RecyclerAdapter(ActivityList);
                        rvCalls_CommunicationCollaboraor.setAdapter(mAdapter);

                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Failed to read value
                        System.out.println("The read failed: " + error.getMessage());
                    }
                });
        }
        catch (Exception e){
            utilHelper.Message(context,e.getMessage().toString());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // callsListener stays null if onCreateView failed before attaching it. Resetting it
        // afterwards stops a second removal.
        if (databaseReference != null && callsListener != null) {
            databaseReference.removeEventListener(callsListener);
            callsListener = null;
        }
        super.onDestroyView();
    }

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
    ArrayList<Call_Trace_pojo> LeadList;
    /**
     * These fields are only scratch values inside onBindViewHolder and are overwritten for every
     * row.
     */
    String comments,response,time;
    public RecyclerAdapter(ArrayList<Call_Trace_pojo> ProductList) {
        this.LeadList = ProductList;
    }

    @Override
    public int getItemCount() {
        Log.d("communicationSize",LeadList.size()+"");
        return LeadList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // String concatenation turns a null getter result into the text "null" instead of
            // throwing.
            comments=""+LeadList.get(position).getComments();
            String username="" + LeadList.get(position).getFirstname();
            response=""+ LeadList.get(position).getOutcome();
            time=""+ LeadList.get(position).getFrom_date();
            // The first line of the row shows "firstname:comments". The date goes in the second
            // text view, and the outcome goes in Communication_call.
            holder.tvLeadName_LeadListItem.setText(username+":"+comments);
            holder.tvCompanyName_LeadListItem.setText(time);
            holder.Communication_call.setText(response);

        } catch (Exception e) {
            // A failure here is only logged, so a recycled row may keep the text from its previous
            // binding.
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lead_list_item, parent, false);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llLead_LeadListItem;
        public TextView tvLeadName_LeadListItem;
        public TextView tvCompanyName_LeadListItem;
        public TextView Communication_call;
        public ImageView ivLead_LeadListItem;

        public ViewHolder(View itemView) {
            super(itemView);

            llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
            tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
            tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
            Communication_call=(TextView)itemView.findViewById(R.id.Communication_call);
            ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);
            // Visibility and icon are the same for every row, so they are set once per holder
            // rather than on each bind.
            Communication_call.setVisibility(View.VISIBLE);
            ivLead_LeadListItem.setImageResource(R.drawable.call_notes);

            llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only records the position. getAdapterPosition returns
                    // RecyclerView.NO_POSITION (-1) while an adapter update is still pending
                    // layout.
                    Global.lead_sel_pos = getAdapterPosition();
                }
            });
        }
    }
}

}
