/*
 * Shows the details of one test drive: who drove, where and when it started and ended, how many
 * minutes it took and the distance between its start and end points. onCreate reads the session,
 * builds a database path from the user id, a day and Global.td_pushid, finds the views and
 * attaches a value listener. Each snapshot becomes one TestDriveStart_pojo, stored alone in
 * TDInfo_Array, and setvalues copies it into the text views. onDestroy detaches the listener.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.TestDriveStart_pojo;
import com.tellanex.fractals.baseapp.support.GPSTracker;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class TDStartStopInfo extends AppCompatActivity {

    String branchId, role, level, user_id;
    UtilHelper utilHelper = new UtilHelper();
    Context context;
    SessionManager sessionManager;
    /**
     * Holds at most one entry, the latest snapshot: onDataChange clears it before each add, and
     * setvalues reads only index 0.
     */
    ArrayList<TestDriveStart_pojo> TDInfo_Array = new ArrayList<>();
    GPSTracker gpsTracker;

    private ValueEventListener mConnectedListener;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    ImageView ivClose_TDStartStopInfo;
    ValueEventListener tdListener;
    TextView tvName_TDStartStopInfo, tvKM_TDStartStopInfo, tvTime_TDStartStopInfo,
            tvStartLocation_TDStartStopInfo, tvStartTime_TDStartStopInfo, tvEndLocation_TDStartStopInfo, tvEndTime_TDStartStopInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.td_start_stop_info);
        try {
            branchId="";
            role="";
            level="";
            user_id="";

            context = this;
            sessionManager = new SessionManager(context);
            user_id=sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            branchId = sessionManager.getBranchId();

            firebaseDatabase = FirebaseDatabase.getInstance();
            // The record is kept under the user id and the day the drive started, before the push id.
            Global.sel_id=user_id;
            // td_date is an optional intent extra; when the caller passes none, the path uses
            // utilHelper.GetDateTime(2) instead.
            String td_date = getIntent().getStringExtra("td_date");
            // Global.td_pushid is read here, not set, so the caller must store the drive's push id
            // in it before starting this activity.
            databaseReference = firebaseDatabase.getReference("testdrive-start").child(user_id).child(td_date == null ? utilHelper.GetDateTime(2) : td_date).child(Global.td_pushid);


            ivClose_TDStartStopInfo=(ImageView)findViewById(R.id.ivClose_TDStartStopInfo);
            tvName_TDStartStopInfo = (TextView) findViewById(R.id.tvName_TDStartStopInfo);
            tvKM_TDStartStopInfo = (TextView)findViewById(R.id.tvKM_TDStartStopInfo);
            tvTime_TDStartStopInfo = (TextView)findViewById(R.id.tvTime_TDStartStopInfo);
            tvStartLocation_TDStartStopInfo = (TextView)findViewById(R.id.tvStartLocation_TDStartStopInfo);
            tvStartTime_TDStartStopInfo = (TextView)findViewById(R.id.tvStartTime_TDStartStopInfo);
            tvEndLocation_TDStartStopInfo = (TextView)findViewById(R.id.tvEndLocation_TDStartStopInfo);
            tvEndTime_TDStartStopInfo = (TextView)findViewById(R.id.tvEndTime_TDStartStopInfo);
            // The listener stays attached until onDestroy, so each change under the node refreshes
            // the screen with the new values.
            tdListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        TDInfo_Array.clear();
                        // If nothing exists at the path, getValue returns null; that null entry is
                        // still added, the getters in setvalues then throw, and its catch reports
                        // the message.
                        TestDriveStart_pojo testDriveStart_pojo = dataSnapshot.getValue(TestDriveStart_pojo.class);
                        TDInfo_Array.add(testDriveStart_pojo);
                        setvalues();
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        }catch (Exception e){
            utilHelper.Message(context,e.getMessage());
        }
    }//main close

    @Override
    protected void onDestroy() {
        if (tdListener != null) {
            // tdListener is null only when onCreate failed before attaching, and removal is
            // skipped then; otherwise removing it stops updates from reaching this screen after it
            // is gone.
            databaseReference.removeEventListener(tdListener);
        }
        super.onDestroy();
    }

    private void setvalues() {

        try {
            // A new GPSTracker is made on every update, and it is used only for distanceBetween
            // below.
            gpsTracker=new GPSTracker(context);

            if(TDInfo_Array.size()!=0){
                // The name comes from Global.sel_name_choose, not from the snapshot. Prefixing
                // with "" shows a null field as the text null instead of throwing.
                tvName_TDStartStopInfo.setText(""+Global.sel_name_choose);
                tvStartLocation_TDStartStopInfo.setText(""+ TDInfo_Array.get(0).getAddress_start());
                tvStartTime_TDStartStopInfo.setText(""+ TDInfo_Array.get(0).getTime_start());
                tvEndLocation_TDStartStopInfo.setText(""+ TDInfo_Array.get(0).getAddress_end());
                tvEndTime_TDStartStopInfo.setText(""+ TDInfo_Array.get(0).getTime_end());

                long endtime= TDInfo_Array.get(0).getDate_time_end();
                long starttime= TDInfo_Array.get(0).getDate_time_start();


                // The whole minutes taken. A 90-minute drive, 5,400,000 ms apart, shows 90 minutes.
                long runTime = (endtime - starttime) / 60000;
                // Integer division truncates, so 119,999 ms gives 1 minute and a drive shorter
                // than 60,000 ms shows 0 minutes.
                tvTime_TDStartStopInfo.setText(runTime+" minutes");

                // Each coordinate is turned into text and parsed back, which accepts either a
                // number or a numeric string. A missing one becomes "null", parseDouble throws,
                // and the catch shows the message while the texts already set above keep their
                // values.
                double lat_start= Double.parseDouble(""+ TDInfo_Array.get(0).getLat_start());
                double lang_start= Double.parseDouble(""+ TDInfo_Array.get(0).getLang_start());

                double lat_end= Double.parseDouble(""+ TDInfo_Array.get(0).getLat_end());
                double lang_end= Double.parseDouble(""+ TDInfo_Array.get(0).getLang_end());

                double TotalDistance = gpsTracker.distanceBetween(lat_start, lang_start, lat_end, lang_end);
                // The distance is rounded to the nearest whole number before the KM label is
                // added, so 12.5 shows 13 and 12.4 shows 12.
                int c = (int) Math.round(TotalDistance);

                tvKM_TDStartStopInfo.setText(c+" KM");
            }
        }catch (Exception e){
            utilHelper.Message(context,e.getMessage());
        }
    }
}
