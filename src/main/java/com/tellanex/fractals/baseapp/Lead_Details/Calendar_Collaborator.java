/*
 * Lists the current user's appointments for the lead in Global.sel_id_choose, read live from
 * appointment_lead/<user id>/<lead id>, and shows an empty-state panel when there are none.
 * onCreateView builds the views and attaches one value listener that rebuilds All_Calendar_pojo on
 * each change. It also sets the floating button to open Add_Calendar, and onDestroyView detaches
 * the listener. Each row shows the title, the time range and a round badge made from the date
 * text. Tapping a row stores its position in Global fields and opens Edit_Calendar.
 */
package com.tellanex.fractals.baseapp.Lead_Details;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import com.tellanex.fractals.baseapp.Add_Calendar;
import com.tellanex.fractals.baseapp.Edit_Calendar;
import com.tellanex.fractals.baseapp.Pojo.Calendar_pojo;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.TextDrawable;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class Calendar_Collaborator extends Fragment {
    UtilHelper utilHelper = new UtilHelper();
    ProgressDialog progress;
    FloatingActionButton fab_CalandarCollaborator;
    RecyclerView rvAppointments_CalandarCollaborator;
Context context;
    String msg, error_msg, user_id;
    int Success;
    SessionManager sessionManager;
    int Error;
    /**
     * Round badge builder created in onCreateView; the adapter uses it for every row, so rows must
     * not bind before it is set.
     */
    private TextDrawable.IBuilder mDrawableBuilder;
    DatabaseReference databaseReference,databaseReference_lead;
    int ret;
    LinearLayout llHide_CalandarCollaborator;
    Database db_Helper;
    /**
     * One list is reused across callbacks and cleared at the start of each one, so each change
     * replaces its contents.
     */
    ArrayList<Calendar_pojo> All_Calendar_pojo = new ArrayList<Calendar_pojo>();
    Cursor cr = null;
    FirebaseDatabase firebaseDatabase ;
    ValueEventListener valueEventListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calendar_collaborator, container, false);
        try {
            user_id="";
            context = getActivity().getApplicationContext();
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);
            mDrawableBuilder = TextDrawable.builder()
                    .round();
            firebaseDatabase = FirebaseDatabase.getInstance();
            fab_CalandarCollaborator = (FloatingActionButton) view.findViewById(R.id.fab_CalandarCollaborator);
            llHide_CalandarCollaborator = (LinearLayout) view.findViewById(R.id.llHide_CalandarCollaborator);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvAppointments_CalandarCollaborator = (RecyclerView) view.findViewById(R.id.rvAppointments_CalandarCollaborator);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvAppointments_CalandarCollaborator.setLayoutManager(layoutManager);
            user_id = "" + sessionManager.getUserID();
            // Both the session user id and Global.sel_id_choose are path segments here, so both
            // must be set before this view is created.
            databaseReference = firebaseDatabase.getReference("appointment_lead").child(user_id).child(Global.sel_id_choose);

            Log.d("useriddd",""+user_id);
            databaseReference.orderByChild("sel_id").equalTo(Global.sel_id);

            valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("snapcalander", "" + dataSnapshot);

                    // Without this clear, every database change would append a second copy of all
                    // the appointments.
                    All_Calendar_pojo.clear();

                    for (DataSnapshot ds : dataSnapshot.getChildren()) {

                        String title=""+ds.child("title").getValue();
                        String description=""+ds.child("description").getValue();
                        String alert=""+ds.child("alert").getValue();
                        String location=""+ds.child("location").getValue();

                        String from_date=""+ds.child("from_date").getValue();
                        String to_date=""+ds.child("to_date").getValue();
                        String from_time=""+ds.child("from_time").getValue();
                        String to_time=""+ds.child("to_time").getValue();
                        // Maps the whole child record onto Calendar_pojo for the adapter.
                        Calendar_pojo Data_list = ds.getValue(Calendar_pojo.class);
                        Log.d("appoint size",""+ds.getChildrenCount());

                        All_Calendar_pojo.add(Data_list);
                        // The adapter is rebuilt after each child is added; it holds the same list
                        // object, so the last one sees every appointment.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(All_Calendar_pojo);
                        rvAppointments_CalandarCollaborator.setAdapter(mAdapter);

                        llHide_CalandarCollaborator.setVisibility(View.GONE);

                    }
                    Log.d("sizee", "" + All_Calendar_pojo.size());
                    // Shows the empty-state panel when no appointments exist, otherwise hides it
                    // and shows the list.
                    if (All_Calendar_pojo.size() == 0) {
                        llHide_CalandarCollaborator.setVisibility(View.VISIBLE);
                    } else {
                        llHide_CalandarCollaborator.setVisibility(View.GONE);
                        rvAppointments_CalandarCollaborator.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            };
            // The listener is kept in a field so onDestroyView can detach the same instance.
            databaseReference.addValueEventListener(valueEventListener);



            Log.d("useridsss", sessionManager.getUserName() + user_id);

            fab_CalandarCollaborator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the add screen with no extras.
                    Intent i = new Intent(context, Add_Calendar.class);
                    startActivity(i);
                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());

        }


            return view;
    }

    @Override
    public void onDestroyView() {
        // Detached before super so the callback stops writing into this fragment's views once they
        // are destroyed.
        if (databaseReference != null && valueEventListener != null) {
            databaseReference.removeEventListener(valueEventListener);
        }
        super.onDestroyView();
    }

    /**
     * Binds Calendar_pojo entries into lead_list_item rows and makes each row open the edit
     * screen.
     */
    public class RecyclerAdapter extends
            RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<Calendar_pojo> ArrayList;

        /**
         * Scratch fields overwritten on every bind, so they only hold the most recently bound row.
         */
        String title, from_time, to_time, from_date;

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

        public RecyclerAdapter(ArrayList<Calendar_pojo> ProductList) {
            this.ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {
                title = "" + ArrayList.get(position).getTitle();
                from_time = "" + ArrayList.get(position).getFrom_time();
                to_time = "" + ArrayList.get(position).getTo_time();
                from_date = "" + ArrayList.get(position).getFrom_date();
                // Keep only the part after the first comma for the round badge; without a comma the
                // whole text is kept
                String[] split = from_date.split("\\,");
                // For example, "Tue, 05" splits into "Tue" and " 05", and the badge shows "05"
                // after trim.
                from_date = (split.length > 1 ? split[1] : split[0]).trim();
                holder.tvLeadName_LeadListItem.setText(title);
                holder.tvCompanyName_LeadListItem.setText(from_time + " - " + to_time);
                // The badge draws the shortened date text on a dark grey round background.
                TextDrawable drawable = mDrawableBuilder.build(from_date, context.getResources().getColor(R.color.material_grey_800));
                holder.ivLead_LeadListItem.setImageDrawable(drawable);
                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the row index at bind time; it is stored in both
                        // Global.task_sel_pos and Global.postion, with task_review set to "lead",
                        // before Edit_Calendar starts.
                        Global.task_sel_pos = position;
                        Global.task_review = "lead";
                        Global.postion = position;
                        Intent intent = new Intent(context, Edit_Calendar.class);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
// A failure while binding is only printed, so the row may be left partly filled.
e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
    }

}
