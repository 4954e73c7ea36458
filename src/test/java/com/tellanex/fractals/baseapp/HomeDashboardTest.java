/*
 * Robolectric tests that drive the home screen and its dashboards with clicks, then check both the
 * laid-out list rows and the values written to the test database. Each test first seeds database
 * paths through TestSupport.db and then signs in and builds the screen with home, so the screen's
 * listeners find the data when they start. TestSupport.idle runs after each action so that pending
 * reads, writes and posted work finish before anything is asserted. The rows helper turns the list
 * into plain strings, and the drawer helper advances the clock for screen swaps that are delayed.
 * Activities that the screen starts are captured from the shadow and built in turn to follow a
 * flow across screens.
 */
package com.tellanex.fractals.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home screen: dashboard feed, team-lead / ASM dashboards, version check, log out, change password. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    /**
     * Uses the same UtilHelper date format that the screen writes and shows, so expected strings
     * such as logout_date and the timestamps in rows match on any day the tests run.
     */
    static String today() {
        return new UtilHelper().GetDateTime(5);
    }

    /**
     * The session is stored before the activity is built so the screen is created with this user
     * signed in. setup() runs it through to resumed, and the idle that follows lets the database
     * reads deliver before the caller inspects rows.
     */
    static MainActivity home(String id, String name, String role, String level) {
        TestSupport.signIn(id, name, role, level, "Adayar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        return main;
    }

    /** Clicks a drawer row and lets its 300 ms delayed swap run. */
    static void drawer(Activity main, int row) {
        main.findViewById(row).performClick();
        // Advancing the paused main looper by exactly the delay runs the posted swap. Without it
        // the list would still show the previous screen, and the idle that follows lets the new
        // screen's reads deliver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestSupport.idle();
    }

    /** The laid-out rows of the list, each as its visible texts. */
    static List<List<String>> rows(Activity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvActivities_Dashboard);
        // A RecyclerView creates child views only during layout, so without this exact 720x1280
        // measure and layout getChildCount would be 0. Only rows that fit in 1280 px are counted,
        // which is enough for the few rows these tests seed.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        List<List<String>> rows = new ArrayList<>();
        // Children come back in layout order, so index 0 is the top row shown.
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(rv.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    /**
     * Walks the tree depth first. It skips any GONE or INVISIBLE subtree entirely and keeps only
     * non-empty TextView texts, in view order. For example, a feed row gives [Today, Meeting with
     * Ravi, <date>,11:00 AM], and a hidden header would simply be missing from that list.
     */
    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Reads the resource id that the shadow drawable was created from, so tests can compare the id
     * with R.drawable values instead of comparing bitmaps.
     */
    static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.ivActivity_Dashboard_LI)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Key a1 is written before a2 but holds the older entry, so a newest-first order in the list
     * proves that the screen sorts by date rather than by key.
     */
    static void feed(String uid) {
        TestSupport.db("Dashboard Activity/" + uid + "/a1").setValue(
                new DashboardActivity_pojo("a1", "Called Ravi", "call", "01-01-2020", "01-01-2020,10:00 AM"));
        TestSupport.db("Dashboard Activity/" + uid + "/a2").setValue(
                new DashboardActivity_pojo("a2", "Meeting with Ravi", "appointment", today(), today() + ",11:00 AM"));
    }

    @Test
    public void dashboardFeedShowsNewestFirstAndFabOpensAddScreens() {
        feed("u02");
        MainActivity main = home("u02", "General L2", "Genral", "Level2");

        List<List<String>> rows = rows(main);
        assertEquals(2, rows.size());
        // Today's entry shows the header "Today" in place of its date, while the older entry keeps
        // its own date as the header.
        assertEquals("[Today, Meeting with Ravi, " + today() + ",11:00 AM]", rows.get(0).toString());
        assertEquals("[01-01-2020, Called Ravi, 01-01-2020,10:00 AM]", rows.get(1).toString());
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.rvActivities_Dashboard);
        // The icon follows the entry type: appointment gives calendar_white and call gives
        // call_wh.
        assertEquals(R.drawable.calendar_white, icon(rv.getChildAt(0)));
        assertEquals(R.drawable.call_wh, icon(rv.getChildAt(1)));
        // This layout is hidden while the feed has rows; the user with no entries at the end of
        // the test sees it.
        assertEquals(View.GONE, main.findViewById(R.id.lldashActivity_activityCollaborator).getVisibility());
        // Opening home marks the signed-in user online under loginout_new.
        assertEquals("online", TestSupport.value("loginout_new/u02/status"));

        main.findViewById(R.id.add_tasks_fab_button).performClick();
        // The FAB shows a dialog sheet, and its content's first child holds the add options.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup grid = (ViewGroup) sheet.findViewById(android.R.id.content);
        grid = (ViewGroup) grid.getChildAt(0);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // getNextStartedActivity removes each intent from the queue as it reads it, so every
            // click is matched to the activity it started, in grid order.
            grid.getChildAt(i).performClick();
            opened.add(shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals("[.AddLeadActivity, .Add_Person, .AddCompanyDetailsActivity, .AddDealDetailsActivity,"
                + " .AddTaskDetailsActivity, .Add_Appointment]", opened.toString());

        MainActivity empty = home("u03", "General L3", "Genral", "Level3");
        assertEquals(0, rows(empty).size());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.lldashActivity_activityCollaborator).getVisibility());
    }

    @Test
    public void teamLeadDashboardOpensFseFeed() {
        feed("u02");
        MainActivity main = home("u01", "General L1", "Genral", "Level1");

        // The Level1 user opens the FSE dashboard and gets one row: the Level2 user u02, whose
        // feed was seeded.
        drawer(main, R.id.llFseDashboard_MainActivity);
        List<List<String>> rows = rows(main);
        assertEquals("[[General L2, u02]]", rows.toString());
        ((RecyclerView) main.findViewById(R.id.rvActivities_Dashboard)).getChildAt(0)
                .findViewById(R.id.llLead_FscListItem).performClick();
        // The intent is passed to buildActivity below so LeadDashborad receives whatever extras
        // the row put on it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LeadDashborad.class.getName(), next.getComponent().getClassName());

        // The controller is kept so the screen can be taken through destroy later.
        ActivityController<LeadDashborad> controller = Robolectric.buildActivity(LeadDashborad.class, next).setup();
        LeadDashborad lead = controller.get();
        TestSupport.idle();
        rows = rows(lead);
        assertEquals(2, rows.size());
        assertEquals("Today", rows.get(0).get(0));
        assertEquals("Meeting with Ravi", rows.get(0).get(1));
        assertEquals("Called Ravi", rows.get(1).get(1));

        // Once the screen is closed, later activity no longer reaches it.
        controller.pause().stop().destroy();
        TestSupport.db("Dashboard Activity/u02/a3").setValue(
                new DashboardActivity_pojo("a3", "Test drive with Ravi", "test drive", today(), today() + ",12:00 PM"));
        TestSupport.idle();
        // Had the listener survived destroy, the a3 write would have raised the count from 2 to 3.
        assertEquals(2, ((RecyclerView) lead.findViewById(R.id.rvActivities_Dashboard)).getAdapter().getItemCount());
    }

    @Test
    public void asmDashboardsListTeamLeadsAndTheirFse() {
        HashMap<String, Object> lead = new HashMap<>();
        lead.put("lead_id", "u01");
        lead.put("lead_name", "General L1");
        // The ASM mapping is keyed by the ASM's display name, General L4, not by a user id, and it
        // lists u01 as a team lead.
        TestSupport.db("asm_mapping/General L4/t1").setValue(lead);
        feed("u01");
        // u01's feed also holds an entry with only a msg and no date fields, and both dashboards
        // below must still build with it present.
        TestSupport.db("Dashboard Activity/u01/a3/msg").setValue("Entry with no date");
        MainActivity main = home("u04", "General L4", "Genral", "Level4");

        drawer(main, R.id.llASMFSeDashboard_MainActivity);
        // The ASM FSE dashboard goes one level down from the mapped lead u01 and lists its member
        // u02; the team lead dashboard lists u01 itself.
        assertEquals("[[General L2, u02]]", rows(main).toString());

        drawer(main, R.id.llTeamLeadDashboard_MainActivity);
        assertEquals("[[General L1, u01]]", rows(main).toString());
    }

    @Test
    public void asmFseDashboardKeepsOneRowPerFseWhenATeamChanges() {
        HashMap<String, Object> lead = new HashMap<>();
        lead.put("lead_id", "u01");
        lead.put("lead_name", "General L1");
        TestSupport.db("asm_mapping/General L4/t1").setValue(lead);
        MainActivity main = home("u04", "General L4", "Genral", "Level4");

        drawer(main, R.id.llASMFSeDashboard_MainActivity);
        // A change under u01's team mapping fires the listener again after the list has been
        // shown. The list must be rebuilt rather than appended to, which leaves one row and not
        // two for u02.
        TestSupport.db("team_lead_mapping/u01/u02/fsc_phone").setValue("9000000022");
        TestSupport.idle();
        assertEquals("[[General L2, u02]]", rows(main).toString());
    }

    @Test
    public void versionCheckOffersDownloadWhenVersionsDiffer() {
        TestSupport.db("app info/versionCode").setValue(9L);
        // With versionCode 9 no dialog appears, while 10 brings one up, so 9 matches the installed
        // build.
        home("u05", "Test Drive L1", "Test Drive", "Level1");
        assertNull(ShadowDialog.getLatestDialog());

        TestSupport.db("app info/versionCode").setValue(10L);
        MainActivity main = home("u05", "Test Drive L1", "Test Drive", "Level1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The dialog is not cancelable, so only its two buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.tvDownload_NewVersion).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Download opens the Play Store page through an ACTION_VIEW intent.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.tellanex.fractals.baseapp&hl=en"),
                store.getData());
        dialog.findViewById(R.id.tvCancel_NewVersion).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void logoutWritesUnderUserClearsSessionAndReturnsToLogin() {
        MainActivity main = home("u06", "Test Drive L2", "Test Drive", "Level2");
        main.findViewById(R.id.llLogout_MainActivity).performClick();
        TestSupport.idle();

        assertEquals(today(), TestSupport.value("loginout_new/u06/logout_date"));
        assertNotNull(TestSupport.value("loginout_new/u06/logouttime"));
        // After sign-out the session's user id becomes the string "null". Had the logout stamp
        // been written after the session was cleared, it would have landed at loginout_new/null
        // instead of under u06.
        assertNull(TestSupport.value("loginout_new/null"));
        assertEquals("null", main.sessionManager.getUserID());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Logout Success", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void closingHomeMarksTheUserOfflineWhereTheDashboardMarkedItOnline() {
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        // The controller is kept here so that destroy can be driven explicitly.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        assertEquals("online", TestSupport.value("loginout_new/u02/status"));
        screen.pause().stop().destroy();
        TestSupport.idle();
        // Destroying home flips the same status field from online to offline.
        assertEquals("offline", TestSupport.value("loginout_new/u02/status"));
    }

    @Test
    public void changePasswordChecksOldPassword() {
        MainActivity main = home("u07", "Finance L1", "Finance", "Level1");
        drawer(main, R.id.llChangePassword);
        // The change password row starts Change_Password, and its intent is handed on to build
        // that screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        Change_Password screen = Robolectric.buildActivity(Change_Password.class, next).setup().get();
        TestSupport.idle();
        TextView old = screen.findViewById(R.id.changepsswordold);
        TextView fresh = screen.findViewById(R.id.changepasswordnew);

        old.setText("wrong");
        fresh.setText("newpass");
        screen.findViewById(R.id.paawordsubmit).performClick();
        assertEquals("Password cannot be changed", ShadowToast.getTextOfLatestToast());
        // A wrong old password clears both fields and leaves the stored password at pass07.
        assertEquals("", old.getText().toString());
        assertEquals("", fresh.getText().toString());
        assertEquals("pass07", TestSupport.value("Login_details/u07/password"));

        old.setText("pass07");
        fresh.setText("newpass");
        screen.findViewById(R.id.paawordsubmit).performClick();
        // The idle lets the password update and its completion toast run before they are checked.
        TestSupport.idle();
        assertEquals("newpass", TestSupport.value("Login_details/u07/password"));
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
    }
}
