/*
 * Shows the activity log of the lead whose id is in Global.sel_id_choose as a vertical list,
 * newest first, and uses the session level and Global.BC_Show to decide which of the two status
 * icons to show. onCreateView reads the session, sets up the views and icons, then calls
 * retrivefromFB to listen on activity/<id>. It also attaches a chained listener on Login_details
 * that finds the user's team_mapping and then that record's mobileno. The icon click handlers read
 * team_leadid and TeamLead_mobNo only when tapped, so they pass whatever the listeners have filled
 * in by then. onDestroyView detaches all three listeners.
 */
package com.tellanex.fractals.baseapp.Lead_Details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.tellanex.fractals.baseapp.Add_Reference;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

/**
 * Fragment that lists the activity log of the lead in Global.sel_id_choose, newest first, and shows
 * booking or cancel icons that open Add_Reference with the user's team lead details.
 */
public class Activity_Collaborator extends Fragment {

    /**
     * Application context, set both in onCreateView and in retrivefromFB, and passed to
     * utilHelper.Message when an error is shown.
     */
    Context context;
    RecyclerView rvActivites_ActivityCollaborator;
    UtilHelper utilHelper = new UtilHelper();
    SessionManager sessionManager;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference,databaseReference2;
    DatabaseReference databaseReference_login;
    DatabaseReference databaserefdashreq;
    /**
     * Each reference is kept with the listener attached to it (next line), so re-registration and
     * onDestroyView can detach exactly that listener.
     */
    DatabaseReference activityRef,loginRef,teamLeadRef;
    ValueEventListener activityListener,loginListener,teamLeadListener;
    String role,levels,user_id;

    LinearLayout linearLayout;
    ImageView ivBookingStatus_ActivityCollaborator,ivCancelStatus_ActivityCollaborator;
    /**
     * These three start empty and are filled only by the Login_details callbacks, so a tap before
     * the first callback sends empty extras.
     */
    String TeamLead_mobNo="";
    String mob_no="";
    String team_leadid="";
    public Activity_Collaborator() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater
                .inflate(R.layout.activity_collaborator_frag, container, false);

        // If anything here throws, the message is shown and execution still goes on to
        // retrivefromFB and the login lookup below.
        try {
            role="";
            levels="";
            user_id="";
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            // The "" + concatenation turns a null into the text "null" instead of throwing, so the
            // equals checks below never see null.
            user_id =""+ sessionManager.getUserID();
            levels = ""+ sessionManager.getLevel();
            role = ""+ sessionManager.getRole();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference =firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
            linearLayout= (LinearLayout) view.findViewById(R.id.llActivity_activityCollaborator);
            ivBookingStatus_ActivityCollaborator=(ImageView) view.findViewById(R.id.ivBookingStatus_ActivityCollaborator);
            ivCancelStatus_ActivityCollaborator=(ImageView) view.findViewById(R.id.ivCancelStatus_ActivityCollaborator);
            rvActivites_ActivityCollaborator = (RecyclerView) view.findViewById(R.id.rvActivites_ActivityCollaborator);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvActivites_ActivityCollaborator.setLayoutManager(linearLayoutManager);

            // With BC_Show 1, Level1 shows only the cancel icon and Level2 only the booking icon;
            // any other level leaves both icons at their layout defaults.
            if(Global.BC_Show==1)
            {
                if (levels.equals("Level1")) {

                    ivCancelStatus_ActivityCollaborator.setVisibility(View.VISIBLE);
                ivBookingStatus_ActivityCollaborator.setVisibility(View.GONE);
                }
                else if (levels.equals("Level2"))
                {
                    ivCancelStatus_ActivityCollaborator.setVisibility(View.GONE);
                    ivBookingStatus_ActivityCollaborator.setVisibility(View.VISIBLE);
                }

            }
            else {
                ivCancelStatus_ActivityCollaborator.setVisibility(View.GONE);
                ivBookingStatus_ActivityCollaborator.setVisibility(View.GONE);
            }
            if(levels.equals("Level4"))
            {
                ivCancelStatus_ActivityCollaborator.setVisibility(View.GONE);
                ivBookingStatus_ActivityCollaborator.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
        // retrivefromFB sets up the session and reference again itself, so it does not depend on
        // the try block above finishing.
        retrivefromFB();

        databaserefdashreq = firebaseDatabase.getReference("Login_details");


        // Look up the user's team lead, then the team lead's mobile number
        loginRef = databaserefdashreq.child(user_id);
        // Fires again on every change to the user's Login_details record, and each time it
        // re-targets the team-lead lookup.
        loginListener = loginRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // If team_mapping is missing, the value becomes the text "null", and that text is
                // then used as the child key below.
                team_leadid=""+dataSnapshot.child("team_mapping").getValue();
                Log.d("team_leadid",team_leadid);
                // The previous inner listener is removed first, so repeated outer callbacks leave
                // only one team-lead listener attached.
                if (teamLeadRef != null && teamLeadListener != null) {
                    teamLeadRef.removeEventListener(teamLeadListener);
                }
                teamLeadRef = databaserefdashreq.child(team_leadid);
                teamLeadListener = teamLeadRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing mobileno likewise gives the text "null", which is then sent as
                        // the Team_lead extra.
                        TeamLead_mobNo=""+dataSnapshot.child("mobileno").getValue();
                        Log.d("mobilenoTeamLead",TeamLead_mobNo);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The click handlers are attached only for levels other than Level4.
        if(!levels.equals("Level4")) {

            ivBookingStatus_ActivityCollaborator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The extras are read at tap time, so they carry the latest values from the
                    // Login_details listeners.
                    Intent i=new Intent(getContext(), Add_Reference.class);
                    i.putExtra("Team_lead",TeamLead_mobNo);
                    i.putExtra("Team_leadId",team_leadid);
                    startActivity(i);

                }
            });

