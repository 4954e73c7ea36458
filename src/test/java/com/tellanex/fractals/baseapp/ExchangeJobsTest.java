/*
 * Robolectric tests for the vehicle exchange flow kept under the branch node exchangeAdayar. They
 * cover the list opened from the drawer with its filters and search, assigning an FSE, adding a
 * request from Lead_Info, and editing, quoting or cancelling a record in Edit_Exchange_Details. A
 * test signs a user in through TestSupport with a role, level and branch, and seeds remote nodes
 * with map-built records. It then clicks views and checks both the screen and stored nodes such as
 * the lead's exchange_status, activity entries and dashboard messages. The signed-in level decides
 * which records, fields and buttons appear, and several tests pin that down.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.TestSupport.idleFor;
import static com.tellanex.fractals.baseapp.TestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.stubs.OutsideServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExchangeJobsTest {

    @Before
    public void clearNodes() {
        // Runs before each test: it empties the global FSE id and the four remote nodes the tests
        // write to, so size checks such as "exactly one record" start from nothing.
        Global.Fse_id = "";
        for (String node : new String[]{"exchangeAdayar", "Dashboard Activity", "activity", "lead1"}) {
            TestSupport.db(node).setValue(null);
        }
    }

    /**
     * Compares each key of an alternating key/value list against the record, passing the key as
     * the failure message so a mismatch names its field. Whole numbers read back from the store
     * are compared as Long, hence 1L in callers.
     */
    static void assertFields(Map<?, ?> record, Object... keysAndValues) {
        for (Map.Entry<String, Object> field : map(keysAndValues).entrySet()) {
            assertEquals(field.getKey(), field.getValue(), record.get(field.getKey()));
        }
    }

    /**
     * Builds one exchange record for the branch. lead_sel_id is "lead-" plus the record id, so a
     * row tap can be traced back to its record. "Add fse" is the fse_name a newly added record
     * gets, as the Lead_Info test checks.
     */
    static Map<String, Object> exchange(String id, String lead, String expected, String quoted, String fse) {
        return map("id", id, "user_name", "General L2", "lead_sel_id", "lead-" + id, "lead_sel_name", lead,
                "expected_price", expected, "quoted_price", quoted, "gap", "", "fse_name", fse, "fse_id", "u02");
    }

    static Intent started() {
        // Reads the next start from the application's shadow rather than one activity's, since
        // list rows start screens from inside a fragment.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String firstMsg(String path) {
        // Returns the msg of the first child under the path; the "" + concatenation turns a
        // missing msg into "null" rather than throwing.
        return "" + ((Map<?, ?>) ((Map<?, ?>) TestSupport.value(path)).values().iterator().next()).get("msg");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The Exchange row of the drawer, as the signed-in user opens it; returns the list. */
    static RecyclerView openList(String id, String name, String level) {
        // Signs in with the Exchange role in branch Adayar, which is the branch whose node the
        // seeded records live under. The drawer row must be visible for that role before it is
        // clicked.
        TestSupport.signIn(id, name, "Exchange", level, "Adayar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.llExchange_MainActivity).getVisibility());
        main.findViewById(R.id.llExchange_MainActivity).performClick();
        // Lets the fragment load its records before the list is handed back.
        idleFor(400);
        return (RecyclerView) main.findViewById(R.id.rvLeads_ExchangeDetailsFrag);
    }

    static List<String> leadNames(RecyclerView list) {
        // Lets pending list updates run, then collects each bound row's lead name in display
        // order. A record with no lead name shows as "null".
        idleFor(50);
        List<String> names = new ArrayList<>();
        for (View row : TestSupport.rows(list)) {
            names.add(text(row, R.id.tvLeadName_ExchangeListItem));
        }
        return names;
    }

    static List<String> filter(RecyclerView list, int option) {
        // Opens the filter dialog from the toolbar icon held in Global, taps one option and checks
        // the dialog closed itself before the rows are read.
        Global.ivFilter_MainActivity.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        idleFor(600);
        assertFalse(dialog.isShowing());
        return leadNames(list);
    }

    void seedList() {
        // Three records: x1 has only an expected price and no FSE, x2 has neither price and x3 has
        // only a quoted price. x2 and x3 carry the FSE name that the Level2 test signs in with.
        TestSupport.db("exchangeAdayar").setValue(map(
                "x1", exchange("x1", "Arun", "500000", "", "Add fse"),
                "x2", exchange("x2", "Bala", "", "", "Exchange L2"),
                "x3", exchange("x3", "Chitra", "", "450000", "Exchange L2")));
    }

    @Test
    public void listShowsBranchRecordsNewestFirstWithRowActions() {
        seedList();
        RecyclerView list = openList("u09", "Exchange L1", "Level1");
        // Rows appear in reverse key order, x3, x2, x1.
        assertEquals(List.of("Chitra", "Bala", "Arun"), leadNames(list));
        // Child 2 is x1, the only record with an expected price.
        View row = list.getChildAt(2);
        assertEquals("500000", text(row, R.id.tvEP2_ExchangeListItem));
        // The row prefixes the creating user's name with "Added by".
        assertEquals("Added by General L2", text(row, R.id.tv_exfse_name));

        // Edit stores the record id in Global.sel_id and its fse_id in Global.Fse_id, which the
        // @Before method had emptied.
        row.findViewById(R.id.ivEdit_ExchangeListItem).performClick();
        assertEquals(Edit_Exchange_Details.class.getName(), started().getComponent().getClassName());
        assertEquals("x1", Global.sel_id);
        assertEquals("u02", Global.Fse_id);

        // The driver area opens the FSE chooser with the record id in sel_drive_id; the lead area
        // opens Lead_Info with the record's lead_sel_id.
        row.findViewById(R.id.llDriver_ExchangeListItem).performClick();
        assertEquals(Choose_Fse_Exchange.class.getName(), started().getComponent().getClassName());
        assertEquals("x1", Global.sel_drive_id);

        row.findViewById(R.id.llLead_ExchangeListItem).performClick();
        assertEquals(Lead_Info.class.getName(), started().getComponent().getClassName());
        assertEquals("lead-x1", Global.sel_id_choose);

        EditText search = (EditText) list.getRootView().findViewById(R.id.etLeadSearch_ExchangeDetailsFrag);
        // Name search ignores case, and clearing it brings back all three rows.
        search.setText("CHI");
        assertEquals(List.of("Chitra"), leadNames(list));
        search.setText("");
        assertEquals(3, leadNames(list).size());
    }

    @Test
    public void filterOptionsKeepRecordsWithEmptyPricesAndSearchSkipsNamelessOnes() {
        seedList();
        // x4 has a name but no price fields at all. x5 has no name and an empty expected price, so
        // it lists as "null" and, as the highest key, comes first.
        TestSupport.db("exchangeAdayar/x4").setValue(map("id", "x4", "lead_sel_name", "Devi", "fse_name", "Add fse"));
        TestSupport.db("exchangeAdayar/x5").setValue(map("id", "x5", "expected_price", ""));
        RecyclerView list = openList("u11", "Exchange L3", "Level3");
        assertEquals(List.of("null", "Devi", "Chitra", "Bala", "Arun"), leadNames(list));
        // An option keeps a record only when the price field exists and is empty. Expected price
        // keeps x5, x3 and x2 but drops x4, which lacks the field. Quoted price keeps x2 and x1,
        // and both together keep x2 alone. All restores the five.
        assertEquals(List.of("null", "Chitra", "Bala"), filter(list, R.id.rlEP_FilterExchange));
        assertEquals(List.of("Bala", "Arun"), filter(list, R.id.rlQP_FilterExchange));
        assertEquals(List.of("Bala"), filter(list, R.id.rlEP_QP_FilterExchange));
        assertEquals(5, filter(list, R.id.rlAll_FilterExchange).size());
        ((EditText) list.getRootView().findViewById(R.id.etLeadSearch_ExchangeDetailsFrag)).setText("dev");
        // Searching "dev" finds x4 and passes over the nameless x5 without error.
        assertEquals(List.of("Devi"), leadNames(list));
    }

    @Test
    public void level2SeesOnlyTheirRecordsWithoutAssigning() {
        seedList();
        RecyclerView list = openList("u10", "Exchange L2", "Level2");
        // Level2 sees only the records whose fse_name equals the signed-in name, x2 and x3, in key
        // order rather than reversed. The assign control is hidden on their rows.
        assertEquals(List.of("Bala", "Chitra"), leadNames(list));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.llDriver_ExchangeListItem).getVisibility());
    }

    @Test
    public void assignFseSetsTheNameOnTheListedRecord() {
        seedList();
        // Adds a Level2 user of another branch; the chooser must leave this user out, so exactly
        // one candidate is listed.
        TestSupport.db("Login_details/u20").setValue(map("id", "u20", "dsc_name", "Other branch L2", "mobileno", "9000000020",
                "role", "Exchange", "level", "Level2", "branch", "Velachery"));
        RecyclerView list = openList("u09", "Exchange L1", "Level1");
        // Row 2 is x1, so its driver area starts the chooser for that record.
        TestSupport.rows(list).get(2).findViewById(R.id.llDriver_ExchangeListItem).performClick();
        Choose_Fse_Exchange chooser = Robolectric.buildActivity(Choose_Fse_Exchange.class, started()).setup().get();
        TestSupport.idle();
        RecyclerView users = (RecyclerView) chooser.findViewById(R.id.rvLeads_ChooseDriver);
        idleFor(50);
        assertEquals(1, users.getChildCount());
        View user = users.getChildAt(0);
        assertEquals("Exchange L2", text(user, R.id.tvLeadName_LeadListItem));
        // Tapping the user writes fse_name on x1 while keeping its other fields. It also posts a
        // dashboard message to the signed-in Level1 user and updates the list row in place.
        user.findViewById(R.id.llLead_LeadListItem).performClick();
        TestSupport.idle();
        assertEquals("Exchange L2", TestSupport.value("exchangeAdayar/x1/fse_name"));
        assertEquals("500000", TestSupport.value("exchangeAdayar/x1/expected_price"));
        assertEquals("You have added Exchange L2 as fse for Mr. Arun", firstMsg("Dashboard Activity/u09"));
        assertEquals(3, leadNames(list).size());
        assertEquals("Exchange L2", text(list.getChildAt(2), R.id.tvDriver_ExchangeListItem));
    }

    @Test
    public void addFromLeadInfoStoresTheRequestAndMarksTheLeadWaiting() {
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        // Lead_Info reads the lead named by Global.sel_id_choose and Global.sel_name_choose.
        TestSupport.db("lead1/L7").setValue(map("id", "L7", "first_name", "Ravi"));
        Global.sel_id_choose = "L7";
        Global.sel_name_choose = "Ravi";
        Lead_Info info = Robolectric.buildActivity(Lead_Info.class).setup().get();
        TestSupport.idle();
        info.findViewById(R.id.ivExchange_LeadInfo).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        Add_Exchange_Details add = Robolectric.buildActivity(Add_Exchange_Details.class, intent).setup().get();
        assertEquals("Ravi", text(add.getWindow().getDecorView(), R.id.tvAssociation_EditExchangeDetails));
        // The add form shows the lead's name and hides the quoted price field.
        assertEquals(View.GONE, add.findViewById(R.id.etQuotedPrice_EditExchangeDetails).getVisibility());
        ((Spinner) add.findViewById(R.id.spnBuyerType_EditExchangeDetails)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spnOwnertype_EditExchangeDetails)).setSelection(2);
        ((EditText) add.findViewById(R.id.etExistingVehicle_EditExchangeDetails)).setText("Alto 2015");
        ((EditText) add.findViewById(R.id.etPurchasePeriod_EditExchangeDetails)).setText("03/15");
        ((EditText) add.findViewById(R.id.etLoanCompletion_EditExchangeDetails)).setText("04/19");
        ((EditText) add.findViewById(R.id.etCurrentEMI_EditExchangeDetails)).setText("0");
        ((EditText) add.findViewById(R.id.etKMS_EditExchangeDetails)).setText("64000");
        ((EditText) add.findViewById(R.id.etFinancierName_EditExchangeDetails)).setText("HDFC");
        ((EditText) add.findViewById(R.id.etExpectedPrice_EditExchangeDetails)).setText("210000");
        // Saving writes in the background, so idle() runs it before the stored nodes are checked.
        add.findViewById(R.id.ivAdd_EditExchangeDetails).performClick();
        TestSupport.idle();
        assertTrue(add.isFinishing());

        // Exactly one new record under the signed-in user's branch, keyed by a generated id that
        // is also stored as its id field.
        Map<?, ?> records = (Map<?, ?>) TestSupport.value("exchangeAdayar");
        assertEquals(1, records.size());
        Map<?, ?> record = (Map<?, ?>) records.values().iterator().next();
        assertEquals(records.keySet().iterator().next(), record.get("id"));
        // Buyer type position 1 is stored both as its label and as sel_buyer_type 1, and ownership
        // position 2 as "Third". A new record starts with an empty quoted_price, fse_name "Add
        // fse" and the adder's id and name.
        assertFields(record, "buyer_type", "Existing customer", "sel_buyer_type", 1L, "ownership", "Third",
                "existing_vehicle_details", "Alto 2015", "purchase_type", "03/15", "loan_completion_type", "04/19",
                "current_emi", "0", "kms", "64000", "financier_name", "HDFC", "expected_price", "210000", "quoted_price", "",
                "lead_sel_id", "L7", "lead_sel_name", "Ravi", "fse_name", "Add fse", "fse_id", "u02", "user_name", "General L2");
        // Adding also sets the lead's exchange_status to waiting, and writes one activity entry
        // for the lead and one dashboard entry for the adder.
        assertEquals("waiting", TestSupport.value("lead1/L7/exchange_status"));
        assertEquals(1, ((Map<?, ?>) TestSupport.value("activity/L7")).size());
        assertEquals(1, ((Map<?, ?>) TestSupport.value("Dashboard Activity/u02")).size());
    }

    /**
     * Signs in at the given level and seeds record x9, plus the Globals that Edit_Exchange_Details
     * reads on start: record id, FSE name, lead name and FSE id. sel_ownership is written as an
     * int and later read back as a Long.
     */
    Edit_Exchange_Details openEdit(String id, String name, String level) {
        TestSupport.signIn(id, name, "Exchange", level, "Adayar");
        TestSupport.db("exchangeAdayar/x9").setValue(map("id", "x9", "user_name", "General L2", "buyer_type", "New customer",
                "existing_vehicle_details", "Alto", "purchase_type", "03/15", "expected_price", "500000", "quoted_price", "",
                "gap", "", "lead_sel_id", "L9", "lead_sel_name", "Mani", "fse_name", "Exchange L2", "fse_id", "u02",
                "sel_ownership", 1));
        Global.sel_id = "x9";
        Global.sel_fse_name = "Exchange L2";
        Global.sel_name_choose = "Mani";
        Global.Fse_id = "u02";
        Edit_Exchange_Details edit = Robolectric.buildActivity(Edit_Exchange_Details.class).setup().get();
        TestSupport.idle();
        return edit;
    }

    @Test
    public void level4QuotesAPriceAndTheOthersAreNotified() throws Exception {
        OutsideServer.start();
        Edit_Exchange_Details edit = openEdit("u12", "Exchange L4", "Level4");
        assertEquals("Alto", ((EditText) edit.findViewById(R.id.etExistingVehicle_EditExchangeDetails)).getText().toString());
        // Level4 may change only the quoted price; the expected price field is disabled.
        assertFalse(edit.findViewById(R.id.etExpectedPrice_EditExchangeDetails).isEnabled());
        assertTrue(edit.findViewById(R.id.etQuotedPrice_EditExchangeDetails).isEnabled());
        ((EditText) edit.findViewById(R.id.etQuotedPrice_EditExchangeDetails)).setText("480000");
        edit.findViewById(R.id.ivAdd_EditExchangeDetails).performClick();
        TestSupport.idle();
        assertTrue(edit.isFinishing());
        // Saving writes the new quote and keeps the other fields, including sel_ownership.
        assertFields((Map<?, ?>) TestSupport.value("exchangeAdayar/x9"), "quoted_price", "480000",
                "existing_vehicle_details", "Alto", "sel_ownership", 1L);
        // A quote change sets the lead back to waiting and adds one activity entry.
        assertEquals("waiting", TestSupport.value("lead1/L9/exchange_status"));
        assertEquals(1, ((Map<?, ?>) TestSupport.value("activity/L9")).size());
        // The FSE gets a dashboard message naming the editor and the lead, and awaitSms waits for
        // the asynchronous send to reach the stub server.
        assertEquals("Exchange L4 have changed Quoted price on exchange for Mr.Mani", firstMsg("Dashboard Activity/u02"));
        TestSupport.awaitSms(1);
        assertEquals("9000000002", OutsideServer.sms.get(0)[0]);
    }

    @Test
    public void gapAndPeriodWatchersTakeTextThatIsNotANumberYet() {
        Edit_Exchange_Details edit = openEdit("u11", "Exchange L3", "Level3");
        EditText quoted = (EditText) edit.findViewById(R.id.etQuotedPrice_EditExchangeDetails);
        EditText gap = (EditText) edit.findViewById(R.id.etGAP_EditExchangeDetails);
        quoted.setText("480000");
        // The gap is expected minus quoted: 500000 - 480000 = 20000 and 500000 - 520000 = -20000.
        assertEquals("20000", gap.getText().toString());
        quoted.setText("520000");
        assertEquals("-20000", gap.getText().toString());
        // Text that does not parse as a number, on either side, clears the gap instead of
        // throwing; an empty expected price does the same.
        quoted.setText("5.2 lakh");
        assertEquals("", gap.getText().toString());
        ((EditText) edit.findViewById(R.id.etExpectedPrice_EditExchangeDetails)).setText("");
        quoted.setText("1");
        assertEquals("", gap.getText().toString());
        // Level3 gets no cancel button.
        assertEquals(View.GONE, edit.findViewById(R.id.cancelbutn).getVisibility());

        // Each period field is typed one character at a time, so its watcher sees partial input
        // such as "1" and "1/" and must leave the final "1/19" unchanged.
        for (int id : new int[]{R.id.etPurchasePeriod_EditExchangeDetails, R.id.etLoanCompletion_EditExchangeDetails}) {
            EditText period = (EditText) edit.findViewById(id);
            period.setText("");
            for (char typed : "1/19".toCharArray()) {
                period.getText().append(typed);
            }
            assertEquals("1/19", period.getText().toString());
        }
    }

    @Test
    public void cancelMarksTheLeadCancelled() throws Exception {
        OutsideServer.start();
        Edit_Exchange_Details edit = openEdit("u09", "Exchange L1", "Level1");
        // Level1 has a cancel button that asks for confirmation first. Only the positive button
        // goes on to mark the lead cancelled, show a toast, message the FSE's dashboard and send
        // one SMS.
        edit.findViewById(R.id.cancelbutn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(edit.isFinishing());
        assertEquals("cancelled", TestSupport.value("lead1/L9/exchange_status"));
        assertEquals("Mani exchange information has been canceled", ShadowToast.getTextOfLatestToast());
        assertEquals("Mani exchange  has been canceled by Exchange L1", firstMsg("Dashboard Activity/u02"));
        TestSupport.awaitSms(1);
        assertEquals("9000000002", OutsideServer.sms.get(0)[0]);
    }
}
