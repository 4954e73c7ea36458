/*
 * Drives the check-in and check-out list opened from the drawer through Robolectric, with GPS and
 * geocoder results set by the test. setUp signs in u02 with an empty appointment node and a
 * working GPS fix. place moves that fix and changes the street the geocoder shadow returns.
 * appointment seeds one entry whose status decides the row's button. The tests tap row buttons and
 * check the CheckInOut record, the appointment status, the activity feeds and the SMS, covering
 * granted and denied location permission and location switched off.
 */
package com.tellanex.fractals.baseapp;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static com.tellanex.fractals.baseapp.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.tellanex.fractals.stubs.OutsideServer;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

/** Check in / check out (CheckInOut_Frag, drawer "Check In/Out") with the place read from GPS and Geocoder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.StreetGeocoder.class, qualifiers = "w360dp-h1200dp")
public class CheckInOutJobsTest {

    /**
     * Shadow of the system LocationManager; setUp enables it and place writes GPS fixes into it.
     */
    ShadowLocationManager location;

    @Before
    public void setUp() throws Exception {
        OutsideServer.start();
        // The SMS list and u02's appointments are emptied so that index-based asserts see only
        // this test's data.
        OutsideServer.sms.clear();
        TestSupport.db("appointment_new/u02").setValue(null);
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        TestSupport.db("Login_details/u02/team_mapping").setValue("u01");
        location = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Default fix for every test until place is called again.
        place(13.05, 80.25, "12 Beach Road");
    }

    /**
     * The stored address is this street followed by further parts from the geocoder shadow,
     * comma-joined without spaces. lat_in keeps the latitude as text, so 13.05 is stored as
     * "13.05".
     */
    void place(double lat, double lng, String street) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        TestSupport.StreetGeocoder.street = street;
    }

    /**
     * Status decides the row's action: "" shows Check In, "check_in" shows Check Out and
     * "check_out" shows neither.
     */
    static void appointment(String id, String lead, String leadName, String title, String status) {
        TestSupport.db("appointment_new/u02/" + id).setValue(TestSupport.map("id", id, "title", title,
                "sel_lead_id", lead, "sel_lead_name", leadName, "from_time", "10:00 AM", "to_time", "11:00 AM",
                "location", "Adyar", "status", status));
    }

    static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.rvLeads_CheckInOut);
    }

    static View row(MainActivity main, int position, int viewId) {
        return list(main).getChildAt(position).findViewById(viewId);
    }

    @Test
    public void checkInAsksForLocationThenCheckOutOpensFeedbackAndTheRowShowsBoth() throws Exception {
        appointment("a1", "L1", "Anand", "Demo", "");
        MainActivity main = FieldStaffJobsTest.openFromDrawer(R.id.llCheckin_out_MainActivity);
        assertEquals("Anand|Demo|10:00 AM| - |11:00 AM|null|Adyar|Check In|\n", FieldStaffJobsTest.rows(list(main)));

        // Without the location permission the tap only requests it; nothing is written until the
        // result comes back.
        row(main, 0, R.id.tvCheckIn_CheckInOut_LI).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        assertNull(value("CheckInOut/a1"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Granting and handing the result back resumes the check-in, which then reads the GPS fix
        // and the geocoder.
        FieldStaffJobsTest.settle();

        String placeIn = "12 Beach Road,Chennai,Tamil Nadu,India,600020";
        Map<?, ?> stored = (Map<?, ?>) value("CheckInOut/a1");
        assertEquals(placeIn, stored.get("address_in"));
        assertEquals("13.05", stored.get("lat_in"));
        assertEquals("check_in", value("appointment_new/u02/a1/status"));
        String activity = ((Map<?, ?>) value("activity/L1")).values().iterator().next().toString();
        assertTrue(activity, activity.contains("General L2 have checked in to Mr. Anand in " + placeIn));
        String dashboard = ((Map<?, ?>) value("Dashboard Activity/u02")).values().iterator().next().toString();
        assertTrue(dashboard, dashboard.contains("checked in to Mr. Anand"));
        TestSupport.awaitSms(1);
        assertEquals("9000000001", OutsideServer.sms.get(0)[0]);
        assertTrue(OutsideServer.sms.get(0)[1], OutsideServer.sms.get(0)[1].contains("General L2 have checked in to Mr. Anand"));
        assertTrue(FieldStaffJobsTest.rows(list(main)).endsWith("|Check Out|\n"));

        // A new place before check out shows that address_out comes from a fresh fix while
        // address_in stays as stored.
        place(13.06, 80.26, "3 Lake View");
        row(main, 0, R.id.tvCheckOut_CheckInOut_LI).performClick();
        FieldStaffJobsTest.settle();
        stored = (Map<?, ?>) value("CheckInOut/a1");
        assertEquals(placeIn, stored.get("address_in"));
        assertEquals("3 Lake View,Chennai,Tamil Nadu,India,600020", stored.get("address_out"));
        assertEquals("check_out", value("appointment_new/u02/a1/status"));
        // Check out opens Feedback; the saved comment later shows on the info screen, and the
        // row's status icon becomes visible.
        Feedback feedback = FieldStaffJobsTest.open(Feedback.class, FieldStaffJobsTest.next(main));
        ((EditText) feedback.findViewById(R.id.etComments_Feedback)).setText("Wants a red one");
        feedback.findViewById(R.id.ivAdd_Feedback).performClick();
        FieldStaffJobsTest.settle();
        assertEquals(View.VISIBLE, row(main, 0, R.id.ivStatus_CheckInOut_LI).getVisibility());

        row(main, 0, R.id.rlShow_CheckInOut_LI).performClick();
        Activity info = FieldStaffJobsTest.open(CheckInOutInfo.class, FieldStaffJobsTest.next(main));
        String shown = FieldStaffJobsTest.texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains(placeIn) && shown.contains("3 Lake View,") && shown.contains("Wants a red one")
                && shown.contains("check_out") && shown.contains("Anand"));
    }

    @Test
    public void deniedPermissionWritesNothingLocationOffGoesThroughGpsEnableAndAFilteredRowChecksInItsOwnLead() throws Exception {
        appointment("b1", "L2", "Bala", "Visit", "");
        appointment("b2", "L3", "Chitra", "Service", "check_in");
        appointment("b3", "L4", "Dev", "Delivery", "check_out");
        MainActivity main = FieldStaffJobsTest.openFromDrawer(R.id.llCheckin_out_MainActivity);
        // Rows list the seeded entries in reverse order of their ids.
        assertEquals("Dev|Delivery|10:00 AM| - |11:00 AM|null|Adyar|\n"
                + "Chitra|Service|10:00 AM| - |11:00 AM|null|Adyar|Check Out|\n"
                + "Bala|Visit|10:00 AM| - |11:00 AM|null|Adyar|Check In|\n", FieldStaffJobsTest.rows(list(main)));

        ((EditText) main.findViewById(R.id.etLeadSearch_CheckInOut)).setText("visit");
        FieldStaffJobsTest.settle();
        assertEquals(1, list(main).getChildCount());
        row(main, 0, R.id.tvCheckIn_CheckInOut_LI).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // A denial writes nothing, and the next activity started for a result is a permission
        // request.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        FieldStaffJobsTest.settle();
        assertNull(value("CheckInOut/b1"));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        // With the permission granted but location off, the tap starts GPS_Enable for a result and
        // still writes nothing.
        location.setLocationEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        row(main, 0, R.id.tvCheckIn_CheckInOut_LI).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GPS_Enable.class.getName(), asked.intent.getComponent().getClassName());
        assertNull(value("CheckInOut/b1"));

        location.setLocationEnabled(true);
        // With location back on, GPS_Enable finishes at once with RESULT_OK. Passing that result
        // back completes the check-in of b1 only, so lead L4 gets no activity.
        GPS_Enable gpsEnable = Robolectric.buildActivity(GPS_Enable.class, asked.intent).setup().get();
        assertTrue(gpsEnable.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gpsEnable).getResultCode());
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        FieldStaffJobsTest.settle();
        assertEquals("12 Beach Road,Chennai,Tamil Nadu,India,600020", value("CheckInOut/b1/address_in"));
        assertEquals("check_in", value("appointment_new/u02/b1/status"));
        assertTrue(value("activity/L2").toString().contains("checked in to Mr. Bala"));
        assertNull(value("activity/L4"));
        TestSupport.awaitSms(1);
    }
}
