/*
 * Robolectric tests for the lead detail screen (Lead_Info), its tabs and the activities its icons
 * and buttons start. Each test seeds database nodes through db(...), signs in a user with a role
 * and level, and opens the screen through leadScreen. leadScreen writes the lead lead1/L1 and the
 * static Global selection fields, builds the activity, and idles the looper so database listeners
 * deliver before any assertion runs. The helpers tab, titles, resId and started read pager
 * fragments, page titles, loaded drawables and queued intents. Tests share the static Global
 * fields and the database, which clean() wipes before each test.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.LeadListTest.lead;
import static com.tellanex.fractals.baseapp.LeadListTest.rows;
import static com.tellanex.fractals.baseapp.TestSupport.db;
import static com.tellanex.fractals.baseapp.TestSupport.idle;
import static com.tellanex.fractals.baseapp.TestSupport.signIn;
import static com.tellanex.fractals.baseapp.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.tellanex.fractals.baseapp.Lead_Details.Activity_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Calendar_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Communication_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Info_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Tasks_Collaborator;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.stubs.OutsideServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LeadInfoTest {

    /**
     * Lead nodes written by a previous test would otherwise still be listed, so the shared wipe
     * runs before every test here too.
     */
    @Before
    public void clean() {
        LeadListTest.wipe();
    }

    /** Opens Lead_Info for lead1/L1 with the Globals a lead-list tap sets (sel_id as the caller left it). */
    static Lead_Info openLead(String selId) {
        // Gives back only the activity. Tests that must pause, stop or restart the screen call
        // leadScreen and keep its controller.
        return leadScreen(selId).get();
    }

    /**
     * Seeds lead1/L1, which is owned by u02 and has no bc_status, then sets the Globals and opens
     * Lead_Info. This is the only place in these tests that lead L1 is written under lead1.
     */
    static ActivityController<Lead_Info> leadScreen(String selId) {
        Map<String, Object> l1 = lead("L1", "Ravi Kumar", "9811111111", "u02", null);
        // The three status values drive the three status icons. The first test expects waiting to
        // give the yellow test-drive drawable, success the green exchange drawable and cancelled
        // the red finance drawable.
        l1.put("testdrive_status", "waiting");
        l1.put("exchange_status", "success");
        l1.put("finance_status", "cancelled");
        db("lead1/L1").setValue(l1);
        // Only sel_id follows the argument; sel_id_choose stays L1. The info-tab tests pass a
        // different sel_id and still see L1's data, so the shown lead follows the chosen id.
        Global.sel_id = selId;
        Global.sel_id_choose = "L1";
        Global.sel_name_choose = "Ravi Kumar";
        Global.sel_mobile_no = "9811111111";
        Global.BC_Show = 1;
        // setup() runs create, start and resume. The idle() that follows lets queued listener
        // callbacks fill the views.
        ActivityController<Lead_Info> screen = Robolectric.buildActivity(Lead_Info.class).setup();
        idle();
        return screen;
    }

    /**
     * setCurrentItem plus idle() makes the pager attach the page's fragment. The first attached
     * fragment of the requested class is returned, and an AssertionError is thrown if none is
     * attached. The index is the page's position in titles(...), which depends on the signed-in
     * role.
     */
    static <T extends Fragment> T tab(Lead_Info info, int index, Class<T> type) {
        ((ViewPager) info.findViewById(R.id.viewpager_LeadInfo)).setCurrentItem(index);
        idle();
        for (Fragment f : info.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    static List<String> titles(Lead_Info info) {
        PagerAdapter adapter = ((ViewPager) info.findViewById(R.id.viewpager_LeadInfo)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The empty-string prefix turns each CharSequence title into a String, so the list
            // compares equal to string lists; a null title would become the text "null".
            titles.add("" + adapter.getPageTitle(i));
        }
        return titles;
    }

    static int resId(Lead_Info info, int id) {
        // Reads the resource id the ImageView's drawable was loaded from, so it can be compared
        // with R.drawable constants.
        return shadowOf(((ImageView) info.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String started(android.app.Activity a) {
        // Each call takes the next queued intent off the activity, so consecutive clicks each
        // check their own launch. With nothing queued the call chain fails on null.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsFollowRoleAndLevelAndStatusIconsOpenTheirForms() {
        // Full tab order for a General user who sees every tab; docs is the four-tab set a Test
        // Drive Level2 user gets.
        List<String> all = Arrays.asList("Activity", "Info", "Notes", "Tasks", "Images", "KYC", "Communication", "Calendar");
        List<String> docs = Arrays.asList("Info", "Notes", "Images", "KYC");
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        // tl_mapping is static, so it is set before the first open instead of being trusted from
        // earlier tests.
        Global.tl_mapping = 0;
        Lead_Info info = openLead("L1");
        assertEquals("Ravi Kumar", ((TextView) info.findViewById(R.id.tvTitle_LeadInfo)).getText().toString());
        assertEquals(all, titles(info));
        assertEquals(R.drawable.testdrive_round_yel, resId(info, R.id.ivTestDrive_LeadInfo));
        assertEquals(R.drawable.exchange_round_gr, resId(info, R.id.ivExchange_LeadInfo));
        assertEquals(R.drawable.finance_round_red, resId(info, R.id.ivFinance_LeadInfo));
        info.findViewById(R.id.ivTestDrive_LeadInfo).performClick();
        assertEquals(Add_Test_Drive_Details.class.getName(), started(info));
        info.findViewById(R.id.ivExchange_LeadInfo).performClick();
        assertEquals(Add_Exchange_Details.class.getName(), started(info));
        info.findViewById(R.id.ivFinance_LeadInfo).performClick();
        assertEquals(Add_Finance.class.getName(), started(info));

        // Signing in again and reopening builds a new Lead_Info. With tl_mapping 0, a General
        // Level1 user gets five tabs and no test-drive icon.
        signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        info = openLead("L1");
        assertEquals(Arrays.asList("Activity", "Info", "Notes", "Images", "KYC"), titles(info));
        assertEquals(View.GONE, info.findViewById(R.id.ivTestDrive_LeadInfo).getVisibility());
        // The same Level1 user with tl_mapping 1 gets all eight tabs and a visible finance icon.
        Global.tl_mapping = 1;
        info = openLead("L1");
        assertEquals(all, titles(info));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ivFinance_LeadInfo).getVisibility());
        // Put back to 0 so the remaining role checks, and later tests, run with the default value.
        Global.tl_mapping = 0;

        signIn("u06", "Test Drive L2", "Test Drive", "Level2", "Adayar");
        assertEquals(docs, titles(openLead("L1")));
        signIn("u05", "Test Drive L1", "Test Drive", "Level1", "Adayar");
        assertEquals(Arrays.asList("Info", "Notes"), titles(openLead("L1")));
        signIn("u04", "General L4", "Genral", "Level4", "Adayar");
        assertEquals(all, titles(openLead("L1")));
    }

    @Test
    public void theOpenLeadKeepsItsKeyWhenATaskIsAddedForAnotherLead() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Global.tl_mapping = 0;
        // A second lead gives the chooser a row other than the lead that is open.
        db("lead1/L2").setValue(lead("L2", "Meena Iyer", "9822222222", "u02", null));
        // L1's existing task; after the round trip it must be the only row in the open screen's
        // task list.
        db("task/L1/t1").setValue(TaskJobsTest.task("t1", "Call Ravi", "No Alert", "Ravi Kumar_L1"));
        ActivityController<Lead_Info> screen = leadScreen("L1");
        Lead_Info info = screen.get();
        // Index 3 is Tasks in the eight-tab order shown to a General Level2 user.
        Tasks_Collaborator tasks = tab(info, 3, Tasks_Collaborator.class);
        tasks.getView().findViewById(R.id.fab_TasksCollaborator).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        // Pausing and stopping the screen mirrors it going behind AddTask; restart and resume
        // below bring it back.
        screen.pause().stop();
        AddTaskDetailsActivity add = Robolectric.buildActivity(AddTaskDetailsActivity.class, next).setup().get();
        add.findViewById(R.id.ivAssociation_AddTask).performClick();
        // Picking this row of the association dialog makes AddTask start Choose_Lead, whose intent
        // is read next.
        TestSupport.pickListRow(2);
        Intent pick = shadowOf(add).getNextStartedActivity();
        Choose_Lead choose = Robolectric.buildActivity(Choose_Lead.class, pick).setup().get();
        idle();
        // Taps the row whose name matches the other lead, so the association moves away from the
        // open lead.
        for (View row : TestSupport.rows((RecyclerView) choose.findViewById(R.id.rvLeads_ChooseLead))) {
            if (((TextView) row.findViewById(R.id.tvLeadName_LeadListItem)).getText().toString().equals("Meena Iyer")) {
                row.findViewById(R.id.llLead_LeadListItem).performClick();
            }
        }
        // Activities built separately do not pass results to each other, so the chooser's result
        // code is handed to AddTask by hand. The data is null because the choice travels in
        // Global.sel_id_choose and sel_name_choose.
        shadowOf(add).receiveResult(pick, shadowOf(choose).getResultCode(), null);
        ((EditText) add.findViewById(R.id.etDescription_AddTask)).setText("Call Meena");
        add.findViewById(R.id.tvDate_AddTask).performClick();
        TestSupport.pickDate(2026, 11, 30);
        TestSupport.pickTime(11, 0);
        add.findViewById(R.id.ivSave_AddTask).performClick();
        // The new task is stored under the chosen lead's id, with an association of the form
        // name_id.
        assertEquals("Meena Iyer_L2", TestSupport.only("task/L2").get("associatewith"));

        // Once back in front, the open screen must still show L1's title and only L1's task, even
        // though the chooser overwrote the Global choice fields.
        screen.restart().resume();
        idle();
        assertEquals("Ravi Kumar", ((TextView) info.findViewById(R.id.tvTitle_LeadInfo)).getText().toString());
        assertEquals(Arrays.asList("Call Ravi"), TestSupport.texts((RecyclerView) tasks.getView().findViewById(R.id.rvTask_TaskCollaborator), R.id.tvLeadName_LeadListItem));
    }

    static Add_Reference reference(Lead_Info info, int icon) {
        // Index 0 is the Activity tab. The clicked icon chooses between booking and cancelling,
        // and the Add_Reference screen is built from the intent that click queues.
        Activity_Collaborator activity = tab(info, 0, Activity_Collaborator.class);
        activity.getView().findViewById(icon).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        return Robolectric.buildActivity(Add_Reference.class, next).setup().get();
    }

    @Test
    public void level2BooksAndLevel1CancelsWithSmsToTheTeamLead() throws Exception {
        // OutsideServer collects SMS requests. Each entry in sms is read as an array holding the
        // destination number at index 0 and the text at index 1.
        OutsideServer.start();
        // Team chain: u02 reports to u01, and u01 to u03. u02's booking is checked against u01's
        // dashboard, and u01's cancel SMS is checked at the second entry.
        db("Login_details/u02/team_mapping").setValue("u01");
        db("Login_details/u01/team_mapping").setValue("u03");
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Lead_Info info = openLead("L1");
        Add_Reference ref = reference(info, R.id.ivBookingStatus_ActivityCollaborator);
        idle();
        ref.findViewById(R.id.ivAdd_AddReference).performClick();
        // An empty reference is refused with a toast and no save; the text is typed only
        // afterwards.
        assertEquals("Kindly add your reference", ShadowToast.getTextOfLatestToast());
        ((EditText) ref.findViewById(R.id.etReference_AddReference)).setText("Paid advance");
        ref.findViewById(R.id.ivAdd_AddReference).performClick();
        idle();
        assertEquals("booked", value("lead1/L1/bc_status"));
        assertEquals("Paid advance", value("lead1/L1/reference"));
        Map<?, ?> act = (Map<?, ?>) value("activity/L1");
        assertEquals("General L2 have booked Mr. Ravi Kumar", ((Map<?, ?>) act.values().iterator().next()).get("msg"));
        // The booking adds exactly one dashboard activity entry for u02's team lead.
        assertEquals(1, ((Map<?, ?>) value("Dashboard Activity/u01")).size());
        // A successful booking finishes the lead screen.
        assertTrue(info.isFinishing());
        // Waits until one SMS request has reached the server, because the send does not complete
        // on the main looper.
        TestSupport.awaitSms(1);
        assertEquals("9000000001", OutsideServer.sms.get(0)[0]);

        // Removing bc_status makes the lead unbooked again before the Level1 user cancels it.
        db("lead1/L1/bc_status").removeValue();
        signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        ref = reference(openLead("L1"), R.id.ivCancelStatus_ActivityCollaborator);
        idle();
        ((EditText) ref.findViewById(R.id.etReference_AddReference)).setText("Bought elsewhere");
        ref.findViewById(R.id.ivAdd_AddReference).performClick();
        idle();
        assertEquals("cancelled", value("lead1/L1/bc_status"));
        // The cancel is checked through the entry count under u02's dashboard node, which must be
        // 2.
        assertEquals(2, ((Map<?, ?>) value("Dashboard Activity/u02")).size());
        TestSupport.awaitSms(2);
        assertEquals("9000000003", OutsideServer.sms.get(1)[0]);
        assertEquals("General L1 have cancelled Mr. Ravi Kumar", OutsideServer.sms.get(1)[1]);
    }

    @Test
    @Config(shadows = TestSupport.StreetGeocoder.class)
    public void infoTabShowsTheLeadAndAddressUpdateSavesTheMarker() {
        // The geocoder shadow returns this street, so the saved address is expected to start with
        // it.
        TestSupport.StreetGeocoder.street = "4 Park Street";
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        // lead3 carries the contact and model fields shown on the Info tab; the address comes from
        // lead2.
        Map<String, Object> l3 = new HashMap<>();
        l3.put("id", "L1");
        l3.put("mobile_number", "9811111111");
        l3.put("email_id", "ravi@mail.example");
        l3.put("model_name", "Swift");
        db("lead3/L1").setValue(l3);
        db("lead2/L1/address_fse").setValue("12 Beach Road");
        // Opened with a sel_id other than the lead's own; the Info tab must still read L1's nodes.
        Lead_Info info = openLead("TD7");
        View view = tab(info, 1, Info_Collaborator.class).getView();
        assertEquals("9811111111", ((TextView) view.findViewById(R.id.tvMobile_InfoCollaborator)).getText().toString());
        assertEquals("Swift", ((TextView) view.findViewById(R.id.tvModelName_InfoCollaborator)).getText().toString());
        // The enquiry date comes from lead1, where lead() builds it from the last character of the
        // id, so L1's date ends in -01.
        assertEquals("2026-12-01", ((TextView) view.findViewById(R.id.tvEnquiryDate_InfoCollaborator)).getText().toString());
        assertEquals("12 Beach Road", ((TextView) view.findViewById(R.id.tvUpdateAddress_InfoCollaborator)).getText().toString());

        // With CALL_PHONE granted, the mobile row's click is expected to queue an ACTION_CALL
        // intent for the lead's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        view.findViewById(R.id.rlMobile_InfoCollaborator).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:9811111111", call.getAction() + " " + call.getData());
        view.findViewById(R.id.rlEmail_InfoCollaborator).performClick();
        // The email row launches through a chooser; the next test looks inside it.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(info).getNextStartedActivity().getAction());
        view.findViewById(R.id.rlUpdateAddress_InfoCollaborator).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();

        Address_Update update = Robolectric.buildActivity(Address_Update.class, next).setup().get();
        idle();
        // onMapLongClick is called directly instead of through the map view. The address card must
        // then become visible.
        update.onMapLongClick(new LatLng(13.05, 80.25));
        assertEquals(View.VISIBLE, update.findViewById(R.id.cvAddress_MapAct).getVisibility());
        update.findViewById(R.id.cvAddress_MapAct).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(("" + value("lead2/L1/address_fse")).startsWith("4 Park Street, Chennai"));
        // Coordinates go to leadLatLang/L1 under the keys Latitude and Longtitude as spelled, and
        // dse_code records the signed-in user.
        assertEquals(13.05, ((Number) value("leadLatLang/L1/Latitude")).doubleValue(), 1e-9);
        assertEquals(80.25, ((Number) value("leadLatLang/L1/Longtitude")).doubleValue(), 1e-9);
        assertEquals("u02", value("leadLatLang/L1/dse_code"));
    }

    @Test
    public void leadScreenOpensAndPausesWithNoUserStored() {
        // No signIn runs here. Opening and pausing must still load the lead title.
        Lead_Info info = leadScreen("L1").pause().get();
        idle();
        assertEquals("Ravi Kumar", TestSupport.text(info, R.id.tvTitle_LeadInfo));
    }

    @Test
    public void emailRowAddressesTheLeadsEmail() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Map<String, Object> l3 = new HashMap<>();
        l3.put("id", "L1");
        l3.put("email_id", "ravi@mail.example");
        db("lead3/L1").setValue(l3);
        Lead_Info info = openLead("TD7");
        tab(info, 1, Info_Collaborator.class).getView().findViewById(R.id.rlEmail_InfoCollaborator).performClick();
        // The chooser carries the real send intent in EXTRA_INTENT, and that intent holds the
        // address list.
        Intent send = shadowOf(info).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("ravi@mail.example"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void communicationAndCalendarTabsListTheLeadsEntries() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Map<String, Object> call = new HashMap<>();
        call.put("id", "c1");
        call.put("firstname", "Ravi");
        call.put("comments", "call back");
        db("call/L1/c1").setValue(call);
        Map<String, Object> appt = new HashMap<>();
        appt.put("id", "a1");
        appt.put("title", "Showroom visit");
        appt.put("from_date", "Mon, 14");
        appt.put("from_time", "10:00 AM");
        appt.put("to_time", "11:00 AM");
        // Appointments are keyed by user first and then by lead, so this entry belongs to u02's
        // view of L1.
        db("appointment_lead/u02/L1/a1").setValue(appt);
        Lead_Info info = openLead("L1");
        // Indexes 6 and 7 are Communication and Calendar in the eight-tab order.
        Communication_Collaborator comm = tab(info, 6, Communication_Collaborator.class);
        assertEquals(1, rows((RecyclerView) comm.getView().findViewById(R.id.rvCalls_CommunicationCollaboraor)).size());
        Calendar_Collaborator cal = tab(info, 7, Calendar_Collaborator.class);
        assertEquals(Arrays.asList("Showroom visit"), rows((RecyclerView) cal.getView().findViewById(R.id.rvAppointments_CalandarCollaborator)));
        // The calendar's floating button opens Add_Calendar.
        cal.getView().findViewById(R.id.fab_CalandarCollaborator).performClick();
        assertEquals(Add_Calendar.class.getName(), started(info));
    }

    static String mapText(FragmentManager fm, int id) {
        // In these tests the map fragment's view is a TextView whose text lists markers as
        // "Marker: name (lat, lng)".
        return ((TextView) fm.findFragmentById(id).getView()).getText().toString();
    }

    @Test
    public void leadMapAndFseTripMapShowTheirMarkers() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Map<String, Object> latLng = new HashMap<>();
        // Latitude is stored as a whole number and shown as 13.0, so the map reads both integer
        // and decimal values as doubles.
        latLng.put("Latitude", 13L);
        latLng.put("Longtitude", 80.25);
        latLng.put("name", "Ravi Kumar");
        latLng.put("dse_code", "u02");
        db("leadLatLang/L1").setValue(latLng);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapFragment map = new MapFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, map).commitNow();
        idle();
        assertTrue(mapText(map.getChildFragmentManager(), R.id.map2).contains("Marker: Ravi Kumar (13.0, 80.25)"));

        signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        // u01 leads a team containing only u02, so the FSE list has one row and getChildAt(0) is
        // u02.
        db("team_lead_mapping/u01").setValue(LeadListTest.mapping("u02"));
        // Trip nodes are keyed by a yyyy-MM-dd date. MapList starts on today, so only today's p1
        // point is expected at first.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        db("testdrive-start/u02/" + today + "/p1/lat_start").setValue("13.1");
        db("testdrive-start/u02/" + today + "/p1/lang_start").setValue("80.2");
        // A trip on another date, which should only appear after that date is picked.
        db("testdrive-start/u02/2026-01-05/p2/lat_start").setValue("12.9");
        db("testdrive-start/u02/2026-01-05/p2/lang_start").setValue("80.1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.llFseInfo_MainActivity).performClick();
        // Gives the FSE list fragment time to load after the drawer tap.
        TestSupport.idleFor(500);
        RecyclerView fses = main.findViewById(R.id.rvTasks_FscListFrag);
        // Lays the list out so its child rows exist before getChildAt(0).
        rows(fses);
        fses.getChildAt(0).findViewById(R.id.ivMap_FscListItem).performClick();
        MapList trip = Robolectric.buildActivity(MapList.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        String shown = mapText(trip.getSupportFragmentManager(), R.id.fsc_MapList);
        assertTrue(shown, shown.contains("Marker: Work address (13.1, 80.2)"));
        // The month argument 0 appears as month 01 in the date label. Picking a date replaces the
        // markers, so the earlier trip's latitude must be gone.
        trip.onDateSet(null, 2026, 0, 5, "monday", "january");
        idle();
        shown = mapText(trip.getSupportFragmentManager(), R.id.fsc_MapList);
        assertEquals("2026-01-05", ((TextView) trip.findViewById(R.id.tvDate_MapList)).getText().toString());
        assertTrue(shown, shown.contains("Marker: Work address (12.9, 80.1)") && !shown.contains("13.1"));
    }
}
