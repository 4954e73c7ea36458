/*
 * Builds the contact screen as a three-tab pager (LIST, MAP, CARDS) whose pages are created only
 * after the contacts are in Global.ContactList_Array. If ADD_PERSON has no rows, GetCotactJson
 * downloads the people with Volley, refills the table and then starts ContactInfo_from_dbAsynTask;
 * otherwise the task starts at once. The task loads rows newest first on a background thread. Back
 * on the main thread it attaches the pager adapter and dismisses the dialog. The fields progress,
 * cr, Qry and ret are shared by the fetch callbacks and the task.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Owns the load order the child pages rely on: Global.ContactList_Array is filled before the pager
 * adapter is attached, and so before any page is created.
 */
public class ContactDetailsFragment extends Fragment
{
    Context context;
    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Built in onCreateView, but attached to viewPager only in the load task's onPostExecute.
     */
    PagerAdapter adapter;
    UtilHelper utilHelper=new UtilHelper();
    /**
     * One slot for the loading dialog; the fetch path dismisses its dialog before the load task
     * shows a new one and stores it here.
     */
    ProgressDialog progress;
    Database db_Helper;
    Cursor cr=null;
    String Qry="";
    /**
     * ret holds in turn the table count, ExeCmd results and the cursor's row count, so it only
     * means something right after the line that sets it.
     */
    int ret=0;
//=================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view= inflater.inflate(R.layout.fragment_contact_details, container, false);
//===================================================================================
        try
        {
            context = getActivity().getApplicationContext();
            db_Helper = new Database(getActivity());
            // Sets the activity's shared toolbar through static views in Global: title "Contact",
            // filter and search icons shown, notification icon hidden.
            Global.tvTitle_MainActivity.setText("Contact");
            Global.ivFilter_MainActivity.setVisibility(View.VISIBLE);
            Global.ivSearch_MainActivity.setVisibility(View.VISIBLE);
            Global.ivNotification_MainActivity.setVisibility(View.GONE);

            tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_Contact);
            // Three tabs, so the adapter below gets a page count of 3; their order matches the
            // positions in PagerAdapter.getItem.
            tabLayout.addTab(tabLayout.newTab().setText("LIST"));
            tabLayout.addTab(tabLayout.newTab().setText("MAP"));
            tabLayout.addTab(tabLayout.newTab().setText("CARDS"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            viewPager = (ViewPager) view.findViewById(R.id.view_pager_Contact);
            // Not attached here, so no page fragment exists until the contact list has been
            // loaded.
            adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());

            // Swipes move the tab indicator; the tab listener below does the reverse, so both stay
            // in step.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            // A count of 0 starts a download that refills the table and then loads it; any other
            // count loads the stored rows with no network request.
            ret=db_Helper.GetTableCount("ADD_PERSON");
            if(ret==0)
            {
                GetCotactJson();
            }
            else
            {
                new ContactInfo_from_dbAsynTask().execute();
            }

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
            {
                @Override
                public void onTabSelected(TabLayout.Tab tab)
                {
                    viewPager.setCurrentItem(tab.getPosition());
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) { }
                @Override
                public void onTabReselected(TabLayout.Tab tab) { }
            });
        }
        catch (Exception ex)
        {
            Toast.makeText(context, ""+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Replaces the local contacts with the server's. It clears the global list and ADD_PERSON,
     * requests the person array and inserts one row per element. Volley runs both callbacks on the
     * main thread.
     */
    void GetCotactJson()
    {
        progress=ProgressDialog.show(getActivity(),"","Loading...",true);
        String Url=Global.Api_Url+"/api/getperson";

        // Local data is wiped before the request is sent, so afterwards the table holds only rows
        // inserted from the response.
        Global.ContactList_Array.clear();
        String qry="delete from ADD_PERSON";
        ret=db_Helper.ExeCmd(qry);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Url, new Response.Listener<JSONArray>()
        {
            @Override
            public void onResponse(JSONArray response)
            {
                String JsonarrVal = "" + response.toString();
                Log.d("Json Values :", JsonarrVal);
                try
                {
                    // getString throws JSONException when a key is absent. The loop then stops at
                    // that record, and the rows inserted before it are removed again.
                    for (int i = 0; i < response.length(); i++)
                    {
                        String id=""+response.getJSONObject(i).getString("id");
                        String first_name=""+response.getJSONObject(i).getString("first_name");
                        String last_name=""+response.getJSONObject(i).getString("last_name");
                        String company=""+response.getJSONObject(i).getString("company");
                        String title=""+response.getJSONObject(i).getString("title");
                        String email=""+response.getJSONObject(i).getString("email");
                        String phone_no=""+response.getJSONObject(i).getString("phone_no");
                        String mobile_no=""+response.getJSONObject(i).getString("mobile_no");
                        String owner=""+response.getJSONObject(i).getString("owner");
                        String customer_status=""+response.getJSONObject(i).getString("customer_status");
                        String prospect_status=""+response.getJSONObject(i).getString("prospect_status");
                        String log_status=""+response.getJSONObject(i).getString("log_status");
                        String fax=""+response.getJSONObject(i).getString("fax");
                        String website=""+response.getJSONObject(i).getString("website");
                        String address=""+response.getJSONObject(i).getString("address");
                        String industry=""+response.getJSONObject(i).getString("industry");
                        String linkedin=""+response.getJSONObject(i).getString("linkedin");
                        String twitter=""+response.getJSONObject(i).getString("twitter");
                        String facebook=""+response.getJSONObject(i).getString("facebook");
                        String skype=""+response.getJSONObject(i).getString("skype");
                        String additional_information=""+response.getJSONObject(i).getString("additional_information");

                        String created_at=""+response.getJSONObject(i).getString("created_at");
                        String updated_at=""+response.getJSONObject(i).getString("updated_at");

                        // Each value goes through escapeSql, so a company such as Joe's Cafe stays
                        // inside its literal; the JSON key customer_status is stored in the
                        // cust_status column.
                        String Qry="insert into ADD_PERSON(id, first_name, last_name, company, title, email, phone_no, mobile_no," +
                                "owner, cust_status, prospect_status,  log_status, fax, website, address, industry, linkedin," +
                                " twitter, facebook, skype, additional_information, created_at, updated_at) values('"+escapeSql(id)+"'," +
                                "'"+escapeSql(first_name)+"','"+escapeSql(last_name)+"','"+escapeSql(company)+"','"+escapeSql(title)+"', " +
                                "'"+escapeSql(email)+"', '"+escapeSql(phone_no)+"','"+escapeSql(mobile_no)+"','"+escapeSql(owner)+"'," +
                                "'"+escapeSql(customer_status)+"','"+escapeSql(prospect_status)+"','"+escapeSql(log_status)+"','"+escapeSql(fax)+"','"+escapeSql(website)+"','"+escapeSql(address)+"'," +
                                "'"+escapeSql(industry)+"','"+escapeSql(linkedin)+"','"+escapeSql(twitter)+"','"+escapeSql(facebook)+"','"+escapeSql(skype)+"','"+escapeSql(additional_information)+"'," +
                                "'"+escapeSql(created_at)+"','"+escapeSql(updated_at)+"');";

                        ret=db_Helper.ExeCmd(Qry);
                    }
                    // The fetch dialog is closed first because the load task opens its own and
                    // stores it in progress.
                    progress.dismiss();
                    new ContactInfo_from_dbAsynTask().execute();
                }
                catch (JSONException e)
                {
                    ret=db_Helper.ExeCmd("delete from ADD_PERSON");
                    progress.dismiss();
                    utilHelper.Message(context,e.getMessage().toString());
                    // The reload still runs on the emptied table, so the pager gets its adapter
                    // over an empty list.
                    new ContactInfo_from_dbAsynTask().execute();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Only a message is shown here. The table stays empty from the earlier delete and
                // no load task runs, so the pager gets no adapter.
                utilHelper.Message(context,error.toString());
                progress.dismiss();
            }
        });
        RequestQueue requestQueue = UtilHelper.requestQueue(context);
        requestQueue.add(jsonArrayRequest);
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSql(String value)
    {
        // For example, Joe's becomes Joe''s, which SQL reads back as Joe's.
        return value.replace("'", "''");
    }
    //===============================================================================
    class ContactInfo_from_dbAsynTask extends AsyncTask<Void, String, String>
    {

        /**
         * onPreExecute shows a dialog on the main thread, doInBackground fills
         * Global.ContactList_Array from ADD_PERSON, and onPostExecute attaches the pager adapter
         * and dismisses the dialog.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try
            {
                progress=ProgressDialog.show(getActivity(),"","Loading...",true);
            }
            catch (Exception ex)
            {
                utilHelper.Message(context,ex.getMessage().toString());
            }
        }

        @Override
        protected String doInBackground(Void... strings)
        {
            try
            {
                // The global list is cleared and refilled on the background thread, before any tab
                // fragment exists to read it.
                Global.ContactList_Array.clear();
                // Newest first, ordered by the text of created_at.
                Qry="select * from ADD_PERSON order by created_at desc;";
                cr=db_Helper.GetCursorData(Qry);
                ret=cr.getCount();
                for(int i=0; i<ret; i++)
                {
                    cr.moveToPosition(i);
                    // Columns are read by position 0 to 4 as id, first_name, last_name, company
                    // and title, so this depends on ADD_PERSON's column order; the other columns
                    // are not loaded.
                    String id=cr.getString(0);
                    String first_name=cr.getString(1);
                    String last_name=cr.getString(2);
                    String company=cr.getString(3);
                    String title=cr.getString(4);

                    HashMap<String, String> J_values = new HashMap<String, String>();
                    J_values.put("id", id);
                    J_values.put("first_name", first_name);
                    J_values.put("last_name", last_name);
                    J_values.put("company", company);
                    J_values.put("title", title);
                    {
                        Global.ContactList_Array.add(J_values);
                    }
                }
                cr.close();
            }
            catch (Exception ex)
            {
                // A query or cursor error is only printed; the list keeps the rows added so far,
                // and onPostExecute still attaches the adapter.
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try
            {
                // Pages are created only from here on, so the list tab copies an already filled
                // Global.ContactList_Array.
                viewPager.setAdapter(adapter);

                progress.dismiss();
            }
            catch (Exception ex)
            {
                utilHelper.Message(context,ex.getMessage().toString());
            }
        }
    }
//===================================================================
    public class PagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Page count from the tab layout, 3 here; getItem has cases only for positions 0 to 2.
         */
        int mNumOfTabs;
        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }
        @Override
        public Fragment getItem(int position)
        {
            // A new fragment is built on each call, and FragmentStatePagerAdapter may destroy an
            // off-screen page and call this again, so a page can be rebuilt several times.
            switch (position)
            {
                case 0:
                    ContactListfragment tab1 = new ContactListfragment();
                    return tab1;
                case 1:
                    MapFragment tab2 = new MapFragment();
                    return tab2;
                // The CARDS position shows the same list fragment as LIST.
                case 2:
                    ContactListfragment tab3 = new ContactListfragment();
                    return tab3;
                default:
                    return null;
            }
        }
        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
