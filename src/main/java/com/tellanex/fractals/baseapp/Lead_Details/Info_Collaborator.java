/*
 * Shows one lead's details in a fragment, using data read live from Firebase. When the view is
 * created it attaches two listeners under the same id taken from Global.sel_id_choose. The "lead3"
 * listener loads the record into Global.LeadInfo_Pojo_lead and fills the text views through
 * setValue. The "lead2" listener copies address_fse into the update-address view and
 * Global.updated_address. Row clicks place a call, going through the runtime permission round trip
 * of call and onRequestPermissionsResult, open an email chooser, or start Address_Update.
 * onDestroyView detaches both listeners, and onResume re-shows the address kept in Global.
 */
package com.tellanex.fractals.baseapp.Lead_Details;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Address_Update;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo_info;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

/**
 * All lead data shared with other screens lives in Global statics, so this fragment both reads and
 * overwrites process-wide state.
 */
public class Info_Collaborator extends Fragment
{

    TextView tvEnquiryNo_InfoCollaborator, tvPhone_InfoCollaborator, tvMobile_InfoCollaborator;
    TextView tvEmail_InfoCollaborator, tvOwner_InfoCollaborator, tvSource_InfoCollaborator,
            tvAddress_InfoCollaborator, tvUpdateAddress_InfoCollaborator,
            tvModelNo_InfoCollaborator, tvModelName_InfoCollaborator, tvEnquiryDate_InfoCollaborator;
    RelativeLayout rlMobile_InfoCollaborator, rlEmail_InfoCollaborator, rlUpdateAddress_InfoCollaborator;
    Context context;
    SessionManager sessionManager;
    FirebaseDatabase firebaseDatabase;
    /**
     * Kept as fields because onDestroyView must remove each listener from the exact reference it
     * was added to.
     */
    DatabaseReference databaseReference1,databaseReference2;
    ValueEventListener valueEventListener1, valueEventListener2;
    UtilHelper utilHelper = new UtilHelper();
    /**
     * Tags the CALL_PHONE request so onRequestPermissionsResult can tell this request apart from
     * any other.
     */
    private static final int PERMISSIONS_REQUEST_PHONE_CALL = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.info_collaborator_fragment, container, false);
        try
        {
            // The application context is used for SessionManager, toast messages and the
            // Address_Update intent, so nothing here holds the activity itself.
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            firebaseDatabase = FirebaseDatabase.getInstance();
            // Both references use the id current at creation time, so Global.sel_id_choose must be
            // set before this fragment's view is built.
            databaseReference1 = firebaseDatabase.getReference("lead3").child(Global.sel_id_choose);
            databaseReference2 = firebaseDatabase.getReference("lead2").child(Global.sel_id_choose);
            tvEnquiryNo_InfoCollaborator = (TextView) view.findViewById(R.id.tvEnquiryNo_InfoCollaborator);
            tvPhone_InfoCollaborator = (TextView) view.findViewById(R.id.tvPhone_InfoCollaborator);
            tvMobile_InfoCollaborator = (TextView) view.findViewById(R.id.tvMobile_InfoCollaborator);
            tvEmail_InfoCollaborator = (TextView) view.findViewById(R.id.tvEmail_InfoCollaborator);
            tvOwner_InfoCollaborator = (TextView) view.findViewById(R.id.tvOwner_InfoCollaborator);
            tvSource_InfoCollaborator = (TextView) view.findViewById(R.id.tvSource_InfoCollaborator);
            tvAddress_InfoCollaborator = (TextView) view.findViewById(R.id.tvAddress_InfoCollaborator);
            tvUpdateAddress_InfoCollaborator = (TextView) view.findViewById(R.id.tvUpdateAddress_InfoCollaborator);
            tvModelNo_InfoCollaborator = (TextView) view.findViewById(R.id.tvModelNo_InfoCollaborator);
            tvModelName_InfoCollaborator = (TextView) view.findViewById(R.id.tvModelName_InfoCollaborator);
            tvEnquiryDate_InfoCollaborator = (TextView) view.findViewById(R.id.tvEnquiryDate_InfoCollaborator);
            rlMobile_InfoCollaborator = (RelativeLayout) view.findViewById(R.id.rlMobile_InfoCollaborator);
            rlEmail_InfoCollaborator = (RelativeLayout) view.findViewById(R.id.rlEmail_InfoCollaborator);
            rlUpdateAddress_InfoCollaborator = (RelativeLayout) view.findViewById(R.id.rlUpdateAddress_InfoCollaborator);

            rlMobile_InfoCollaborator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    call();
                }
            });

            // Cleared before the lead2 listener fires so that onResume never shows an address left
            // over from a previously viewed lead.
            Global.updated_address = "";
            // Assigning the listener inside the call keeps a handle that onDestroyView later uses
            // to remove it.
            databaseReference2.addValueEventListener(valueEventListener2 = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    // String concatenation turns a missing address_fse child into the text "null"
                    // rather than throwing.
                    String updated_address=""+dataSnapshot.child("address_fse").getValue();
                    Log.d("updated_address",updated_address);
                    tvUpdateAddress_InfoCollaborator.setText(updated_address);
                    Global.updated_address=updated_address;

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Firebase calls this once with the current data and again after every change at
            // lead3/<id>.
            databaseReference1.addValueEventListener(valueEventListener1 = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot)
                {
                    try {
                        Log.d("dataSnapshotvaluee",""+dataSnapshot);
                        // Clearing before adding keeps the list at exactly one element, the latest
                        // snapshot, which setValue relies on when it reads index 0.
                        Global.LeadInfo_Pojo_lead.clear();
                        // When the node does not exist getValue returns null, and the next log
                        // line then throws. The empty catch swallows this, so setValue is skipped
                        // and the views keep their old text.
                        Lead_pojo_info lead_pojo=dataSnapshot.getValue(Lead_pojo_info.class);
                        Global.LeadInfo_Pojo_lead.add(lead_pojo);
                        Log.d("dataSnapshodasename",""+Global.LeadInfo_Pojo_lead.get(0).getDse_name());
                        Log.d("Leadinfosize",""+Global.LeadInfo_Pojo_lead.size());
                        setValue();
                    }
                    catch (Exception e)
                    {

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            // Listener callbacks arrive asynchronously, so this size still reflects what the list
            // held before this fragment's data loaded.
            Log.d("Leadinfosize1",""+Global.LeadInfo_Pojo_lead.size());

            rlEmail_InfoCollaborator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Takes the address from the displayed text, so before lead3 data arrives
                        // it is whatever text the layout started with.
                        String emails=tvEmail_InfoCollaborator.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emails});
                        intent.setType("text/plain");

                        // If no app can handle the chooser, the exception is caught and its
                        // message is shown as a toast.
                        startActivity(Intent.createChooser(intent, "Choose an Email"));
                    }
                    catch (Exception e)
                    {
                        utilHelper.Message(context, e.getMessage());
                        Log.d("email size", "");
                    }
                }
            });

            rlUpdateAddress_InfoCollaborator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Address_Update is started without any extras, so any lead data it uses has
                    // to come from the shared Global state.
                    startActivity(new Intent(context,Address_Update.class));
                }
            });

            Log.d("LeadInfolsize", "" + Global.LeadInfo_Pojo_lead.size());
        }
        catch (Exception e)
        {
            utilHelper.Message(context,e.getMessage().toString());
        }

        return view;
    }

    /**
     * Dials Global.sel_mobile_no rather than the mobile number loaded from lead3. On Android M and
     * later, a missing permission starts a request instead of a call, and
     * onRequestPermissionsResult then calls this method again once permission is granted.
     */
    private void call()
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            if(getActivity().checkSelfPermission(Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},PERMISSIONS_REQUEST_PHONE_CALL);
            }
            else
            {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+Global.sel_mobile_no));
                startActivity(intent);
            }
        }
        else
        {
            // Below Android M, CALL_PHONE is granted at install time, so the call starts directly.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:"+Global.sel_mobile_no));
            startActivity(intent);
        }
    }

    /**
     * Copies the single loaded lead into the views and into Global. Each getter result is prefixed
     * with "" so that null fields show as "null" instead of failing. Any exception is only logged,
     * which leaves the views partly filled.
     */
    private  void setValue()
    {
        try
        {

            if (Global.LeadInfo_Pojo_lead.size()!=0)
            {

                // Index 0 is always the latest snapshot because the listener clears the list
                // before adding.
                String enquiry_no = "" + Global.LeadInfo_Pojo_lead.get(0).getId();
                String mobile_no = "" + Global.LeadInfo_Pojo_lead.get(0).getMobile_number();
                String email = "" + Global.LeadInfo_Pojo_lead.get(0).getEmail_id();
                String source = "" + Global.LeadInfo_Pojo_lead.get(0).getSource();
                String address = "" + Global.LeadInfo_Pojo_lead.get(0).getAddress();
                String model_no = "" + Global.LeadInfo_Pojo_lead.get(0).getModel_code();
                String model_name = "" + Global.LeadInfo_Pojo_lead.get(0).getModel_name();
                // The enquiry date comes from the lead1 record Lead_Info keeps in LeadInfo_Pojo
                // when it is this lead's, else from lead3.
                boolean lead1 = Global.LeadInfo_Pojo.size() != 0 && Global.LeadInfo_Pojo.get(0) != null
                        && databaseReference1.getKey().equals(Global.LeadInfo_Pojo.get(0).getId());
                // For example, if the lead1 entry holds id "L7" and this fragment is on lead3/L7,
                // the date comes from the lead1 entry; for any other id it comes from the lead3
                // record.
                String enquiry_date = "" + (lead1 ? Global.LeadInfo_Pojo.get(0).getEnquiry_date() : Global.LeadInfo_Pojo_lead.get(0).getEnquiry_date());

                tvEnquiryNo_InfoCollaborator.setText(enquiry_no);
                tvMobile_InfoCollaborator.setText(mobile_no);

                tvEmail_InfoCollaborator.setText(email);
                tvSource_InfoCollaborator.setText(source);
                tvAddress_InfoCollaborator.setText(address);
                tvModelNo_InfoCollaborator.setText(model_no);
                tvModelName_InfoCollaborator.setText(model_name);
                tvEnquiryDate_InfoCollaborator.setText(enquiry_date);
                // These values overwrite process-wide fields each time lead3 data changes, so the
                // last lead shown wins.
                Global.name_call = "" + Global.LeadInfo_Pojo_lead.get(0).getProspect_name();
                Global.mob_call = "" + Global.LeadInfo_Pojo_lead.get(0).getMobile_number();
                Global.id_no = "" + Global.LeadInfo_Pojo_lead.get(0).getId();
                Log.d("Global.name_call", "" + Global.name_call);
                Log.d("Global.mob_call", "" + Global.mob_call);
                Log.d("Global.id_no", "" + Global.id_no);
            }
        }
        catch (Exception e)
        {
            Log.d("setvaluesize","");
        }

    }
    /**
     * Receives the answer to the request made in call; other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if(requestCode == PERMISSIONS_REQUEST_PHONE_CALL)
        {
            // the result arrays are empty when the request was interrupted
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // Permission is now granted, so calling call again goes straight to the
                // ACTION_CALL branch.
                call();
            }
            else
            {
                // A denial or an interrupted request only shows a toast; nothing is dialled.
                utilHelper.Message(context,"Sorry!!! Permission Denied");
            }
        }
    }

    /**
     * Without removal, Firebase would keep firing callbacks that write to views of a destroyed
     * layout. Setting each field to null makes a second destroy skip the removal.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (valueEventListener1 != null)
        {
            databaseReference1.removeEventListener(valueEventListener1);
            valueEventListener1 = null;
        }
        if (valueEventListener2 != null)
        {
            databaseReference2.removeEventListener(valueEventListener2);
            valueEventListener2 = null;
        }
    }

    /**
     * Runs on return from Address_Update and re-shows Global.updated_address. Until the lead2
     * listener first fires, that value is the empty string set during onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        try
        {
            tvUpdateAddress_InfoCollaborator.setText(""+Global.updated_address);
        }
        catch (Exception e)
        {
            utilHelper.Message(context,e.getMessage());
        }

    }
}
