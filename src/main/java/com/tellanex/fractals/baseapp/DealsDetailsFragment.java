/*
 * Shows deals in a three-tab pager (list, map, cards) and fills the shared Global.DealList_Array
 * before any tab fragment is created. On view creation it counts rows in the ADD_DEAL table: if it
 * is empty, it downloads deals with Volley, empties the table, inserts one row per JSON object and
 * then starts the async task; otherwise it starts the task directly. The task reads the rows
 * newest first into the global list and only then attaches the adapter, so the tabs always see
 * loaded data. The download and the task share the progress field, each showing and dismissing its
 * own dialog.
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
 * The fields cr, Qry and ret are scratch state reused across methods; ret holds, in turn, the
 * table count, the result of the last ExeCmd and the cursor row count.
 */
public class DealsDetailsFragment extends Fragment {
    PagerAdapter adapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    Context context;
    Database db_Helper;
    ProgressDialog progress;
    UtilHelper utilHelper=new UtilHelper();
    Cursor cr=null;
    String Qry="";
    int ret=0;
    public DealsDetailsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_deals_details, container, false);
        try
        {

            context=getActivity().getApplicationContext();
            db_Helper=new Database(getActivity());

            // Adjusts the host activity's shared toolbar views: the title becomes "Deal", filter
            // and search are shown, and notifications are hidden.
            Global.tvTitle_MainActivity.setText("Deal");
            Global.ivFilter_MainActivity.setVisibility(View.VISIBLE);
            Global.ivSearch_MainActivity.setVisibility(View.VISIBLE);
            Global.ivNotification_MainActivity.setVisibility(View.GONE);

            //TabLayout
            tabLayout = (TabLayout) view.findViewById(R.id.tab_layout_Deal);
            // Tab order must match the positions in PagerAdapter.getItem: 0 list, 1 map, 2 cards.
            tabLayout.addTab(tabLayout.newTab().setText("LIST"));
            tabLayout.addTab(tabLayout.newTab().setText("MAP"));
            tabLayout.addTab(tabLayout.newTab().setText("CARDS"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            //Creating our pager adapter
            viewPager = (ViewPager) view.findViewById(R.id.view_pager_Deal);
            // The adapter is attached to the pager only in onPostExecute, once
            // Global.DealList_Array has been filled, so the tab fragments are created after the
            // list data exists. It uses this fragment's child fragment manager.
            adapter = new PagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
            //Keeping the selected tab in sync with pager swipes
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            // With 0 cached rows the deals come from the network; with, say, 5 rows no request is
            // sent and the table is read as it is.
            ret=db_Helper.GetTableCount("ADD_DEAL");
            if(ret==0)
            {
                //no cached deals, fetch them from the server
                GetCotactJson();
            }
            else
                new DealsInfo_from_dbAsynTask().execute();

            // Tab clicks move the pager, and the page change listener above moves the tab, so each
            // one follows the other.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });



        }
        catch (Exception ex)
        {
            // The empty-string prefix makes a null exception message show as the text "null"
            // instead of failing.
            Toast.makeText(context,""+ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    //Deal JSON
    void GetCotactJson()
    {
        //Loader........
        progress = ProgressDialog.show(getActivity(), "", "Loading...", true);
        // The dialog stays up until the response or error callback dismisses it.
        String Url= Global.Api_Url+"/api/getdeal";

        // Both the list and the table are emptied before the request is sent, so if it fails the
        // table stays empty and the next creation of this fragment fetches again.
        Global.DealList_Array.clear();
        String qry="delete from ADD_DEAL";
        ret=db_Helper.ExeCmd(qry);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray jsonArray) {
                // temp is used only for the debug log.
                String temp = jsonArray.toString() + "";
                Log.d("Json Values :", temp);

                String id="",dealname="",association="",stage="",value="",currency="",source="",stage_status="",owner="",
                        created_at="",updated_at="";
                try {
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        // getString throws JSONException on a missing key, which ends the loop;
                        // rows already inserted stay in the table.
                        id   =  jsonArray.getJSONObject(i).getString("id")+"";
                        dealname  =  jsonArray.getJSONObject(i).getString("dealname")+"";
                        association  =  jsonArray.getJSONObject(i).getString("association")+"";
                        stage  =  jsonArray.getJSONObject(i).getString("stage")+"";
                        value  =  jsonArray.getJSONObject(i).getString("value")+"";
                        currency  =  jsonArray.getJSONObject(i).getString("currency")+"";
                        source  =  jsonArray.getJSONObject(i).getString("source")+"";
                        stage_status  =  jsonArray.getJSONObject(i).getString("stage_status")+"";
                        owner  =  jsonArray.getJSONObject(i).getString("owner")+"";
                        created_at  =  jsonArray.getJSONObject(i).getString("created_at")+"";
                        updated_at  =  jsonArray.getJSONObject(i).getString("updated_at")+"";


                        // Every value passes through escapeSql, so a name like Joe's deal is
                        // written as 'Joe''s deal' and stays inside its literal; the column order
                        // matches the value order.
                        String qry="insert into ADD_DEAL(id, dealname, association, stage, value, currency, source, stage_status, owner, " +
                                "created_at, updated_at) values('"+escapeSql(id)+"','"+escapeSql(dealname)+"','"+escapeSql(association)+"','"+escapeSql(stage)+"','"+escapeSql(value)+"', '"+escapeSql(currency)+"', " +
                                "'"+escapeSql(source)+"','"+escapeSql(stage_status)+"','"+escapeSql(owner)+"','"+escapeSql(created_at)+"','"+escapeSql(updated_at)+"');";


                        ret = db_Helper.ExeCmd(qry);

                    }
                    // The download dialog closes here, and the task then shows its own.
                    progress.dismiss();

                    new DealsInfo_from_dbAsynTask().execute();

                } catch (JSONException e) {
                    // After a parse error, whatever rows were inserted before the failure are
                    // still loaded and shown.
                    utilHelper.Message(context, e.getMessage().toString());
                    progress.dismiss();
                    new DealsInfo_from_dbAsynTask().execute();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error no task runs and the pager never gets an adapter, so the tabs
                // stay empty.
                utilHelper.Message(context, volleyError.toString());
                progress.dismiss();
            }
        });

        RequestQueue requestQueue = UtilHelper.requestQueue(context);
        // Volley delivers both callbacks on the main thread, where the dialog and the task can be
        // used.
        requestQueue.add(jsonArrayRequest);



    }

    //Doubles single quotes so a value stays inside its SQL string literal
    private static String escapeSql(String value)
    {
        return value.replace("'", "''");
    }

    class DealsInfo_from_dbAsynTask extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try
            {
                // Runs on the main thread before the background work and replaces the progress
                // field with a new dialog.
                progress = ProgressDialog.show(getActivity(), "", "Loading...", true);
            }
            catch (Exception ex)
            {
                utilHelper.Message(context, ex.getMessage().toString());
            }

        }

        @Override
        protected String doInBackground(Void... strings) {

            try
            {

                // Runs off the main thread and refills the shared global list from scratch, so
                // rows are never duplicated across reloads.
                Global.DealList_Array.clear();
                Qry="select * from ADD_DEAL order by created_at desc;";
                // Columns are read by position, which relies on the table's first three columns
                // being id, dealname and association in that order.
                cr=db_Helper.GetCursorData(Qry);

                // ret now holds the row count that bounds the loop.
                ret = cr.getCount();

                for (int i=0; i<ret; i++)
                {

                    cr.moveToPosition(i);
                    String id=cr.getString(0);
                    String dealname=cr.getString(1);
                    String association=cr.getString(2);


                    HashMap<String, String> map = new HashMap<>();
                    map.put("id",id);
                    map.put("dealname",dealname);
                    map.put("association",association);

                    Global.DealList_Array.add(map);

                }
                cr.close();

            }
            catch (Exception ex)
            {
                // A failure leaves the list partly filled; onPostExecute still runs and attaches
                // the adapter.
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try
            {
                // Attaching the adapter only now makes the pager create the tab fragments after
                // the list is filled.
                viewPager.setAdapter(adapter);
                progress.dismiss();
            }
            catch (Exception ex)
            {
                utilHelper.Message(context, ex.getMessage().toString());
            }
        }
    }

    //Pager Adapter
    public class PagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Set from tabLayout.getTabCount(), which is 3 here.
         */
        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {

            // Positions 0 and 2 both build a DealListfragment, and 1 builds a MapFragment; the
            // default branch is not reached while the count is 3.
            switch (position) {
                case 0:
                    DealListfragment dealListfragment = new DealListfragment();
                    return dealListfragment;
                case 1:
                    MapFragment tab2 = new MapFragment();
                    return tab2;
                case 2:
                    DealListfragment tab3 = new DealListfragment();
                    return tab3;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // The pager asks for exactly this many pages, so it must not exceed the cases handled
            // in getItem.
            return mNumOfTabs;
        }
    }

}
