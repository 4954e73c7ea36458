/*
 * Drives a lead's detail tabs end to end under Robolectric. Each test signs in, opens the lead
 * behind test-drive row TD7 through LeadInfoTest.openLead, picks a tab by index and taps its
 * views. It then checks both the stored nodes and the on-screen list. Stored paths are keyed by
 * L1, the lead key, and are read through TestSupport.only and value. Activities started by the
 * tabs are taken from the Lead_Info shadow and built by hand, so their own clicks can be driven.
 * Deletes are confirmed through yes(), which must run after the tap that opens the dialog.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.LeadInfoTest.openLead;
import static com.tellanex.fractals.baseapp.LeadInfoTest.started;
import static com.tellanex.fractals.baseapp.LeadInfoTest.tab;
import static com.tellanex.fractals.baseapp.LeadListTest.rows;
import static com.tellanex.fractals.baseapp.TestSupport.db;
import static com.tellanex.fractals.baseapp.TestSupport.idle;
import static com.tellanex.fractals.baseapp.TestSupport.only;
import static com.tellanex.fractals.baseapp.TestSupport.signIn;
import static com.tellanex.fractals.baseapp.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.tellanex.fractals.baseapp.Lead_Details.Documents_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.KycUpload_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Notes_Collaborator;
import com.tellanex.fractals.baseapp.Lead_Details.Tasks_Collaborator;
import com.tellanex.fractals.baseapp.custom_Pdfpicker.FilePicker;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.stubs.OutsideServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;

/** Notes, tasks, images and KYC of a lead opened from a test-drive row (Global.sel_id is the drive, sel_id_choose the lead). */
@RunWith(RobolectricTestRunner.class)
public class LeadNotesTest {

    @Before
    public void clean() {
        // Runs LeadListTest's reset before every test, because the only(...) checks below expect
        // to find just what the current test wrote.
        LeadListTest.wipe();
    }