            // Same target and extra keys as the booking icon.
            ivCancelStatus_ActivityCollaborator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i=new Intent(getContext(), Add_Reference.class);
                    i.putExtra("Team_lead",TeamLead_mobNo);
                    i.putExtra("Team_leadId",team_leadid);
                    startActivity(i);
                }
            });
        }
        return view;
    }

    /**
     * Only calls super; the listeners stay attached from onCreateView until onDestroyView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The callbacks write into this fragment's widgets, so they are detached here to stop
        // updates after the view is gone.
        if (activityRef != null && activityListener != null) {
            activityRef.removeEventListener(activityListener);
        }
        if (loginRef != null && loginListener != null) {
            loginRef.removeEventListener(loginListener);
        }
        if (teamLeadRef != null && teamLeadListener != null) {
            teamLeadRef.removeEventListener(teamLeadListener);
        }
        activityListener = null;
        loginListener = null;
        teamLeadListener = null;
        // Only teamLeadRef is cleared; activityRef and loginRef keep their old values, but the
        // null listeners make the checks above skip them next time.
        teamLeadRef = null;
    }

    /**
     * Listens on activity/<Global.sel_id_choose> and rebuilds the shared list on every change.
     * Global.sel_id_choose must be set first because it is used as a path segment.
     */
    void retrivefromFB()
    {
        // Repeats the session and reference setup so the method also works on its own;
        // getActivity() must be non-null when it is called.
        role="";
        levels="";
        user_id="";
        context = getActivity().getApplicationContext();
        sessionManager = new SessionManager(context);
        user_id =""+ sessionManager.getUserID();
        levels = ""+ sessionManager.getLevel();
        role = ""+ sessionManager.getRole();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference =firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
        // Logs Global.sel_id, while the path above uses Global.sel_id_choose.
        Log.d("globalid",Global.sel_id);


        // If the method runs again, the earlier activity listener is detached before the new one
        // is attached.
        if (activityRef != null && activityListener != null) {
            activityRef.removeEventListener(activityListener);
        }
        activityRef = databaseReference;
        activityListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Holds the entries in the order the snapshot returns its children, before they
                // are reversed below.
                ArrayList<Activity_pojo> LeadList_Pojo = new ArrayList<Activity_pojo>();
                // Cleared in place because the adapter keeps a reference to this same shared list
                // object.
                Global.ActivityList_Pojo.clear();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {

                    Activity_pojo activity_pojo = ds.getValue(Activity_pojo.class);

                    LeadList_Pojo.add(activity_pojo);                }
                // Copy in reverse order so the latest entries come first
                for (int i = LeadList_Pojo.size() ; i > 0; i--){
                    // For children A, B, C the loop runs i = 3, 2, 1 and takes index i-1, so the
                    // shared list becomes C, B, A.
                    Global.ActivityList_Pojo.add(LeadList_Pojo.get(i-1));
                }


                // A new adapter is created on each change and bound to the refilled shared list.
                RecyclerAdapter2 recyclerAdapter2 = new RecyclerAdapter2(Global.ActivityList_Pojo);
                rvActivites_ActivityCollaborator.setAdapter(recyclerAdapter2);

                // linearLayout is the empty-state panel; it is shown only when the log has no
                // entries.
                if(Global.ActivityList_Pojo.size()==0){
                    linearLayout.setVisibility(View.VISIBLE);
                }
                else{
                    linearLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

    }
    /**
     * Binds each activity entry's msg and created_at into the shared lead_list_item row and picks
     * an icon from its field value.
     */
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        ArrayList<Activity_pojo> ArrayList;
        String msg,created_at,field;



        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout llLead_LeadListItem;
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;


            public ViewHolder(View itemView) {
                super(itemView);


                llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);
                tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);
            }

        }

        /**
         * Keeps the list by reference, so getItemCount always reflects the current contents of
         * Global.ActivityList_Pojo.
         */
        public RecyclerAdapter2(ArrayList<Activity_pojo> ProductList) {
            this.ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                // A null getter result shows as the text "null" because of the "" + concatenation.
                msg = "" + ArrayList.get(position).getMsg();
                created_at = "" + ArrayList.get(position).getCreated_at();
                field = "" + ArrayList.get(position).getField();


                // No icon is set for any other field value, so the image view keeps whatever it
                // already showed, either the layout default or the icon of a recycled row.
                if(field.equals("create")){
                    holder.ivLead_LeadListItem.setImageResource(R.drawable.leads_logo);
                }
                else if(field.equals("call")){
                    holder.ivLead_LeadListItem.setImageResource(R.drawable.call_notes);
                }
                else if(field.equals("test drive")){
                    holder.ivLead_LeadListItem.setImageResource(R.drawable.test_drive2);
                }
                else if(field.equals("exchange")){
                    holder.ivLead_LeadListItem.setImageResource(R.drawable.exchange);
                }
                else if(field.equals("finance")){
                    holder.ivLead_LeadListItem.setImageResource(R.drawable.finance);
                }
                else if(field.equals("upload")){
                    holder.ivLead_LeadListItem.setImageResource(R.drawable.upload_64);
                }

                holder.tvLeadName_LeadListItem.setText(msg);
                holder.tvCompanyName_LeadListItem.setText(created_at);

            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Uses the same row layout as the calendar list, with its name and company text views
            // holding the message and time.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }




    }
}
