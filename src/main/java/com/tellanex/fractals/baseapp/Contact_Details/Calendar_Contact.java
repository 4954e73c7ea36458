/*
 * Shows the lead's appointments from Global.LeadAppointments_Array in a vertical RecyclerView, or
 * a placeholder layout when that list is empty. The list is read once per onCreateView, and the
 * adapter keeps the same list object rather than a copy. Each row shows a title, a time range and
 * a round date badge. Tapping a row records its position and a "lead" marker in Global, then
 * starts Task_Review. The floating button opens Add_Calendar.
 */
package com.tellanex.fractals.baseapp.Contact_Details;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.Add_Calendar;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.Task_Review;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.TextDrawable;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Calendar_Contact extends Fragment {

    FloatingActionButton fab_CalandarContact;
    Context context;
    LinearLayout llHide_CalandarContact;

    UtilHelper utilHelper = new UtilHelper();

    ProgressDialog progress;
    Cursor cr = null;
    RecyclerView rvAppointments_CalandarContact;

    String msg, error_msg, user_id;
    int ret, Error, Success;

    Database db_Helper;
    SessionManager sessionManager;
    /**
     * This builder is configured once with round() in onCreateView and reused by the adapter for
     * every badge, so it must be set before any row is bound.
     */
    private TextDrawable.IBuilder mDrawableBuilder;

    public Calendar_Contact() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.calendar_contact, container, false);

        try {

            user_id = "";

            context = getActivity().getApplicationContext();

            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);

            // It is built before the adapter is attached, which is why binding can rely on it
            // being non-null.
            mDrawableBuilder = TextDrawable.builder().round();

            fab_CalandarContact = (FloatingActionButton) view.findViewById(R.id.fab_CalandarContact);
            llHide_CalandarContact = (LinearLayout) view.findViewById(R.id.llHide_CalandarContact);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

            rvAppointments_CalandarContact = (RecyclerView) view.findViewById(R.id.rvAppointments_CalandarContact);

            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvAppointments_CalandarContact.setLayoutManager(layoutManager);

            user_id = "" + sessionManager.getUserID();

            // An empty global list shows only the placeholder, and no adapter is attached at all.
            // Otherwise the placeholder is hidden and the list is shown.
            if (Global.LeadAppointments_Array.size() == 0) {
                llHide_CalandarContact.setVisibility(view.VISIBLE);
            } else {

                llHide_CalandarContact.setVisibility(view.GONE);

                rvAppointments_CalandarContact.setVisibility(view.VISIBLE);

                // The adapter wraps the global list directly, so row positions are the same as
                // indexes into Global.LeadAppointments_Array.
                RecyclerAdapter mAdapter = new RecyclerAdapter(Global.LeadAppointments_Array);
                rvAppointments_CalandarContact.setAdapter(mAdapter);
            }

            fab_CalandarContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Fragment.startActivity launches through the host activity; context here only
                    // names the package that holds Add_Calendar.
                    startActivity(new Intent(context, Add_Calendar.class));

                }
            });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
        return view;
    }

    /**
     * Adapter over a list of string maps. It reads the keys title, from_time, to_time and
     * from_date for each row.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<HashMap<String, String>> ArrayList;
        /**
         * These are scratch fields, overwritten on every bind, so they only ever hold the values
         * of the last row bound.
         */
        String title, from_time, to_time, from_date;

        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList) {
            this.ArrayList = ProductList;

        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            try {

                // Prefixing "" turns a missing key into the text "null", so a row without a title
                // shows null instead of throwing.
                title = "" + ArrayList.get(position).get("title");
                from_time = "" + ArrayList.get(position).get("from_time");
                to_time = "" + ArrayList.get(position).get("to_time");
                from_date = "" + ArrayList.get(position).get("from_date");

                // The badge shows the trimmed text between the first and second commas,
                // e.g. "Mon, 12 Mar" gives "12 Mar". Without a comma, the whole trimmed
                // text is shown.
                String[] split = from_date.split("\\,");
                from_date = (split.length > 1 ? split[1] : split[0]).trim();

                holder.tvLeadName_LeadListItem.setText(title);
                // The second line joins start and end times, e.g. "09:00" and "10:30" give "09:30
                // - 10:30" style text: "09:00 - 10:30".
                holder.tvCompanyName_LeadListItem.setText(from_time+" - "+to_time);


                // The badge text is the trimmed date part computed above, drawn on the grey_800
                // colour as a round TextDrawable.
                TextDrawable drawable = mDrawableBuilder.build(from_date, ContextCompat.getColor(context, R.color.material_grey_800));
                holder.ivLead_LeadListItem.setImageDrawable(drawable);

                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position was captured when the row was bound. Because the adapter
                        // shows the global list itself, it indexes Global.LeadAppointments_Array
                        // for whatever reads it next.
                        Global.task_sel_pos=position;

                        Global.task_review="lead";

                        startActivity(new Intent(context, Task_Review.class));

                    }
                });


            } catch (Exception e) {
                // A failure part-way through leaves the holder showing whatever a recycled row
                // last held.
                e.printStackTrace();
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows reuse the lead_list_item layout, the same one the deal list uses.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout llLead_LeadListItem;

            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;

            /**
             * Child views are looked up once per holder, so binding only sets their content.
             */
            public ViewHolder(View itemView) {
                super(itemView);

                llLead_LeadListItem = (LinearLayout) itemView.findViewById(R.id.llLead_LeadListItem);

                tvLeadName_LeadListItem = (TextView) itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) itemView.findViewById(R.id.tvCompanyName_LeadListItem);

                ivLead_LeadListItem = (ImageView) itemView.findViewById(R.id.ivLead_LeadListItem);

            }
        }
    }


}
