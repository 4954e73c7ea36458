/*
 * Drives the test-drive screens under Robolectric against the database reached through
 * TestSupport.db. These are the branch list in MainActivity, driver assignment in Choose_Driver,
 * and the add, edit and cancel flows. Each test starts from the drives, cars and lead that seed
 * writes, signs in with a role, level and branch, then builds screens and taps their views.
 * Screens hand the chosen drive, lead and driver to each other through static fields of Global, so
 * tests either check those fields after a tap or set them before building a screen. After each tap
 * that reads or writes data, settle runs the main looper so listener callbacks land before the
 * asserts.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.ExchangeJobsTest.text;
import static com.tellanex.fractals.baseapp.TestSupport.db;
import static com.tellanex.fractals.baseapp.TestSupport.map;
import static com.tellanex.fractals.baseapp.TestSupport.signIn;
import static com.tellanex.fractals.baseapp.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.tellanex.fractals.baseapp.signature.DrawingActivity;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.stubs.OutsideServer;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TestDriveJobsTest {

    @Before
    public void seed() {
        Map<String, Object> drives = new HashMap<>();
        // Ravi's drive d1 has a model and the placeholder driver "Add Driver". Kumar's d2 has no
        // model, so drive() leaves out its model, date and time, and it is assigned to "Test Drive
        // L2", the name the Level2 user u06 signs in with.
        drives.put("d1", drive("d1", "L1", "Ravi", "Swift", "Add Driver"));
        drives.put("d2", drive("d2", "L2", "Kumar", null, "Test Drive L2"));
        // setValue on the whole branch node replaces anything an earlier test wrote there, so
        // every test begins with exactly d1 and d2.
        db("test driveAdayar").setValue(drives);
        // Of these cars only c1 is an Adayar car with status "1". c2 has status "0" and c3 belongs
        // to another branch, which the add test relies on when it counts the model spinner.
        db("car_model/c1").setValue(map("car_model", "Swift", "status", "1", "branch", "Adayar"));
        db("car_model/c2").setValue(map("car_model", "Polo", "status", "0", "branch", "Adayar"));
        db("car_model/c3").setValue(map("car_model", "Verna", "status", "1", "branch", "Velachery"));
        // The empty testdrive_status lets the add test see it change to "waiting".
        db("lead1/L1").setValue(map("id", "L1", "prospect_name", "Ravi", "testdrive_status", ""));
    }

    @Test
    public void listShowsBranchDrivesSearchesAndOpensRowActions() {
        // A Level1 test-drive user of Adayar is expected to see every drive of that branch.
        signIn("u05", "Test Drive L1", "Test Drive", "Level1", "Adayar");
        MainActivity main = openList();
        RecyclerView list = main.findViewById(R.id.rvLeads_TestDriveDetailsFrag);
        // Kumar's drive is expected in row 0 and Ravi's in row 1; later taps by row position
        // depend on this order.
        assertEquals("Kumar", text(row(list, 0), R.id.tvLeadName_TestDriveListItem));
        assertEquals("Ravi", text(row(list, 1), R.id.tvLeadName_TestDriveListItem));
        assertEquals("Test Drive L2", text(row(list, 0), R.id.tvDriver_TestDriveListItem));

        // Kumar's drive has no model, date or time: the search must pass over it.
        ((EditText) main.findViewById(R.id.etLeadSearch_TestDriveDetailsFrag)).setText("swi");
        settle();
        // "swi" is contained only in Ravi's model Swift, so one row remains.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Ravi", text(row(list, 0), R.id.tvLeadName_TestDriveListItem));
        // A drive added while the search is shown leaves the list filtered.
        db("test driveAdayar/d4").setValue(drive("d4", "L4", "Mani", "Polo", "Add Driver"));
        settle();
        // d4's model Polo does not contain "swi", so the count stays at 1.
        assertEquals(1, list.getAdapter().getItemCount());

        // Each tap starts one screen, and assertStarted pops that intent, so every following
        // assert sees only the screen of the next tap.
        row(list, 0).findViewById(R.id.ivEdit_TestDriveListItem).performClick();
        assertStarted(main, Edit_Test_Drive_Details.class);
        // The edit screen learns which drive and driver to load through Global.sel_id and
        // Global.sel_fse_name, which this tap sets.
        assertEquals("d1", Global.sel_id);
        assertEquals("Add Driver", Global.sel_fse_name);
        row(list, 0).findViewById(R.id.llLead_TestDriveListItem).performClick();
        assertStarted(main, Lead_Info.class);
        // The lead part of the row passes the lead id, not the drive id.
        assertEquals("L1", Global.sel_id_choose);
        row(list, 0).findViewById(R.id.llDriver_TestDriveListItem).performClick();
        assertStarted(main, Choose_Driver.class);
        assertEquals("d1", Global.sel_drive_id);
        // The start control stays hidden for a Level1 user; the Level2 test below taps it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.llTDStart_TestDriveListItem).getVisibility());
        main.findViewById(R.id.fab_TestDriveDetailsFrag).performClick();
        assertStarted(main, Add_Test_Drive_Details.class);
    }

    @Test
    public void level2SeesOnlyTheDrivesAssignedToThemAndStartsOne() {
        // d3 has no driver and d4 another driver, so neither belongs to u06; with d1 held by "Add
        // Driver", only d2 should remain.
        db("test driveAdayar/d3").setValue(drive("d3", "L3", "Mani", "Polo", null));
        db("test driveAdayar/d4").setValue(drive("d4", "L4", "Raja", "Polo", "Other Driver"));
        // u06 is Level2 and named "Test Drive L2", the driver_name stored on d2.
        signIn("u06", "Test Drive L2", "Test Drive", "Level2", "Adayar");
        MainActivity main = openList();
        RecyclerView list = main.findViewById(R.id.rvLeads_TestDriveDetailsFrag);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Kumar", text(row(list, 0), R.id.tvLeadName_TestDriveListItem));
        // A Level2 user gets no driver control to reassign from.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.llDriver_TestDriveListItem).getVisibility());

        // Starting passes the lead id and prospect name through Global, not the drive id.
        row(list, 0).findViewById(R.id.llTDStart_TestDriveListItem).performClick();
        assertStarted(main, TestDrive_Start.class);
        assertEquals("L2", Global.sel_id_choose);
        assertEquals("Kumar", Global.sel_name_choose);
    }

    @Test
    public void assignDriverListsBranchDriversAndStoresTheChoiceOnTheListedDrive() {
        // u13 is a Level2 test-drive user of Velachery, so the chooser of an Adayar user must
        // leave him out. That leaves the single row of the user named "Test Drive L2".
        db("Login_details/u13").setValue(map("id", "u13", "dsc_name", "Far Driver", "mobileno", "9000000013",
                "role", "Test Drive", "level", "Level2", "branch", "Velachery", "status", "1"));
        signIn("u05", "Test Drive L1", "Test Drive", "Level1", "Adayar");
        MainActivity main = openList();
        RecyclerView list = main.findViewById(R.id.rvLeads_TestDriveDetailsFrag);
        // Row 1 is Ravi's drive d1. Its driver tap sets Global.sel_drive_id, which tells
        // Choose_Driver which drive to update.
        row(list, 1).findViewById(R.id.llDriver_TestDriveListItem).performClick();
        // The recorded intent is replayed into a real Choose_Driver so the pick acts on the drive
        // chosen in the list.
        Intent next = shadowOf(main).getNextStartedActivity();
        Choose_Driver choose = Robolectric.buildActivity(Choose_Driver.class, next).setup().get();
        settle();
        RecyclerView drivers = choose.findViewById(R.id.rvLeads_ChooseDriver);
        assertEquals(1, drivers.getAdapter().getItemCount());
        assertEquals("Test Drive L2", text(row(drivers, 0), R.id.tvLeadName_LeadListItem));

        row(drivers, 0).findViewById(R.id.llLead_LeadListItem).performClick();
        settle();
        // The pick rewrites driver_name but must keep the rest of d1, such as its model.
        assertEquals("Test Drive L2", value("test driveAdayar/d1/driver_name"));
        assertEquals("Swift", value("test driveAdayar/d1/model"));
        assertTrue(String.valueOf(value("Dashboard Activity/u05")).contains("added Test Drive L2 as driver for Mr. Ravi"));
        // After saving, the chooser finishes itself.
        assertTrue(choose.isFinishing());
        // The main list is still open and redraws row 1 from the changed record, with the driver
        // label visible.
        assertEquals("Test Drive L2", text(row(list, 1), R.id.tvDriver_TestDriveListItem));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tvDriver_TestDriveListItem).getVisibility());
    }

    @Test
    public void chooseDriverShowsTheFirstDriverThatArrivesAfterAnEmptyStartAndSearchesPastHisMissingNumber() {
        // No drive or driver is seeded for Guindy, so the chooser starts with an empty, hidden
        // list.
        signIn("u05", "Test Drive L1", "Test Drive", "Level1", "Guindy");
        Choose_Driver choose = Robolectric.buildActivity(Choose_Driver.class).setup().get();
        settle();
        RecyclerView drivers = choose.findViewById(R.id.rvLeads_ChooseDriver);
        assertEquals(View.GONE, drivers.getVisibility());
        // u14 has no mobileno key at all, which the search below must cope with.
        db("Login_details/u14").setValue(map("id", "u14", "dsc_name", "New Driver",
                "role", "Test Drive", "level", "Level2", "branch", "Guindy", "status", "1"));
        settle();
        // The list turns visible once the first matching driver arrives through its live listener.
        assertEquals(View.VISIBLE, drivers.getVisibility());
        assertEquals("New Driver", text(row(drivers, 0), R.id.tvLeadName_LeadListItem));
        // He has no mobile number yet: a number search passes over him.
        ((EditText) choose.findViewById(R.id.etLeadSearch_ChooseDriver)).setText("90");
        // There is no settle before this assert, so the filter must apply on the text change
        // itself.
        assertEquals(0, drivers.getAdapter().getItemCount());
    }

    @Test
    public void addFromLeadInfoSavesTheDriveWithSignatureAndMarksTheLeadWaiting() {
        // Signs in as a Level2 user of role "Genral", whose name is saved as the drive's
        // user_name.
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        // Lead_Info reads the lead from these statics and hands it on to the add form.
        Global.sel_id_choose = "L1";
        Global.sel_name_choose = "Ravi";
        Lead_Info info = Robolectric.buildActivity(Lead_Info.class).setup().get();
        settle();
        info.findViewById(R.id.ivTestDrive_LeadInfo).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(Add_Test_Drive_Details.class.getName(), next.getComponent().getClassName());
        // The recorded intent is fed to the add form so it receives whatever extras Lead_Info put
        // in it.
        Add_Test_Drive_Details add = Robolectric.buildActivity(Add_Test_Drive_Details.class, next).setup().get();
        settle();
        assertEquals("Ravi", text(add.getWindow().getDecorView(), R.id.tvAssociation_EditTestDrive));
        Spinner models = add.findViewById(R.id.etModelNo_SpinnerTestDrive);
        // Only c1 qualifies as an available Adayar car, so with two entries its Swift is at
        // position 1.
        assertEquals(2, models.getCount());
        models.setSelection(1);
        add.findViewById(R.id.tvDate_EditTestDrive).performClick();
        settle();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 11 is the twelfth month; the label below
        // shows weekday and month name.
        date.updateDate(2026, 11, 24);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        add.findViewById(R.id.tvTime_EditTestDrive).performClick();
        settle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
        // 15:05 on the 24-hour picker is stored below as "03:05 PM".
        time.updateTime(15, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Thursday, December 24", text(add.getWindow().getDecorView(), R.id.tvDate_EditTestDrive));
        ((Spinner) add.findViewById(R.id.spnDurationTye_EditTestDrive)).setSelection(1);
        ((EditText) add.findViewById(R.id.etDuration_EditTestDrive)).setText("10");
        ((Spinner) add.findViewById(R.id.spnPlace_EditTestDrive)).setSelection(1);
        ((EditText) add.findViewById(R.id.etPlace_EditTestDrive)).setText("Anna Nagar");
        ((EditText) add.findViewById(R.id.etReason_EditTestDrive)).setText("First drive");

        // The signature tap starts DrawingActivity with a BOARD_ID extra, and that same id becomes
        // the key of the saved drive under the branch node.
        add.findViewById(R.id.ivSignature_EditTestDrive).performClick();
        Intent sign = shadowOf(add).getNextStartedActivity();
        String id = sign.getStringExtra(DrawingActivity.BOARD_ID);
        DrawingActivity drawing = Robolectric.buildActivity(DrawingActivity.class, sign).setup().get();
        // The board is the first child of the content view. Per the asserts, clicking its child at
        // index 1 stores the drawing's thumbnail.
        ViewGroup board = (ViewGroup) ((ViewGroup) drawing.findViewById(android.R.id.content)).getChildAt(0);
        board.getChildAt(1).performClick();
        settle();
        assertNotNull(value("boardmetas/" + id + "/thumbnail"));
        // The stored thumbnail comes back to the form's signature image as a bitmap.
        assertTrue(((ImageView) add.findViewById(R.id.ivSignature_EditTestDrive)).getDrawable() instanceof BitmapDrawable);

        add.findViewById(R.id.ivAdd_EditTestDrive).performClick();
        settle();
        Map<?, ?> saved = (Map<?, ?>) value("test driveAdayar/" + id);
        // A new drive gets the placeholder driver "Add Driver" until a Level1 user assigns one
        // through Choose_Driver.
        assertEquals("Add Driver", saved.get("driver_name"));
        assertEquals("Swift", saved.get("model"));
        assertEquals("c1", saved.get("carId"));
        assertEquals("L1", saved.get("lead_sel_id"));
        assertEquals("2026-12-24", saved.get("sel_from_date"));
        assertEquals("03:05 PM", saved.get("time"));
        assertEquals("Anna Nagar", saved.get("place"));
        // The database hands whole numbers back as Long, so the expected value is 1L.
        assertEquals(1L, saved.get("sel_duration"));
        assertEquals("General L2", saved.get("user_name"));
        // Saving also marks the lead as waiting and logs an entry under activity and under the
        // user's dashboard.
        assertEquals("waiting", value("lead1/L1/testdrive_status"));
        assertNotNull(value("activity/L1"));
        assertNotNull(value("Dashboard Activity/u02"));
        assertTrue(add.isFinishing());
        // Lead_Info, still open, swaps its test-drive icon to the yellow drawable after the lead
        // turns waiting.
        assertEquals(R.drawable.testdrive_round_yel,
                shadowOf(((ImageView) info.findViewById(R.id.ivTestDrive_LeadInfo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void editLoadsTheDriveSavesItAndTellsTheDriver() throws Exception {
        OutsideServer.start();
        Edit_Test_Drive_Details edit = openEdit();
        assertEquals("Ravi", text(edit.getWindow().getDecorView(), R.id.tvAssociation_EditTestDrive));
        assertEquals("Swift", ((EditText) edit.findViewById(R.id.etModelNo_EditTestDrive)).getText().toString());
        // The signature comes from the thumbnail that openEdit seeds under boardmetas/d1.
        assertTrue(((ImageView) edit.findViewById(R.id.ivSignature_EditTestDrive)).getDrawable() instanceof BitmapDrawable);

        ((EditText) edit.findViewById(R.id.etReason_EditTestDrive)).setText("Second drive");
        edit.findViewById(R.id.ivAdd_EditTestDrive).performClick();
        settle();
        assertEquals("Second drive", value("test driveAdayar/d1/reason"));
        assertEquals("Test Drive L2", value("test driveAdayar/d1/driver_name"));
        assertEquals("c1", value("test driveAdayar/d1/carId"));
        // Appointments are filed under the ids of the Level2 driver u06 and the Level1 editor u05,
        // each keyed by the drive id. None is filed under the driver's display name.
        assertEquals("Test Drive", value("appointment_new/u06/d1/title"));
        assertEquals("Test Drive", value("appointment_new/u05/d1/title"));
        assertNull(value("appointment_new/Test Drive L2"));
        // Saving books car c1, so its status drops to "0".
        assertEquals("0", value("car_model/c1/status"));
        assertNotNull(value("activity/L1"));
        assertTrue(String.valueOf(value("Dashboard Activity/u06")).contains("changed values on test drive info for Mr. Ravi"));
        assertNotNull(value("Dashboard Activity/u05"));
        // awaitSms waits for one message and for Volley to finish, so a later test's SMS is not
        // held up.
        TestSupport.awaitSms(1);
        // The first field of a captured message is its recipient, which must be the assigned
        // driver u06, not the editor.
        assertEquals("9000000006", OutsideServer.sms.get(0)[0]);
    }

    @Test
    public void editToAnotherCarFreesTheCarTheDriveHeld() {
        // c1 starts booked by d1, and c4 is free. As the only available Adayar car, c4 sits at
        // spinner position 1.
        db("car_model/c1").setValue(map("car_model", "Swift", "status", "0", "branch", "Adayar", "Booklead", "d1"));
        db("car_model/c4").setValue(map("car_model", "Baleno", "status", "1", "branch", "Adayar"));
        Edit_Test_Drive_Details edit = openEdit();
        ((Spinner) edit.findViewById(R.id.etModelNo_SpinnerTestDrive)).setSelection(1);
        // The selection is settled before saving so the form picks up the chosen car.
        settle();
        edit.findViewById(R.id.ivAdd_EditTestDrive).performClick();
        settle();
        assertEquals("c4", value("test driveAdayar/d1/carId"));
        assertEquals("0", value("car_model/c4/status"));
        // Moving the drive to c4 books c4 and sets c1 back to "1".
        assertEquals("1", value("car_model/c1/status"));
    }

    @Test
    public void cancelAfterConfirmMarksTheLeadCancelledAndTellsTheDriver() throws Exception {
        OutsideServer.start();
        Edit_Test_Drive_Details edit = openEdit();
        // Cancel first shows an AlertDialog; nothing is written until its positive button is
        // pressed.
        edit.findViewById(R.id.canceltestdrive).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("cancelled", value("lead1/L1/testdrive_status"));
        // The cancel is logged on the dashboard of the driver u06 as well as of the editor u05.
        assertTrue(String.valueOf(value("Dashboard Activity/u06")).contains("cancelled the test drive"));
        assertNotNull(value("Dashboard Activity/u05"));
        TestSupport.awaitSms(1);
        assertEquals("9000000006", OutsideServer.sms.get(0)[0]);
        // The SMS goes to the driver and carries the cancel wording.
        assertTrue(OutsideServer.sms.get(0)[1].contains("cancelled the test drive"));
    }

    /**
     * Reseeds d1 with an assigned driver and a duration, and adds a 4x4 thumbnail so the form has
     * a signature to load. The Global fields must be set before buildActivity, since setup runs
     * the screen's onCreate, which reads them.
     */
    private Edit_Test_Drive_Details openEdit() {
        Map<String, Object> record = drive("d1", "L1", "Ravi", "Swift", "Test Drive L2");
        record.put("sel_duration", 1);
        db("test driveAdayar/d1").setValue(record);
        db("boardmetas/d1/thumbnail").setValue(DrawingActivity.encodeToBase64(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        signIn("u05", "Test Drive L1", "Test Drive", "Level1", "Adayar");
        Global.sel_id = "d1";
        Global.sel_fse_name = "Test Drive L2";
        Global.sel_name_choose = "Ravi";
        Edit_Test_Drive_Details edit = Robolectric.buildActivity(Edit_Test_Drive_Details.class).setup().get();
        settle();
        return edit;
    }

    private MainActivity openList() {
        // MainActivity is built with its main menu; tapping the test-drive row brings up the drive
        // list inside the same activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.llTestDrive_MainActivity).performClick();
        settle();
        // Drops intents started during setup and the menu tap, so assertStarted sees only intents
        // from the taps under test.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Advances the main looper's clock by one second, running tasks due within that time as well
     * as those already pending.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * RecyclerView binds no rows until it is measured and laid out. A 1080 by 1920 pass binds the
     * rows that fit, and findViewHolderForAdapterPosition returns null for any row outside that
     * area.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // getNextStartedActivity returns null when nothing was started, so the next line then
        // throws instead of comparing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /**
     * Every drive points at car c1 with the same user, place, reason and date. A null model drops
     * model, date and time together, and a null driver drops driver_name, so screens meet records
     * that lack those keys.
     */
    private static Map<String, Object> drive(String id, String lead, String name, String model, String driver) {
        Map<String, Object> drive = map("id", id, "user_name", "General L2", "lead_sel_id", lead, "lead_sel_name", name,
                "carId", "c1", "place", "Showroom", "reason", "First drive", "sel_from_date", "2026-12-24");
        if (model != null) {
            drive.putAll(map("model", model, "date", "Thursday, December 24", "time", "10:30 AM"));
        }
        if (driver != null) {
            drive.put("driver_name", driver);
        }
        return drive;
    }

}
