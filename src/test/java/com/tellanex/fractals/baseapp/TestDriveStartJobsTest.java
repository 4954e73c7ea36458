/*
 * Exercises starting and stopping a test drive with a shadowed LocationManager and the
 * StreetGeocoder shadow, then checks the summary and map screens that read the stored trip. Each
 * start goes under testdrive-start, the user id, the day and a push id, and that push id is kept
 * in Global.td_pushid. Stop and TDStartStopInfo read it from there, so it outlives the screen that
 * made it. Every test begins with testdrive-start removed, and idle delivers database callbacks
 * before each check.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.TestSupport.db;
import static com.tellanex.fractals.baseapp.TestSupport.idle;
import static com.tellanex.fractals.baseapp.TestSupport.signIn;
import static com.tellanex.fractals.baseapp.TestSupport.text;
import static com.tellanex.fractals.baseapp.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.tellanex.fractals.baseapp.support.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * StreetGeocoder answers every Geocoder look-up with its static street and the city Chennai.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.StreetGeocoder.class)
public class TestDriveStartJobsTest {

    @Before
    public void clear() {
        // Removing the node lets the null checks and the record count see only this test's writes.
        db("testdrive-start").setValue(null);
    }

    @Test
    public void startAndStopRecordTheDriveAndShowItsSummary() {
        signIn("u06", "Test Drive L2", "Test Drive", "Level2", "Adayar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        // With both providers off, Start is expected to open the location settings screen and
        // write nothing.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Global.sel_id = "d2";
        Global.sel_id_choose = "L2";
        Global.sel_name_choose = "Kumar";
        TestDrive_Start start = Robolectric.buildActivity(TestDrive_Start.class).setup().get();

        start.findViewById(R.id.btnStart_TestDriveStart).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(start).getNextStartedActivity().getAction());
        assertNull(value("testdrive-start/u06"));

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The start reads the last known GPS fix, so it must be set before the tap.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(13.0, 80.2));
        TestSupport.StreetGeocoder.street = "1 Start Road";
        start.findViewById(R.id.btnStart_TestDriveStart).performClick();
        idle();
        Map<?, ?> record = (Map<?, ?>) value("testdrive-start/u06/" + today() + "/" + Global.td_pushid);
        assertEquals("13.0", record.get("lat_start"));
        // The stored address is the street line followed by the locality on the next line.
        assertTrue(((String) record.get("address_start")).startsWith("1 Start Road\nChennai"));
        assertTrue(String.valueOf(value("activity/L2")).contains("started testdrive"));

        // The screen is made again mid-drive (turned, or opened anew) before Stop.
        String drive = Global.td_pushid;
        start = Robolectric.buildActivity(TestDrive_Start.class).setup().get();
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(13.1, 80.2));
        TestSupport.StreetGeocoder.street = "9 End Street";
        start.findViewById(R.id.btnStop_TestDriveStart).performClick();
        idle();
        record = (Map<?, ?>) value("testdrive-start/u06/" + today() + "/" + drive);
        assertEquals("13.1", record.get("lat_end"));
        // Stop adds the end fields and leaves the start fields of the same record in place.
        assertEquals("13.0", record.get("lat_start"));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(TDStartStopInfo.class.getName(), next.getComponent().getClassName());

        TDStartStopInfo info = Robolectric.buildActivity(TDStartStopInfo.class, next).setup().get();
        idle();
        assertEquals("Kumar", text(info, R.id.tvName_TDStartStopInfo));
        assertTrue(text(info, R.id.tvStartLocation_TDStartStopInfo).startsWith("1 Start Road"));
        assertTrue(text(info, R.id.tvEndLocation_TDStartStopInfo).startsWith("9 End Street"));
        assertEquals(record.get("time_end"), text(info, R.id.tvEndTime_TDStartStopInfo));
        // Start and stop fall within moments of each other, so the whole minutes come to 0.
        assertEquals("0 minutes", text(info, R.id.tvTime_TDStartStopInfo));
        // The two fixes are a tenth of a degree of latitude apart, which the summary shows as 11
        // KM.
        assertEquals("11 KM", text(info, R.id.tvKM_TDStartStopInfo));

        // MapList takes the user whose trips it draws from Global.maplist_sel_id.
        Global.maplist_sel_id = "u06";
        MapList trip = Robolectric.buildActivity(MapList.class).setup().get();
        idle();
        String shown = LeadInfoTest.mapText(trip.getSupportFragmentManager(), R.id.fsc_MapList);
        assertTrue(shown, shown.contains("(13.0, 80.2)"));
    }

    @Test
    public void aSecondStartOnTheSameScreenIsRecordedUnderTestdriveStart() {
        signIn("u06", "Test Drive L2", "Test Drive", "Level2", "Adayar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(13.0, 80.2));
        Global.sel_id_choose = "L2";
        TestDrive_Start start = Robolectric.buildActivity(TestDrive_Start.class).setup().get();
        // Stop before any start only shows a toast and writes nothing.
        start.findViewById(R.id.btnStop_TestDriveStart).performClick();
        idle();
        assertEquals("Start the test drive first", ShadowToast.getTextOfLatestToast());
        assertNull(value("testdrive-start/u06"));
        // Two starts without a stop each push a new record, so the day holds two.
        start.findViewById(R.id.btnStart_TestDriveStart).performClick();
        start.findViewById(R.id.btnStart_TestDriveStart).performClick();
        idle();
        assertEquals(2, ((Map<?, ?>) value("testdrive-start/u06/" + today())).size());
    }

    private static String today() {
        // The day part of the record path, formatted in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void summaryShowsEveryMinuteTakenAndTheDistanceInKm() {
        signIn("u06", "Test Drive L2", "Test Drive", "Level2", "Adayar");
        Map<String, Object> drive = new HashMap<>();
        drive.put("lat_start", "13.0");
        drive.put("lang_start", "80.2");
        drive.put("lat_end", "13.0");
        drive.put("lang_end", "80.3");
        drive.put("date_time_start", 1000000L);
        // The end is 95 minutes and 59 seconds after the start, and the expected label reads 95,
        // so a part minute is dropped.
        drive.put("date_time_end", 1000000L + 95 * 60000L + 59000L);
        db("testdrive-start/u06/" + today() + "/p1").setValue(drive);
        Global.td_pushid = "p1";
        ActivityController<TDStartStopInfo> controller = Robolectric.buildActivity(TDStartStopInfo.class).setup();
        TDStartStopInfo info = controller.get();
        idle();
        assertEquals("95 minutes", text(info, R.id.tvTime_TDStartStopInfo));
        assertEquals("11 KM", text(info, R.id.tvKM_TDStartStopInfo));

        // Rewriting the record while the screen is open must update it. Exactly 45 minutes shows
        // 45, and equal points give 0 KM.
        drive.put("date_time_end", 1000000L + 45 * 60000L);
        drive.put("lang_end", "80.2");
        db("testdrive-start/u06/" + today() + "/p1").setValue(drive);
        idle();
        assertEquals("45 minutes", text(info, R.id.tvTime_TDStartStopInfo));
        assertEquals("0 KM", text(info, R.id.tvKM_TDStartStopInfo));

        // Closed, the screen no longer follows the record.
        controller.pause().stop().destroy();
        drive.put("date_time_end", 1000000L + 30 * 60000L);
        db("testdrive-start/u06/" + today() + "/p1").setValue(drive);
        idle();
        // After destroy, the label keeps its last value.
        assertEquals("45 minutes", text(info, R.id.tvTime_TDStartStopInfo));
    }

    /**
     * A GPS fix at the given point, stamped with the current time.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
