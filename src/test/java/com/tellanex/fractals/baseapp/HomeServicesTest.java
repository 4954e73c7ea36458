/*
 * Robolectric tests for services reached from the home and lead screens: PDF upload from settings,
 * call logging from a lead's info tab, feedback after check-out, the image and KYC viewers, and
 * the background service that home starts. Screens read the selected lead, appointment and file
 * URLs from static Global fields, so each test sets those fields before building the activity.
 * Phone calls are played through placeCall as broadcasts and call-state changes on the shadow
 * TelephonyManager. Results are read back from the test database with TestSupport.value and only,
 * from the shadow DownloadManager, from toasts and from logs.
 */
package com.tellanex.fractals.baseapp;

import static com.tellanex.fractals.baseapp.TestSupport.map;
import static com.tellanex.fractals.baseapp.TestSupport.only;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.support.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Home screen services: PDF upload, call logging, check-out feedback, image and KYC viewers, Myservice. */
@RunWith(RobolectricTestRunner.class)
public class HomeServicesTest {

    /** A document provider as a file picker answers with: a display name and the bytes. */
    public static class Documents extends ContentProvider {
        /**
         * The file is static because Robolectric creates the provider itself; the test sets the
         * file before the provider is opened, and openFile serves it.
         */
        static File file;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"quote.pdf"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            // The checked exception from open is wrapped because this override declares no throws
            // clause.
            try {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Every URI reports itself as a PDF, matching the type that the picker asks for.
         */
        @Override public String getType(Uri uri) { return "application/pdf"; }

        /**
         * A picker only answers queries and opens files, so these writes report that nothing was
         * done.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The phone reports the dialled number in its local form, then the call states. */
    static void placeCall(Application app, String number) {
        // The number arrives in its local form without +91, as a phone reports it, and the
        // state-change broadcast follows it.
        app.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL")
                .putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TestSupport.idle();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // OFFHOOK and then IDLE are set as separate steps with an idle after each, so listeners
        // see the call start and then end in that order.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, number);
        TestSupport.idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        TestSupport.idle();
    }

    @Test
    public void settingsUploadsPickedPdfFromContentAndFileUris() throws Exception {
        File storage = Files.createTempDirectory("storage").toFile();
        // The property points uploads at this directory, where each stored object is read back as
        // a file named after it.
        System.setProperty("firebase.storage.dir", storage.getPath());
        Documents.file = File.createTempFile("picked", ".pdf");
        Files.write(Documents.file.toPath(), "%PDF-1.4 quote".getBytes());
        Robolectric.setupContentProvider(Documents.class, "docs.example");
        TestSupport.signIn("u09", "Exchange L1", "Exchange", "Level1", "Adayar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();

        main.findViewById(R.id.ivSettings_MainActivity).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("application/pdf", pick.getType());

        // For a content URI the upload name comes from the provider's DISPLAY_NAME, which gives
        // quote.pdf.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://docs.example/document/7")));
        TestSupport.idle();
        assertEquals("%PDF-1.4 quote", new String(Files.readAllBytes(new File(storage, "quote.pdf").toPath())));
        assertEquals("Uploaded Successed...!", ShadowToast.getTextOfLatestToast());

        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(Documents.file)));
        TestSupport.idle();
        assertEquals("%PDF-1.4 quote", new String(Files.readAllBytes(new File(storage, Documents.file.getName()).toPath())));
    }

    @Test
    public void callFromInfoTabIsLoggedTracedAndListed() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so the tap can start the call and phone state can
        // be read without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        Map<String, Object> lead = map("id", "L7", "prospect_name", "Ravi", "mobile_number", "+919000000100", "dse_code", "u02");
        TestSupport.db("lead1/L7").setValue(lead);
        TestSupport.db("lead3/L7").setValue(lead);
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        // Lead_Info reads the selected lead from Global, so these fields are set before it is
        // built.
        Global.sel_id_choose = "L7";
        Global.sel_name_choose = "Ravi";
        Global.sel_mobile_no = "+919000000100";
        Lead_Info info = Robolectric.buildActivity(Lead_Info.class).setup().get();
        TestSupport.idle();

        info.findViewById(R.id.rlMobile_InfoCollaborator).performClick();
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+919000000100", dial.getDataString());

