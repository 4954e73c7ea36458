/*
 * Fills six read-only TextViews with the first contact record held in a shared Global list.
 * onCreateView inflates info_contacts, stores the application context, binds the views and then
 * calls SetValue. SetValue must run after the views are found because it writes straight into
 * them, reading the keys cust_status, phone_no, mobile_no, email, owner and source from entry 0,
 * one key per view. Both methods catch every exception and pass its message to utilHelper.Message
 * with the stored context.
 */
package com.tellanex.fractals.baseapp.Contact_Details;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

/**
 * Fragment that shows status, phone, mobile, email, owner and source for the first entry of
 * Global.ContactInfo_Array.
 */
public class Info_Contact extends Fragment {

    /**
     * Application context, set in onCreateView and used only as the context passed along with
     * error messages.
     */
    Context context;

    // Initializing variables
    UtilHelper utilHelper =new UtilHelper();

    TextView tvStatus_InfoContacts,tvPhone_InfoContacts,tvMobile_InfoContacts,tvEmail_InfoContacts,tvOwner_InfoContacts,tvSource_InfoContacts;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_contacts, container, false);

        try {
            // Holding the application context instead of the activity keeps this field from
            // referencing the activity.
            context = getActivity().getApplicationContext();

            // Assigning xml objects
            tvStatus_InfoContacts = (TextView) view.findViewById(R.id.tvStatus_InfoContacts);
            tvPhone_InfoContacts = (TextView) view.findViewById(R.id.tvPhone_InfoContacts);
            tvMobile_InfoContacts = (TextView) view.findViewById(R.id.tvMobile_InfoContacts);
            tvEmail_InfoContacts = (TextView) view.findViewById(R.id.tvEmail_InfoContacts);
            tvOwner_InfoContacts = (TextView) view.findViewById(R.id.tvOwner_InfoContacts);
            tvSource_InfoContacts = (TextView) view.findViewById(R.id.tvSource_InfoContacts);

            // Display values
            SetValue();

        } catch (Exception e ) {
            utilHelper.Message(context,e.getMessage().toString());
        }

        return view;
    }

    private void SetValue() {
        try {

            // When the list is empty the views keep whatever text the layout gives them, and
            // entries after index 0 are never read.
            if (Global.ContactInfo_Array.size() != 0){

                tvStatus_InfoContacts.setText(Global.ContactInfo_Array.get(0).get("cust_status"));
                tvPhone_InfoContacts.setText(Global.ContactInfo_Array.get(0).get("phone_no"));
                tvMobile_InfoContacts.setText(Global.ContactInfo_Array.get(0).get("mobile_no"));
                tvEmail_InfoContacts.setText(Global.ContactInfo_Array.get(0).get("email"));
                tvOwner_InfoContacts.setText(Global.ContactInfo_Array.get(0).get("owner"));
                tvSource_InfoContacts.setText(Global.ContactInfo_Array.get(0).get("source"));

            }

        } catch (Exception e) {
            utilHelper.Message(context,e.getMessage().toString());
        }
    }

}
