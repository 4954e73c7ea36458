package com.tellanex.fractals.baseapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.stubs.OutsideServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /** Waits (bounded) until the SMS gateway stand-in has received count messages, delivering Volley's callbacks meanwhile. */
    public static void awaitSms(int count) throws InterruptedException {
        for (int i = 0; i < 100 && OutsideServer.sms.size() < count; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Signs in as u01 (Genral, Level1), starts MainActivity and taps the given drawer row (hidden or not). */
    public static MainActivity openFromDrawer(int rowId) {
        signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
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
}