        // The phone reports 9000000100 while the lead holds +919000000100. The call is still
        // logged under L7, so the match allows for the +91 prefix.
        placeCall(app, "9000000100");

        Map<?, ?> call = only("call/L7");
        assertEquals("Ravi", call.get("firstname"));
        assertEquals("9000000100", call.get("mobile_no"));
        // The message has two spaces before the number in brackets, and the assertion keeps them.
        assertEquals("General L2 called Mr. Ravi  (9000000100)", only("activity/L7").get("msg"));
        assertEquals("call", only("Dashboard Activity/u02").get("field"));

        // Call_Trace is started from the application context, not from Lead_Info, so its intent is
        // taken from the application's shadow.
        Intent traced = shadowOf(app).getNextStartedActivity();
        assertEquals(Call_Trace.class.getName(), traced.getComponent().getClassName());
        Call_Trace trace = Robolectric.buildActivity(Call_Trace.class, traced).setup().get();
        trace.findViewById(R.id.ivOutcome_CallTrace).performClick();
        ListView outcomes = (ListView) trace.dialog.findViewById(R.id.lvReasons_SpinnerDialog);
        // The ListView inside the dialog is never laid out, so row 0 ("Interested") is built from
        // the adapter and clicked directly.
        outcomes.getAdapter().getView(0, null, outcomes).findViewById(R.id.llReason_SpinnerDialogListItem).performClick();
        ((TextView) trace.findViewById(R.id.etNotes_CallTrace)).setText("Wants a test drive");
        trace.findViewById(R.id.ivAdd_CallTrace).performClick();
        TestSupport.idle();
        call = only("call/L7");
        assertEquals("Interested", call.get("outcome"));
        assertEquals("Wants a test drive", call.get("comments"));
        assertEquals("Your Notes Has Beed Saved", ShadowToast.getTextOfLatestToast());

        ViewPager pager = (ViewPager) info.findViewById(R.id.viewpager_LeadInfo);
        // The second-last page of the pager holds the calls list.
        pager.setCurrentItem(pager.getAdapter().getCount() - 2);
        TestSupport.idle();
        RecyclerView calls = (RecyclerView) info.findViewById(R.id.rvCalls_CommunicationCollaboraor);
        // measure(0, 0) uses UNSPECIFIED specs, and the layout then creates the single call row.
        calls.measure(0, 0);
        calls.layout(0, 0, 720, 1280);
        assertEquals(1, calls.getChildCount());
        TextView outcome = calls.getChildAt(0).findViewById(R.id.Communication_call);
        assertEquals("Interested", outcome.getText().toString());
    }

    @Test
    public void callToAnotherNumberIsNotLoggedForTheSelectedLead() {
        // The listener is static and outlives a test, so it is cleared before and after this test
        // to stop another test's receiver from logging this call.
        OutgoingCallReceiver.listener = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TestSupport.signIn("u02", "General L2", "Genral", "Level2", "Adayar");
        Global.sel_id_choose = "L8";
        Global.sel_name_choose = "Meena";
        Global.sel_mobile_no = "+919000000200";

        // 9000000555 does not match +919000000200 in any form, so nothing is written under
        // call/L8.
        placeCall(app, "9000000555");

        assertNull(TestSupport.value("call/L8"));
        OutgoingCallReceiver.listener = null;
    }

