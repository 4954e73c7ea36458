/*
 * Robolectric tests for the lead lists in MainActivity's lead pager (open, booked and cancelled
 * tabs), the lead chooser, the FSE filter chooser and the add-lead form. They check which leads
 * each level sees, that search matches by name or mobile, and that listener re-fires or lifecycle
 * changes never add duplicate rows. The static helpers wipe, lead, mapping and rows build database
 * data and read list rows, and LeadInfoTest uses them as well. Tests sign in, seed lead1 and team
 * mappings, open a screen, then idle the looper before reading rows.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.TestSupport.db;
import static com.tellanex.fractals.baseapp.TestSupport.idle;
import static com.tellanex.fractals.baseapp.TestSupport.idleFor;
import static com.tellanex.fractals.baseapp.TestSupport.signIn;
import static com.tellanex.fractals.baseapp.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.support.Global;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Level1 runs first: the lists are static and a Level2 list's listeners outlive its test. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LeadListTest {

    /** The database stand-in lives as long as the JVM, so each test starts from clean lead nodes. */
    @Before
    public void clean() {
        wipe();
    }

    /**
     * Clears only the lead-related top-level nodes. Login_details, team_lead_mapping, loginout_new
     * and testdrive-start are not cleared, so tests that rely on them write them fresh.
     */
    static void wipe() {
        for (String node : new String[]{"lead", "lead1", "lead2", "lead3", "leadLatLang", "activity", "Dashboard Activity",
                "notes", "task", "ImageUploads", "KYCUploads", "call", "appointment_lead"}) {
            db(node).removeValue();
        }
    }

    /**
     * A null bc leaves bc_status out, and such a lead counts as open. The enquiry date uses only
     * the id's last character, so L1 gets a date ending in -01, and ids such as L2 and L12 would
     * share a date.
     */
    static Map<String, Object> lead(String id, String name, String mobile, String dse, String bc) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("prospect_name", name);
        m.put("mobile_number", mobile);
        m.put("dse_code", dse);
        m.put("dse_name", "FSE " + dse);
        m.put("enquiry_date", "2026-12-0" + id.charAt(id.length() - 1));
        if (bc != null) {
            m.put("bc_status", bc);
        }
        return m;
    }

    /**
     * Builds a team map keyed by FSE id, with the same id in id and fsc_id. The phone number
     * appends the id without its first character, so u02 gives 9000000002.
     */
    static Map<String, Object> mapping(String... ids) {
        Map<String, Object> m = new HashMap<>();
        for (String id : ids) {
            Map<String, Object> row = new HashMap<>();
            row.put("id", id);
            row.put("fsc_id", id);
            row.put("fsc_name", "FSE " + id);
            row.put("fsc_phone", "90000000" + id.substring(1));
            m.put(id, row);
        }
        return m;
    }

    /** Lays the list out again (its data may have changed) and returns the first text of each row, as shown. */
    static List<String> rows(RecyclerView rv) {
        // forceLayout makes the list lay out again, so rows reflect data changed since the last
        // pass.
        rv.forceLayout();
        List<String> texts = new ArrayList<>();
        for (View row : TestSupport.rows(rv)) {
            // When the RecyclerView is not visible, no row is counted and the result is empty.
            if (rv.getVisibility() == View.VISIBLE) {
                texts.add(firstText(row));
            }
        }
        return texts;
    }

    /**
     * Depth-first search in child order. An empty TextView still counts and returns "", and null
     * means the view holds no TextView.
     */
    static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String t = firstText(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Opens the drawer's "Leads" row as MainActivity does; returns the controller. */
    static ActivityController<MainActivity> openLeads() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        c.get().findViewById(R.id.llLeads_MainActivity).performClick();
        // The drawer tap swaps in the lead fragment; 500 ms lets it and its listeners settle.
        idleFor(500);
        return c;
    }

    static <T extends Fragment> T tab(MainActivity main, int index, Class<T> type) {
        // The lead pager lives inside LeadDetailsFragment, so only that host's child fragments are
        // searched, not the activity's own.
        ViewPager pager = main.findViewById(R.id.viewPager_LeadDetailsFrag);
        pager.setCurrentItem(index);
        idleFor(100);
        for (Fragment host : main.getSupportFragmentManager().getFragments()) {
            if (host instanceof LeadDetailsFragment) {
                for (Fragment f : host.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f)) {
                        return type.cast(f);
                    }
                }
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * u02 owns L1 and L5 (open), L2 (booked) and L3 (cancelled); u03 owns L4 (open). A Level2 user
     * therefore sees two open leads, one booked and one cancelled.
     */
    static void seedLeads() {
        Map<String, Object> leads = new HashMap<>();
        leads.put("L1", lead("L1", "Ravi Kumar", "9811111111", "u02", null));
        leads.put("L2", lead("L2", "Anita Rao", "9822222222", "u02", "booked"));
        leads.put("L3", lead("L3", "John Paul", "9833333333", "u02", "cancelled"));
        leads.put("L4", lead("L4", "Meena S", "9844444444", "u03", null));
        leads.put("L5", lead("L5", "Arun Das", "9855555555", "u02", null));
        db("lead1").setValue(leads);
    }

    @Test
    public void level2SearchesBookedAndCancelledLeadsThatHaveNoName() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        seedLeads();
        // With the names gone, only a mobile number can match; each prefix used below fits exactly
        // one seeded lead.
        db("lead1/L2/prospect_name").removeValue();
        db("lead1/L3/prospect_name").removeValue();
        MainActivity main = openLeads().get();
        View booked = tab(main, 1, BookedLead_Frag.class).getView();
        ((EditText) booked.findViewById(R.id.etLeadSearch_BookedLead)).setText("9822");
        assertEquals(1, rows((RecyclerView) booked.findViewById(R.id.rvLeads_BookedLead)).size());
        View cancelled = tab(main, 2, CancelledLead_Frag.class).getView();
        ((EditText) cancelled.findViewById(R.id.etLeadSearch_BookedLead)).setText("9833");
        assertEquals(1, rows((RecyclerView) cancelled.findViewById(R.id.rvLeads_BookedLead)).size());
    }

    @Test
    public void level2SearchesOpenLeadsThatHaveNoName() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        seedLeads();
        db("lead1/L1/prospect_name").removeValue();
        MainActivity main = openLeads().get();
        RecyclerView open = tab(main, 0, LeadListfragment.class).getView().findViewById(R.id.rvLeads_LeadListFrag);
        ((EditText) main.findViewById(R.id.etLeadSearch_LeadListFrag)).setText("9811");
        assertEquals(1, rows(open).size());
    }

    @Test
    public void level2SeesOwnOpenBookedCancelledLeadsAndSearchesWithoutDuplicates() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        seedLeads();
        MainActivity main = openLeads().get();
        RecyclerView open = tab(main, 0, LeadListfragment.class).getView().findViewById(R.id.rvLeads_LeadListFrag);
        assertEquals(Arrays.asList("Arun Das", "Ravi Kumar"), rows(open));

        // A status change re-fires the lead listeners. The list must stay the same two rows, with
        // no duplicate.
        db("lead1/L5/status").setValue("hot");
        idle();
        assertEquals(Arrays.asList("Arun Das", "Ravi Kumar"), rows(open));

        EditText search = main.findViewById(R.id.etLeadSearch_LeadListFrag);
        search.setText("ravi");
        assertEquals(Arrays.asList("Ravi Kumar"), rows(open));
        search.setText("9855");
        assertEquals(Arrays.asList("Arun Das"), rows(open));
        // Clearing the search brings back every open lead.
        search.setText("");
        assertEquals(2, rows(open).size());

        RecyclerView booked = tab(main, 1, BookedLead_Frag.class).getView().findViewById(R.id.rvLeads_BookedLead);
        assertEquals(Arrays.asList("Anita Rao"), rows(booked));
        CancelledLead_Frag c = tab(main, 2, CancelledLead_Frag.class);
        assertEquals(Arrays.asList("John Paul"), rows((RecyclerView) c.getView().findViewById(R.id.rvLeads_BookedLead)));
    }

    @Test
    public void level1SeesTeamLeadsFilteredByTickedFsesWithoutDuplicates() {
        signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        db("team_lead_mapping/u01").setValue(mapping("u02", "u03"));
        seedLeads();
        ActivityController<MainActivity> controller = openLeads();
        MainActivity main = controller.get();
        RecyclerView open = tab(main, 0, LeadListfragment.class).getView().findViewById(R.id.rvLeads_LeadListFrag);
        // A Level1 user sees the open leads of every mapped FSE, so u03's L4 appears next to
        // u02's.
        assertEquals(Arrays.asList("Arun Das", "Meena S", "Ravi Kumar"), rows(open));

        db("lead1/L4/status").setValue("hot");
        idle();
        // Pausing and resuming after a listener re-fire must not duplicate rows.
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("Arun Das", "Meena S", "Ravi Kumar"), rows(open));
        BookedLead_Frag booked = tab(main, 1, BookedLead_Frag.class);
        // The booked tab must also stay free of duplicates when its lead changes while the tab is
        // shown.
        db("lead1/L2/status").setValue("hot");
        idle();
        assertEquals(Arrays.asList("Anita Rao"), rows((RecyclerView) booked.getView().findViewById(R.id.rvLeads_BookedLead)));

        tab(main, 0, LeadListfragment.class);
        // The filter icon is reached through a static Global view field and opens the multi-select
        // FSE chooser.
        Global.ivFilter_MainActivity.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Choose_Fse_Multi.class.getName(), next.getComponent().getClassName());
        Choose_Fse_Multi chooser = Robolectric.buildActivity(Choose_Fse_Multi.class, next).setup().get();
        idle();
        RecyclerView fses = chooser.findViewById(R.id.rvLeads_Choose_Fse_Multi);
        rows(fses);
        for (int i = 0; i < fses.getChildCount(); i++) {
            View row = fses.getChildAt(i);
            // Rows are found by the FSE name that mapping() builds, so only u03 is ticked.
            if ("FSE u03".equals(firstText(row))) {
                ((CheckBox) row.findViewById(R.id.cbStatus_AttendeeListItem)).setChecked(true);
            }
        }
        chooser.findViewById(R.id.ivAdd_Choose_Fse_Multi).performClick();
        // The filter takes effect when the leads screen resumes, leaving only u03's open lead.
        controller.pause().resume();
        idle();
        assertEquals(Arrays.asList("Meena S"), rows(open));
    }

    @Test
    public void newLeadFromTheLeadsFabStoresTheLeadAndItsActivity() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        MainActivity main = openLeads().get();
        main.findViewById(R.id.fab_LeadList).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        AddLeadActivity add = Robolectric.buildActivity(AddLeadActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.etFirstName_BasicInformation)).setText("Kavya");
        ((EditText) add.findViewById(R.id.etMobileno_BasicInformation)).setText("9866666666");
        add.findViewById(R.id.ivAdd_AddLead).performClick();
        idle();
        // A new lead is stored under the lead node with a generated key, which the asserts read
        // back.
        Map<?, ?> leads = (Map<?, ?>) value("lead");
        assertEquals(1, leads.size());
        String key = (String) leads.keySet().iterator().next();
        Map<?, ?> stored = (Map<?, ?>) leads.get(key);
        assertEquals("Kavya", stored.get("firstname"));
        assertEquals("9866666666", stored.get("mobile_no"));
        assertEquals("New", stored.get("status"));
        Map<?, ?> activity = (Map<?, ?>) value("activity/" + key);
        // The creation is also logged under activity/<key> with the field create.
        assertEquals("create", ((Map<?, ?>) activity.values().iterator().next()).get("field"));
        assertTrue(add.isFinishing());
    }

    @Test
    public void newLeadTappedTwiceStoresBothLeadsUnderLead() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        AddLeadActivity add = Robolectric.buildActivity(AddLeadActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.etFirstName_BasicInformation)).setText("Kavya");
        // Two taps save two separate leads, each with exactly one activity entry.
        add.findViewById(R.id.ivAdd_AddLead).performClick();
        add.findViewById(R.id.ivAdd_AddLead).performClick();
        idle();
        Map<?, ?> leads = (Map<?, ?>) value("lead");
        assertEquals(2, leads.size());
        for (Object key : leads.keySet()) {
            assertEquals(1, ((Map<?, ?>) value("activity/" + key)).size());
        }
    }

    @Test
    public void offlineStatusGoesToTheUserEntryWhenTheLeadsScreenCloses() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        ActivityController<MainActivity> controller = openLeads();
        // Opening the leads screen sets the user's status to online; after the device is marked
        // offline, destroying the screen must set it to offline.
        assertEquals("online", value("loginout_new/u02/status"));
        HomeTimeTest.online(false);
        controller.pause().stop().destroy();
        idle();
        assertEquals("offline", value("loginout_new/u02/status"));
    }

    @Test
    public void pickLeadHandsBackIdAndNameWithoutDuplicateRows() {
        signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        db("team_lead_mapping/u01").setValue(mapping("u02", "u03"));
        seedLeads();
        Choose_Lead choose = Robolectric.buildActivity(Choose_Lead.class).setup().get();
        idle();
        db("lead1/L4/status").setValue("hot");
        idle();
        RecyclerView list = choose.findViewById(R.id.rvLeads_ChooseLead);
        List<String> shown = rows(list);
        // A Level1 user's chooser lists all five leads of u02 and u03, whatever their bc_status,
        // and a status change must not duplicate any.
        assertEquals(5, shown.size());
        int meena = shown.indexOf("Meena S");
        list.getChildAt(meena).findViewById(R.id.llLead_LeadListItem).performClick();
        // The chooser hands back its pick through the Global choice fields, then finishes.
        assertEquals("L4", Global.sel_id_choose);
        assertEquals("Meena S", Global.sel_name_choose);
        assertTrue(choose.isFinishing());

        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Choose_Lead own = Robolectric.buildActivity(Choose_Lead.class).setup().get();
        idle();
        db("lead1/L1/status").setValue("hot");
        idle();
        // A Level2 user's chooser lists only that user's own four leads.
        assertEquals(4, rows((RecyclerView) own.findViewById(R.id.rvLeads_ChooseLead)).size());
    }

    @Test
    public void pickLeadDropsTheLeadsOfAnFseTakenOffTheMapping() {
        signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        db("team_lead_mapping/u01").setValue(mapping("u02", "u03"));
        seedLeads();
        Choose_Lead choose = Robolectric.buildActivity(Choose_Lead.class).setup().get();
        idle();
        // Removing u03 from the team while the chooser is open must drop u03's one lead, leaving
        // four.
        db("team_lead_mapping/u01/u03").setValue(null);
        idle();
        assertEquals(4, rows((RecyclerView) choose.findViewById(R.id.rvLeads_ChooseLead)).size());
    }
}
