/*
 * Drives the appointment screens through Robolectric against a test database and a stub outside
 * server, then asserts what each screen shows and writes. The day view test seeds entries for a
 * level-1 user and a team member, then checks the list, date changes and the screens that a tap
 * opens. The add tests use fillAppointment to walk the whole form, then check the stored entry,
 * the activity feeds, the SMS and the device calendar entry under each permission outcome. Edit
 * tests open a stored entry through Global selection fields, and the lead calendar tests pair
 * seedLeads with tick to choose attendees and deals.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.ContactJobsTest.type;
import static com.tellanex.fractals.baseapp.TestSupport.only;
import static com.tellanex.fractals.baseapp.TestSupport.texts;
import static com.tellanex.fractals.baseapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.tellanex.fractals.baseapp.Pojo.Appointment_pojo;
import com.tellanex.fractals.baseapp.Pojo.Calendar_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;
import com.tellanex.fractals.stubs.OutsideServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Calendar day view, add and edit appointment, lead calendar with attendees and deals. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    /**
     * Resets the database roots these tests write under, so counts and single-entry lookups see
     * only this test's writes.
     */
    @Before
    public void clearNodes() {
        TestSupport.clear("activity", "Dashboard Activity", "appointment_new", "appointment_lead");
    }

    /**
     * Builds a stored appointment where only the id, title, selection day and owner vary. The
     * selection day decides which day view lists the entry. Display dates, times, "No Alert",
     * location, empty description, lead L1 and status "1" are the same for every caller.
     */
    static Appointment_pojo appointment(String id, String title, String day, String owner) {
        return new Appointment_pojo(id, title, day, "Thursday, March 5", "10:00 AM", "Thursday, March 5", "11:00 AM",
                "No Alert", "Showroom", "", "05-03-2026,09:00 AM", "L1", "Ravi", "1", owner);
    }

    /** Fills Add_Appointment as the user does: title, from/to date and time, alert, lead (Choose_Lead), place, description. */
    static Add_Appointment fillAppointment() {
        // Signs in level-2 user u02 and maps it to team u01 before the activity is built; the
        // saved entry is then keyed by u02.
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        TestSupport.db("Login_details/u02/team_mapping").setValue("u01");
        Add_Appointment add = Robolectric.buildActivity(Add_Appointment.class).setup().get();
        type(add, R.id.etTitle_AddAppointment, "Price talk");
        add.findViewById(R.id.rlFromAppointement_AddAppointment).performClick();
        // The month argument is zero-based, as with Android's DatePicker, so 2 shows as the third
        // month and is saved as 3 in sel_from_date.
        TestSupport.pickDate(2026, 2, 5);
        // Hours are 24-hour: 10, 30 shows as 10:30 AM, and 23, 0 below shows as 11:00 PM, as the
        // add test asserts.
        TestSupport.pickTime(10, 30);
        add.findViewById(R.id.rlToAppointement_AddAppointment).performClick();
        TestSupport.pickDate(2026, 2, 5);
        TestSupport.pickTime(23, 0);
        add.findViewById(R.id.rlAlert_AddAppointment).performClick();
        // Row 1 of the alert list is what gets stored as "At Time of Event".
        TestSupport.pickListRow(1);
        add.findViewById(R.id.rlChooseLead_AddAppointment).performClick();
        // Choose_Lead itself is not run. The test puts the lead choice in Global and returns
        // RESULT_OK with no data intent, so the form takes the lead from those Global fields.
        Intent chooser = shadowOf(add).getNextStartedActivity();
        assertEquals(Choose_Lead.class.getName(), chooser.getComponent().getClassName());
        Global.sel_id_choose = "L1";
        Global.sel_name_choose = "Ravi";
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, null);
        add.findViewById(R.id.tvLocation_AddAppointment).performClick();
        Intent placeIntent = shadowOf(add).getNextStartedActivity();
        // The picker is built from the intent the form started. Its form view holds the name at
        // child 1, the address at child 2 and the confirm control at child 5. Its result code and
        // intent are handed back to the form, and the address, not the name, ends up as the saved
        // location.
        PlacePickerActivity picker = Robolectric.buildActivity(PlacePickerActivity.class, placeIntent).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("Showroom");
        ((EditText) form.getChildAt(2)).setText("12 Mount Road");
        form.getChildAt(5).performClick();
        shadowOf(add).receiveResult(placeIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        type(add, R.id.etDescription_AddAppointment, "Bring the offer");
        return add;
    }

    @Test
    public void calendarDayShowsOwnAndTeamAppointmentsOnceAndOpensTheirScreens() {
        // GetDateTime(10) gives the key for the opening day, so a1 and b1 are listed at start,
        // while a2 and b2 sit on two fixed other days.
        String today = new UtilHelper().GetDateTime(10);
        TestSupport.db("appointment_new/u01/a1").setValue(appointment("a1", "Own visit", today, "u01"));
        TestSupport.db("appointment_new/u01/a2").setValue(appointment("a2", "Quote", "2026-3-5", "u01"));
        TestSupport.db("appointment_new/u02/b1").setValue(appointment("b1", "Team visit", today, "u02"));
        TestSupport.db("appointment_new/u02/b2").setValue(appointment("b2", "Team demo", "2026-3-6", "u02"));
        // Puts u02 under u01 in team_lead_mapping, which is what makes the level-1 user's view
        // also list u02's entries.
        TestSupport.db("team_lead_mapping/u01/u02/fsc_id").setValue("u02");
        TestSupport.signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        ActivityController<Calendar_Details> controller = Robolectric.buildActivity(Calendar_Details.class).setup();
        Calendar_Details calendar = controller.get();
        RecyclerView rv = (RecyclerView) calendar.findViewById(R.id.rvAppointments_CalandarDetails);
        // Today's own and team entries each appear once, own first.
        assertEquals(Arrays.asList("Own visit", "Team visit"), texts(rv, R.id.tvTitle_Appointments_LI));
        // A resume followed by a remote change to b1 must still list each entry exactly once.
        controller.pause().resume();
        TestSupport.idle();
        TestSupport.db("appointment_new/u02/b1/location").setValue("Office");
        assertEquals(Arrays.asList("Own visit", "Team visit"), texts(rv, R.id.tvTitle_Appointments_LI));

        // The strip is the first child of the calendar container: its child 0 opens a date picker
        // and its child 1 is a row of day cells.
        ViewGroup strip = (ViewGroup) ((ViewGroup) calendar.findViewById(R.id.llCalendarView_CalandarDetails)).getChildAt(0);
        strip.getChildAt(0).performClick();
        TestSupport.pickDate(2026, 2, 5);
        // The header shows day-month-year unpadded, and the list switches to that day's entries,
        // here only a2.
        assertEquals("5-3-2026", text(calendar, R.id.tvDate_CalandarDetails));
        assertEquals(Arrays.asList("Quote"), texts(rv, R.id.tvTitle_Appointments_LI));
        ((ViewGroup) strip.getChildAt(1)).getChildAt(4).performClick();
        assertEquals("6-3-2026", text(calendar, R.id.tvDate_CalandarDetails));
        assertEquals(Arrays.asList("Team demo"), texts(rv, R.id.tvTitle_Appointments_LI));

        // Tapping a row sets Global.user_id to the entry's owner and Global.sel_id_appointment to
        // its id before Edit_Appointment starts. This way a team member's entry is edited under
        // its owner.
        rv.getChildAt(0).findViewById(R.id.rlShow_Appointments_LI).performClick();
        assertEquals(Edit_Appointment.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("u02", "b2"), Arrays.asList(Global.user_id, Global.sel_id_appointment));
        calendar.findViewById(R.id.fab_CalandarDetails).performClick();
        assertEquals(Add_Appointment.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addAppointmentSavesEntriesSendsTeamLeadSmsAndAddsReminder() throws Exception {
        // WRITE_CALENDAR is granted up front so the save goes straight on to the device calendar
        // insert.
        OutsideServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // List filled by the test calendar provider; its first entry is later checked to be an
        // events row carrying the form's title.
        List<String> calendar = TestSupport.calendar();
        Add_Appointment add = fillAppointment();
        assertEquals("Thursday, March 5", text(add, R.id.tvFromDate_AddAppointment));
        assertEquals("11:00 PM", text(add, R.id.tvToTime_AddAppointment));
        add.findViewById(R.id.ivAdd_AddAppointment).performClick();

        Map<String, Object> saved = only("appointment_new/u02");
        // The day, time, alert, the place's address, lead id and owner come from fillAppointment,
        // and are stored under the signed-in user u02.
        assertEquals(Arrays.asList("Price talk", "2026-3-5", "10:30 AM", "At Time of Event", "12 Mount Road", "L1", "u02"),
                Arrays.asList(saved.get("title"), saved.get("sel_from_date"), saved.get("from_time"), saved.get("alert"),
                        saved.get("location"), saved.get("sel_lead_id"), saved.get("user_id")));
        // The message joins the user name, "have created appointment for Mr.", the lead name, "in"
        // location, "on" from-date text and " - " from time. The same text goes to the lead's
        // activity feed, the user's dashboard feed and the SMS.
        String msg = "General L2 have created appointment for Mr. Ravi in 12 Mount Road on Thursday, March 5 - 10:30 AM";
        assertEquals(msg, only("activity/L1").get("msg"));
        assertEquals(msg, only("Dashboard Activity/u02").get("msg"));
        // The SMS reaches the stub asynchronously, so the test waits for one request before
        // reading it.
        TestSupport.awaitSms(1);
        assertEquals(Arrays.asList("9000000001", msg), Arrays.asList(OutsideServer.sms.get(0)));
        assertTrue(calendar.get(0).startsWith("events") && calendar.get(0).contains("title=Price talk"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addAppointmentWithAnAlertOnADeviceWithoutCalendarOneStillCloses() throws Exception {
        OutsideServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        List<String> calendar = TestSupport.calendar();
        // With noCalendar set, the recorder still ends with one entry, the SMS is still sent and
        // the screen still closes after the save.
        TestSupport.CalendarProvider.noCalendar = true;
        Add_Appointment add = fillAppointment();
        add.findViewById(R.id.ivAdd_AddAppointment).performClick();
        TestSupport.awaitSms(1);
        assertEquals(1, calendar.size());
        assertTrue(add.isFinishing());
    }

    @Test
    public void addAppointmentRefusesMissingFieldsAndSendsSmsBeforeCalendarPermission() throws Exception {
        OutsideServer.start();
        // No calendar permission is granted in this test.
        List<String> calendar = TestSupport.calendar();
        TestSupport.signIn("u03", "General L3", "Genral", "Level2", "Adayar");
        // With only a title typed, the save is refused with a toast and nothing is written under
        // u03.
        Add_Appointment empty = Robolectric.buildActivity(Add_Appointment.class).setup().get();
        type(empty, R.id.etTitle_AddAppointment, "Price talk");
        empty.findViewById(R.id.ivAdd_AddAppointment).performClick();
        assertEquals("Please fill the all details", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.value("appointment_new/u03"));

        // fillAppointment signs in u02, so the full save below is keyed by u02, not u03.
        Add_Appointment add = fillAppointment();
        add.findViewById(R.id.ivAdd_AddAppointment).performClick();
        TestSupport.awaitSms(1);
        // Exactly one SMS is sent while the calendar permission request is still unanswered;
        // grantCalendar then answers it, passing the recorder list.
        assertEquals(1, OutsideServer.sms.size());
        TestSupport.grantCalendar(add, calendar);
    }

    @Test
    public void addAppointmentTappedAgainAfterRefusedPermissionSavesUnderTheUser() throws Exception {
        OutsideServer.start();
        Add_Appointment add = fillAppointment();
        add.findViewById(R.id.ivAdd_AddAppointment).performClick();
        // Request code 1 comes back denied. The second tap still saves, and each save makes a new
        // child, leaving two entries under u02 and two feed entries for lead L1.
        add.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{PackageManager.PERMISSION_DENIED});
        add.findViewById(R.id.ivAdd_AddAppointment).performClick();
        assertEquals(2, ((Map<?, ?>) TestSupport.value("appointment_new/u02")).size());
        assertEquals(2, ((Map<?, ?>) TestSupport.value("activity/L1")).size());
    }

    /** Opens user u04's appointment in the edit screen as a level-1 user who picked it from u04's calendar. */
    static Edit_Appointment editAppointmentOfU04(String id) {
        // The level-1 user signs in first. Then Global.user_id is set to owner u04 and
        // sel_id_appointment to the entry, matching what a day view row tap leaves behind. idle
        // lets the stored entry load into the form.
        TestSupport.signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        Global.user_id = "u04";
        Global.sel_id_appointment = id;
        Global.sel_fse_id = "L1";
        Edit_Appointment edit = Robolectric.buildActivity(Edit_Appointment.class).setup().get();
        TestSupport.idle();
        return edit;
    }

    @Test
    public void editAppointmentSavesUnderItsOwnerKeepingCheckInStatus() {
        TestSupport.db("appointment_new/u04/a5").setValue(appointment("a5", "Demo", "2026-3-5", "u04"));
        Edit_Appointment edit = editAppointmentOfU04("a5");
        // The form loads the stored title; the test then replaces the title and the start date and
        // time.
        assertEquals("Demo", text(edit, R.id.etTitle_EditAppointment));
        type(edit, R.id.etTitle_EditAppointment, "Demo drive");
        edit.findViewById(R.id.rlFromAppointement_EditAppointment).performClick();
        TestSupport.pickDate(2026, 2, 6);
        TestSupport.pickTime(14, 0);
        edit.findViewById(R.id.ivAdd_EditAppointment).performClick();

        // The edit is saved under owner u04, not signed-in u01. Both the display date text and
        // sel_from_date follow the new pick, and 14:00 shows as 02:00 PM. Location and status "1"
        // are carried over from the stored entry.
        Map<?, ?> saved = (Map<?, ?>) TestSupport.value("appointment_new/u04/a5");
        assertEquals(Arrays.asList("Demo drive", "Friday, March 6", "02:00 PM", "2026-3-6", "Showroom", "1", "u04"),
                Arrays.asList(saved.get("title"), saved.get("from_date"), saved.get("from_time"), saved.get("sel_from_date"),
                        saved.get("location"), saved.get("status"), saved.get("user_id")));
        assertNull(TestSupport.value("appointment_new/u01"));
    }

    @Test
    public void editAppointmentShowsAndSavesAMissingDescriptionAsEmpty() {
        // The description is null in this stored entry.
        TestSupport.db("appointment_new/u04/a6").setValue(new Appointment_pojo("a6", "Demo", "2026-3-5", "Thursday, March 5", "10:00 AM",
                "Thursday, March 5", "11:00 AM", "No Alert", "Showroom", null, "05-03-2026,09:00 AM", "L1", "Ravi", "1", "u04"));
        Edit_Appointment edit = editAppointmentOfU04("a6");
        // A null description shows as an empty field and is written back as an empty string rather
        // than left out.
        assertEquals("", text(edit, R.id.etDescription_EditAppointment));
        edit.findViewById(R.id.ivAdd_EditAppointment).performClick();
        assertEquals("", ((Map<?, ?>) TestSupport.value("appointment_new/u04/a6")).get("description"));
    }

    /** Two leads under lead1, one deal in the loaded deal list, lead L8 chosen from the lead list. */
    static void seedLeads() {
        // Each lead gets an id, a name and a mobile number made of a fixed prefix plus the id
        // without its first letter.
        for (String[] lead : new String[][]{{"L8", "Ravi"}, {"L9", "Sita"}}) {
            HashMap<String, Object> value = new HashMap<>();
            value.put("id", lead[0]);
            value.put("prospect_name", lead[1]);
            value.put("mobile_number", "98000000" + lead[0].substring(1));
            TestSupport.db("lead1/" + lead[0]).setValue(value);
        }
        HashMap<String, String> deal = new HashMap<>();
        deal.put("id", "d1");
        deal.put("dealname", "Renewal");
        // Global.DealList_Array is static, so it is cleared before adding the one deal the deal
        // chooser lists.
        Global.DealList_Array.clear();
        Global.DealList_Array.add(deal);
        // sel_id is the lead whose calendar is saved, under appointment_lead/u02/L8. sel_id_choose
        // and sel_name_choose hold the same lead as the current choice.
        Global.sel_id = "L8";
        Global.sel_id_choose = "L8";
        Global.sel_name_choose = "Ravi";
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
    }

    /** Opens a chooser from the form, ticks the given row, closes it and hands the result back. */
    static void tick(Activity form, int openId, Class<? extends Activity> chooserClass, int listId, int row, int closeId) {
        form.findViewById(openId).performClick();
        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(chooserClass.getName(), intent.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(chooserClass, intent).setup().get();
        RecyclerView list = (RecyclerView) chooser.findViewById(listId);
        // The returned texts are discarded; the call comes before getChildAt(row), which needs the
        // list's rows in place.
        texts(list, R.id.tvLeadName_AttendeeListItem);
        list.getChildAt(row).findViewById(R.id.cbStatus_AttendeeListItem).performClick();
        chooser.findViewById(closeId).performClick();
        // The result comes back as RESULT_CANCELED with no data, yet the ticks still reach the
        // form, so it picks them up from shared state rather than from the result.
        shadowOf(form).receiveResult(intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void leadCalendarAddTicksAttendeesAndDealsAndSaves() {
        seedLeads();
        Add_Calendar add = Robolectric.buildActivity(Add_Calendar.class).setup().get();
        // Row 1 is the second lead, L9; row 0 is the only deal.
        tick(add, R.id.llAddAttendee_AddCalendarDetails, Choose_Attendee.class, R.id.rvAttendee_ChooseAttendee, 1, R.id.ivAdd_ChooseAttendee);
        tick(add, R.id.llAddDeal_AddCalendarDetails, Choose_Deal_Appoint.class, R.id.rvDeal_ChooseDealAppoint, 0, R.id.ivAdd_ChooseDealAppoint);
        RecyclerView attendees = (RecyclerView) add.findViewById(R.id.rvAttendeeList_AddCalendarDetails);
        RecyclerView deals = (RecyclerView) add.findViewById(R.id.rvDealList_AddCalendarDetails);
        assertEquals(Arrays.asList("Sita"), texts(attendees, R.id.tvLeadName_NotesListItem));
        assertEquals(Arrays.asList("Renewal"), texts(deals, R.id.tvLeadName_NotesListItem));
        // Tapping an attendee or deal row on this form starts nothing.
        attendees.getChildAt(0).findViewById(R.id.llLead_NotesListItem).performClick();
        deals.getChildAt(0).findViewById(R.id.llLead_NotesListItem).performClick();
        assertNull(shadowOf(add).getNextStartedActivity());

        type(add, R.id.etTitle_AddCalendarDetails, "Home visit");
        add.findViewById(R.id.llFromAppointement_AddCalendarDetails).performClick();
        TestSupport.pickDate(2026, 2, 5);
        TestSupport.pickTime(12, 0);
        add.findViewById(R.id.ivAdd_AddCalendarDetails).performClick();

        // attendees and deal store the ticked row positions, each followed by "^": ticking row 1
        // gives "1^" and row 0 gives "0^".
        Map<String, Object> saved = only("appointment_lead/u02/L8");
        assertEquals(Arrays.asList("Home visit", "12:00 PM", "2026-3-5", "1^", "0^"),
                Arrays.asList(saved.get("title"), saved.get("from_time"), saved.get("sel_from_date"), saved.get("attendees"), saved.get("deal")));
        // The lead's activity feed and the user's dashboard feed each get one entry whose field is
        // "appointment".
        assertEquals("appointment", only("activity/L8").get("field"));
        assertEquals("appointment", only("Dashboard Activity/u02").get("field"));
    }

    @Test
    public void leadCalendarEditSavesChangedFieldsAndKeepsAttendees() {
        seedLeads();
        TestSupport.db("appointment_lead/u02/L8/c1").setValue(new Calendar_pojo("c1", "L8", "Ravi", "Home visit", "2026-3-5",
                "Thursday, March 5", "12:00 PM", "Thursday, March 5", "01:00 PM", "No Alert", "Showroom", "", "05-03-2026,09:00 AM", "0^", "0^", 0));
        // Set to 0, the position of c1, the only entry under L8, before Edit_Calendar is built.
        Global.postion = 0;
        Edit_Calendar edit = Robolectric.buildActivity(Edit_Calendar.class).setup().get();
        TestSupport.idle();
        assertEquals("Home visit", text(edit, R.id.etTitle_EditCalendarDetails));
        type(edit, R.id.etTitle_EditCalendarDetails, "Home visit with family");
        // Alert list row 2 is saved as "5 Minutes".
        edit.findViewById(R.id.ivAlert_EditCalendarDetails).performClick();
        TestSupport.pickListRow(2);
        // Ticking row 1 adds L9 next to the stored L8, so the list shows both. attendees becomes
        // "0^1^", the stored position with the new one appended.
        tick(edit, R.id.llAddAttendee_EditCalendarDetails, Choose_Attendee.class, R.id.rvAttendee_ChooseAttendee, 1, R.id.ivAdd_ChooseAttendee);
        RecyclerView attendees = (RecyclerView) edit.findViewById(R.id.rvAttendeeList_EditCalendarDetails);
        assertEquals(Arrays.asList("Ravi", "Sita"), texts(attendees, R.id.tvLeadName_NotesListItem));
        edit.findViewById(R.id.ivAdd_EditCalendarDetails).performClick();

        Map<?, ?> saved = (Map<?, ?>) TestSupport.value("appointment_lead/u02/L8/c1");
        // Location is unchanged from the stored entry.
        assertEquals(Arrays.asList("Home visit with family", "5 Minutes", "Showroom", "0^1^", "0^"),
                Arrays.asList(saved.get("title"), saved.get("alert"), saved.get("location"), saved.get("attendees"), saved.get("deal")));
        assertEquals("appointment", only("activity/L8").get("field"));
    }

    @Test
    public void leadCalendarEditKeepsEditsAndAttendeesWhenDataChangesAndSavesTheNewStartDate() {
        seedLeads();
        // Stored with a null description and an empty deal string.
        TestSupport.db("appointment_lead/u02/L8/c1").setValue(new Calendar_pojo("c1", "L8", "Ravi", "Home visit", "2026-3-5",
                "Thursday, March 5", "12:00 PM", "Thursday, March 5", "01:00 PM", "No Alert", "Showroom", null, "05-03-2026,09:00 AM", "0^", "", 0));
        Global.postion = 0;
        Edit_Calendar edit = Robolectric.buildActivity(Edit_Calendar.class).setup().get();
        TestSupport.idle();
        type(edit, R.id.etTitle_EditCalendarDetails, "Home visit with family");
        edit.findViewById(R.id.llFromAppointement_EditCalendarDetails).performClick();
        TestSupport.pickDate(2026, 2, 9);
        TestSupport.pickTime(11, 0);
        // Remote changes to c1's location and to L9's name arrive after the form has been edited.
        // The save must still carry the typed title and the new start, and keep attendees "0^". It
        // also stores the deal ticked afterwards as "0^" and saves the null description as "".
        TestSupport.db("appointment_lead/u02/L8/c1/location").setValue("Office");
        TestSupport.idle();
        TestSupport.db("lead1/L9/prospect_name").setValue("Sita Devi");
        TestSupport.idle();
        tick(edit, R.id.llAddDeal_EditCalendarDetails, Choose_Deal_Appoint.class, R.id.rvDeal_ChooseDealAppoint, 0, R.id.ivAdd_ChooseDealAppoint);
        edit.findViewById(R.id.ivAdd_EditCalendarDetails).performClick();

        Map<?, ?> saved = (Map<?, ?>) TestSupport.value("appointment_lead/u02/L8/c1");
        assertEquals(Arrays.asList("Home visit with family", "Monday, March 9", "11:00 AM", "2026-3-9", "", "0^", "0^"),
                Arrays.asList(saved.get("title"), saved.get("from_date"), saved.get("from_time"), saved.get("sel_from_date"),
                        saved.get("description"), saved.get("attendees"), saved.get("deal")));
    }
}
