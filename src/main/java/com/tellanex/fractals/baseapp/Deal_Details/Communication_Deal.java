/*
 * Inflates the communication_deal layout as this fragment's view and looks up its floating action
 * button, keeping the host's application context in a field. No click listener is attached to the
 * button here, so it has no action yet.
 */
package com.tellanex.fractals.baseapp.Deal_Details;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellanex.fractals.baseapp.R;

public class Communication_Deal extends Fragment {

    Context context;
    FloatingActionButton fab_CommunicationDeal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.communication_deal, container, false);

        context = this.getActivity().getApplicationContext();

        fab_CommunicationDeal = (FloatingActionButton) v.findViewById(R.id.fab_CommunicationDeal);

        return v;
    }
}
