/*
 * Records the start and end of a test drive in Firebase Realtime Database for the signed-in user.
 * A Start tap reads the position from GPSTracker and turns it into an address with Geocoder. It
 * then pushes a new record under testdrive-start, keeps that record's key in the session and in
 * Global.td_pushid, and writes log entries to "activity" and "Dashboard Activity". A Stop tap
 * fills the end fields of that same record, clears the session key, writes matching log entries
 * and opens TDStartStopInfo. Both taps first check that a location provider is on. The handlers
 * share databaseReference, td_date and Global.td_pushid.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.Pojo.TestDriveStart_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.GPSTracker;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TestDrive_Start extends AppCompatActivity {

    Context context;
    Database db_Helper;
    SessionManager sessionManager;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    GPSTracker gpsTracker;
    /**
     * Used by both taps for the coordinates, and recreated on each tap so each reading comes from
     * a new tracker.
     */
    GPSTracker gpsTrack;
    Geocoder geocoder;
    String user_id;
    TextView tvStatus_TestDriveStart;
    Button btnStart_TestDriveStart, btnStop_TestDriveStart;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Set on a Start tap to the day key of databaseReference. Empty until Start is tapped on this
     * instance, which makes Stop fall back to today's date.
     */
    String td_date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_drive_start_act);
        try {
            user_id = "";
            context = this;
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);
            // Taken from the session each time the screen is created, so a drive started before
            // the screen was recreated can still be stopped. A Start tap fills it, and Stop uses
            // it to find the record to update.
            Global.td_pushid = sessionManager.getTestDrive_Id();
            // Prefixing "" turns whatever the session returns into a string, so a missing id
            // becomes text in the path rather than a null child name.
            user_id = "" + sessionManager.getUserID();
            firebaseDatabase = FirebaseDatabase.getInstance();
            // The records are kept by user and day, testdrive-start/user_id/yyyy-MM-dd, where the
            // FSE trip map reads them.
            Global.sel_id = user_id;
            databaseReference = firebaseDatabase.getReference("testdrive-start").child(user_id).child(utilHelper.GetDateTime(2));
            gpsTracker = new GPSTracker(context);
            gpsTrack = new GPSTracker(context);
            geocoder = new Geocoder(context, Locale.getDefault());
            tvStatus_TestDriveStart = findViewById(R.id.tvStatus_TestDriveStart);
            btnStart_TestDriveStart = findViewById(R.id.btnStart_TestDriveStart);
            btnStop_TestDriveStart = findViewById(R.id.btnStop_TestDriveStart);
            // Start flow: check the provider, read the coordinates, geocode them, push the record,
            // then write two log entries. An IOException from geocoding is caught below and shown
            // as a message.
            btnStart_TestDriveStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        gpsTrack = new GPSTracker(context);
                        geocoder = new Geocoder(context, Locale.getDefault());
                        Boolean location = isLocationServiceEnabled();
                        // When neither GPS nor network location is on, only the system location
                        // settings screen opens. Nothing is written, and the user must tap Start
                        // again.
                        if (location == false) {
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        } else {
                            double lat = 0;
                            double lng = 0;

                            lat = gpsTrack.getLatitude();
                            lng = gpsTrack.getLongitude();

                            String addres = "", city = "", state = "", country = "", pincode = "";
                            // Asks for at most one address. The Geocoder service can throw
                            // IOException, for example with no network, which the catch below
                            // reports.
                            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                            if (addresses.size() != 0) {
                                addres = "" + addresses.get(0).getAddressLine(0);
                                city = "" + addresses.get(0).getLocality();
                                state = "" + addresses.get(0).getAdminArea();
                                country = "" + addresses.get(0).getCountryName();
                                pincode = "" + addresses.get(0).getPostalCode();
                                // Joins the parts with newlines. Because of the "" + prefix, a
                                // part the geocoder leaves null shows as the text "null" rather
                                // than failing.
                                String address_location = "" + addres + "\n" + city + "\n" + state + "\n" + country + "\n" + pincode;
                                tvStatus_TestDriveStart.setText(address_location);
                                // push() makes a unique key on the device, so the record id is
                                // known before anything is sent and can be stored inside the
                                // record itself.
                                DatabaseReference push = databaseReference.push();
                                // The key of the day node, i.e. the date GetDateTime(2) gave when
                                // databaseReference was last built in onCreate or onResume.
                                td_date = "" + databaseReference.getKey();
                                // The end fields stay empty and date_time_end stays 0, which marks
                                // the drive as open until Stop fills them.
                                String id = "", lat_end = "", lang_end = "", address_end = "", date_end = "", time_end = "";
                                id = "" + push.getKey();
                                Global.td_pushid = id;
                                String lat_start = "" + lat;
                                String lang_start = "" + lng;
                                String address_start = address_location;
                                String date_start = "" + utilHelper.GetDateTime(2);
                                // Gives a 12-hour time without a leading zero, e.g. 3:05 PM.
                                SimpleDateFormat sdf4 = new SimpleDateFormat("h:mm a");
                                String time_start = "" + sdf4.format(new Date());
                                long date_time_start = System.currentTimeMillis();
                                long date_time_end = 0;
                                TestDriveStart_pojo testDriveStart_pojo = new TestDriveStart_pojo(id, lat_start, lang_start, address_start, lat_end, lang_end, address_end,
                                        date_start, date_end, time_start, time_end, date_time_start, date_time_end);
                                push.setValue(testDriveStart_pojo);
                                // Saved so onCreate can restore the open drive's key after the
                                // screen is recreated.
                                sessionManager.setTestDrive_Id(id);
                                utilHelper.Message(context, "Successfully Start Location Updated");

                                firebaseDatabase = FirebaseDatabase.getInstance();
                                // The log goes under the node of Global.sel_id_choose, the entry
                                // currently chosen elsewhere in the app, not under the user.
                                DatabaseReference activityReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
                                push = activityReference.push();
                                // id now holds the activity entry's key. The dashboard entry below
                                // reuses it as its own key, so both logs share one key.
                                id = push.getKey();
                                String initiator = "" + sessionManager.getUserName();
                                String action_on = "appointment";
                                // Zero-padded 12-hour time, e.g. 03:05 PM. It is appended straight
                                // onto created with no separator.
                                DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                                Date datee = new Date();
                                String sdf = String.valueOf(dateFormat.format(datee));
                                Log.d("dateFormat", "" + sdf);
                                String created = utilHelper.GetDateTime(5);
                                String msg = "Mr. " + Global.sel_name_choose + " and " + initiator + " started testdrive at " + time_start + " in " + address_start;
                                Activity_pojo activity_pojo = new Activity_pojo(id, msg, action_on, created + sdf);
                                push.setValue(activity_pojo);

                                // dashboard activity
                                firebaseDatabase = FirebaseDatabase.getInstance();
                                push = firebaseDatabase.getReference("Dashboard Activity").child(user_id).child(id);
                                action_on = "appointment";
                                String dashboard_date = "" + utilHelper.GetDateTime(5);
                                msg = "You and Mr. " + Global.sel_name_choose + " started testdrive at " + time_start + " in " + address_start;
                                DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, action_on, dashboard_date, created);
                                push.setValue(dashboardActivity_pojo);
                            } else {
                                utilHelper.Message(context, "Unable to get location");
                            }
                        }
                    } catch (IOException e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            });

            // Stop flow: require an open drive, read and geocode the position, update the start
            // record's end fields, clear the session key, write two log entries, then show the
            // summary screen.
            btnStop_TestDriveStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With no drive started there is no record to stop.
                        if (Global.td_pushid.isEmpty()) {
                            utilHelper.Message(context, "Start the test drive first");
                            return;
                        }
                        gpsTracker = new GPSTracker(context);
                        gpsTrack = new GPSTracker(context);
                        geocoder = new Geocoder(context, Locale.getDefault());
                        Boolean location = isLocationServiceEnabled();
                        if (location == false) {
                            Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(myIntent);
                        } else {
                            double lat = 0;
                            double lng = 0;

                            lat = gpsTrack.getLatitude();
                            lng = gpsTrack.getLongitude();

                            String addres = "", city = "", state = "", country = "", pincode = "";
                            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                            if (addresses.size() != 0) {
                                addres = "" + addresses.get(0).getAddressLine(0);
                                city = "" + addresses.get(0).getLocality();
                                state = "" + addresses.get(0).getAdminArea();
                                country = "" + addresses.get(0).getCountryName();
                                pincode = "" + addresses.get(0).getPostalCode();
                                String address_location = "" + addres + "\n" + city + "\n" + state + "\n" + country + "\n" + pincode;
                                tvStatus_TestDriveStart.setText(address_location);
                                DatabaseReference push = null;
                                String id = "";
                                String lat_end = "" + lat;
                                String lang_end = "" + lng;
                                String address_end = address_location;
                                String date_end = "" + utilHelper.GetDateTime(2);
                                SimpleDateFormat sdf4 = new SimpleDateFormat("h:mm a");
                                String time_end = "" + sdf4.format(new Date());
                                long date_time_end = System.currentTimeMillis();
                                // updateChildren writes only these six keys and leaves the start
                                // fields in place, whereas setValue would replace the whole
                                // record.
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("lat_end", "" + lat_end);
                                hashMap.put("lang_end", "" + lang_end);
                                hashMap.put("address_end", "" + address_end);
                                hashMap.put("date_end", "" + date_end);
                                hashMap.put("time_end", "" + time_end);
                                // Stored as a number, unlike the string fields, matching the long
                                // start time written by Start.
                                hashMap.put("date_time_end", date_time_end);
                                firebaseDatabase = FirebaseDatabase.getInstance();
                                // The path comes from Global.td_pushid and the day of the Start tap
                                // on this screen, or today when the screen was recreated since.
                                String start_date = td_date.isEmpty() ? utilHelper.GetDateTime(2) : td_date;
                                databaseReference = firebaseDatabase.getReference("testdrive-start").child(user_id).child(start_date).child(Global.td_pushid);
                                databaseReference.updateChildren(hashMap);
                                utilHelper.Message(context, "Successfully End Location Updated");
                                // Only the session copy is cleared, so a later recreation of the
                                // screen restores an empty key.
                                sessionManager.setTestDrive_Id("");

                                firebaseDatabase = FirebaseDatabase.getInstance();
                                // This overwrites the field that Start pushes under. onResume
                                // points it back to the day node when the screen is shown again
                                // after TDStartStopInfo.
                                databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
                                push = databaseReference.push();
                                id = push.getKey();
                                String initiator = "" + sessionManager.getUserName();
                                String action_on = "appointment";
                                // Stop stamps its activity entry with GetDateTime(1) alone,
                                // whereas Start uses GetDateTime(5) followed by a clock time.
                                String created = utilHelper.GetDateTime(1);
                                String msg = "Mr. " + Global.sel_name_choose + " and " + initiator + " stopped testdrive at " + time_end + " in " + address_end;
                                Activity_pojo activity_pojo = new Activity_pojo(id, msg, action_on, created);
                                push.setValue(activity_pojo);

                                // dashboard activity
                                firebaseDatabase = FirebaseDatabase.getInstance();
                                push = firebaseDatabase.getReference("Dashboard Activity").child(user_id).child(id);
                                action_on = "appointment";
                                String dashboard_date = "" + utilHelper.GetDateTime(2);
                                msg = "You and Mr. " + Global.sel_name_choose + " stopped testdrive at " + time_end + " in " + address_end;
                                DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, action_on, dashboard_date, created);
                                push.setValue(dashboardActivity_pojo);
                                Intent intent = new Intent(context, TDStartStopInfo.class);
                                // Passes the day used for the record path so the next screen can
                                // find the same day node.
                                intent.putExtra("td_date", start_date);
                                startActivity(intent);
                            } else {
                                utilHelper.Message(context, "Unable to get location");
                            }
                        }
                    } catch (IOException e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            // Any failure while setting up the screen is shown as a message, and the buttons may
            // be left without listeners.
            utilHelper.Message(context, e.getMessage());
        }
    }

    /**
     * Returns true when either the GPS or the network provider is on. A provider whose check
     * throws counts as off, so the result is false only when no provider is on or both checks
     * failed. The LocationManager is fetched from the system service on each call.
     */
    public boolean isLocationServiceEnabled() {
        LocationManager locationManager = null;
        boolean gps_enabled = false, network_enabled = false;
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        }
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            //do nothing...
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            //do nothing...
        }

        return gps_enabled || network_enabled;

    }

    /**
     * Rebuilds the shared objects each time the screen comes to the front. Because the click
     * handlers read these fields when tapped, this resets databaseReference to today's day node. A
     * Start after resuming, even on a later day, therefore pushes under the current date.
     * Global.td_pushid is not reread here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            user_id = "";
            context = this;
            db_Helper = new Database(context);
            sessionManager = new SessionManager(context);
            user_id = "" + sessionManager.getUserID();
            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("testdrive-start").child(user_id).child(utilHelper.GetDateTime(2));
            gpsTracker = new GPSTracker(context);
            gpsTrack = new GPSTracker(context);
            geocoder = new Geocoder(context, Locale.getDefault());
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }
}
