/*
 * Shows the appointments held in the shared Global.LeadAppointments_Array as a vertical list, or a
 * placeholder layout when that list is empty. onCreateView wires up the views, the database and
 * session helpers, and the round letter-image builder. It then hands the shared list itself to
 * RecyclerAdapter, so the list must be filled before this fragment's view is built. The floating
 * button opens Add_Calendar, and tapping a row records that row and a "lead" marker in Global
 * before opening Task_Review.
 */
package com.tellanex.fractals.baseapp.Deal_Details;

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

public class Calendar_Deal extends Fragment {

    Context context;
    String user_id, msg, error_msg;
    FloatingActionButton fab_CalandarDeal;
    LinearLayout llHide_CalandarDeal;
    RecyclerView rvAppointments_CalandarDeal;
    UtilHelper utilHelper = new UtilHelper();
    ProgressDialog progress;
    int Success, ret, Error;
    Cursor cr = null;
    Database db_Helper;
    SessionManager sessionManager;
    /**
     * Builds round text images; it is created once per view and reused by every bound row.
     */
    private TextDrawable.IBuilder mDrawableBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.calendar_deal, container, false);
        try {
            user_id = "";

            // Taken first inside the try, because the helpers below and the message in the catch
            // all use it.
            context = this.getActivity().getApplicationContext();
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);
            mDrawableBuilder = TextDrawable.builder().round();

            fab_CalandarDeal = (FloatingActionButton) v.findViewById(R.id.fab_CalandarDeal);
            llHide_CalandarDeal = (LinearLayout) v.findViewById(R.id.llHide_CalandarDeal);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvAppointments_CalandarDeal = (RecyclerView) v.findViewById(R.id.rvAppointments_CalandarDeal);
            ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            rvAppointments_CalandarDeal.setLayoutManager(mLayoutManager);

            // Concatenating with "" turns whatever getUserID returns into its string form.
            user_id = "" + sessionManager.getUserID();

            // An empty list shows only the placeholder, and the recycler's visibility is left as
            // the layout sets it; otherwise the placeholder is hidden and the recycler shown.
            if (Global.LeadAppointments_Array.size() == 0) {
                llHide_CalandarDeal.setVisibility(View.VISIBLE);
            } else {
                llHide_CalandarDeal.setVisibility(View.GONE);
                rvAppointments_CalandarDeal.setVisibility(View.VISIBLE);
                // The adapter keeps a reference to the Global list, not a copy of it.
                RecyclerAdapter mAdapter = new RecyclerAdapter(Global.LeadAppointments_Array);
                rvAppointments_CalandarDeal.setAdapter(mAdapter);
            }

            fab_CalandarDeal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, Add_Calendar.class));
                }
            });

        } catch (Exception e) {
            // Any failure during setup is reported through UtilHelper.Message, and the inflated
            // view is still returned, possibly with some parts not wired.
            utilHelper.Message(context, e.getMessage());
        }
        return v;
    }

    /**
     * Binds one appointment map per row into the lead_list_item layout: the title on the first
     * line, the time range on the second, and the date piece drawn as a round grey text image.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {
        ArrayList<HashMap<String, String>> ArrayList;
        /**
         * Scratch values overwritten on every bind; they carry nothing from one row to the next.
         */
        String title, from_time, to_time, from_date;

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList) {
            this.ArrayList = ProductList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View v) {
                super(v);
                llLead_LeadListItem = (LinearLayout) v.findViewById(R.id.llLead_LeadListItem);
                tvLeadName_LeadListItem = (TextView) v.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem = (TextView) v.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem = (ImageView) v.findViewById(R.id.ivLead_LeadListItem);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerAdapter.ViewHolder holder, final int position) {
            try {
                // Concatenating with "" means a missing key becomes the text "null" instead of a
                // null reference.
                title = "" + ArrayList.get(position).get("title");
                from_time = "" + ArrayList.get(position).get("from_time");
                to_time = "" + ArrayList.get(position).get("to_time");
                from_date = "" + ArrayList.get(position).get("from_date");
                // Keeps the second comma-separated piece, e.g. "a, b, c" becomes "b". With no
                // second piece the whole value is kept.
                String[] date_parts = from_date.split("\\,");
                if (date_parts.length > 1) {
                    from_date = date_parts[1].toString().trim();
                }

                holder.tvLeadName_LeadListItem.setText(title);
                // Shown as "from - to", so "10:00" and "11:00" give "10:00 - 11:00".
                holder.tvCompanyName_LeadListItem.setText(from_time + " - " + to_time);
                TextDrawable drawable = mDrawableBuilder.build(from_date, ContextCompat.getColor(context, R.color.material_grey_800));
                holder.ivLead_LeadListItem.setImageDrawable(drawable);

                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the value captured when this row was bound, and both globals
                        // are set before the activity is started.
                        Global.task_sel_pos = position;
                        Global.task_review = "lead";
                        startActivity(new Intent(context, Task_Review.class));
                    }
                });

            } catch (Exception e) {
                // A failure while binding one row is only logged, so a recycled row may keep text
                // from an earlier bind.
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated without attaching to the parent, because RecyclerView attaches the row
            // itself.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.lead_list_item, viewGroup, false);

            ViewHolder holder = new ViewHolder(view);
            return holder;
        }
    }
}
