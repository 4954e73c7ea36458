/*
 * Exercises the task and note screens against the stored task, notes, activity and Dashboard
 * Activity nodes. The selected lead is passed in through Global fields, the way the lead screens
 * set them. The helpers chain: addTask signs in and opens the add screen, addCallWithAlert also
 * picks a date, time and alert, and associate runs the chooser round trip. openTaskList hosts
 * TaskDetailsFragment outside MainActivity. Several tests give Global.sel_id and sel_id_choose
 * different values to show that tasks and notes are read and written under sel_id_choose.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.TestSupport.only;
import static com.tellanex.fractals.baseapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.Pojo.Task_pojo;
import com.tellanex.fractals.baseapp.support.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tasks and notes: add task, edit task, task list and review, notes under the lead key. */
@RunWith(RobolectricTestRunner.class)
public class TaskJobsTest {

    @Before
    public void clearNodes() {
        // The task node is not cleared here, so tests that need an exact task node clear or seed
        // it themselves.
        TestSupport.clear("activity", "Dashboard Activity", "notes");
    }

    /** Opens a lead's add-task screen as the lead's Tasks tab does (the lead list set both lead keys). */
    static AddTaskDetailsActivity addTask(String lead, String description) {
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        // Both keys name the same lead; sel_name_choose supplies the name that the activity
        // message uses, as in the created task for Ravi check.
        Global.sel_id = lead;
        Global.sel_id_choose = lead;
        Global.sel_name_choose = "Ravi";
        AddTaskDetailsActivity add = Robolectric.buildActivity(AddTaskDetailsActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.etDescription_AddTask)).setText(description);
        return add;
    }

    /** A "Call Ravi" task on March 5, 3:05 PM, with the 15-minute alert. */
    static AddTaskDetailsActivity addCallWithAlert(String lead) {
        AddTaskDetailsActivity add = addTask(lead, "Call Ravi");
        add.findViewById(R.id.tvDate_AddTask).performClick();
        // The month argument is zero-based, as the saved from_date asserted below shows.
        TestSupport.pickDate(2026, 2, 5);
        TestSupport.pickTime(15, 5);
        add.findViewById(R.id.ivAlert_AddTask).performClick();
        // Row 3 of the alert list is saved as 15 Minutes.
        TestSupport.pickListRow(3);
        return add;
    }

    /** Picks the association row, checks the chooser it opens and returns from it (its tap set the Globals). */
    static void associate(AddTaskDetailsActivity add, int row, Class<?> chooser) {
        add.findViewById(R.id.ivAssociation_AddTask).performClick();
        TestSupport.pickListRow(row);
        Intent intent = shadowOf(add).getNextStartedActivity();
        assertEquals(chooser.getName(), intent.getComponent().getClassName());
        // RESULT_OK with no data is enough, because the chosen item is read from Global positions
        // the caller set, such as deal_sel_pos.
        shadowOf(add).receiveResult(intent, Activity.RESULT_OK, null);
    }

    static Task_pojo task(String id, String description, String alert, String associatewith) {
        // Date, time and date-time are fixed, so seeded tasks differ only in id, text, alert and
        // association. associatewith uses the name_id form that the screens split on.
        return new Task_pojo(id, description, "Monday, March 2", "10:00 AM", alert, "", associatewith, "", "", "02-03-2026,10:00 AM");
    }

    @Test
    public void addTaskSavesTaskWithDealActivityDashboardAndReminder() {
        // With WRITE_CALENDAR already granted, saving writes the event and reminder straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // The returned list records each calendar provider insert as text that starts with its
        // table name.
        List<String> calendar = TestSupport.calendar();
        HashMap<String, String> deal = new HashMap<>();
        deal.put("id", "d1");
        deal.put("dealname", "Renewal");
        Global.DealList_Array.clear();
        Global.DealList_Array.add(deal);
        AddTaskDetailsActivity add = addCallWithAlert("L1");
        // Position 0 in DealList_Array is the deal the chooser is taken to have returned.
        Global.deal_sel_pos = 0;
        associate(add, 0, Choose_Deal.class);
        assertEquals("Renewal", text(add, R.id.tvAssociation_AddTask));
        add.findViewById(R.id.ivSave_AddTask).performClick();

        Map<String, Object> task = only("task/L1");
        // associatewith joins the deal name and id with an underscore, so Renewal and d1 give
        // Renewal_d1.
        assertEquals(Arrays.asList("Call Ravi", "Thursday, March 5", "03:05 PM", "15 Minutes", "Renewal_d1"), Arrays.asList(
                task.get("description"), task.get("from_date"), task.get("from_time"), task.get("alert"), task.get("associatewith")));
        // The activity entry is keyed by the new task's id under the lead, and its message names
        // the user and sel_name_choose.
        assertEquals("General L2 created task for Ravi", ((Map<?, ?>) TestSupport.value("activity/L1/" + task.get("id"))).get("msg"));
        assertEquals("Tasks", only("Dashboard Activity/u02").get("field"));
        // The first insert is the event carrying the description, and the second is its reminder
        // at 15 minutes.
        assertTrue(calendar.get(0), calendar.get(0).startsWith("events") && calendar.get(0).contains("description=Call Ravi"));
        assertTrue(calendar.get(1), calendar.get(1).startsWith("reminders") && calendar.get(1).contains("minutes=15"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void addTaskWithAnAlertOnADeviceWithoutCalendarOneStillRecordsItsActivity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        List<String> calendar = TestSupport.calendar();
        // With no calendar available, only one calendar entry is recorded, yet the task, the
        // dashboard entry, the toast and the finish all still happen.
        TestSupport.CalendarProvider.noCalendar = true;
        AddTaskDetailsActivity add = addCallWithAlert("L4");
        add.findViewById(R.id.ivSave_AddTask).performClick();

        assertEquals("Call Ravi", only("task/L4").get("description"));
        assertEquals(1, calendar.size());
        assertEquals("Tasks", only("Dashboard Activity/u02").get("field"));
        assertEquals("Task has been Added", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
    }

    @Test
    public void addTaskRefusesEmptyFieldsKeepsContactAndWaitsForCalendarPermission() {
        // No calendar permission is granted here, so saving has to go through the grant at the
        // end.
        List<String> calendar = TestSupport.calendar();
        AddTaskDetailsActivity add = addTask("L5", "");
        add.findViewById(R.id.ivSave_AddTask).performClick();
        assertEquals("Please enter all required fields", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etDescription_AddTask)).setText("Send brochure");
        // A description alone is still refused, since date and time are required too.
        add.findViewById(R.id.ivSave_AddTask).performClick();
        assertEquals("Please enter all required fields", ShadowToast.getTextOfLatestToast());
        // Neither refused save wrote anything under task/L5.
        assertNull(TestSupport.value("task/L5"));

        add.findViewById(R.id.tvDate_AddTask).performClick();
        TestSupport.pickDate(2026, 11, 31);
        // Hour 0 and minute 45 are displayed as 00:45 AM.
        TestSupport.pickTime(0, 45);
        assertEquals("Thursday, December 31", text(add, R.id.tvDate_AddTask));
        assertEquals("00:45 AM", text(add, R.id.tvTime_AddTask));
        // An empty lead key makes the save refuse even with every field filled. The whole task
        // node is compared as text before and after, to prove nothing was written under any key.
        Global.sel_id_choose = "";
        String tasks = "" + TestSupport.value("task");
        add.findViewById(R.id.ivSave_AddTask).performClick();
        assertEquals("Please enter all required fields", ShadowToast.getTextOfLatestToast());
        assertEquals(tasks, "" + TestSupport.value("task"));
        Global.sel_id_choose = "L5";
        HashMap<String, String> contact = new HashMap<>();
        contact.put("id", "c7");
        contact.put("first_name", "Ann");
        contact.put("last_name", "Lee");
        Global.ContactList_Array.clear();
        Global.ContactList_Array.add(contact);
        Global.contact_sel_pos = 0;
        associate(add, 1, Choose_Contact.class);
        add.findViewById(R.id.ivSave_AddTask).performClick();

        Map<String, Object> task = only("task/L5");
        // The contact association replaces parent_id with the contact id c7 and sets choose_status
        // to contact. associatewith joins first and last name without a space, then adds _c7.
        assertEquals(Arrays.asList("AnnLee_c7", "c7", "contact", "No Alert"),
                Arrays.asList(task.get("associatewith"), task.get("parent_id"), task.get("choose_status"), task.get("alert")));
        // No alert was picked, so No Alert is the saved default; the grant and the calendar check
        // are handed to TestSupport.grantCalendar.
        TestSupport.grantCalendar(add, calendar, 1);
    }

    @Test
    public void editTaskLoadsFromLeadKeyAndKeepsUnchangedAlert() {
        // The task is stored under L3 while sel_id is TD1, so a load that used sel_id would find
        // nothing.
        TestSupport.db("task/L3/t3").setValue(task("t3", "Visit", "1 Day", "Ravi_L3"));
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Global.sel_id = "TD1";
        Global.sel_id_choose = "L3";
        Global.task_edit_id = "t3";
        Edit_Task_Details edit = Robolectric.buildActivity(Edit_Task_Details.class).setup().get();
        TestSupport.idle();
        assertEquals("Visit", text(edit, R.id.etDescription_EditTask));
        // The association label shows only the part of Ravi_L3 before the underscore.
        assertEquals("Ravi", text(edit, R.id.tvAssociation_EditTask));
        ((EditText) edit.findViewById(R.id.etDescription_EditTask)).setText("Visit showroom");
        edit.findViewById(R.id.tvTime_EditTask).performClick();
        // 9:07 is saved as 09:07 AM, with the hour padded to two digits.
        TestSupport.pickTime(9, 7);
        HashMap<String, String> deal = new HashMap<>();
        deal.put("id", "d1");
        Global.DealList_Array.clear();
        Global.DealList_Array.add(deal);
        Global.deal_sel_pos = 0;
        edit.findViewById(R.id.ivAssociation_EditTask).performClick();
        TestSupport.pickListRow(0);
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(Choose_Deal.class.getName(), back.getComponent().getClassName());
        // Cancelling the chooser leaves the association as loaded, even though row 0 was picked.
        shadowOf(edit).receiveResult(back, Activity.RESULT_CANCELED, null);
        edit.findViewById(R.id.ivSave_EditTask).performClick();

        Map<?, ?> task = (Map<?, ?>) TestSupport.value("task/L3/t3");
        assertEquals(Arrays.asList("Visit showroom", "09:07 AM", "1 Day", "Ravi_L3"),
                Arrays.asList(task.get("description"), task.get("from_time"), task.get("alert"), task.get("associatewith")));
        // Nothing is written under the test-drive key TD1.
        assertNull(TestSupport.value("task/TD1"));
    }

    @Test
    public void editTaskKeepsItsFormWhenTheTaskIsDeletedElsewhere() {
        TestSupport.db("task/L3/t3").setValue(task("t3", "Visit", "1 Day", "Ravi_L3"));
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Global.sel_id_choose = "L3";
        Global.task_edit_id = "t3";
        Edit_Task_Details edit = Robolectric.buildActivity(Edit_Task_Details.class).setup().get();
        TestSupport.idle();
        // Deleting the node after the form has loaded must not blank the fields already shown.
        TestSupport.db("task/L3/t3").setValue(null);
        TestSupport.idle();
        assertEquals("Visit", text(edit, R.id.etDescription_EditTask));
    }

    /** Shows the task list in a host that holds the main screen's toolbar views, as MainActivity's drawer does. */
    static TaskDetailsFragment openTaskList() {
        TestSupport.signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup so that inflation during creation uses AppTheme.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity host = controller.setup().get();
        // These static views must exist before commitNow, because the fragment attaches
        // synchronously there and uses them.
        Global.tvTitle_MainActivity = new TextView(host);
        Global.ivFilter_MainActivity = new ImageView(host);
        Global.ivSearch_MainActivity = new ImageView(host);
        Global.ivNotification_MainActivity = new ImageView(host);
        TaskDetailsFragment list = new TaskDetailsFragment();
        // commitNow attaches the fragment synchronously, so its view exists when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        TestSupport.idle();
        return list;
    }

    @Test
    public void taskListSearchSkipsATaskWithoutTextStaysAppliedOnRefreshAndShowsThePlaceholderWhenNoTaskIsLeft() {
        TestSupport.clear("task");
        // A task with null description and association checks that search skips it instead of
        // failing on it.
        TestSupport.db("task/L6/t1").setValue(task("t1", null, "No Alert", null));
        TestSupport.db("task/L7/t2").setValue(task("t2", "Send quote", "5 Minutes", "Renewal_d1"));
        TaskDetailsFragment list = openTaskList();
        RecyclerView rv = (RecyclerView) list.getView().findViewById(R.id.rvTasks_TaskListFrag);
        EditText search = (EditText) list.getView().findViewById(R.id.etTaskSearch_TaskListFrag);
        // Typing filters the list at once, without an idle.
        search.setText("quote");
        assertEquals(Arrays.asList("Send quote"), TestSupport.texts(rv, R.id.tvLeadName_LeadListItem));

        TestSupport.db("task/L8/t3").setValue(task("t3", "Visit", "No Alert", "Ravi_L8"));
        // onResume reloads from the store while the search text stays applied, so the new Visit
        // task stays hidden.
        list.onResume();
        TestSupport.idle();
        assertEquals(Arrays.asList("Send quote"), TestSupport.texts(rv, R.id.tvLeadName_LeadListItem));

        search.setText("");
        TestSupport.clear("task");
        list.onResume();
        TestSupport.idle();
        // With the search cleared and no tasks stored, the empty-state layout shows and the list
        // is gone.
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.llTaskHide_TaskListFrag).getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
    }

    @Test
    public void taskListSearchOpensReviewOfTappedTaskAndItsEdit() {
        TestSupport.db("task/L6/t1").setValue(task("t1", "Call Ravi", "No Alert", "Ravi_L6"));
        TaskDetailsFragment list = openTaskList();
        FragmentActivity host = list.getActivity();
        // This task is added after the first load, so only the onResume reload can bring it in.
        TestSupport.db("task/L7/t2").setValue(task("t2", "Send quote", "5 Minutes", "Renewal_d1"));
        list.onResume();
        RecyclerView rv = (RecyclerView) host.findViewById(R.id.rvTasks_TaskListFrag);
        List<String> shown = TestSupport.texts(rv, R.id.tvLeadName_LeadListItem);
        // Each task appears exactly once, so the reload does not append copies of rows already
        // shown.
        assertEquals(1, Collections.frequency(shown, "Send quote"));
        assertEquals(1, Collections.frequency(shown, "Call Ravi"));

        ((EditText) host.findViewById(R.id.etTaskSearch_TaskListFrag)).setText("quote");
        assertEquals(Arrays.asList("Send quote"), TestSupport.texts(rv, R.id.tvLeadName_LeadListItem));
        rv.getChildAt(0).findViewById(R.id.llLead_LeadListItem).performClick();
        // The review intent is read from the application's shadow, because the row tap starts it
        // there rather than on the host activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Task_Review review = Robolectric.buildActivity(Task_Review.class, next).setup().get();
        TestSupport.idle();
        assertEquals("Send quote", text(review, R.id.tvTitle_TaskEdit));
        // Renewal is the deal name, the part before _d1.
        assertEquals("Renewal", text(review, R.id.tvAssociatedWith_TaskEdit));
        assertEquals("5 Minutes", text(review, R.id.tvAlarm_TaskEdit));
        // The edit button starts Edit_Task_Details for the reviewed task, which then loads its
        // description.
        review.findViewById(R.id.ivEdit_TaskEdit).performClick();
        Intent edit = shadowOf(review).getNextStartedActivity();
        Edit_Task_Details details = Robolectric.buildActivity(Edit_Task_Details.class, edit).setup().get();
        TestSupport.idle();
        assertEquals("Send quote", text(details, R.id.etDescription_EditTask));
    }

    @Test
    public void notesAreStoredAndUpdatedUnderTheLeadKeyTheListReads() {
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        // sel_id and sel_id_choose differ, so the key the note lands under shows which one is
        // used.
        Global.sel_id = "TD1";
        Global.sel_id_choose = "L4";
        Add_New_Note add = Robolectric.buildActivity(Add_New_Note.class).setup().get();
        ((EditText) add.findViewById(R.id.tvNotes_AddNewNote)).setText("Prefers diesel");
        add.findViewById(R.id.ivAdd_AddNewNote).performClick();
        Map<String, Object> note = only("notes/L4");
        assertEquals("L4", note.get("parent_id"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Update_Note.class);
        // Rebuilds the four extras a notes row would pass, each turned into a string.
        for (String key : new String[]{"parent_id", "id", "notes", "created_at"}) {
            intent.putExtra(key, "" + note.get(key));
        }
        Update_Note update = Robolectric.buildActivity(Update_Note.class, intent).setup().get();
        ((EditText) update.findViewById(R.id.tvNotes_UpdateNote)).setText("Prefers petrol");
        update.findViewById(R.id.ivAdd_UpdateNote).performClick();
        assertEquals("Prefers petrol", only("notes/L4").get("notes"));
        // The update rewrote notes/L4 and created nothing under the test-drive key.
        assertNull(TestSupport.value("notes/TD1"));
    }

    @Test
    public void notesTappedTwiceAreBothStoredUnderTheLeadKey() {
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Global.sel_id_choose = "L4";
        Add_New_Note add = Robolectric.buildActivity(Add_New_Note.class).setup().get();
        ((EditText) add.findViewById(R.id.tvNotes_AddNewNote)).setText("Prefers diesel");
        // Two taps save two separate notes and two dashboard entries; repeated taps are not
        // merged.
        add.findViewById(R.id.ivAdd_AddNewNote).performClick();
        add.findViewById(R.id.ivAdd_AddNewNote).performClick();
        assertEquals(2, ((Map<?, ?>) TestSupport.value("notes/L4")).size());
        assertEquals(2, ((Map<?, ?>) TestSupport.value("Dashboard Activity/u02")).size());
    }
}
