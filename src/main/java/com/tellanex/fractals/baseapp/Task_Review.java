/*
 * Displays one task record. onCreate binds the views and click handlers, then calls SetValues.
 * SetValues has GetValues build a single-id ADD_TASK query from Global.task_review and
 * Global.task_sel_pos, copies the matching rows into the shared Global.TaskReview_Array, and
 * renders the first entry. In "task" mode a Firebase listener later replaces that array with the
 * record found under a lead node and redraws the screen through onActivityResult, which also runs
 * when the edit screen returns. Several methods read and overwrite the instance fields id and
 * associatewith.
 */
package com.tellanex.fractals.baseapp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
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

import java.util.HashMap;

/**
 * Shows one task from the local ADD_TASK table, or in "task" mode from Firebase. The row is chosen by
 * the global Global.task_review mode and Global.task_sel_pos. The screen offers back, edit and delete
 * actions.
 */
public class Task_Review extends AppCompatActivity {

	/**
	 * SetValues and onActivityResult both fill these from the first entry of
	 * Global.TaskReview_Array.
	 */
	TextView tvTitle_TaskEdit,tvStatus_TaskEdit,tvDueDate_TaskEdit,tvAlarm_TaskEdit,tvAssociatedWith_TaskEdit,tvOwner_TaskEdit;
	ImageView ivEdit_TaskEdit, ivStatus_TaskEdit,ivDelete_TaskEdit,ivBack_TaskEdit;

	/**
	 * id is reassigned by GetValues, by each cursor row in SetValues and by Delete_Value. The edit
	 * click and the Firebase listener use whatever value it holds when they run.
	 */
	String id,qry,user_id,last_name,first_name,associatewith;
	Context context;
	ProgressDialog progress;
	SessionManager sessionManager;
	Database db_Helper;
	UtilHelper utilHelper=new UtilHelper();
	/**
	 * SetValues and Delete_Value share this cursor, and each closes it after its loop.
	 */
	Cursor cr=null;
	/**
	 * ret holds either a cursor row count or the value returned by ExeCmd, depending on the
	 * caller.
	 */
	int ret,Error,Success;
	String error_msg,msg;

