/*
 * Inflates the communication details layout and adjusts the main activity's toolbar views, which
 * are reached through static fields in Global.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tellanex.fractals.baseapp.support.Global;

public class CommunicationDetailsFrag extends Fragment {
    Context context;

    public CommunicationDetailsFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_communication_details, container, false);
        try {
            // The application context is taken so the error toast below can use it.
            context = getActivity().getApplicationContext();

            Global.tvTitle_MainActivity.setText("Communication");
            // INVISIBLE keeps the filter icon's space in the toolbar, while GONE frees the
            // notification icon's space.
            Global.ivFilter_MainActivity.setVisibility(View.INVISIBLE);
            Global.ivSearch_MainActivity.setVisibility(View.VISIBLE);
            Global.ivNotification_MainActivity.setVisibility(View.GONE);

        } catch (Exception e) {
            // Any exception, such as a toolbar view not yet set in Global, is shown as a short
            // toast, and the layout is still returned.
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }
}