    /**
     * Clicks the positive button of the newest dialog, then idles so the delete and the list
     * refresh settle. A dialog must already be showing; otherwise the cast and the button lookup
     * have nothing to act on.
     */
    static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void notesAreAddedEditedAndDeletedUnderTheLead() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Lead_Info info = openLead("TD7");
        // Index 2 holds the notes fragment; tasks, documents and KYC follow at 3, 4 and 5.
        Notes_Collaborator notes = tab(info, 2, Notes_Collaborator.class);
        notes.getView().findViewById(R.id.fab_notesCollaborator).performClick();
        // The FAB only fires an intent, so the add screen is built from that intent to run inside
        // this test.
        Add_New_Note add = Robolectric.buildActivity(Add_New_Note.class, shadowOf(info).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.tvNotes_AddNewNote)).setText("Call after Diwali");
        add.findViewById(R.id.ivAdd_AddNewNote).performClick();
        // Idling lets the write and the list listener finish before the node and the rows are
        // read.
        idle();
        Map<?, ?> note = only("notes/L1");
        assertEquals("L1", note.get("parent_id"));
        // Saving a note also logs one activity entry for the lead, with field Notes.
        assertEquals("Notes", only("activity/L1").get("field"));
        RecyclerView list = notes.getView().findViewById(R.id.rvNotes_notesCollaborator);
        assertEquals(Arrays.asList("Call after Diwali"), rows(list));

        // Tapping the row starts Update_Note with an id extra that matches the stored note's id.
        list.getChildAt(0).findViewById(R.id.llLead_NotesListItem).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals(note.get("id"), edit.getStringExtra("id"));
        Update_Note update = Robolectric.buildActivity(Update_Note.class, edit).setup().get();
        assertEquals("Call after Diwali", ((EditText) update.findViewById(R.id.tvNotes_UpdateNote)).getText().toString());
        ((EditText) update.findViewById(R.id.tvNotes_UpdateNote)).setText("Call after Pongal");
        update.findViewById(R.id.ivAdd_UpdateNote).performClick();
        idle();
        // only() still finds one node, so the edit rewrote the existing note rather than adding a
        // second one.
        assertEquals("Call after Pongal", only("notes/L1").get("notes"));
        assertEquals(Arrays.asList("Call after Pongal"), rows(list));

        // The delete control sits in the row and raises a confirmation dialog that yes() accepts.
        list.getChildAt(0).findViewById(R.id.llDelete_NotesListItem).performClick();
        yes();
        assertNull(value("notes/L1"));
        // With no notes left, the empty-state layout becomes visible.
        assertEquals(View.VISIBLE, notes.getView().findViewById(R.id.llNotesHide_notesCollaborator).getVisibility());
    }

    @Test
    public void tasksTabListsOpensAndDeletesTheLeadsTasks() {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        // Seeds one task under lead key L1 before the tab loads, so the tab has a row to list.
        db("task/L1/t1").setValue(TaskJobsTest.task("t1", "Send quote", "No Alert", "Ravi Kumar_L1"));
        Lead_Info info = openLead("TD7");
        Tasks_Collaborator tasks = tab(info, 3, Tasks_Collaborator.class);
        RecyclerView list = tasks.getView().findViewById(R.id.rvTask_TaskCollaborator);
        assertEquals(Arrays.asList("Send quote"), rows(list));
        // The row tap starts the edit screen and leaves the task id in Global.task_edit_id for
        // that screen to read.
        list.getChildAt(0).findViewById(R.id.llLead_LeadListItem).performClick();
        assertEquals(Edit_Task_Details.class.getName(), started(info));
        assertEquals("t1", Global.task_edit_id);
        tasks.getView().findViewById(R.id.fab_TasksCollaborator).performClick();
        assertEquals(AddTaskDetailsActivity.class.getName(), started(info));

        // Task rows reuse the notes item's delete id; deleting the only task removes the whole
        // task/L1 node.
        list.getChildAt(0).findViewById(R.id.llDelete_NotesListItem).performClick();
        yes();
        assertNull(value("task/L1"));
        assertEquals(View.VISIBLE, tasks.getView().findViewById(R.id.llTaskHide_TaskCollaborator).getVisibility());
    }

    /** The gallery's media provider: one image row whose DATA column is a real file. */
    public static class Gallery extends ContentProvider {
        /**
         * Path returned by every query. It must be set before the pick result arrives, since the
         * app reads it when it resolves the picked uri.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are not used by these tests and change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
    }

    /**
     * Writes the bytes to a file of that name in the app cache dir and returns it. A file with the
     * same name is overwritten, and try-with-resources closes the stream before the path is handed
     * on.
     */
    static File file(String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void pickedImageIsUploadedListedZoomedAndDownloaded() throws Exception {
        // Starts OutsideServer before any upload is triggered.
        OutsideServer.start();
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        // Reading the picked image needs storage permission, so it is granted up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Compressing a 40 by 30 ARGB bitmap to PNG at quality 100 gives real image bytes for the
        // upload to read.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Gallery.path = file("car.png", png.toByteArray()).getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        Lead_Info info = openLead("TD7");
        Documents_Collaborator docs = tab(info, 4, Documents_Collaborator.class);
        docs.getView().findViewById(R.id.fab_DocsCollaborator).performClick();
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the pick as if the gallery had returned that uri; the app resolves it through
        // Gallery to the cache file.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        idle();
        // Prefixing an empty string turns a missing url into the text null, so the https check
        // fails with that message instead of a NullPointerException.
        String url = "" + only("ImageUploads/L1").get("image_url");
        assertTrue(url, url.startsWith("https:"));
        assertEquals("upload", only("activity/L1").get("field"));
        RecyclerView grid = docs.getView().findViewById(R.id.rvFolder_DocsCollaborator);
        assertEquals(1, rows(grid).size());
        Intent zoom = null;
        // Retries the tap until it starts an activity. Each round sleeps 20 ms of real time and
        // runs 50 ms of looper time, for up to 100 rounds. If no tap succeeds, zoom stays null and
        // the next line fails the test.
        for (int i = 0; i < 100 && zoom == null; i++) {
            Thread.sleep(20);
            TestSupport.idleFor(50);
            grid.getChildAt(0).findViewById(R.id.llProductImg_GridListItem).performClick();
            zoom = shadowOf(info).getNextStartedActivity();
        }
        assertEquals(Zoom_Image.class.getName(), zoom.getComponent().getClassName());
        Zoom_Image viewer = Robolectric.buildActivity(Zoom_Image.class, zoom).setup().get();
        viewer.findViewById(R.id.ivDownload_ZoomImage).performClick();
        DownloadManager downloads = (DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download request's uri equals the stored image url exactly.
        assertEquals(Uri.parse(url), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
    }

    @Test
    public void kycFileChosenAfterThePermissionGrantIsUploadedAndOpens() throws Exception {
        signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Lead_Info info = openLead("TD7");
        KycUpload_Collaborator kyc = tab(info, 5, KycUpload_Collaborator.class);
        kyc.getView().findViewById(R.id.fab_KycCollaborator).performClick();
        // The FAB asks for storage permission instead of opening the picker; the request code is
        // needed to answer that request.
        ShadowActivity.PermissionsRequest request = shadowOf(info).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Calling the result handler directly with the recorded code and a grant is what makes the
        // screen start FilePicker.
        info.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(info).getNextStartedActivity();
        assertEquals(FilePicker.class.getName(), picker.getComponent().getClassName());
        File pdf = file("licence.pdf", "%PDF-1.4 licence".getBytes("UTF-8"));
        // FilePicker returns its choice as a path extra, not as a data uri.
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(FilePicker.EXTRA_FILE_PATH, pdf.getPath()));
        idle();
        // The stored name is the chosen file's own name.
        assertEquals("licence.pdf", only("KYCUploads/L1").get("image_name"));
        assertEquals("upload", only("activity/L1").get("field"));
        RecyclerView list = kyc.getView().findViewById(R.id.rvFolder_KycCollaborator);
        assertEquals(Arrays.asList("licence.pdf"), rows(list));
        list.getChildAt(0).findViewById(R.id.llProduct_PdfListItem).performClick();
        assertEquals(Kyc_Doc_View.class.getName(), started(info));
        // The row tap records the uploaded file's https url in Global.sel_pdf_url for the viewer.
        assertTrue(Global.sel_pdf_url.startsWith("https:"));
    }
}