	FirebaseDatabase firebaseDatabase;
	DatabaseReference databaseReference;
	/**
	 * Kept so onDestroy can detach it. It stays null unless the mode is "task".
	 */
	ValueEventListener taskListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_review_activity);

		// Every step below sits in one catch. Any failure, such as a null global or a
		// position out of range, leaves the screen partly filled and shows the error message.
		try {
			qry = "";
			user_id = "";
			last_name = "";
			first_name = "";
			associatewith = "";
			id = "";
			context = this;

			db_Helper = new Database(context);
			sessionManager = new SessionManager(context);
			firebaseDatabase = FirebaseDatabase.getInstance();

			user_id= sessionManager.getUserID()+"";
			// Points at path task/<Global.sel_id_choose>, the lead key the tasks are written under.
			databaseReference = firebaseDatabase.getReference("task").child(Global.sel_id_choose);

			tvTitle_TaskEdit = (TextView) findViewById(R.id.tvTitle_TaskEdit);
			tvStatus_TaskEdit = (TextView) findViewById(R.id.tvStatus_TaskEdit);
			tvDueDate_TaskEdit= (TextView) findViewById(R.id.tvDueDate_TaskEdit);
			tvAlarm_TaskEdit=(TextView)findViewById(R.id.tvAlarm_TaskEdit);
			tvAssociatedWith_TaskEdit=(TextView)findViewById(R.id.tvAssociatedWith_TaskEdit);
			tvOwner_TaskEdit=(TextView)findViewById(R.id.tvOwner_TaskEdit);

			ivEdit_TaskEdit=(ImageView)findViewById(R.id.ivEdit_TaskEdit);
			ivStatus_TaskEdit=(ImageView)findViewById(R.id.ivStatus_TaskEdit);
			ivDelete_TaskEdit=(ImageView)findViewById(R.id.ivDelete_TaskEdit);
			ivBack_TaskEdit=(ImageView)findViewById(R.id.ivBack_TaskEdit);

			ivBack_TaskEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			user_id = sessionManager.getUserID() + "";
			ivEdit_TaskEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent  = new Intent(context, Edit_Task_Details.class);
					// Passes the task id and lead key through Global statics rather than intent
					// extras. The key is Global.sel_id_choose unless the Firebase listener has
					// repointed databaseReference to the lead that holds the task.
					Global.task_edit_id = id;
					Global.sel_id_choose = databaseReference.getKey();
					// Request code 0. When the edit screen returns, onActivityResult redraws from
					// Global.TaskReview_Array whatever the result code.
					startActivityForResult(intent, 0);
				}
			});

			ivDelete_TaskEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(context);
						alert.setTitle("Confirmation");
						alert.setMessage("Are you sure to delete");
						// With cancelable off, the dialog closes only through its buttons, not by
						// back or by an outside touch.
						alert.setCancelable(false);

						alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

						AlertDialog alertDialog = alert.create();
						alertDialog.show();
					}catch(Exception e){}
				}
			});
			// Runs before the Firebase listener is attached, so in "task" mode the id that
			// SetValues leaves in the field is the key the listener searches for.
			SetValues();
			// A task from the task list is read from Firebase at task/<lead>/<id>; databaseReference
			// then points at its lead, whose key the edit screen gets.
			if(Global.task_review.equals("task")) {
				// Listens on the whole task node, so the callback fires once on attach and again
				// on any change under any lead, rescanning every lead each time.
				firebaseDatabase.getReference("task").addValueEventListener(taskListener = new ValueEventListener() {
					@Override
					public void onDataChange(DataSnapshot dataSnapshot) {
						for (DataSnapshot lead : dataSnapshot.getChildren()) {
							// Tasks sit two levels down, at task/<lead key>/<task id>, so each
							// lead is checked for a child named id.
							if (lead.child(id).exists()) {
								databaseReference = lead.getRef();
								Task_pojo task = lead.child(id).getValue(Task_pojo.class);
								HashMap<String,String> map = new HashMap<String,String>();
								map.put("id", id);
								map.put("description", task.getDescription());
								map.put("from_date", task.getFrom_date());
								map.put("from_time", task.getFrom_time());
								map.put("alert", task.getAlert());
								map.put("associatewith", task.getAssociatewith());
								map.put("owner", task.getOwner());
								// The Firebase record supplies no status, so the empty string
								// matches neither status branch and the status view keeps its
								// previous text and image.
								map.put("task_status", "");
								// Clearing before adding leaves exactly one entry. If more than
								// one lead holds the id, the last lead scanned wins.
								Global.TaskReview_Array.clear();
								Global.TaskReview_Array.add(map);
								// Used here only as the redraw routine; its body ignores the
								// request code, result code and intent.
								onActivityResult(0, RESULT_OK, null);
							}
						}
					}

					@Override
					public void onCancelled(DatabaseError databaseError) {
					}
				});
			}
		} catch (Exception e) {
			utilHelper.Message(this, e.getMessage());
		}
	}

	/**
	 * Chooses where the task id comes from for the current mode and builds a single-id query.
	 * Contact, deal and task modes read the entry at Global.task_sel_pos from their own lists,
	 * while lead mode reuses the current id field. sqlEscapeString wraps the value in quotes, so
	 * id 42 becomes '42'. A mode matching none of the four leaves qry unchanged.
	 */
	private void GetValues()
	{
		if(Global.task_review.equals("lead"))
		{
			qry = "select * from ADD_TASK where id = "+DatabaseUtils.sqlEscapeString(id)+" order by created_at desc;";
		}else if(Global.task_review.equals("contact"))
		{
			id = ""+Global.ContactTask_Array.get(Global.task_sel_pos).get("id");
			qry = "select * from ADD_TASK where id = "+DatabaseUtils.sqlEscapeString(id)+" order by created_at desc;";
		}else if(Global.task_review.equals("deal"))
		{
			id = ""+Global.DealTask_Array.get(Global.task_sel_pos).get("id");
			qry = "select * from ADD_TASK where id = "+DatabaseUtils.sqlEscapeString(id)+" order by created_at desc;";
		}else if(Global.task_review.equals("task"))
		{
			// TaskList_Array holds Task_pojo objects, so the id comes from getId rather than a map
			// key.
			id = ""+Global.TaskList_Array.get(Global.task_sel_pos).getId();
			qry = "select * from ADD_TASK where id = "+DatabaseUtils.sqlEscapeString(id)+" order by created_at desc;";
		}
	}

	private void SetValues()
	{
		try
		{
			GetValues();
			Global.TaskReview_Array.clear();

			// Columns are read by position 0 to 9, so ADD_TASK must keep the order id,
			// description, from_date, from_time, alert, associatewith, owner, task_status,
			// created_at, updated_at.
			cr = db_Helper.GetCursorData(qry);
			ret = cr.getCount();
			for(int i=0;i<ret;i++)
			{
				cr.moveToPosition(i);
				id = cr.getString(0);
				String description = cr.getString(1);
				String from_date = cr.getString(2);
				String from_time = cr.getString(3);
				String alert = cr.getString(4);
				associatewith = cr.getString(5);
				String owner = cr.getString(6);
				String task_status = cr.getString(7);
				String created_at = cr.getString(8);
				String updated_at = cr.getString(9);

				HashMap<String,String>map = new HashMap<String,String>();
				map.put("id",id);
				map.put("description",description);
				map.put("from_date",from_date);
				map.put("from_time",from_time);
				map.put("alert",alert);
				map.put("associatewith",associatewith);
				map.put("owner",owner);
				map.put("task_status",task_status);
				map.put("created_at",created_at);
				map.put("updated_at",updated_at);

				Global.TaskReview_Array.add(map);
			}
			cr.close();

			// Only index 0 is shown. With created_at descending, that is the newest row when
			// several share the id.
			if(Global.TaskReview_Array.size()!=0) {
				String title = Global.TaskReview_Array.get(0).get("description");
				String status=Global.TaskReview_Array.get(0).get("task_status");
				String due_date = "" + Global.TaskReview_Array.get(0).get("from_date");
				String due_time = "" + Global.TaskReview_Array.get(0).get("from_time");
				String alarm_time=""+Global.TaskReview_Array.get(0).get("alert");
				// stored as "<name>_<id>"; only the name part is shown
				associatewith = "" + Global.TaskReview_Array.get(0).get("associatewith");
				// For example "JohnSmith_17" splits into ["JohnSmith", "17"] and "JohnSmith" is
				// shown. A value without an underscore is shown whole, and a name containing one
				// is cut at its first underscore.
				String arr[] = associatewith.split("\\_");
				associatewith = arr[0];
				String owner_name=""+Global.TaskReview_Array.get(0).get("owner");

				tvTitle_TaskEdit.setText(title);
				tvDueDate_TaskEdit.setText(due_date+"\n"+due_time);
				tvAlarm_TaskEdit.setText(alarm_time);
				tvAssociatedWith_TaskEdit.setText(associatewith);
				tvOwner_TaskEdit.setText(owner_name);

				// "0" is shown as overdue and "1" as completed; any other value leaves the
				// layout's default. A null status throws, and the catch below turns that into a
				// message.
				if(status.equals("0")){
					tvStatus_TaskEdit.setText("Over due");
					tvStatus_TaskEdit.setTextColor(getResources().getColor(R.color.white));
					ivStatus_TaskEdit.setImageResource(R.drawable.overdue_edittask);
				}
				else if(status.equals("1")){
					tvStatus_TaskEdit.setText("Completed");
					tvStatus_TaskEdit.setTextColor(getResources().getColor(R.color.colorAccent));
					ivStatus_TaskEdit.setImageResource(R.drawable.tick_edittask);
				}
			}
		} catch (Exception e) {
			utilHelper.Message(context, e.getMessage());
		}
	}

	/**
	 * Builds the association key as first name, last name, underscore and id with no separator
	 * between the names: "Ann", "Lee" and 5 give "AnnLee_5", the same format the display splits
	 * on. Lead, contact and deal modes delete every task with that key, while task mode deletes
	 * one task by id.
	 */
	private void Delete_Value(){

		try{

			String del_qry="";

			if(Global.task_review.equals("lead"))
			{
				// Lead entries use the keys firstname and lastname, whereas contact and deal
				// entries use first_name and last_name.
				first_name=""+Global.LeadList_Array.get(Global.task_sel_pos).get("firstname");
				last_name=""+Global.LeadList_Array.get(Global.task_sel_pos).get("lastname");
				id=""+Global.LeadList_Array.get(Global.task_sel_pos).get("id");
				associatewith=first_name+last_name+"_"+id;
				qry = "select * from ADD_TASK where associatewith = "+DatabaseUtils.sqlEscapeString(associatewith)+" order by created_at desc;";
				del_qry="delete from ADD_TASK where associatewith = "+DatabaseUtils.sqlEscapeString(associatewith);
			}else if(Global.task_review.equals("contact"))
			{
				first_name=""+Global.ContactList_Array.get(Global.task_sel_pos).get("first_name");
				last_name=""+Global.ContactList_Array.get(Global.task_sel_pos).get("last_name");
				id=""+Global.ContactList_Array.get(Global.task_sel_pos).get("id");
				associatewith=first_name+last_name+"_"+id;
				qry = "select * from ADD_TASK where associatewith = "+DatabaseUtils.sqlEscapeString(associatewith)+" order by created_at desc;";
				del_qry="delete from ADD_TASK where associatewith = "+DatabaseUtils.sqlEscapeString(associatewith);
			}else if(Global.task_review.equals("deal"))
			{
				first_name=""+Global.DealList_Array.get(Global.task_sel_pos).get("first_name");
				last_name=""+Global.DealList_Array.get(Global.task_sel_pos).get("last_name");
				id=""+Global.DealList_Array.get(Global.task_sel_pos).get("id");
				associatewith=first_name+last_name+"_"+id;
				qry = "select * from ADD_TASK where associatewith = "+DatabaseUtils.sqlEscapeString(associatewith)+" order by created_at desc;";
				del_qry="delete from ADD_TASK where associatewith = "+DatabaseUtils.sqlEscapeString(associatewith);

				// The shared task list is emptied before the delete runs, in both deal and task
				// modes.
				Global.TaskList_Array.clear();

			}else if(Global.task_review.equals("task"))
			{
				// The id is read before the clear just after it, because the clear would otherwise
				// empty the list this lookup depends on.
				id=""+Global.TaskList_Array.get(Global.task_sel_pos).getId();
				qry = "select * from ADD_TASK order by created_at desc;";
				del_qry="delete from ADD_TASK where id = "+DatabaseUtils.sqlEscapeString(id);

				Global.TaskList_Array.clear();

			}
			ret = db_Helper.ExeCmd(del_qry);
			// The table is read again only when ExeCmd returns 1.
			if(ret == 1)
			{
				cr = db_Helper.GetCursorData(qry);
				ret = cr.getCount();
				for(int i=0;i<ret;i++)
				{
					cr.moveToPosition(i);
					id = cr.getString(0);
					String description = cr.getString(1);
					String from_date = cr.getString(2);
					String from_time = cr.getString(3);
					String alert = cr.getString(4);
					associatewith = cr.getString(5);
					String owner = cr.getString(6);
					String task_status = cr.getString(7);
					String created_at = cr.getString(8);
					String updated_at = cr.getString(9);

					HashMap<String,String> map = new HashMap<String,String>();
					map.put("id",id);
					map.put("description",description);
					map.put("from_date",from_date);
					map.put("from_time",from_time);
					map.put("alert",alert);
					map.put("associatewith",associatewith);
					map.put("owner",owner);
					map.put("task_status",task_status);
					map.put("created_at",created_at);
					map.put("updated_at",updated_at);
				}
				cr.close();
			}
		}catch(Exception e)
		{
			utilHelper.Message(context, e.getMessage().toString());
		}
	}

	/**
	 * Redraws the screen from the first entry of Global.TaskReview_Array. It runs when the edit
	 * screen returns and when the Firebase listener calls it directly.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// An empty array leaves every view as it was.
			if(Global.TaskReview_Array.size()!=0) {
				String title = Global.TaskReview_Array.get(0).get("description");
				String status=Global.TaskReview_Array.get(0).get("task_status");
				String due_date = "" + Global.TaskReview_Array.get(0).get("from_date");
				String due_time = "" + Global.TaskReview_Array.get(0).get("from_time");
				String alarm_time=""+Global.TaskReview_Array.get(0).get("alert");
				associatewith = "" + Global.TaskReview_Array.get(0).get("associatewith");
				String arr[] = associatewith.split("\\_");
				associatewith = arr[0];
				String owner_name=""+Global.TaskReview_Array.get(0).get("owner");

				tvTitle_TaskEdit.setText(title);
				tvDueDate_TaskEdit.setText(due_date+"\n"+due_time);
				tvAlarm_TaskEdit.setText(alarm_time);
				tvAssociatedWith_TaskEdit.setText(associatewith);
				tvOwner_TaskEdit.setText(owner_name);

				// Uses the same status mapping as SetValues. An empty status from the Firebase
				// path matches neither branch.
				if(status.equals("0")){
					tvStatus_TaskEdit.setText("Over due");
					tvStatus_TaskEdit.setTextColor(getResources().getColor(R.color.white));
					ivStatus_TaskEdit.setImageResource(R.drawable.overdue_edittask);
				}
				else if(status.equals("1")){
					tvStatus_TaskEdit.setText("Completed");
					tvStatus_TaskEdit.setTextColor(getResources().getColor(R.color.colorAccent));
					ivStatus_TaskEdit.setImageResource(R.drawable.tick_edittask);
				}
			}
		}catch(Exception e)
		{
			utilHelper.Message(context,e.getMessage().toString());
		}
	}

	@Override
	protected void onDestroy() {
		// Only "task" mode attaches a listener. Removing it stops callbacks that would otherwise
		// keep rewriting Global.TaskReview_Array and the views after the activity is gone.
		if (taskListener != null) {
			firebaseDatabase.getReference("task").removeEventListener(taskListener);
		}
		super.onDestroy();
	}
}
