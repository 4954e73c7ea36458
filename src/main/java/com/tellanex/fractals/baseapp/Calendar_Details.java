package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ramzcalender.RWeekCalendar;
import com.ramzcalender.listener.CalenderListener;
import com.tellanex.fractals.baseapp.Pojo.Appointment_pojo;
import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.LocalDateTime;

/**
 * Shows one day's appointments for the session user, plus those of every member mapped under
 * team_lead_mapping/<user_id>. The day comes from the week strip or a date dialog.
 */
public class Calendar_Details extends BaseActivity implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener {
    FloatingActionButton fab_CalandarDetails;

    Context context;
    Database db_Helper;
    UtilHelper utilHelper = new UtilHelper();
    TextView tvDate_CalandarDetails;
    YoYo.YoYoString rope;
    ImageView ivClose_CalandarDetails;
    RWeekCalendar rCalendarFragment;
    SessionManager sessionManager;
    ProgressDialog progress;

    DatabaseReference databaserefteamlead,databaserefdashreq;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    private ValueEventListener mConnectedListener;
    ArrayList<Appointment_pojo> All_AppointmentList_Pojo= new ArrayList<>();
    ArrayList<Appointment_pojo> AppointmentList_Pojo= new ArrayList<>();

    Cursor cr = null;
    String Qry = "";
    RecyclerView rvAppointments_CalandarDetails;
    String user_id,qry,today_date;
    String msg,error_msg;
    int Success;
    int Error;
    int ret = 0,today_date_set = 0;
    int load_round = 0;
    LinearLayout llHide_CalandarDetails;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_calendar_details);
        try{
            //Initialize variables
            user_id = "";
            qry = "";
            today_date = "";
            context = this;
            db_Helper = new Database(context);
            rCalendarFragment = new RWeekCalendar();
            sessionManager = new SessionManager(context);
            // ""+ turns a null user id into the text "null" rather than throwing, and that text
            // then becomes the child path.
            user_id = ""+sessionManager.getUserID();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("appointment_new").child(user_id);
            databaseReference = firebaseDatabase.getReference("appointment");
            // databaserefteamlead is only created here, so onResume depends on onCreate having run
            // first.
            databaserefteamlead = firebaseDatabase.getReference("team_lead_mapping").child(user_id);

            Log.d("userid",user_id);
            //Findviewbyid
            fab_CalandarDetails = (FloatingActionButton) findViewById(R.id.fab_CalandarDetails);
            tvDate_CalandarDetails  = (TextView) findViewById(R.id.tvDate_CalandarDetails);
            ivClose_CalandarDetails = (ImageView) findViewById(R.id.ivClose_CalandarDetails);
            llHide_CalandarDetails = (LinearLayout) findViewById(R.id.llHide_CalandarDetails);
            ivClose_CalandarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvAppointments_CalandarDetails= (RecyclerView) findViewById(R.id.rvAppointments_CalandarDetails);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvAppointments_CalandarDetails.setLayoutManager(layoutManager);

            //Handle button onclicks
            fab_CalandarDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting today_date_set makes the first onSelectDate after returning show
                    // today's date instead of the last picked one.
                    today_date_set = 0;
                    startActivity(new Intent(context,Add_Appointment.class));
                }
            });

        }catch (Exception e){
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
            try{
                //Initialize variables
                rCalendarFragment = new RWeekCalendar();
                sessionManager = new SessionManager(context);
                user_id = ""+sessionManager.getUserID();
                firebaseDatabase = FirebaseDatabase.getInstance();
                databaseReference = firebaseDatabase.getReference("appointment_new").child(user_id);

                All_AppointmentList_Pojo.clear();
                final int round = ++load_round;
                // Read once on every resume: the whole appointment_new/<user_id> subtree.
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // The list was cleared when this resume began; results of an earlier resume are dropped.
                        if (round != load_round) return;



                        for (DataSnapshot ds : dataSnapshot.getChildren()) {

                            Appointment_pojo appointment_pojo = ds.getValue(Appointment_pojo.class);

                            Log.d("appoint size",""+ds.getChildrenCount());
                            All_AppointmentList_Pojo.add(appointment_pojo);
                            Log.d("appoint size",""+All_AppointmentList_Pojo.size());

                            Log.d("Title",""+appointment_pojo.getTitle());
                        }


                        // Every snapshot refilters against the current today_date, so the list
                        // follows both data changes and date changes.
                        setAdapter();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        utilHelper.Message(context, databaseError.getMessage());
                    }
                });
                // For each mapping child, fsc_id names a member whose appointment_new node is read
                // once. Those results are appended to the same list the user's own read fills.
                databaserefteamlead.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                       if (round != load_round) return;
                       for(DataSnapshot snap : dataSnapshot.getChildren()){

                           // ""+ makes a missing fsc_id the text "null", and that still becomes a
                           // child path.
                           String DseId = ""+ snap.child("fsc_id").getValue();
                           Log.d("DseId",DseId);
                           databaseReference = firebaseDatabase.getReference("appointment_new").child(DseId);

                           databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                               @Override
                               public void onDataChange(DataSnapshot dataSnapshot) {

                                   if (round != load_round) return;
                                   for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                       Log.d("datasnapchatde1",""+ds);

                                       Appointment_pojo appointment_pojo = ds.getValue(Appointment_pojo.class);

                                       Log.d("appoint size1",""+ds.getChildrenCount());
                                       // Appends to the list cleared when this resume began.
                                       All_AppointmentList_Pojo.add(appointment_pojo);
                                       Log.d("appoint size1",""+All_AppointmentList_Pojo.size());

                                       Log.d("Title1",""+appointment_pojo.getTitle());
                                   }


                                   setAdapter();
                               }

                               @Override
                               public void onCancelled(DatabaseError databaseError) {

                               }
                           });
                       }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                //Set initial parameters to calendar
                Bundle args = new Bundle();
                // The selector background is passed by resource name, together with the package
                // name. WEEKCOUNT sets how many weeks the strip offers.
                args.putString(RWeekCalendar.PACKAGENAME, getApplicationContext().getPackageName());
                args.putString(RWeekCalendar.DATE_SELECTOR_BACKGROUND, "bg_select");
                args.putInt(RWeekCalendar.WEEKCOUNT, 1000);

                rCalendarFragment.setArguments(args);

                // A fresh RWeekCalendar replaces the previous one on every resume, so the listener
                // must be attached to this new instance.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.llCalendarView_CalandarDetails, rCalendarFragment);
                transaction.commit();
                CalenderListener calenderListener = new CalenderListener() {
                    @Override
                    public void onSelectPicker() {
                        // The dialog opens on today's date, and its result arrives in onDateSet.
                        DatePickerDialog dpd = DatePickerDialog.newInstance(
                                Calendar_Details.this,
                                Calendar.getInstance().get(Calendar.YEAR),
                                Calendar.getInstance().get(Calendar.MONTH),
                                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                        );
                        dpd.show(getFragmentManager(), "datePicker");
                    }

                    @Override
                    public void onSelectDate(LocalDateTime mSelectedDate) {


                        // The first selection after a start or reset ignores mSelectedDate and
                        // shows today's date from UtilHelper.GetDateTime(10). Later selections use
                        // the picked date.
                        if(today_date_set==0){

                            today_date=""+utilHelper.GetDateTime(10).toString().trim();
                            rope = YoYo.with(Techniques.BounceInLeft).duration(200).playOn(tvDate_CalandarDetails);
                            tvDate_CalandarDetails.setText(today_date);
                            setAdapter();
                            today_date_set++;
                        }
                        else{
                            // The filter key has no zero padding: month 3, day 7 gives "-3-7". It
                            // must equal the stored sel_from_date text exactly to match.
                            today_date=""+mSelectedDate.getYear()+"-"+mSelectedDate.getMonthOfYear()+"-"+mSelectedDate.getDayOfMonth();
                            rope = YoYo.with(Techniques.BounceInLeft).duration(200).playOn(tvDate_CalandarDetails);
                            // The label is shown day-month-year, while the filter key stays
                            // year-month-day.
                            tvDate_CalandarDetails.setText(mSelectedDate.getDayOfMonth()+"-"+mSelectedDate.getMonthOfYear()+"-"+mSelectedDate.getYear());
                            setAdapter();
                        }
                    }
                };
                rCalendarFragment.setCalenderListener(calenderListener);
            }catch (Exception e){
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, String week, String month) {
        try{
            Calendar calendar = Calendar.getInstance();
            // monthOfYear is handed straight to Calendar.set, which takes a 0-based month.
            calendar.set(year, monthOfYear, dayOfMonth);
            rCalendarFragment.setDateWeek(calendar);
        }  catch (Exception e){
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {

    }




    /**
     * Rebuilds AppointmentList_Pojo from the combined list, keeping entries whose from date text
     * equals today_date. An empty result shows llHide and hides the list.
     */
    void setAdapter(){

        try{
            Log.d("size appo",""+All_AppointmentList_Pojo.size());
            AppointmentList_Pojo.clear();

            for (int i = 0; i < (All_AppointmentList_Pojo.size()); i++){
                // ""+ makes a null from date "null", which never equals a built date key.
                String from_date = ""+All_AppointmentList_Pojo.get(i).getSel_from_date();
                if(from_date.equals(today_date)){
                    AppointmentList_Pojo.add(All_AppointmentList_Pojo.get(i));
                }
            }
            if(AppointmentList_Pojo.size()==0){
                llHide_CalandarDetails.setVisibility(View.VISIBLE);
                rvAppointments_CalandarDetails.setVisibility(View.GONE);
            }
            else{
                llHide_CalandarDetails.setVisibility(View.GONE);
                rvAppointments_CalandarDetails.setVisibility(View.VISIBLE);
                // Each call builds a new adapter over the same AppointmentList_Pojo, which is
                // cleared and refilled in place.
                RecyclerAdapter mAdapter = new RecyclerAdapter(AppointmentList_Pojo);
                rvAppointments_CalandarDetails.setAdapter(mAdapter);
            }
        }catch (Exception e){
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /**
     * Holds the passed list itself rather than a copy. Changes to AppointmentList_Pojo show up on
     * the next bind.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        ArrayList<Appointment_pojo> ArrayList;
        /**
         * These fields are overwritten on every bind and only carry values into the views.
         */
        String name,title,alert,location,from_time,to_time;

        public RecyclerAdapter(ArrayList<Appointment_pojo> ProductList) {
            this.ArrayList = ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public  TextView tvFromTime_Appointments_LI,tvTitle_Appointments_LI,tvAlert_Appointments_LI,tvLocation_Appointments_LI,
            tvToTime_Appointments_LI,tvName_Appointments_LI;
             RelativeLayout rlShow_Appointments_LI;
            public ViewHolder(View itemView) {
                super(itemView);
                tvFromTime_Appointments_LI = (TextView) itemView.findViewById(R.id.tvFromTime_Appointments_LI);
                tvTitle_Appointments_LI= (TextView) itemView.findViewById(R.id.tvTitle_Appointments_LI);
                tvAlert_Appointments_LI= (TextView) itemView.findViewById(R.id.tvAlert_Appointments_LI);
                tvLocation_Appointments_LI = (TextView) itemView.findViewById(R.id.tvLocation_Appointments_LI);
                tvToTime_Appointments_LI = (TextView) itemView.findViewById(R.id.tvToTime_Appointments_LI);
                tvName_Appointments_LI = (TextView) itemView.findViewById(R.id.tvName_Appointments_LI);
                rlShow_Appointments_LI = (RelativeLayout) itemView.findViewById(R.id.rlShow_Appointments_LI);
                rlShow_Appointments_LI.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so it reflects the row's
                        // current place. The selection reaches Edit_Appointment only through
                        // Global statics.
                        Global.sel_id_appointment= ""+ArrayList.get(getAdapterPosition()).getId();
                        // Returning from the edit screen shows today's date again.
                        today_date_set = 0;
                        Global.sel_fse_id = ""+ArrayList.get(getAdapterPosition()).getSel_lead_id();
                        Global.user_id = ""+ArrayList.get(getAdapterPosition()).getUser_id();
                        Log.d("Globalappointment",""+Global.sel_id_appointment);
                        Log.d(" Global.sel_fse_id",""+ Global.sel_fse_id);
                        Global.sel_name_choose = ""+ArrayList.get(getAdapterPosition()).getSel_lead_name();
                        startActivity(new Intent(context,Edit_Appointment.class));
                    }
                });
            }
        }


        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // ""+ shows a null field as the text "null" instead of failing the bind.
            try{
                name=""+ArrayList.get(position).getSel_lead_name();
                from_time=""+ArrayList.get(position).getFrom_time();
                to_time=""+ArrayList.get(position).getTo_time();
                title=""+ArrayList.get(position).getTitle();
                alert=""+ArrayList.get(position).getAlert();
                location=""+ArrayList.get(position).getLocation();
                holder.tvName_Appointments_LI.setText(name);
                holder.tvFromTime_Appointments_LI.setText(from_time);
                holder.tvToTime_Appointments_LI.setText(to_time);
                holder.tvTitle_Appointments_LI.setText(title);
                holder.tvAlert_Appointments_LI.setText(alert);
                holder.tvLocation_Appointments_LI.setText(location);
            }catch (Exception e){
                utilHelper.Message(context, e.getMessage().toString());
            }
        }
        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.appointments_list_item, parent, false);

            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

    }
}
