package com.tellanex.fractals.baseapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tellanex.fractals.baseapp.Pojo.Call_Trace_pojo;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

/**
 * Records the outcome and notes of one call under call/<parent_id>/<id>. Both keys and the caller
 * details come from intent extras.
 */
public class Call_Trace extends AppCompatActivity {
    Context context;
    TextView tvOutcome_CallTrace,tvCallerInfo_CallTrace;
    EditText etNotes_CallTrace;
    ImageView ivOutcome_CallTrace,ivAdd_CallTrace;
    String parent_id,id,firstname,lastname,mobile_no,outcome,comments,from_date,to_date;
    UtilHelper utilHelper = new UtilHelper();
    SessionManager sessionManager;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    int outcome_sel_pos = 0;

    /**
     * outcome_sel_pos indexes this array, so its order matters.
     */
    String[] Outcome = { "Interested", "Left voicemail","No answer","Not interested"};
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_trace_activity);

        try{

            //Initialize variables
            to_date="";from_date="";comments="";outcome="";mobile_no="";lastname="";firstname="";id="";parent_id="";
            context = this;
            sessionManager = new SessionManager(context);

            // The dialog is built once and reused. Its list adapter is set again on each open.
            dialog = new Dialog(context,R.style.AppTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.spinner_dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            //Findviewbyid
            tvCallerInfo_CallTrace = (TextView) findViewById(R.id.tvCallerInfo_CallTrace);
            tvOutcome_CallTrace = (TextView) findViewById(R.id.tvOutcome_CallTrace);
            ivAdd_CallTrace = (ImageView) findViewById(R.id.ivAdd_CallTrace);
            ivOutcome_CallTrace = (ImageView) findViewById(R.id.ivOutcome_CallTrace);
            etNotes_CallTrace = (EditText) findViewById(R.id.etNotes_CallTrace);

            // ""+ turns an absent extra into the text "null", so a missing parent_id or id still
            // yields a path.
            parent_id=""+getIntent().getStringExtra("parent_id");
            id=""+getIntent().getStringExtra("id");
            firstname=""+getIntent().getStringExtra("firstname");
            lastname=""+getIntent().getStringExtra("lastname");
            mobile_no=""+getIntent().getStringExtra("mobile_no");
            from_date=""+getIntent().getStringExtra("from_date");
            to_date=""+getIntent().getStringExtra("to_date");
            Log.d("firstnamefirstname",firstname);
            Log.d("mobile_no",mobile_no);
            Log.d("id",id);
            Log.d("parent_id",parent_id);

            String userId = ""+sessionManager.getUserID();
            String user_name = ""+sessionManager.getUserName();
            firebaseDatabase = FirebaseDatabase.getInstance();

            // setValue replaces the whole node, so each parent_id/id pair keeps only the last
            // saved record.
            databaseReference = firebaseDatabase.getReference("call").child(parent_id).child(id);

            // from_date is shown as received, with no formatting.
            String Caller_Info = user_name+" Called Mr. "+firstname+" "+lastname+" on "+from_date;

            tvCallerInfo_CallTrace.setText(Caller_Info);

            ivOutcome_CallTrace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.show();
                    final TextView tvTitle_SpinnerDialog = (TextView) dialog.findViewById(R.id.tvTitle_SpinnerDialog);
                    final ListView lvReasons_SpinnerDialog = (ListView) dialog.findViewById(R.id.lvReasons_SpinnerDialog);

                    tvTitle_SpinnerDialog.setText("Select Outcome");


                    lvReasons_SpinnerDialog.setAdapter(new OutcomeAdapter());
                }
            });
            ivAdd_CallTrace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outcome = ""+tvOutcome_CallTrace.getText().toString().trim();
                    comments = ""+etNotes_CallTrace.getText().toString().trim();
                    // Outcome is checked before notes, so with both empty only "Input Outcome"
                    // appears.
                    if(outcome.equals("")&&outcome.length()==0){
                        utilHelper.Message(context,"Input Outcome");
                    }
                    else if(comments.equals("")&&comments.length()==0){
                        utilHelper.Message(context,"Input Notes");
                    }
                    else if((outcome.equals("")||outcome.length()==0)&&(comments.equals("")||comments.length()==0)){
                        utilHelper.Message(context,"Input All Values");
                    }
                    else{
                        Call_Trace_pojo call_trace_pojo = new Call_Trace_pojo( id,firstname,lastname,mobile_no,outcome,comments,from_date,to_date,from_date);
                        // setValue is not waited on. The message and finish() happen before the
                        // database confirms the write.
                        databaseReference.setValue(call_trace_pojo);
                        utilHelper.Message(context,"Your Notes Has Beed Saved");
                        finish();
                    }
                }
            });
        }catch (Exception e){
            utilHelper.Message(context, e.getMessage());
        }

    }
    /**
     * Each row is inflated fresh, and convertView is not reused.
     */
    class OutcomeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Outcome.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View list_item = inflater.inflate(R.layout.spinner_dialog_list_item, null);

            final TextView tvReason_SpinnerDialogListItem =(TextView)list_item.findViewById(R.id.tvReason_SpinnerDialogListItem);
            final ImageView ivReason_SpinnerDialogListItem =(ImageView)list_item.findViewById(R.id.ivReason_SpinnerDialogListItem);
            final LinearLayout llReason_SpinnerDialogListItem = (LinearLayout)list_item.findViewById(R.id.llReason_SpinnerDialogListItem);

            tvReason_SpinnerDialogListItem.setText(""+Outcome[position]);

            llReason_SpinnerDialogListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The chosen text goes into tvOutcome_CallTrace, which is what the save
                    // handler reads, not outcome_sel_pos.
                    outcome_sel_pos = position;
                    tvOutcome_CallTrace.setText(""+Outcome[position]);
                    ivReason_SpinnerDialogListItem.setImageResource(R.drawable.tick_red);
                    // The 250 ms delay lets the tick show before the dialog closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.cancel();
                        }
                    }, 250);
                }
            });

            return list_item;
        }
    }
}
