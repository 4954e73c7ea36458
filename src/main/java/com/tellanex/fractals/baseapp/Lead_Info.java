package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Lead_Details.Activity_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Calendar_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Communication_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Documents_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Info_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.KycUpload_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Notes_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Tasks_Collaborator;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo_list;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.InternetDetector;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Lead_Info extends BaseActivity{
    ViewPager viewpager_LeadInfo;
    TabLayout tab_layout_LeadInfo;
    TextView tvTitle_LeadInfo;
    ImageView ivTestDrive_LeadInfo, ivExchange_LeadInfo, ivFinance_LeadInfo, ivBack_LeadInfo;
    Context context;
    SessionManager sessionManager;
    String role,level;
    ProgressDialog progress;
    DatabaseReference databaseReference,databaseReference1,databaseReferenceloginout;
    FirebaseDatabase firebaseDatabase;
    Database db_Helper;
    Cursor cr = null;
    String Qry = "";
    int ret = 0;
    InternetDetector internetDetector;
    boolean isConnection;
    UtilHelper utilHelper = new UtilHelper();
    boolean isvalue;
    String newTime;
    String AlrdyTime ="00:00";
    String user_name ="";
    String lead_id ="", lead_name ="";
    ValueEventListener leadListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lead_info_activity);
        try {
            level ="";
            role ="";
            lead_id = Global.sel_id_choose;
            lead_name = Global.sel_name_choose;
            context = this;
            db_Helper = new Database(context);
            Global.Lead_Info = this;
            sessionManager = new SessionManager(context);
            role = "" + sessionManager.getRole();
            user_name = "" + sessionManager.getUserName();
            internetDetector = new InternetDetector(context);
            level = "" + sessionManager.getLevel();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);
            databaseReference1 = firebaseDatabase.getReference("lead3").child(Global.sel_id_choose);
            if (!("" + sessionManager.getUserID()).equals("null")) {
                databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));
            }
            viewpager_LeadInfo = (ViewPager) findViewById(R.id.viewpager_LeadInfo);
            tab_layout_LeadInfo = (TabLayout) findViewById(R.id.tab_layout_LeadInfo);
            tvTitle_LeadInfo = (TextView) findViewById(R.id.tvTitle_LeadInfo);
            ivTestDrive_LeadInfo = (ImageView) findViewById(R.id.ivTestDrive_LeadInfo);
            ivExchange_LeadInfo = (ImageView) findViewById(R.id.ivExchange_LeadInfo);
            ivFinance_LeadInfo = (ImageView) findViewById(R.id.ivFinance_LeadInfo);
            ivBack_LeadInfo = (ImageView) findViewById(R.id.ivBack_LeadInfo);
            tvTitle_LeadInfo.setText(Global.sel_name_choose);

            ivBack_LeadInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            if (role.equals("Genral") && level.equals("Level2")){
                ivTestDrive_LeadInfo.setVisibility(View.VISIBLE);
                ivExchange_LeadInfo.setVisibility(View.VISIBLE);
                ivFinance_LeadInfo.setVisibility(View.VISIBLE);
            }else if (Global.tl_mapping == 1){
                ivTestDrive_LeadInfo.setVisibility(View.VISIBLE);
                ivExchange_LeadInfo.setVisibility(View.VISIBLE);
                ivFinance_LeadInfo.setVisibility(View.VISIBLE);
                level = "Level2";
            }else {
                ivTestDrive_LeadInfo.setVisibility(View.GONE);
                ivExchange_LeadInfo.setVisibility(View.GONE);
                ivFinance_LeadInfo.setVisibility(View.GONE);
            }
            setupViewPager(viewpager_LeadInfo);
            tab_layout_LeadInfo.setupWithViewPager(viewpager_LeadInfo);
            databaseReference.addValueEventListener(leadListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        Log.d("dataSnapshot", "" + dataSnapshot);
                        Global.LeadInfo_Pojo.clear();
                        Lead_pojo_list lead_pojo = dataSnapshot.getValue(Lead_pojo_list.class);
                        Global.LeadInfo_Pojo.add(lead_pojo);
                        if (role.equals("Genral") && level.equals("Level2")) {
                            setValue();
                        }
                    } catch (Exception e) {
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

            ivTestDrive_LeadInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context,Add_Test_Drive_Details.class));
                }
            });

            ivExchange_LeadInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context,Add_Exchange_Details.class));
                }
            });

            ivFinance_LeadInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context,Add_Finance.class));
                }
            });
        }catch (Exception e){
        }
    }

    private void setupViewPager(ViewPager itemdescriptions_viewpager) {
        try {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            if (role.equals("Test Drive") && level.equals("Level2")){
                adapter.addFragment(new Info_Collaborator(), "Info");
                adapter.addFragment(new Notes_Collaborator(), "Notes");
                adapter.addFragment(new Documents_Collaborator(), "Images");
                adapter.addFragment(new KycUpload_Collaborator(), "KYC");
            }else if (role.equals("Finance") && level.equals("Level2")){
                adapter.addFragment(new Info_Collaborator(), "Info");
                adapter.addFragment(new Notes_Collaborator(), "Notes");
                adapter.addFragment(new Documents_Collaborator(), "Images");
                adapter.addFragment(new KycUpload_Collaborator(), "KYC");
            }else if (role.equals("Finance") && level.equals("Level1")){
                adapter.addFragment(new Info_Collaborator(), "Info");
                adapter.addFragment(new Notes_Collaborator(), "Notes");
                adapter.addFragment(new Documents_Collaborator(), "Images");
                adapter.addFragment(new KycUpload_Collaborator(), "KYC");
            }else if (role.equals("Exchange") && level.equals("Level2")){
                adapter.addFragment(new Info_Collaborator(), "Info");
                adapter.addFragment(new Notes_Collaborator(), "Notes");
                adapter.addFragment(new Documents_Collaborator(), "Images");
                adapter.addFragment(new KycUpload_Collaborator(), "KYC");
            }else if (role.equals("Exchange") && level.equals("Level1")){
                adapter.addFragment(new Info_Collaborator(), "Info");
                adapter.addFragment(new Notes_Collaborator(), "Notes");
                adapter.addFragment(new Documents_Collaborator(), "Images");
                adapter.addFragment(new KycUpload_Collaborator(), "KYC");
            }else if (role.equals("Exchange") && level.equals("Level3")){
                adapter.addFragment(new Info_Collaborator(), "Info");
                adapter.addFragment(new Notes_Collaborator(), "Notes");
                adapter.addFragment(new Documents_Collaborator(), "Images");
                adapter.addFragment(new KycUpload_Collaborator(), "KYC");
            }else if (level.equals("Level1")){
                if (Global.tl_mapping == 1){
                    adapter.addFragment(new Activity_Collaborator(), "Activity");
                    adapter.addFragment(new Info_Collaborator(), "Info");
                    adapter.addFragment(new Notes_Collaborator(), "Notes");
                    adapter.addFragment(new Tasks_Collaborator(), "Tasks");
                    adapter.addFragment(new Documents_Collaborator(), "Images");
                    adapter.addFragment(new KycUpload_Collaborator(), "KYC");
                    adapter.addFragment(new Communication_Collaborator(), "Communication");
                    adapter.addFragment(new Calendar_Collaborator(), "Calendar");
                }else if (role.equals("Genral")){
                    adapter.addFragment(new Activity_Collaborator(), "Activity");
                    adapter.addFragment(new Info_Collaborator(), "Info");
                    adapter.addFragment(new Notes_Collaborator(), "Notes");
                    adapter.addFragment(new Documents_Collaborator(), "Images");
                    adapter.addFragment(new KycUpload_Collaborator(), "KYC");
                }else if (role.equals("Exchange")){
                    adapter.addFragment(new Info_Collaborator(), "Info");
                    adapter.addFragment(new Notes_Collaborator(), "Notes");
                    adapter.addFragment(new Documents_Collaborator(), "Images");
                }else {
                    adapter.addFragment(new Info_Collaborator(), "Info");
                    adapter.addFragment(new Notes_Collaborator(), "Notes");
                }
            }else {
                adapter.addFragment(new Activity_Collaborator(), "Activity");
                adapter.addFragment(new Info_Collaborator(), "Info");
                adapter.addFragment(new Notes_Collaborator(), "Notes");
                adapter.addFragment(new Tasks_Collaborator(), "Tasks");
                adapter.addFragment(new Documents_Collaborator(), "Images");
                adapter.addFragment(new KycUpload_Collaborator(), "KYC");
                adapter.addFragment(new Communication_Collaborator(), "Communication");
                adapter.addFragment(new Calendar_Collaborator(), "Calendar");
            }
            itemdescriptions_viewpager.setAdapter(adapter);
        }catch (Exception e){
        }
    }

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setValue() {
        try {
            String testdrive_status = "" + Global.LeadInfo_Pojo.get(0).getTestdrive_status();
            String exchange_status = "" + Global.LeadInfo_Pojo.get(0).getExchange_status();
            String finance_status = "" + Global.LeadInfo_Pojo.get(0).getFinance_status();
            Log.d("", Global.Dsenumber);
            if (testdrive_status.equals("waiting")) {
                ivTestDrive_LeadInfo.setImageResource(R.drawable.testdrive_round_yel);
            } else if (testdrive_status.equals("success")) {
                ivTestDrive_LeadInfo.setImageResource(R.drawable.testdrive_round_gr);
            } else if (testdrive_status.equals("cancelled")) {
                ivTestDrive_LeadInfo.setImageResource(R.drawable.testdrive_round_red);
            }
            if (exchange_status.equals("waiting")) {
                ivExchange_LeadInfo.setImageResource(R.drawable.exchange_round_yel);
            } else if (exchange_status.equals("success")) {
                ivExchange_LeadInfo.setImageResource(R.drawable.exchange_round_gr);
            } else if (exchange_status.equals("cancelled")) {
                ivExchange_LeadInfo.setImageResource(R.drawable.exchange_round_red);
            }
            if (finance_status.equals("waiting")) {
                ivFinance_LeadInfo.setImageResource(R.drawable.finance_round_yel);
            } else if (finance_status.equals("success")) {
                ivFinance_LeadInfo.setImageResource(R.drawable.finance_round_gr);
            } else if (finance_status.equals("cancelled")) {
                ivFinance_LeadInfo.setImageResource(R.drawable.finance_round_red);
            }
        }catch (Exception e){
        }
    }

    @Override
    public void onResume() {
        Global.sel_id_choose = lead_id;
        Global.sel_name_choose = lead_name;
        super.onResume();
        String dateStop = utilHelper.GetDateTime(5) + " " +utilHelper.getReminingTime();
        sessionManager.StartTime(dateStop);
        reriveAlrdy();
        Log.d("starttime", dateStop);
    }

    @Override
    public void onDestroy() {
        if (leadListener != null) {
            databaseReference.removeEventListener(leadListener);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        String dateStop = utilHelper.GetDateTime(5) + " " +utilHelper.getReminingTime();
        sessionManager.EndTime(dateStop);
        String starttime = sessionManager.getStartTime();
        String endtime = sessionManager.getEndTime();
        Log.d("Pausetime", "" + dateStop);
        Log.d("starttime", "" + starttime);
        Log.d("endtime", "" + endtime);
        isConnection = internetDetector.checkMobileInternetConn();
        if (!("" + sessionManager.getUserID()).equals("null")) {
            Calculate();
        }
    }

    // Adds the time spent on this screen to the day's online time, or keeps it locally when offline
    @Override
    void Calculate() {
        String starttime = sessionManager.getStartTime();
        String endtime = sessionManager.getEndTime();
        String dateStart = starttime;
        String dateStop = endtime;
        if (!dateStart.equals("") && !dateStop.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "dd-MM-yyyy hh:mm aa");
            Date d1 = null;
            Date d2 = null;
            try {
                d1 = format.parse(dateStart);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                d2 = format.parse(dateStop);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long diff1 = d2.getTime() - d1.getTime();
            long diffSeconds1 = diff1 / 1000L % 60L;
            long diffMinutes1 = diff1 / 60000L % 60L;
            long diffHours1 = diff1 / 3600000L % 24L;
            long diffDays1 = diff1 / 86400000L;
            System.out.print(diffDays1 + " days, ");
            System.out.print(diffHours1 + " hours, ");
            System.out.print(diffMinutes1 + " minutes, ");
            System.out.print(diffSeconds1 + " seconds.");
            Log.d("diffSeconds1", "" + diffSeconds1);
            Log.d("diffMinutes1", "" + diffMinutes1);
            Log.d("diffHours1", "" + diffHours1);
            Log.d("diffDays1", "" + diffDays1);
            String onlinehrs = diffDays1 + "days" + diffHours1 + "hrs:" + diffMinutes1 + "mins";
            Log.d("onlinehrs", "" + onlinehrs);
            String myTime = AlrdyTime;
            Log.d("myTime", myTime);
            Log.d("AlrdyTime12", AlrdyTime);
            if (AlrdyTime.equals("null")){
                myTime = "00:01";
            }
            if (!myTime.equals("00:00")){
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                Date d9 = null;
                try {
                    d9 = df.parse(myTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(d9);
                cal.add(Calendar.HOUR, (int) diffHours1);
                cal.add(Calendar.MINUTE, (int) diffMinutes1);
                newTime = df.format(cal.getTime());
                Log.d("newTime", "" + newTime);
                isvalue = true;
            }
            if (isConnection) {
                if (isvalue == true && !((""+sessionManager.getUserID()).equals("null"))) {
                    databaseReferenceloginout = firebaseDatabase.getReference("loginout_history").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("onlinehrs", onlinehrs);
                    hashMap.put("mytime", newTime);
                    hashMap.put("name", user_name);
                    hashMap.put("date",utilHelper.GetDateTime(5));
                    hashMap.put("branch", ""+sessionManager.getBranchId());
                    databaseReferenceloginout.updateChildren(hashMap);
                    AlrdyTime = "00:00";
                    sessionManager.StartTime("");
                    sessionManager.EndTime("");
                    databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID());
                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("Last_date", utilHelper.GetDateTime(5));
                    map1.put("mytime", newTime);
                    databaseReferenceloginout.updateChildren(map1);
                    isvalue = false;
                    DatabaseReference databaseNewtable = firebaseDatabase.getReference("History_login").child(sessionManager.getUserID() + utilHelper.GetDateTime(5));
                    databaseNewtable.updateChildren(map1);
                }
            }
            else {
                String offlinetime = ""+sessionManager.getOfflineTime();
                String offlinedate = sessionManager.getOfflineDate();
                if (offlinetime.equals("") || offlinetime.equals("null") || !utilHelper.GetDateTime(5).equals(offlinedate)) {
                    String newTime = this.newTime;
                    utilHelper.GetDateTime(5);
                    sessionManager.setOfflineTime(diffHours1 + ":" + diffMinutes1);
                    sessionManager.setOfflineDate(utilHelper.GetDateTime(5));
                    Log.d("houroffline", "" + diffHours1 + ":" + diffMinutes1);
                } else {
                    Log.d("offlinetime1", "" + offlinetime);
                    Log.d("offlinedate1", "" + offlinedate);
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                    Date dd = null;
                    try {
                        dd = df.parse(offlinetime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dd);
                    cal.add(Calendar.HOUR, (int) diffHours1);
                    cal.add(Calendar.MINUTE, (int) diffMinutes1);
                    String newTime1 = df.format(cal.getTime());
                    sessionManager.setOfflineDate(utilHelper.GetDateTime(5));
                    sessionManager.setOfflineTime(newTime1);
                    Log.d("newTime1", newTime1);
                }
            }
        }
    }

    void reriveAlrdy(){
        if (("" + sessionManager.getUserID()).equals("null")) {
            return;
        }
        databaseReferenceloginout = firebaseDatabase.getReference("loginout_history").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));
        databaseReferenceloginout.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                AlrdyTime = ""+dataSnapshot.child("mytime").getValue();
                Log.d("timealrdy",AlrdyTime);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
