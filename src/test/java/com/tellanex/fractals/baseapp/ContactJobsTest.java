/*
 * Tests the contact and company screens: adding a contact and a company, loading people from the
 * stub CRM API into the contacts list, searching it, opening a contact's tabbed info screen and
 * picking a contact in Choose_Contact. The static helpers are also used by other test classes.
 * type fills a field, names reads one text per row, shownList waits until the contacts list has
 * rows, and page opens a pager tab. person builds an API row, and insert writes a row straight
 * into the app's local database. Rows linked to a contact are inserted just before its info screen
 * is opened.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.TestSupport.await;
import static com.tellanex.fractals.baseapp.TestSupport.idle;
import static com.tellanex.fractals.baseapp.TestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    /**
     * setText still fires any TextWatcher on the field, just as typing does.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the given text view of each row that rows returns, in list order.
     */
    static List<String> names(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            names.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** The Contacts LIST tab once it shows rows. */
    static RecyclerView shownList(MainActivity main) throws Exception {
        // The list, its adapter and its data appear only after the drawer item opens and loading
        // finishes, so this waits for at least one item before returning the list.
        await(() -> main.findViewById(R.id.rvLeads_ContactListFrag) != null
                && ((RecyclerView) main.findViewById(R.id.rvLeads_ContactListFrag)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.rvLeads_ContactListFrag)).getAdapter().getItemCount() > 0);
        return main.findViewById(R.id.rvLeads_ContactListFrag);
    }

    /**
     * Moves the pager to page i and runs queued work before asking the adapter for that page's
     * fragment view.
     */
    static View page(ViewPager pager, int i) {
        pager.setCurrentItem(i);
        idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /**
     * Each field the test does not set is present as an empty string. id, names, company and
     * created_at go in last, and callers may override other fields with put, as the second person
     * does.
     */
    static JSONObject person(String id, String first, String last, String company, String created) throws Exception {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"title", "email", "phone_no", "mobile_no", "owner", "customer_status", "prospect_status",
                "log_status", "fax", "website", "address", "industry", "linkedin", "twitter", "facebook", "skype", "additional_information", "updated_at"}) {
            row.put(key, "");
        }
        return row.put("id", id).put("first_name", first).put("last_name", last).put("company", company).put("created_at", created);
    }

    /**
     * Arguments alternate column name and value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name. Each call opens a new Database helper on
     * the application context.
     */
    static void insert(String table, String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        new Database(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(table, null, values);
    }

    @Test
    public void addContactIsStoredWhereTheContactListReadsIt() throws Exception {
        OutsideServer.start();
        Add_Person add = Robolectric.buildActivity(Add_Person.class).setup().get();
        type(add, R.id.etFirstName_BasicInfoContact, "Ann");
        type(add, R.id.etLastName_BasicInfoContact, "Lee");
        type(add, R.id.etCompanyName_BasicInfoContact, "Acme");
        type(add, R.id.etMobileno_BasicInfoContact, "9000000099");
        // Ticking log status is stored as the string "true".
        add.findViewById(R.id.cbLogStatus_BasicInfoContact).performClick();
        add.findViewById(R.id.ivAdd_AddPerson).performClick();
        idle();
        assertEquals("Contact has been Added", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The contact lands under the "person" node keyed by its own id, with both statuses set to
        // their current defaults.
        Map<?, ?> people = (Map<?, ?>) TestSupport.value("person");
        assertEquals(1, people.size());
        Map<?, ?> ann = (Map<?, ?>) people.values().iterator().next();
        assertEquals(people.keySet().iterator().next(), ann.get("id"));
        assertEquals("Acme", ann.get("company"));
        assertEquals("9000000099", ann.get("mobile_no"));
        assertEquals("Current Customer", ann.get("customer_status"));
        assertEquals("Current Prospect", ann.get("prospect_status"));
        assertEquals("true", ann.get("log_status"));

        // The Contacts list then reads the contact back from that node.
        MainActivity main = TestSupport.openFromDrawer(R.id.llContacts_MainActivity);
        RecyclerView list = shownList(main);
        assertEquals("[Ann Lee]", names(list, R.id.tvLeadName_LeadListItem).toString());

        // Back from the list's own add screen, with no contact stored on the device.
        main.findViewById(R.id.fab_ContactListFrag).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The list stays visible with the same single row after the add screen returns RESULT_OK.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("[Ann Lee]", names(list, R.id.tvLeadName_LeadListItem).toString());
    }

    @Test
    public void addCompanySendsTheFormToTheCrmApiThenCloses() throws Exception {
        OutsideServer.start();
        AddCompanyDetailsActivity add = Robolectric.buildActivity(AddCompanyDetailsActivity.class).setup().get();
        type(add, R.id.etCompanyName_BasicInfoCompany, "Sharma & Sons Motors");
        type(add, R.id.etEmail_BasicInfoCompany, "sales@acme.example");
        type(add, R.id.etAddInfo_Dscription, "Pays 50% on delivery");
        add.findViewById(R.id.ivAdd_AddCompany).performClick();
        // The form is sent asynchronously, so the test waits for the screen to finish before
        // reading the first company the stub stored. "&" and "%" reach the API unchanged, and the
        // screen fills in owner and customer status itself.
        await(add::isFinishing);
        JSONObject company = OutsideServer.store.get("company").getJSONObject(0);
        assertEquals("Sharma & Sons Motors", company.getString("company"));
        assertEquals("sales@acme.example", company.getString("email"));
        assertEquals("Pays 50% on delivery", company.getString("additional_information"));
        assertEquals("Current Customer", company.getString("customer_status"));
        assertEquals("Jordan M", company.getString("owner"));
        assertEquals("Company has been Added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsScreenLoadsApiPeopleListsSearchesAndOpensContactInfo() throws Exception {
        OutsideServer.start();
        OutsideServer.store.put("person", new JSONArray()
                .put(person("7", "Ann", "Lee", "Acme", "2026-01-01 10:00:00"))
                .put(person("8", "Raj", "Kumar", "Zeta", "2026-01-02 10:00:00").put("phone_no", "0442").put("email", "raj@zeta.example")
                        .put("owner", "Sam Rivera").put("customer_status", "Past Customer")));
        Map<String, Object> firm = new HashMap<>();
        firm.put("id", "f1");
        firm.put("first_name", "Firm");
        firm.put("last_name", "Added");
        firm.put("company", "Firmco");
        // The "person" node is emptied and given only f1, while the API returns two other people.
        TestSupport.db("person").setValue(null);
        TestSupport.db("person/f1").setValue(firm);

        MainActivity main = TestSupport.openFromDrawer(R.id.llContacts_MainActivity);
        Database db = new Database(main);
        RecyclerView list = shownList(main);
        // Both API people are copied into the local ADD_PERSON table, yet the list first shows
        // only f1 from the database node.
        assertEquals(2, db.GetTableCount("ADD_PERSON"));
        assertEquals("[Firm Added]", names(list, R.id.tvLeadName_LeadListItem).toString());
        EditText search = main.findViewById(R.id.etLeadSearch_ContactListFrag);
        // The search matches the company case-insensitively.
        search.setText("FIRMCO");
        assertEquals("[Firm Added]", names(list, R.id.tvLeadName_LeadListItem).toString());
        search.setText("nobody");
        assertEquals(0, list.getAdapter().getItemCount());
        main.findViewById(R.id.ivClearSearch_ContactListFrag).performClick();
        // Clearing the search shows the API people, later created_at first. The company text is
        // followed by a comma and a space.
        assertEquals("[Raj Kumar, Ann Lee]", names(list, R.id.tvLeadName_LeadListItem).toString());
        assertEquals("Zeta, ", ((TextView) rows(list).get(0).findViewById(R.id.tvCompanyName_LeadListItem)).getText().toString());

        // Deals and tasks link to a contact by first name, last name, "_" and id, so "RajKumar_8"
        // belongs to contact 8 and the other deal does not. The appointment links through
        // ALL_APPOINTMENT's attendees value "8_contact" and the shared id a1.
        insert("ADD_DEAL", "id", "d1", "dealname", "Fleet renewal", "association", "RajKumar_8", "created_at", "1");
        insert("ADD_DEAL", "id", "d2", "dealname", "Not his", "association", "AnnLee_7", "created_at", "1");
        insert("ADD_NOTES", "id", "n1", "notes", "Call after Diwali", "table_name", "contact", "created_at", "1");
        insert("ADD_TASK", "id", "t1", "description", "Send quote", "associatewith", "RajKumar_8", "created_at", "1");
        insert("ALL_APPOINTMENT", "id", "a1", "attendees", "8_contact", "created_at", "1");
        insert("ADD_APPOINTMENT", "id", "a1", "title", "Showroom visit", "from_date", "Mon, 12 Mar", "created_at", "1");
        // Tapping the contact sets Global.sel_id to its id before Contact_Info starts.
        rows(list).get(0).findViewById(R.id.llLead_LeadListItem).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Contact_Info.class.getName(), next.getComponent().getClassName());
        assertEquals("8", Global.sel_id);

        Contact_Info info = Robolectric.buildActivity(Contact_Info.class, next).setup().get();
        ViewPager pager = info.findViewById(R.id.viewpager_ContactInfo);
        await(() -> pager.getAdapter() != null);
        TabLayout tabs = info.findViewById(R.id.tab_layout_ContactInfo);
        // There are ten tabs, with tab 8 titled Calendar. Tabs 1, 3, 6, 7 and 9 are only checked
        // to produce a view.
        assertEquals(10, tabs.getTabCount());
        assertEquals("Calendar", tabs.getTabAt(8).getText().toString());
        for (int i : new int[]{1, 3, 6, 7, 9}) {
            assertNotNull(tabs.getTabAt(i).getText().toString(), page(pager, i));
        }
        View infoPage = page(pager, 0);
        // The info page shows the fields overridden for contact 8.
        assertEquals("0442", ((TextView) infoPage.findViewById(R.id.tvPhone_InfoContacts)).getText().toString());
        assertEquals("raj@zeta.example", ((TextView) infoPage.findViewById(R.id.tvEmail_InfoContacts)).getText().toString());
        assertEquals("Sam Rivera", ((TextView) infoPage.findViewById(R.id.tvOwner_InfoContacts)).getText().toString());
        assertEquals("Past Customer", ((TextView) infoPage.findViewById(R.id.tvStatus_InfoContacts)).getText().toString());
        assertEquals("[Fleet renewal]", names(page(pager, 2).findViewById(R.id.rvDeals_DealContact), R.id.tvLeadName_LeadListItem).toString());
        assertEquals("[Call after Diwali]", names(page(pager, 4).findViewById(R.id.rvNotes_notesContact), R.id.tvLeadName_NotesListItem).toString());
        View tasks = page(pager, 5);
        assertEquals("[Send quote]", names(tasks.findViewById(R.id.rvTask_TaskCollaborator), R.id.tvLeadName_LeadListItem).toString());
        // The task tab's button starts the add-task screen for a result. A task inserted meanwhile
        // appears first after RESULT_OK, since later created_at comes first.
        tasks.findViewById(R.id.fab_TasksCollaborator).performClick();
        Intent addTask = shadowOf(info).getNextStartedActivityForResult().intent;
        insert("ADD_TASK", "id", "t2", "description", "Book test drive", "associatewith", "RajKumar_8", "created_at", "2");
        shadowOf(info).receiveResult(addTask, Activity.RESULT_OK, null);
        assertEquals("[Book test drive, Send quote]", names(tasks.findViewById(R.id.rvTask_TaskCollaborator), R.id.tvLeadName_LeadListItem).toString());
        assertEquals("[Showroom visit]", names(page(pager, 8).findViewById(R.id.rvAppointments_CalandarContact), R.id.tvLeadName_LeadListItem).toString());
    }

    @Test
    public void chooseContactFiltersAndHandsBackTheTappedContactOfTheFullList() throws Exception {
        // CreateDB builds the tables so the raw inserts below have somewhere to go.
        new Database(RuntimeEnvironment.getApplication()).CreateDB();
        insert("ADD_PERSON", "id", "7", "first_name", "Ann", "last_name", "Lee", "company", "Acme", "created_at", "2");
        insert("ADD_PERSON", "id", "8", "first_name", "Raj", "last_name", "Kumar", "company", "Zeta", "created_at", "1");
        insert("ADD_PERSON", "id", "9", "first_name", "Mia", "last_name", "Raja", "company", "Acme", "created_at", "0");
        Choose_Contact choose = Robolectric.buildActivity(Choose_Contact.class).setup().get();
        RecyclerView list = choose.findViewById(R.id.rvLeads_ChooseContact);
        // The list is ordered by created_at, highest first.
        assertEquals("[Ann Lee, Raj Kumar, Mia Raja]", names(list, R.id.tvLeadName_LeadListItem).toString());
        EditText search = choose.findViewById(R.id.etLeadSearch_ChooseContact);
        // The search matches first or last name and, below, company, all case-insensitively.
        search.setText("RAJ");
        assertEquals("[Raj Kumar, Mia Raja]", names(list, R.id.tvLeadName_LeadListItem).toString());
        search.setText("acme");
        assertEquals("[Ann Lee, Mia Raja]", names(list, R.id.tvLeadName_LeadListItem).toString());
        // Row 1 of the filtered list is contact 9. The screen finishes with RESULT_OK, and
        // Global.contact_sel_pos indexes the full Global.ContactList_Array, so it holds contact
        // 9's position in the unfiltered list.
        rows(list).get(1).findViewById(R.id.llLead_LeadListItem).performClick();
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals("9", Global.ContactList_Array.get(Global.contact_sel_pos).get("id"));

        // The floating button opens AddLeadActivity.
        choose.findViewById(R.id.fab_ChooseContact).performClick();
        assertEquals(AddLeadActivity.class.getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
    }
}
