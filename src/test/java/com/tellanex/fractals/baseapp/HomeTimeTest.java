/*
 * Tests of the home screen's time tracking. The start stamp is taken from the session; on pause
 * the elapsed span is added to the day's total in the database when online, or kept in the session
 * as offline time when offline. The next start with a connection adds the stored offline time to
 * the day it belongs to and then clears it. Each test sets a start stamp with minutesAgo after the
 * screen is resumed and before it pauses, and online() switches the shadow connectivity between
 * the two modes.
 */
package com.tellanex.fractals.baseapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Home screen time tracking: online time per day in Firebase, offline time in the session. */
@RunWith(RobolectricTestRunner.class)
public class HomeTimeTest {

    /** A start stamp the given minutes before now, in the form onResume writes. */
    static String minutesAgo(int minutes) {
        // Uses 12-hour time with AM/PM and whole minutes. For example, 90 minutes before 10:45 AM
        // gives "<date> 09:15 AM".
        return new SimpleDateFormat("dd-MM-yyyy hh:mm aa").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    static void online(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo counts as online; a null active network counts as offline.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void onlineTimeIsStoredPerDayAndOfflineTimeIsAddedOnNextStart() {
        String today = new UtilHelper().GetDateTime(5);
        TestSupport.db("loginout_history/u08/" + today + "/mytime").setValue("02:00");
        SessionManager session = TestSupport.signIn("u08", "Finance L2", "Finance", "Level2", "Adayar");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();

        // The stamp is set after setup because resuming writes its own stamp of now. A 90-minute
        // span added to the seeded 02:00 gives 03:30.
        session.StartTime(minutesAgo(90));
        controller.pause();
        TestSupport.idle();
        assertEquals("03:30", TestSupport.value("loginout_history/u08/" + today + "/mytime"));
        assertEquals("0days1hrs:30mins", TestSupport.value("loginout_history/u08/" + today + "/onlinehrs"));
        assertEquals("03:30", TestSupport.value("loginout_new/u08/mytime"));
        assertEquals(today, TestSupport.value("loginout_new/u08/Last_date"));
        // The History_login key joins the user id and the date with no separator, as "u08" +
        // today.
        assertEquals("03:30", TestSupport.value("History_login/u08" + today + "/mytime"));

        // Offline: the span is kept in the session as "H:m", counted once per pause.
        online(false);
        controller.resume();
        TestSupport.idle();
        // 65 minutes are kept unpadded as "1:5", and the database total stays at 03:30 while
        // offline.
        session.StartTime(minutesAgo(65));
        controller.pause();
        TestSupport.idle();
        assertEquals("1:5", session.getOfflineTime());
        assertEquals(today, session.getOfflineDate());
        assertEquals("03:30", TestSupport.value("loginout_history/u08/" + today + "/mytime"));

        // The next start online adds the offline time to the day's total and clears it.
        online(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // The offline span is added on the next online start: 03:30 plus 1:05 gives 04:35, and
        // both session fields are emptied.
        assertEquals("04:35", TestSupport.value("loginout_history/u08/" + today + "/mytime"));
        assertEquals("", session.getOfflineTime());
        assertEquals("", session.getOfflineDate());
    }

    @Test
    public void offlineTimeOfAnEarlierDayIsAddedToThatDayOnTheNextStartOnline() {
        // History_login is cleared so the whole node can be compared at the end.
        TestSupport.clear("History_login");
        TestSupport.db("loginout_history/u08/01-01-2020/mytime").setValue("02:00");
        SessionManager session = TestSupport.signIn("u08", "Finance L2", "Finance", "Level2", "Adayar");
        // The offline span belongs to 01-01-2020, so it is added to that day's 02:00 and gives
        // 03:05; today's total is left alone.
        session.setOfflineTime("1:5");
        session.setOfflineDate("01-01-2020");
        online(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        assertEquals("03:05", TestSupport.value("loginout_history/u08/01-01-2020/mytime"));
        assertEquals("{u0801-01-2020={mytime=03:05}}", "" + TestSupport.value("History_login"));
    }

    @Test
    public void offlineTimeOfAnEarlierDayIsNotAddedToTodaysOfflineTime() {
        // Add_New_Note reads the selected lead when it is built, so one is set beforehand.
        Global.sel_id_choose = "L1";
        // Other screens count time in BaseActivity, the home screen in its own Calculate.
        dropsEarlierDaysOfflineTime(Add_New_Note.class);
        dropsEarlierDaysOfflineTime(MainActivity.class);
    }

    private static void dropsEarlierDaysOfflineTime(Class<? extends Activity> screen) {
        // A stored "02:00" from an earlier day must be replaced, not added to: the 65-minute span
        // leaves "1:5" rather than "3:5", and the offline date moves to today.
        SessionManager session = TestSupport.signIn("u08", "Finance L2", "Finance", "Level2", "Adayar");
        session.setOfflineTime("02:00");
        session.setOfflineDate("01-01-2020");
        online(false);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
        TestSupport.idle();
        session.StartTime(minutesAgo(65));
        controller.pause();
        assertEquals("1:5", session.getOfflineTime());
        assertEquals(new UtilHelper().GetDateTime(5), session.getOfflineDate());
    }

    @Test
    public void screenOpensAndPausesWithNoUserStored() {
        Global.sel_id_choose = "L1";
        // No user is signed in here, yet the screen must still open and pause, leaving its notes
        // text empty.
        Add_New_Note screen = Robolectric.buildActivity(Add_New_Note.class).setup().pause().get();
        TestSupport.idle();
        assertEquals("", TestSupport.text(screen, R.id.tvNotes_AddNewNote));
    }
}
