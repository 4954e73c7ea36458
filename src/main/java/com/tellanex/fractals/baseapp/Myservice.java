/*
 * A started service, not a bound one, that watches the "lead1" records whose dse_code equals the
 * signed-in user's id and logs each snapshot. onCreate prepares the session and the "lead1"
 * reference. Every onStartCommand reads the user id and registers one more query listener through
 * leadListeners. onDestroy calls leadListeners.removeAll.
 */
package com.tellanex.fractals.baseapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.QueryListeners;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

public class Myservice extends Service {

    SessionManager sessionManager;
    UtilHelper utilHelper = new UtilHelper();
    FloatingActionButton fab_LeadList;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    String user_id="";
    /**
     * Listeners are registered through this object so that onDestroy can remove them in a single
     * call.
     */
    private final QueryListeners leadListeners = new QueryListeners();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Null means clients cannot bind, so the service runs only through start commands.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = new SessionManager(getApplicationContext());
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("lead1");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Toast.makeText(this,"Service Started", Toast.LENGTH_LONG).show();
        // The id is read on every start, so the query always uses the current session's user.
        user_id = sessionManager.getUserID();

        // Each start command adds a further listener on top of the earlier ones.
        Level2LeadList();
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is not read, so a null intent does no harm here.
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        leadListeners.removeAll();
        Toast.makeText(this, "Service Destroyed", Toast.LENGTH_LONG).show();
    }

    public void Level2LeadList() {
        utilHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Matches only records whose dse_code equals user_id exactly.
                Query queryRef1 = databaseReference.orderByChild("dse_code").equalTo(user_id);

                leadListeners.add(queryRef1, new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d("datasnapchatt",""+dataSnapshot);
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });
    }
}
