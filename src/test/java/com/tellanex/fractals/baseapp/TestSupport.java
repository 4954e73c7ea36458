package com.tellanex.fractals.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;
import com.tellanex.fractals.stubs.OutsideServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: the database stand-in, the session, the main looper, the SMS gateway. */
public class TestSupport {

    public static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The value stored at path, read through the stand-in as the app reads it. */
    public static Object value(String path) {
        final Object[] result = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                result[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return result[0];
    }

    /** Signs in as Login does after a matching mobile number and password. */
    public static SessionManager signIn(String id, String name, String role, String level, String branch) {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setUserId(id);
        session.saveUserData(name, id + "@dealer.example", role, level, branch, "10:00 AM");
        return session;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits (bounded) until the SMS gateway stand-in has received count messages and Volley has handed back its
     * answers, which a later test's same message would otherwise wait for.
     */
    public static void awaitSms(int count) throws InterruptedException {
        for (int i = 0; i < 100 && OutsideServer.sms.size() < count; i++) {
            Thread.sleep(50);
            idle();
        }
        final boolean[] open = new boolean[1];
        await(() -> {
            open[0] = false;
            UtilHelper.requestQueue(RuntimeEnvironment.getApplication()).cancelAll(request -> {
                open[0] |= request.getUrl().contains("/sendmsg.php");
                return false;
            });
            return !open[0];
        });
    }

    /** Signs in as u01 (Genral, Level1), starts MainActivity and taps the given drawer row (hidden or not). */
    public static MainActivity openFromDrawer(int rowId) {
        signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(rowId).performClick();
        idleFor(500);
        return main;
    }

    /** Lays the list out on a tall page and returns the views of its rows in order. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Waits (bounded) until done holds, delivering main-looper work (Volley answers, AsyncTask results) meanwhile. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Removes these top-level nodes (what an earlier test of the class wrote). */
    public static void clear(String... nodes) {
        for (String node : nodes) {
            db(node).removeValue();
        }
    }

    /** A map of the given keys and values, in turn. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The one child stored under path, as a map. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> only(String path) {
        Map<String, Object> children = (Map<String, Object>) value(path);
        if (children == null || children.size() != 1) {
            throw new AssertionError(path + " holds " + children);
        }
        return (Map<String, Object>) children.values().iterator().next();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of view textId in each row the list shows, after delivering pending work. */
    public static List<String> texts(RecyclerView list, int textId) {
        idle();
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps a row of the list dialog (alert, association, owner) the screen has just shown. */
    public static void pickListRow(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvReasons_SpinnerDialog);
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.llReason_SpinnerDialogListItem).performClick();
        idleFor(300);
    }

    /** Sets the date on the date picker the screen has just opened and presses OK. */
    public static void pickDate(int year, int monthOfYear, int dayOfMonth) {
        idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, monthOfYear, dayOfMonth);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sets the time on the time picker the screen has just opened and presses OK. */
    public static void pickTime(int hourOfDay, int minute) {
        idle();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hourOfDay, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Registers a device calendar (authority com.android.calendar); returns the rows inserted into it as "table values". */
    public static List<String> calendar() {
        CalendarProvider.inserted.clear();
        CalendarProvider.noCalendar = false;
        Robolectric.buildContentProvider(CalendarProvider.class).create("com.android.calendar");
        return CalendarProvider.inserted;
    }

    /** Checks that the form waits for WRITE_CALENDAR, grants it, and checks the event and reminder are added and the form closes. */
    public static void grantCalendar(Activity form, List<String> calendar) {
        grantCalendar(form, calendar, 2);
    }

    /** As above, with the rows the calendar then holds: 1 when "No Alert" was chosen (the event, no reminder). */
    public static void grantCalendar(Activity form, List<String> calendar, int rows) {
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(form.isFinishing());
        form.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_CALENDAR}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(rows, calendar.size());
        assertTrue(form.isFinishing());
    }

    public static class CalendarProvider extends ContentProvider {
        static final List<String> inserted = new ArrayList<>();
        /** As on a device with no calendar 1: an insert gives nothing back. */
        static boolean noCalendar;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(uri.getLastPathSegment() + " " + values);
            return noCalendar ? null : ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Geocoder shadow: the app makes a new Geocoder per look-up, so every look-up answers street, Chennai. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        public static String street = "";

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, street);
            address.setLocality("Chennai");
            address.setAdminArea("Tamil Nadu");
            address.setCountryName("India");
            address.setPostalCode("600020");
            return Collections.singletonList(address);
        }
    }
}
