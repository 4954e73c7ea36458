package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.CheckInOut_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class CheckInOutInfo extends AppCompatActivity {

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private ValueEventListener mCheckInOutListener;
    UtilHelper utilHelper = new UtilHelper();
    Context context;
    String role, user_id, level, branchId;
    SessionManager sessionManager;

    TextView tvName_CheckInOut_Info, tvTitle_CheckInOut_Info, tvRemainder_CheckInOut_Info, tvLocation_CheckInOut_Info, tvFeedback_CheckInOut_Info,
            tvStatus_CheckInOut_Info, tvCheckInAddress_CheckInOut_Info, tvCheckOutAddress_CheckInOut_Info;

    ArrayList<CheckInOut_pojo> CheckInOutInfo_Array = new ArrayList<>();
    ImageView ivClose_CheckInOut_Info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_in_out_info);

        try {

            branchId = "";
            role = "";
            level = "";
            user_id = "";
            context = this;
            sessionManager = new SessionManager(context);
            user_id = sessionManager.getUserID();
            level = sessionManager.getLevel();
            role = sessionManager.getRole();
            branchId = sessionManager.getBranchId();

            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("CheckInOut").child(Global.sel_appointment_id);

            tvName_CheckInOut_Info = (TextView) findViewById(R.id.tvName_CheckInOut_Info);
            tvTitle_CheckInOut_Info = (TextView) findViewById(R.id.tvTitle_CheckInOut_Info);
            tvRemainder_CheckInOut_Info = (TextView) findViewById(R.id.tvRemainder_CheckInOut_Info);
            tvLocation_CheckInOut_Info = (TextView) findViewById(R.id.tvLocation_CheckInOut_Info);
            tvFeedback_CheckInOut_Info = (TextView) findViewById(R.id.tvFeedback_CheckInOut_Info);
            tvCheckInAddress_CheckInOut_Info = (TextView) findViewById(R.id.tvCheckInAddress_CheckInOut_Info);
            tvCheckOutAddress_CheckInOut_Info = (TextView) findViewById(R.id.tvCheckOutAddress_CheckInOut_Info);
            tvStatus_CheckInOut_Info = (TextView) findViewById(R.id.tvStatus_CheckInOut_Info);

            ivClose_CheckInOut_Info = (ImageView) findViewById(R.id.ivClose_CheckInOut_Info);
            ivClose_CheckInOut_Info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            databaseReference.addValueEventListener(mCheckInOutListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {

                        CheckInOutInfo_Array.clear();

                        CheckInOut_pojo checkInOut_pojo = dataSnapshot.getValue(CheckInOut_pojo.class);
                        CheckInOutInfo_Array.add(checkInOut_pojo);

                        setvalues();

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });

        } catch (Exception e) {
        }

    }

    private void setvalues() {
        try {

            if (Global.Sel_AppointmentInfo_pojo.size() != 0) {

                tvName_CheckInOut_Info.setText(""+Global.Sel_AppointmentInfo_pojo.get(0).getSel_lead_name());
                tvTitle_CheckInOut_Info.setText(""+Global.Sel_AppointmentInfo_pojo.get(0).getTitle());
                tvRemainder_CheckInOut_Info.setText(""+Global.Sel_AppointmentInfo_pojo.get(0).getAlert());
                tvLocation_CheckInOut_Info.setText(""+Global.Sel_AppointmentInfo_pojo.get(0).getLocation());
                tvStatus_CheckInOut_Info.setText(""+Global.Sel_AppointmentInfo_pojo.get(0).getStatus());

            }

            if (CheckInOutInfo_Array.size() != 0) {

                tvCheckInAddress_CheckInOut_Info.setText(""+CheckInOutInfo_Array.get(0).getAddress_in());
                tvCheckOutAddress_CheckInOut_Info.setText(""+CheckInOutInfo_Array.get(0).getAddress_out());
                tvFeedback_CheckInOut_Info.setText(""+CheckInOutInfo_Array.get(0).getFeedback());

            }

        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        if (databaseReference != null && mCheckInOutListener != null) {
            databaseReference.removeEventListener(mCheckInOutListener);
        }
        super.onDestroy();
    }


}
