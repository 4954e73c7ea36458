/*
 * Loads one task node from the Firebase Realtime Database through a value listener and copies its
 * fields into the form. The user changes the task with date and time pickers and with three list
 * pickers that share one Dialog. Picks are kept in the text views and in the *_sel_pos fields.
 * Choosing a deal, contact or lead association opens a chooser activity, and onActivityResult
 * reads the choice back from Global lists to build a "name_id" string. Saving reads the views,
 * merges five keys into the task node and closes the screen, and onDestroy detaches the listener.
 * Three further methods read task data from Global lists or from the local ADD_TASK table.
 */
package com.tellanex.fractals.baseapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Task_pojo;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Edits one task stored in Firebase under task/<Global.sel_id_choose>/<Global.task_edit_id>, so both ids
 * must be set before this screen starts. It loads the task into the form, lets the user change
 * date, time, alert, owner and association, and writes alert, association, description, date and
 * time back.
 */
public class Edit_Task_Details extends BaseActivity implements DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener {
    /**
     * Entry point for the Realtime Database. Both onCreate and the save click build task paths
     * from it.
     */
    FirebaseDatabase firebaseDatabase;
    /**
     * datbaseref points at the single task node and carries the listener. onDestroy needs it to
     * remove that listener.
     */
    DatabaseReference databaseReference,datbaseref;
    /**
     * Kept so that onDestroy can detach exactly this listener instance.
     */
    private ValueEventListener taskListener;
    UtilHelper utilHelper = new UtilHelper();
    Context context;
    Database db_Helper;
    ProgressDialog progress;
    SessionManager sessionManager;
    TextView tvDate_EditTask, tvTime_EditTask, tvAlert_EditTask, tvAssociation_EditTask, tvOwner_EditTask;
    ImageView ivClose_EditTask, ivSave_EditTask, ivAlert_EditTask, ivAssociation_EditTask, ivOwner_EditTask;
    EditText etDescription_EditTask;
    /**
     * The picker positions are 0 until a row is tapped. While associatewith_sel_pos stays 0, a
     * save keeps the loaded association, because only position 3 replaces it.
     */
    int ret, Success, Error,owner_sel_pos,alert_sel_pos,associatewith_sel_pos;
    /**
     * Order matters. Positions 0, 1 and 2 open the deal, contact and lead choosers and pick the
     * branch in onActivityResult, and position 3 makes the save use the shown text.
     */
    String[] Association = {"A Deal", "A Contact", "A Lead", "Not Specified"};
    /**
     * With a single entry, owner_sel_pos can only be 0, so Owner[owner_sel_pos] in the save
     * handler stays in range.
     */
    String[] Owner = {"Sam Taylor"};
    String[] Alert = {"No Alert", "At Time of Event", "5 Minutes", "15 Minutes", "30 Minutes","1 hour","1 Day","1 Week"};
    /**
     * One dialog serves the alert, association and owner pickers. Each icon click sets its title
     * and adapter before the list is used.
     */
    Dialog d;
    /**
     * Set to empty strings in onCreate. After a load or a chooser result, associatewith holds the
     * full "name_id" value that the save writes.
     */
    String alert, description, from_time, from_date, user_id, msg, error_msg, qry,
            task_id, owner, associatewith, created;
    Cursor cr = null;
    /**
     * Replaced by the split result on each load, so the starting size of 10 does not last.
     */
    String[] associatewith_split = new String[10];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_task_details);
        // Any exception during setup is shown as a message, and the screen stays open with
        // whatever was set up before it.
        try {
                qry = "";
                task_id = "";
                user_id = "";
                created = "";
                owner = "";
                associatewith = "";
                alert = "";
                from_time = "";
                from_date = "";
                description = "";

                // The activity itself is the Context for the local Database, the SessionManager
                // and the picker Dialog.
                context = Edit_Task_Details.this;
                db_Helper = new Database(context);
                sessionManager = new SessionManager(context);
                d = new Dialog(context, R.style.AppTheme);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.spinner_dialog);
                // The picker can be dismissed with back or an outside tap, and no value changes.
                d.setCancelable(true);
                d.setCanceledOnTouchOutside(true);

            firebaseDatabase = FirebaseDatabase.getInstance();
                user_id = "" + sessionManager.getUserID();
                Log.d("sel_idd",Global.sel_id_choose);
                Log.d("task_idd",Global.task_edit_id);
            databaseReference = firebaseDatabase.getReference("task").child(Global.sel_id_choose);
                    datbaseref = firebaseDatabase.getReference("task").child(Global.sel_id_choose).child(Global.task_edit_id);
                    // A value listener fires once with the node's current data and again on every
                    // later change at that path. So each remote update refills the form and
                    // overwrites unsaved edits. Callbacks arrive on the main thread after onCreate
                    // returns, and by then the view fields below have been found.
                    datbaseref.addValueEventListener(taskListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(final DataSnapshot dataSnapshot) {
                            Log.d("dataSnapshotref",""+dataSnapshot);
                            // Cleared before the add, so the list holds at most the one loaded
                            // task.
                            Global.LeadTask_Array2.clear();
                            Task_pojo lead   =  dataSnapshot.getValue(Task_pojo.class);
                            // A missing or deleted node gives null. The list then stays empty and
                            // the form keeps its current text.
                            if (lead == null) return;
                            Global.LeadTask_Array2.add(lead);
                            Log.d("GlobalLead",""+Global.LeadTask_Array2.size());

                            // Concatenating with "" turns an absent child into the text "null". A
                            // task stored without an alert therefore shows "null" in the alert
                            // field.
                            String description = "" + dataSnapshot.child("description").getValue();
                            String from_date = "" + dataSnapshot.child("from_date").getValue();
                            String from_time = "" + dataSnapshot.child("from_time").getValue();
                            String alert = "" + dataSnapshot.child("alert").getValue();
                            String associatewith = "" + dataSnapshot.child("associatewith").getValue();

                            // associatewith is stored as "name_id"; the field keeps it whole and the
                            // text view below shows only the name. For example, "Renewal_17" shows
                            // "Renewal". A name that itself holds an underscore is cut at its first
                            // one. An empty string still splits into one element, so index 0 exists.
                            associatewith_split = associatewith.split("\\_");
                            // Assigns the outer field, because a local of the same name shadows it
                            // in this callback.
                            Edit_Task_Details.this.associatewith = associatewith;

                            Log.d("getchoose_status",""+Global.LeadTask_Array2.get(0).getchoose_status());
                            etDescription_EditTask.setText(description);
                            tvDate_EditTask.setText(from_date);
                            tvTime_EditTask.setText(from_time);
                            tvAlert_EditTask.setText(alert);
                            Log.d("tvAssociation_EditTask",owner);
                            Log.d("tvAssociation_EditTask",associatewith);
                            tvAssociation_EditTask.setText(associatewith_split[0]);
                            tvOwner_EditTask.setText(lead.getOwner());
                            Log.d("dataSnapshotref",""+dataSnapshot);

                        }

                        // On a read failure nothing is shown, and the form keeps whatever text it
                        // already has.
                        @Override
                        public void onCancelled(final DatabaseError databaseError) {

                        }
                    });



                // The views are looked up after the listener is registered. This works because the
                // listener's callbacks only run after onCreate has finished.
                tvDate_EditTask = (TextView) findViewById(R.id.tvDate_EditTask);
                tvTime_EditTask = (TextView) findViewById(R.id.tvTime_EditTask);
                etDescription_EditTask = (EditText) findViewById(R.id.etDescription_EditTask);
                tvAlert_EditTask = (TextView) findViewById(R.id.tvAlert_EditTask);
                tvAssociation_EditTask = (TextView) findViewById(R.id.tvAssociation_EditTask);
                tvOwner_EditTask = (TextView) findViewById(R.id.tvOwner_EditTask);
                ivClose_EditTask = (ImageView) findViewById(R.id.ivClose_EditTask);
                ivSave_EditTask = (ImageView) findViewById(R.id.ivSave_EditTask);
                ivAlert_EditTask = (ImageView) findViewById(R.id.ivAlert_EditTask);
                ivAssociation_EditTask = (ImageView) findViewById(R.id.ivAssociation_EditTask);
                ivOwner_EditTask = (ImageView) findViewById(R.id.ivOwner_EditTask);
                user_id = sessionManager.getUserID();
                // Reads the form into the fields, writes five keys and closes the screen. Any
                // exception is shown as a message and the screen stays open.
                ivSave_EditTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        try {
                        // All values are trimmed view text, so the saved values are exactly what
                        // the form shows, minus outer spaces.
                        description = etDescription_EditTask.getText().toString().trim();
                        from_date = tvDate_EditTask.getText().toString().trim();
                        from_time = tvTime_EditTask.getText().toString().trim();
                        // The alert is the shown text: the loaded value unless a new one was
                        // picked. The owner comes from the last list pick.
                        alert = tvAlert_EditTask.getText().toString().trim();
                        // Always "Sam Taylor", the only entry, whatever the owner view shows.
                        owner = Owner[owner_sel_pos];
                        created = utilHelper.GetDateTime(1);
                            // The loaded or picked "name_id" is saved; "Not Specified" saves the
                            // shown text.
                            if (associatewith_sel_pos == 3) {
                                // With "Not Specified" picked, the saved value is that label and
                                // has no "_id" part.
                                associatewith = tvAssociation_EditTask.getText().toString();
                            }

                                // Rebuilt from the Global ids as they are at tap time, not as they
                                // were when the task was loaded.
                                datbaseref = firebaseDatabase.getReference("task").child(Global.sel_id_choose).child(Global.task_edit_id);

                                // updateChildren merges only these five keys into the task node
                                // and leaves every other child of the node as it is.
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("alert", alert);
                                map.put("associatewith", associatewith);
                                map.put("description", description);
                                map.put("from_date", from_date);
                                map.put("from_time", from_time);
                                datbaseref.updateChildren(map);
                                utilHelper.Message(context,"Data Updated");
                                // finish runs right after the write is queued and does not wait
                                // for it to complete.
                                finish();
                    }
                    catch (Exception e){
                        utilHelper.Message(context, e.getMessage().toString());
                    }
                    }
                });

                ivClose_EditTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

                // Opens a date picker seeded with today. Calendar.MONTH is zero-based, so June is
                // passed as 5. Once a date is set, onDateSet opens the time picker as well.
                tvDate_EditTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(Edit_Task_Details.this,
                                Calendar.getInstance().get(Calendar.YEAR),
                                Calendar.getInstance().get(Calendar.MONTH),
                                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
                        );
                        datePickerDialog.show(getFragmentManager(), "datePicker");
                    }
                });

                tvTime_EditTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Seeded with the current time. Calendar.HOUR_OF_DAY is the 24-hour value, 0 to
                        // 23.
                        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(Edit_Task_Details.this,
                                Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                                Calendar.getInstance().get(Calendar.MINUTE),
                                Calendar.getInstance().get(Calendar.SECOND),
                                false);
                        timePickerDialog.show(getFragmentManager(), "datePicker");
                    }
                });

                // The shared dialog is shown, then retitled and given a fresh alert adapter. The
                // same steps for association and owner follow below.
                ivAlert_EditTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.show();
                        TextView tvTitle_SpinnerDialog = (TextView) d.findViewById(R.id.tvTitle_SpinnerDialog);
                        ListView lvReasons_SpinnerDialog = (ListView) d.findViewById(R.id.lvReasons_SpinnerDialog);
                        tvTitle_SpinnerDialog.setText("Select Alert");
                        // A new adapter for each opening, so every row starts without a tick.
                        lvReasons_SpinnerDialog.setAdapter(new AlertAdapter());
                    }
                });

                ivAssociation_EditTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.show();
                        TextView tvTitle_SpinnerDialog = (TextView) d.findViewById(R.id.tvTitle_SpinnerDialog);
                        ListView lvReasons_SpinnerDialog = (ListView) d.findViewById(R.id.lvReasons_SpinnerDialog);
                        tvTitle_SpinnerDialog.setText("Select Association");
                        // Rows 0 to 2 of this adapter also start a chooser activity once the
                        // dialog closes.
                        lvReasons_SpinnerDialog.setAdapter(new AssociationAdapter());
                    }
                });

                ivOwner_EditTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        d.show();
                        TextView tvTitle_SpinnerDialog = (TextView) d.findViewById(R.id.tvTitle_SpinnerDialog);
                        ListView lvReasons_SpinnerDialog = (ListView) d.findViewById(R.id.lvReasons_SpinnerDialog);
                        tvTitle_SpinnerDialog.setText("Select Owner");
                        // Lists the single owner name. Tapping it sets owner_sel_pos, which the
                        // save reads.
                        lvReasons_SpinnerDialog.setAdapter(new OwnerAdapter());
                    }
                });
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Both can be null if onCreate threw before the listener was registered. Removing the
        // listener stops callbacks from writing into the views of a finished screen.
        if (datbaseref != null && taskListener != null) {
            datbaseref.removeEventListener(taskListener);
        }
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day, String selectedDayOfWeek, String selectedMonth) {
        try {
            // Capitalises the first letter of the day and month names that the picker passes in.
            // For example, "monday" and "june" with day 3 give "Monday, June 3", and the year is
            // not shown. An empty name makes substring throw, and the catch shows its message.
            selectedDayOfWeek = selectedDayOfWeek.substring(0, 1).toUpperCase() +
                    selectedDayOfWeek.substring(1);

            selectedMonth = selectedMonth.substring(0, 1).toUpperCase() +
                    selectedMonth.substring(1);

            tvDate_EditTask.setText(selectedDayOfWeek + ", " + selectedMonth + " " + day);

            // Chains straight into a time picker seeded with the current time, so picking a date
            // also asks for a time.
            TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(Edit_Task_Details.this,
                    Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                    Calendar.getInstance().get(Calendar.MINUTE),
                    Calendar.getInstance().get(Calendar.SECOND),
                    false);
            timePickerDialog.show(getFragmentManager(), "datePicker");

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hour, int minute, int second) {
        try {
            String Hour = "", Minute = "", AMPM = "";
            // Converts the 24-hour value to a two-digit 12-hour one. For example, 13 becomes "01",
            // 9 becomes "09", 12 stays "12" and 0 becomes "00".
            if (hour > 12) {
                int temp = hour - 12;
                if (temp < 10) {
                    Hour = "0" + temp;
                } else {
                    Hour = temp + "";
                }
            } else if (hour <= 12) {
                if (hour < 10) {
                    Hour = "0" + hour;
                } else {
                    Hour = hour + "";
                }
            }

            // Pads the minute to two digits, so 5 becomes "05".
            if (minute < 10) {
                Minute = "0" + minute;
            } else {
                Minute = minute + "";
            }

            // the picker reports AM/PM in the third value
            if (second == 0) {
                AMPM = "AM";
            } else if (second == 1) {
                AMPM = "PM";
            }
            // Tracing hour 13, minute 5 and third value 1 gives "01:05 PM". A third value other
            // than 0 or 1 leaves AMPM empty, and the text then ends in a space.
            tvTime_EditTask.setText(Hour + ":" + Minute + " " + AMPM);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /**
     * Fills the shared dialog with the Owner names. A tap stores the position, shows the name and
     * a tick, then closes the dialog. getItem and getItemId return placeholders because only
     * positions are used.
     */
    class OwnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Owner.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Each call inflates a fresh row, and that row's click listener captures its own
            // position.
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.spinner_dialog_list_item, null);
            TextView tvReason_SpinnerDialogListItem = (TextView) view.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem = (ImageView) view.findViewById(R.id.ivReason_SpinnerDialogListItem);
            LinearLayout llReason_SpinnerDialogListItem = (LinearLayout) view.findViewById(R.id.llReason_SpinnerDialogListItem);
            tvReason_SpinnerDialogListItem.setText("" + Owner[position]);

            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    owner_sel_pos = position;
                    tvOwner_EditTask.setText("" + Owner[position]);
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);
                    // The 250 ms delay keeps the dialog open just long enough for the tick to be
                    // seen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            d.cancel();
                        }
                    }, 250);
                }
            });

            return view;
        }
    }

    /**
     * Works like OwnerAdapter over the Association labels. After the dialog closes, rows 0 to 2
     * also start a chooser, while row 3 only closes the dialog.
     */
    class AssociationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Association.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.spinner_dialog_list_item, null);
            TextView tvReason_SpinnerDialogListItem = (TextView) view.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem = (ImageView) view.findViewById(R.id.ivReason_SpinnerDialogListItem);
            LinearLayout llReason_SpinnerDialogListItem = (LinearLayout) view.findViewById(R.id.llReason_SpinnerDialogListItem);
            tvReason_SpinnerDialogListItem.setText("" + Association[position]);

            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    associatewith_sel_pos = position;
                    // The view shows the category label until onActivityResult replaces it with
                    // the chosen name.
                    tvAssociation_EditTask.setText("" + Association[position]);
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            d.cancel();
                            // All three choosers use request code 0. onActivityResult tells them
                            // apart by associatewith_sel_pos, not by the code.
                            if (position == 0){
                                Intent i = new Intent(context, Choose_Deal.class);
                                startActivityForResult(i, 0);
                            }
                            else if (position == 1){
                                Intent i = new Intent(context, Choose_Contact.class);
                                startActivityForResult(i, 0);
                            }
                            else if (position == 2){
                                Intent i = new Intent(context, Choose_Lead.class);
                                startActivityForResult(i, 0);
                            }
                        }
                    }, 250);
                }
            });

            return view;
        }
    }

    /**
     * Works like OwnerAdapter over the Alert labels. The save reads the alert from the text view
     * that a tap sets here.
     */
    class AlertAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Alert.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.spinner_dialog_list_item, null);
            TextView tvReason_SpinnerDialogListItem = (TextView) view.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem = (ImageView) view.findViewById(R.id.ivReason_SpinnerDialogListItem);
            LinearLayout llReason_SpinnerDialogListItem = (LinearLayout) view.findViewById(R.id.llReason_SpinnerDialogListItem);
            tvReason_SpinnerDialogListItem.setText("" + Alert[position]);

            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alert_sel_pos = position;
                    tvAlert_EditTask.setText("" + Alert[position]);
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            d.cancel();
                        }
                    }, 250);
                }
            });

            return view;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a row tap in a chooser returns RESULT_OK. The choice is read from Global
            // fields that the chooser activities fill.
            if (resultCode != RESULT_OK) return;
            // Deal: the pick is read from Global.DealList_Array at Global.deal_sel_pos. For
            // example, name "Renewal" with id 17 stores "Renewal_17" and shows "Renewal". The size
            // check only guards against an empty list, so deal_sel_pos must be in range.
            if (associatewith_sel_pos == 0) {
                if (Global.DealList_Array.size() != 0) {
                    String sel_dealid = "" + Global.DealList_Array.get(Global.deal_sel_pos).get("id");
                    String sel_dealname = "" + Global.DealList_Array.get(Global.deal_sel_pos).get("dealname");
                    associatewith = sel_dealname +"_"+ sel_dealid;
                    tvAssociation_EditTask.setText(sel_dealname);
                }
            }
            else if (associatewith_sel_pos == 1) {
                if (Global.ContactList_Array.size() != 0) {
                    String sel_contactid = "" + Global.ContactList_Array.get(Global.contact_sel_pos).get("id");
                    // First and last names are joined without a space. For example, "Ann" and
                    // "Lee" with id 42 give "AnnLee_42".
                    String sel_contactname = "" + Global.ContactList_Array.get(Global.contact_sel_pos).get("first_name")
                            + Global.ContactList_Array.get(Global.contact_sel_pos).get("last_name");
                    associatewith = sel_contactname + "_" + sel_contactid;
                    tvAssociation_EditTask.setText(sel_contactname);
                }
            }
            else if (associatewith_sel_pos == 2) {
                // Lead: the name and id come from Global.sel_name_choose and Global.sel_id_choose.
                // The save handler also uses sel_id_choose as the parent key of the task path.
                associatewith = Global.sel_name_choose + "_" + Global.sel_id_choose;
                tvAssociation_EditTask.setText(Global.sel_name_choose);
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /**
     * This method is to set values from global array to view
     */
    private void setValues() {
        // Reads the task at Global.task_sel_pos in Global.LeadTask_Array. Only the empty case is
        // guarded, so that position must be in range.
        if (Global.LeadTask_Array.size() != 0) {
            Log.d("leadtaskarraysize",""+Global.LeadTask_Array.size());
            String description = Global.LeadTask_Array.get(Global.task_sel_pos).getDescription();
            String from_date = Global.LeadTask_Array.get(Global.task_sel_pos).getFrom_date();
            String from_time = Global.LeadTask_Array.get(Global.task_sel_pos).getFrom_time();
            String alert = Global.LeadTask_Array.get(Global.task_sel_pos).getAlert();
            String associatewith = Global.LeadTask_Array.get(Global.task_sel_pos).getAssociatewith();

            associatewith_split = associatewith.split("\\_");
            Edit_Task_Details.this.associatewith = associatewith_split[Global.task_sel_pos];

            String owner = Global.LeadTask_Array.get(Global.task_sel_pos).getOwner();
            Log.d("getchoose_status",""+Global.LeadTask_Array.get(Global.task_sel_pos).getchoose_status());
            etDescription_EditTask.setText(description);
            tvDate_EditTask.setText(from_date);
            tvTime_EditTask.setText(from_time);
            tvAlert_EditTask.setText(alert);
            Log.d("tvAssociation_EditTask",owner);
            Log.d("tvAssociation_EditTask",associatewith);
            tvAssociation_EditTask.setText(owner);
            tvOwner_EditTask.setText(owner);
        }
    }

    /**
     * This method is to query task rows from the local database
     */
    private void setArrayValues() {
        try {
            // Picks the query by Global.task_review. The lead, contact and deal branches run the
            // same query on the current associatewith and differ only in which Global list they
            // clear. Calling equals on task_review requires it to be non-null.
            if (Global.task_review.equals("lead")) {
                // Single quotes are doubled so that the value stays one SQL string literal. For
                // example, it's becomes 'it''s'.
                qry = "select * from ADD_TASK where associatewith = '" + String.valueOf(associatewith).replace("'", "''") + "' order by created_at desc;";
                Global.LeadTask_Array.clear();
            } else if (Global.task_review.equals("contact")) {
                qry = "select * from ADD_TASK where associatewith = '" + String.valueOf(associatewith).replace("'", "''") + "' order by created_at desc;";
                Global.ContactTask_Array.clear();
            } else if (Global.task_review.equals("deal")) {
                qry = "select * from ADD_TASK where associatewith = '" + String.valueOf(associatewith).replace("'", "''") + "' order by created_at desc;";
                Global.DealTask_Array.clear();
            } else if (Global.task_review.equals("task")) {
                // The id is read before TaskList_Array is cleared. Clearing first would leave the
                // list empty and make this get throw.
                String sel_task_id = "" + Global.TaskList_Array.get(Global.task_sel_pos).getId();
                qry = "select * from ADD_TASK where id = '" + sel_task_id.replace("'", "''") + "' order by created_at desc;";
                Global.TaskList_Array.clear();
            }

            Global.TaskReview_Array.clear();

            // Rows come back newest first, ordered by created_at descending.
            cr = db_Helper.GetCursorData(qry);
            ret = cr.getCount();

            // Columns are read by index, so ADD_TASK must hold id, description, from_date,
            // from_time, alert, associatewith, owner, task_status, created_at and updated_at in
            // that order.
            for (int i = 0; i < ret; i++) {
                cr.moveToPosition(i);
                String id = cr.getString(0);
                String description = cr.getString(1);
                String from_date = cr.getString(2);
                String from_time = cr.getString(3);
                String alert = cr.getString(4);
                // Overwrites the field for each row. Because rows are sorted newest first, the
                // field ends up holding the oldest row's association.
                associatewith = cr.getString(5);
                String owner = cr.getString(6);
                String task_status = cr.getString(7);
                String created_at = cr.getString(8);
                String updated_at = cr.getString(9);

                HashMap<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("description", description);
                map.put("from_date", from_date);
                map.put("from_time", from_time);
                map.put("alert", alert);
                map.put("associatewith", associatewith);
                map.put("owner", owner);
                map.put("task_status", task_status);
                map.put("created_at", created_at);
                map.put("updated_at", updated_at);
            }
            cr.close();
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage().toString());
        }
    }

    /**
     * This method is to set values from global array to view
     */
    public void SetEditValues() {
        // Reads index 0 of Global.LeadTask_Array2, which the listener fills with at most one task.
        // Called before the first load, get(0) throws IndexOutOfBoundsException.
        String description = Global.LeadTask_Array2.get(0).getDescription();
        String from_date = Global.LeadTask_Array2.get(0).getFrom_date();
        String from_time = Global.LeadTask_Array2.get(0).getFrom_time();
        String alert = Global.LeadTask_Array2.get(0).getAlert();
        String associatewith = Global.LeadTask_Array2.get(0).getAssociatewith();

        associatewith_split = associatewith.split("\\_");
        // Here the field keeps only the part before the first underscore, so "Renewal_17" leaves
        // "Renewal".
        Edit_Task_Details.this.associatewith = associatewith_split[0];

        String owner = Global.LeadTask_Array2.get(0).getOwner();
        Log.d("getchoose_status",""+Global.LeadTask_Array2.get(0).getchoose_status());
        // The description, date, time and alert views get the stored values as they are, with no
        // reformatting.
        etDescription_EditTask.setText(description);
        tvDate_EditTask.setText(from_date);
        tvTime_EditTask.setText(from_time);
        tvAlert_EditTask.setText(alert);
        Log.d("tvAssociation_EditTask",owner);
        Log.d("tvAssociation_EditTask",associatewith);
        tvAssociation_EditTask.setText(owner);
        tvOwner_EditTask.setText(owner);
    }
}
