/*
 * Signs a user in by matching the typed mobile number and password against account records read
 * from the Firebase "Login_details" node, then opens MainActivity. A saved session skips the form:
 * onCreate goes straight to MainActivity when SessionManager already holds a user id. onResume
 * attaches a listener that refills LoginInfo_Pojo with every record on each change, and onPause
 * detaches it, so the button handler only sees records loaded while the activity is in the
 * foreground. A successful match stores the user's details in SessionManager and writes the login
 * date and time under "loginout_new" for that user id.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Login_pojo;
import com.tellanex.fractals.baseapp.Pojo.Loginout_pojo;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.JSONParser;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Login extends AppCompatActivity {
    Context context;
    EditText etEmail_Login, etPassword_Login;
    Button btnLogin_Login;
    /**
     * Username and Password hold the trimmed form text from the latest button press, and UserId
     * holds the stored session id as a string.
     */
    String Password, Username, UserId;
    int Success, Error;
    String error_msg, msg;
    static boolean calledAlready = false;
    UtilHelper utilHelper = new UtilHelper();
    JSONParser jsonparser;
    SessionManager sessionManager;
    List<String> param = new ArrayList<String>();
    ArrayList<HashMap<String, String>> LoginInfoArray = new ArrayList<HashMap<String, String>>();
    ProgressDialog progress;


    /**
     * Handle of the listener attached in onResume; onPause removes it and sets it back to null, so
     * each resume attaches one listener instead of stacking them.
     */
    private ValueEventListener mConnectedListener;
    DatabaseReference databaseReference;
    DatabaseReference databaseReference2, databaseReferenceloginout;
    FirebaseDatabase firebaseDatabase;
    /**
     * Mirror of every child of Login_details, cleared and rebuilt on each data change; it stays
     * empty until the first callback arrives.
     */
    ArrayList<Login_pojo> LoginInfo_Pojo = new ArrayList<Login_pojo>();

    /**
     * login_state is reset on each button press and set to 1 in onActivityResult.
     */
    int login_state = 0, firebase_state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        try {
            UserId = "";
            Password = "";
            Username = "";
            context = this;
            jsonparser = new JSONParser(Login.this);
            sessionManager = new SessionManager(Login.this);
            String firsttime = sessionManager.getFirsttime();
            Log.d("firsttime", firsttime);
            // Concatenating with an empty string turns a null id into the text "null", so the
            // check below treats that text as having no saved session.
            UserId = sessionManager.getUserID() + "";
            Log.d("Userid", UserId);
            if (!UserId.equals("null")) {
                // finish is called before startActivity so Login is not kept on the back stack;
                // the rest of onCreate still runs for the closing activity.
                finish();
                startActivity(new Intent(context, MainActivity.class));
            }
            firebaseDatabase = FirebaseDatabase.getInstance();
            // Login_details holds the account records read in onResume, and loginout_new receives
            // per-user login timestamps.
            databaseReference = firebaseDatabase.getReference("Login_details");
            databaseReferenceloginout = firebaseDatabase.getReference("loginout_new");
            etEmail_Login = (EditText) findViewById(R.id.etEmail_Login);
            etPassword_Login = (EditText) findViewById(R.id.etPassword_Login);
            btnLogin_Login = (Button) findViewById(R.id.btnLogin_Login);


            btnLogin_Login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Username = etEmail_Login.getText().toString().trim();
                    Password = etPassword_Login.getText().toString().trim();


                    login_state = 0;
                    // Both fields are checked separately so each empty one shows its own error in
                    // the same press.
                    if (Username.equals("")) {
                        etEmail_Login.setError("Input MobileNo");
                    } else {
                        etEmail_Login.setError(null);
                    }
                    if (Password.equals("")) {
                        etPassword_Login.setError("Input Password");
                    } else {
                        etPassword_Login.setError(null);
                    }
                    if (!Username.equals("") && !Password.equals("")) {
                        // An empty list means either no records exist or the onResume listener has
                        // not delivered data yet, and in both cases the press ends with errors on
                        // both fields.
                        if (LoginInfo_Pojo.isEmpty()) {
                            etEmail_Login.setError("Enter Valid MobileNo");
                            etPassword_Login.setError("Enter Valid Password");
                        }
                        // Records are scanned in order: a non-matching record sets the invalid
                        // errors, and the first full match returns. For records [A mismatch, B
                        // match], A sets the errors and then B's login path closes the activity.
                        for (int i = 0; i < LoginInfo_Pojo.size(); i++) {
                            // Prefixing with "" makes a null field compare as the text "null"
                            // instead of throwing.
                            String Email_firebase = "" + LoginInfo_Pojo.get(i).getMobileno();
                            String Password_firebase = "" + LoginInfo_Pojo.get(i).getPassword();
                            if (Email_firebase.equals(Username) && Password_firebase.equals(Password)) {

                                String status = "" + LoginInfo_Pojo.get(i).getStatus();
                                // A status of "0" blocks the account even with correct
                                // credentials; any other value, including a missing one read as
                                // "null", lets it through.
                                if (status.equals("0")) {
                                    utilHelper.Message(context, "Your login access has been cancelled");
                                    return;
                                }
                                // The steps below still run after finish and startActivity,
                                // because those calls only schedule the transition.
                                finish();
                                startActivity(new Intent(context, MainActivity.class));
                                String id = "" + LoginInfo_Pojo.get(i).getId();
                                String name = "" + LoginInfo_Pojo.get(i).getDsc_name();
                                String email = "" + LoginInfo_Pojo.get(i).getEmail();
                                String role = "" + LoginInfo_Pojo.get(i).getRole();
                                String level = "" + LoginInfo_Pojo.get(i).getLevel();
                                String branchId = "" + LoginInfo_Pojo.get(i).getBranch();
                                String logintime = "" + utilHelper.getReminingTime();
                                // The id saved here is what onCreate later reads to skip the form,
                                // and it is what getUserID returns for the loginout_new path
                                // below.
                                sessionManager.setUserId(id);
                                sessionManager.saveUserData(name, email, role, level, branchId, logintime);
                                databaseReference2 = databaseReference.push();
                                Loginout_pojo loginoutPojo = new Loginout_pojo(id, name, logintime, "", utilHelper.GetDateTime(5), " ","",branchId, role, level, "online");
                                Log.d("remindingtymm", "" + utilHelper.GetDateTime(5));
                                Log.d("id", "" + id);
                                Log.d("name", "" + name);
                                utilHelper.Message(context, "Login Success"+branchId);

                                // The child path comes from the id just saved in SessionManager,
                                // so the write lands under the logged-in user's own node.
                                databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID());
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("login_date", utilHelper.GetDateTime(5));
                                map.put("logintime", utilHelper.getReminingTime());
                                // updateChildren changes only these two keys and leaves the other
                                // children of the user's node in place.
                                databaseReferenceloginout.updateChildren(map);
                                // Returning stops the scan at the first match, so later records
                                // are not compared.
                                return;
                            } else {

                                etEmail_Login.setError("Enter Valid MobileNo");
                                etPassword_Login.setError("Enter Valid Password");

                            }

                        }


                    }

                }
            });
        } catch (Exception e) {
            Log.d("Errorlog", e.getMessage().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Global.Gps_Enabled is a shared flag: when it is 1 on return from any started
            // activity, the user is sent to MainActivity whatever the requestCode.
            if (Global.Gps_Enabled == 1) {
                startActivity(new Intent(context, MainActivity.class));
                finish();
                login_state = 1;
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }

    }

    /**
     * Reports whether location is available from either the GPS or the network provider. A
     * provider whose check throws counts as disabled, so GPS off and network on still returns
     * true.
     */
    public boolean isLocationServiceEnabled() {
        LocationManager locationManager = null;
        boolean gps_enabled = false, network_enabled = false;

        if (locationManager == null)
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            //Ignore
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            //Ignore
        }

        return gps_enabled || network_enabled;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener fires once with the current data and again on every change under
        // Login_details.
        mConnectedListener = databaseReference.addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Clearing first makes each callback a full replacement, so a deleted account
                    // stops matching after the next update.
                    LoginInfo_Pojo.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        // getValue maps each child onto Login_pojo fields; an exception partway
                        // through leaves the list holding only the records read so far.
                        Login_pojo login_pojo = ds.getValue(Login_pojo.class);
                        LoginInfo_Pojo.add(login_pojo);
                        Log.d("datsnaplogin", "" + ds);
                    }

                } catch (Exception e) {
                    Log.d("Errorlogdata", e.getMessage().toString());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read is only printed, and LoginInfo_Pojo keeps whatever it last held.
                System.out.println("The read failed: " + databaseError.getMessage());
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mConnectedListener != null) {
            databaseReference.removeEventListener(mConnectedListener);
            mConnectedListener = null;
        }
    }
}
