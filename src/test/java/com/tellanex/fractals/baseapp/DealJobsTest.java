/*
 * Robolectric tests that drive the deal screens from end to end. They cover adding a deal with an
 * optional contact picked in Choose_Contact, and loading deals from the stub outside server into
 * the list and the nine-tab Deal_Info pager. They also cover picking one deal in Choose_Deal or
 * several in Choose_Deal_Appoint. Each test first seeds data through local tables, a remote node
 * via TestSupport.db, the OutsideServer store or the Global deal list, then clicks views and
 * checks rows, toasts, Global selections and stored records. The deal and row builders supply the
 * shared records, and the list and typing helpers come from ContactJobsTest and TestSupport.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.ContactJobsTest.insert;
import static com.tellanex.fractals.baseapp.ContactJobsTest.names;
import static com.tellanex.fractals.baseapp.ContactJobsTest.page;
import static com.tellanex.fractals.baseapp.ContactJobsTest.type;
import static com.tellanex.fractals.baseapp.TestSupport.await;
import static com.tellanex.fractals.baseapp.TestSupport.idle;
import static com.tellanex.fractals.baseapp.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.stubs.OutsideServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DealJobsTest {

    /**
     * Builds a deal record in the shape the API serves it. Only id, name, association and
     * timestamp vary; every other field is fixed so the info page and the saved form can be
     * checked against known labels. The created value is written to both created_at and
     * updated_at, and in the list test the deal with the later value is listed first.
     */
    static JSONObject deal(String id, String name, String association, String created) throws Exception {
        return new JSONObject().put("id", id).put("dealname", name).put("association", association).put("stage", "Quote")
                .put("value", "250000").put("currency", "India").put("source", "Referral").put("stage_status", "true")
                .put("owner", "Alex M").put("created_at", created).put("updated_at", created);
    }

    /**
     * Builds the smallest map Choose_Deal_Appoint works with in Global.DealList_Array: the id, the
     * shown name and the association string that its search also matches against.
     */
    static HashMap<String, String> row(String id, String name, String association) {
        HashMap<String, String> row = new HashMap<>();
        row.put("id", id);
        row.put("dealname", name);
        row.put("association", association);
        return row;
    }

    @Test
    public void addDealSavesTheFormWithAContactOnlyWhenOneWasChosen() throws Exception {
        // The local tables must exist before contacts are inserted into them. The remote deal node
        // is then cleared so the save below can be checked to add exactly one child.
        new Database(RuntimeEnvironment.getApplication()).CreateDB();
        insert("ADD_PERSON", "id", "7", "first_name", "Ann", "last_name", "Lee", "company", "Acme", "created_at", "2");
        insert("ADD_PERSON", "id", "8", "first_name", "Raj", "last_name", "Kumar", "company", "Zeta", "created_at", "1");
        TestSupport.db("deal").setValue(null);
        AddDealDetailsActivity add = Robolectric.buildActivity(AddDealDetailsActivity.class).setup().get();
        TextView association = add.findViewById(R.id.tvAssociation_AddDeal);
        // Keeps the placeholder text so the cancelled pick can be shown to leave the association
        // untouched.
        String unset = association.getText().toString();
        add.findViewById(R.id.ivAssociation_AddDeal).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Choose_Contact.class.getName(), pick.getComponent().getClassName());
        Choose_Contact choose = Robolectric.buildActivity(Choose_Contact.class, pick).setup().get();
        // Backing out of the chooser without a tap yields a result code and no data, and the add
        // screen must keep its placeholder.
        choose.onBackPressed();
        shadowOf(add).receiveResult(pick, shadowOf(choose).getResultCode(), null);
        assertEquals(unset, association.getText().toString());

        add.findViewById(R.id.ivAssociation_AddDeal).performClick();
        pick = shadowOf(add).getNextStartedActivityForResult().intent;
        choose = Robolectric.buildActivity(Choose_Contact.class, pick).setup().get();
        ((EditText) choose.findViewById(R.id.etLeadSearch_ChooseContact)).setText("kum");
        // The search "kum" leaves only the second contact, so row 0 is that contact. Tapping it
        // sets the chooser's result, which is then handed back to the add screen by hand.
        rows(choose.findViewById(R.id.rvLeads_ChooseContact)).get(0).findViewById(R.id.llLead_LeadListItem).performClick();
        shadowOf(add).receiveResult(pick, shadowOf(choose).getResultCode(), null);
        assertEquals("Raj Kumar", association.getText().toString());

        type(add, R.id.etDealName_AddDeal, "Fleet renewal");
        type(add, R.id.etValue_AddDeal, "250000");
        ((Spinner) add.findViewById(R.id.spnStage_AddDeal)).setSelection(2);
        ((Spinner) add.findViewById(R.id.spnCurrency_AddDeal)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spnSource_AddDeal)).setSelection(2);
        ((CheckBox) add.findViewById(R.id.cbStage_AddDeal)).setChecked(true);
        // Saving queues work, so idle() runs it before the toast, the finishing flag and the
        // remote node are checked.
        add.findViewById(R.id.ivSave_AddDeal).performClick();
        idle();
        assertEquals("Successfully Deal has Added", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The node holds one child keyed by a generated id, and the same id is written into the
        // record's own id field.
        Map<?, ?> deals = (Map<?, ?>) TestSupport.value("deal");
        assertEquals(1, deals.size());
        Map<?, ?> saved = (Map<?, ?>) deals.values().iterator().next();
        assertEquals(deals.keySet().iterator().next(), saved.get("id"));
        assertEquals("Fleet renewal", saved.get("dealname"));
        // The association is stored as the first and last name joined with no space, then an
        // underscore and the contact id; contact id 8 gives the joined name plus "_8".
        assertEquals("RajKumar_8", saved.get("association"));
        // Spinner positions 2, 1 and 2 come back as these stored labels, and the ticked box as the
        // string "true". The owner is not typed on the form.
        assertEquals("Quote", saved.get("stage"));
        assertEquals("250000", saved.get("value"));
        assertEquals("India", saved.get("currency"));
        assertEquals("Referral", saved.get("source"));
        assertEquals("true", saved.get("stage_status"));
        assertEquals("Alex M", saved.get("owner"));
    }

    @Test
    public void dealsScreenLoadsApiDealsListsSearchesAndOpensDealInfo() throws Exception {
        // Starts the stub server and seeds its deal store with two records; opening the Deals
        // drawer row must copy both into the local ADD_DEAL table.
        OutsideServer.start();
        OutsideServer.store.put("deal", new JSONArray()
                .put(deal("41", "Fleet renewal", "RajKumar_8", "2026-01-01 10:00:00"))
                .put(deal("42", "Single car", "AnnLee_7", "2026-01-02 10:00:00")));
        MainActivity main = TestSupport.openFromDrawer(R.id.llDeals_MainActivity);
        // The fragment builds its list asynchronously, so the test waits until the RecyclerView
        // exists before reading it.
        await(() -> main.findViewById(R.id.rvDeals_DealListFrag) != null);
        RecyclerView list = main.findViewById(R.id.rvDeals_DealListFrag);
        assertEquals(2, new Database(main).GetTableCount("ADD_DEAL"));
        assertEquals(View.VISIBLE, list.getVisibility());
        // The record with the later timestamp is shown first.
        assertEquals("[Single car, Fleet renewal]", names(list, R.id.tvLeadName_LeadListItem).toString());
        EditText search = main.findViewById(R.id.etLeadSearch_DealListFrag);
        // Search ignores case and matches the association as well as the name: "ANNLEE" appears
        // only in the association "AnnLee_7".
        search.setText("ANNLEE");
        assertEquals("[Single car]", names(list, R.id.tvLeadName_LeadListItem).toString());
        search.setText("fleet");
        assertEquals("[Fleet renewal]", names(list, R.id.tvLeadName_LeadListItem).toString());

        // These rows feed the Deal_Info tabs. They are a person whose id appears in the deal's
        // association, a note tagged with table "deal", and a task whose associatewith is the deal
        // name, an underscore and its id. The last is an appointment linked by "41_deal" in
        // ALL_APPOINTMENT and found by the same id in ADD_APPOINTMENT.
        insert("ADD_PERSON", "id", "8", "first_name", "Raj", "last_name", "Kumar", "company", "Zeta", "created_at", "1");
        insert("ADD_NOTES", "id", "n1", "notes", "Wants 20 cars", "table_name", "deal", "created_at", "1");
        insert("ADD_TASK", "id", "t1", "description", "Send quote", "associatewith", "Fleet renewal_41", "created_at", "1");
        insert("ALL_APPOINTMENT", "id", "a1", "deal", "41_deal", "created_at", "1");
        insert("ADD_APPOINTMENT", "id", "a1", "title", "Fleet demo", "from_date", "Tue, 13 Mar", "created_at", "1");
        // After the "fleet" search row 0 is deal 41, so the tap must store "41" in Global.sel_id
        // before Deal_Info starts.
        rows(list).get(0).findViewById(R.id.llLead_LeadListItem).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Deal_Info.class.getName(), next.getComponent().getClassName());
        assertEquals("41", Global.sel_id);

        Deal_Info info = Robolectric.buildActivity(Deal_Info.class, next).setup().get();
        ViewPager pager = info.findViewById(R.id.viewpager_DealInfo);
        // Deal_Info sets the pager adapter asynchronously, hence the wait.
        await(() -> pager.getAdapter() != null);
        TabLayout tabs = info.findViewById(R.id.tab_layout_DealInfo);
        assertEquals(9, tabs.getTabCount());
        // Tabs 1, 5, 6 and 8 are only checked to have a page; the tab title serves as the failure
        // message.
        for (int i : new int[]{1, 5, 6, 8}) {
            assertNotNull(tabs.getTabAt(i).getText().toString(), page(pager, i));
        }
        // Page 0 shows the fixed fields from deal(), which shows that Deal_Info reads the local
        // copy of the API record.
        View infoPage = page(pager, 0);
        assertEquals("Quote", ((TextView) infoPage.findViewById(R.id.tvStage_InfoDeal)).getText().toString());
        assertEquals("Referral", ((TextView) infoPage.findViewById(R.id.tvReferral_InfoDeal)).getText().toString());
        assertEquals("Alex M", ((TextView) infoPage.findViewById(R.id.tvOwner_InfoDeal)).getText().toString());
        assertEquals("[Raj Kumar]", names(page(pager, 2).findViewById(R.id.rvContacts_ContactsDeal), R.id.tvLeadName_LeadListItem).toString());
        assertEquals("[Wants 20 cars]", names(page(pager, 3).findViewById(R.id.rvNotes_notesDeal), R.id.tvLeadName_NotesListItem).toString());
        assertEquals("[Fleet demo]", names(page(pager, 7).findViewById(R.id.rvAppointments_CalandarDeal), R.id.tvLeadName_LeadListItem).toString());
        View tasks = page(pager, 4);
        assertEquals("[Send quote]", names(tasks.findViewById(R.id.rvTask_TaskDeal), R.id.tvLeadName_LeadListItem).toString());
        // The task tab's button starts an activity for result. Instead of running it, the test
        // inserts the new task itself and returns RESULT_OK, and the tab must reload with the
        // newer task first.
        tasks.findViewById(R.id.fab_TaskDeal).performClick();
        Intent addTask = shadowOf(info).getNextStartedActivityForResult().intent;
        insert("ADD_TASK", "id", "t2", "description", "Book demo", "associatewith", "Fleet renewal_41", "created_at", "2");
        shadowOf(info).receiveResult(addTask, Activity.RESULT_OK, null);
        assertEquals("[Book demo, Send quote]", names(tasks.findViewById(R.id.rvTask_TaskDeal), R.id.tvLeadName_LeadListItem).toString());
    }

    @Test
    public void chooseDealFiltersAndHandsBackTheTappedDealOfTheFullList() throws Exception {
        new Database(RuntimeEnvironment.getApplication()).CreateDB();
        // created_at values 2, 1 and 0 fix the unfiltered order as inserted.
        insert("ADD_DEAL", "id", "41", "dealname", "Fleet renewal", "association", "RajKumar_8", "created_at", "2");
        insert("ADD_DEAL", "id", "42", "dealname", "Single car", "association", "AnnLee_7", "created_at", "1");
        insert("ADD_DEAL", "id", "43", "dealname", "Second fleet", "association", "MiaRaja_9", "created_at", "0");
        Choose_Deal choose = Robolectric.buildActivity(Choose_Deal.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.rvLeads_ChooseDeal);
        assertEquals("[Fleet renewal, Single car, Second fleet]", names(list, R.id.tvLeadName_LeadListItem).toString());
        EditText search = choose.findViewById(R.id.etLeadSearch_ChooseDeal);
        // "RAJ" also matches "MiaRaja_9", so the search is a substring match on the association,
        // not a whole-word one.
        search.setText("RAJ");
        assertEquals("[Fleet renewal, Second fleet]", names(list, R.id.tvLeadName_LeadListItem).toString());
        search.setText("fleet");
        assertEquals("[Fleet renewal, Second fleet]", names(list, R.id.tvLeadName_LeadListItem).toString());
        // Row 1 of the filtered list is the third deal of the full list. The chooser must hand
        // back position 2 in Global.deal_sel_pos, so the id read from the full DealList_Array is
        // 43 and not 42.
        rows(list).get(1).findViewById(R.id.llLead_LeadListItem).performClick();
        assertTrue(choose.isFinishing());
        assertEquals("43", Global.DealList_Array.get(Global.deal_sel_pos).get("id"));

        choose.findViewById(R.id.fab_ChooseDeal).performClick();
        assertEquals(AddLeadActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chooseDealsForAnAppointmentTicksByFullListIndexAndKeepsThem() throws Exception {
        // Seeds the full list directly and sets the tick array to null; after one tick it holds
        // one flag per row of the full list.
        Global.DealList_Array.clear();
        Global.DealList_Array.add(row("41", "Fleet renewal", "RajKumar_8"));
        Global.DealList_Array.add(row("42", "Single car", "AnnLee_7"));
        Global.DealList_Array.add(row("43", "Second fleet", "MiaRaja_9"));
        Global.DealList_Chek = null;
        Choose_Deal_Appoint choose = Robolectric.buildActivity(Choose_Deal_Appoint.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.rvDeal_ChooseDealAppoint);
        assertEquals(3, rows(list).size());
        EditText search = choose.findViewById(R.id.etSearch_ChooseDealAppoint);
        search.setText("raja");
        assertEquals("[Second fleet]", names(list, R.id.tvLeadName_AttendeeListItem).toString());
        // Ticking row 0 of the filtered list sets index 2, the deal's position in the full list,
        // not its position on screen.
        rows(list).get(0).findViewById(R.id.cbStatus_AttendeeListItem).performClick();
        assertEquals("[false, false, true]", java.util.Arrays.toString(Global.DealList_Chek));
        // Clearing the search shows every row again, with the tick still on row 2.
        choose.findViewById(R.id.ivClearSearch_ChooseDealAppoint).performClick();
        assertTrue(((CheckBox) rows(list).get(2).findViewById(R.id.cbStatus_AttendeeListItem)).isChecked());
        choose.findViewById(R.id.ivAdd_ChooseDealAppoint).performClick();
        assertTrue(choose.isFinishing());

        // A second launch reuses the existing DealList_Chek instead of resetting it, so row 2 is
        // still ticked.
        choose = Robolectric.buildActivity(Choose_Deal_Appoint.class).setup().get();
        list = choose.findViewById(R.id.rvDeal_ChooseDealAppoint);
        assertTrue(((CheckBox) rows(list).get(2).findViewById(R.id.cbStatus_AttendeeListItem)).isChecked());
        choose.findViewById(R.id.fab_ChooseDealAppoint).performClick();
        assertEquals(AddLeadActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }
}