    @Test
    public void feedbackAfterCheckOutIsSavedAndCloseSavesNothing() {
        // The check-out record already exists with address_out, and the feedback must be added to
        // it without replacing it.
        TestSupport.db("CheckInOut/A9").setValue(map("id", "A9", "address_out", "Adayar"));
        TestSupport.signIn("u10", "Exchange L2", "Exchange", "Level2", "Adayar");
        Global.sel_appointment_id = "A9";
        Global.sel_id_choose = "L9";
        Global.sel_name_choose = "Ravi";
        Global.sel_appointment_title = "Delivery";

        Feedback closed = Robolectric.buildActivity(Feedback.class).setup().get();
        // Closing with no comment finishes the screen, shows a toast and writes no feedback field.
        closed.findViewById(R.id.ivClose_Feedback).performClick();
        TestSupport.idle();
        assertTrue(closed.isFinishing());
        assertEquals("You had not added feedback", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.value("CheckInOut/A9/feedback"));

        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        ((TextView) feedback.findViewById(R.id.etComments_Feedback)).setText("Happy with the car");
        feedback.findViewById(R.id.ivAdd_Feedback).performClick();
        TestSupport.idle();
        assertEquals("Happy with the car", TestSupport.value("CheckInOut/A9/feedback"));
        // address_out survives, so the feedback is written as one field of A9 and not as a new
        // record.
        assertEquals("Adayar", TestSupport.value("CheckInOut/A9/address_out"));
        String msg = "Exchange L2 have added feedback to Mr. Ravi for the appointment of Delivery";
        assertEquals(msg, only("activity/L9").get("msg"));
        // The same message goes both to the lead's activity log and to the user's dashboard feed.
        assertEquals(msg, only("Dashboard Activity/u10").get("msg"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void imageAndKycViewersDownloadTheirFile() {
        TestSupport.signIn("u11", "Exchange L3", "Exchange", "Level3", "Adayar");
        Global.sel_id_choose = "L9";
        // The download takes its URL from Global.sel_img_url. The PNG bytes in the intent extra
        // are only a 4x4 image to display.
        Global.sel_img_url = "https://files.example/car.jpg";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Zoom_Image zoom = Robolectric.buildActivity(Zoom_Image.class,
                new Intent().putExtra("image", png.toByteArray())).setup().get();
        zoom.findViewById(R.id.ivDownload_ZoomImage).performClick();
        DownloadManager downloads = (DownloadManager) zoom.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager counts requests across both viewers, so the KYC download
        // below becomes request 2, at index 1.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse("https://files.example/car.jpg"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());

        Global.sel_pdf_url = "https://files.example/kyc.pdf";
        Global.sel_pdf_name = "kyc.pdf";
        Kyc_Doc_View kyc = Robolectric.buildActivity(Kyc_Doc_View.class).setup().get();
        assertEquals("kyc.pdf", ((TextView) kyc.findViewById(R.id.tvName_KycDocView)).getText().toString());
        // A plain URL with nothing to escape is appended to the viewer address exactly as written.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://files.example/kyc.pdf",
                shadowOf((android.webkit.WebView) kyc.findViewById(R.id.webview_KycDocView)).getLastLoadedUrl());
        kyc.findViewById(R.id.ivDownload_ZoomImage).performClick();
        assertEquals(2, shadowOf(downloads).getRequestCount());
        assertEquals(Uri.parse("https://files.example/kyc.pdf"), shadowOf(shadowOf(downloads).getRequest(1)).getUri());
    }

    @Test
    public void kycViewerHandsAStorageLinkWithItsQueryToTheViewerWhole() {
        Global.sel_pdf_url = "https://firebasestorage.googleapis.com/v0/b/app/o/kyc%2Fa.pdf?alt=media&token=t1";
        Kyc_Doc_View kyc = Robolectric.buildActivity(Kyc_Doc_View.class).setup().get();
        // The whole link is percent-encoded before it is appended: %2F becomes %252F, ? becomes
        // %3F, = becomes %3D and & becomes %26. Its query therefore stays inside the url parameter
        // and is not split into gview parameters.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https://firebasestorage.googleapis.com/v0/b/app/o/kyc%252Fa.pdf%3Falt%3Dmedia%26token%3Dt1",
                shadowOf((android.webkit.WebView) kyc.findViewById(R.id.webview_KycDocView)).getLastLoadedUrl());
    }

    @Test
    public void homeStartsServiceWatchingTheUsersLeads() {
        // The lead's dse_code matches the signed-in user u12, so the service's read of this user's
        // leads includes it.
        TestSupport.db("lead1/L5").setValue(map("id", "L5", "prospect_name", "Kumar", "dse_code", "u12"));
        TestSupport.signIn("u12", "Exchange L4", "Exchange", "Level4", "Adayar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(Myservice.class.getName(), started.getComponent().getClassName());

        // The service is built from the intent that home started and run once with start id 1.
        Robolectric.buildService(Myservice.class, started).create().startCommand(0, 1);
        TestSupport.idle();
        assertEquals("Service Started", ShadowToast.getTextOfLatestToast());
        // The first log under this tag carries the lead data that the service read, which is why
        // the name Kumar appears in it.
        String logged = ShadowLog.getLogsForTag("datasnapchatt").get(0).msg;
        assertTrue(logged, logged.contains("Kumar"));
    }
}
