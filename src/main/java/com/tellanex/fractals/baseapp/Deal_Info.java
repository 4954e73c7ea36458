/*
 * Shows one selected deal in a nine-tab ViewPager under a collapsing toolbar. onCreate starts an
 * AsyncTask that, while a progress dialog is showing, fills several Global lists from the
 * database: the deal row for Global.sel_id, deal notes, the deal's tasks, all persons and the
 * deal's appointments. The pager and tabs are built in onPostExecute, so the tab fragments are
 * created only after that loading ends. The task reads Global.sel_id and uses Global.deal_sel_pos
 * as an index into Global.DealList_Array, so both must be set before this activity starts.
 * onDestroy cancels the task and dismisses the dialog.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.tellanex.fractals.baseapp.Deal_Details.Activity_Deal;
import com.tellanex.fractals.baseapp.Deal_Details.Calendar_Deal;
import com.tellanex.fractals.baseapp.Deal_Details.Collaborators_Deal;
import com.tellanex.fractals.baseapp.Deal_Details.Communication_Deal;
import com.tellanex.fractals.baseapp.Deal_Details.Contacts_Deal;
import com.tellanex.fractals.baseapp.Deal_Details.Documents_Deal;
import com.tellanex.fractals.baseapp.Deal_Details.Info_Deal;
import com.tellanex.fractals.baseapp.Deal_Details.Notes_Deal;
import com.tellanex.fractals.baseapp.Deal_Details.Tasks_Deal;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Deal_Info extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    ViewPager viewpager_DealInfo;
    TabLayout tab_layout_DealInfo;
    CollapsingToolbarLayout collapsing_toolbar_DealInfo;
    ProgressDialog progress;
    /**
     * Kept so onDestroy can cancel the load if the activity closes first.
     */
    SelectedLeadInfo_from_dbAsynTask loadTask;
    ImageView ivHeader_DealInfo;

    UtilHelper utilHelper = new UtilHelper();

    Database db_Helper;
    /**
     * Scratch cursor, query text and count, reassigned by each query in the background task.
     */
    Cursor cr = null;
    String Qry = "";
    int ret = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deal_info_activity);

        try {
            // The activity itself rather than the application context is used, because
            // ProgressDialog needs an activity window to attach to.
            context = this;
            db_Helper = new Database(context);

            toolbar = (Toolbar) findViewById(R.id.toolbar_DealInfo);
            setSupportActionBar(toolbar);

            viewpager_DealInfo = (ViewPager) findViewById(R.id.viewpager_DealInfo);
            tab_layout_DealInfo = (TabLayout) findViewById(R.id.tab_layout_DealInfo);

            ivHeader_DealInfo = (ImageView) findViewById(R.id.ivHeader_DealInfo);

            collapsing_toolbar_DealInfo = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_DealInfo);
            // An empty title stops the collapsing toolbar from showing any text.
            collapsing_toolbar_DealInfo.setTitle("");

            loadTask = new SelectedLeadInfo_from_dbAsynTask();
            // The view pager stays empty until the task's onPostExecute runs.
            loadTask.execute();

        } catch (Exception ex) {
            utilHelper.Message(context, ex.getMessage().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // cancel(false) does not interrupt doInBackground, but it stops onPostExecute from
        // running, so the pager is not built on a destroyed activity.
        if (loadTask != null) loadTask.cancel(false);
        // Dismissing here avoids leaving the dialog's window attached to a finished activity.
        if (progress != null && progress.isShowing()) progress.dismiss();
        super.onDestroy();
    }

    /**
     * The order of addFragment calls sets the tab order and titles, at positions 0 through 8.
     */
    private void setupViewPager(ViewPager itemdescriptions_viewpager) {
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Info_Deal(), "Info");
            adapter.addFragment(new Activity_Deal(), "Activity");
            adapter.addFragment(new Contacts_Deal(), "Contacts");
            adapter.addFragment(new Notes_Deal(), "Notes");
            adapter.addFragment(new Tasks_Deal(), "Tasks");
            adapter.addFragment(new Documents_Deal(), "Documents");
            adapter.addFragment(new Communication_Deal(), "Communication");
            adapter.addFragment(new Calendar_Deal(), "Calendar");
            adapter.addFragment(new Collaborators_Deal(), "Collaborator");

            itemdescriptions_viewpager.setAdapter(adapter);
        } catch (Exception ex) {
            utilHelper.Message(context, ex.getMessage().toString());
        }
    }

    //Select Info From database
    class SelectedLeadInfo_from_dbAsynTask extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Indeterminate spinner shown on the UI thread before doInBackground starts.
            try { progress = ProgressDialog.show(context, "", "Loading...", true); } catch (Exception ex) {
                utilHelper.Message(context, ex.getMessage().toString());
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Each Global list is cleared before it is refilled, so opening the screen again
                // does not add rows on top of old ones.
                Global.DealInfo_Array.clear();

                // Columns are read by position 0 to 10, so the ADD_DEAL table order must match
                // these keys.
                Qry="select * from ADD_DEAL where id = "+ Global.sel_id;
                cr=db_Helper.GetCursorData(Qry);
                ret=cr.getCount();
                for (int i=0;i<ret;i++){
                    cr.moveToPosition(i);
                    String id=cr.getString(0);
                    String dealname=cr.getString(1);
                    String association=cr.getString(2);
                    String stage=cr.getString(3);
                    String value=cr.getString(4);
                    String currency=cr.getString(5);
                    String source=cr.getString(6);
                    String stage_status=cr.getString(7);
                    String owner=cr.getString(8);
                    String created_at=cr.getString(9);
                    String updated_at=cr.getString(10);

                    HashMap<String,String> map= new HashMap<>();
                    map.put("id",id);
                    map.put("dealname",dealname);
                    map.put("association",association);
                    map.put("stage",stage);
                    map.put("value",value);
                    map.put("currency",currency);
                    map.put("source",source);
                    map.put("stage_status",stage_status);
                    map.put("owner",owner);
                    map.put("created_at",created_at);
                    map.put("updated_at",updated_at);

                    Global.DealInfo_Array.add(map);
                }
                cr.close();

                //Select Notes Info From Database...
                Global.DealNotes_Array.clear();
                // Loads every note whose table_name is 'deal', newest first; the query does not
                // filter by this deal's id.
                Qry="select * from ADD_NOTES where table_name = 'deal' order by created_at desc;";
                cr=db_Helper.GetCursorData(Qry);
                ret=cr.getCount();
                for (int i=0;i<ret;i++){
                    cr.moveToPosition(i);
                    String id=cr.getString(0);
                    String notes=cr.getString(1);
                    String table_name=cr.getString(2);
                    String created_at=cr.getString(3);
                    String updated_at=cr.getString(4);

                    HashMap<String,String> map= new HashMap<>();
                    map.put("id",id);
                    map.put("notes",notes);
                    map.put("table_name",table_name);
                    map.put("created_at",created_at);
                    map.put("updated_at",updated_at);

                    Global.DealNotes_Array.add(map);
                }
                cr.close();

                //Select Task Info From Database...
                Global.DealTask_Array.clear();

                // The deal is looked up by deal_sel_pos in the list the deal list screen left in
                // Global, not by sel_id.
                String dealname=""+Global.DealList_Array.get(Global.deal_sel_pos).get("dealname");
                String id=""+Global.DealList_Array.get(Global.deal_sel_pos).get("id");

                // Example: dealname "Acme" and id "7" give "Acme_7"; sqlEscapeString wraps the
                // value in single quotes and doubles any quote inside it.
                String associatewith=dealname+"_"+id;

                Qry="select * from ADD_TASK where associatewith = "+ DatabaseUtils.sqlEscapeString(associatewith) +" order by created_at desc;";
                cr=db_Helper.GetCursorData(Qry);
                ret=cr.getCount();
                for (int i=0;i<ret;i++){
                    cr.moveToPosition(i);
                    // id and associatewith are reused from above and overwritten on every row.
                    id=cr.getString(0);
                    String description=cr.getString(1);
                    String from_date=cr.getString(2);
                    String from_time=cr.getString(3);
                    String alert=cr.getString(4);
                    associatewith=cr.getString(5);
                    String owner=cr.getString(6);
                    String task_status=cr.getString(7);
                    String created_at=cr.getString(8);
                    String updated_at=cr.getString(9);

                    HashMap<String,String> map= new HashMap<>();
                    map.put("id",id);
                    map.put("description",description);
                    map.put("from_date",from_date);
                    map.put("from_time",from_time);
                    map.put("alert",alert);
                    map.put("associatewith",associatewith);
                    map.put("owner",owner);
                    map.put("task_status",task_status);
                    map.put("created_at",created_at);
                    map.put("updated_at",updated_at);

                    Global.DealTask_Array.add(map);
                }
                cr.close();

                //Select Contact Info From Database...
                Global.ContactList_Array.clear();

                // Every person is loaded, newest first, with no link to the deal.
                Qry="select * from ADD_PERSON order by created_at desc;";
                cr=db_Helper.GetCursorData(Qry);
                ret=cr.getCount();
                for (int i=0;i<ret;i++){
                    cr.moveToPosition(i);
                    id=cr.getString(0);
                    String first_name=cr.getString(1);
                    String last_name=cr.getString(2);
                    String company=cr.getString(3);
                    String title=cr.getString(4);

                    HashMap<String,String> map= new HashMap<>();
                    map.put("id",id);
                    map.put("first_name",first_name);
                    map.put("last_name",last_name);
                    map.put("company",company);
                    map.put("title",title);

                    Global.ContactList_Array.add(map);
                }
                cr.close();

                //Select Selected Deal Appointments
                id=""+Global.DealList_Array.get(Global.deal_sel_pos).get("id");
                // id is read again because the task and person loops overwrote it. Example: deal
                // id "7" gives the key "7_deal".
                String attendees = id+"_deal";

                // Appointments load in two phases: first the matching ids from ALL_APPOINTMENT,
                // with that cursor closed, then each full row from ADD_APPOINTMENT.
                Qry="select id from ALL_APPOINTMENT where deal = '"+ attendees +"' order by created_at desc;";
                cr=db_Helper.GetCursorData(Qry);
                ret=cr.getCount();

                // The array size comes from the row count, so no appointments gives an empty array
                // and the second loop does nothing.
                String Appointment_ids[] = new String[ret];
                for (int i=0;i<ret;i++){
                    cr.moveToPosition(i);
                    Appointment_ids[i]=cr.getString(0);
                }
                cr.close();

                // The deal's appointments go into LeadAppointments_Array, which is cleared only
                // here.
                Global.LeadAppointments_Array.clear();
                for (int j=0;j<Appointment_ids.length;j++){

                    Qry="select * from ADD_APPOINTMENT where id = '"+ Appointment_ids[j] +"'";
                    cr=db_Helper.GetCursorData(Qry);
                    ret=cr.getCount();

                    for (int i=0;i<ret; i++){
                        cr.moveToPosition(i);
                        // Unlike the earlier loops, "" + turns a null column into the text "null"
                        // instead of storing null.
                        id=""+cr.getString(0);
                        String title=""+cr.getString(1);
                        String from_time=""+cr.getString(2);
                        String to_time=""+cr.getString(3);
                        String from_date=""+cr.getString(4);
                        String to_date=""+cr.getString(5);
                        String alert=""+cr.getString(6);
                        String location=""+cr.getString(7);
                        attendees=""+cr.getString(8);
                        String sendinvitation=""+cr.getString(9);
                        String deal=""+cr.getString(10);
                        String description=""+cr.getString(11);
                        String sel_from_date=""+cr.getString(12);
                        String created_at=""+cr.getString(13);
                        String updated_at=""+cr.getString(14);

                        HashMap<String, String> map = new HashMap<>();
                        map.put("id", id);
                        map.put("title",title);
                        map.put("from_time",from_time);
                        map.put("to_time",to_time);
                        map.put("from_date",from_date);
                        map.put("to_date",to_date);
                        map.put("alert",alert);
                        map.put("location",location);
                        map.put("attendees",attendees);
                        map.put("sendinvitation",sendinvitation);
                        map.put("deal",deal);
                        map.put("description",description);
                        map.put("sel_from_date",sel_from_date);
                        map.put("created_at",created_at);
                        map.put("updated_at",updated_at);

                        Global.LeadAppointments_Array.add(map);
                    }
                    cr.close();
                }

            } catch (Exception ex) { ex.printStackTrace(); }

            // A failure in any query is printed and skips the queries after it, but null is still
            // returned, so onPostExecute builds the tabs with whatever lists were filled.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Runs on the UI thread after loading, so the fragments are created after the
                // Global lists are filled.
                setupViewPager(viewpager_DealInfo);
                tab_layout_DealInfo.setupWithViewPager(viewpager_DealInfo);

                // The dialog is dismissed only after the tabs are set up; an exception in setup
                // skips this dismiss, leaving it to onDestroy.
                progress.dismiss();
            } catch (Exception ex) { utilHelper.Message(context, ex.getMessage().toString()); }
        }
    }

    //Class For View pager...
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists: index i of each holds the fragment and the title for tab i.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter calls this only when its
            // FragmentManager does not already hold the fragment for that position.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Must be called before setAdapter, because the pager reads getCount and the titles when
         * the adapter is attached.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
