/*
 * Tracks how long a signed-in user keeps this activity, or any subclass of it, in the foreground,
 * and adds that time to a per-day total in Firebase. onResume stamps a start time in
 * SessionManager and starts listening to today's stored total, which it keeps in AlrdyTime.
 * onPause stamps the end time and calls Calculate, which adds the elapsed hours and minutes to
 * AlrdyTime. Calculate writes the result to three nodes when online, or adds it to an offline
 * total in SessionManager when not. Subclasses also get requestAdded, which writes a lead's status
 * change together with activity and dashboard entries.
 */
package com.tellanex.fractals.baseapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.InternetDetector;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {
    /**
     * onCreate points the first two at the chosen lead's nodes under lead1 and lead3. Calculate
     * and retriveAlrdy both reassign databaseReferenceloginout, so it holds whichever node was
     * last written or watched.
     */
    DatabaseReference databaseReference, databaseReference1,databaseReferenceloginout;
    /**
     * newTime holds the last HH:mm total that Calculate computed and keeps it between pauses; the
     * online writes store it as mytime. role, level and user_name are built as "" + session value,
     * so an absent value becomes the text "null".
     */
    String newTime, level, role;
    String user_name = "";
    InternetDetector internetDetector;
    /**
     * Calculate sets isvalue when it forms a new total, and only a completed online write clears
     * it, so it carries over pauses that formed none. isConnection is sampled once per pause.
     */
    boolean isvalue,isConnection;
    SessionManager sessionManager;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Today's stored total as HH:mm, filled by the retriveAlrdy listener. "00:00" means it is not
     * yet known or was just reset, and Calculate then forms no sum.
     */
    String AlrdyTime="00:00";
    FirebaseDatabase firebaseDatabase;
    /**
     * The node and listener that retriveAlrdy registered, kept so the next resume or onDestroy can
     * detach exactly that listener.
     */
    DatabaseReference alrdyRef;
    ValueEventListener alrdyListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        sessionManager = new SessionManager(getApplicationContext());
        internetDetector=new InternetDetector(getApplicationContext());

        role="" + sessionManager.getRole();
        level="" + sessionManager.getLevel();
        user_name="" + sessionManager.getUserName();

        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("lead1").child(Global.sel_id_choose);
        databaseReference1 = firebaseDatabase.getReference("lead3").child(Global.sel_id_choose);
        // With no user ID in the session, "" + null gives "null". This class uses that text as its
        // test to skip all per-user work.
        if (!(""+sessionManager.getUserID()).equals("null")) {
            databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));
        }

        Log.d("Oncreateee","Oncreateee");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The stamp is GetDateTime(5), a space, then getReminingTime(). Calculate parses it with
        // "dd-MM-yyyy hh:mm aa", so both helpers must keep producing that shape.
        String dateStart = utilHelper.GetDateTime(5) + " " + utilHelper.getReminingTime();
        sessionManager.StartTime(dateStart);
        // Re-attaching on each resume lets AlrdyTime reflect today's node before the matching
        // onPause runs Calculate.
        retriveAlrdy();

        Log.d("starttime",dateStart);
    }

    public void onPause() {
        super.onPause();

        String dateStop = utilHelper.GetDateTime(5) + " " + utilHelper.getReminingTime();
        sessionManager.EndTime(dateStop);

        String starttime = sessionManager.getStartTime();
        String endtime = sessionManager.getEndTime();

        Log.d("Pausetime", ""+dateStop);
        Log.d("starttime", ""+starttime);
        Log.d("endtime", ""+endtime);

        // The connection state at pause time decides whether Calculate writes to Firebase or
        // updates the offline total.
        isConnection = internetDetector.checkMobileInternetConn();
        if (!(""+sessionManager.getUserID()).equals("null")){
            Calculate();
        }

    }

    void Calculate(){
        Date d1 = null;
        Date d2 = null;

        String starttime = sessionManager.getStartTime();
        String endtime = sessionManager.getEndTime();

        String dateStart = starttime;
        String dateStop = endtime;

        // The stamps are empty after an online write cleared them, so a pause without a fresh
        // start adds nothing.
        if (!dateStart.equals("") && !dateStop.equals("")) {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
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

//        in milliseconds
            long diff = d2.getTime() - d1.getTime();

            // Splits the gap into parts. For example, 1 h 30 min is 5,400,000 ms, which gives
            // seconds 0, minutes 30, hours 1 and days 0. Hours wrap at 24 and days are counted
            // separately.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            System.out.print(diffDays + " days, ");
            System.out.print(diffHours + " hours, ");
            System.out.print(diffMinutes + " minutes, ");
            System.out.print(diffSeconds + " seconds.");

            Log.d("diffSeconds1", "" + diffSeconds);
            Log.d("diffMinutes1", "" + diffMinutes);
            Log.d("diffHours1", "" + diffHours);
            Log.d("diffDays1", "" + diffDays);

            // For the example above this gives "0days1hrs:30mins", which is stored as onlinehrs.
            String onlinehrs = "" + diffDays + "days" + diffHours + "hrs:" + diffMinutes+"mins";

            Log.d("onlinehrs", "" + onlinehrs);

            String myTime = AlrdyTime;

            Log.d("myTime",""+myTime);
            Log.d("AlrdyTime12",""+AlrdyTime);

            // A node with no mytime yields "null" from "" + null. It is treated as "00:01" so the
            // sum still runs; with 1 h 30 min, newTime becomes "01:31".
            if (AlrdyTime.equals("null")){
                myTime="00:01";
            }


            // For example, AlrdyTime "02:15" plus 1 h 30 min gives newTime "03:45". Only hours and
            // minutes are added, so whole days in the gap are not counted, and the HH:mm result
            // shows the sum modulo 24 hours.
            if (!myTime.equals("00:00")) {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                Date d9 = null;
                try {
                    d9 = df.parse(myTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar cal = Calendar.getInstance();
                cal.setTime(d9);

                cal.add(Calendar.HOUR, (int) diffHours);
                cal.add(Calendar.MINUTE, (int) diffMinutes);

                newTime = df.format(cal.getTime());

                Log.d("newTime", "" + newTime);

                isvalue = true;
            }

            if (isConnection) {

                if (isvalue) {

                    if (!(""+sessionManager.getUserID()).equals("null")) {
                        // This is the same node retriveAlrdy watches, so the write also refreshes
                        // AlrdyTime through that listener.
                        databaseReferenceloginout = firebaseDatabase.getReference("loginout_history").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));

                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("onlinehrs", onlinehrs);
                        hashMap.put("mytime", newTime);
                        hashMap.put("name", user_name);
                        hashMap.put("date", utilHelper.GetDateTime(5));
                        hashMap.put("branch", "" + sessionManager.getBranchId());

                        databaseReferenceloginout.updateChildren(hashMap);

                        // Resets the local total and both stamps, so a repeated onPause without a
                        // new onResume adds nothing.
                        AlrdyTime = "00:00";
                        sessionManager.StartTime("");
                        sessionManager.EndTime("");

                        // loginout_new keeps only the latest date and total per user, overwriting
                        // earlier ones.
                        databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID());

                        HashMap<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("Last_date", utilHelper.GetDateTime(5));
                        map1.put("mytime", newTime);
                        databaseReferenceloginout.updateChildren(map1);

                        isvalue = false;

                        // The key is the user ID followed directly by the date, with no separator.
                        DatabaseReference databaseNewtable = firebaseDatabase.getReference("History_login").child(sessionManager.getUserID() + utilHelper.GetDateTime(5));
                        databaseNewtable.updateChildren(hashMap);

                    }
                }
            } else {
                // Offline totals live only in SessionManager. The stamps are not cleared on this
                // path; the next onResume overwrites the start.
                String offlinetime = "" + sessionManager.getOfflineTime();
                String offlinedate = "" + sessionManager.getOfflineDate();

                // On a new day, or with no stored total, the total starts over with just this gap,
                // saved unpadded as "H:M", e.g. "1:30".
                if (offlinetime.equals("") || offlinetime.equals("null") || !offlinedate.equals(utilHelper.GetDateTime(5))) {
                    offlinetime = newTime;
                    offlinedate = utilHelper.GetDateTime(5);

                    sessionManager.setOfflineTime(diffHours + ":" + diffMinutes);
                    sessionManager.setOfflineDate(utilHelper.GetDateTime(5));

                    Log.d("houroffline", "" + diffHours + ":" + diffMinutes);

                } else {
                    Log.d("offlinetime1", "" + offlinetime);
                    Log.d("offlinedate1", "" + offlinedate);

                    // On the same day, the stored total is parsed as HH:mm and this gap is added,
                    // e.g. "1:30" plus 45 min gives "02:15".
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                    Date dd = null;
                    try {
                        dd = df.parse(offlinetime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dd);

                    cal.add(Calendar.HOUR, (int) diffHours);
                    cal.add(Calendar.MINUTE, (int) diffMinutes);

                    String newTime1 = df.format(cal.getTime());

                    sessionManager.setOfflineDate(utilHelper.GetDateTime(5));
                    sessionManager.setOfflineTime(newTime1);

                    Log.d("newTime1", newTime1);
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the history listener so it stops writing AlrdyTime once the activity is gone.
        if (alrdyListener != null) {
            alrdyRef.removeEventListener(alrdyListener);
            alrdyListener = null;
        }
        super.onDestroy();
    }

    void retriveAlrdy(){
        if ((""+sessionManager.getUserID()).equals("null")) {
            return;
        }
        // Without this, each resume would stack another listener on the node.
        if (alrdyListener != null) {
            alrdyRef.removeEventListener(alrdyListener);
        }
        databaseReferenceloginout = firebaseDatabase.getReference("loginout_history").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));
        alrdyRef = databaseReferenceloginout;

        // The listener fires again on every change to the node, including Calculate's own writes,
        // so AlrdyTime follows the stored total. Each resume replaces the previous listener.
        alrdyListener = databaseReferenceloginout.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A missing mytime becomes the text "null", which Calculate handles.
                AlrdyTime = ""+dataSnapshot.child("mytime").getValue();
                Log.d("timealrdy",AlrdyTime);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Marks the chosen lead's request "waiting" under status_field and adds the request's entry
     * to the lead's activity and to the user's dashboard, as the request forms do on a save.
     */
    void requestAdded(String status_field, String field, String msg) {
        HashMap<String, Object> status = new HashMap<>();
        status.put(status_field, "waiting");
        // updateChildren changes only status_field and leaves the lead's other fields as they are.
        firebaseDatabase.getReference("lead1").child(Global.sel_id_choose).updateChildren(status);

        // created_at joins date and time with a comma, unlike the space-separated session stamps.
        String created_at = utilHelper.GetDateTime(5) + "," + utilHelper.getReminingTime();
        // push() makes a new unique child key. The key is also stored inside the entry, so the
        // entry carries its own id.
        DatabaseReference activityRef = firebaseDatabase.getReference("activity").child(Global.sel_id_choose).push();
        activityRef.setValue(new Activity_pojo(activityRef.getKey(), msg, field, created_at));
        // Dashboard entries are grouped per user and also carry the date on its own.
        DatabaseReference dashboardRef = firebaseDatabase.getReference("Dashboard Activity").child(sessionManager.getUserID()).push();
        dashboardRef.setValue(new DashboardActivity_pojo(dashboardRef.getKey(), msg, field, utilHelper.GetDateTime(5), created_at));
    }

    /** A stored field as text, with a missing one as empty text rather than "null". */
    String valueOrEmpty(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}
