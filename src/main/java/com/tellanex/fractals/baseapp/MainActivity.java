/*
 * Runs the signed-in user's main screen. A navigation drawer swaps fragments into one content
 * container or starts other activities, and onResume shows each drawer entry according to the role
 * and level stored in SessionManager. The screen also tracks time in the app. onResume stores a
 * start stamp, and onPause and onDestroy store end stamps. Calculate, run from BaseActivity's
 * pause, adds the gap in hours and minutes to today's total in Firebase when online, or to an
 * offline total kept in the session when not. At the next online start, UpdatetoFB and upadate
 * fold that offline total into the day it was stored for. Other flows are a version check against
 * "app info", a logout that writes the logout time before returning to Login, and a PDF pick whose
 * bytes are uploaded to Firebase Storage.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.InternetDetector;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Stack;

public class MainActivity extends BaseActivity {

    /**
     * The activity itself, assigned at the top of onCreate's try block and used by every dialog,
     * toast, helper and intent built here.
     */
    Context context;
    ActionBarDrawerToggle mDrawerToggle;
    DrawerLayout Drawer;
    Toolbar toolbar;
    Database db_Helper;
    Stack<Fragment> fragmentStack;
    /**
     * Result of db_Helper.CreateDB(). Zero is treated as failure: onCreate then shows a toast and
     * skips all drawer wiring, Firebase listeners and the first dashboard fragment.
     */
    int ret = 0;
    UtilHelper utilHelper = new UtilHelper();
    LinearLayout llDashboard_MainActivity, llLeads_MainActivity, llContacts_MainActivity, llDeals_MainActivity, llTask_MainActivity, llCalendar_MainActivity, llCommunication_MainActivity, llReport_MainActivity, llTestDrive_MainActivity, llExchange_MainActivity, llFinance_MainActivity, llFseDashboard_MainActivity, llASMFSeDashboard_MainActivity, llTeamLeadDashboard_MainActivity, llChangePassword;
    LinearLayout llTeamLeadInfo_MainActivity, llFseInfo_MainActivity, llCheckin_out_MainActivity, llLogout_MainActivity;
    LinearLayout home_slider_layout;
    ImageView dashboard_user_profile_imageview, dashboard_refresh_sync_imageview;
    TextView dashboard_user_name_id_txt;
    TextView tvUserName_MainActivity, tvEmail_MainActivity;
    TextView tvDashboard_MainActivity, tvLeads_MainActivity, tvContacts_MainActivity, tvDeals_MainActivity, tvTask_MainActivity, tvCalendar_MainActivity, tvCommunication_MainActivity, tvReport_MainActivity, tvTestDrive_MainActivity, tvExchange_MainActivity, tvFinance_MainActivity, tvFseDashboard_MainActivity, tvTeamLeaddashboard_MainActivity, tvChangePassword_MainActivity;
    TextView sync_duration_textview;
    ImageView ivSettings_MainActivity, ivDashboard_MainActivity, ivLeads_MainActivity, ivCommunication_MainActivity, ivDeals_MainActivity, ivCalendar_MainActivity, ivContacts_MainActivity, ivTask_MainActivity, ivTestDrive_MainActivity, ivFinance_MainActivity, ivReport_MainActivity, ivExchange_MainActivity, ivTeamLeadInfo_MainActivity, ivASMFSeDashboard_MainActivity, ivFseInfo_MainActivity, ivCheckin_out_MainActivity, ivFseDashboard_MainActivity, ivChangePassword;
    String user_email, username, role, level, branch;
    ProgressDialog progressDialog;
    Uri path;
    /**
     * isConnection is refreshed in onCreate and again at the start of each onPause. It decides
     * whether UpdatetoFB runs at startup and which branch Calculate takes. islogout is set only by
     * the logout entry and lets loginhours act once per logout.
     */
    boolean isConnection, islogout = false;

    /**
     * Handle to the most recent drawer icon animation. Each drawer tap overwrites it.
     */
    YoYo.YoYoString rope;
    FirebaseDatabase firebaseDatabase;
    FirebaseStorage firebaseStorage;
    /**
     * AlrdyTime holds today's accumulated "HH:mm" read from loginout_history by retrivealrdytime.
     * It is the text "null" when that node has no mytime. newTime is the sum Calculate produces.
     * Upload_time stays "" until the offline listener in UpdatetoFB fires, and upadate does
     * nothing while it is "".
     */
    String newTime, AlrdyDate = "00:00", AlrdyTime = "00:00", Upload_time = "";
    /**
     * databaseReference points at "app info" for the version check. databaseReferencestatus points
     * at the user's loginout_new node for the offline status. alrdytimeReference and
     * offlineReference keep the nodes whose listeners onDestroy must detach.
     */
    DatabaseReference databaseReference, databaseReferenceloginout, databaseReferencestatus, alrdytimeReference, offlineReference;
    /**
     * The three long-lived listeners are kept so onDestroy can remove them. Each stays null when
     * its setup code did not run, for example when CreateDB failed or UpdatetoFB found no offline
     * time.
     */
    ValueEventListener alrdytimeListener, appInfoListener, offlineListener;
    /**
     * Set when Calculate has computed a fresh newTime. It is cleared after the online write, so a
     * pause that skips the time sum does not write a stale total.
     */
    boolean isvalue;
    SessionManager sessionManager;
    InternetDetector internetDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            user_email = "";
            username = "";
            role = "";
            level = "";
            context = this;
            db_Helper = new Database(context);
            fragmentStack = new Stack<Fragment>();
            toolbar = (Toolbar) findViewById(R.id.tool_bar);
            setSupportActionBar(toolbar);
            internetDetector = new InternetDetector(context);
            sessionManager = new SessionManager(context);
            firebaseDatabase = FirebaseDatabase.getInstance();
            // "app info" is the node the version-check listener below reads. onDestroy detaches
            // that listener from this same reference.
            databaseReference = firebaseDatabase.getReference("app info");
            // The first target is the user's per-date child under "loginout_new".
            // retrivealrdytime, logout, Calculate, UpdatetoFB and upadate all reassign this field.
            // Each later write through this field goes to whichever node was assigned last. The
            // status write in onDestroy uses the user's own loginout_new node instead.
            databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));
            databaseReferencestatus = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID());
            firebaseStorage = FirebaseStorage.getInstance();
            // Root of Firebase Storage for uploads. onActivityResult derives storageRef2 from it
            // by appending the picked file's name.
            storageRef = firebaseStorage.getReferenceFromUrl(Global.Storage_Url);
            Drawer = (DrawerLayout) findViewById(R.id.home_drawerLayout);
            // The toolbar icons and title are stored in Global statics, so code outside this
            // activity can reach them after this point.
            Global.ivSearch_MainActivity = (ImageView) findViewById(R.id.ivSearch_MainActivity);
            Global.ivFilter_MainActivity = (ImageView) findViewById(R.id.ivFilter_MainActivity);
            Global.ivNotification_MainActivity = (ImageView) findViewById(R.id.ivNotification_MainActivity);
            Global.tvTitle_MainActivity = (TextView) findViewById(R.id.tvTitle_MainActivity);
            home_slider_layout = (LinearLayout) findViewById(R.id.home_slider_layout);
            llDashboard_MainActivity = (LinearLayout) findViewById(R.id.llDashboard_MainActivity);
            llLeads_MainActivity = (LinearLayout) findViewById(R.id.llLeads_MainActivity);
            llContacts_MainActivity = (LinearLayout) findViewById(R.id.llContacts_MainActivity);
            llDeals_MainActivity = (LinearLayout) findViewById(R.id.llDeals_MainActivity);
            llTask_MainActivity = (LinearLayout) findViewById(R.id.llTask_MainActivity);
            llCalendar_MainActivity = (LinearLayout) findViewById(R.id.llCalendar_MainActivity);
            llCommunication_MainActivity = (LinearLayout) findViewById(R.id.llCommunication_MainActivity);
            llReport_MainActivity = (LinearLayout) findViewById(R.id.llReport_MainActivity);
            llTestDrive_MainActivity = (LinearLayout) findViewById(R.id.llTestDrive_MainActivity);
            llExchange_MainActivity = (LinearLayout) findViewById(R.id.llExchange_MainActivity);
            llFinance_MainActivity = (LinearLayout) findViewById(R.id.llFinance_MainActivity);
            llLogout_MainActivity = (LinearLayout) findViewById(R.id.llLogout_MainActivity);
            llTeamLeadInfo_MainActivity = (LinearLayout) findViewById(R.id.llTeamLeadInfo_MainActivity);
            llFseInfo_MainActivity = (LinearLayout) findViewById(R.id.llFseInfo_MainActivity);
            llCheckin_out_MainActivity = (LinearLayout) findViewById(R.id.llCheckin_out_MainActivity);
            dashboard_user_profile_imageview = (ImageView) findViewById(R.id.dashboard_user_profile_imageview);
            ivSettings_MainActivity = (ImageView) findViewById(R.id.ivSettings_MainActivity);
            ivDashboard_MainActivity = (ImageView) findViewById(R.id.ivDashboard_MainActivity);
            ivLeads_MainActivity = (ImageView) findViewById(R.id.ivLeads_MainActivity);
            ivContacts_MainActivity = (ImageView) findViewById(R.id.ivContacts_MainActivity);
            ivDeals_MainActivity = (ImageView) findViewById(R.id.ivDeals_MainActivity);
            ivTask_MainActivity = (ImageView) findViewById(R.id.ivTask_MainActivity);
            ivCalendar_MainActivity = (ImageView) findViewById(R.id.ivCalendar_MainActivity);
            ivCommunication_MainActivity = (ImageView) findViewById(R.id.ivCommunication_MainActivity);
            ivReport_MainActivity = (ImageView) findViewById(R.id.ivReport_MainActivity);
            ivTestDrive_MainActivity = (ImageView) findViewById(R.id.ivTestDrive_MainActivity);
            ivExchange_MainActivity = (ImageView) findViewById(R.id.ivExchange_MainActivity);
            ivFinance_MainActivity = (ImageView) findViewById(R.id.ivFinance_MainActivity);
            ivTeamLeadInfo_MainActivity = (ImageView) findViewById(R.id.ivTeamLeadInfo_MainActivity);
            ivASMFSeDashboard_MainActivity = (ImageView) findViewById(R.id.ivASMFSeDashboard_MainActivity);
            ivFseInfo_MainActivity = (ImageView) findViewById(R.id.ivFseInfo_MainActivity);
            ivCheckin_out_MainActivity = (ImageView) findViewById(R.id.ivCheckin_out_MainActivity);
            dashboard_refresh_sync_imageview = (ImageView) findViewById(R.id.dashboard_refresh_sync_imageview);
            dashboard_user_name_id_txt = (TextView) findViewById(R.id.dashboard_user_name_id_txt);
            tvUserName_MainActivity = (TextView) findViewById(R.id.tvUserName_MainActivity);
            tvEmail_MainActivity = (TextView) findViewById(R.id.tvEmail_MainActivity);
            sync_duration_textview = (TextView) findViewById(R.id.sync_duration_textview);
            tvDashboard_MainActivity = (TextView) findViewById(R.id.tvDashboard_MainActivity);
            tvLeads_MainActivity = (TextView) findViewById(R.id.tvLeads_MainActivity);
            tvContacts_MainActivity = (TextView) findViewById(R.id.tvContacts_MainActivity);
            tvDeals_MainActivity = (TextView) findViewById(R.id.tvDeals_MainActivity);
            tvTask_MainActivity = (TextView) findViewById(R.id.tvTask_MainActivity);
            tvCalendar_MainActivity = (TextView) findViewById(R.id.tvCalendar_MainActivity);
            tvCommunication_MainActivity = (TextView) findViewById(R.id.tvCommunication_MainActivity);
            tvReport_MainActivity = (TextView) findViewById(R.id.tvReport_MainActivity);
            tvTestDrive_MainActivity = (TextView) findViewById(R.id.tvTestDrive_MainActivity);
            tvReport_MainActivity = (TextView) findViewById(R.id.tvReport_MainActivity);
            tvExchange_MainActivity = (TextView) findViewById(R.id.tvExchange_MainActivity);
            tvFinance_MainActivity = (TextView) findViewById(R.id.tvFinance_MainActivity);
            tvFseDashboard_MainActivity = (TextView) findViewById(R.id.tvFsedashboard_MainActivity);
            tvTeamLeaddashboard_MainActivity = (TextView) findViewById(R.id.tvTeamLeaddashboard_MainActivity);
            tvChangePassword_MainActivity = (TextView) findViewById(R.id.tvChangePassword_MainActivity);
            ivFseDashboard_MainActivity = (ImageView) findViewById(R.id.ivFseDashboard_MainActivity);
            ivChangePassword = (ImageView) findViewById(R.id.ivChangePassword);
            llFseDashboard_MainActivity = (LinearLayout) findViewById(R.id.llFseDashboard_MainActivity);
            llASMFSeDashboard_MainActivity = (LinearLayout) findViewById(R.id.llASMFSeDashboard_MainActivity);
            llTeamLeadDashboard_MainActivity = (LinearLayout) findViewById(R.id.llTeamLeadDashboard_MainActivity);
            llChangePassword = (LinearLayout) findViewById(R.id.llChangePassword);
            // Myservice is started here, before the database check, and started again in the
            // success branch below.
            startService(new Intent(getApplicationContext(), Myservice.class));
            // CreateDB must succeed before any navigation is set up, because everything that
            // depends on local data sits inside the else branch.
            ret = db_Helper.CreateDB();
            if (ret == 0) {
                Toast.makeText(context, "Cannot Create Database", Toast.LENGTH_SHORT).show();
            } else {
                // Most drawer entries start hidden. onResume then shows only those that the stored
                // role and level allow.
                llDashboard_MainActivity.setVisibility(View.GONE);
                llLeads_MainActivity.setVisibility(View.GONE);
                llTeamLeadInfo_MainActivity.setVisibility(View.GONE);
                llFseInfo_MainActivity.setVisibility(View.GONE);
                llContacts_MainActivity.setVisibility(View.GONE);
                llDeals_MainActivity.setVisibility(View.GONE);
                llTask_MainActivity.setVisibility(View.GONE);
                llCalendar_MainActivity.setVisibility(View.GONE);
                llCommunication_MainActivity.setVisibility(View.GONE);
                llReport_MainActivity.setVisibility(View.GONE);
                llTestDrive_MainActivity.setVisibility(View.GONE);
                llExchange_MainActivity.setVisibility(View.GONE);
                llFinance_MainActivity.setVisibility(View.GONE);
                llFseDashboard_MainActivity.setVisibility(View.GONE);
                startService(new Intent(getBaseContext(), Myservice.class));
                // The first dashboard transaction is added to the back stack. That makes it the
                // single entry onBackPressed checks for before asking to close the app.
                Fragment fragment = new DashBoardFragment();
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                setTitle("Dashboard");
                // Starts caching today's accumulated time before any pause can run Calculate,
                // which reads AlrdyTime.
                retrivealrdytime();
                isConnection = internetDetector.checkMobileInternetConn();
                // Any difference from the stored version code, higher or lower, shows the update
                // dialog. The listener stays attached until onDestroy, so a later change to
                // "app info" shows the dialog again. A missing node or a non-numeric versionCode
                // throws inside the try, and then no dialog appears.
                appInfoListener = databaseReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        try {
                            int versioncode_session = sessionManager.getVersionCode();
                            HashMap<String, Object> hashMap = (HashMap<String, Object>) dataSnapshot.getValue();
                            // Concatenating with "" lets both a stored number and a stored string
                            // parse. For example, a Long 12 becomes "12" and then 12. A null value
                            // gives "null", which throws and is swallowed by the catch below.
                            int versionCode = Integer.parseInt("" + hashMap.get("versionCode"));
                            if (versioncode_session != versionCode) {

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                // The dialog cannot be dismissed by back or an outside tap. Only
                                // the Cancel text closes it, and Download opens the app's store
                                // page while the dialog stays open.
                                alertDialogBuilder.setCancelable(false);
                                View dialog = getLayoutInflater().inflate(R.layout.new_version, null);
                                alertDialogBuilder.setView(dialog);

                                final AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();

                                final TextView tvDownload_NewVersion = dialog.findViewById(R.id.tvDownload_NewVersion);
                                final TextView tvCancel_NewVersion = dialog.findViewById(R.id.tvCancel_NewVersion);

                                tvDownload_NewVersion.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.tellanex.fractals.baseapp&hl=en"));
                                        startActivity(browserIntent);

                                    }
                                });

                                tvCancel_NewVersion.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();
                                    }
                                });
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                // Pending offline time is only pushed to Firebase when the app starts with a
                // connection. Otherwise it stays in the session for a later start.
                if (isConnection) {
                    UpdatetoFB();
                    sessionManager.getOfflineTime();
                    sessionManager.getOfflineDate();
                }

                // The settings icon opens the PDF picker. Its result comes back through
                // onActivityResult under PICKFILE_RESULT_CODE and is uploaded.
                ivSettings_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDocument();
                    }
                });

                llDashboard_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each drawer entry follows the same pattern. It plays a 200 ms RotateIn
                        // on its icon, then acts 300 ms later, so the animation finishes before
                        // the drawer closes and the content changes.
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivDashboard_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Replacing and adding to the back stack means each tap pushes a
                                // new entry. Back then returns to the previous screen instead of
                                // leaving the app.
                                Fragment fragment = new DashBoardFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Dashboard");
                            }
                        }, 300);
                    }
                });

                llLeads_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivLeads_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Global.table_name is a static shared across the app. It is set
                                // before the fragment is created and committed, so it already
                                // holds the new name when that fragment starts.
                                Global.table_name = "lead";
                                Fragment fragment = new LeadDetailsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Lead");
                            }
                        }, 300);
                    }
                });

                llContacts_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivContacts_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "contact";
                                Fragment fragment = new ContactDetailsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Contact");
                            }
                        }, 300);
                    }
                });

                llDeals_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivDeals_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "deal";
                                Fragment fragment = new DealsDetailsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Deals");
                            }
                        }, 300);
                    }
                });

                llTask_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivTask_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "task";
                                Fragment fragment = new TaskDetailsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Task");
                            }
                        }, 300);
                    }
                });

                llCalendar_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivCalendar_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "calendar";
                                // The calendar opens as a separate activity. Unlike the fragment
                                // entries, this path does not close the drawer or change the
                                // title.
                                Intent i = new Intent(context, Calendar_Details.class);
                                startActivity(i);
                            }
                        }, 300);
                    }
                });

                llCommunication_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivCommunication_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "communication";
                                Fragment fragment = new CommunicationDetailsFrag();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Communication");
                            }
                        }, 300);
                    }
                });

                llReport_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivReport_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Fragment fragment = new ReportDetailsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Report");
                            }
                        }, 300);
                    }
                });

                llTestDrive_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivTestDrive_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "Test Drive";
                                Fragment fragment = new TestDrive_Details_fragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Test Drive");
                            }
                        }, 300);
                    }
                });

                llExchange_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivExchange_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "Exchange";
                                Fragment fragment = new Exchange_Details_fragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Exchange");
                            }
                        }, 300);
                    }
                });

                llFinance_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivFinance_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "Finance";
                                Fragment fragment = new Finance_Details_fragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Finance");
                            }
                        }, 300);
                    }
                });

                llLogout_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logout writes logouttime and logout_date onto the user's loginout_new
                        // node, not the per-date child chosen in onCreate. loginhours then runs
                        // with islogout set.
                        databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID());
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("logouttime", utilHelper.getReminingTime());
                        hashMap.put("logout_date", utilHelper.GetDateTime(5));
                        databaseReferenceloginout.updateChildren(hashMap);
                        islogout = true;
                        loginhours();
                    }
                });

                llTeamLeadInfo_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivTeamLeadInfo_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "Team Lead List";
                                Fragment fragment = new TeamLeadDetailsFrag();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Team Lead List");
                            }
                        }, 300);
                    }
                });

                llASMFSeDashboard_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivASMFSeDashboard_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // This entry reuses the "Team Lead List" table name and title but
                                // shows FseDashBoardFragment.
                                Global.table_name = "Team Lead List";
                                Fragment fragment = new FseDashBoardFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Team Lead List");
                            }
                        }, 300);
                    }
                });

                llFseInfo_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivFseInfo_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "Fse Info";
                                Fragment fragment = new FseDetailsFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Fse Info");
                            }
                        }, 300);
                    }
                });

                llChangePassword.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Change Password is a separate activity. The drawer is closed and the
                        // title set before it starts.
                        rope = YoYo.with(Techniques.RotateIn).duration(200).playOn(ivChangePassword);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "Fse Info";
                                Intent i = new Intent(getApplicationContext(), Change_Password.class);
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Change Password");
                                startActivity(i);
                            }
                        }, 300);
                    }
                });

                llCheckin_out_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivCheckin_out_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Global.table_name = "Check In/Out";
                                Fragment fragment = new CheckInOut_Frag();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Check In/Out");
                            }
                        }, 300);
                    }
                });

                // This entry and the TeamLead dashboard entry below both show
                // TeamLeadDashBoardFragment under the title "Dashboard". Both animate the same
                // ivFseDashboard_MainActivity icon.
                llFseDashboard_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivFseDashboard_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Fragment fragment = new TeamLeadDashBoardFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Dashboard");
                            }
                        }, 300);
                    }
                });

                llTeamLeadDashboard_MainActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rope = YoYo.with(Techniques.RotateIn)
                                .duration(200)
                                .playOn(ivFseDashboard_MainActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Fragment fragment = new TeamLeadDashBoardFragment();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.replace(R.id.dashboard_content_layout, fragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                Drawer.closeDrawer(home_slider_layout);
                                setTitle("Dashboard");
                            }
                        }, 300);
                    }
                });

                // The toggle links the toolbar's navigation icon to the drawer. The overridden
                // open and close callbacks only defer to the base class.
                mDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, Drawer, toolbar, R.string.openDrawer, R.string.closeDrawer) {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                    }
                };
                Drawer.setDrawerListener(mDrawerToggle);
                // syncState makes the toolbar icon match whether the drawer starts open or closed.
                mDrawerToggle.syncState();
            }
        } catch (Exception e) {
            // Any exception during setup ends it at that point and shows only its message. Views
            // and listeners not yet wired stay unset.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // One entry means only the dashboard pushed in onCreate is left. Popping it would empty
        // the content area, so the user is asked before finish() runs.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle("Confirmation");
            alert.setMessage("Are you sure to close the App");
            alert.setCancelable(false);
            alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    finish();
                }
            });
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This start stamp is what Calculate later parses with the pattern "dd-MM-yyyy hh:mm aa".
        // GetDateTime(5) and getReminingTime must therefore produce text that matches that pattern
        // when joined by a space.
        String dateStart = utilHelper.GetDateTime(5)+" "+utilHelper.getReminingTime();
        sessionManager.StartTime(dateStart);
        Log.d("starttime", dateStart);
        try {
            // A new SessionManager reads the current role, level, branch, name and email each time
            // the screen resumes. Concatenating with "" turns missing values into "null" rather
            // than null.
            sessionManager = new SessionManager(context);
            level = "" + sessionManager.getLevel();
            role = "" + sessionManager.getRole();
            branch = sessionManager.getBranchId() + "";
            username = sessionManager.getUserName() + "";
            user_email = sessionManager.getemail() + "";
            tvUserName_MainActivity.setText(username);
            tvEmail_MainActivity.setText(user_email);
            // Role and level pick which drawer entries become visible. The branches only show
            // entries, apart from Leads for Genral Level4 and Check In/Out for Exchange Level3.
            // Any combination not listed leaves the hidden state from onCreate unchanged. Role
            // strings are matched exactly as written, including "Genral".
            if (role.equals("Genral") && level.equals("Level1")) {
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
                llLeads_MainActivity.setVisibility(View.VISIBLE);
                llFseInfo_MainActivity.setVisibility(View.VISIBLE);
                llCalendar_MainActivity.setVisibility(View.VISIBLE);
                llFseDashboard_MainActivity.setVisibility(View.VISIBLE);
            } else if (role.equals("Genral") && level.equals("Level2")) {
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
                llLeads_MainActivity.setVisibility(View.VISIBLE);
                llCalendar_MainActivity.setVisibility(View.VISIBLE);
            } else if (role.equals("Genral") && level.equals("Level3")) {
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
                llTeamLeadInfo_MainActivity.setVisibility(View.VISIBLE);
                llCalendar_MainActivity.setVisibility(View.VISIBLE);
            } else if (role.equals("Genral") && level.equals("Level4")) {
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
                llLeads_MainActivity.setVisibility(View.GONE);
                llCalendar_MainActivity.setVisibility(View.VISIBLE);
                llTeamLeadInfo_MainActivity.setVisibility(View.VISIBLE);
                llASMFSeDashboard_MainActivity.setVisibility(View.VISIBLE);
                llTeamLeadDashboard_MainActivity.setVisibility(View.VISIBLE);
                tvTeamLeaddashboard_MainActivity.setText("TeamLead Activities");
            } else if (role.equals("Test Drive") && level.equals("Level1")) {
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
                llCalendar_MainActivity.setVisibility(View.VISIBLE);
                llFseInfo_MainActivity.setVisibility(View.VISIBLE);
                llTestDrive_MainActivity.setVisibility(View.VISIBLE);
            } else if (role.equals("Test Drive") && level.equals("Level2")) {
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
                llCalendar_MainActivity.setVisibility(View.VISIBLE);
                llTestDrive_MainActivity.setVisibility(View.VISIBLE);
            } else if (role.equals("Finance") && level.equals("Level1")) {
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
                llCalendar_MainActivity.setVisibility(View.VISIBLE);
                llFseInfo_MainActivity.setVisibility(View.VISIBLE);
                llFinance_MainActivity.setVisibility(View.VISIBLE);
            } else if (role.equals("Finance") && level.equals("Level2")) {
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
                llCalendar_MainActivity.setVisibility(View.VISIBLE);
                llFinance_MainActivity.setVisibility(View.VISIBLE);
            } else if (role.equals("Exchange") && level.equals("Level1")) {
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
                llCalendar_MainActivity.setVisibility(View.VISIBLE);
                llFseInfo_MainActivity.setVisibility(View.VISIBLE);
                llExchange_MainActivity.setVisibility(View.VISIBLE);
            } else if (role.equals("Exchange") && level.equals("Level2")) {
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
                llCalendar_MainActivity.setVisibility(View.VISIBLE);
                llExchange_MainActivity.setVisibility(View.VISIBLE);
            } else if (role.equals("Exchange") && level.equals("Level4")) {
                llExchange_MainActivity.setVisibility(View.VISIBLE);
            }  else if (role.equals("Exchange") && level.equals("Level3")) {
                llExchange_MainActivity.setVisibility(View.VISIBLE);
                llCheckin_out_MainActivity.setVisibility(View.GONE);
                llDashboard_MainActivity.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    private static final int PICKFILE_RESULT_CODE = 1;

    private void showFileChooser() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), PICKFILE_RESULT_CODE);
        } catch (ActivityNotFoundException ex) {
            utilHelper.Message(context, "Please install a File Manager.");
        }
    }

    /**
     * Starts a picker limited to PDFs, without a chooser wrapper. It shares PICKFILE_RESULT_CODE,
     * so onActivityResult handles its result the same way.
     */
    private void getDocument() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, PICKFILE_RESULT_CODE);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    /**
     * Resolves a picked Uri to a file name or path. A content Uri gives the DISPLAY_NAME column of
     * the first row. A file Uri gives the absolute path, but only if the file exists. Any other scheme
     * gives the Uri's own path. The result is "" when nothing resolves.
     */
    private String getFileNameByUri(Context context, Uri uri) {
        String filepath = "";//default fileName
        try {
            // Both the content and file branches depend on the scheme. A Uri without a scheme
            // makes getScheme() null, and that error is not among the exceptions caught below.
            if (uri.getScheme().toString().compareTo("content") == 0) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
                // For content Uris only the display name is available, for example "report.pdf",
                // not a full path. getColumnIndexOrThrow raises IllegalArgumentException if the
                // provider lacks the column, and that is caught below.
                int column_index = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                cursor.moveToFirst();
                String mImagePath = cursor.getString(column_index);
                cursor.close();
                filepath = mImagePath;
            } else if (uri.getScheme().compareTo("file") == 0) {
                try {
                    File file = new File(new URI(uri.toString()));
                    if (file.exists())
                        filepath = file.getAbsolutePath();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            } else {
                filepath = uri.getPath();
            }
        } catch (IllegalArgumentException e) {
            utilHelper.Message(context, e.getMessage());
        }
        return filepath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picks made with PICKFILE_RESULT_CODE and confirmed with RESULT_OK are uploaded. A
        // cancelled pick does nothing.
        if (requestCode == PICKFILE_RESULT_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    String docFilePath = getFileNameByUri(this, uri);
                    // Wrapping the resolved name in a file Uri makes the last path segment the
                    // bare file name. For example, both "report.pdf" and "/sdcard/Docs/report.pdf"
                    // give "report.pdf". The upload path is storageRef plus that name, so files
                    // with the same name map to the same storage path.
                    Uri file_uri = Uri.fromFile(new File(docFilePath));
                    storageRef2 = storageRef.child(file_uri.getLastPathSegment());
                    // Upload bytes come from the picked Uri itself through the content resolver,
                    // not from the resolved path. The path only names the storage object.
                    ByteArrayExample(uri);
                } catch (Exception e) {
                    try {
                        // progressDialog may not have been shown yet when the failure happened
                        // before ByteArrayExample ran. The dismiss therefore has its own try, and
                        // its failure is reported as well.
                        progressDialog.dismiss();
                        utilHelper.Message(context, e.getMessage());
                    } catch (Exception ex) {
                        utilHelper.Message(context, ex.getMessage());
                    }
                }
            }
        }
    }

    /**
     * storageRef is the storage root set in onCreate. storageRef2 is the per-upload child set in
     * onActivityResult, and ByteArrayExample and its callbacks upload to it and read its download
     * URL.
     */
    StorageReference storageRef, storageRef2;

    public void ByteArrayExample(Uri uri) {
        try {
            // The indeterminate dialog stays up until one of three outcomes dismisses it: upload
            // failure, download-URL success or download-URL failure.
            progressDialog = ProgressDialog.show(context, "", "Loading...", true);
            InputStream fis = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            try {
                // The whole file is read into memory in 1024-byte chunks before upload. A
                // 3,000-byte file takes three reads of 1024, 1024 and 952 bytes, then read returns
                // -1.
                for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                    bos.write(buf, 0, readNum);
                    System.out.println("read " + readNum + " bytes,");
                }
            } finally {
                // The input stream is closed even when a read throws. The exception still reaches
                // the outer catch.
                fis.close();
            }
            final byte[] bytes = bos.toByteArray();
            UploadTask uploadTask = storageRef2.putBytes(bytes);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    // Handle unsuccessful uploads
                    progressDialog.dismiss();
                    utilHelper.Message(context, "Uploaded Failed...!");
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The success message appears only after the download URL has also been
                    // fetched. A completed upload whose URL lookup fails is still reported as
                    // "Uploaded Failed...!".
                    storageRef2.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            String imageUrl = "" + uri;
                            utilHelper.Message(context, "Uploaded Successed...!");
                            progressDialog.dismiss();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            progressDialog.dismiss();
                            utilHelper.Message(context, "Uploaded Failed...!");
                        }
                    });
                }
            });
        } catch (Exception e) {
            progressDialog.dismiss();
            utilHelper.Message(context, e.getMessage());
        }
    }

    public void loginhours() {
        // islogout is true only after the logout entry was tapped. Any other call does nothing.
        if (islogout) {
            databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID());
            // A single read of the user's node, so the write it makes below does not fire it again.
            databaseReferenceloginout.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each value is concatenated with "", so a missing child reads as "null". The
                    // check on logouttym below is therefore false only when the stored value is
                    // exactly an empty string.
                    String logintym = "" + dataSnapshot.child("logintime").getValue();
                    String logouttym = "" + dataSnapshot.child("logouttime").getValue();
                    String loginDate="" + dataSnapshot.child("login_date").getValue();
                    String dueOutDate = "" + dataSnapshot.child("logout_date").getValue();

                    String currentDate = utilHelper.GetDateTime(5);
                    String fullDate = loginDate+" "+logintym;
                    String date2 = utilHelper.GetDateTime(5)+" "+utilHelper.getReminingTime();
                    String pattern = "dd-MM-yyyy hh:mm aa";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

                    Log.d("loginDate", loginDate);
                    if(!logouttym.equals(""))
                    {
                        // Writes back to the snapshot's own node, the user's loginout_new entry.
                        // Later writes through the shared field also go there until another method
                        // reassigns it.
                        databaseReferenceloginout = dataSnapshot.getRef();
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("logouttime", utilHelper.getReminingTime());
                        hashMap.put("logout_date", utilHelper.GetDateTime(5));
                        databaseReferenceloginout.updateChildren(hashMap);
                    }

                    // finish() is also called right after the read is registered. This call inside
                    // the callback runs later, once the snapshot arrives.
                    finish();
                    Log.d("manytimes", "manytimes");
                    islogout = false;
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // Finishing, clearing the user id and opening Login happen at once, without waiting
            // for the read above. Setting the id to "null" is what makes later pauses skip the
            // online write in Calculate.
            finish();
            sessionManager.setUserId("null");

            utilHelper.Message(context, "Logout Success");
            startActivity(new Intent(context, Login.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HashMap<String, Object> map1 = new HashMap<>();
        map1.put("status", "offline");
        // Writes to the user's loginout_new node, where the dashboard writes "online".
        databaseReferencestatus.updateChildren(map1);
        // Each listener is removed only if it was attached. This avoids touching a reference that
        // setup never assigned.
        if (alrdytimeListener != null) {
            alrdytimeReference.removeEventListener(alrdytimeListener);
        }
        if (appInfoListener != null) {
            databaseReference.removeEventListener(appInfoListener);
        }
        if (offlineListener != null) {
            offlineReference.removeEventListener(offlineListener);
        }
        // A final end stamp in the same "date time" form as the start stamp from onResume.
        String dateStop = utilHelper.GetDateTime(5)+" "+utilHelper.getReminingTime();
        sessionManager.EndTime(dateStop);
        Log.d("destroytime", dateStop + "");


        String starttime = sessionManager.getStartTime();
        String endtime = sessionManager.getEndTime();
        Log.d("Pausetime", dateStop + "");
        Log.d("starttime", starttime + "");
        Log.d("endtime", endtime + "");
    }

    /**
     * Refreshes connectivity before BaseActivity.onPause runs Calculate, so Calculate takes the
     * online or offline branch once per pause. Calculate is skipped once the user id is "null".
     */
    @Override
    public void onPause() {
        // Connectivity must be refreshed before super.onPause, because that is where Calculate
        // reads isConnection.
        isConnection = internetDetector.checkMobileInternetConn();
        super.onPause();
        // The end stamp joins the date from GetDateTime(5) and the time from getReminingTime,
        // matching the start stamp written in onResume.
        String dateStop = utilHelper.GetDateTime(5)+" "+utilHelper.getReminingTime();
        sessionManager.EndTime(dateStop);
        String starttime = sessionManager.getStartTime();
        String endtime = sessionManager.getEndTime();
        Log.d("Pausetime", dateStop + "");
        Log.d("starttime", starttime + "");
        Log.d("endtime", endtime + "");
        Log.d("getUserID", sessionManager.getUserID() + "");
    }

    /**
     * Computes the session length from the stored start and end stamps and adds it to today's
     * running total. When online, the sum goes to Firebase. When offline, it goes to a per-day
     * offline total in the session. With either stamp empty, nothing runs.
     */
    @Override
    void Calculate() {
        Date d1 = null;
        Date d2 = null;
        String starttime = sessionManager.getStartTime();
        String endtime = sessionManager.getEndTime();

        String dateStart = starttime;
        String dateStop = endtime;
        if (!dateStart.equals("") && !dateStop.equals("")) {
            // Both stamps are parsed with a 12-hour pattern and an AM/PM marker, such as "09:15
            // AM", so both must carry the marker.
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa");
            try {
                d1 = format.parse(dateStart);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            try {
                d2 = format.parse(dateStop);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            // The millisecond gap is split into units, and each unit is reduced modulo the next
            // larger one. For example, 09:15 AM to 11:40 AM gives 8,700,000 ms: 0 s, 25 min, 2 h,
            // 0 days. onlinehrs then reads "0days2hrs:25mins".
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);
            System.out.print(diffDays + " days, ");
            System.out.print(diffHours + " hours, ");
            System.out.print(diffMinutes + " minutes, ");
            System.out.print(diffSeconds + " seconds.");
            Log.d("diffSeconds1", diffSeconds + "");
            Log.d("diffMinutes1", diffMinutes + "");
            Log.d("diffHours1", diffHours + "");
            Log.d("diffDays1", diffDays + "");
            String onlinehrs = diffDays + "days" + diffHours + "hrs:" + diffMinutes + "mins";
            Log.d("onlinehrs", "" + onlinehrs);
            String myTime = AlrdyTime;
            Log.d("myTime", myTime);
            Log.d("AlrdyTime12", "" + AlrdyTime);

            // AlrdyTime is the text "null" when today's node has no mytime yet. It is replaced
            // with "00:01" so the sum below still runs, for example 00:01 plus 2 h 25 min gives
            // 02:26.
            if (AlrdyTime.equals("null")) {
                myTime = "00:01";
            }
            // When the cached total is exactly "00:00", no sum is made. newTime and isvalue then
            // keep whatever values they held before this call.
            if (!myTime.equals("00:00")) {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                Date d9 = null;
                try {
                    d9 = df.parse(myTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(d9);
                // Only hours and minutes are added, while diffDays appears only in onlinehrs. The
                // result is formatted as HH:mm and wraps past midnight, so 01:10 plus 2 h 25 min
                // gives 03:35, and 23:00 plus 2 h gives 01:00.
                cal.add(Calendar.HOUR, (int) diffHours);
                cal.add(Calendar.MINUTE, (int) diffMinutes);
                newTime = df.format(cal.getTime());
                Log.d("newTime", newTime + "");
                isvalue = true;
            }
            if (isConnection) {
                // The user id reads "null" after logout, since loginhours stores that text. The
                // Firebase write is then skipped even when online.
                if (isvalue && !("" + sessionManager.getUserID()).equals("null")) {
                    // Writes the day's total under loginout_history for today's date. This is the
                    // same node retrivealrdytime listens on when the date has not changed since
                    // onCreate.
                    databaseReferenceloginout = firebaseDatabase.getReference("loginout_history").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("onlinehrs", onlinehrs);
                    hashMap.put("mytime", newTime);
                    hashMap.put("name", username);
                    hashMap.put("date", utilHelper.GetDateTime(5));
                    hashMap.put("branch", branch);
                    databaseReferenceloginout.updateChildren(hashMap);
                    // AlrdyTime is reset here. The write above changes the node the
                    // retrivealrdytime listener watches, and when that is still today's node the
                    // listener replaces this value with the new mytime. The cleared stamps make
                    // the next pause skip until onResume stores a new start.
                    AlrdyTime = "00:00";
                    sessionManager.StartTime("");
                    sessionManager.EndTime("");

                    // The user's loginout_new node also gets the day and the latest total, next to
                    // the login, logout and status fields that other code writes there.
                    databaseReferenceloginout = firebaseDatabase.getReference("loginout_new").child(sessionManager.getUserID());
                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("Last_date", utilHelper.GetDateTime(5));
                    map1.put("mytime", newTime);
                    databaseReferenceloginout.updateChildren(map1);
                    isvalue = false;



                    // History_login keys join the user id and the date string directly, with no
                    // separator. It receives the same fields as the loginout_history write.
                    DatabaseReference databaseNewtable = firebaseDatabase.getReference("History_login").child(sessionManager.getUserID() + utilHelper.GetDateTime(5));
                    databaseNewtable.updateChildren(hashMap);
                }
            } else {
                // Concatenating with "" turns a missing offline time into "null", which the reset
                // check below treats like an empty value.
                String offlinetime = sessionManager.getOfflineTime() + "";
                String offlinedate = sessionManager.getOfflineDate();
                // A fresh offline total is started when none is stored or when the stored one
                // belongs to another day. Otherwise this session is added to the stored total for
                // today.
                if (offlinetime.equals("") || offlinetime.equals("null") || !utilHelper.GetDateTime(5).equals(offlinedate)) {
                    String myTime1 = newTime;
                    myTime1 = utilHelper.GetDateTime(5);
                    // The stored time is not zero-padded. For example, 2 h 5 min is stored as
                    // "2:5", and 0 h 45 min as "0:45", which upadate later pads to "00:45".
                    sessionManager.setOfflineTime(diffHours + ":" + diffMinutes + "");
                    sessionManager.setOfflineDate(utilHelper.GetDateTime(5));
                    Log.d("houroffline", "" + diffHours + ":" + diffMinutes + "");
                } else {
                    Log.d("offlinetime1", offlinetime + "");
                    Log.d("offlinedate1", offlinedate + "");
                    SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
                    Date dd = null;
                    try {
                        dd = df1.parse(offlinetime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Adds this session to the stored offline total with the same wrapping HH:mm
                    // arithmetic, so "1:20" plus 2 h 25 min becomes "03:45".
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime(dd);
                    cal1.add(Calendar.HOUR, (int) diffHours);
                    cal1.add(Calendar.MINUTE, (int) diffMinutes);
                    String newTime1 = df1.format(cal1.getTime());
                    sessionManager.setOfflineDate(utilHelper.GetDateTime(5));
                    sessionManager.setOfflineTime(newTime1);
                    Log.d("newTime1", newTime1 + "");
                }
            }
        }
    }

    /**
     * Called from onCreate only when online. If the session holds an offline total and its date,
     * the listener below reads that day's current mytime from loginout_history and hands it to
     * upadate, which adds the offline total.
     */
    void UpdatetoFB() {
        String offline_time = sessionManager.getOfflineTime() + "";
        String offline_date = sessionManager.getOfflineDate();
        if (!offline_time.equals("null") && !offline_date.equals("")) {
            databaseReferenceloginout = firebaseDatabase.getReference("loginout_history").child(sessionManager.getUserID());
            // This listener stays attached until onDestroy and fires on every change to the node,
            // including the write made by upadate. Only the cleared offline date keeps that second
            // call from adding the time again.
            offlineReference = databaseReferenceloginout.child(offline_date);
            offlineListener = offlineReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.d("dataSnapshot", dataSnapshot + "");
                    // A day with no mytime yet reads as "null" and is treated as "00:00", so the
                    // offline total becomes the day's total.
                    Upload_time = dataSnapshot.child("mytime").getValue() + "";
                    Log.d("Uploadnewtime12", Upload_time);
                    if (Upload_time.equals("null")) {
                        Upload_time = "00:00";
                    }
                    upadate();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Adds the session's offline total to Upload_time and writes the result as mytime for the
     * offline date, in both loginout_history and History_login. It then clears the offline time
     * and date. For example, Upload_time "01:10" with offline "2:25" writes "03:35".
     */
    void upadate() {
        if (!Upload_time.equals("")) {
            String offline_time = sessionManager.getOfflineTime();
            String offline_date = sessionManager.getOfflineDate();
            Log.d("offline_time", offline_time);
            Log.d("offline_date", offline_date);
            int hour = 0, minute = 0;
            String offline_time1 = offline_time;
            Log.d("before", offline_time1);
            // Only a leading "0:" is padded, so "0:45" becomes "00:45". Other single-digit hours
            // such as "2:25" are left as they are, and the split below handles them the same way.
            if (offline_time1.startsWith("0:")) {
                offline_time1 = "0" + offline_time1;
                Log.d("after", offline_time1);
            }
            // An empty offline date means the total was already uploaded and cleared. This also
            // covers the listener firing again after the write below.
            if (!offline_date.equals("")) {
                // Hours before the colon and minutes after it. For example, "1:30" and "01:30"
                // both give hour 1 and minute 30.
                hour = Integer.parseInt(offline_time1.split(":")[0]);
                minute = Integer.parseInt(offline_time1.split(":")[1]);
                Log.d("hour", hour + "");
                Log.d("minute", minute + "");
                SimpleDateFormat df1 = new SimpleDateFormat("HH:mm");
                Date dd = null;
                try {
                    dd = df1.parse(Upload_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Calendar cal1 = Calendar.getInstance();
                cal1.setTime(dd);
                cal1.add(Calendar.HOUR, hour);
                cal1.add(Calendar.MINUTE, minute);
                String newTime1 = df1.format(cal1.getTime());
                Log.d("Uploadnewtime", newTime1 + "");
                databaseReferenceloginout = firebaseDatabase.getReference("loginout_history").child(sessionManager.getUserID()).child(offline_date);
                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("mytime", newTime1);
                databaseReferenceloginout.updateChildren(map1);

                // This key is the user id joined directly to the stored offline date, the day the
                // loginout_history write above adds to.
                DatabaseReference databaseNewtable = firebaseDatabase.getReference("History_login").child(sessionManager.getUserID() + offline_date);
                databaseNewtable.updateChildren(map1);


                // Clearing both values ends the offline cycle. Later offline pauses start a new
                // total through Calculate's reset branch.
                sessionManager.setOfflineTime("");
                sessionManager.setOfflineDate("");
            }
        }
    }

    /**
     * Keeps AlrdyTime and AlrdyDate in step with today's loginout_history node for as long as the
     * activity lives. The date is fixed when this runs in onCreate. Calculate reads AlrdyTime as
     * the base it adds each session to.
     */
    void retrivealrdytime() {
        databaseReferenceloginout = firebaseDatabase.getReference("loginout_history").child(sessionManager.getUserID()).child(utilHelper.GetDateTime(5));
        alrdytimeReference = databaseReferenceloginout;
        alrdytimeListener = databaseReferenceloginout.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A missing child becomes the text "null". Calculate checks for that text and
                // starts the day from "00:01".
                AlrdyTime = "" + dataSnapshot.child("mytime").getValue();
                AlrdyDate = "" + dataSnapshot.child("date").getValue();
                Log.d("timealrdy", AlrdyTime);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
