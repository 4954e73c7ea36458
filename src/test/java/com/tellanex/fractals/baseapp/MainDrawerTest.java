/*
 * Checks which drawer rows MainActivity shows for a role and that tapping a row loads the matching
 * fragment. shownRows encodes the visibility of each row as 1 or 0 in ROWS order. open taps a row,
 * advances the main looper and returns the fragment in the dashboard content container.
 */
package com.tellanex.fractals.baseapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainDrawerTest {

    /**
     * This order fixes each row's position in the visibility string.
     */
    static final int[] ROWS = {R.id.llDashboard_MainActivity, R.id.llLeads_MainActivity, R.id.llFseInfo_MainActivity,
            R.id.llCalendar_MainActivity, R.id.llTestDrive_MainActivity, R.id.llExchange_MainActivity, R.id.llFinance_MainActivity};

    String shownRows(MainActivity main) {
        StringBuilder shown = new StringBuilder();
        for (int row : ROWS) {
            // Only VISIBLE counts as shown; both INVISIBLE and GONE give 0.
            shown.append(main.findViewById(row).getVisibility() == View.VISIBLE ? "1" : "0");
        }
        return shown.toString();
    }

    Fragment open(MainActivity main, int row) {
        main.findViewById(row).performClick();
        // Advances the main looper by 400 ms so delayed work from the tap runs before the
        // container is queried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return main.getSupportFragmentManager().findFragmentById(R.id.dashboard_content_layout);
    }

    @Test
    public void teamLeadSeesLeadRowsAndOpensLeads() {
        TestSupport.signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        // 1111000: dashboard, leads, FSE info and calendar are shown; test drive, exchange and
        // finance are hidden.
        assertEquals("1111000", shownRows(main));
        assertEquals(LeadDetailsFragment.class, open(main, R.id.llLeads_MainActivity).getClass());
    }

    @Test
    public void driverSeesTestDriveRowsAndOpensTestDrives() {
        TestSupport.signIn("u06", "Test Drive L2", "Test Drive", "Level2", "Adayar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        // 1001100: dashboard, calendar and test drive are shown; the other four rows are hidden.
        assertEquals("1001100", shownRows(main));
        assertEquals(TestDrive_Details_fragment.class, open(main, R.id.llTestDrive_MainActivity).getClass());
    }
}
