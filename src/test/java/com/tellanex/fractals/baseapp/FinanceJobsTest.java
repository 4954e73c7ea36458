/*
 * Robolectric tests of the finance flow: the branch list with its search and row actions,
 * assigning a staff member, creating a request from Lead_Info and accepting it, the structure
 * grid, editing with the interest lookup, and cancelling. seed clears shared nodes and
 * Global.Fse_id before each test and writes records f1 and f2, so each test starts from the same
 * data. The helpers imported from ExchangeJobsTest read the next started intent, a view's text and
 * the first message under a path. Entries in OutsideServer.sms are read with the phone number at
 * index 0. The edit tests mix real Thread.sleep waits with looper idling, and count threads named
 * "Timer-" to check that destroying the screen ends one of them.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.ExchangeJobsTest.assertFields;
import static com.tellanex.fractals.baseapp.ExchangeJobsTest.firstMsg;
import static com.tellanex.fractals.baseapp.ExchangeJobsTest.started;
import static com.tellanex.fractals.baseapp.ExchangeJobsTest.text;
import static com.tellanex.fractals.baseapp.TestSupport.idleFor;
import static com.tellanex.fractals.baseapp.TestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.stubs.OutsideServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinanceJobsTest {

    @Before
    public void seed() {
        // Global fields are static and last from one test to the next, so Fse_id is cleared before
        // a test checks that a click sets it to u02.
        Global.Fse_id = "";
        // Clearing the nodes first removes records that earlier tests added, such as f3 or a
        // created request, so counts like size 3 hold.
        for (String node : new String[]{"financeAdayar", "Dashboard Activity", "activity", "lead1"}) {
            TestSupport.db(node).setValue(null);
        }
        // f1 has an empty emi and fse_name "Add Fse" (no one assigned); f2 is already assigned to
        // Finance L2 with emi 8884.88.
        TestSupport.db("financeAdayar").setValue(map(
                "f1", map("id", "f1", "user_name", "General L2", "bank", "SBI", "model", "Ciaz", "loan_amount", "100000",
                        "number_of_months", "12", "emi", "", "lead_sel_id", "L1", "lead_sel_name", "Arun",
                        "fse_name", "Add Fse", "fse_id", "u02"),
                "f2", map("id", "f2", "user_name", "General L2", "bank", "HDFC", "emi", "8884.88", "lead_sel_id", "L2",
                        "lead_sel_name", "Bala", "fse_name", "Finance L2", "fse_id", "u02")));
        TestSupport.idle();
    }

    static RecyclerView openList(String id, String name, String level) {
        TestSupport.signIn(id, name, "Finance", level, "Adayar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        main.findViewById(R.id.llFinance_MainActivity).performClick();
        // Gives the finance fragment 400 ms to load its records before the list is returned.
        idleFor(400);
        return (RecyclerView) main.findViewById(R.id.rvLeads_FinanceDetailsFrag);
    }

    static List<String> rows(RecyclerView list) {
        idleFor(50);
        List<String> rows = new ArrayList<>();
        for (View row : TestSupport.rows(list)) {
            // A row reads as "name/bank", for example "Arun/SBI", taken from the lead-name and
            // company-name views.
            rows.add(text(row, R.id.tvLeadName_TestDriveListItem) + "/" + text(row, R.id.tvCompanyName_TestDriveListItem));
        }
        return rows;
    }

    @Test
    public void listShowsBranchRecordsWithSearchAndRowActions() {
        RecyclerView list = openList("u07", "Finance L1", "Level1");
        assertEquals(List.of("Bala/HDFC", "Arun/SBI"), rows(list));
        // Child 1 is Arun's f1 record, so the three clicks below act on f1.
        View row = list.getChildAt(1);
        row.findViewById(R.id.ivEdit_TestDriveListItem).performClick();
        assertEquals(Edit_Finance.class.getName(), started().getComponent().getClassName());
        assertEquals("f1", Global.sel_id);
        assertEquals("u02", Global.Fse_id);
        // The driver area opens Choose_Fse_Finance and stores the record id in sel_drive_id rather
        // than sel_id.
        row.findViewById(R.id.llDriver_TestDriveListItem).performClick();
        assertEquals(Choose_Fse_Finance.class.getName(), started().getComponent().getClassName());
        assertEquals("f1", Global.sel_drive_id);
        row.findViewById(R.id.llLead_TestDriveListItem).performClick();
        assertEquals(Lead_Info.class.getName(), started().getComponent().getClassName());
        assertEquals("L1", Global.sel_id_choose);

        EditText search = (EditText) list.getRootView().findViewById(R.id.etLeadSearch_FinanceDetailsFrag);
        // "sb" matches the bank SBI in a different case, and "8884" matches f2's emi, so the
        // search covers more than one field.
        search.setText("sb");
        assertEquals(List.of("Arun/SBI"), rows(list));
        search.setText("8884");
        assertEquals(List.of("Bala/HDFC"), rows(list));
    }

    @Test
    public void searchStaysAppliedWhenARecordIsAddedWithoutABank() {
        RecyclerView list = openList("u07", "Finance L1", "Level1");
        ((EditText) list.getRootView().findViewById(R.id.etLeadSearch_FinanceDetailsFrag)).setText("sb");
        // f3 has no bank; writing it while "sb" is typed must not drop the filter or fail on the
        // missing field.
        TestSupport.db("financeAdayar/f3").setValue(map("id", "f3", "emi", "5000", "lead_sel_id", "L3", "lead_sel_name", "Chitra"));
        TestSupport.idle();
        assertEquals(List.of("Arun/SBI"), rows(list));
    }

    @Test
    public void level2SeesOnlyTheirRecordsWithoutAssigning() {
        RecyclerView list = openList("u08", "Finance L2", "Level2");
        // Finance L2 sees only f2, whose fse_name is their own name, and the assign area of the
        // row is hidden.
        assertEquals(List.of("Bala/HDFC"), rows(list));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.llDriver_TestDriveListItem).getVisibility());
    }

    @Test
    public void assignFseSetsTheNameOnTheListedRecord() {
        // u21 is a Finance Level2 user at another branch; the chooser must still list one user
        // only, and picking it must set Finance L2.
        TestSupport.db("Login_details/u21").setValue(map("id", "u21", "dsc_name", "Other branch L2", "mobileno", "9000000021",
                "role", "Finance", "level", "Level2", "branch", "Velachery"));
        RecyclerView list = openList("u07", "Finance L1", "Level1");
        TestSupport.rows(list).get(1).findViewById(R.id.llDriver_TestDriveListItem).performClick();
        Choose_Fse_Finance chooser = Robolectric.buildActivity(Choose_Fse_Finance.class, started()).setup().get();
        TestSupport.idle();
        RecyclerView users = (RecyclerView) chooser.findViewById(R.id.rvLeads_ChooseDriver);
        idleFor(50);
        assertEquals(1, users.getChildCount());
        users.getChildAt(0).findViewById(R.id.llLead_LeadListItem).performClick();
        TestSupport.idle();
        // Only fse_name changes; the bank check below shows the rest of f1 is left as it was.
        assertEquals("Finance L2", TestSupport.value("financeAdayar/f1/fse_name"));
        assertEquals("SBI", TestSupport.value("financeAdayar/f1/bank"));
        assertEquals("You have added Finance L2 as fse for Mr. Arun", firstMsg("Dashboard Activity/u07"));
        assertEquals(2, rows(list).size());
        assertEquals("Finance L2", text(list.getChildAt(1), R.id.tvDriver_TestDriveListItem));
    }

    @Test
    public void requestFromLeadInfoThenAcceptAndStructure() throws Exception {
        OutsideServer.start();
        // Maps u02 to u01, whose phone is one of the two numbers the SMS check below expects.
        TestSupport.db("Login_details/u02/team_mapping").setValue("u01");
        TestSupport.db("lead1/L7").setValue(map("id", "L7", "first_name", "Ravi"));
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Global.sel_id_choose = "L7";
        Global.sel_name_choose = "Ravi";
        Lead_Info info = Robolectric.buildActivity(Lead_Info.class).setup().get();
        TestSupport.idle();
        info.findViewById(R.id.ivFinance_LeadInfo).performClick();
        // The same request intent is used again below to reopen the form once the record exists.
        Intent request = shadowOf(info).getNextStartedActivity();
        Add_Finance add = Robolectric.buildActivity(Add_Finance.class, request).setup().get();
        TestSupport.idle();
        // On the first open the accept controls are hidden.
        assertEquals(View.GONE, add.findViewById(R.id.accpetbutnlay).getVisibility());
        add.findViewById(R.id.ivAdd_AddFinance).performClick();
        TestSupport.idle();
        assertTrue(add.isFinishing());
        Map<?, ?> records = (Map<?, ?>) TestSupport.value("financeAdayar");
        // Three records: f1, f2 and the one just created under a generated key, so it is found
        // below by lead_sel_id.
        assertEquals(3, records.size());
        Map<?, ?> record = null;
        for (Object value : records.values()) {
            if ("L7".equals(((Map<?, ?>) value).get("lead_sel_id"))) {
                record = (Map<?, ?>) value;
            }
        }
        assertFields(record, "lead_sel_name", "Ravi", "fse_name", "Add Fse", "fse_id", "u02", "user_name", "General L2");
        assertEquals("waiting", TestSupport.value("lead1/L7/finance_status"));
        assertEquals("General L2 created finance form for Ravi", firstMsg("activity/L7"));
        assertEquals("General L2 created finance form for Ravi", firstMsg("Dashboard Activity/u02"));
        assertEquals("General L2 created finance form for Ravi", firstMsg("Dashboard Activity/u07"));
        TestSupport.awaitSms(2);
        Set<String> phones = new HashSet<>();
        for (String[] sms : OutsideServer.sms) {
            phones.add(sms[0]);
        }
        // Compared as a set, so the order the two SMS are sent in does not matter.
        assertEquals(Set.of("9000000007", "9000000001"), phones);

        // The bank is changed on the stored record, and reopening with the same intent must show
        // HDFC and the accept controls.
        TestSupport.db("financeAdayar/" + record.get("id") + "/bank").setValue("HDFC");
        Add_Finance accept = Robolectric.buildActivity(Add_Finance.class, request).setup().get();
        TestSupport.idle();
        assertEquals("HDFC", ((EditText) accept.findViewById(R.id.etBank_AddFinance)).getText().toString());
        assertEquals(View.VISIBLE, accept.findViewById(R.id.accpetbutnlay).getVisibility());
        accept.findViewById(R.id.ivFinanceStructure_AddFinance).performClick();
        // The structure intent is taken before accepting, so the queue holds it rather than
        // anything the accept starts.
        Intent structure = shadowOf(accept).getNextStartedActivity();
        accept.findViewById(R.id.accpetbutn).performClick();
        TestSupport.idle();
        assertEquals("success", TestSupport.value("lead1/L7/finance_status"));

        // The structure row must exist before the grid opens, and the grid must show its bank and
        // one-year value.
        TestSupport.db("finance structure/s1").setValue(map("bank", "HDFC", "roi", "9.5", "oneyear", "8770"));
        Finance_Structure grid = Robolectric.buildActivity(Finance_Structure.class, structure).setup().get();
        TestSupport.idle();
        RecyclerView rows = (RecyclerView) grid.findViewById(R.id.rvFinance_FinanceDetailsFrag);
        idleFor(50);
        assertEquals(1, rows.getChildCount());
        assertEquals("HDFC", text(rows.getChildAt(0), R.id.tvBank_FinanceStructureGrid));
        assertEquals("8770", text(rows.getChildAt(0), R.id.tvOneYear_FinanceStructureGrid));
    }

    @Test
    public void addAfterPickingAnotherLeadLeavesTheFirstLeadsRecord() {
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Global.sel_id_choose = "L1";
        Global.sel_name_choose = "Arun";
        Add_Finance add = Robolectric.buildActivity(Add_Finance.class).setup().get();
        TestSupport.idle();
        add.findViewById(R.id.ivAssociation_AddFinance).performClick();
        Global.sel_id_choose = "L7";
        Global.sel_name_choose = "Ravi";
        // The association result arrives after the Globals changed to L7, so saving must add a new
        // record and leave f1's lead as L1, Arun.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
        TestSupport.idle();
        add.findViewById(R.id.ivAdd_AddFinance).performClick();
        TestSupport.idle();
        assertFields((Map<?, ?>) TestSupport.value("financeAdayar/f1"), "lead_sel_id", "L1", "lead_sel_name", "Arun");
        assertEquals(3, ((Map<?, ?>) TestSupport.value("financeAdayar")).size());
    }

    static ActivityController<Edit_Finance> openEdit() {
        TestSupport.signIn("u07", "Finance L1", "Finance", "Level1", "Adayar");
        // Bank and model lists in order HDFC, ICICI, SBI and Swift, Dzire, Ciaz; the emi node
        // gives a rate per pair, with none for SBI with Ciaz or SBI with Dzire.
        TestSupport.db("bank").setValue(map("b1", map("bank", "HDFC"), "b2", map("bank", "ICICI"), "b3", map("bank", "SBI")));
        TestSupport.db("car_model").setValue(map("c1", map("car_model", "Swift"), "c2", map("car_model", "Dzire"),
                "c3", map("car_model", "Ciaz")));
        TestSupport.db("emi").setValue(map("e1", map("bank", "ICICI", "car_model", "Swift", "emi", "9"),
                "e2", map("bank", "ICICI", "car_model", "Dzire", "emi", "12"),
                "e3", map("bank", "HDFC", "car_model", "Dzire", "emi", "10")));
        // Sets the Globals that the list's edit click sets for f1: sel_id f1 and Fse_id u02.
        Global.sel_id = "f1";
        Global.sel_fse_name = "Add Fse";
        Global.sel_name_choose = "Arun";
        Global.Fse_id = "u02";
        ActivityController<Edit_Finance> controller = Robolectric.buildActivity(Edit_Finance.class).setup();
        idleFor(50);
        return controller;
    }

    /** Live timer threads, once the count has settled at expected (or after a second). */
    static int timers(int expected) throws InterruptedException {
        int count = 0;
        // Polls up to 20 times, 50 ms apart, about one second; timers(-1) never matches, so it
        // returns the count after the full wait.
        for (int i = 0; i < 20; i++) {
            count = 0;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Counts threads whose names start with "Timer-", the prefix java.util.Timer gives
                // its threads by default.
                count += thread.getName().startsWith("Timer-") && thread.isAlive() ? 1 : 0;
            }
            if (count == expected) {
                break;
            }
            Thread.sleep(50);
        }
        return count;
    }

    @Test
    public void editComputesTheEmiFromTheRateOfTheRecordsBankAndModel() throws Exception {
        OutsideServer.start();
        ActivityController<Edit_Finance> controller = openEdit();
        Edit_Finance edit = controller.get();
        Spinner bank = (Spinner) edit.findViewById(R.id.etBank_EditFinance);
        Spinner model = (Spinner) edit.findViewById(R.id.etModelNo_AddTestDrive);
        // f1's stored SBI and Ciaz are preselected; no rate exists for that pair, so the interest
        // click leaves emi empty and shows a toast.
        assertEquals("SBI", bank.getSelectedItem());
        assertEquals("Ciaz", model.getSelectedItem());
        EditText emi = (EditText) edit.findViewById(R.id.etEMI_EditFinance);
        // Waits 1.3 s of real time before idling, so work from other threads has posted to the
        // looper before the click.
        Thread.sleep(1300);
        idleFor(50);
        edit.findViewById(R.id.interset).performClick();
        assertEquals("", emi.getText().toString());
        assertEquals("No interest rate found for this bank and model", ShadowToast.getTextOfLatestToast());

        // Index 1 selects ICICI and Dzire, rate 12; for 100000 over 12 months the monthly rate is
        // 0.01, and 1000 × 1.01^12 / (1.01^12 − 1) = 8884.88.
        bank.setSelection(1);
        model.setSelection(1);
        idleFor(50);
        Thread.sleep(1300);
        idleFor(50);
        edit.findViewById(R.id.interset).performClick();
        assertEquals("8884.88", emi.getText().toString());
        // Index 2 selects SBI with Dzire, which has no rate, so the toast appears again after the
        // reset.
        bank.setSelection(2);
        idleFor(50);
        Thread.sleep(1300);
        idleFor(50);
        ShadowToast.reset();
        edit.findViewById(R.id.interset).performClick();
        assertEquals("No interest rate found for this bank and model", ShadowToast.getTextOfLatestToast());
        // Back to ICICI, so the save stores ICICI, Dzire and 8884.88 while keeping the loan amount
        // and the assignment.
        bank.setSelection(1);
        idleFor(50);
        Thread.sleep(1300);
        idleFor(50);
        edit.findViewById(R.id.ivAdd_EditFinance).performClick();
        TestSupport.idle();
        assertFields((Map<?, ?>) TestSupport.value("financeAdayar/f1"), "bank", "ICICI", "model", "Dzire", "emi", "8884.88",
                "loan_amount", "100000", "fse_name", "Add Fse", "fse_id", "u02");
        assertEquals("Finance L1 have changed values on finance", firstMsg("activity/L1"));
        assertEquals("Finance L1 changed values on finace info for Mr. Arun", firstMsg("Dashboard Activity/u02"));
        TestSupport.awaitSms(1);
        assertEquals("9000000002", OutsideServer.sms.get(0)[0]);

        // Takes the settled count after a full second, then checks that destroying the screen ends
        // exactly one timer thread.
        int running = timers(-1);
        assertTrue(running > 0);
        controller.pause().stop().destroy();
        assertEquals(running - 1, timers(running - 1));
    }

    @Test
    public void aRequestWithNoBankOrModelOpensAndCancelMarksTheLeadCancelled() throws Exception {
        OutsideServer.start();
        // With bank and model blank, the bank spinner shows the first bank in the list, HDFC.
        TestSupport.db("financeAdayar/f1/bank").setValue("");
        TestSupport.db("financeAdayar/f1/model").setValue("");
        ActivityController<Edit_Finance> controller = openEdit();
        Edit_Finance edit = controller.get();
        assertEquals("HDFC", ((Spinner) edit.findViewById(R.id.etBank_EditFinance)).getSelectedItem());
        edit.findViewById(R.id.cancelbtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(edit.isFinishing());
        assertEquals("cancelled", TestSupport.value("lead1/L1/finance_status"));
        assertEquals("Finance L1 cancelled finace form for Mr. Arun", firstMsg("Dashboard Activity/u07"));
        TestSupport.awaitSms(1);
        assertEquals("9000000002", OutsideServer.sms.get(0)[0]);
        controller.pause().stop().destroy();
    }
}
