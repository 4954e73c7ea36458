/*
 * Robolectric tests that sign a user in, write records under database paths, open MainActivity,
 * click a drawer row, and then follow each started intent to the next screen, checking the visible
 * row texts at every step. The helpers build activities (openFromDrawer, open), run pending
 * main-looper work (settle), pop started intents (next) and flatten view trees into pipe-separated
 * text (rows, texts). Click handlers also record choices in static Global fields such as
 * maplist_sel_id and sel_id_choose, so assertions on those come right after the click that sets
 * them. Search tests type a filter before writing new data and check the rows only after settle,
 * so the filter must still hold after the data changes.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.TestSupport.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FSE info (FseDetailsFragment and the screens its rows open) and team-lead info (TeamLeadDetailsFrag). */
@RunWith(RobolectricTestRunner.class)
public class FieldStaffJobsTest {

    /**
     * Builds a team-member record whose id and fsc_id hold the same value, given to map as key,
     * value pairs.
     */
    static Map<String, Object> fse(String id, String name, String phone) {
        return map("id", id, "fsc_id", id, "fsc_name", name, "fsc_phone", phone);
    }

    /** Opens MainActivity as Login does after sign-in and clicks the drawer row. */
    static MainActivity openFromDrawer(int rowId) {
        // setup() drives the activity through create, start and resume, so the drawer rows exist
        // before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(rowId).performClick();
        // The click's effects are only applied once the looper runs, so rows are read only after
        // this.
        settle();
        return main;
    }

    static void settle() {
        // Runs main-looper tasks that fall due within the next 500 ms; anything delayed longer
        // stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static <T extends Activity> T open(Class<T> screen, Intent started) {
        // Fails at once if the click started a different screen than expected, before an activity
        // is built from the intent.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        settle();
        return activity;
    }

