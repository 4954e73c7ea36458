/*
 * Shows one contact's details in a ten-tab pager, which is built only after a background load
 * fills shared Global lists from the local database. onCreate binds the views and starts
 * SelectedLeadInfo_from_dbAsynTask. Its onPreExecute shows a progress dialog, doInBackground
 * clears and refills the contact, note, task, deal and appointment lists, and onPostExecute builds
 * the ViewPagerAdapter, ties the TabLayout to the pager and dismisses the dialog. Each row is
 * handed over as a HashMap<String,String> keyed by column name, and the fields cr, Qry and ret are
 * reused by every query step in turn.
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

import com.tellanex.fractals.baseapp.Contact_Details.Activity_Contact;
import com.tellanex.fractals.baseapp.Contact_Details.Calendar_Contact;
import com.tellanex.fractals.baseapp.Contact_Details.Collaborators_Contact;
import com.tellanex.fractals.baseapp.Contact_Details.Communication_Contact;
import com.tellanex.fractals.baseapp.Contact_Details.Deal_Contact;
import com.tellanex.fractals.baseapp.Contact_Details.Documents_Contact;
import com.tellanex.fractals.baseapp.Contact_Details.Info_Contact;
import com.tellanex.fractals.baseapp.Contact_Details.Notes_Contact;
import com.tellanex.fractals.baseapp.Contact_Details.People_Contact;
import com.tellanex.fractals.baseapp.Contact_Details.Tasks_Contact;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Contact_Info extends AppCompatActivity{
    Context context;
    Toolbar toolbar;
    ViewPager viewpager_ContactInfo;
    TabLayout tab_layout_ContactInfo;
    ProgressDialog progress;
    ImageView ivHeader_ContactInfo;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Created in onCreate before the task starts, because doInBackground runs all its queries
     * through this helper.
     */
    Database db_Helper;
    CollapsingToolbarLayout collapsing_toolbar_ContactInfo;
    /**
     * Shared by every step of doInBackground: each step closes cr before the next assignment
     * replaces it, so only one cursor is open at a time.
     */
    Cursor cr = null;
    String Qry = "";
    int ret=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.contact_info_activity);
        try
        {
            // Assigned first because the dialog and every catch block below pass context to their
            // calls.
            context = this;
            db_Helper = new Database(context);
            toolbar = (Toolbar) findViewById(R.id.toolbar_ContactInfo);
            setSupportActionBar(toolbar);
            viewpager_ContactInfo = (ViewPager) findViewById(R.id.viewpager_ContactInfo);
            tab_layout_ContactInfo = (TabLayout) findViewById(R.id.tab_layout_ContactInfo);

            ivHeader_ContactInfo = (ImageView)findViewById(R.id.ivHeader_ContactInfo);
            collapsing_toolbar_ContactInfo = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar_ContactInfo);
            // An empty title keeps any text off the collapsing header.
            collapsing_toolbar_ContactInfo.setTitle("");

            // The pager gets no adapter here; setupViewPager runs from the task's onPostExecute,
            // so the tabs appear only after the load has finished.
            new SelectedLeadInfo_from_dbAsynTask().execute();

        }
        catch (Exception e)
        {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }
    /**
     * Adds the ten fragments in tab order, each with the title that getPageTitle later returns for
     * its position. Reordering these calls moves a fragment and its label together.
     */
    private void setupViewPager(ViewPager itemdescriptions_viewpager)
    {
        try
        {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(new Info_Contact(), "Info");
            adapter.addFragment(new Activity_Contact(), "Activity");
            adapter.addFragment(new Deal_Contact(), "Deals");
            adapter.addFragment(new People_Contact(), "Contacts");
            adapter.addFragment(new Notes_Contact(), "Notes");
            adapter.addFragment(new Tasks_Contact(), "Tasks");
            adapter.addFragment(new Documents_Contact(), "Documents");
            adapter.addFragment(new Communication_Contact(), "Communication");
            adapter.addFragment(new Calendar_Contact(), "Calendar");
            adapter.addFragment(new Collaborators_Contact(), "Collaborator");

            // Set only after every addFragment call, since getCount is read straight from the list
            // size.
            itemdescriptions_viewpager.setAdapter(adapter);
        }
        catch (Exception e)
        {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }
    private class ViewPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Kept in step with mFragmentTitleList: addFragment appends to both, so index i in each
         * list belongs to the same tab.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns the stored instance rather than creating one; valid positions run from 0 to
            // getCount()-1, which is 0 to 9 here.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mFragmentTitleList.get(position);
        }
    }
    /**
     * Loads all data for the selected contact off the UI thread, then builds the tabs back on the
     * UI thread. It reads and writes the outer activity's fields and the Global lists directly.
     */
    class SelectedLeadInfo_from_dbAsynTask extends AsyncTask<Void,String,String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            try
            {
                // The final true makes the dialog indeterminate; it stays up until onPostExecute
                // dismisses it.
                progress = ProgressDialog.show(context, "", "Loading...", true);

            }
            catch (Exception e)
            {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            try
            {
                // Each Global list is cleared just before its own query, so a repeat load replaces
                // the old rows instead of appending duplicates.
                Global.ContactInfo_Array.clear();
                // This step selects by Global.sel_id, while the task, deal and appointment steps
                // below take the id from ContactList_Array at Global.contact_sel_pos.
                Qry = "select * from ADD_PERSON where id = "+Global.sel_id;
                cr = db_Helper.GetCursorData(Qry);
                ret = cr.getCount();
                // Columns are read by fixed index 0 to 22, so these positions must match the
                // ADD_PERSON column order. A null column stays null in the map, and no matching
                // row leaves ContactInfo_Array empty.
                for(int i =0;i<ret;i++)
                {
                    cr.moveToPosition(i);
                    String id = cr.getString(0);
                    String first_name = cr.getString(1);
                    String last_name = cr.getString(2);
                    String company = cr.getString(3);
                    String title = cr.getString(4);
                    String email = cr.getString(5);
                    String phone_no = cr.getString(6);
                    String mobile_no = cr.getString(7);
                    // The "address" key takes column 14.
                    String owner = cr.getString(8);
                    String cust_status = cr.getString(9);
                    String prospect_status = cr.getString(10);
                    String log_status = cr.getString(11);
                    String fax = cr.getString(12);
                    String website = cr.getString(13);
                    String address2 = cr.getString(14);
                    String industry = cr.getString(15);
                    String linkedin = cr.getString(16);
                    String twitter = cr.getString(17);
                    String facebook = cr.getString(18);
                    String skype = cr.getString(19);
                    String additional_information = cr.getString(20);
                    String created_at = cr.getString(21);
                    String updated_at = cr.getString(22);
                    HashMap<String,String> list = new HashMap<String, String>();
                    list.put("id",id);
                    list.put("first_name",first_name);
                    list.put("last_name",last_name);
                    list.put("company",company);
                    list.put("title",title);
                    list.put("email",email);
                    list.put("phone_no",phone_no);
                    list.put("mobile_no",mobile_no);
                    list.put("owner",owner);
                    list.put("cust_status",cust_status);
                    list.put("prospect_status",prospect_status);
                    list.put("log_status",log_status);
                    list.put("fax",fax);
                    list.put("website",website);
                    list.put("address",address2);
                    list.put("industry",industry);
                    list.put("linkedin",linkedin);
                    list.put("twitter",twitter);
                    list.put("facebook",facebook);
                    list.put("skype",skype);
                    list.put("additional_information",additional_information);
                    list.put("created_at",created_at);
                    list.put("updated_at",updated_at);
                    Global.ContactInfo_Array.add(list);
                }
                // Closed before cr is reassigned for the notes query.
                cr.close();
                Global.ContactNotes_Array.clear();
                // Takes every note whose table_name is 'contact', newest first; no contact id is
                // part of this filter.
                Qry = "select * from ADD_NOTES where table_name = 'contact' order by created_at desc;";

                cr = db_Helper.GetCursorData(Qry);
                ret = cr.getCount();
                for(int i=0;i<ret;i++)
                {
                    cr.moveToPosition(i);
                    String id = cr.getString(0);
                    String notes = cr.getString(1);
                    String table_name = cr.getString(2);
                    String created_at = cr.getString(3);
                    String updated_at = cr.getString(4);

                    HashMap<String,String> list = new HashMap<String, String>();
                    list.put("id",id);
                    list.put("notes",notes);
                    list.put("table_name",table_name);
                    list.put("created_at",created_at);
                    list.put("updated_at",updated_at);

                    Global.ContactNotes_Array.add(list);
                }
                cr.close();
                Global.ContactTask_Array.clear();
                String str1="";
                String str2="";
                String str3="";
                String associatewith="";
                // Concatenating with "" turns a missing key or null value into the text "null".
                str1 = ""+Global.ContactList_Array.get(Global.contact_sel_pos).get("first_name");
                str2 = ""+Global.ContactList_Array.get(Global.contact_sel_pos).get("last_name");
                str3 = ""+Global.ContactList_Array.get(Global.contact_sel_pos).get("id");
                // The names are joined with no separator and the id follows an underscore:
                // first_name "Ann", last_name "Lee", id "7" give "AnnLee_7". This must equal the
                // stored associatewith text exactly to match.
                associatewith = str1+str2+"_"+str3;
                // sqlEscapeString wraps the key in single quotes and doubles any quote inside it,
                // so a name such as O'Neil stays one SQL literal.
                Qry = "select * from ADD_TASK where associatewith = "+DatabaseUtils.sqlEscapeString(associatewith)+" order by created_at desc;";

                cr = db_Helper.GetCursorData(Qry);
                ret = cr.getCount();
                for(int i=0;i<ret;i++)
                {
                    cr.moveToPosition(i);
                    String task_id = cr.getString(0);
                    String description = cr.getString(1);
                    String from_date = cr.getString(2);
                    String from_time = cr.getString(3);
                    String alert = cr.getString(4);
                    String associate_with = cr.getString(5);
                    String owner = cr.getString(6);
                    String task_status = cr.getString(7);
                    String created_at = cr.getString(8);
                    String updated_at = cr.getString(9);
                    HashMap<String,String> list = new HashMap<String, String>();
                    list.put("id",task_id);
                    list.put("description",description);
                    list.put("from_date",from_date);
                    list.put("from_time",from_time);
                    list.put("alert",alert);
                    list.put("associatewith",associate_with);
                    list.put("owner",owner);
                    list.put("task_status",task_status);
                    list.put("created_at",created_at);
                    list.put("updated_at",updated_at);
                    Global.ContactTask_Array.add(list);
                }
                cr.close();

                Global.DealList_Array.clear();
                // Rebuilds the same name-plus-id key used for tasks, here matched against
                // ADD_DEAL.association.
                String f_name = ""+Global.ContactList_Array.get(Global.contact_sel_pos).get("first_name");
                String l_name = ""+Global.ContactList_Array.get(Global.contact_sel_pos).get("last_name");
                String c_id = ""+Global.ContactList_Array.get(Global.contact_sel_pos).get("id");
                String association = f_name+l_name+"_"+c_id;
                Qry = "select * from ADD_DEAL where association = "+DatabaseUtils.sqlEscapeString(association)+" order by created_at desc;";
                cr = db_Helper.GetCursorData(Qry);
                ret = cr.getCount();
                // Only the first three columns are read, so each deal map holds just id, dealname
                // and association.
                for(int i=0;i<ret;i++)
                {
                    cr.moveToPosition(i);
                    String id = cr.getString(0);
                    String dealname = cr.getString(1);
                    String association2 = cr.getString(2);

                    HashMap<String,String> list = new HashMap<String, String>();
                    list.put("id",id);
                    list.put("dealname",dealname);
                    list.put("association",association2);

                    Global.DealList_Array.add(list);
                }
                cr.close();

                String ContactId = ""+Global.ContactList_Array.get(Global.contact_sel_pos).get("id");
                String search = ContactId+"_contact";
                // Appointments are found through ALL_APPOINTMENT, whose attendees value must equal
                // the contact id plus "_contact" (id "7" gives "7_contact"). Only the ids come
                // back, still in created_at descending order.
                Qry = "select id from ALL_APPOINTMENT where attendees = '"+search+"' order by created_at desc;";

                cr = db_Helper.GetCursorData(Qry);
                ret = cr.getCount();
                // The ids are copied out and the cursor is closed before the per-id lookups,
                // because each lookup reassigns cr.
                String[] Appointment_ids = new String[ret];
                for(int i=0;i<Appointment_ids.length;i++)
                {
                    cr.moveToPosition(i);
                    Appointment_ids[i] = cr.getString(0);
                }
                cr.close();
                Global.LeadAppointments_Array.clear();
                // One ADD_APPOINTMENT query per id, so the list keeps the created_at order from
                // ALL_APPOINTMENT. An id with no matching row adds nothing.
                for (int i =0;i<Appointment_ids.length;i++)
                {
                    Qry = "select * from ADD_APPOINTMENT where id = '"+Appointment_ids[i]+"'";
                    cr = db_Helper.GetCursorData(Qry);
                    ret = cr.getCount();
                    for(int j = 0;j<ret;j++)
                    {
                        cr.moveToPosition(j);
                        // Here the "" prefix stores null columns as the text "null", unlike the
                        // earlier sections, which store null itself.
                        String AId = ""+cr.getString(0);
                        String title = ""+cr.getString(1);
                        String from_time = ""+cr.getString(2);
                        String to_time = ""+cr.getString(3);
                        String from_date = ""+cr.getString(4);
                        String to_date = ""+cr.getString(5);
                        String alert = ""+cr.getString(6);
                        String location = ""+cr.getString(7);
                        String attendees = ""+cr.getString(8);
                        String sendinvitation = ""+cr.getString(9);
                        String deal = ""+cr.getString(10);
                        String description = ""+cr.getString(11);
                        String sel_from_date = ""+cr.getString(12);
                        String created_at = ""+cr.getString(13);
                        String updated_at = ""+cr.getString(14);
                        HashMap<String,String> list = new HashMap<String, String>();
                        list.put("id",AId);
                        list.put("title",title);
                        list.put("from_time",from_time);
                        list.put("to_time",to_time);
                        list.put("from_date",from_date);
                        list.put("to_date",to_date);
                        list.put("alert",alert);
                        list.put("location",location);
                        list.put("attendees",attendees);
                        list.put("sendinvitation",sendinvitation);
                        list.put("deal",deal);
                        list.put("description",description);
                        list.put("sel_from_date",sel_from_date);
                        list.put("created_at",created_at);
                        list.put("updated_at",updated_at);

                        Global.LeadAppointments_Array.add(list);
                    }
                    cr.close();
                }
            }
            catch (Exception e)
            {
                // Any exception stops the remaining steps and is only printed. Lists already
                // refilled keep their new rows, lists not yet reached keep their old content, and
                // onPostExecute still runs.
                e.printStackTrace();
            }
            // The result is unused; onPostExecute receives null.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try
            {
                // Runs on the UI thread after doInBackground returns, so the fragments are created
                // only once the Global lists are filled.
                setupViewPager(viewpager_ContactInfo);
                // Called after the adapter is set, so the tabs take their labels from
                // getPageTitle.
                tab_layout_ContactInfo.setupWithViewPager(viewpager_ContactInfo);
                // Reached only when both calls above complete without an exception.
                progress.dismiss();
            }
            catch (Exception e)
            {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }
    }
}