    /** The visible texts of the rows a list shows, one row per entry. */
    static String rows(RecyclerView list) {
        StringBuilder text = new StringBuilder();
        // Reads only the child views the RecyclerView currently has attached, so rows that are not
        // laid out are not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            text.append(texts(list.getChildAt(i))).append("\n");
        }
        return text.toString();
    }

    static String texts(View view) {
        // A view that is not VISIBLE adds nothing, and neither do its descendants, so the text
        // matches what the screen shows.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // A TextView, including subclasses such as EditText, adds its text and a "|" and is
            // not searched further; a row showing Ravi and 9000000002 reads "Ravi|9000000002|".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder text = new StringBuilder();
        // Other groups join their children's text in child order; a plain View that is not a group
        // gives "".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    static Intent next(Activity activity) {
        // Each call removes one intent from the activity's started queue and returns null once
        // none is left, so a second call does not return the same intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void fseInfoListsTheTeamAndOpensAnFsesLeadsAndMap() {
        TestSupport.signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        TestSupport.db("team_lead_mapping/u01").setValue(map(
                "u02", fse("u02", "Ravi", "9000000002"), "u13", fse("u13", "Kiran", "9000000013")));
        TestSupport.db("lead1/L1").setValue(map("id", "L1", "dse_code", "u02", "prospect_name", "Anand", "mobile_number", "9800000001"));
        TestSupport.db("lead1/L2").setValue(map("id", "L2", "dse_code", "u13", "prospect_name", "Bala", "mobile_number", "9800000002"));
        // The trip-start record is stored under today's date in the format GetDateTime(2) returns,
        // so it belongs to the current day.
        String today = new UtilHelper().GetDateTime(2);
        TestSupport.db("testdrive-start/u02/" + today + "/t1").setValue(map("lat_start", "13.01", "lang_start", "80.22"));

        MainActivity main = openFromDrawer(R.id.llFseInfo_MainActivity);
        RecyclerView team = (RecyclerView) main.findViewById(R.id.rvTasks_FscListFrag);
        assertEquals("Ravi|9000000002|\nKiran|9000000013|\n", rows(team));
        ((EditText) main.findViewById(R.id.etTaskSearch_FscListFrag)).setText("0013");
        settle();
        assertEquals("Kiran|9000000013|\n", rows(team));
        ((EditText) main.findViewById(R.id.etTaskSearch_FscListFrag)).setText("");
        settle();

        // Only the map icon is clicked here; it starts MapList and stores Ravi's id u02 in
        // Global.maplist_sel_id.
        team.getChildAt(0).findViewById(R.id.ivMap_FscListItem).performClick();
        MapList mapList = open(MapList.class, next(main));
        assertEquals("u02", Global.maplist_sel_id);
        assertTrue(texts(mapList.findViewById(R.id.fsc_MapList)), texts(mapList.findViewById(R.id.fsc_MapList)).contains("Marker: Work address (13.01, 80.22)"));

        // Clicking the row itself starts FseList, which shows L1 (dse_code u02) but not L2
        // (dse_code u13).
        team.getChildAt(0).performClick();
        FseList leads = open(FseList.class, next(main));
        assertEquals("Anand|9800000001|\n", rows((RecyclerView) leads.findViewById(R.id.rvLeads_FseList)));
        ((RecyclerView) leads.findViewById(R.id.rvLeads_FseList)).getChildAt(0).performClick();
        assertEquals(Lead_Info.class.getName(), next(leads).getComponent().getClassName());
        assertEquals("L1", Global.sel_id_choose);
    }

    @Test
    public void fseInfoRowOpensTheScreenOfTheUsersRoleOnItsBranchRecords() {
        // Each entry holds the user id, the role, the branch node, the name field, the detail
        // field and the screen class the row should open.
        String[][] roles = {
                {"u05", "Test Drive", "test driveAdayar", "driver_name", "model", TD_FseInfo.class.getName()},
                {"u09", "Exchange", "exchangeAdayar", "fse_name", "lead_sel_name", Ex_FseInfo.class.getName()},
                {"u07", "Finance", "financeAdayar", "fse_name", "bank", FI_FseInfo.class.getName()},
        };
        for (String[] role : roles) {
            TestSupport.signIn(role[0], role[1] + " L1", role[1], "Level1", "Adayar");
            TestSupport.db("team_lead_mapping/" + role[0]).setValue(map("f1", fse("f1", "Mani", "9000000099")));
            TestSupport.db(role[2]).setValue(map(
                    "r1", map(role[3], "Mani", role[4], "Mine " + role[1]),
                    "r2", map(role[3], "Other", role[4], "Not mine")));
            // Removing "Adayar" gives the node without the branch, such as "test drive"; its
            // record must not appear even though the name matches.
            TestSupport.db(role[2].replace("Adayar", "")).setValue(map("r3", map(role[3], "Mani", role[4], "Plain node")));

            MainActivity main = openFromDrawer(R.id.llFseInfo_MainActivity);
            ((RecyclerView) main.findViewById(R.id.rvTasks_FscListFrag)).getChildAt(0).performClick();
            Intent started = next(main);
            assertEquals(role[5], started.getComponent().getClassName());
            Activity screen = open(classOf(role[5]), started);
            String shown = texts(screen.getWindow().getDecorView());
            assertTrue(shown, shown.contains("Mine " + role[1]));
            // The record for another name and the record from the node without the branch must
            // both be left out.
            assertFalse(shown, shown.contains("Not mine") || shown.contains("Plain node"));
        }
    }

    @Test
    public void searchesSkipRecordsLackingAFieldAndStayAppliedWhenTheDataChanges() {
        TestSupport.signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        TestSupport.db("team_lead_mapping/u01").setValue(map(
                "u16", fse("u16", "Ravi", "9000000016"), "u13", map("id", "u13", "fsc_id", "u13", "fsc_name", "Kiran")));
        TestSupport.db("lead1/L7").setValue(map("id", "L7", "dse_code", "u16", "prospect_name", "Anand", "mobile_number", "9800000007"));
        TestSupport.db("lead1/L8").setValue(map("id", "L8", "dse_code", "u16", "prospect_name", "Bala"));

        MainActivity main = openFromDrawer(R.id.llFseInfo_MainActivity);
        RecyclerView team = (RecyclerView) main.findViewById(R.id.rvTasks_FscListFrag);
        ((EditText) main.findViewById(R.id.etTaskSearch_FscListFrag)).setText("0016");
        TestSupport.db("team_lead_mapping/u01/u14").setValue(fse("u14", "Mala", "9000000014"));
        settle();
        assertEquals("Ravi|9000000016|\n", rows(team));

        team.getChildAt(0).performClick();
        FseList leads = open(FseList.class, next(main));
        ((EditText) leads.findViewById(R.id.etLeadSearch_FseList)).setText("0007");
        // Chandra's 9800000009 does not contain "0007", so the new lead stays filtered out.
        TestSupport.db("lead1/L9").setValue(map("id", "L9", "dse_code", "u16", "prospect_name", "Chandra", "mobile_number", "9800000009"));
        settle();
        assertEquals("Anand|9800000007|\n", rows((RecyclerView) leads.findViewById(R.id.rvLeads_FseList)));
    }

    @Test
    public void testDriveSearchSkipsMissingFieldsAndTheTripMapSkipsABadRecord() {
        TestSupport.signIn("u05", "Test Drive L1", "Test Drive", "Level1", "Adayar");
        TestSupport.db("team_lead_mapping/u05").setValue(map("f1", fse("f1", "Mani", "9000000099")));
        TestSupport.db("test driveAdayar").setValue(map(
                "r1", map("driver_name", "Mani", "model", "Swift", "date", "2026-01-05"),
                "r2", map("driver_name", "Mani", "model", "Alto")));
        String today = new UtilHelper().GetDateTime(2);
        // t0 has empty coordinates; the marker from t1 must still appear even though t0 comes
        // first.
        TestSupport.db("testdrive-start/f1/" + today).setValue(map(
                "t0", map("lat_start", "", "lang_start", ""), "t1", map("lat_start", "13.01", "lang_start", "80.22")));

        MainActivity main = openFromDrawer(R.id.llFseInfo_MainActivity);
        RecyclerView team = (RecyclerView) main.findViewById(R.id.rvTasks_FscListFrag);
        team.getChildAt(0).findViewById(R.id.ivMap_FscListItem).performClick();
        MapList mapList = open(MapList.class, next(main));
        assertTrue(texts(mapList.findViewById(R.id.fsc_MapList)), texts(mapList.findViewById(R.id.fsc_MapList)).contains("Marker: Work address (13.01, 80.22)"));

        team.getChildAt(0).performClick();
        TD_FseInfo drives = open(TD_FseInfo.class, next(main));
        ((EditText) drives.findViewById(R.id.etLeadSearch_TestDriveDetailsFrag)).setText("2026");
        TestSupport.db("test driveAdayar/r3").setValue(map("driver_name", "Mani", "model", "Dzire"));
        settle();
        String shown = rows((RecyclerView) drives.findViewById(R.id.rvLeads_TestDriveDetailsFrag));
        // Exactly one row, starting with r1's model and date.
        assertTrue(shown, shown.startsWith("Swift|2026-01-05") && shown.split("\n").length == 1);
    }

    @Test
    public void teamLeadSearchesSkipRecordsLackingAFieldAndStayAppliedWhenTheDataChanges() {
        TestSupport.signIn("u03", "General L3", "Genral", "Level3", "Adayar");
        TestSupport.db("asm_mapping/General L3").setValue(map(
                "k1", map("id", "k1", "lead_id", "u01", "lead_name", "General L1", "lead_phone", "9000000001", "lead_role", "Genral"),
                "k2", map("id", "k2", "lead_id", "u04", "lead_name", "Mohan")));
        // Here Kiran has no phone, and below k2 has no lead_phone, while k3's 9000000005 does not
        // contain "0001".
        TestSupport.db("team_lead_mapping/u01").setValue(map("u02", fse("u02", "Ravi", "9000000002"), "u13", map("id", "u13", "fsc_id", "u13", "fsc_name", "Kiran")));

        MainActivity main = openFromDrawer(R.id.llTeamLeadInfo_MainActivity);
        RecyclerView leads = (RecyclerView) main.findViewById(R.id.rvTasks_TeamLeadList);
        ((EditText) main.findViewById(R.id.etTaskSearch_TeamLeadList)).setText("0001");
        TestSupport.db("asm_mapping/General L3/k3").setValue(map("id", "k3", "lead_id", "u05", "lead_name", "Test Drive L1", "lead_phone", "9000000005"));
        settle();
        assertEquals("General L1|9000000001|\n", rows(leads));

        leads.getChildAt(0).performClick();
        TeamLeadList team = open(TeamLeadList.class, next(main));
        ((EditText) team.findViewById(R.id.etLeadSearch_TeamLeadList)).setText("0002");
        TestSupport.db("team_lead_mapping/u01/u14").setValue(fse("u14", "Mala", "9000000014"));
        settle();
        // "0002" matches Ravi's 9000000002 but not Mala's 9000000014, and Kiran has no phone to
        // match.
        assertEquals("Ravi|9000000002|\n", rows((RecyclerView) team.findViewById(R.id.rvLeads_TeamLeadList)));
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void teamLeadInfoOpensTheTeamThenTheFsesLeadsAndTheTeamLeadsMap() {
        TestSupport.signIn("u03", "General L3", "Genral", "Level3", "Adayar");
        TestSupport.db("asm_mapping/General L3").setValue(map("k1", map("id", "k1", "lead_id", "u01",
                "lead_name", "General L1", "lead_phone", "9000000001", "lead_role", "Genral")));
        TestSupport.db("team_lead_mapping/u01").setValue(map("u02", fse("u02", "Ravi", "9000000002")));
        TestSupport.db("lead1/L1").setValue(map("id", "L1", "dse_code", "u02", "prospect_name", "Anand", "mobile_number", "9800000001"));

        MainActivity main = openFromDrawer(R.id.llTeamLeadInfo_MainActivity);
        RecyclerView leads = (RecyclerView) main.findViewById(R.id.rvTasks_TeamLeadList);
        assertEquals("General L1|9000000001|\n", rows(leads));

        // Team-lead rows use the same map icon id; the click stores the lead_id u01.
        leads.getChildAt(0).findViewById(R.id.ivMap_FscListItem).performClick();
        assertEquals(MapList.class.getName(), next(main).getComponent().getClassName());
        assertEquals("u01", Global.maplist_sel_id);

        leads.getChildAt(0).performClick();
        TeamLeadList team = open(TeamLeadList.class, next(main));
        RecyclerView fses = (RecyclerView) team.findViewById(R.id.rvLeads_TeamLeadList);
        assertEquals("Ravi|9000000002|\n", rows(fses));
        fses.getChildAt(0).performClick();
        // This intent was started by TeamLeadList, so it is read from team rather than main.
        FseList fseLeads = open(FseList.class, next(team));
        ((RecyclerView) fseLeads.findViewById(R.id.rvLeads_FseList)).getChildAt(0).performClick();
        assertEquals(Lead_Info.class.getName(), next(fseLeads).getComponent().getClassName());
        assertEquals("L1", Global.sel_id_choose);
    }
}
